/*
 * TextView that draws its text in the bold Roboto font from the app's assets, which both
 * constructors apply after TextView's own setup.
 */
package customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRobotoBold extends TextView
{
	// constructor
	public TextViewRobotoBold(Context context)
	{
		super(context);
		Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),
				"font/Roboto-Bold.ttf");
		setTypeface(mTypeFace);
	}

	public TextViewRobotoBold(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// This runs after super has applied the XML attributes, so it replaces any typeface those
		// attributes chose.
		Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),
				"font/Roboto-Bold.ttf");
		setTypeface(mTypeFace);
	}

}
