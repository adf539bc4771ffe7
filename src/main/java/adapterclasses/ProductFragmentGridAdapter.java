/*
 * Binds a JSON array of products to grid rows with name, price, weight, an optional sale badge and
 * an image fetched through the app's ImageLoader. A special field whose text is anything but null
 * marks a sale: special becomes the shown price and price is struck through. Both buttons are
 * tagged with the row position so that code reading the tag can find the product in the array.
 * Prices go through AppFunction.calculatePrice with the SystemSetting rate, decimals and symbols.
 */
package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetia.vandvshop.R;

import common.AppFunction;
import common.ImageLoader;
import common.SystemSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragmentGridAdapter extends BaseAdapter {
	Menu menu;
	SystemSetting ss = new SystemSetting();
	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	JSONArray jArray;
	String ProductName;
	String ImagePath;
	String Discount;
	String Price;
	String OldPrice;

	public ProductFragmentGridAdapter(Activity a, JSONArray json_Array,
			String strProductName, String strImagePath, String StrPrice,
			String StrOldPrice, String StrDiscount) {
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// One loader is created per adapter, from the application context, and used for every row.
		imageLoader = new ImageLoader(activity.getApplicationContext());

		jArray = json_Array;

		ProductName = strProductName;
		ImagePath = strImagePath;
		Discount = StrDiscount;
		Price = StrPrice;
		OldPrice = StrOldPrice;

	}

	@Override
	public int getCount() {
		return jArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the product object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Only a fresh row is inflated; a recycled row is refilled in place.
		if (convertView == null)
			vi = inflater.inflate(R.layout.fragment_product_grid_row, null);

		ImageView imgProduct = (ImageView) vi.findViewById(R.id.imgProduct);
		ImageButton btnAddWishList = (ImageButton) vi
				.findViewById(R.id.btnAddToWishList);
		ImageButton btnAddToCart = (ImageButton) vi
				.findViewById(R.id.btnAddtoCart);

		TextView lblProductName = (TextView) vi
				.findViewById(R.id.lblProductName);
		TextView lblPrice = (TextView) vi.findViewById(R.id.lblPrice);
		TextView lblWeight = (TextView) vi.findViewById(R.id.lblWeight);

		TextView lblOldPrice = (TextView) vi.findViewById(R.id.lblOldPrice);
		TextView lblDiscount = (TextView) vi.findViewById(R.id.lblDiscount);

		// The buttons are tagged before the JSON is read, so they carry the right position even if
		// parsing then fails.
		btnAddToCart.setTag(position);
		btnAddWishList.setTag(position);

		JSONObject c;
		try {
			c = jArray.getJSONObject(position);

			lblProductName.setText(c.getString(ProductName));
			// The product id is read under the fixed key id, while the name uses the key given to
			// the constructor.
			lblProductName.setTag(c.getString("id"));

			// The sale check compares against the text null, so any other value is treated as a
			// sale and then parsed as a number.
			if (!c.getString("special").equals("null")) {

				lblPrice.setText(AppFunction.calculatePrice(
						Double.parseDouble(c.getString("special")),
						Double.parseDouble(ss.strDefaultCurerncyRate),
						ss.strDefaultCurrencyDecimal,
						ss.strDefaultCurrencyLeftSymbol,
						ss.strDefaultCurrencyRightSymbol));

				lblOldPrice.setText(AppFunction.calculatePrice(
						Double.parseDouble(c.getString("price")),
						Double.parseDouble(ss.strDefaultCurerncyRate),
						ss.strDefaultCurrencyDecimal,
						ss.strDefaultCurrencyLeftSymbol,
						ss.strDefaultCurrencyRightSymbol));
				// OR-ing in the flag adds strike-through and keeps the label's other paint flags.
				lblOldPrice.setPaintFlags(lblOldPrice.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);

				// 100 - special×100/price, rounded up. For example, special 66.7 and price 100
				// gives 33.3, which shows as 34.
				int per = (int) Math.ceil(100 - (Float.parseFloat(c
						.getString("special")) * 100)
						/ Float.parseFloat(c.getString("price")));
				lblDiscount.setText(String.valueOf(per) + "% OFF");

				// The tag holds the raw price that is shown: special here and price in the other
				// branch.
				lblPrice.setTag(c.getString("special"));
			} else {
				lblPrice.setText(AppFunction.calculatePrice(
						Double.parseDouble(c.getString("price")),
						Double.parseDouble(ss.strDefaultCurerncyRate),
						ss.strDefaultCurrencyDecimal,
						ss.strDefaultCurrencyLeftSymbol,
						ss.strDefaultCurrencyRightSymbol));
				lblPrice.setTag(c.getString("price"));
				// a recycled view may still show an earlier product's old price and discount
				lblOldPrice.setText("");
				lblDiscount.setText("");
			}

			// Weight is read under the fixed key weight and shown as stored.
			lblWeight.setText(c.getString("weight"));

			String Image = c.getString(ImagePath);

			// The URL is stored as the image view's tag before it is handed to the loader.
			imgProduct.setTag(Image);

			// The image is loaded through ImageLoader rather than Picasso, using the URL read
			// under the constructor's image key.
			imageLoader.DisplayImage(Image, imgProduct);

		} catch (JSONException e) {
			// A missing key stops the filling partway, and the row is returned with its remaining
			// fields unchanged.
			e.printStackTrace();
		}

		return vi;
	}
}
