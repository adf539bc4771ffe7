/*
 * Binds rows of a cart cursor to the same row layout as the JSON cart list, reading fixed columns
 * such as _id, AppQty, AppProductPrice and AppWeight. Each row shows name, code, formatted price,
 * weight, image, a 1 to 10 quantity spinner and a line total, with raw numbers kept in view tags.
 * Changing the spinner recomputes the row total from those tags. It then asks the hosting activity
 * to recount the subtotal and payable amount and to store the new quantity under the row's _id.
 */
package adapterclasses;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortetia.vandvshop.CartAdapterCallback;
import com.dortetia.vandvshop.R;

import common.AppFunction;
import common.ImageLoader;
import common.SystemSetting;

import java.text.DecimalFormat;

public class CartListCursorAdapter extends CursorAdapter
{
	Context context;
	ImageLoader imageLoader;
	SystemSetting ss = new SystemSetting();
	String[] Qty = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
	private CartAdapterCallback mAdapterCallback;

	public CartListCursorAdapter(Context context, Cursor c)
	{
		// Flag 0 registers no content observer and enables no automatic requery, so new data
		// appears only when a new cursor is swapped in.
		super(context, c, 0);
		imageLoader = new ImageLoader(context.getApplicationContext());
		try
		{
			// The context passed in must be the activity implementing CartAdapterCallback; an
			// application context fails here.
			mAdapterCallback = (CartAdapterCallback) context;
		} 
		catch (ClassCastException e)
		{
			throw new ClassCastException("Activity must implement AdapterCallback.");
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// Inflating against the parent without attaching gives the row the list's layout params,
		// and the list adds the view itself.
		return LayoutInflater.from(context).inflate(R.layout.activity_cart_list_row, parent, false);
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor)
	{
		
		DecimalFormat myFormatter = new DecimalFormat("#,##,###");
		final TextView lblProductName = (TextView) view.findViewById(R.id.lblProductName);
		final TextView lblProductCode = (TextView) view.findViewById(R.id.lblProductCode);
		final TextView lblProductprice = (TextView) view.findViewById(R.id.lblProductPrice);
		final ImageView imgProduct = (ImageView) view.findViewById(R.id.imgCartProductImage);
		final Button btnDelete = (Button) view.findViewById(R.id.btnDeleteCart);
		final TextView lblWeight = (TextView) view.findViewById(R.id.lblWeight);

		final Spinner spnQty = (Spinner) view.findViewById(R.id.spnQty);
		// The row's _id, not the product code, identifies the row to UpdateQtyInCart, which parses
		// it as an int.
		spnQty.setTag(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		
	
		ArrayAdapter<String> spinnerArrayAdapter ;
		  // Closed items use qty_spinner_row, while the dropdown uses the platform layout.
		  spinnerArrayAdapter = new ArrayAdapter<String>(context,
		    R.layout.qty_spinner_row, Qty); 
		  spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  spnQty.setAdapter(spinnerArrayAdapter);
		  // AppQty of 1–10 maps to index AppQty - 1. As in the JSON adapter, more than 10 is capped
		  // at 10.
		  spnQty.setSelection(Math.min(cursor.getInt(cursor.getColumnIndexOrThrow("AppQty")), 10)-1);
		final TextView lbltotal = (TextView) view.findViewById(R.id.lblTotal);
		lblProductName.setText(cursor.getString(cursor.getColumnIndexOrThrow("AppProductName")));
		lblProductCode.setText(Html.fromHtml("<font size='+1'><b>Product Code :</b></font> "+ cursor.getString(cursor.getColumnIndexOrThrow("AppProductCode"))));
		lblProductCode.setTag(cursor.getString(cursor.getColumnIndexOrThrow("AppProductCode")));
		
		///////////////////////////           Product Price With Currency Rate          /////////////////////////////////////////
		String strPrice=AppFunction.calculatePrice(
				Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("AppProductPrice"))), Double.parseDouble(SystemSetting.strDefaultCurerncyRate),SystemSetting.strDefaultCurrencyDecimal,
				SystemSetting.strDefaultCurrencyLeftSymbol, SystemSetting.strDefaultCurrencyRightSymbol);
		lblProductprice.setText(strPrice);
		lblProductprice.setTag(cursor.getString(cursor.getColumnIndexOrThrow("AppProductPrice")));
		lblWeight.setText(cursor.getString(cursor.getColumnIndexOrThrow("AppWeight")));
		// The delete button is keyed by product code, while the spinner is keyed by _id.
		btnDelete.setTag(cursor.getString(cursor.getColumnIndexOrThrow("AppProductCode")));
		
		// Any parse failure skips both the total and the weight tag, so a recycled view keeps the
		// values from its previous binding.
		try{
			// For example, AppQty 12 with price "50" gives min(12, 10) × 50 = 500, matching the
			// capped spinner selection.
			double j = (Math.min(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("AppQty"))), 10)) * (Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("AppProductPrice"))));
			// Uses AppQty uncapped. For example, qty 12 with weight "0.5" gives 6.0.
			Float WeightBasedQty=(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("AppQty")))*Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("AppWeight"))));
			
			///////////////////////////////////////              Calculate Price WIth Currency Rate            ///////////////////////////////////////////////////////
			lbltotal.setText(AppFunction.calculatePrice(j , Double.parseDouble(SystemSetting.strDefaultCurerncyRate),SystemSetting.strDefaultCurrencyDecimal,
					SystemSetting.strDefaultCurrencyLeftSymbol, SystemSetting.strDefaultCurrencyRightSymbol));
			lbltotal.setTag(j + "");
			lblWeight.setTag(WeightBasedQty+"");
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// The path column is used as stored, with no prefix added, unlike the JSON cart list.
		imgProduct.setTag(cursor.getString(cursor.getColumnIndexOrThrow("AppImagePath")));
		imageLoader.DisplayImage(cursor.getString(cursor.getColumnIndexOrThrow("AppImagePath")) , imgProduct);

		// A new listener with its own flag is set on each bind, so recycled rows also skip their
		// first event.
		spnQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// Skips the selection event fired when the spinner is first populated
			boolean IsSelectionChanged = false;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (IsSelectionChanged == true)
				{

					// The price label is looked up under the spinner's parent, so both must share
					// that parent view.
					View RowView = (View) spnQty.getParent();

					TextView productPrice = (TextView) RowView.findViewById(R.id.lblProductPrice);
					// For example, picking "3" with price tag "80" gives j = 240.
					double j = (Double.parseDouble(spnQty.getSelectedItem().toString())) * (Double.parseDouble(productPrice.getTag().toString()));
					///////////////////////////////////////              Calculate Price WIth Currency Rate            ///////////////////////////////////////////////////////
					lbltotal.setText(AppFunction.calculatePrice(j, Double.parseDouble(SystemSetting.strDefaultCurerncyRate),SystemSetting.strDefaultCurrencyDecimal,
							SystemSetting.strDefaultCurrencyLeftSymbol, SystemSetting.strDefaultCurrencyRightSymbol));
					lbltotal.setTag(j + "");
					lblWeight.setTag((Integer.parseInt(spnQty.getSelectedItem().toString()) * Float.parseFloat(lblWeight.getText().toString())) + "");
					
					lbltotal.invalidate();
					lbltotal.requestLayout();
					lbltotal.refreshDrawableState();

					mAdapterCallback.CountSubTotal(true);
					mAdapterCallback.getTotalPaybleAmt();

					// Called last, with the row's _id and the picked quantity.
					mAdapterCallback.UpdateQtyInCart(Integer.parseInt(spnQty.getTag().toString()), Integer.parseInt(spnQty.getItemAtPosition(position).toString()));

				}
				IsSelectionChanged = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}

		});
	}
}
