package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import adapterclasses.GridProductListAdapter;
import adapterclasses.LoadMoreProductAdapter;
import adapterclasses.ProductFragmentGridAdapter;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import common.JSONParser;
import common.SystemSetting;
import dbLayer.DatabaseHalper;
import dbLayer.Product;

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

	private ActivityController<MainActivity> home;

	/** The home screen, its controller kept in home. */
	private MainActivity home() {
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		home = Robolectric.buildActivity(MainActivity.class, nextStarted(landing)).setup().visible();
		return home.get();
	}

	/** A list of category cid (none: no arguments) shown the way the drawer shows it. */
	private void show(final MainActivity main, String cid) {
		final FragmentProductList list = new FragmentProductList();
		if (cid != null) {
			Bundle args = new Bundle();
			args.putString("CID", cid);
			list.setArguments(args);
		}
		openList(() -> {
			main.getSupportFragmentManager().beginTransaction().replace(R.id.container, list).commit();
			return main;
		});
	}

	/** Home, then category 20's list shown the way the drawer shows it. */
	private MainActivity openCategoryList() {
		MainActivity main = home();
		show(main, "20");
		waitLoaded(main);
		return main;
	}

	private static AdapterView<?> grid(Activity screen) {
		return (AdapterView<?>) screen.findViewById(R.id.grdProductView);
	}

	/** Scrolls to the end and waits for page 2: sorted by price, it ends with the dearest. */
	private static void pageTwoSorted(final AdapterView<?> list) {
		list.setSelection(9);
		waitFor(() -> list.getCount() == 17);
		assertTrue(names(list, 17).endsWith(", Red Bridal Silk Saree"));
	}

	private static void sortBy(final Spinner spinner, int position, final AdapterView<?> list, final String first) {
		spinner.setSelection(position);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2 && names(list, 3).equals(first));
	}

	// a category's list pages on scroll, switches views, sorts in 4 orders, opens a product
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
		pageTwoSorted(grid);
		sortBy(spinner, 2, grid, PRICE_DESC);
		sortBy(spinner, 3, grid, TOP_SELLER);
		sortBy(spinner, 0, grid, NEWEST);
		waitFor(() -> grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent detail = nextStarted(main);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("117", detail.getStringExtra("ProductID"));
	}

	// a row's cart and wishlist buttons keep a guest's in the db, a member's in the shop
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

	// ActivityProductList sorts by positions 0-2, pages in the row view, its row buttons add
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
		pageTwoSorted(rows);
		sortBy(spinner, 2, rows, PRICE_DESC);
		sortBy(spinner, 0, rows, NEWEST);
		waitFor(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).findViewById(R.id.btnAddtoCart).performClick();
		rows.getChildAt(0).findViewById(R.id.btnAddToWishList).performClick();
		DatabaseHalper db = new DatabaseHalper(screen);
		assertEquals(1, db.getCartCount());
		assertEquals(1, db.getWishListItemCount());
	}

	// the view switch before the first load ends; a filter and a currency change at one
	// resume give one listing and close both dialogs; a later resume keeps the list
	@Test
	public void productListScreenEarlySwitchAndTwoReloadsAtOneResume() {
		final ActivityController<ActivityProductList> c = Robolectric.buildActivity(ActivityProductList.class,
				new Intent().putExtra("CID", "20"));
		openList(() -> {
			c.setup().visible().get().findViewById(R.id.btnChangeView).performClick();
			return c.get();
		});
		waitLoaded(c.get());
		SystemSetting.filterurl = "color=red&fabric=cotton";
		SystemSetting.IsCurrencyChanged = true;
		synchronized (shop) {
			c.pause().resume();
		}
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(10, grid(c.get()).getCount());
		c.pause().resume();
		assertTrue(loadsEnded(c.get()));
	}

	// a filtered list loads once; returning to it later keeps it
	@Test
	public void filteredListLoadsOnce() {
		final MainActivity main = openCategoryList();
		SystemSetting.filterurl = "color=red&fabric=cotton";
		home.pause().resume();
		waitFor(() -> loadsEnded(main) && grid(main).getCount() == 1);
		home.pause().resume();
		assertTrue(loadsEnded(main));
	}

	// a list left before its load ends, for another one
	@Test
	public void listLeftBeforeItsLoadEnds() {
		final MainActivity main = home();
		waitFor(() -> textOf(main.findViewById(R.id.container)).contains("Green Printed Straight Suit"));
		synchronized (shop) {
			show(main, "20");
			show(main, "20");
		}
		waitLoaded(main);
	}

	// the all-products list: a failed load ends with an empty list; its filter opens
	@Test
	public void allProductsListFailedLoadAndFilter() {
		shop.failing.add("AllProduct");
		final MainActivity main = home();
		show(main, null);
		waitFor(() -> loadsEnded(main) && grid(main).getAdapter() != null);
		assertEquals(0, grid(main).getCount());
		main.findViewById(R.id.btnFilter).performClick();
		assertEquals(ActivityFilter.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	private static String cell(View v, int price) {
		return ((TextView) v.findViewById(price)).getText() + "|" + ((TextView) v.findViewById(R.id.lblOldPrice)).getText()
				+ "|" + ((TextView) v.findViewById(R.id.lblDiscount)).getText();
	}

	/** Row 0 (on sale), then row 1 (not) shown in row 0's view. */
	private static String rows(BaseAdapter a, int price) {
		View v = a.getView(0, null, null);
		return cell(v, price) + " / " + cell(a.getView(1, v, null), price);
	}

	// the grid adapters show the share saved, in the chosen currency, and a reused sale
	// row loses its old price and discount
	@Test
	public void gridAdaptersShowDiscountInCurrencyAndClearReusedRows() throws Exception {
		SystemSetting.strDefaultCurerncyRate = "0.5";
		SystemSetting.strDefaultCurrencyLeftSymbol = "$";
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String img = shop.url() + "image/p.png";
		JSONArray j = new JSONArray();
		for (Object special : new Object[] { "75", "false", JSONObject.NULL }) {
			j.put(new JSONObject().put("id", "1").put("name", "A").put("image", img).put("pirce", "100").put("Price", "100")
					.put("price", "100").put("special", special).put("weight", "1"));
		}
		assertEquals("Price : $37.50|$50.00|25% OFF / $50.00||",
				rows(new GridProductListAdapter(a, j, "name", "image", "pirce", "", ""), R.id.lblNewPrice));
		j.remove(1);
		assertEquals("$37.50|$50.00|25% OFF / $50.00||",
				rows(new ProductFragmentGridAdapter(a, j, "name", "image", "", "", ""), R.id.lblPrice));
		assertEquals("$40.00|$50.00|20% OFF / $50.00||", rows(new LoadMoreProductAdapter(a, Arrays.asList(
				new Product("1", "A", img, "100", "80", "", "1"), new Product("2", "B", img, "100", "", "", "1"))), R.id.lblPrice));
	}
}
