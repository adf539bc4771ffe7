/*
 * Collects the shipping address for checkout, either picked from the customer's saved addresses or
 * typed in as a new one. It prices shipping for that address's country and passes everything on to
 * PaymentMethodSelect. onCreate reads the billing ids, totals, weight, quantity, cart list and
 * country list from the intent, starts FillSpinner to load saved addresses, and wires the
 * listeners. Picking a saved address or a form country runs GetShipmentCharge, and a form country
 * also runs FillStateSpinner. The listeners and background tasks share the activity's fields, so
 * the address, country, state and shipping values hold whatever the latest callback wrote.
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

import com.dortetia.vandvshop.CartListActivity;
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

public class ActivityShipmentAddress extends Activity {
	/**
	 * Holds the base request URLs that each task appends its query values to.
	 */
	SystemSetting ss = new SystemSetting();
	RadioGroup rdoGroup;
	Spinner spnAddress;
	TextView lblTitle;
	EditText txtFirstName, txtLastName, txtAddress1, txtAddress2, txtMobileNo,
			txtCity, txtPostCode;
	Spinner spnCountry, spnState;
	Button btnContinue;
	JSONParser jParserSpinnerAddress, jParserState, jParserNewAddress,
			jParserCountry, jParserShipmentCharge;
	JSONArray jArrayAddress, jArrayCountry, jArrayState;
	JSONObject jObjSpinnerAddress, jobjState, jobjCountry, jobjNewAddress,
			jObjGetShipment;
	LinearLayout FillAddressView;
	/**
	 * Shared between listeners, tasks and the outgoing payment intent; the three shipping strings
	 * stay null until a GetShipmentCharge call fills them, and go back to null when one fails.
	 */
	String strCountryId, strStateID, strAddressID, strBillingAddressID,
			strBillingCountryID, StrBillingStateID, StrBillingTotalAmt,
			strSubTotal, strShippingCharge, strTotalWeight, strTotalQty,
			strCartListArray, strShippingMethod, strShippingCode;
	public Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_address);
		FillAddressView = (LinearLayout) findViewById(R.id.FillAddressView);
		rdoGroup = (RadioGroup) findViewById(R.id.RgroupAddress);
		spnAddress = (Spinner) findViewById(R.id.spnAddress);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		// The layout is the billing-address one, so the title is replaced here.
		lblTitle.setText("Shipment Detail");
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
		// The form starts hidden, and the country and state listeners check this visibility, so
		// their selections do nothing until New Address is checked.
		FillAddressView.setVisibility(View.GONE);
		Intent intent = getIntent();
		// The country list is parsed first: if CountryArray is not valid JSON, the throw skips
		// every extra after it, and those fields stay null.
		try {
			jArrayCountry = new JSONArray(
					intent.getStringExtra("CountryArray"));
			strBillingAddressID = intent.getStringExtra("BillingAddressID");
			strBillingCountryID = intent.getStringExtra("BillingCountryID");
			StrBillingStateID = intent.getStringExtra("BillingStateID");
			StrBillingTotalAmt = intent.getStringExtra("TotalAmtToPay");
			strSubTotal = intent.getStringExtra("SubTotal");
			strCartListArray = intent.getStringExtra("CartListArray");
			strTotalWeight = intent.getStringExtra("TotalWeight");
			strTotalQty = intent.getStringExtra("TotalQty");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The saved-address adapter is set later in onPostExecute on the UI thread, so the
		// listener below is already attached when the spinner reports its first row.
		new FillSpinner().execute();
		spnAddress
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View selectedItemView, int position, long id) {
						// Ignores selections while the saved-address spinner is hidden by the New
						// Address option.
						if (spnAddress.getVisibility() == View.VISIBLE) {
							// Each row carries its address, country and zone ids in its own text
							// views, so the ids are read from the selected view rather than the
							// JSON array.
							TextView lblAddressId = (TextView) selectedItemView
									.findViewById(R.id.lblAddressID);
							TextView lblCountryId = (TextView) selectedItemView
									.findViewById(R.id.lblCountryID);
							TextView lblStateID = (TextView) selectedItemView
									.findViewById(R.id.lblStateID);
							strAddressID = lblAddressId.getText().toString();
							strCountryId = lblCountryId.getText().toString();
							strStateID = lblStateID.getText().toString();
							// The charge depends only on the country, so each new row re-prices
							// shipping with that row's country id.
							new GetShipmentCharge().execute(strCountryId);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		spnCountry
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View selectedItemView, int position, long id) {
						if (FillAddressView.getVisibility() == View.VISIBLE) {
							// The row's tag is read as the country id.
							strCountryId = selectedItemView.getTag().toString();
							// The state list and the charge both depend on the country, so every
							// country change refreshes both.
							new FillStateSpinner().execute(strCountryId);
							new GetShipmentCharge().execute(strCountryId);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView,
					View selectedItemView, int position, long id) {
				if (FillAddressView.getVisibility() == View.VISIBLE) {
					// Only form mode updates the state here; in saved mode the state comes from
					// the chosen address row.
					strStateID = selectedItemView.getTag().toString();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Two separate checks: a cleared group (checkedId -1) matches neither and leaves
				// both views as they were.
				if (checkedId == R.id.ExistAddress) {
					spnAddress.setVisibility(View.VISIBLE);
					FillAddressView.setVisibility(View.GONE);
				}
				if (checkedId == R.id.NewAddress) {
					spnAddress.setVisibility(View.GONE);
					// The form is made visible before the adapter is set, so the country
					// listener's visibility test passes for the initial country and its states and
					// charge load.
					FillAddressView.setVisibility(View.VISIBLE);
					// Rebuilt from the intent's country list each time New Address is checked.
					CountryAdapter adptrCountry = new CountryAdapter(
							ActivityShipmentAddress.this, jArrayCountry,
							"name", "country_id");
					spnCountry.setAdapter(adptrCountry);
				}
			}
		});
		btnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// New address form: submit it first, then go on to payment
				if (FillAddressView.getVisibility() == View.VISIBLE) {
					AddNewAddress();
				} else {
					// Saved-address mode moves on only once a row selection has set strAddressID (a
					// new address tried since leaves it empty).
					if (strAddressID != null && strAddressID.length() != 0) {
						// Built the same way as in AddNewAddress's onPostExecute, so a change to
						// one key needs the same change there. Shipping values are whatever the
						// last GetShipmentCharge left, null if it failed or has not finished.
						Intent PaymentMethodIntent = new Intent(
								ActivityShipmentAddress.this,
								PaymentMethodSelect.class);
						PaymentMethodIntent.putExtra("BillingAddressID",
								strBillingAddressID);
						PaymentMethodIntent.putExtra("ShipmentAddressID",
								strAddressID);
						PaymentMethodIntent.putExtra("BillingCountryID",
								strBillingCountryID);
						PaymentMethodIntent.putExtra("BillingStateID",
								StrBillingStateID);
						PaymentMethodIntent.putExtra("TotalAmtToPay",
								StrBillingTotalAmt);
						PaymentMethodIntent.putExtra("ShippingCode",
								strShippingCode);
						PaymentMethodIntent.putExtra("ShippingMethod",
								strShippingMethod);
						PaymentMethodIntent.putExtra("ShippingCharge",
								strShippingCharge);
						PaymentMethodIntent.putExtra("CartListArray",
								strCartListArray);
						startActivity(PaymentMethodIntent);
					}
				}
			}
		});
	}

	/**
	 * Returns true when any field fails, not when the form is valid; every field is checked so
	 * each bad one gets its own error mark. Only length is tested for the mobile number: "98765"
	 * (5 characters) gets the valid-number error, and any 10 or more characters pass.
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
		return result;
	}

	public void AddNewAddress() {
		if (!CheckValidation()) {
			// Clears any saved-address id before the request, so onPostExecute moves on only if
			// the server returns a new id.
			strAddressID = "";
			new AddNewAddress().execute();
		}
	}

	/**
	 * Loads the logged-in customer's saved addresses into spnAddress, behind a progress dialog.
	 */
	class FillSpinner extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(ActivityShipmentAddress.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			jParserSpinnerAddress = new JSONParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				// The customer id is appended straight to the base URL; on any failure
				// jArrayAddress keeps its earlier value, null on first use.
				jObjSpinnerAddress = jParserSpinnerAddress.makeHttpRequest(
						ss.getAddressofCustomer
								+ SystemSetting.loginDetail.getCustomerId(),
						"GET", params);
				jArrayAddress = jObjSpinnerAddress.getJSONArray("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The zone and country names are shown; their ids follow in the order the
					// adapter expects.
					SpinnerAddressAdapter addressAdapter = new SpinnerAddressAdapter(
							ActivityShipmentAddress.this, jArrayAddress,
							"address_id", "firstname", "lastname", "address_1",
							"address_2", "city", "postcode", "zone_name",
							"country_name", "country_id", "zone_id", false);
					spnAddress.setAdapter(addressAdapter);
					// Dismissed only after the adapter is set, so the dialog covers the whole
					// load.
					pDialog.dismiss();
				}
			});
		}

	}

	/**
	 * Saves the form as a new address and, once the server returns its id, opens payment
	 * selection; otherwise it shows the server's error or the default message.
	 */
	class AddNewAddress extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		String strMessage = "Sorry, server is not responding";

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(ActivityShipmentAddress.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			jParserNewAddress = new JSONParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				// Text fields are URL-encoded, for example "12 Main St" becomes "12+Main+St"; the
				// country and zone ids from the spinners are appended as they are, and the string
				// ends with "&".
				String strPassvalue = "customer_id="
						+ SystemSetting.loginDetail.getCustomerId().toString()
						+ "&firstname=" + URLEncoder.encode(txtFirstName.getText().toString(), "UTF-8")
						+ "&lastname=" + URLEncoder.encode(txtLastName.getText().toString(), "UTF-8")
						+ "&address_1=" + URLEncoder.encode(txtAddress1.getText().toString(), "UTF-8")
						+ "&address_2=" + URLEncoder.encode(txtAddress2.getText().toString(), "UTF-8")
						+ "&city=" + URLEncoder.encode(txtCity.getText().toString(), "UTF-8")
						+ "&postcode=" + URLEncoder.encode(txtPostCode.getText().toString(), "UTF-8")
						+ "&mobile=" + URLEncoder.encode(txtMobileNo.getText().toString(), "UTF-8")
						+ "&country_id=" + strCountryId + "&zone_id="
						+ strStateID + "&";

				jobjNewAddress = jParserNewAddress.makeHttpRequest(
						ss.PostNewAddress + strPassvalue, "GET", params);
				// Set on the background thread. If the request fails, the value set by
				// AddNewAddress() is left in place and the shop's error, if it gave one, is shown.
				strMessage = jobjNewAddress.optString("error", strMessage);
				strAddressID = jobjNewAddress.getString("address_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pDialog.dismiss();
					// strAddressID is still "" here unless the response carried an address_id.
					if (strAddressID != null && strAddressID.length() != 0) {
						Intent PaymentMethodIntent = new Intent(
								ActivityShipmentAddress.this,
								PaymentMethodSelect.class);
						PaymentMethodIntent.putExtra("BillingAddressID",
								strBillingAddressID);
						PaymentMethodIntent.putExtra("ShipmentAddressID",
								strAddressID);
						PaymentMethodIntent.putExtra("BillingCountryID",
								strBillingCountryID);
						PaymentMethodIntent.putExtra("BillingStateID",
								StrBillingStateID);
						PaymentMethodIntent.putExtra("TotalAmtToPay",
								StrBillingTotalAmt);
						PaymentMethodIntent.putExtra("ShippingCode",
								strShippingCode);
						PaymentMethodIntent.putExtra("ShippingMethod",
								strShippingMethod);
						PaymentMethodIntent.putExtra("ShippingCharge",
								strShippingCharge);
						PaymentMethodIntent.putExtra("CartListArray",
								strCartListArray);
						startActivity(PaymentMethodIntent);
					} else {
						AppFunction.ToastShow(ActivityShipmentAddress.this, R.drawable.errorbg, R.drawable.erroricon, strMessage);
					}
				}
			});
		}

	}

	/**
	 * Loads the zones of one country into spnState; its own strCountryId hides the activity field
	 * of that name, so the task uses only its argument.
	 */
	class FillStateSpinner extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		String strCountryId;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			strCountryId = args[0];
			jParserState = new JSONParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// On failure the country shows no states.
			jArrayState = new JSONArray();
			try {
				// The URL is the state base plus the country id and a trailing "&".
				jobjState = jParserState.makeHttpRequest(ss.getState
						+ strCountryId + "&", "GET", params);
				jArrayState = jobjState.getJSONArray("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Names are shown and zone_id is kept as each row's id; setting the adapter makes the
			// spinner report its first state, which the state listener stores.
			CountryAdapter adptrStat = new CountryAdapter(
					ActivityShipmentAddress.this, jArrayState, "name", "zone_id");
			spnState.setAdapter(adptrStat);
		}

	}

	/**
	 * Asks the server for the shipping cost, code and method for a country, given the cart's
	 * subtotal, weight and quantity from the intent.
	 */
	class GetShipmentCharge extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		String strMessage = "Sorry, server is not responding";
		/**
		 * Per-task fields; jobjShipment starts null and stays null unless the response has a data
		 * object.
		 */
		String CountryId;
		JSONObject jobjShipment;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(ActivityShipmentAddress.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			CountryId = args[0];
			jParserShipmentCharge = new JSONParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				// With subtotal "120.00", country "38", weight "2.5" and quantity "3", the query
				// appended is "&total=120.00&country_id=38&weight=2.5&qunatity=3&".
				jObjGetShipment = jParserShipmentCharge.makeHttpRequest(
						ss.getShipmentCharge + "&total=" + strSubTotal
								+ "&country_id=" + CountryId + "&weight="
								+ strTotalWeight + "&qunatity=" + strTotalQty
								+ "&", "GET", params);
				strMessage = jObjGetShipment.optString("error", strMessage);
				// The data object is expected to hold cost, code and title, read in onPostExecute.
				jobjShipment = jObjGetShipment.getJSONObject("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A failed request leaves jobjShipment null: no charge of an earlier country goes
					// on to payment, and the error is shown.
					if (jobjShipment != null) {
						try {
							strShippingCharge = jobjShipment.getString("cost");
							strShippingCode = jobjShipment.getString("code");
							strShippingMethod = jobjShipment.getString("title");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						strShippingCharge = null;
						strShippingCode = null;
						strShippingMethod = null;
						AppFunction.ToastShow(ActivityShipmentAddress.this, R.drawable.errorbg, R.drawable.erroricon, strMessage);
					}
					// Dismissed on both paths, after the fields are set or cleared.
					pDialog.dismiss();
				}
			});

		}

	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP brings back an existing cart screen by removing activities above it in the
		// task; super then finishes this one.
		Intent intentCart = new Intent(ActivityShipmentAddress.this,
				CartListActivity.class);
		intentCart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentCart);
		super.onBackPressed();
	}
}
