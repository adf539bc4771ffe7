/*
 * Tests of LandingActivity, the launcher, against the shop fixture. It restores a stored login,
 * reads the member's cart and wishlist counts into static SystemSetting fields, and starts
 * MainActivity with the shop's category list. The tests check those statics and the started
 * intent, the quit path through home's back dialog, a stored member the shop refuses, and a shop
 * that cannot be reached at all.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import common.JSONParser;
import common.SystemSetting;
import dbLayer.DatabaseHalper;
import dbLayer.Login;

public class LaunchTest extends AppTestBase {

	// the launcher restores the member with the shop's cart and wishlist counts and opens home with the
	// shop's data; the quit dialog closes it
	@Test
	public void startOpensHomeAndQuitCloses() {
		loginMember();
		// Clearing loginDetail makes the launcher restore the member from the stored login itself
		// rather than reuse the one loginMember set.
		SystemSetting.loginDetail = null;
		// The items are added straight through the shop's API: one cart line of quantity 2 and two
		// wishlist products.
		new JSONParser().makeHttpRequest(shop.url() + "api/AddToCart?customer_id=1&product_id=101&qty=2", "GET", null);
		new JSONParser().makeHttpRequest(shop.url() + "api/AddToWishList?customer_id=1&product_id=110", "GET", null);
		new JSONParser().makeHttpRequest(shop.url() + "api/AddToWishList?customer_id=1&product_id=113", "GET", null);
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		Intent home = nextStarted(landing);
		assertEquals("1", SystemSetting.loginDetail.getCustomerId());
		// The cart count counts lines, not units: product 101 with quantity 2 gives 1, and the two
		// wishlist products give 2.
		assertEquals("1 2", SystemSetting.intCartCount + " " + SystemSetting.intWishListCount);
		assertEquals(Arrays.asList("Sarees", "Salwar Suits"), home.getStringArrayListExtra("CategoryList"));
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
		waitFor(() -> textOf(main.findViewById(R.id.container)).contains("Green Printed Straight Suit"));
		// A second known product shows that the home content comes from the shop.
		assertTrue(textOf(main.findViewById(R.id.container)).contains("Yellow Art Silk Saree"));

		main.onBackPressed();
		// Back on home shows the quit dialog, and its positive button is clicked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent quit = nextStarted(main);
		// The quit intent restarts the launcher, which finishes at once.
		assertTrue(Robolectric.buildActivity(LandingActivity.class, quit).setup().get().isFinishing());
	}

	// a kept member whom the shop refuses: counts 0, home still opens
	@Test
	public void refusedMemberStillOpensHome() {
		// A login for customer 99 is stored locally, and the shop refuses it.
		new DatabaseHalper(RuntimeEnvironment.getApplication())
				.InsertLogin(new Login("gone@shop.example", "gone123", "Gone", "Away", "99", "true"));
		Intent home = nextStarted(Robolectric.buildActivity(LandingActivity.class).setup().get());
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// A refused member still reaches home, with both counts at 0.
		assertEquals("0 0", SystemSetting.intCartCount + " " + SystemSetting.intWishListCount);
	}

	// a shop that can't be reached: the launcher says so and stays
	@Test
	public void unreachableShopIsReported() throws Exception {
		// Binding port 0 gets a free port, and closing it at once leaves a port nothing listens
		// on, so connections to BaseUrl are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			SystemSetting.BaseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		final LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		waitFor(() -> textOf(landing.findViewById(R.id.lblLandingStatus)).contains("server is not responding"));
		// The launcher starts no activity and stays open showing its status text.
		assertNull(shadowOf(landing).getNextStartedActivity());
		assertFalse(landing.isFinishing());
	}
}
