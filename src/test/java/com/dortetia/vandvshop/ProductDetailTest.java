/*
 * Drives the product detail activity against the shop server. It checks the product shown, its
 * image zoom, the cart, wishlist and Buy now actions for a guest and for a member, and the similar
 * and related grids whose taps reload the screen. It also covers failed loads and the inquiry
 * form, whose mail is checked in the test mail server. Helpers open the screen for a product id,
 * wait until the related grid has an adapter, and read labels and grid cells by id.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import common.JSONParser;
import common.SystemSetting;
import dbLayer.DatabaseHalper;
import twowaygrid.TwoWayGridView;

public class ProductDetailTest extends AppTestBase {

	/**
	 * Opens the screen for one product id with category 0 and an empty image path, and returns
	 * only once the related grid has an adapter, which the tests take as the end of the first
	 * load.
	 */
	private static ProductDetailActivity open(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		i.putExtra("ProductID", id);
		i.putExtra("CategoryID", 0);
		i.putExtra("ImagePath", "");
		final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
		waitFor(() -> grid(a, R.id.grdReletedProduct).getAdapter() != null);
		return a;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static TwoWayGridView grid(Activity a, int id) {
		return (TwoWayGridView) a.findViewById(id);
	}

	private static View cell(TwoWayGridView grid, int position) {
		// Grid cells sit inside the grid's first child, so position indexes that child's views
		// rather than the adapter.
		return ((ViewGroup) grid.getChildAt(0)).getChildAt(position);
	}

	// name, code, prices with % off, attributes, image and zoom; a guest's cart, wishlist and Buy now
	@Test
	public void guestSeesProductAndAddsToCartWishlistAndBuysNow() {
		ProductDetailActivity a = open("101");
		assertEquals("Red Banarasi Silk Saree", text(a, R.id.lblProductName));
		assertEquals("Product Code : 101", text(a, R.id.lblProductCode));
		assertEquals("Rs3,999.00", text(a, R.id.lblPrice));
		assertEquals("Rs4,500.00", text(a, R.id.lblPriceNew));
		// lblPrice carries the sale price 3,999.00 and lblPriceNew the regular 4,500.00, and for
		// this pair the label is expected to read 12% OFF.
		assertEquals("12% OFF", text(a, R.id.lblDiscountPer));
		assertTrue(text(a, R.id.lblOverView).contains("Fabric: Silk"));
		assertTrue(text(a, R.id.lblColor).endsWith("Red"));
		assertTrue(text(a, R.id.lblOccasion).endsWith("Wedding"));
		String image = shop.url() + "image/catalog/product/101.png";
		// The image view's tag holds the full image URL, which the zoom dialog must load as the
		// src of its HTML.
		assertEquals(image, a.findViewById(R.id.imgProduct).getTag());
		a.findViewById(R.id.imgProduct).performClick();
		WebView zoom = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.imgZoom);
		assertTrue(shadowOf(zoom).getLastLoadDataWithBaseURL().data.contains("src=\"" + image + "\""));
		ShadowDialog.getLatestDialog().dismiss();

		a.findViewById(R.id.AddtoCartView).performClick();
		assertEquals("Product added in cart", toastText());
		a.findViewById(R.id.AddtoWishListView).performClick();
		a.findViewById(R.id.btnBuyNow).performClick();
		// After add to cart and Buy now, the guest's cart still has a single row, for 101, and the
		// wishlist holds 101.
		assertEquals(CartListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		DatabaseHalper db = new DatabaseHalper(a);
		assertEquals(1, db.getAllCart().size());
		assertEquals("101", db.getAllCart().get(0).getCode());
		assertEquals("101", db.getAllWishListItem().get(0).getCode());
	}

	// a member's cart and wishlist are the shop's
	@Test
	public void memberAddsToTheShopsCartAndWishlist() throws Exception {
		loginMember();
		ProductDetailActivity a = open("119");
		// the adds go to the shop without holding the screen
		synchronized (shop) {
			a.findViewById(R.id.AddtoCartView).performClick();
			a.findViewById(R.id.AddtoWishListView).performClick();
			// Inside the lock the counts still read 0 0, so both taps return before either request
			// has been answered.
			assertEquals("0 0", SystemSetting.intCartCount + " " + SystemSetting.intWishListCount);
		}
		// The wishlist count is awaited as the later of the two adds; once it is 1, the toast and
		// both server-side lists can be checked.
		waitFor(() -> SystemSetting.intWishListCount == 1);
		assertEquals("Product added in cart", toastText());
		JSONParser p = new JSONParser();
		JSONObject cart = p.makeHttpRequest(shop.url() + "api/getcartproduct?customer_id=1", "GET", null);
		assertEquals(119, cart.getJSONArray("products").getJSONObject(0).getInt("product_id"));
		JSONObject wish = p.makeHttpRequest(shop.url() + "api/getWishList?customer_id=1", "GET", null);
		assertEquals(119, wish.getJSONArray("products").getJSONObject(0).getInt("product_id"));
		assertEquals("1 1", SystemSetting.intCartCount + " " + SystemSetting.intWishListCount);
		// A member's add leaves the local database cart empty.
		assertEquals(0, new DatabaseHalper(a).getCartCount());
	}

	// similar and related grids: the right % off; a tap reloads the screen with that
	// product, its prices and its more detail
	@Test
	public void gridsShowPercentOffAndATapReloadsTheScreen() {
		final ProductDetailActivity a = open("101");
		TwoWayGridView similar = grid(a, R.id.grdSimmilerProduct);
		assertEquals(5, similar.getAdapter().getCount());
		assertEquals("12% OFF", text(cell(similar, 0), R.id.lblDiscount));
		assertEquals("22% OFF", text(cell(similar, 3), R.id.lblDiscount));
		cell(similar, 3).performClick();
		// Tapping the fourth similar cell reloads this same activity with that product, so the
		// test waits on the name label instead of a new intent.
		waitFor(() -> text(a, R.id.lblProductName).equals("Green Tussar Silk Saree"));
		assertEquals("22% OFF", text(a, R.id.lblDiscountPer));
		assertTrue(text(a, R.id.lblColor).endsWith(": Green"));
		// The related grid is reloaded for the new product and shows ten entries.
		waitFor(() -> grid(a, R.id.grdReletedProduct).getAdapter().getCount() == 10);
		cell(grid(a, R.id.grdReletedProduct), 9).performClick();
		waitFor(() -> text(a, R.id.lblProductName).equals("Pink Soft Silk Saree"));
		assertEquals("16% OFF", text(a, R.id.lblDiscountPer));
		cell(grid(a, R.id.grdReletedProduct), 1).performClick();
		waitFor(() -> text(a, R.id.lblProductName).equals("Dark Red Kanjivaram Silk Saree"));
		// A product with no special price shows only its price; the new-price and discount labels
		// stay empty.
		assertEquals("Rs8,500.00||", text(a, R.id.lblPrice) + "|" + text(a, R.id.lblPriceNew) + "|" + text(a, R.id.lblDiscountPer));
		a.findViewById(R.id.btnMoreDetail).performClick();
		// More detail passes the product now shown, 102, not the 101 the screen opened with.
		assertEquals("102", nextStarted(a).getStringExtra("ProductID"));
	}

	// a failed detail load closes its dialog, and the image opens no zoom
	@Test
	public void failedDetailLoadEndsQuietly() {
		shop.failing.add("ProductDetailById");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("ProductID", "101");
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
		// The latest dialog here is the loading dialog, and the failed detail load must close it.
		Dialog wait = ShadowDialog.getLatestDialog();
		waitFor(() -> !wait.isShowing());
		a.findViewById(R.id.imgProduct).performClick();
		// No new dialog appears, so with no product loaded the image tap opens no zoom.
		assertEquals(wait, ShadowDialog.getLatestDialog());
	}

	// failed similar products: both grids empty, the product shown
	@Test
	public void failedGridsStayEmpty() {
		shop.failing.add("SimmilerProduct");
		ProductDetailActivity a = open("101");
		// With the similar-products call failing, the related grid is empty too, while the product
		// itself still loads.
		assertEquals(0, grid(a, R.id.grdSimmilerProduct).getAdapter().getCount() + grid(a, R.id.grdReletedProduct).getAdapter().getCount());
		assertEquals("Red Banarasi Silk Saree", text(a, R.id.lblProductName));
	}

	// the inquiry form's validation, then the mail the shop receives
	@Test
	public void inquiryValidatesThenMailsTheShop() throws Exception {
		ProductDetailActivity a = open("101");
		a.findViewById(R.id.InquiryView).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText name = (EditText) d.findViewById(R.id.txtName);
		EditText email = (EditText) d.findViewById(R.id.txtEmail);
		EditText comment = (EditText) d.findViewById(R.id.txtComment);
		View send = d.findViewById(R.id.btnSend);
		send.performClick();
		// Each empty field gets its own error, and the texts are matched exactly, including the
		// two spaces in the name message.
		assertEquals("Enter  Name", name.getError().toString());
		assertEquals("Enter Email", email.getError().toString());
		assertEquals("Enter Comment", comment.getError().toString());
		name.setText("Ravi");
		email.setText("ravi@mail");
		comment.setText("Blouse <b>size</b>?");
		send.performClick();
		assertNull(name.getError());
		// The filled name clears its error, but ravi@mail is refused as an email and no mail goes
		// out.
		assertEquals("Enter Valid Email", email.getError().toString());
		assertEquals(0, mail.getReceivedMessages().length);
		email.setText("ravi@mail.example");
		send.performClick();
		// Waits up to ten seconds for the single message the valid form sends.
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		Message m = mail.getReceivedMessages()[0];
		assertEquals("inquiry@shop.example", m.getAllRecipients()[0].toString());
		String body = GreenMailUtil.getBody(m);
		// The HTML body carries the product id in a table cell and the comment with its angle
		// brackets escaped.
		assertTrue(body, body.contains("<td>101</td>") && body.contains("Ravi") && body.contains("ravi@mail.example")
				&& body.contains("Blouse &lt;b&gt;size&lt;/b&gt;?"));
	}
}
