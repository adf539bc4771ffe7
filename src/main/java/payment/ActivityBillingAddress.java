/*
 * Collects the billing address for checkout. The user either picks one of the customer's saved
 * addresses or enters a new one, which is posted to the shop server. The chosen address, country
 * and state ids are then forwarded, with the cart totals, to ActivityShipmentAddress. On start,
 * FillSpinner loads saved addresses in the background and shows the entry form if none come back.
 * Picking a country in the form starts FillStateSpinner to reload the states. The spinner
 * listeners and the background tasks share strAddressID, strCountryId and strStateID, which the
 * Continue button reads to decide whether to post a new address or forward a saved one.
 */
package payment;

import adapterclasses.CountryAdapter;
import adapterclasses.SpinnerAddressAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortetia.vandvshop.R;

import common.AppFunction;
import common.JSONParser;
import common.SystemSetting;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBillingAddress extends Activity {
	Spinner spnAddress, spnCountry, spnState;
	EditText txtFirstName, txtLastName, txtAddress1, txtAddress2, txtCity, txtPostCode, txtMobileNo;
	Button btnContinue;
	RadioGroup rdoGroup;
	LinearLayout FillAddressView;

	JSONObject jobjCountry, jobjState, jObjSpinnerAddress,jobjNewAddress;
	JSONArray jArrayAddress, jArrayCountry, jArrayState;
	JSONParser jParserCountry, jParserState, jParserNewAddress, jParserSpinnerAddress;

	/**
	 * Cart values arrive as intent extras and are passed on unchanged. strAddressID, strCountryId
	 * and strStateID hold the current selection and are written by listeners and background tasks.
	 */
	String strCountryId, strStateID, strShippingCode, strAddressID, strCartListArray, strSubTotal, strTotalWeight, strTotalQty, strTotalAmtToPay;

	SystemSetting ss = new SystemSetting();
	TextView lblTitle;
	public Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_address);
		FillAddressView = (LinearLayout) findViewById(R.id.FillAddressView);
		rdoGroup = (RadioGroup) findViewById(R.id.RgroupAddress);
		spnAddress = (Spinner) findViewById(R.id.spnAddress);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText("Billing Detail");
		txtFirstName = (EditText) findViewById(R.id.txtFirstName);
		txtLastName = (EditText) findViewById(R.id.txtlastName);
		txtAddress1 = (EditText) findViewById(R.id.txtAddress1);
		txtAddress2 = (EditText) findViewById(R.id.txtAddress2);
		txtMobileNo = (EditText) findViewById(R.id.txtMobile);
		txtCity = (EditText) findViewById(R.id.txtCity);
		txtPostCode = (EditText) findViewById(R.id.txtPostCode);
		spnCountry = (Spinner) findViewById(R.id.spnCountry);
		spnState = (Spinner) findViewById(R.id.spnState);
		btnContinue = (Button) findViewById(R.id.btnContinue);

		// The form starts hidden. It becomes visible when the user picks the new-address option or
		// when FillSpinner finds no saved addresses.
		FillAddressView.setVisibility(View.GONE);
		Intent i = getIntent();

		// The string extras are read before the parse, so they are set even when CountryArray is
		// not valid JSON. In that case jArrayCountry keeps its default null.
		try {
			strTotalAmtToPay = i.getStringExtra("TotalAmtToPay");
			strCartListArray = i.getStringExtra("CartListArray");
			strSubTotal = i.getStringExtra("SubTotal");
			strTotalWeight = i.getStringExtra("TotalWeight");
			strTotalQty = i.getStringExtra("TotalQty");

			jArrayCountry = new JSONArray(i.getStringExtra("CountryArray"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs in the background, so spnAddress has no adapter until FillSpinner's onPostExecute
		// sets one.
		new FillSpinner().execute();

		spnAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {

				// Each address row carries hidden labels holding its address, country and state
				// ids. The visibility check stops a saved-address selection from overwriting ids
				// the form has set.
				if (spnAddress.getVisibility() == View.VISIBLE) {
					TextView lblAddressId = (TextView) v.findViewById(R.id.lblAddressID);
					TextView lblCountryId = (TextView) v.findViewById(R.id.lblCountryID);
					TextView lblStateID = (TextView) v.findViewById(R.id.lblStateID);

					strAddressID = lblAddressId.getText().toString();
					strCountryId = lblCountryId.getText().toString();
					strStateID = lblStateID.getText().toString();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {
				// A country row carries its id in its tag. Every new country selection starts a
				// fresh state fetch, and the state spinner is replaced when that fetch finishes.
				if (FillAddressView.getVisibility() == View.VISIBLE) {
					strCountryId = v.getTag().toString();
					new FillStateSpinner().execute(strCountryId);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {
				// The state id comes from the row tag, which is only read while the form is in
				// use.
				if (FillAddressView.getVisibility() == View.VISIBLE) { 
					strStateID = v.getTag().toString();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Going back to saved addresses only hides the form. The ids keep whatever values
				// were last written.
				if (checkedId == R.id.ExistAddress) {
					spnAddress.setVisibility(View.VISIBLE);
					FillAddressView.setVisibility(View.GONE);
				}
				if (checkedId == R.id.NewAddress) {
					// ShowFillAddress rebuilds the country adapter each time, so the country
					// choice starts over on every switch.
					ShowFillAddress();
				}
			}
		});
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Form visibility decides the mode. When the form is visible, a new address is
				// validated and posted. Otherwise a saved address must already be selected, and a
				// null or empty strAddressID makes the click do nothing.
				if (FillAddressView.getVisibility() == View.VISIBLE) {
					AddNewAddress();

				} else {
					if (strAddressID != null && strAddressID.length() != 0) {
						// These extras are the same ones AddNewAddress sends, so the shipment
						// screen gets the same data from either path.
						Intent ShipmentIntent = new Intent(ActivityBillingAddress.this, ActivityShipmentAddress.class);
						ShipmentIntent.putExtra("BillingAddressID", strAddressID);
						ShipmentIntent.putExtra("CountryArray", jArrayCountry.toString());
						ShipmentIntent.putExtra("BillingCountryID", strCountryId);
						ShipmentIntent.putExtra("BillingStateID", strStateID);
						ShipmentIntent.putExtra("TotalAmtToPay", strTotalAmtToPay);
						ShipmentIntent.putExtra("ShippingCode", strShippingCode);
						ShipmentIntent.putExtra("CartListArray", strCartListArray);
						ShipmentIntent.putExtra("TotalWeight", strTotalWeight);
						ShipmentIntent.putExtra("TotalQty", strTotalQty);
						ShipmentIntent.putExtra("SubTotal", strSubTotal);
						startActivity(ShipmentIntent);
					}
				}
			}
		});
	}

	/**
	 * Returns true when validation fails, not when it passes. Every field is checked, so all empty
	 * fields show their errors together. A mobile number shorter than ten characters fails:
	 * "98765" has length 5 and gets the "valid" error.
	 */
	public boolean CheckValidation() {
		boolean result = false;
		if (txtFirstName.getText().toString().length() == 0) {
			result = true;
			txtFirstName.setError("Enter First Name");
		}
		if (txtLastName.getText().toString().length() == 0) {
			result = true;
			txtLastName.setError("Enter last Name");
		}
		if (txtAddress1.getText().toString().length() == 0) {
			result = true;
			txtAddress1.setError("Enter Address1");
		}
		if (txtAddress2.getText().toString().length() == 0) {
			result = true;
			txtAddress2.setError("Enter Address2");
		}
		if (txtMobileNo.getText().toString().length() == 0) {
			result = true;
			txtMobileNo.setError("Enter Moblie Number");
		} else if (txtMobileNo.getText().toString().length() < 10) {
			result = true;
			txtMobileNo.setError("Enter Valid Moblie Number");
		}
		if (txtCity.getText().toString().length() == 0) {
			txtCity.setError("Enter City Name");
			result = true;
		}
		if (txtPostCode.getText().toString().length() == 0) {
			txtPostCode.setError("Enter PostCode");
			result = true;
		}

		// The id is cleared whatever the result. After a submit, only an id returned by the server
		// can send the user on.
		strAddressID = "";
		return result;
	}

	public void ShowFillAddress() {
		spnAddress.setVisibility(View.GONE);
		FillAddressView.setVisibility(View.VISIBLE);
		// Country rows show "name" and are keyed by "country_id", both taken from the CountryArray
		// extra.
		CountryAdapter adptrCountry = new CountryAdapter(ActivityBillingAddress.this, jArrayCountry, "name", "country_id");
		spnCountry.setAdapter(adptrCountry);
	}

	public void AddNewAddress() {
		// The request is sent only when CheckValidation reports no errors. The id is cleared first
		// so onPostExecute sees only the id from this response.
		if (CheckValidation() == false) {
			strAddressID = "";
			new AddNewAddress().execute();
		}
	}

	/**
	 * Posts the form to the shop. It stores the returned address id in strAddressID, then either
	 * navigates on or shows an error toast.
	 */
	class AddNewAddress extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		String strMessage = "Sorry, server is not responding";

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(ActivityBillingAddress.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			jParserNewAddress = new JSONParser();
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				// The typed fields are URL-encoded as UTF-8. The customer id and the country and
				// zone ids are appended as they are. The resulting query string is joined to the
				// PostNewAddress URL and sent as a GET with an empty params list.
				String strPassvalue = "customer_id=" + SystemSetting.loginDetail.getCustomerId().toString() + "&firstname=" + URLEncoder.encode(txtFirstName.getText().toString(), "UTF-8") + "&lastname=" + URLEncoder.encode(txtLastName.getText().toString(), "UTF-8") + "&address_1=" + URLEncoder.encode(txtAddress1.getText().toString(), "UTF-8")
						+ "&address_2=" + URLEncoder.encode(txtAddress2.getText().toString(), "UTF-8") + "&city=" + URLEncoder.encode(txtCity.getText().toString(), "UTF-8") + "&postcode=" + URLEncoder.encode(txtPostCode.getText().toString(), "UTF-8") + "&mobile=" + URLEncoder.encode(txtMobileNo.getText().toString(), "UTF-8") + "&country_id=" + strCountryId
						+ "&zone_id=" + strStateID + "&";

				jobjNewAddress = jParserNewAddress.makeHttpRequest(ss.PostNewAddress + strPassvalue, "GET", params);

				// On any failure, including a missing "address_id", strAddressID keeps its earlier
				// value and the shop's error, if it gave one, is shown.
				strMessage = jobjNewAddress.optString("error", strMessage);
				strAddressID = jobjNewAddress.getString("address_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 **/
		protected void onPostExecute(String file_url) {
			// The dialog is dismissed first. A non-empty id moves on to the shipment screen.
			// Otherwise strMessage is shown, which is the default text unless the response carried
			// an "error" value.
			runOnUiThread(new Runnable() {
				public void run() {
					pDialog.dismiss();
					if (strAddressID != null && strAddressID.length() != 0) {
						Intent ShipmentIntent = new Intent(ActivityBillingAddress.this, ActivityShipmentAddress.class);
						ShipmentIntent.putExtra("BillingAddressID", strAddressID);
						ShipmentIntent.putExtra("CountryArray", jArrayCountry.toString());
						ShipmentIntent.putExtra("BillingCountryID", strCountryId);
						ShipmentIntent.putExtra("BillingStateID", strStateID);
						ShipmentIntent.putExtra("TotalAmtToPay", strTotalAmtToPay);
						ShipmentIntent.putExtra("ShippingCode", strShippingCode);
						ShipmentIntent.putExtra("CartListArray", strCartListArray);
						ShipmentIntent.putExtra("TotalWeight", strTotalWeight);
						ShipmentIntent.putExtra("TotalQty", strTotalQty);
						ShipmentIntent.putExtra("SubTotal", strSubTotal);
						startActivity(ShipmentIntent);
					} else {
						AppFunction.ToastShow(ActivityBillingAddress.this, R.drawable.errorbg, R.drawable.erroricon, strMessage);
					}
				}
			});
		}
	}

	/**
	 * Fetches the customer's saved addresses. It fills spnAddress, or falls back to the entry form
	 * when there are none.
	 */
	class FillSpinner extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(ActivityBillingAddress.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();

			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... args) {
			jParserSpinnerAddress = new JSONParser();
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				// The customer id is appended to the getAddressofCustomer URL. jArrayAddress is
				// set only when "success" is true. On any other outcome it keeps its previous
				// value, which is null on the first run.
				jObjSpinnerAddress = jParserSpinnerAddress.makeHttpRequest(ss.getAddressofCustomer + SystemSetting.loginDetail.getCustomerId(), "GET", params);
				if (jObjSpinnerAddress.getBoolean("success") == true) {
					jArrayAddress = jObjSpinnerAddress.getJSONArray("data");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onPostExecute(String file_url) {
			runOnUiThread(new Runnable() {
				public void run() {
					// A missing or empty list opens the form directly, so a customer without saved
					// addresses goes straight to entry.
					if (jArrayAddress != null && jArrayAddress.length() > 0) {
						// The adapter is given the JSON keys for each part of an address. It also
						// gets the country and zone id keys that the selection listener reads back
						// from the row labels.
						SpinnerAddressAdapter addressAdapter = new SpinnerAddressAdapter(ActivityBillingAddress.this, jArrayAddress, "address_id", "firstname", "lastname", "address_1", "address_2", "city", "postcode", "zone_name", "country_name","country_id","zone_id", false);
						spnAddress.setAdapter(addressAdapter);
					} else {
						ShowFillAddress();
					}
					pDialog.dismiss();
				}
			});
		}

	}

	/**
	 * Loads the states for one country. Its own strCountryId field hides the activity's field of
	 * the same name inside this task.
	 */
	class FillStateSpinner extends AsyncTask<String, String, String> {
		String strCountryId;
		ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... args) {
			// The country id must be passed as the first argument to execute. With no arguments,
			// this line throws.
			strCountryId = args[0];
			jParserState = new JSONParser();
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// If the request or parse fails, the country shows no states.
			jArrayState = new JSONArray();
			try {
				jobjState = jParserState.makeHttpRequest(ss.getState + strCountryId + "&", "GET", params);
				jArrayState = jobjState.getJSONArray("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onPostExecute(String file_url) {
			// State rows show "name" and are keyed by "zone_id". The state spinner's listener
			// reads that key back as strStateID.
			CountryAdapter adptrStat = new CountryAdapter(ActivityBillingAddress.this, jArrayState, "name", "zone_id");
			spnState.setAdapter(adptrStat);
		}
	}

}
