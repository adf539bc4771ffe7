/*
 * Checks the wishlist screen for a guest, whose rows come from the local database, and for a
 * member, whose rows come from the shop's API. In both cases rows are deleted one at a time
 * through each row's button until the empty label shows.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import common.JSONParser;
import dbLayer.DatabaseHalper;
import dbLayer.Wishlist;

public class WishListTest extends AppTestBase {

	// guest: rows from the db, delete, the empty label once the last row is gone
	@Test
	public void guestWishList() {
		DatabaseHalper db = new DatabaseHalper(RuntimeEnvironment.getApplication());
		db.InsertWishlistItem(new Wishlist("Red Banarasi Silk Saree", "101", "3999", shop.url() + "image/catalog/product/101.png", 0.9f));
		db.InsertWishlistItem(new Wishlist("Blue Printed Cotton Saree", "113", "950", shop.url() + "image/catalog/product/113.png", 0.6f));
		WishListActivity wish = Robolectric.buildActivity(WishListActivity.class).setup().visible().get();
		ListView list = (ListView) wish.findViewById(R.id.lstWishList);
		View empty = wish.findViewById(R.id.lblEmpty);
		waitFor(() -> list.getChildCount() == 2);
		assertTrue(textOf(list).contains("Blue Printed Cotton Saree"));
		// While rows exist, the empty label is gone.
		assertEquals(View.GONE, empty.getVisibility());
		// Row 0 is the Red Banarasi saree, and its delete also removes the database row.
		list.getChildAt(0).findViewById(R.id.btnDeleteWishList).performClick();
		waitFor(() -> list.getChildCount() == 1);
		assertFalse(textOf(list).contains("Red Banarasi"));
		assertEquals(1, db.getWishListItemCount());
		list.getChildAt(0).findViewById(R.id.btnDeleteWishList).performClick();
		waitFor(() -> list.getChildCount() == 0);
		// The label comes back once the last row is gone.
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(0, db.getWishListItemCount());
	}

	// member: rows from the shop, delete at the shop, the empty label once the last row is gone
	@Test
	public void memberWishList() throws Exception {
		loginMember();
		JSONParser shopApi = new JSONParser();
		// The member's wishlist is filled directly through the API before the screen opens.
		shopApi.makeHttpRequest(shop.url() + "api/AddToWishList?customer_id=1&product_id=101", "GET", null);
		shopApi.makeHttpRequest(shop.url() + "api/AddToWishList?customer_id=1&product_id=113", "GET", null);
		WishListActivity wish;
		// the list and the delete come from the shop without holding the screen
		synchronized (shop) {
			wish = Robolectric.buildActivity(WishListActivity.class).setup().visible().get();
			// Inside the lock the loading dialog is still showing, so setup returns before the
			// list arrives.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
		ListView list = (ListView) wish.findViewById(R.id.lstWishList);
		waitFor(() -> list.getChildCount() == 2);
		assertTrue(textOf(list).contains("Blue Printed Cotton Saree"));
		synchronized (shop) {
			list.getChildAt(0).findViewById(R.id.btnDeleteWishList).performClick();
			// The row stays until the shop answers the delete; only afterwards does the list drop
			// to one.
			assertEquals(2, list.getChildCount());
		}
		waitFor(() -> list.getChildCount() == 1);
		// The count label follows the shop's list, which now holds 1.
		assertEquals("1", ((TextView) wish.findViewById(R.id.lblWishlistCount)).getText().toString());
		JSONArray left = shopApi.makeHttpRequest(shop.url() + "api/getWishList?customer_id=1", "GET", null).getJSONArray("products");
		assertEquals(1, left.length());
		// Product 113 is the one left at the shop, so the first row deleted was 101.
		assertEquals(113, left.getJSONObject(0).getInt("product_id"));
		list.getChildAt(0).findViewById(R.id.btnDeleteWishList).performClick();
		waitFor(() -> list.getChildCount() == 0);
		assertEquals(View.VISIBLE, wish.findViewById(R.id.lblEmpty).getVisibility());
	}
}
