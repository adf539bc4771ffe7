/*
 * Tests of LoginActivity's login and registration forms against the shop fixture. Field validation
 * is checked first, showing errors before any request is sent. Successful paths are then confirmed
 * both through SystemSetting statics and by asking the shop directly through ask. Holding the
 * shop's monitor shows that taps do not wait for the reply, and shop.urlQueries shows that no
 * password appears in a query string. Failures come from the shop's own messages or from
 * shop.failing.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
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
import dbLayer.Wishlist;

public class LoginTest extends AppTestBase {

	// A guest logs in: the member is stored, the local cart and wishlist move to the shop.
	@Test
	public void loginMovesGuestCartAndWishlistToShop() throws Exception {
		DatabaseHalper db = new DatabaseHalper(RuntimeEnvironment.getApplication());
		// A guest cart line of quantity 2 and a guest wishlist item are stored locally before the
		// login.
		db.InsertCart(new Cart("Royal Blue Silk Saree", "103", 2, "5200", "catalog/product/103.png", 0.9f));
		db.InsertWishlistItem(new Wishlist("Pink Soft Silk Saree", "110", "2200", "catalog/product/110.png", 0.7f));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.txtUseName)).setText("asha@shop.example");
		((TextView) login.findViewById(R.id.txtPassword)).setText("asha123");
		// the login asks the shop off the UI thread: the held shop does not block the tap
		synchronized (shop) {
			login.findViewById(R.id.btnLogin).performClick();
			// The progress dialog is already showing while the shop is held, so the tap returned
			// before any reply.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
		waitFor(login::isFinishing);
		assertEquals("Login successfull", toastText());
		// The password never appears in any query string the shop received.
		assertFalse(shop.urlQueries.toString().contains("asha123"));
		assertTrue(db.IsLogin());
		assertEquals("1", SystemSetting.loginDetail.getCustomerId());
		// After the move the shop holds one cart line and one wishlist item, and both local tables
		// are empty.
		assertEquals("1 1", SystemSetting.intCartCount + " " + SystemSetting.intWishListCount);
		assertEquals(0, db.getCartCount() + db.getWishListItemCount());
		JSONObject line = ask("getcartproduct?customer_id=1").getJSONArray("products").getJSONObject(0);
		// The quantity of 2 survives the move to the shop.
		assertEquals("103 x 2", line.get("product_id") + " x " + line.get("quantity"));
		assertEquals(110, ask("getWishList?customer_id=1").getJSONArray("products").getJSONObject(0).getInt("product_id"));
	}

	// Empty fields stop the login before the shop; a wrong password shows the shop's error.
	@Test
	public void loginRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TextView user = login.findViewById(R.id.txtUseName), password = login.findViewById(R.id.txtPassword);
		// With both fields empty, both errors are set by a single tap.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("Enter User Name", user.getError().toString());
		assertEquals("Enter Password", password.getError().toString());
		user.setText("asha@shop.example");
		login.findViewById(R.id.btnLogin).performClick();
		// With only the user name filled, the login still stops before the shop, so no toast
		// appears.
		assertNull(toastText());
		password.setText("asha12");
		login.findViewById(R.id.btnLogin).performClick();
		// A wrong password does reach the shop, which answers with its error as a toast; nothing
		// is stored and the screen stays open.
		waitFor(() -> toastText() != null);
		assertEquals("Warning: No match for E-Mail Address and/or Password.", toastText());
		assertFalse(new DatabaseHalper(login).IsLogin());
		assertFalse(login.isFinishing());
	}

	// A new customer registers, and then logs in with the new account; the shop holds the password as typed.
	@Test
	public void registerThenLogin() {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Register switches the screen to the registration form.
		login.findViewById(R.id.btnRegister).performClick();
		((TextView) login.findViewById(R.id.txtRegisterEmail)).setText("ravi@shop.example");
		((TextView) login.findViewById(R.id.txtFirstName)).setText("Ravi");
		((TextView) login.findViewById(R.id.txtLastName)).setText("Shah");
		((TextView) login.findViewById(R.id.txtRegisterPassword)).setText("sea+sky26");
		// The login layout coming back into view marks the end of the registration.
		login.findViewById(R.id.btnConfirm).performClick();
		waitFor(() -> login.findViewById(R.id.LoginLayout).getVisibility() == View.VISIBLE);
		assertFalse(shop.urlQueries.toString().contains("sky26"));
		// The plus is sent as %2B so the shop reads it literally; unencoded, it would decode to a
		// space and the password would not match.
		assertTrue(ask("Login?email=ravi@shop.example&password=sea%2Bsky26").has("customer_info"));
		((TextView) login.findViewById(R.id.txtUseName)).setText("ravi@shop.example");
		((TextView) login.findViewById(R.id.txtPassword)).setText("sea+sky26");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(login::isFinishing);
		// The new account becomes customer 2.
		assertEquals("2 Ravi", SystemSetting.loginDetail.getCustomerId() + " " + SystemSetting.loginDetail.getFirstName());
	}

	// Empty fields and an unticked box stop the registration; a known e-mail shows the shop's error.
	@Test
	public void registrationRefused() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnRegister).performClick();
		TextView email = login.findViewById(R.id.txtRegisterEmail), first = login.findViewById(R.id.txtFirstName),
				last = login.findViewById(R.id.txtLastName), password = login.findViewById(R.id.txtRegisterPassword);
		CheckBox updates = login.findViewById(R.id.IsReceiveUpdate);
		// One tap on an empty form sets all four field errors.
		login.findViewById(R.id.btnConfirm).performClick();
		assertEquals("Enter Email address Enter first name Enter last name Enter password",
				email.getError() + " " + first.getError() + " " + last.getError() + " " + password.getError());
		email.setText("ravi@shop.example");
		first.setText("Ravi");
		last.setText("Shah");
		password.setText("ravi1234");
		// With every field filled but the box unticked, the registration is still refused.
		updates.setChecked(false);
		login.findViewById(R.id.btnConfirm).performClick();
		assertEquals("Please select check box.", updates.getError().toString());
		final long until = System.currentTimeMillis() + 2000;
		// A two-second wait gives any request sent by mistake time to land before the check that
		// no account was made.
		waitFor(() -> System.currentTimeMillis() > until);
		assertTrue(ask("Login?email=ravi@shop.example&password=ravi1234").has("error"));
		updates.setChecked(true);
		// Switching to a known e-mail lets the request reach the shop, which refuses it and leaves
		// the form showing.
		email.setText("asha@shop.example");
		login.findViewById(R.id.btnConfirm).performClick();
		waitFor(() -> toastText() != null);
		assertEquals("Warning: E-Mail Address is already registered!", toastText());
		assertEquals(View.VISIBLE, login.findViewById(R.id.RegisterLayout).getVisibility());
		// no answer from the shop shows a message
		shop.failing.add("Registration");
		// "Registration" is put in shop.failing before this tap, so the shop gives no usable
		// answer and the screen shows its own message.
		login.findViewById(R.id.btnConfirm).performClick();
		waitFor(() -> "Server is not responding.".equals(toastText()));
	}

	/**
	 * Sends a GET to the named shop API call and returns the parsed JSON answer.
	 */
	private JSONObject ask(String call) {
		return new JSONParser().makeHttpRequest(shop.url() + "api/" + call, "GET", null);
	}
}
