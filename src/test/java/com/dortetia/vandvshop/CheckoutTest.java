/*
 * Follows a member's order from the cart through the billing and shipment address steps to payment
 * and the success screen, building each step from the Intent the previous one started. After the
 * steps, the test asks the shop directly for its stored addresses, order and cart, so what the
 * screens passed along is matched against what the shop recorded. The second test builds the
 * shipment step from hand-made extras to check how it handles failing shop calls.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import common.JSONParser;
import payment.ActivityBillingAddress;
import payment.ActivityShipmentAddress;
import payment.PaymentMethodSelect;

public class CheckoutTest extends AppTestBase {

	// a member's cart with a coupon, new billing and shipment addresses, order placed at the shop
	@Test
	public void checkoutWithNewAddresses() throws Exception {
		loginMember();
		JSONParser shopApi = new JSONParser();
		shopApi.makeHttpRequest(shop.url() + "api/AddToCart?customer_id=1&product_id=101&qty=1", "GET", null);
		shopApi.makeHttpRequest(shop.url() + "api/AddToCart?customer_id=1&product_id=113&qty=1", "GET", null);
		CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().visible().get();
		TextView cartTotal = (TextView) cart.findViewById(R.id.lblTotalAmt);
		// 3,999 + 950 = 4,949, plus 200 shipping.
		waitFor(() -> cartTotal.getText().toString().equals("Rs5,149.00"));
		((TextView) cart.findViewById(R.id.txtCouponCode)).setText("SAVE10");
		cart.findViewById(R.id.btnCheckCoupon).performClick();
		waitFor(() -> cart.findViewById(R.id.CouponDiscountLayout).getVisibility() == View.VISIBLE);
		cart.findViewById(R.id.btnProceedtoCheckOut).performClick();
		Intent next = nextStarted(cart);
		assertEquals(ActivityBillingAddress.class.getName(), next.getComponent().getClassName());

		Activity billing = Robolectric.buildActivity(ActivityBillingAddress.class, next).setup().visible().get();
		// The saved-address spinner gets its adapter only once the shop's address list has
		// arrived.
		waitFor(() -> ((Spinner) billing.findViewById(R.id.spnAddress)).getAdapter() != null);
		newAddress(billing, 0, 4, "Pune");
		next = nextStarted(billing);
		JSONArray addresses = shopApi.makeHttpRequest(shop.url() + "api/getAddressofCustomer?customer_id=1", "GET", null)
				.getJSONArray("data");
		// The customer already had one address, so the new billing address is second in the shop's
		// list, and its id is what the step passes on.
		assertEquals(addresses.getJSONObject(1).getString("address_id"), next.getStringExtra("BillingAddressID"));

		Activity shipment = Robolectric.buildActivity(ActivityShipmentAddress.class, next).setup().visible().get();
		Spinner saved = (Spinner) shipment.findViewById(R.id.spnAddress);
		waitFor(() -> saved.getAdapter() != null);
		// The first saved entry is the customer's existing address.
		assertTrue(textOf(saved.getAdapter().getView(0, null, saved)).contains("Gujarat, India"));
		newAddress(shipment, 1, 2, "Edinburgh");
		next = nextStarted(shipment);
		addresses = shopApi.makeHttpRequest(shop.url() + "api/getAddressofCustomer?customer_id=1", "GET", null)
				.getJSONArray("data");
		// The new shipment address is the third one stored.
		assertEquals(addresses.getJSONObject(2).getString("address_id"), next.getStringExtra("ShipmentAddressID"));

		Activity pay = Robolectric.buildActivity(PaymentMethodSelect.class, next).setup().visible().get();
		ListView review = (ListView) pay.findViewById(R.id.lstOrderReview);
		assertTrue(textOf(review.getAdapter().getView(1, null, review)).contains("Blue Printed Cotton Saree"));
		// SAVE10 is 10% of 4,949, shown as 495, and the second country charges 2,700 for the 1.5
		// kg, which gives a total of Rs7,154.00.
		assertTrue(textOf(pay.getWindow().getDecorView()).contains("Sub Total : Rs4,949.00\nShipping Charge : Rs2,700.00\n"
				+ "Discount (SAVE10) : - Rs495.00\nTotal : Rs7,154.00\n"));
		pay.findViewById(R.id.btnConfirmOrder).performClick();
		next = nextStarted(pay);
		Activity success = Robolectric.buildActivity(ActivitySuccess.class, next).setup().visible().get();
		assertEquals("Order No: #1001", ((TextView) success.findViewById(R.id.lblOrderNo)).getText().toString());

		JSONObject order = shopApi.makeHttpRequest(shop.url() + "api/getOrderHistory?&customer_id=1", "GET", null)
				.getJSONArray("orders").getJSONObject(0);
		assertEquals(1001, order.getInt("order_id"));
		assertEquals(7154, order.getInt("total"));
		JSONObject detail = shopApi.makeHttpRequest(shop.url() + "api/GetOrderDetail?customer_id=1&order_id=1001", "GET", null);
		JSONArray lines = detail.getJSONArray("products");
		assertEquals(2, lines.length());
		assertEquals(113, lines.getJSONObject(1).getInt("product_id"));
		// The discount is stored as a negative order-total line.
		assertEquals(-495, detail.getJSONArray("totals").getJSONObject(2).getInt("value"));
		JSONObject info = detail.getJSONObject("orders");
		assertEquals("Pune Maharashtra, Edinburgh Scotland", info.getString("payment_city") + " " + info.getString("payment_zone")
				+ ", " + info.getString("shipping_city") + " " + info.getString("shipping_zone"));
		// Placing the order empties the member's cart at the shop.
		assertFalse(shopApi.makeHttpRequest(shop.url() + "api/getcartproduct?customer_id=1", "GET", null).has("products"));
	}

	// the shipment step: a charge that fails after a country change, or a new address that fails,
	// is shown, and no earlier charge or empty address goes on to payment
	@Test
	public void shipmentFailures() throws Exception {
		loginMember();
		JSONArray countries = new JSONParser().makeHttpRequest(shop.url() + "api/getCountries?", "GET", null).getJSONArray("data");
		// These extras give the shipment step what the billing step would pass: the shop's
		// countries, a billing address, and one 0.6 kg item at 950.
		Intent in = new Intent().putExtra("CountryArray", countries.toString()).putExtra("BillingAddressID", "1")
				.putExtra("SubTotal", "Rs950.00").putExtra("TotalWeight", "0.6").putExtra("TotalQty", "1");
		Activity shipment = Robolectric.buildActivity(ActivityShipmentAddress.class, in).setup().visible().get();
		waitFor(() -> ((Spinner) shipment.findViewById(R.id.spnAddress)).getAdapter() != null);
		Spinner zone = (Spinner) shipment.findViewById(R.id.spnState);
		shipment.findViewById(R.id.NewAddress).performClick();
		// Choosing a new address loads the states of the first country, four of them. Waiting for
		// the dialog to close lets that load finish before the next country change.
		waitFor(() -> zone.getAdapter() != null && zone.getAdapter().getCount() == 4 && !ShadowDialog.getLatestDialog().isShowing());
		shop.failing.add("getShipmentCharge");
		newAddress(shipment, 1, 2, "Edinburgh");
		// The charge request fails after the country change, yet the step still moves on, with no
		// "ShippingCharge" extra rather than an earlier charge.
		assertNull(nextStarted(shipment).getStringExtra("ShippingCharge"));
		assertEquals("Sorry, server is not responding", toastText());
		shop.failing.add("PostNewAddress");
		// The count is taken first because the next toast has the same text as the last one.
		int toasts = ShadowToast.shownToastCount();
		shipment.findViewById(R.id.btnContinue).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("Sorry, server is not responding", toastText());
		shipment.findViewById(R.id.ExistAddress).performClick();
		shipment.findViewById(R.id.btnContinue).performClick();
		// With a saved address chosen, Continue starts no further activity.
		assertNull(shadowOf(shipment).getNextStartedActivity());
	}

	// fills a checkout step's new-address form (a country, its second state) and continues
	private static void newAddress(Activity step, int country, int states, String city) {
		step.findViewById(R.id.NewAddress).performClick();
		((Spinner) step.findViewById(R.id.spnCountry)).setSelection(country);
		Spinner zone = (Spinner) step.findViewById(R.id.spnState);
		// States are loaded per country from the shop, so the expected count shows that the list
		// belongs to the chosen country.
		waitFor(() -> zone.getAdapter() != null && zone.getAdapter().getCount() == states);
		zone.setSelection(1);
		int[] ids = { R.id.txtFirstName, R.id.txtlastName, R.id.txtAddress1, R.id.txtAddress2, R.id.txtMobile, R.id.txtCity,
				R.id.txtPostCode };
		String[] values = { "Asha", "Patel", "4 Lake View", "Flat 2", "9800000002", city, "411001" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) step.findViewById(ids[i])).setText(values[i]);
		}
		// A condition that is true at once still idles the main looper once, letting posted work
		// run before Continue.
		waitFor(() -> true);
		step.findViewById(R.id.btnContinue).performClick();
	}
}
