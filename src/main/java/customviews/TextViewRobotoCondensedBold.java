package customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Loads the same condensed asset file as TextViewRobotoCondensed, drawn in the bold style; each
 * instance creates its own Typeface from assets.
 */
@SuppressWarnings("ALL") public class TextViewRobotoCondensedBold extends TextView
{
	// constructor
	public TextViewRobotoCondensedBold(Context context)
	{
		super(context);
		Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),
				"font/roboto_condensed_regular.ttf");
		setTypeface(mTypeFace, Typeface.BOLD);
	}

	public TextViewRobotoCondensedBold(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),
				"font/roboto_condensed_regular.ttf");
		setTypeface(mTypeFace, Typeface.BOLD);
	}

}
