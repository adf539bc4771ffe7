/*
 * Checks rules below the screens: price formatting in AppFunction.calculatePrice, that the local
 * database still works after an upgrade, and that a guest's cart and wishlist refuse a second row
 * for the same product.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import common.AppFunction;
import dbLayer.Cart;
import dbLayer.DatabaseHalper;
import dbLayer.Wishlist;

public class RulesTest extends AppTestBase {

	// Prices: amount times rate, the currency's decimals with thousands commas, left and right symbols.
	@Test
	public void calculatePrice() {
		// 1,250.5 × rate 1 with 2 decimals gives 1,250.50, with a thousands comma and the left
		// symbol in front.
		assertEquals("Rs.1,250.50", AppFunction.calculatePrice(1250.5, 1, "2", "Rs.", ""));
		// 4,500 × 0.012 = 54, padded to two decimals.
		assertEquals("$54.00", AppFunction.calculatePrice(4500, 0.012, "2", "$", ""));
		// With 0 decimals, 12,345.5 rounds to 12,346, and the right symbol, with its own leading
		// space, is appended.
		assertEquals("12,346 INR", AppFunction.calculatePrice(12345.5, 1, "0", "", " INR"));
	}

	// An upgrade of the local database leaves its tables there to use.
	@Test
	public void databaseUpgrade() {
		DatabaseHalper db = new DatabaseHalper(RuntimeEnvironment.getApplication());
		// Runs the upgrade from version 1 to 2 on the open database; the insert and the counts
		// after it must still work.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		db.InsertCart(new Cart("Royal Blue Silk Saree", "103", 2, "5200", "catalog/product/103.png", 0.9f));
		assertEquals("1 0", db.getCartCount() + " " + db.getWishListItemCount());
	}

	// A guest's cart and wishlist keep one row a product, each guarded apart from the other and from other products.
	@Test
	public void cartAndWishlistDuplicateGuards() {
		DatabaseHalper db = new DatabaseHalper(RuntimeEnvironment.getApplication());
		// Product 102 goes into both lists first, so the guards must tell it apart from 101.
		db.InsertCart(new Cart("Dark Red Kanjivaram Silk Saree", "102", 1, "8500", "catalog/product/102.png", 1.1f));
		db.InsertWishlistItem(new Wishlist("Dark Red Kanjivaram Silk Saree", "102", "8500", "catalog/product/102.png", 1.1f));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
				.putExtra("ProductID", "101").putExtra("CategoryID", "26").putExtra("ImagePath", "catalog/product/101.png");
		final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		waitFor(() -> "101".equals(detail.findViewById(R.id.lblProductCode).getTag()));
		View cart = detail.findViewById(R.id.AddtoCartView), wishlist = detail.findViewById(R.id.AddtoWishListView);
		cart.performClick();
		assertEquals("Product added in cart", toastText());
		cart.performClick();
		assertEquals("Product already exist in Cart", toastText());
		wishlist.performClick();
		wishlist.performClick();
		assertEquals("Product already exist in wish list", toastText());
		// Two taps on each button leave one row for 101 beside 102 in each list.
		assertEquals("2 2", db.getCartCount() + " " + db.getWishListItemCount());
	}
}
