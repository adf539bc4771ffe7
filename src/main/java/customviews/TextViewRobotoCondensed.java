/*
 * TextView drawn in the condensed regular Roboto font, which both constructors read from the app's
 * assets; layout inflation calls the two-argument constructor.
 */
package customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressWarnings("ALL") public class TextViewRobotoCondensed extends TextView
{
	// constructor
	public TextViewRobotoCondensed(Context context)
	{
		super(context);
		Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),
				"font/roboto_condensed_regular.ttf");
		setTypeface(mTypeFace);
	}

	public TextViewRobotoCondensed(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Each instance loads its own Typeface, and createFromAsset throws if this asset file is
		// missing.
		Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),
				"font/roboto_condensed_regular.ttf");
		setTypeface(mTypeFace);
	}

}
