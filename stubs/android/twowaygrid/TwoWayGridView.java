// Stand-in for the outside two-way grid library's TwoWayGridView, written for this app:
// one horizontally scrolling row holding every item view of its ListAdapter.
package twowaygrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

	private LinearLayout mRow;
	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public TwoWayGridView(Context context) {
		super(context);
		init(context);
	}

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TwoWayGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		fillRow();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	private void fillRow() {
		mRow.removeAllViews();
		if (mAdapter == null)
			return;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// The library's grid recycles item views and builds only the visible ones; this stub
			// builds every item at once and always passes null as convertView.
			final View item = mAdapter.getView(i, null, mRow);
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					performItemClick(item, position, mAdapter.getItemId(position));
				}
			});
			mRow.addView(item);
		}
	}
}
