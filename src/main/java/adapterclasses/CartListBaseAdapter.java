/*
 * Renders each cart entry of a JSON array as a row with name, code, formatted price, weight,
 * image, a 1 to 10 quantity spinner and a line total. The JSON key names are passed in, so the
 * adapter reads whatever field names the caller's array uses. Raw numbers are kept in view tags:
 * unit price, line total, and quantity times weight. The listener recomputes from those tags
 * instead of reparsing the JSON. Picking a new quantity updates the row, then calls the hosting
 * activity to recount the subtotal and payable amount and to store the new quantity.
 */
package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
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

public class CartListBaseAdapter extends BaseAdapter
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
	 * These are the spinner choices. Index i stands for quantity i + 1, which is why selections
	 * below subtract one.
	 */
	String[] Qty = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

	public CartListBaseAdapter(Activity a, JSONArray jarray, String strproductname,
			String strproductcode, String strprice, String strqty, String strimagepath, String strproductkey, String strweight)
	{
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		jArray = jarray;
		strProductName = strproductname;
		strProductCode = strproductcode;
		strProductPrice = strprice;
		strQty = strqty;
		strImagePath = strimagepath;
		strProductKey = strproductkey;
		strWeight=strweight;

		// The activity doubles as the callback target. A host that does not implement
		// CartAdapterCallback fails here at construction, not at the first quantity change.
		try
		{
			mAdapterCallback = (CartAdapterCallback) a;
		} 
		catch (ClassCastException e)
		{
			throw new ClassCastException(
					"Activity must implement AdapterCallback.");
		}

	}

	/**
	 * Any failure, such as a null array, is swallowed and reported as zero rows.
	 */
	public int getCount()
	{
		int count = 0;
		try
		{
			count = jArray.length();
		} 
		catch (Exception e)
		{
		}
		return count;
	}

	/**
	 * Returns the position itself, not the JSON object, so callers must read jArray for the entry.
	 */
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
		// A recycled row keeps the text, tags and image of its previous entry until they are
		// overwritten below. If parsing fails part way, the remaining fields keep those values.
		if (convertView == null)
			vi = inflater.inflate(R.layout.activity_cart_list_row, null);
		
		DecimalFormat myFormatter = new DecimalFormat("#,##,###");
		final TextView lblProductName = (TextView) vi
				.findViewById(R.id.lblProductName);

		final TextView lblProductCode = (TextView) vi
				.findViewById(R.id.lblProductCode);
		final TextView lblProductprice = (TextView) vi
				.findViewById(R.id.lblProductPrice);
		final ImageView imgProduct = (ImageView) vi
				.findViewById(R.id.imgCartProductImage);
		final TextView lblWeight = (TextView) vi.findViewById(R.id.lblWeight);

		Button btnDelete = (Button) vi.findViewById(R.id.btnDeleteCart);
		final Spinner spnQty = (Spinner) vi.findViewById(R.id.spnQty);
		
		ArrayAdapter<String> spinnerArrayAdapter ;
		  spinnerArrayAdapter = new ArrayAdapter<String>(activity,
		    android.R.layout.simple_spinner_item, Qty); 

		  spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  spnQty.setAdapter(spinnerArrayAdapter);
		  
		final TextView total = (TextView) vi.findViewById(R.id.lblTotal);

		try
		{
			JSONObject jobj = jArray.getJSONObject(position);
			double t = 0;
			try
			{
				// A quantity of 1 to 10 selects index qty - 1, and t = qty × price. For example,
				// qty 3 with price "250" gives index 2 and t = 750. A non-numeric quantity or
				// price leaves t at 0.
				int qty = Integer.parseInt(jobj.getString(strQty));
				if (qty <= 10)
				{
					spnQty.setSelection(Integer.parseInt(jobj
							.getString(strQty)) - 1);
					t = (Double.parseDouble(jobj.getString(strQty)))
							* (Double.parseDouble(jobj
									.getString(strProductPrice)));
				}
				else
				{
					// Quantities above the spinner range are capped at 10
					spnQty.setSelection(10 - 1);
					t = (Double.parseDouble("10"))
							* (Double.parseDouble(jobj
									.getString(strProductPrice)));
				}
			} catch (NumberFormatException | JSONException e)
			{
				e.printStackTrace();
			}

			lblProductName.setText(jobj.getString(strProductName));

			lblProductCode
					.setText(Html.fromHtml("<font size='+1'><b>Product Code :</b></font> "
							+ jobj.getString(strProductCode)));
			lblProductCode.setTag(jobj.getString(strProductCode));
			String strPrice=AppFunction.calculatePrice(
					Double.parseDouble(jobj.getString(strProductPrice)), Double.parseDouble(SystemSetting.strDefaultCurerncyRate),SystemSetting.strDefaultCurrencyDecimal,
					SystemSetting.strDefaultCurrencyLeftSymbol, SystemSetting.strDefaultCurrencyRightSymbol);
			lblProductprice.setText(strPrice);
			// The tag holds the raw price string before calculatePrice is applied. The quantity
			// listener multiplies this tag, not the label text.
			lblProductprice.setTag(jobj.getString(strProductPrice));
			lblWeight.setText(jobj.getString(strWeight));
			btnDelete.setTag(jobj.getString(strProductKey));
			// The listener parses this tag as an int for UpdateQtyInCart, so the product code must
			// be numeric.
			spnQty.setTag(jobj.getString(strProductCode));
			try
			{
				// Uses the stored quantity as read, without the cap of 10 applied to t. For
				// example, qty 2 with weight "1.5" gives 3.0.
				Float WeightBasedQty=(Integer.parseInt(jobj.getString(strQty))*Float.parseFloat(jobj.getString(strWeight)));
				total
						.setText(AppFunction.calculatePrice(
					t , Double.parseDouble(SystemSetting.strDefaultCurerncyRate),SystemSetting.strDefaultCurrencyDecimal,
					SystemSetting.strDefaultCurrencyLeftSymbol, SystemSetting.strDefaultCurrencyRightSymbol));
				// The tag keeps the plain line total, while the text shows what calculatePrice
				// returns with the default currency settings.
				total.setTag(t + "");
				lblWeight.setTag(WeightBasedQty+"");

			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// The tag and the loader both use the full address: the configured prefix plus the
			// entry's image path.
			imgProduct.setTag(ss.ImagePreUrl + jobj.getString(strImagePath));
			imageLoader.DisplayImage(ss.ImagePreUrl + jobj.getString(strImagePath) , imgProduct);
			

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		// A fresh listener, and so a fresh flag, is attached on every bind, including for recycled
		// rows.
		spnQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// Skips the selection event fired when the spinner is first populated
			boolean IsSelectionChanged = false;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				if (IsSelectionChanged == true)
				{

					// The price label is found through the spinner's parent, so the spinner and
					// lblProductPrice must sit under that same parent.
					View RowView = (View) spnQty.getParent();

					TextView productprice = (TextView) RowView
							.findViewById(R.id.lblProductPrice);
					// For example, picking "4" with price tag "250" gives j = 1000. That value
					// replaces the total tag and, after calculatePrice, the total text.
					double j = (Double.parseDouble(spnQty.getSelectedItem()
							.toString())) * (Double.parseDouble(productprice.getTag().toString()));

					total.setTag(j + "");
					// Recomputed from the weight label's text, which holds the per-item weight set
					// at bind time.
					lblWeight.setTag((Integer.parseInt(spnQty.getSelectedItem().toString()) * Float.parseFloat(lblWeight.getText().toString())) + "");
					total
							.setText(AppFunction.calculatePrice(
									j , Double.parseDouble(SystemSetting.strDefaultCurerncyRate),SystemSetting.strDefaultCurrencyDecimal,
									SystemSetting.strDefaultCurrencyLeftSymbol, SystemSetting.strDefaultCurrencyRightSymbol));
							
					total.invalidate();
					total.requestLayout();
					total.refreshDrawableState();

					// Runs only after the tags and text are updated. The subtotal is recounted
					// first, then the payable amount, and the cart quantity is stored last.
					mAdapterCallback.CountSubTotal(true);
					mAdapterCallback.getTotalPaybleAmt();

					mAdapterCallback.UpdateQtyInCart(Integer.parseInt(spnQty.getTag().toString()), Integer.parseInt(spnQty.getItemAtPosition(position).toString()));

				}
				IsSelectionChanged = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}

		});
		
		
		return vi;
	}
}
