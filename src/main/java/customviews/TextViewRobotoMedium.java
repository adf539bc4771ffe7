/*
 * TextView drawn in the medium Roboto font, which both constructors load from the app's assets
 * once TextView has been built.
 */
package customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRobotoMedium extends TextView
{
	// constructor
	public TextViewRobotoMedium(Context context)
	{
		super(context);
		Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),
				"font/robotomedium.ttf");
		setTypeface(mTypeFace);
	}

	public TextViewRobotoMedium(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// A new Typeface is created for each view, because nothing here keeps it between
		// instances.
		Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),
				"font/robotomedium.ttf");
		setTypeface(mTypeFace);
	}

}
