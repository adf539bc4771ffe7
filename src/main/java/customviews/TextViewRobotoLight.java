/*
 * TextView drawn in the light Roboto font, which both constructors load from the app's assets
 * after TextView's own setup.
 */
package customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRobotoLight extends TextView
{
	// constructor
	public TextViewRobotoLight(Context context)
	{
		super(context);
		Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),
				"font/robotolight.ttf");
		setTypeface(mTypeFace);
	}

	public TextViewRobotoLight(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// This is set after super(context, attrs), so it replaces any typeface the XML attributes
		// chose.
		Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),
				"font/robotolight.ttf");
		setTypeface(mTypeFace);
	}

}
