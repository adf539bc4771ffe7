/*
 * Drives the cart screen through Robolectric against the shop server that AppTestBase starts, with
 * its rupee currency defaults. Guest carts are seeded through DatabaseHalper and member carts
 * through the shop's AddToCart API. The shown totals arrive from other threads, so the tests wait
 * on them before checking quantities, shipping, coupons and checkout. Each expected total is the
 * sub total plus the shop's shipping charge minus any discount, shown with thousands separators
 * and two decimals.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import common.JSONParser;
import common.SystemSetting;
import dbLayer.Cart;
import dbLayer.DatabaseHalper;

public class CartTest extends AppTestBase {

	// guest: rows from the db, quantity change, shipping for the chosen country, delete
	@Test
	public void guestCart() {
		DatabaseHalper db = new DatabaseHalper(RuntimeEnvironment.getApplication());
		db.InsertCart(new Cart("Red Banarasi Silk Saree", "101", 1, "3999", shop.url() + "image/catalog/product/101.png", 0.9f));
		db.InsertCart(new Cart("Blue Printed Cotton Saree", "113", 1, "950", shop.url() + "image/catalog/product/113.png", 0.6f));
		CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().visible().get();
		ListView list = (ListView) cart.findViewById(R.id.lstCartList);
		TextView sub = (TextView) cart.findViewById(R.id.lblSubTotal), ship = (TextView) cart.findViewById(R.id.lblShipingCharge),
				total = (TextView) cart.findViewById(R.id.lblTotalAmt);
		// The sub total is 3,999 + 950 = 4,949, and the default country's 200 shipping makes
		// Rs5,149.00.
		waitFor(() -> total.getText().toString().equals("Rs5,149.00"));
		assertTrue(textOf(list).contains("Blue Printed Cotton Saree"));
		((Spinner) list.getChildAt(1).findViewById(R.id.spnQty)).setSelection(2);
		// Selection 2 is quantity 3, so 3,999 + 3 x 950 = 6,849, plus the same 200 shipping gives
		// 7,049. The new quantity is also written back to the database row.
		waitFor(() -> total.getText().toString().equals("Rs7,049.00"));
		assertEquals("Rs6,849.00", sub.getText().toString());
		assertEquals(3, db.getAllCart().get(1).getQty());
		((Spinner) cart.findViewById(R.id.spnCountry)).setSelection(1);
		// 0.9 kg + 3 x 0.6 kg: 3 kg to the United Kingdom
		waitFor(() -> ship.getText().toString().equals("Rs3,350.00"));
		// 6,849 + 3,350 = 10,199.
		assertEquals("Rs10,199.00", total.getText().toString());
		list.getChildAt(0).findViewById(R.id.btnDeleteCart).performClick();
		// Deleting the first row leaves 3 x 950 = 2,850 and a single database row.
		waitFor(() -> sub.getText().toString().equals("Rs2,850.00"));
		assertFalse(textOf(list).contains("Red Banarasi"));
		assertEquals(1, db.getCartCount());
	}

	// member: rows from the shop, quantity change recounts the totals, delete at the shop; checkout
	// after a rejected coupon hands the payment step none
	@Test
	public void memberCart() throws Exception {
		loginMember();
		// The member's cart is filled at the shop itself, so the screen must fetch it rather than
		// read the local database.
		new JSONParser().makeHttpRequest(shop.url() + "api/AddToCart?customer_id=1&product_id=101&qty=1", "GET", null);
		new JSONParser().makeHttpRequest(shop.url() + "api/AddToCart?customer_id=1&product_id=113&qty=2", "GET", null);
		CartListActivity cart = openHeld();
		ListView list = (ListView) cart.findViewById(R.id.lstCartList);
		TextView total = (TextView) cart.findViewById(R.id.lblTotalAmt);
		// 3,999 + 2 x 950 = 5,899, plus 250 shipping.
		waitFor(() -> total.getText().toString().equals("Rs6,149.00"));
		assertTrue(textOf(list).contains("Red Banarasi Silk Saree"));
		((Spinner) list.getChildAt(1).findViewById(R.id.spnQty)).setSelection(0);
		// Selection 0 is quantity 1, so 4,949 + 250 = 5,199, and the weight becomes 0.9 + 0.6 =
		// 1.5.
		waitFor(() -> total.getText().toString().equals("Rs5,199.00"));
		assertEquals("1.5", cart.strTotalWeight);
		list.getChildAt(0).findViewById(R.id.btnDeleteCart).performClick();
		// After the delete the list is reloaded from the shop, so a single adapter row shows that
		// the shop has answered.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertFalse(textOf(list).contains("Red Banarasi"));
		// the shop still holds 2 of it: 1.2 kg
		waitFor(() -> total.getText().toString().equals("Rs2,100.00"));
		// The shop is asked directly to confirm that the delete reached it.
		JSONObject left = new JSONParser().makeHttpRequest(shop.url() + "api/getcartproduct?customer_id=1", "GET", null);
		assertEquals(113, left.getJSONArray("products").getJSONObject(0).getInt("product_id"));
		assertEquals(1, left.getInt("count"));
		TextView code = (TextView) cart.findViewById(R.id.txtCouponCode);
		code.setText("FLAT500");
		cart.findViewById(R.id.btnCheckCoupon).performClick();
		View line = cart.findViewById(R.id.CouponDiscountLayout);
		// FLAT500 is accepted first, so the rejected code that follows has a shown discount to
		// clear.
		waitFor(() -> line.getVisibility() == View.VISIBLE);
		code.setText("NOPE");
		cart.findViewById(R.id.btnCheckCoupon).performClick();
		waitFor(() -> line.getVisibility() == View.GONE);
		// After the rejection, the "strCouponCode" entry of the "spCoupon" preferences must be
		// empty at checkout, so no earlier coupon is carried forward.
		cart.findViewById(R.id.btnProceedtoCheckOut).performClick();
		nextStarted(cart);
		assertEquals("", cart.getSharedPreferences("spCoupon", 0).getString("strCouponCode", ""));
	}

	// coupons: empty and invalid codes give an error toast; P and F codes a discount line and total,
	// which a new shipping charge keeps
	@Test
	public void coupons() {
		new DatabaseHalper(RuntimeEnvironment.getApplication()).InsertCart(new Cart("Red Banarasi Silk Saree", "101", 1,
				"3999", shop.url() + "image/catalog/product/101.png", 0.9f));
		CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().visible().get();
		TextView total = (TextView) cart.findViewById(R.id.lblTotalAmt), code = (TextView) cart.findViewById(R.id.txtCouponCode);
		View apply = cart.findViewById(R.id.btnCheckCoupon), line = cart.findViewById(R.id.CouponDiscountLayout);
		// One saree at 3,999 plus 150 shipping.
		waitFor(() -> total.getText().toString().equals("Rs4,149.00"));
		// An empty code is refused at once with a toast.
		apply.performClick();
		assertEquals("Enter coupon code", toastText());
		code.setText("SAVE10");
		// Holding the shop blocks its answer, so the load dialog can be seen showing while the
		// discount line is still hidden. The lock is released before the test waits for the reply.
		synchronized (shop) {
			apply.performClick();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(View.GONE, line.getVisibility());
		}
		// SAVE10 is 10% of 3,999, which shows as Rs400.00, and the total then reads Rs3,749.00.
		waitFor(() -> textOf(line).equals("Discount (SAVE10) :\n- Rs400.00\n"));
		assertEquals("Rs3,749.00", total.getText().toString());
		// The lower-case code comes back upper-case in the discount line, and a flat 500 replaces
		// the earlier 10%: 4,149 - 500 = 3,649.
		code.setText("flat500");
		apply.performClick();
		waitFor(() -> textOf(line).equals("Discount (FLAT500) :\n- Rs500.00\n"));
		assertEquals("Rs3,649.00", total.getText().toString());
		((Spinner) cart.findViewById(R.id.spnCountry)).setSelection(1);
		// The discount stays after the country change, and 3,999 + charge - 500 = 5,549 puts the
		// new charge at 2,050.
		waitFor(() -> total.getText().toString().equals("Rs5,549.00"));
		code.setText("NOPE");
		apply.performClick();
		waitFor(() -> line.getVisibility() == View.GONE);
		assertTrue(toastText().startsWith("Coupon is either invalid"));
		assertEquals(View.GONE, line.getVisibility());
		// Once the rejected code removes the discount, the total goes back to 3,999 + 2,050 =
		// 6,049.
		assertEquals("Rs6,049.00", total.getText().toString());
	}

	// checkout: an empty cart shows a toast, a guest goes to LoginActivity (a member: CheckoutTest)
	@Test
	public void checkoutBranches() {
		// With nothing in the cart, the click stops at a toast and starts no activity.
		CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().visible().get();
		cart.findViewById(R.id.btnProceedtoCheckOut).performClick();
		assertEquals("Cart is empty! Please add few products to cart.", toastText());
		assertNull(shadowOf(cart).getNextStartedActivity());
		new DatabaseHalper(RuntimeEnvironment.getApplication()).InsertCart(new Cart("Red Banarasi Silk Saree", "101", 1,
				"3999", shop.url() + "image/catalog/product/101.png", 0.9f));
		// A second screen is built after the row is inserted, because the first one has already
		// loaded an empty cart.
		CartListActivity guest = Robolectric.buildActivity(CartListActivity.class).setup().visible().get();
		waitFor(() -> ((TextView) guest.findViewById(R.id.lblTotalAmt)).getText().toString().equals("Rs4,149.00"));
		guest.findViewById(R.id.btnProceedtoCheckOut).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
	}

	// a guest's row of 12 shows and counts 10, the most its spinner offers
	@Test
	public void quantityAboveTen() {
		new DatabaseHalper(RuntimeEnvironment.getApplication()).InsertCart(new Cart("Blue Printed Cotton Saree", "113", 12,
				"950", shop.url() + "image/catalog/product/113.png", 0.6f));
		CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().visible().get();
		ListView list = (ListView) cart.findViewById(R.id.lstCartList);
		// The spinner offers at most 10, so the stored 12 shows as 10 and the sub total counts 10
		// x 950 = 9,500.
		assertEquals("10", ((Spinner) list.getChildAt(0).findViewById(R.id.spnQty)).getSelectedItem());
		assertEquals("Rs9,500.00", ((TextView) cart.findViewById(R.id.lblSubTotal)).getText().toString());
	}

	// another currency: each amount is converted once, a coupon's too
	@Test
	public void otherCurrency() {
		// At rate 0.012, 3,999 becomes 47.988 and the 150 shipping becomes 1.80, so the total
		// reads $49.79.
		SystemSetting.strDefaultCurerncyRate = "0.012";
		SystemSetting.strDefaultCurrencyLeftSymbol = "$";
		new DatabaseHalper(RuntimeEnvironment.getApplication()).InsertCart(new Cart("Red Banarasi Silk Saree", "101", 1,
				"3999", shop.url() + "image/catalog/product/101.png", 0.9f));
		CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().visible().get();
		TextView total = (TextView) cart.findViewById(R.id.lblTotalAmt);
		View line = cart.findViewById(R.id.CouponDiscountLayout);
		waitFor(() -> total.getText().toString().equals("$49.79"));
		((TextView) cart.findViewById(R.id.txtCouponCode)).setText("SAVE10");
		cart.findViewById(R.id.btnCheckCoupon).performClick();
		waitFor(() -> line.getVisibility() == View.VISIBLE);
		// 10% of 47.988 is 4.7988, shown as $4.80, and 49.788 - 4.7988 rounds to $44.99. The
		// discount is therefore taken from the converted amount and not converted a second time.
		assertEquals("Discount (SAVE10) :\n- $4.80\n", textOf(line));
		assertEquals("$44.99", total.getText().toString());
	}

	// the shop gives no countries: the cart still shows, with none to choose
	@Test
	public void countriesFail() {
		// Adding "getCountries" to the shop's failing set makes that call fail.
		shop.failing.add("getCountries");
		new DatabaseHalper(RuntimeEnvironment.getApplication()).InsertCart(new Cart("Red Banarasi Silk Saree", "101", 1,
				"3999", shop.url() + "image/catalog/product/101.png", 0.9f));
		CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().visible().get();
		// The closed dialog shows that the screen finished loading despite the failure.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((Spinner) cart.findViewById(R.id.spnCountry)).getCount());
		assertEquals("Rs3,999.00", ((TextView) cart.findViewById(R.id.lblSubTotal)).getText().toString());
	}

	// a member's cart opens with the shop held: the screen does not wait for the shop's answer
	private CartListActivity openHeld() {
		// While this thread holds the shop, the cart request cannot be answered, so an empty list
		// here shows that setup returned without waiting for it. Returning drops the lock and lets
		// the answer through.
		synchronized (shop) {
			CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().visible().get();
			assertEquals(0, ((ListView) cart.findViewById(R.id.lstCartList)).getCount());
			return cart;
		}
	}
}
