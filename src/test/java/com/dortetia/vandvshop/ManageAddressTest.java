/*
 * Tests of the ManageAddress screen for a logged-in member against the shop fixture. The address
 * list, the add and edit dialog held in screen.dialog, and the country and state spinners are
 * checked both in the views and through shopAddresses, which reads customer 1's addresses straight
 * from the shop. Other cases check validation errors, and requests that fail through shop.failing.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import common.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ManageAddressTest extends AppTestBase {

	/**
	 * The addresses sit in the answer's "data" array, in the order the shop holds them.
	 */
	JSONArray shopAddresses() throws Exception {
		return new JSONParser().makeHttpRequest(shop.url() + "api/getAddressofCustomer?customer_id=1", "GET",
				new ArrayList<>()).getJSONArray("data");
	}

	// lists the saved address, adds one through the dialog (country -> states), deletes both
	@Test
	public void listAddDelete() throws Exception {
		loginMember();
		ManageAddress screen = Robolectric.buildActivity(ManageAddress.class).setup().visible().get();
		final ListView list = (ListView) screen.findViewById(R.id.lstManageAddress);
		// The member starts with exactly one saved address.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("Asha Patel\n12 MG Road\nNavrangpura\nAhmedabad 380009\nGujarat, India\nEdit\nDelete\n", textOf(list));
		screen.findViewById(R.id.btnAddAddress).performClick();
		final Dialog dialog = screen.dialog;
		final Spinner country = (Spinner) dialog.findViewById(R.id.spnCountry), state = (Spinner) dialog.findViewById(R.id.spnState);
		// The dialog opens with the first country selected and its four states loaded.
		waitFor(() -> country.getSelectedItemPosition() == 0 && state.getCount() == 4);
		country.setSelection(1);
		// Picking country 1 reloads the states, which drop to two, and sets strCountryId to 222.
		waitFor(() -> state.getCount() == 2 && "222".equals(screen.strCountryId));
		state.setSelection(1);
		waitFor(() -> "3514".equals(screen.strStateID));
		int[] ids = { R.id.txtFirstName, R.id.txtlastName, R.id.txtAddress1, R.id.txtAddress2, R.id.txtMobile, R.id.txtCity,
				R.id.txtPostCode };
		// The values include an ampersand and spaces, so the check below also covers how they are
		// sent.
		String[] values = { "Ravi", "Shah", "4 Rose Lane", "Leith & Co", "7700900123", "Edinburgh", "EH6 4AB" };
		for (int i = 0; i < ids.length; i++)
			((EditText) dialog.findViewById(ids[i])).setText(values[i]);
		dialog.findViewById(R.id.btnSend).performClick();
		// the saved address closes the dialog and shows in the list
		waitFor(() -> !dialog.isShowing() && textOf(list).contains("Ravi"));
		// The new address is second in the shop's list, after the existing one.
		JSONObject added = shopAddresses().getJSONObject(1);
		String held = "";
		for (String k : "firstname lastname address_1 address_2 mobile city postcode zone_name country_name".split(" "))
			held += added.getString(k) + "|";
		assertEquals(String.join("|", values) + "|Scotland|United Kingdom|", held);
		// Row 0 is the original address, which is deleted first.
		list.getChildAt(0).findViewById(R.id.btnDeleteAddress).performClick();
		waitFor(() -> !textOf(list).contains("Asha"));
		assertEquals("Ravi Shah\n4 Rose Lane\nLeith & Co\nEdinburgh EH6 4AB\nScotland, United Kingdom\nEdit\nDelete\n", textOf(list));
		// deleting the last address empties the list
		list.getChildAt(0).findViewById(R.id.btnDeleteAddress).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		// The shop holds no addresses for the customer afterwards.
		assertEquals(0, shopAddresses().length());
	}

	// failed list and country requests leave the screen open; a failed save shows an error and keeps the dialog
	@Test
	public void failedRequests() {
		loginMember();
		shop.failing.add("getAddressofCustomer");
		shop.failing.add("getCountries");
		shop.failing.add("PostNewAddress");
		ManageAddress screen = Robolectric.buildActivity(ManageAddress.class).setup().visible().get();
		// The loading dialog closes even though the list request failed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		screen.findViewById(R.id.btnAddAddress).performClick();
		final Dialog dialog = screen.dialog;
		final Spinner country = (Spinner) dialog.findViewById(R.id.spnCountry);
		// The country spinner gets an adapter even when its request fails.
		waitFor(() -> country.getAdapter() != null);
		int[] ids = { R.id.txtFirstName, R.id.txtlastName, R.id.txtAddress1, R.id.txtAddress2, R.id.txtMobile, R.id.txtCity,
				R.id.txtPostCode };
		for (int id : ids)
			((EditText) dialog.findViewById(id)).setText("7700900123");
		dialog.findViewById(R.id.btnSend).performClick();
		// The most recent dialog closing marks the end of the save request.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Sorry, server is not responding", toastText());
		// The address dialog stays open after the error.
		assertTrue(dialog.isShowing());
	}

	// the row's Edit button opens the dialog; empty fields and a short mobile number are refused
	@Test
	public void editDialogValidation() {
		loginMember();
		ManageAddress screen = Robolectric.buildActivity(ManageAddress.class).setup().visible().get();
		final ListView list = (ListView) screen.findViewById(R.id.lstManageAddress);
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.btnEditAddress).performClick();
		Dialog dialog = screen.dialog;
		assertTrue(dialog.isShowing());
		assertEquals("EDIT ADDRESS", shadowOf(dialog).getTitle());
		int[] ids = { R.id.txtFirstName, R.id.txtlastName, R.id.txtAddress1, R.id.txtAddress2, R.id.txtMobile, R.id.txtCity,
				R.id.txtPostCode };
		// Sending with every field empty sets all seven errors in one pass.
		dialog.findViewById(R.id.btnSend).performClick();
		String errors = "";
		for (int id : ids) {
			EditText field = (EditText) dialog.findViewById(id);
			errors += field.getError() + "|";
			field.setText(id == R.id.txtMobile ? "98765" : "x");
			// Each error is cleared after it is read, so the second pass shows only errors from
			// the new values.
			field.setError(null);
		}
		assertEquals("Enter First Name|Enter last Name|Enter Address1|Enter Address2|Enter Moblie Number|Enter City Name|"
				+ "Enter PostCode|", errors);
		// Mobile is now "98765", five digits, and the other fields hold "x".
		dialog.findViewById(R.id.btnSend).performClick();
		errors = "";
		for (int id : ids)
			errors += ((EditText) dialog.findViewById(id)).getError() + "|";
		// Only the five-digit mobile is refused; single-letter entries pass.
		assertEquals("null|null|null|null|Enter Valid Moblie Number|null|null|", errors);
		// No new dialog was shown, so nothing was sent.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}
}
