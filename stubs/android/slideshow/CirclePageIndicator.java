// Stand-in for the outside slideshow library's CirclePageIndicator, written for this app:
// one dot per page of the pager, the current page's dot filled dark, the others outlined grey,
// so that both show on the light page.
package slideshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager mViewPager;
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	/**
	 * The library's indicator also follows onPageScrolled and moves the filled dot during a swipe;
	 * this stub redraws only once a page is selected.
	 */
	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			invalidate();
		}
	};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFF333333);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setStrokeWidth(density);
		mPaintStroke.setColor(0xFF999999);
	}

	public void setViewPager(ViewPager view) {
		// The library's indicator throws IllegalStateException for a pager with no adapter; this
		// stub accepts one and then draws no dots.
		if (mViewPager != view) {
			if (mViewPager != null)
				mViewPager.removeOnPageChangeListener(mPageListener);
			mViewPager = view;
			mViewPager.addOnPageChangeListener(mPageListener);
		}
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null)
			return 0;
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPageCount() * 3 * mRadius) + getPaddingLeft() + getPaddingRight();
		int height = (int) (3 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0)
			return;
		float step = 3 * mRadius;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * step) / 2 + step / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < count; i++)
			canvas.drawCircle(left + i * step, cy, mRadius, i == current ? mPaintFill : mPaintStroke);
	}
}
