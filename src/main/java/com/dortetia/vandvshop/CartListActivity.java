/*
 * Shows the shopping cart, works out what the customer pays and hands the order to the billing
 * step. The cart rows come from the local tblCart table when nobody is logged in, and from the
 * shop's cart service when someone is; every refill recounts sub-total, weight and quantity from
 * the list rows. Amounts are kept mostly as formatted label text, so getTotalPaybleAmt and the
 * coupon check strip symbols, spaces and commas before parsing them. Loading the countries sets
 * off a shipping charge request, which reads the sub-total label's tag. Coupon results are stored
 * in the "spCoupon" preferences for the payment step.
 */
package com.dortetia.vandvshop;

import adapterclasses.CartListBaseAdapter;
import adapterclasses.CartListCursorAdapter;
import adapterclasses.CountryAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import common.AppFunction;
import common.JSONParser;
import common.SystemSetting;

import dbLayer.DatabaseHalper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import payment.ActivityBillingAddress;

/**
 * CountSubTotal and UpdateQtyInCart are this activity's CartAdapterCallback methods; the rest of
 * the work runs from lifecycle calls, listeners and AsyncTasks.
 */
public class CartListActivity extends ActionBarActivity implements
		CartAdapterCallback {

	/**
	 * lblCartCount and lblWishListCount are set only in onCreateOptionsMenu, so they stay null
	 * until the menu is built; onResume checks for that.
	 */
	TextView lblTotalTopPrice, lblTotalQtyTop, lblSubToatal, lblDiscount,
			lblDiscountAmt, lblShipingCharge, lblTotalAmt, lblCartCount,
			lblWishListCount;

	/**
	 * The visibility of this layout also serves as the flag that a coupon is applied: the checkout
	 * button, getTotalPaybleAmt and CountSubTotal all read it.
	 */
	LinearLayout CouponDiscountLayout;
	Button btnCouponCheck, btnProceedtoCheckout;

	/**
	 * Replaced in onResume and UpdateQtyInCart; DeleteCart_click reads it to learn the login
	 * state.
	 */
	DatabaseHalper db;
	/**
	 * Cursor behind the local cart adapter; fillListview closes the previous one before it queries
	 * again.
	 */
	Cursor c;
	ListView lstCartList;
	/**
	 * jParserGetFromServer is created in fillListviewFromServer and SyncDataWithServer;
	 * DeleteCart_click reuses it, so it must already have been created by then.
	 */
	JSONParser jParserGetCountries, jParserGetFromServer, jParserShipmentCharge,
			jParserCoupon;
	JSONObject jObjGetCountries, jObjDeleteFromServer, jObjGetFromServer,
			jObjGetShipment, jObjCoupon;
	SystemSetting ss = new SystemSetting();

	ProgressDialog pDialog;

	/**
	 * jArrayCountry is forwarded to billing as text; jArrayCartList is rebuilt by
	 * CreatCartListRecord just before checkout.
	 */
	JSONArray jArrayCrtList, jArrayCountry, jArrayCoupon, jArrayCartList;
	Spinner spnCountry, spnQty;
	EditText txtCouponNo;
	/**
	 * Code from the last accepted coupon, emptied when a check is refused; CountSubTotal uses it
	 * to check the coupon again.
	 */
	String StrCouponCode = "";

	/**
	 * Written by CountSubTotal as text and passed on to the billing step.
	 */
	String strTotalWeight, strTotalQty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_list);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		lblTotalQtyTop = (TextView) findViewById(R.id.lblTotalQtyTop);
		lblTotalTopPrice = (TextView) findViewById(R.id.lblTotalTopPrice);
		lstCartList = (ListView) findViewById(R.id.lstCartList);
		lblSubToatal = (TextView) findViewById(R.id.lblSubTotal);

		lblDiscount = (TextView) findViewById(R.id.lblDicount);
		lblDiscountAmt = (TextView) findViewById(R.id.lblDiscountAmt);
		lblShipingCharge = (TextView) findViewById(R.id.lblShipingCharge);
		lblTotalAmt = (TextView) findViewById(R.id.lblTotalAmt);

		spnCountry = (Spinner) findViewById(R.id.spnCountry);
		btnCouponCheck = (Button) findViewById(R.id.btnCheckCoupon);
		btnProceedtoCheckout = (Button) findViewById(R.id.btnProceedtoCheckOut);
		txtCouponNo = (EditText) findViewById(R.id.txtCouponCode);
		CouponDiscountLayout = (LinearLayout) findViewById(R.id.CouponDiscountLayout);

		// Resizes the layout when the keyboard opens, so the coupon field stays in view.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Selecting the matching country in GetCountries.onPostExecute fires the spinner listener
		// below, which then requests the shipping charge.
		new GetCountries().execute("");

		lstCartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The row's product code label carries the product id in its tag.
				TextView ProductCode = (TextView) view
						.findViewById(R.id.lblProductCode);
				String strProductId = ProductCode.getTag().toString();
				Intent ProductDetail = new Intent(CartListActivity.this,
						ProductDetailActivity.class);
				ProductDetail.putExtra("ProductID", strProductId);
				startActivity(ProductDetail);
			}
		});

		btnProceedtoCheckout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts the row views currently attached to the list, so an empty list blocks
				// checkout.
				if (lstCartList.getChildCount() > 0) {
					DatabaseHalper db = new DatabaseHalper(CartListActivity.this);
					if (db.IsLogin()) {
						// the payment step applies the coupon that this cart shows, none when it shows none
						if (CouponDiscountLayout.getVisibility() != View.VISIBLE) {
							getApplicationContext().getSharedPreferences("spCoupon", MODE_PRIVATE).edit().clear().commit();
						}
						// Must run before jArrayCartList is read a few lines below; otherwise the
						// array would be null or hold an earlier cart.
						CreatCartListRecord();
						Intent BillingAddressIntent = new Intent(
								CartListActivity.this,
								ActivityBillingAddress.class);
						BillingAddressIntent.putExtra("CountryArray",
								jArrayCountry.toString());
						// These amounts are passed as the formatted label text, with currency
						// symbols, not as plain numbers.
						BillingAddressIntent
								.putExtra("TotalAmtToPay", lblTotalAmt.getText()
										.toString());
						BillingAddressIntent.putExtra("SubTotal",
								lblSubToatal.getText().toString());
						BillingAddressIntent.putExtra("TotalWeight",
								strTotalWeight);
						BillingAddressIntent.putExtra("TotalQty", strTotalQty);
						BillingAddressIntent.putExtra("CartListArray",
								jArrayCartList.toString());
						startActivity(BillingAddressIntent);
					} else {
						// Without a login the user goes to the login screen; onResume reloads the
						// cart when they come back.
						Intent loginIntent = new Intent(CartListActivity.this,
								LoginActivity.class);
						startActivity(loginIntent);
					}
					db.close();
				} else {
					AppFunction
							.ToastShow(getBaseContext(), R.drawable.errorbg,
									R.drawable.erroricon,
									"Cart is empty! Please add few products to cart.");
				}
			}
		});

		btnCouponCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a fully empty field is refused; a code of spaces is still sent.
				if (txtCouponNo.getText().toString().length() == 0) {
					AppFunction.ToastShow(getBaseContext(), R.drawable.errorbg,
							R.drawable.erroricon, "Enter coupon code");
				} else {
					// The amount sent is the sub-total label's formatted text, URL-encoded in
					// checkCouponValidation.
					checkCouponValidation(lblSubToatal.getText().toString(),
							txtCouponNo.getText().toString());
				}
			}
		});

		spnCountry
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
											   int arg2, long arg3) {
						// The selected row's country name label carries the country id in its tag.
						TextView txtCountryName = (TextView) arg1
								.findViewById(R.id.lblCountryName);
						new GetShipmentCharge().execute(txtCountryName.getTag()
								.toString());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	/**
	 * Asks the coupon service whether code applies to amt. A refusal, or no answer at all, hides
	 * the discount and recomputes the total from the labels. An acceptance rebuilds the total in
	 * the shop's currency, shows the discount and stores the code and discount in the spCoupon
	 * preferences.
	 */
	public void checkCouponValidation(final String amt, final String code) {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.show();
		jParserCoupon = new JSONParser();

		new AsyncTask<Void, Void, JSONObject>() {
			// Keeps the dialog this call opened, because a later call replaces the pDialog field
			// before this task finishes; each task then dismisses its own dialog.
			ProgressDialog shown = pDialog;

			@Override
			protected JSONObject doInBackground(Void... args) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				return jParserCoupon.makeHttpRequest(ss.getCouponValidation
						+ "amount=" + URLEncoder.encode(amt) + "&coupon_code=" + URLEncoder.encode(code)
						+ "&", "GET", params);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				jObjCoupon = result;
				try {
					// no answer from the shop counts as a refused coupon
					if (jObjCoupon == null || jObjCoupon.has("error")) {
						if (jObjCoupon != null)
							jObjCoupon.getString("error");
						AppFunction
								.ToastShow(
										getBaseContext(),
										R.drawable.errorbg,
										R.drawable.erroricon,
										"Coupon is either invalid, expired or reached it's usage limit!");
						CouponDiscountLayout.setVisibility(View.GONE);
						StrCouponCode = "";
						// Runs after the layout is hidden, so the total is recomputed without any
						// discount.
						getTotalPaybleAmt();
					} else {
						// The data object supplies code, discount and type.
						JSONObject jObjData = jObjCoupon.getJSONObject("data");
						StrCouponCode = jObjData.getString("code").toString();
						lblDiscount.setText("Discount ("
								+ jObjData.getString("code").toString() + ") :");
						Float fltdiscount = Float.parseFloat((jObjData
								.getString("discount").toString()));
						// the labels show converted amounts: back to the shop's currency
						double SubTotal = Double.parseDouble(lblSubToatal.getText().toString()
								.replace(SystemSetting.strDefaultCurrencyLeftSymbol, "")
								.replace(SystemSetting.strDefaultCurrencyRightSymbol, "")
								.replace(" ", "").replace(",", ""))
								/ Double.parseDouble(SystemSetting.strDefaultCurerncyRate);
						// Worked example: a label reading 1,200.00 between the symbols, with a
						// rate of 1.5, gives 1200 / 1.5 = 800 in the shop's currency.
						double ShippingCharge = Double.parseDouble(lblShipingCharge
								.getText()
								.toString()
								.replace(SystemSetting.strDefaultCurrencyLeftSymbol,
										"")
								.replace(SystemSetting.strDefaultCurrencyRightSymbol,
										"").replace(" ", "").replace(",", ""))
								/ Double.parseDouble(SystemSetting.strDefaultCurerncyRate);
						double DiscountAmt;
						// Type "P" is a percentage: discount 10 on a sub-total of 800 gives
						// round(80) = 80. Any other type is a fixed amount, rounded, so 5.6
						// becomes 6.
						if (jObjData.getString("type").toString().equals("P")) {
							DiscountAmt = Math.round(fltdiscount * SubTotal / 100);
						} else {
							DiscountAmt = Math.round(fltdiscount);
						}
						// Worked example: 800 + 50 - 80 = 770 in the shop's currency;
						// calculatePrice then converts it with the rate for display.
						Double TotalAmt = SubTotal + ShippingCharge - DiscountAmt;
						// The "- " prefix matters: getTotalPaybleAmt strips the space and parses
						// "-…" as a negative number, so adding it subtracts the discount.
						lblDiscountAmt.setText("- "
								+ AppFunction.calculatePrice(DiscountAmt,
								Double.parseDouble(SystemSetting.strDefaultCurerncyRate),
								SystemSetting.strDefaultCurrencyDecimal,
								SystemSetting.strDefaultCurrencyLeftSymbol,
								SystemSetting.strDefaultCurrencyRightSymbol));
						lblTotalAmt.setText(AppFunction.calculatePrice(TotalAmt,
								Double.parseDouble(SystemSetting.strDefaultCurerncyRate),
								SystemSetting.strDefaultCurrencyDecimal,
								SystemSetting.strDefaultCurrencyLeftSymbol,
								SystemSetting.strDefaultCurrencyRightSymbol));
						CouponDiscountLayout.setVisibility(View.VISIBLE);

						// Stores the code as typed and the discount in the shop's currency as a
						// double string, for example "80.0".
						SharedPreferences spCoupan = getApplicationContext()
								.getSharedPreferences("spCoupon", MODE_PRIVATE);
						SharedPreferences.Editor editor = spCoupan.edit();
						editor.putString("strCouponCode", code);
						editor.putString("strDiscount", DiscountAmt + "");
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also runs after a JSONException, because the catch does not rethrow.
				shown.dismiss();
			}
		}.execute();
	}

	/**
	 * Loads every tblCart row into a cursor adapter, resizes the list to fit its rows and recounts
	 * the totals.
	 */
	public void fillListview() {
		DatabaseHalper handler = new DatabaseHalper(this);
		SQLiteDatabase db = handler.getReadableDatabase();
		try {
			// The old cursor belongs to the adapter being replaced, so it is closed before the new
			// query.
			if (c != null) {
				c.close();
			}
			c = db.rawQuery("SELECT  * FROM tblCart", null);
			CartListCursorAdapter adapter = new CartListCursorAdapter(this, c);
			lstCartList.setAdapter(adapter);
			AppFunction.setListViewHeightBasedOnChildren(lstCartList, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		// Passes false because rows may not be drawn yet; CountSubTotal then builds each row
		// through the adapter.
		CountSubTotal(false);
	}

	/**
	 * Fetches the logged-in customer's cart from getcartproduct plus the customer id, then fills
	 * the list on the UI thread. A missing or failed answer gives the adapter a null array.
	 */
	public void fillListviewFromServer() {
		jParserGetFromServer = new JSONParser();

		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... args) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				return jParserGetFromServer.makeHttpRequest(
						ss.getcartproduct + SystemSetting.loginDetail.getCustomerId(),
						"GET", params);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				jObjGetFromServer = result;
				try {
					if (jObjGetFromServer != null && jObjGetFromServer.has("products")) {
						// The "products" value is read as a string and parsed again into an array.
						jArrayCrtList = new JSONArray(
								jObjGetFromServer.getString("products"));
						if (jArrayCrtList != null) {
							CartListBaseAdapter baseAdapter = new CartListBaseAdapter(
									CartListActivity.this, jArrayCrtList, "name", "product_id", "price",
									"quantity", "image", "key", "weight");
							lstCartList.setAdapter(baseAdapter);
						}
					} else {
						// With no "products" in the answer the adapter gets null, so the list is
						// replaced and stale rows go away.
						jArrayCrtList = null;
						CartListBaseAdapter baseAdapter = new CartListBaseAdapter(CartListActivity.this,
								jArrayCrtList, "name", "product_id", "price",
								"quantity", "image", "key", "weight");
						lstCartList.setAdapter(baseAdapter);
					}
					AppFunction.setListViewHeightBasedOnChildren(lstCartList, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				CountSubTotal(false);
				// the list comes after a delete's total was counted, and may come after the
				// country's charge was asked for without it
				getTotalPaybleAmt();
				// Sends the selected country again so the shipping charge matches the new
				// sub-total tag.
				if (spnCountry.getSelectedView() != null) {
					new GetShipmentCharge().execute(spnCountry.getSelectedView()
							.findViewById(R.id.lblCountryName).getTag().toString());
				}
			}
		}.execute();
	}

	/**
	 * Handles a row's delete button. It walks two parents up from the clicked view to find the
	 * row's btnDeleteCart, whose tag holds the cart key. For a logged-in user the remove request
	 * runs on the calling thread and the returned count updates SystemSetting.intCartCount.
	 */
	public void DeleteCart_click(View v) {
		try {
			Button btnDeleteCart = (Button) ((View) v.getParent().getParent())
					.findViewById(R.id.btnDeleteCart);
			if (this.db.IsLogin()) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				jObjDeleteFromServer = jParserGetFromServer.makeHttpRequest(
						ss.RemovefromCart + "customer_id="
								+ SystemSetting.loginDetail.getCustomerId()
								+ "&remove="
								+ URLEncoder.encode(btnDeleteCart.getTag().toString()),
						"GET", params);
				try {
					// A null answer throws here past this inner catch; the outer catch then calls
					// onResume, which reloads the list.
					SystemSetting.intCartCount = jObjDeleteFromServer.getInt("count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				fillListviewFromServer();
			} else {
				// Without a login the row is deleted from the local table by the same tag.
				DatabaseHalper db = new DatabaseHalper(this);
				db.DeleteCart(btnDeleteCart.getTag().toString());
				fillListview();
			}
			// Computed from the labels right away; the server refill recomputes it again when its
			// answer arrives.
			getTotalPaybleAmt();
			AppFunction.getCartCount(this, lblCartCount);
		} catch (Exception e) {
			onResume();
		}
	}

	/**
	 * Chooses the cart source by login state every time the activity returns, for example after
	 * logging in from checkout.
	 */
	@Override
	public void onResume() {
		super.onResume();
		db = new DatabaseHalper(this);
		if (db.IsLogin()) {
			fillListviewFromServer();
		} else {
			fillListview();
		}
		if (lblCartCount != null) {
			AppFunction.getCartCount(this, lblCartCount);
		}
	}

	/**
	 * Replaces the cart and wishlist menu items with count views; this is the only place
	 * lblCartCount and lblWishListCount are set.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);

		MenuItem item = menu.findItem(R.id.action_cartList);
		MenuItemCompat.setActionView(item,
				R.layout.actionbar_notification_count);
		lblCartCount = (TextView) MenuItemCompat.getActionView(item)
				.findViewById(R.id.lblCount);
		AppFunction.getCartCount(this, lblCartCount);

		MenuItem ItemWishlist = menu.findItem(R.id.action_WishList);
		MenuItemCompat.setActionView(ItemWishlist,
				R.layout.actionbar_wishlist_count);
		View viewwishList = MenuItemCompat.getActionView(ItemWishlist);
		lblWishListCount = (TextView) viewwishList
				.findViewById(R.id.lblWishlistCount);
		AppFunction.getWishlistCount(this, lblWishListCount);
		ImageButton imgBtnWishlist = (ImageButton) viewwishList
				.findViewById(R.id.ImgbtnWishListCount);
		imgBtnWishlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Intent intentWishlist = new Intent(CartListActivity.this,
							WishListActivity.class);
					startActivity(intentWishlist);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.action_settings) {
			// The settings popup is anchored on the cart count label.
			AppFunction.showPopupMenu(this, lblCartCount);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Fetches the customer's cart into jObjGetFromServer while a dialog shows; it does not refill
	 * the list.
	 */
	class SyncDataWithServer extends AsyncTask<String, String, String> {

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(CartListActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			jParserGetFromServer = new JSONParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				jObjGetFromServer = jParserGetFromServer.makeHttpRequest(
						ss.getcartproduct
								+ SystemSetting.loginDetail.getCustomerId(),
						"GET", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// onPostExecute already runs on the UI thread, so this Runnable runs at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pDialog.dismiss();
				}
			});
		}
	}

	// ------------------Get Total Payble Amount---------------
	public void getTotalPaybleAmt() {
		// Worked example: sub-total "1,200.00" plus shipping "75.00" plus discount "- 120.00"
		// gives 1155. Any label that does not parse, such as an empty shipping label before the
		// charge arrives, throws and leaves the total label as it was.
		try {
			double totalAmt = (Double.parseDouble(lblSubToatal.getText()
					.toString().replace(SystemSetting.strDefaultCurrencyLeftSymbol, "")
					.replace(SystemSetting.strDefaultCurrencyRightSymbol, "")
					.replace(" ", "").replace(",", "")) + Double
					.parseDouble(lblShipingCharge
							.getText()
							.toString()
							.replace(SystemSetting.strDefaultCurrencyLeftSymbol, "")
							.replace(SystemSetting.strDefaultCurrencyRightSymbol, "")
							.replace(" ", "").replace(",", "")));
			// a coupon shown above stays in the total; its label reads "- amount"
			if (CouponDiscountLayout.getVisibility() == View.VISIBLE) {
				totalAmt += Double.parseDouble(lblDiscountAmt.getText().toString()
						.replace(SystemSetting.strDefaultCurrencyLeftSymbol, "")
						.replace(SystemSetting.strDefaultCurrencyRightSymbol, "")
						.replace(" ", "").replace(",", ""));
			}
			// the labels show converted amounts, so the sum is not converted again
			lblTotalAmt.setText(AppFunction.calculatePrice(totalAmt, 1,
					SystemSetting.strDefaultCurrencyDecimal,
					SystemSetting.strDefaultCurrencyLeftSymbol,
					SystemSetting.strDefaultCurrencyRightSymbol));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds up line totals, weights and quantities over all rows. With isCallback true it reads the
	 * attached child views; with false it has the adapter build each row. Tags hold raw numbers:
	 * lblTotal holds the line total in the shop's currency and lblWeight holds the weight.
	 */
	@Override
	public void CountSubTotal(boolean isCallback) {
		double total = 0;
		float TotalWeight = 0;
		int TotalQty = 0;
		for (int i = 0; i < lstCartList.getCount(); i++) {
			View view;
			if (isCallback) {
				view = lstCartList.getChildAt(i);
			} else {
				// Building a fresh view for each position gives the real values even for rows that
				// are off screen.
				view = lstCartList.getAdapter().getView(i, null,
						lstCartList);

			}
			TextView lblTotal = (TextView) view.findViewById(R.id.lblTotal);
			TextView lblWeight = (TextView) view.findViewById(R.id.lblWeight);
			Spinner spnQty = (Spinner) view.findViewById(R.id.spnQty);
			TotalWeight += Float.parseFloat(lblWeight.getTag().toString());
			total += Double.parseDouble(lblTotal.getTag().toString());
			TotalQty += Integer.parseInt(spnQty.getSelectedItem().toString());
		}
		strTotalWeight = TotalWeight + "";
		strTotalQty = TotalQty + "";
		lblTotalQtyTop.setText("My Cart( " + strTotalQty + " )");
		lblTotalTopPrice.setText("Total :"
				+ AppFunction.calculatePrice(total, Double
				.parseDouble(SystemSetting.strDefaultCurerncyRate),
				SystemSetting.strDefaultCurrencyDecimal,
				SystemSetting.strDefaultCurrencyLeftSymbol,
				SystemSetting.strDefaultCurrencyRightSymbol));

		lblSubToatal.setText(AppFunction.calculatePrice(total, Double
				.parseDouble(SystemSetting.strDefaultCurerncyRate),
				SystemSetting.strDefaultCurrencyDecimal,
				SystemSetting.strDefaultCurrencyLeftSymbol,
				SystemSetting.strDefaultCurrencyRightSymbol));
		// Written as a query fragment, for example "qunatity=3&total=800.0&weight=1.5&", which
		// GetShipmentCharge puts ahead of country_id.
		lblSubToatal.setTag("qunatity=" + TotalQty + "&total=" + total
				+ "&weight=" + TotalWeight + "&");

		lblSubToatal.invalidate();
		lblSubToatal.requestLayout();
		// ----Check the coupon code validation if sub total is changed--
		if (CouponDiscountLayout.getVisibility() == View.VISIBLE) {
			if (StrCouponCode.length() != 0) {
				checkCouponValidation(lblSubToatal.getText().toString(),
						StrCouponCode);
			}
		}
	}

	/**
	 * Only the local table is updated; for a logged-in user this method changes nothing.
	 */
	@Override
	public void UpdateQtyInCart(int id, int Qty) {
		db = new DatabaseHalper(this);
		if (!db.IsLogin()) {
			try {
				DatabaseHalper dbh = new DatabaseHalper(this);
				dbh.UpdateQryInCart(id, Qty);
				dbh.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the country list with a dialog shown. It then selects the last entry whose name
	 * matches SystemSetting.strCountryName, ignoring case; that selection starts the shipping
	 * charge request.
	 */
	class GetCountries extends AsyncTask<String, String, String> {

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(CartListActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			jParserGetCountries = new JSONParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				jObjGetCountries = jParserGetCountries.makeHttpRequest(
						ss.getCountries + "&", "GET", params);
				// A null answer throws here and is caught, leaving jArrayCountry as it was.
				jArrayCountry = jObjGetCountries.getJSONArray("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// a failed request leaves no countries to show
			if (jArrayCountry == null) {
				// Falls back to an empty array so the adapter and the loop below still work.
				jArrayCountry = new JSONArray();
			}
			CountryAdapter adptrCountry = new CountryAdapter(
					CartListActivity.this, jArrayCountry, "name", "country_id");
			spnCountry.setAdapter(adptrCountry);
			for (int i = 0; i < jArrayCountry.length(); i++) {
				try {
					if (jArrayCountry.getJSONObject(i).getString("name")
							.toLowerCase()
							.equals(SystemSetting.strCountryName.toLowerCase())) {
						spnCountry.setSelection(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			pDialog.dismiss();

		}
	}

	/**
	 * Takes the country id in args[0] and builds the request from getShipmentCharge, the sub-total
	 * tag and country_id. It then sets the shipping label and the checkout button tag.
	 */
	class GetShipmentCharge extends AsyncTask<String, String, String> {

		ProgressDialog pDialog;
		String CountryId;
		JSONObject jobjShipment;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(CartListActivity.this);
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
				// Reads the sub-total tag from the background thread, so it uses the tag
				// CountSubTotal last wrote.
				jObjGetShipment = jParserShipmentCharge.makeHttpRequest(
						ss.getShipmentCharge + lblSubToatal.getTag().toString()
								+ "country_id=" + CountryId + "&", "GET",
						params);
				// The data object supplies cost and code.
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
					// Stays null when the request or parsing fails; the shipping label then keeps
					// its old text.
					if (jobjShipment != null) {
						try {
							lblShipingCharge.setText(AppFunction
									.calculatePrice(
											Double.parseDouble(jobjShipment
													.getString("cost")),
											Double.parseDouble(SystemSetting.strDefaultCurerncyRate),
											SystemSetting.strDefaultCurrencyDecimal,
											SystemSetting.strDefaultCurrencyLeftSymbol,
											SystemSetting.strDefaultCurrencyRightSymbol));
							// The shipment code is kept as the checkout button's tag.
							btnProceedtoCheckout.setTag(jobjShipment
									.getString("code"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					pDialog.dismiss();
					// Recomputes the total even when no charge arrived.
					getTotalPaybleAmt();
				}
			});

		}
	}

	/**
	 * Builds one JSON object per row from the attached row views, with keys product_id, Name, Qty,
	 * Price, image and weight. Price comes from the price label's tag and weight from the weight
	 * label's text.
	 */
	public void CreatCartListRecord() {
		jArrayCartList = new JSONArray();
		for (int i = 0; i < lstCartList.getCount(); i++) {
			View view = lstCartList.getChildAt(i);
			TextView lblProductName = (TextView) view
					.findViewById(R.id.lblProductName);
			TextView lblProductPrice = (TextView) view
					.findViewById(R.id.lblProductPrice);
			TextView lblProductCode = (TextView) view
					.findViewById(R.id.lblProductCode);
			TextView lblProductWeight = (TextView) view
					.findViewById(R.id.lblWeight);
			ImageView imgProduct = (ImageView) view
					.findViewById(R.id.imgCartProductImage);
			Spinner spnQty = (Spinner) view.findViewById(R.id.spnQty);
			JSONObject obj = new JSONObject();
			try{
				obj.put("product_id", lblProductCode.getTag().toString());
				obj.put("Name", lblProductName.getText().toString());
				obj.put("Qty", spnQty.getSelectedItem().toString());
				obj.put("Price", lblProductPrice.getTag().toString());
				obj.put("image", imgProduct.getTag().toString());
				obj.put("weight", lblProductWeight.getText().toString());
				jArrayCartList.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
