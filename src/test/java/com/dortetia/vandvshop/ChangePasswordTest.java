/*
 * Checks the change-password screen for a logged-in member. Empty fields and mismatches are caught
 * on the screen, and the shop's own refusal is shown as a toast. Each test then confirms the
 * outcome by logging in at the shop directly with the password that should now work.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import common.JSONParser;

public class ChangePasswordTest extends AppTestBase {

	// A member changes the password; the shop then takes the new one.
	@Test
	public void changePassword() {
		loginMember();
		ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
		TextView oldPassword = screen.findViewById(R.id.txtOldPassword);
		oldPassword.setText("asha123");
		((TextView) screen.findViewById(R.id.txtNewPassword)).setText("sari2024");
		((TextView) screen.findViewById(R.id.txtConfirmPassword)).setText("sari2024");
		screen.findViewById(R.id.btnConfirm).performClick();
		// The toast appears only after the shop answers on another thread, so the test waits for
		// it.
		waitFor(() -> toastText() != null);
		assertEquals("Password Changed successfully", toastText());
		// A successful change clears the old-password field.
		assertEquals("", oldPassword.getText().toString());
		// the passwords went in the POST body, not in the URL
		assertEquals("[&customer_id=1]", shop.urlQueries.toString());
		assertTrue(login("sari2024").has("customer_info"));
	}

	// Empty fields and a mismatch stop the change before the shop; a wrong old password shows the shop's error.
	@Test
	public void changeRefused() {
		loginMember();
		ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
		TextView oldPassword = screen.findViewById(R.id.txtOldPassword), newPassword = screen.findViewById(R.id.txtNewPassword),
				confirm = screen.findViewById(R.id.txtConfirmPassword);
		screen.findViewById(R.id.btnConfirm).performClick();
		// Each empty field gets its own error, and the three are joined with spaces so one
		// assertion checks them all.
		assertEquals("Enter Old Password Enter New Password Enter Confirm Password",
				oldPassword.getError() + " " + newPassword.getError() + " " + confirm.getError());
		oldPassword.setText("asha123");
		newPassword.setText("sari2024");
		confirm.setText("sari2025");
		screen.findViewById(R.id.btnConfirm).performClick();
		assertEquals("Password mismatch", confirm.getError().toString());
		oldPassword.setText("asha12");
		confirm.setText("sari2024");
		screen.findViewById(R.id.btnConfirm).performClick();
		waitFor(() -> toastText() != null);
		assertEquals("Warning: Your old password is wrong!", toastText());
		// After the refused change, the old password still logs in.
		assertTrue(login("asha123").has("customer_info"));
	}

	/**
	 * Logs in at the shop directly; a reply containing "customer_info" means the password was
	 * accepted.
	 */
	private JSONObject login(String password) {
		return new JSONParser().makeHttpRequest(shop.url() + "api/Login?email=asha@shop.example&password=" + password, "GET", null);
	}
}
