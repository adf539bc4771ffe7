/*
 * Exercises the filter screen opened from a product list. The screen writes the chosen values into
 * SystemSetting.filterurl, and the list reloads with that filter when it is resumed. The second
 * test checks the order in which generateUrl writes the groups.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import common.SystemSetting;

public class FilterTest extends AppTestBase {

	private static ActivityFilter open(Intent intent) {
		final ActivityFilter filter = Robolectric.buildActivity(ActivityFilter.class, intent).setup().visible().get();
		// The colour list fills only once the filter groups have come from the shop, so its first
		// row marks the screen as ready.
		waitFor(() -> ((ListView) filter.findViewById(R.id.lstColor)).getCount() > 0);
		return filter;
	}

	private static void tap(ActivityFilter filter, int list, int position) {
		ListView l = (ListView) filter.findViewById(list);
		// Clicks a row as a user would, passing a freshly built row view and using the position as
		// the id.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	// the category's groups load; Search filters the list, Back cancels, Clear drops the choice
	@Test
	public void filterNarrowsListBackCancelsClearResets() {
		final ActivityController<ActivityProductList> screen = Robolectric.buildActivity(ActivityProductList.class,
				new Intent().putExtra("CID", "20"));
		// openList holds the shop until the sort spinner's first selection, so the shop's answer
		// cannot arrive before the first layout.
		openList(() -> screen.setup().visible().get());
		final AdapterView<?> grid = (AdapterView<?>) screen.get().findViewById(R.id.grdProductView);
		waitFor(() -> loadsEnded(screen.get()) && grid.getCount() == 10);
		screen.get().findViewById(R.id.btnFilter).performClick();
		Intent toFilter = nextStarted(screen.get());
		ActivityFilter filter = open(toFilter);
		assertEquals(6, ((ListView) filter.findViewById(R.id.lstColor)).getCount());
		final ListView fabrics = (ListView) filter.findViewById(R.id.lstFabrics);
		filter.findViewById(R.id.lblFabrics).performClick();
		waitFor(() -> textOf(fabrics).equals("Silk\nCotton\n"));
		tap(filter, R.id.lstColor, 0);
		tap(filter, R.id.lstFabrics, 1);
		filter.findViewById(R.id.btnSearch).performClick();
		// Colour row 0 is red and fabric row 1 is cotton.
		assertEquals("color=red&fabric=cotton", SystemSetting.filterurl);
		assertTrue(filter.isFinishing());
		// Pausing and resuming makes the list reload with the new filterurl, which leaves one
		// product.
		screen.pause().resume();
		waitFor(() -> grid.getCount() == 1 && grid.getChildCount() == 1);
		assertEquals("Red Handloom Cotton Saree", ((TextView) grid.getChildAt(0).findViewById(R.id.lblProductName)).getText());

		// The same Intent opens a fresh filter screen each time.
		filter = open(toFilter);
		tap(filter, R.id.lstPrice, 0);
		filter.onBackPressed();
		// Back discards the price tap and leaves filterurl null, even though a filter had been set
		// before.
		assertNull(SystemSetting.filterurl);
		assertTrue(filter.isFinishing());

		filter = open(toFilter);
		tap(filter, R.id.lstColor, 5);
		filter.findViewById(R.id.btnCleare).performClick();
		filter.findViewById(R.id.btnSearch).performClick();
		// Clear followed by Search writes an empty filter, and the list returns to all 10
		// products.
		assertEquals("", SystemSetting.filterurl);
		screen.pause().resume();
		waitFor(() -> grid.getCount() == 10);
	}

	// generateUrl: one "type=v1~v2" group per type, always in its fixed order, whatever the tap order;
	// a row checked and unchecked again adds nothing
	@Test
	public void generateUrlGroupsValuesInFixedOrder() {
		ActivityFilter filter = open(new Intent().putExtra("CategoryID", "20"));
		tap(filter, R.id.lstShipping, 0);
		tap(filter, R.id.lstPrice, 1);
		tap(filter, R.id.lstColor, 1);
		tap(filter, R.id.lstColor, 2);
		tap(filter, R.id.lstStyle, 1);
		tap(filter, R.id.lstColor, 2);
		tap(filter, R.id.lstStyle, 1);
		tap(filter, R.id.lstWork, 0);
		tap(filter, R.id.lstPrice, 3);
		tap(filter, R.id.lstOccasion, 1);
		tap(filter, R.id.lstStyle, 0);
		tap(filter, R.id.lstFabrics, 0);
		filter.findViewById(R.id.btnSearch).performClick();
		// Price rows 1 and 3 are joined with "~". Colour 2 and style 1 were each tapped twice, so
		// neither appears. Shipping, tapped first, still comes last.
		assertEquals("price=2001-5000~10001-500000&color=dark-red&ocasion=party-wear&style=traditional"
				+ "&fabric=silk&work=embroidered&shippingtime=2-3-days", SystemSetting.filterurl);
	}
}
