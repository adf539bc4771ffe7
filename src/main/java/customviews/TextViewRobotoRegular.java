/*
 * TextView drawn in the regular Roboto font, which both constructors read from the app's assets
 * after TextView's own setup.
 */
package customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRobotoRegular extends TextView
{
	// constructor
	public TextViewRobotoRegular(Context context)
	{
		super(context);
		Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),
				"font/robotoregular.ttf");
		setTypeface(mTypeFace);
	}

	public TextViewRobotoRegular(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// This is applied after the attributes are inflated, so it replaces any typeface set in
		// XML.
		Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),
				"font/robotoregular.ttf");
		setTypeface(mTypeFace);
	}

}
