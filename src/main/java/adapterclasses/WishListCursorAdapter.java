package adapterclasses;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetia.vandvshop.R;

import common.ImageLoader;

import java.text.DecimalFormat;

/**
 * Cursor-backed wish-list row. The cursor must expose the columns AppProductName, AppProductCode,
 * AppProductPrice and AppImagePath.
 */
public class WishListCursorAdapter extends CursorAdapter {

	// Variable declaration
	Context context;
	ImageLoader imageLoader;

	public WishListCursorAdapter(Context context, Cursor c) {
		// Flags 0 registers no content observer, so data changes are not picked up automatically;
		// a new cursor has to be supplied.
		super(context, c, 0);
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	// The newView method is used to inflate a new view and return it,
	// you don't bind any data to the view at this point.
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing parent with attachToRoot false applies the parent's layout params without adding
		// the view; the list attaches it itself.
		return LayoutInflater.from(context).inflate(
				R.layout.activity_wish_list_row, parent, false);
	}

	// The bindView method is used to bind all data to a given view
	// such as setting the text on a TextView.
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		DecimalFormat formatter = new DecimalFormat("#,##,###");

		// Binding Controls
		TextView lblProductName = (TextView) view
				.findViewById(R.id.lblProductName);
		TextView lblProductCode = (TextView) view
				.findViewById(R.id.lblProductCode);
		TextView lblProductprice = (TextView) view
				.findViewById(R.id.lblProductPrice);
		ImageView imgProduct = (ImageView) view
				.findViewById(R.id.imgCartProductImage);
		ImageButton btnDelete = (ImageButton) view
				.findViewById(R.id.btnDeleteWishList);

		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
		// query lacking one fails the bind.
		lblProductName.setText(cursor.getString(cursor
				.getColumnIndexOrThrow("AppProductName")));
		lblProductCode.setText(Html
				.fromHtml("<font size='+1'><b>Product Code :</b></font> "
						+ cursor.getString(cursor
								.getColumnIndexOrThrow("AppProductCode"))));
		// The price goes into the HTML unmodified, so any "Rs" text it holds is shown after the
		// rupee sign.
		lblProductprice.setText(Html
				.fromHtml("<font size='+1'><b>Product Price :</b></font> <span style='font-family:Arial;'>&#8377;</span>"
						+ cursor.getString(cursor
								.getColumnIndexOrThrow("AppProductPrice"))));
		
		btnDelete.setTag(cursor.getString(cursor
				.getColumnIndexOrThrow("AppProductCode")));
		
		imageLoader.DisplayImage(cursor.getString(cursor
				.getColumnIndexOrThrow("AppImagePath")), imgProduct);

	}

}
