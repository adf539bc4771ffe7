// Stand-in for the outside two-way grid library's TwoWayAdapterView, written for this app:
// only what the app calls (an item click listener on a horizontally scrolling adapter view).
package twowaygrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public TwoWayAdapterView(Context context) {
		super(context);
	}

	public TwoWayAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwoWayAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	protected void performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null)
			mOnItemClickListener.onItemClick(this, view, position, id);
	}
}
