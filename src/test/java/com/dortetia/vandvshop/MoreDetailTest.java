/*
 * Tests of ProductMoreDetailActivity's three tabs (More Detail, FAQ and Review) against the shop
 * fixture. moreDetail reaches the tabs through product 101's detail screen. tab reads a tab's spec
 * through Robolectric shadows, and shown builds the activity from a tab's content intent and reads
 * one text view. A member's review is checked in the shop's stored reviews; a guest gets an error
 * toast instead of the form.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

public class MoreDetailTest extends AppTestBase {

	// the tabs of the screen that the detail screen's More Detail button opens
	private static TabHost moreDetail() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("ProductID", "101");
		final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
		// The detail data must have arrived before More Detail is tapped, since the started screen
		// takes its content from that intent.
		waitFor(() -> ((TextView) detail.findViewById(R.id.lblProductName)).length() > 0);
		detail.findViewById(R.id.btnMoreDetail).performClick();
		return Robolectric.buildActivity(ProductMoreDetailActivity.class, nextStarted(detail)).setup().get().getTabHost();
	}

	private static ShadowTabSpec tab(TabHost tabs, String tag) {
		// The TabHost's shadow finds the spec by tag, and the spec's own shadow gives its label
		// and content intent.
		return shadowOf(shadowOf(tabs).getSpecByTag(tag));
	}

	private static String shown(Class<? extends Activity> c, Intent i, int id) {
		return ((TextView) Robolectric.buildActivity(c, i).setup().get().findViewById(id)).getText().toString();
	}

	// the tabs show the shop's notes and FAQ; a member's review is stored by the shop
	@Test
	public void tabsShowNotesAndFaqAndAMembersReviewIsStored() throws Exception {
		TabHost tabs = moreDetail();
		assertEquals("More Detail FAQ Review", tab(tabs, "MoreDetail").getIndicatorLabel() + " "
				+ tab(tabs, "Faq").getIndicatorLabel() + " " + tab(tabs, "Review").getIndicatorLabel());
		assertTrue(shown(Tab_MoreDetail.class, tab(tabs, "MoreDetail").getContentAsIntent(), R.id.lblMoreDetail).contains("Dry clean only."));
		assertTrue(shown(Tab_FAQ.class, tab(tabs, "Faq").getContentAsIntent(), R.id.lblFaqDetail).contains("Can I return it?"));
		// The member logs in before the review tab is built, because a guest's tap is refused.
		loginMember();
		Activity review = Robolectric.buildActivity(Tab_Review.class, tab(tabs, "Review").getContentAsIntent()).setup().get();
		review.findViewById(R.id.btnWriteReview).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.txtName)).setText("Meena");
		((RatingBar) d.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) d.findViewById(R.id.txtReview)).setText("Lovely zari work");
		d.findViewById(R.id.btnSubmit).performClick();
		// The shop stores the review asynchronously, so its count is polled.
		waitFor(() -> shop.reviews().length() == 1);
		JSONObject r = shop.reviews().getJSONObject(0);
		assertEquals("101 Meena 4 Lovely zari work",
				r.get("product_id") + " " + r.get("name") + " " + r.get("rating") + " " + r.get("text"));
		waitFor(() -> toastText() != null);
		// Only the start of the toast is checked.
		assertTrue(toastText().startsWith("Thank you for your review."));
	}

	// a product whose notes array is empty: the tabs open, More Detail empty, FAQ says there is none
	@Test
	public void emptyNotesOpenEmptyTabs() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductMoreDetailActivity.class)
				.putExtra("jsonArray", "[]").putExtra("ProductID", "101");
		TabHost tabs = Robolectric.buildActivity(ProductMoreDetailActivity.class, i).setup().get().getTabHost();
		assertEquals("", shown(Tab_MoreDetail.class, tab(tabs, "MoreDetail").getContentAsIntent(), R.id.lblMoreDetail));
		// The FAQ text is trimmed before comparing because it may carry surrounding whitespace.
		assertEquals("There are no FAQ for this product.", shown(Tab_FAQ.class, tab(tabs, "Faq").getContentAsIntent(), R.id.lblFaqDetail).trim());
	}

	// a guest may not write a review
	@Test
	public void guestGetsAnErrorInsteadOfTheReviewForm() {
		Activity review = Robolectric.buildActivity(Tab_Review.class, new Intent().putExtra("ProductID", "101")).setup().get();
		review.findViewById(R.id.btnWriteReview).performClick();
		assertEquals("Only logged user can post review", toastText());
		// The refusal opens no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
