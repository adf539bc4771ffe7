package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import common.JSONParser;
import dbLayer.DatabaseHalper;

public class ProductListTest extends AppTestBase {

	static final String NEWEST = "Yellow Cotton Saree, Pink Chanderi Cotton Saree, Green Cotton Saree";
	static final String PRICE_ASC = "Yellow Cotton Saree, Blue Printed Cotton Saree, Green Cotton Saree";
	static final String PRICE_DESC = "Red Bridal Silk Saree, Dark Red Kanjivaram Silk Saree, Dark Red Festive Silk Saree";
	static final String TOP_SELLER = "Red Banarasi Silk Saree, Dark Red Kanjivaram Silk Saree, Blue Printed Cotton Saree";

	/** The first n product names an adapter view shows. */
	private static String names(AdapterView<?> v, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			View row = v.getAdapter().getView(i, null, v);
			sb.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.lblProductName)).getText());
		}
		return sb.toString();
	}

	/** Waits for category 20's first page, the sort spinner's first selection and any load it started. */
	private static void waitLoaded(final Activity screen) {
		waitFor(() -> loadsEnded(screen) && ((AdapterView<?>) screen.findViewById(R.id.grdProductView)).getCount() == 10);
	}

	/** Home, then category 20's list shown the way the drawer shows it. */
	private MainActivity openCategoryList() {
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(landing)).setup().visible().get();
		Bundle args = new Bundle();
		args.putString("CID", "20");
		FragmentProductList list = new FragmentProductList();
		list.setArguments(args);
		openList(() -> {
			main.getSupportFragmentManager().beginTransaction().replace(R.id.container, list).commit();
			return main;
		});
		waitLoaded(main);
		return main;
	}

	private static void sortBy(final Spinner spinner, int position, final AdapterView<?> list, final String first) {
		spinner.setSelection(position);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2 && names(list, 3).equals(first));
	}

	// job 4: a category's list pages on scroll, switches views, sorts in 4 orders, opens a product
	@Test
	public void categoryListPagesSwitchesSortsAndOpens() {
		MainActivity main = openCategoryList();
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.grdProductView);
		grid.setSelection(9);
		waitFor(() -> grid.getCount() == 17);
		assertTrue(names(grid, 17).endsWith(", Yellow Cotton Saree"));
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.vfProductView);
		View change = main.findViewById(R.id.btnChangeView);
		change.performClick();
		assertEquals(R.id.lstCollView, flipper.getCurrentView().getId());
		change.performClick();
		assertEquals(R.id.lstRowView, flipper.getCurrentView().getId());
		assertEquals(17, ((AdapterView<?>) flipper.getCurrentView()).getCount());
		change.performClick();
		assertEquals(grid, flipper.getCurrentView());
		Spinner spinner = (Spinner) main.findViewById(R.id.SpnShortBy);
		sortBy(spinner, 1, grid, PRICE_ASC);
		sortBy(spinner, 2, grid, PRICE_DESC);
		sortBy(spinner, 3, grid, TOP_SELLER);
		sortBy(spinner, 0, grid, NEWEST);
		waitFor(() -> grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent detail = nextStarted(main);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("117", detail.getStringExtra("ProductID"));
	}

	// job 4: a row's cart and wishlist buttons keep a guest's in the db, a member's in the shop
	@Test
	public void rowButtonsAddForGuestAndMember() throws Exception {
		MainActivity main = openCategoryList();
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.grdProductView);
		waitFor(() -> grid.getChildCount() > 1);
		grid.getChildAt(0).findViewById(R.id.btnAddtoCart).performClick();
		grid.getChildAt(0).findViewById(R.id.btnAddToWishList).performClick();
		DatabaseHalper db = new DatabaseHalper(main);
		assertEquals(1, db.getCartCount());
		assertEquals(1, db.getWishListItemCount());
		loginMember();
		String id = ((TextView) grid.getChildAt(1).findViewById(R.id.lblProductName)).getTag().toString();
		grid.getChildAt(1).findViewById(R.id.btnAddtoCart).performClick();
		grid.getChildAt(1).findViewById(R.id.btnAddToWishList).performClick();
		waitFor(() -> common.SystemSetting.intWishListCount == 1); // a member's adds answer after the taps
		JSONObject cart = new JSONParser().makeHttpRequest(shop.url() + "api/getcartproduct?customer_id=1", "GET", null);
		JSONObject wish = new JSONParser().makeHttpRequest(shop.url() + "api/getWishList?customer_id=1", "GET", null);
		assertEquals(id, cart.getJSONArray("products").getJSONObject(0).getString("product_id"));
		assertEquals(id, wish.getJSONArray("products").getJSONObject(0).getString("product_id"));
		assertEquals(1, db.getCartCount());
	}

	// issue 6: ActivityProductList sorts by positions 0-2, pages in the row view, its row buttons add
	@Test
	public void productListScreenSortsPagesRowsAndAdds() {
		Intent start = new Intent().putExtra("CID", "20");
		ActivityProductList screen = openList(() -> Robolectric.buildActivity(ActivityProductList.class, start).setup().visible().get());
		final AdapterView<?> rows = (AdapterView<?>) screen.findViewById(R.id.lstRowView);
		waitLoaded(screen);
		screen.findViewById(R.id.btnChangeView).performClick();
		screen.findViewById(R.id.btnChangeView).performClick();
		rows.setSelection(9);
		waitFor(() -> rows.getCount() == 17 && rows.getChildCount() > 0);
		assertTrue(names(rows, 17).endsWith(", Yellow Cotton Saree"));
		Spinner spinner = (Spinner) screen.findViewById(R.id.SpnShortBy);
		sortBy(spinner, 1, rows, PRICE_ASC);
		sortBy(spinner, 2, rows, PRICE_DESC);
		sortBy(spinner, 0, rows, NEWEST);
		waitFor(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).findViewById(R.id.btnAddtoCart).performClick();
		rows.getChildAt(0).findViewById(R.id.btnAddToWishList).performClick();
		DatabaseHalper db = new DatabaseHalper(screen);
		assertEquals(1, db.getCartCount());
		assertEquals(1, db.getWishListItemCount());
	}
}
