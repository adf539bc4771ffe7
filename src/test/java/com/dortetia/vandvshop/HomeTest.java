/*
 * Robolectric tests drive MainActivity's home screen against the shop fixture from AppTestBase.
 * Each test enters through openHome, which runs LandingActivity first and builds MainActivity from
 * the intent it starts. tapToList opens a product list, and rows reads that list's grid as text.
 * The tests cover the slider and banners, grid taps that start the detail screen, the More lists,
 * search, the category drawer, the overflow popup that changes with login, and the cart and
 * wishlist badges.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

/** MainActivity: home screen, drawer, overflow popup menu and the count badges. */
public class HomeTest extends AppTestBase {

	/**
	 * All eight banner image views; the banner wait passes only when every one of them has its
	 * image.
	 */
	private static final int[] BANNERS = { R.id.imgBanner1, R.id.imgBanner2, R.id.imgBanner3, R.id.imgBanner4,
			R.id.imgBanner5, R.id.imgBanner6, R.id.imgBanner7, R.id.imgBanner8 };

	private ActivityController<MainActivity> openHome() {
		// The launcher runs first because MainActivity is built from the intent it starts, which
		// carries data such as the category list.
		Intent home = nextStarted(Robolectric.buildActivity(LandingActivity.class).setup().get());
		// The controller is returned rather than the activity, so a test can pause and resume home
		// later, as badgesFollowAddsAndDeletes does.
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup().visible();
		// The home content arrives asynchronously, so a known product name appearing in the
		// container marks it as loaded.
		waitFor(() -> textOf(main.get().findViewById(R.id.container)).contains("Green Printed Straight Suit"));
		return main;
	}

	// taps a button that opens a product list
	private void tapToList(final MainActivity main, final int button) {
		// openList receives the tap as a lambda that clicks the button and hands back the activity
		// showing the list.
		openList(() -> {
			main.findViewById(button).performClick();
			return main;
		});
	}

	// the rows of the shown product list, none until its loads have ended
	private static List<String> rows(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.grdProductView);
		List<String> rows = new ArrayList<String>();
		// Reading rows while a load is still running could give partial content. An empty list is
		// returned instead, and since callers poll through waitFor, empty just means "not yet".
		if (!loadsEnded(main)) {
			return rows;
		}
		// The null checks make a screen without the product grid give an empty list rather than
		// throw. Each row is built fresh by getView with no recycled view and flattened to text.
		for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			rows.add(textOf(grid.getAdapter().getView(i, null, grid)));
		}
		return rows;
	}

	// slider, banners, grid taps, both "More" buttons and the search
	@Test
	public void homeShowsShopAndOpensLists() {
		final MainActivity main = openHome().get();
		// The slider holds three pages.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
		waitFor(() -> {
			for (int id : BANNERS) {
				ImageView banner = (ImageView) main.findViewById(id);
				// A banner counts as loaded only when it has a drawable that was not created from
				// a resource id, which the shadow reports as -1.
				if (banner.getDrawable() == null || shadowOf(banner.getDrawable()).getCreatedFromResId() != -1) {
					return false;
				}
			}
			return true;
		});
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.grdProduct)).getChildAt(0)).getChildAt(0).performClick();
		// The first new-launch cell starts the detail screen for product 126.
		assertEquals("126", nextStarted(main).getStringExtra("ProductID"));
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.grdBestSeller)).getChildAt(0)).getChildAt(0).performClick();
		Intent detail = nextStarted(main);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("ProductID"));

		// The new-launch More list shows ten rows.
		tapToList(main, R.id.btnMoreNewLaunch);
		waitFor(() -> rows(main).size() == 10);
		// Back returns to home, and the wait for the best-seller button makes sure the home views
		// are there again before the next tap.
		main.onBackPressed();
		waitFor(() -> main.findViewById(R.id.btnMoreBestSeller) != null);
		tapToList(main, R.id.btnMoreBestSeller);
		// The best-seller list holds the cotton saree but not the royal blue silk one, so it is a
		// filtered list and not the whole catalog.
		waitFor(() -> rows(main).toString().contains("Blue Printed Cotton Saree"));
		assertFalse(rows(main).toString().contains("Royal Blue Silk Saree"));
		main.onBackPressed();
		waitFor(() -> main.findViewById(R.id.txtSearch) != null);
		((EditText) main.findViewById(R.id.txtSearch)).setText("Straight Suit");
		// The search for "Straight Suit" yields exactly four rows, one of them the green suit.
		tapToList(main, R.id.btnSearch);
		waitFor(() -> rows(main).toString().contains("Green Printed Straight Suit"));
		assertEquals(4, rows(main).size());
	}

	// an empty search box: error toast, home stays
	@Test
	public void emptySearchWarns() {
		final MainActivity main = openHome().get();
		main.findViewById(R.id.btnSearch).performClick();
		// The toast is polled because it may appear after the click returns.
		waitFor(() -> "Search box is empty.".equals(toastText()));
		// The home content is still in the container, so an empty search does not replace the
		// screen.
		assertTrue(textOf(main.findViewById(R.id.container)).contains("Green Printed Straight Suit"));
	}

	// the drawer lists categories and subcategories; a subcategory shows its list, Home the home screen
	@Test
	public void drawerOpensCategoryLists() {
		final MainActivity main = openHome().get();
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		// The drawer is opened without animation before its menu is read.
		final ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.navigation_drawer);
		// With the groups collapsed, textOf gives each visible row followed by a newline.
		waitFor(() -> textOf(menu).equals("Home\nSarees\nSalwar Suits\n"));
		// Clicking flat position 1 (Sarees) expands that group. Its two subcategories are inserted
		// after it, which moves Salwar Suits from position 2 to position 4.
		menu.performItemClick(menu.getChildAt(1), 1, menu.getItemIdAtPosition(1));
		waitFor(() -> textOf(menu).equals("Home\nSarees\nSilk Sarees\nCotton Sarees\nSalwar Suits\n"));
		openList(() -> {
			// After the expansion, position 3 is Cotton Sarees, and tapping it opens that
			// subcategory's product list.
			menu.performItemClick(menu.getChildAt(3), 3, menu.getItemIdAtPosition(3));
			return main;
		});
		waitFor(() -> rows(main).toString().contains("Blue Printed Cotton Saree"));
		// No row of the cotton list mentions silk.
		assertFalse(rows(main).toString().contains("Silk"));
		// Position 0 is Home, which brings the home content back into the container.
		menu.performItemClick(menu.getChildAt(0), 0, menu.getItemIdAtPosition(0));
		waitFor(() -> textOf(main.findViewById(R.id.container)).contains("Green Printed Straight Suit"));
	}

	// guest: Login; member: My Account, Terms, Logout (the badges then show the guest's counts)
	@Test
	public void popupMenuFollowsLogin() {
		final MainActivity main = openHome().get();
		// A guest's popup has two items, with Login first.
		shadowOf(main).clickMenuItem(R.id.action_settings);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals(2, popup.getMenu().size());
		// The popup's listener is called directly through its shadow instead of tapping an
		// on-screen item.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		// The same activity is used after the login, because the popup's items are chosen each
		// time the menu is clicked.
		loginMember();
		tapToList(main, R.id.btnMoreNewLaunch);
		waitFor(() -> rows(main).size() > 0);
		GridView grid = (GridView) main.findViewById(R.id.grdProductView);
		// the member's add goes to the shop without holding the screen
		synchronized (shop) {
			// While the shop is held, the click returns and the badge still reads 0. It moves to 1
			// only after the block ends.
			grid.getAdapter().getView(0, null, grid).findViewById(R.id.btnAddtoCart).performClick();
			assertEquals("0", ((TextView) main.findViewById(R.id.lblCount)).getText().toString());
		}
		// Once the shop is released, the member's add is answered and the badge reaches 1.
		waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.lblCount)).getText().toString()));
		shadowOf(main).clickMenuItem(R.id.action_settings);
		popup = ShadowPopupMenu.getLatestPopupMenu();
		Menu items = popup.getMenu();
		assertEquals("My Account", items.getItem(0).getTitle());
		PopupMenu.OnMenuItemClickListener click = shadowOf(popup).getOnMenuItemClickListener();
		click.onMenuItemClick(items.getItem(0));
		assertEquals(MyAccount.class.getName(), nextStarted(main).getComponent().getClassName());
		// Item 2 opens the terms screen. Item 1, logout, is clicked last because it changes the
		// menu.
		click.onMenuItemClick(items.getItem(2));
		assertEquals(TumsAndCondition.class.getName(), nextStarted(main).getComponent().getClassName());
		click.onMenuItemClick(items.getItem(1));
		// After logout, the badge falls back to the guest's local count, which is 0 here.
		waitFor(() -> "0".equals(((TextView) main.findViewById(R.id.lblCount)).getText().toString()));
		shadowOf(main).clickMenuItem(R.id.action_settings);
		// The popup built on the next click leads with Login again.
		assertEquals("Login", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle());
	}

	// a guest's row adds raise the badges; a wishlist delete lowers it back on return
	@Test
	public void badgesFollowAddsAndDeletes() {
		ActivityController<MainActivity> controller = openHome();
		final MainActivity main = controller.get();
		tapToList(main, R.id.btnMoreNewLaunch);
		waitFor(() -> rows(main).size() > 0);
		GridView grid = (GridView) main.findViewById(R.id.grdProductView);
		// A guest's adds are stored locally, so both badges read 1 right away without any wait.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btnAddtoCart).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.btnAddToWishList).performClick();
		assertEquals("1", ((TextView) main.findViewById(R.id.lblCount)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.lblWishlistCount)).getText().toString());

		// The wishlist badge starts WishListActivity, and home is paused as it would be while that
		// screen covers it.
		main.findViewById(R.id.ImgbtnWishListCount).performClick();
		controller.pause();
		final WishListActivity wishList = Robolectric.buildActivity(WishListActivity.class, nextStarted(main)).setup().visible().get();
		final ListView rows = (ListView) wishList.findViewById(R.id.lstWishList);
		waitFor(() -> rows.getChildCount() == 1);
		// The message argument prints the whole list text if the check fails; the price shows the
		// rupee sign and two decimals.
		assertTrue(textOf(rows), textOf(rows).contains("Product Price : \u20b98500.00\n"));
		rows.getChildAt(0).findViewById(R.id.btnDeleteWishList).performClick();
		// Resuming home recounts the wishlist, so the badge reads 0 straight after resume without
		// polling.
		controller.resume();
		assertEquals("0", ((TextView) main.findViewById(R.id.lblWishlistCount)).getText().toString());
	}
}
