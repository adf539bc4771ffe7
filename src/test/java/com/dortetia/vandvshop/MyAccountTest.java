/*
 * Tests MyAccount for a logged-in member. Launcher and home run first so the local database holds
 * the two currencies. The test then checks the name and e-mail labels, and picking US Dollar sets
 * SystemSetting.strDefaultCurrencyCode, which the detail screen uses for product 101's prices. The
 * three list items open address, password and order history screens.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import common.SystemSetting;

import dbLayer.DatabaseHalper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyAccountTest extends AppTestBase {

	// name and e-mail; the currency picked (filled by the home screen) prices a product; the three buttons
	@Test
	public void accountCurrencyAndButtons() {
		loginMember();
		Intent home = nextStarted(Robolectric.buildActivity(LandingActivity.class).setup().get());
		// Home is built only so that it stores the shop's currencies locally; the wait below
		// covers its asynchronous load.
		Robolectric.buildActivity(MainActivity.class, home).setup();
		waitFor(() -> new DatabaseHalper(RuntimeEnvironment.getApplication()).getAllCurrency().size() == 2);
		MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().visible().get();
		assertEquals("Asha Patel", account.lblName.getText().toString());
		assertEquals("asha@shop.example", account.lblEmailID.getText().toString());
		final Spinner currency = account.spnCurrency;
		// Before any choice is made, the spinner shows Indian Rupee.
		assertEquals("Indian Rupee\n", textOf(currency));
		currency.setSelection(1);
		// Selecting item 1 sets the default code to USD.
		waitFor(() -> "USD".equals(SystemSetting.strDefaultCurrencyCode));
		Intent intent = new Intent().putExtra("ProductID", "101").putExtra("CategoryID", "26").putExtra("ImagePath", "");
		final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		waitFor(() -> detail.lblPrice.getText().length() > 0);
		// Product 101's two prices are now shown in dollars.
		assertEquals("$47.99 $54.00", detail.lblPrice.getText() + " " + detail.lblPriceNew.getText());
		// A fresh MyAccount shows US Dollar, so the choice outlasts the screen.
		account = Robolectric.buildActivity(MyAccount.class).setup().visible().get();
		assertEquals("US Dollar\n", textOf(account.spnCurrency));
		ListView buttons = account.lstMyAccount;
		Class<?>[] opens = { ManageAddress.class, ChangePassword.class, OrderHistory.class };
		for (int i = 0; i < 3; i++) {
			// Clicking items 0 to 2 opens, in order, the address, password and order history
			// screens.
			buttons.performItemClick(buttons.getChildAt(i), i, i);
			assertEquals(opens[i].getName(), nextStarted(account).getComponent().getClassName());
		}
		// Tapping the list items leaves the chosen currency unchanged.
		assertEquals("USD", SystemSetting.strDefaultCurrencyCode);
	}
}
