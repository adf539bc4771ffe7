/*
 * Shows a wish list held in a JSON array, one product per row, reading name, code, price and image
 * path under key names passed to the constructor. getView takes the object at the row's position,
 * writes name, code and price as HTML-styled text, tags the delete button and code label with the
 * product code, and hands the image path to ImageLoader for the picture. getItem and getItemId
 * return the position itself.
 */
package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetia.vandvshop.CartAdapterCallback;
import com.dortetia.vandvshop.R;

import common.ImageLoader;
import common.SystemSetting;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListBaseAdapter extends BaseAdapter {

	// Variable Declaration
	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	JSONArray jArray;
	SystemSetting ss = new SystemSetting();
	/**
	 * These hold JSON key names; getView reads each row's values under them.
	 */
	String strProductName, strProductCode, strProductPrice,strImagePath;;

	private CartAdapterCallback mAdapterCallback;

	public WishListBaseAdapter(Activity activity, JSONArray jArray,
			String strProductName, String strProductCode, String strPrice,String strImagePath) {
		this.activity = activity;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(this.activity.getApplicationContext());
		this.jArray = jArray;

		this.strProductName = strProductName;
		this.strProductCode = strProductCode;
		this.strProductPrice = strPrice;
		this.strImagePath=strImagePath;
	 
	}

	@Override
	public int getCount() {
		return jArray.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows are reused and overwritten, so any field not reached below keeps old text.
		if (convertView == null)
			view = inflater.inflate(R.layout.activity_wish_list_row, null);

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

		// Load the Data from the JSONArray...
		try {
			JSONObject jobj = jArray.getJSONObject(position);
			lblProductName.setText((jobj.getString(strProductName)));
			// Html.fromHtml renders the bold "Product Code :" label ahead of the plain code.
			lblProductCode.setText(Html
					.fromHtml("<font size='+1'><b>Product Code :</b></font> "
							+ jobj.getString(strProductCode)));
			
			// The delete button's tag is the product code, letting its handler tell which product
			// to remove.
			btnDelete.setTag(jobj.getString(strProductCode));
			lblProductCode.setTag(jobj.getString(strProductCode));
			// The stored price is first run through Html.fromHtml to turn entities into text, then
			// "Rs" is stripped so only the rupee-sign entity prefix remains; e.g. "Rs 1,200" shows
			// as the sign followed by " 1,200".
			lblProductprice.setText(Html
					.fromHtml("<font size='+1'><b>Product Price :</b></font> <span style='font-family:Arial;'>&#8377;</span>"
							+ Html.fromHtml((jobj.getString(strProductPrice))).toString().replace("Rs", "")
							));
			
			// The tag gets the full URL with ImagePreUrl, while DisplayImage receives only the raw
			// path.
			imgProduct.setTag(ss.ImagePreUrl+jobj.getString(strImagePath));
			imageLoader.DisplayImage(jobj.getString(strImagePath), imgProduct);
			  
			

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return view;
	}
}
