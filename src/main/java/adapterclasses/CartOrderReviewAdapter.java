/*
 * Shows cart entries from a JSON array as a read-only order review with name, code, formatted
 * price, quantity as plain text, image and line total. Field names come in through the
 * constructor. There is no spinner and no call back to the activity. The line total is the stored
 * quantity times the price, with no cap.
 */
package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetia.vandvshop.CartAdapterCallback;
import com.dortetia.vandvshop.R;

import common.AppFunction;
import common.ImageLoader;
import common.SystemSetting;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartOrderReviewAdapter extends BaseAdapter
{
	Activity activity;
	JSONArray jArray;
	String strProductName;
	String strProductCode;
	String strProductPrice;
	String strQty;
	String strImagePath;
	String strProductKey;
	String strWeight;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	SystemSetting ss = new SystemSetting();
	private CartAdapterCallback mAdapterCallback;

	/**
	 * No product key is passed, and the activity is not cast to any callback here.
	 */
	public CartOrderReviewAdapter(Activity a, JSONArray jarray, String strproductname,
			String strproductcode, String strprice, String strqty, String strimagepath, String strweight)
	{
		activity = a;
		
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		jArray = jarray;
		strProductName = strproductname;
		strProductCode = strproductcode;
		strProductPrice = strprice;
		strQty = strqty;
		strImagePath = strimagepath;
		strWeight=strweight;

	}

	public int getCount()
	{
		// A null array throws here, whereas the editable cart list reports zero rows.
		return jArray.length();
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.activity_order_review_list_row, null);
	
		DecimalFormat myFormatter = new DecimalFormat("#,##,###");
		final TextView lblProductName = (TextView) vi.findViewById(R.id.lblProductName);
		final TextView lblProductCode = (TextView) vi.findViewById(R.id.lblProductCode);
		final TextView lblProductprice = (TextView) vi.findViewById(R.id.lblProductPrice);
		final ImageView imgProduct = (ImageView) vi.findViewById(R.id.imgCartProductImage);
		final TextView lblProductQty = (TextView) vi.findViewById(R.id.lblQty);
		final TextView total = (TextView) vi.findViewById(R.id.lblTotal);
		
		// Declared outside the try so the second block can reuse the parsed entry. The return in
		// the catch is what makes it definitely assigned there.
		JSONObject jobj;
		try
		{
			jobj = jArray.getJSONObject(position);
			lblProductName.setText(jobj.getString(strProductName));
			lblProductCode.setText(Html.fromHtml("<font size='+1'><b>Product Code :</b></font> "+ jobj.getString(strProductCode)));
			lblProductCode.setTag(jobj.getString(strProductCode));
			
			///////////////////////// Currency Rate Calculation //////////////////////////////
			String strPrice=AppFunction.calculatePrice(
					Double.parseDouble(jobj.getString(strProductPrice)), Double.parseDouble(SystemSetting.strDefaultCurerncyRate),SystemSetting.strDefaultCurrencyDecimal,
					SystemSetting.strDefaultCurrencyLeftSymbol, SystemSetting.strDefaultCurrencyRightSymbol);
			lblProductprice.setText(strPrice);
			
			lblProductprice.setTag(jobj.getString(strWeight));
			// The image path is used as stored, with no prefix added.
			imageLoader.DisplayImage(jobj.getString(strImagePath), imgProduct);
			lblProductQty.setText(jobj.getString(strQty));
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
			// On a JSON failure the row is returned without a total, so a recycled view keeps its
			// old total.
			return vi;
		}
		
		try
		{
			// For example, qty "3" with price "120.5" gives t = 361.5. No cap at 10 applies here.
			double t = (Double.parseDouble(jobj.getString(strQty)))	* (Double.parseDouble(jobj.getString(strProductPrice)));
			//////////////////////// Calculate Price ////////////////////////////
			total
			.setText(AppFunction.calculatePrice(
					t, Double.parseDouble(SystemSetting.strDefaultCurerncyRate),SystemSetting.strDefaultCurrencyDecimal,
			SystemSetting.strDefaultCurrencyLeftSymbol, SystemSetting.strDefaultCurrencyRightSymbol));
			// The tag keeps the plain total, while the text holds calculatePrice's result.
			total.setTag(t + "");
		} 
		catch (NumberFormatException | JSONException e)
		{
			e.printStackTrace();
		}
		
		
		
		return vi;
	}
}
