package payment;

import adapterclasses.CartOrderReviewAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortetia.vandvshop.ActivitySuccess;
import com.dortetia.vandvshop.R;

import common.AppFunction;
import common.JSONParser;
import common.SystemSetting;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Last step of checkout: reviews the cart lines and totals, takes the payment method (cash on
 * delivery only) and places the order with the shop.
 */
public class PaymentMethodSelect extends Activity {
	SystemSetting ss = new SystemSetting();
	ListView lstOrderReview;
	TextView lblSubTotal, lblShipping, lblDiscount, lblTotal;
	RadioGroup rdoGroupPayment;
	Button btnConfirm;
	JSONArray jArrayCartList;
	String strBillingAddressID, strShipmentAddressID, strShippingCode, strShippingMethod,
			strShippingCharge, strCouponCode, strDiscount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scr_payment);
		lstOrderReview = (ListView) findViewById(R.id.lstOrderReview);
		lblSubTotal = (TextView) findViewById(R.id.lblPaySubTotal);
		lblShipping = (TextView) findViewById(R.id.lblPayShipping);
		lblDiscount = (TextView) findViewById(R.id.lblPayDiscount);
		lblTotal = (TextView) findViewById(R.id.lblPayTotal);
		rdoGroupPayment = (RadioGroup) findViewById(R.id.rdoGroupPayment);
		btnConfirm = (Button) findViewById(R.id.btnConfirmOrder);

		Intent intent = getIntent();
		strBillingAddressID = intent.getStringExtra("BillingAddressID");
		strShipmentAddressID = intent.getStringExtra("ShipmentAddressID");
		strShippingCode = intent.getStringExtra("ShippingCode");
		strShippingMethod = intent.getStringExtra("ShippingMethod");
		strShippingCharge = intent.getStringExtra("ShippingCharge");
		// the coupon CartListActivity accepted, if any
		SharedPreferences spCoupon = getApplicationContext().getSharedPreferences("spCoupon", MODE_PRIVATE);
		strCouponCode = spCoupon.getString("strCouponCode", "");
		strDiscount = spCoupon.getString("strDiscount", "0");
		try {
			jArrayCartList = new JSONArray(intent.getStringExtra("CartListArray"));
			lstOrderReview.setAdapter(new CartOrderReviewAdapter(this, jArrayCartList,
					"Name", "product_id", "Price", "Qty", "image", "weight"));
			double SubTotal = 0;
			for (int i = 0; i < jArrayCartList.length(); i++) {
				JSONObject jobj = jArrayCartList.getJSONObject(i);
				SubTotal += Double.parseDouble(jobj.getString("Price")) * Double.parseDouble(jobj.getString("Qty"));
			}
			double ShippingCharge = Double.parseDouble(strShippingCharge);
			double DiscountAmt = 0;
			if (strCouponCode.length() > 0) {
				DiscountAmt = Double.parseDouble(strDiscount);
				lblDiscount.setText("Discount (" + strCouponCode + ") : - " + getPrice(DiscountAmt));
				lblDiscount.setVisibility(View.VISIBLE);
			}
			lblSubTotal.setText("Sub Total : " + getPrice(SubTotal));
			lblShipping.setText("Shipping Charge : " + getPrice(ShippingCharge));
			lblTotal.setText("Total : " + getPrice(SubTotal + ShippingCharge - DiscountAmt));
		} catch (Exception e) {
			e.printStackTrace();
		}

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PlaceOrder().execute();
			}
		});
	}

	public String getPrice(double amt) {
		return AppFunction.calculatePrice(amt,
				Double.parseDouble(SystemSetting.strDefaultCurerncyRate),
				SystemSetting.strDefaultCurrencyDecimal,
				SystemSetting.strDefaultCurrencyLeftSymbol,
				SystemSetting.strDefaultCurrencyRightSymbol);
	}

	class PlaceOrder extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		String strPaymentMethod, strMessage = "Sorry, server is not responding";

		@Override
		protected void onPreExecute() {
			strPaymentMethod = ((RadioButton) findViewById(rdoGroupPayment.getCheckedRadioButtonId())).getText().toString();
			pDialog = new ProgressDialog(PaymentMethodSelect.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				String strPassvalue = "customer_id=" + SystemSetting.loginDetail.getCustomerId()
						+ "&payment_address_id=" + strBillingAddressID
						+ "&shipping_address_id=" + strShipmentAddressID
						+ "&shipping_code=" + URLEncoder.encode(strShippingCode, "UTF-8")
						+ "&shipping_method=" + URLEncoder.encode(strShippingMethod, "UTF-8")
						+ "&payment_method=" + URLEncoder.encode(strPaymentMethod, "UTF-8")
						+ "&coupon=" + URLEncoder.encode(strCouponCode, "UTF-8");
				for (int i = 0; i < jArrayCartList.length(); i++) {
					strPassvalue += "&product_id[]=" + jArrayCartList.getJSONObject(i).getString("product_id")
							+ "&quantity[]=" + jArrayCartList.getJSONObject(i).getString("Qty");
				}
				JSONObject jObjOrder = new JSONParser().makeHttpRequest(ss.PlaceOrder + strPassvalue, "GET", params);
				if (jObjOrder.has("order_id")) {
					return jObjOrder.getString("order_id");
				}
				strMessage = jObjOrder.getString("error");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String strOrderId) {
			pDialog.dismiss();
			if (strOrderId == null) {
				AppFunction.ToastShow(PaymentMethodSelect.this, R.drawable.errorbg, R.drawable.erroricon, strMessage);
				return;
			}
			// the shop has emptied the cart and used the coupon
			getApplicationContext().getSharedPreferences("spCoupon", MODE_PRIVATE).edit().clear().commit();
			SystemSetting.intCartCount = 0;
			Intent intentSuccess = new Intent(PaymentMethodSelect.this, ActivitySuccess.class);
			intentSuccess.putExtra("OrsderNo", strOrderId);
			startActivity(intentSuccess);
			finish();
		}
	}
}
