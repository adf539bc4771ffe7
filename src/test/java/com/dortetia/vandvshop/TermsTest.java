/*
 * Checks that the terms screen lists the shop's two pages and that tapping the second opens its
 * detail screen with its title and text.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TermsTest extends AppTestBase {

	// lists the shop's pages; a tap opens the page's title and text
	@Test
	public void pagesListAndDetail() {
		TumsAndCondition terms = Robolectric.buildActivity(TumsAndCondition.class).setup().visible().get();
		final ListView list = (ListView) terms.findViewById(R.id.lstTurmsAndCondition);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		assertEquals("Terms and Conditions\nPrivacy Policy\n", textOf(list));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = nextStarted(terms);
		final TumsAndConditionDetail page = Robolectric.buildActivity(TumsAndConditionDetail.class, detail).setup().get();
		// The detail screen fills its labels after its load, so the test waits for the title
		// before reading it.
		waitFor(() -> page.lblTitle.getText().length() > 0);
		assertEquals("Privacy Policy", page.lblTitle.getText().toString());
		// The description begins with the page title and is compared after trimming.
		assertEquals("Privacy Policy We keep your details only to deliver your orders.",
				page.lblDescription.getText().toString().trim());
	}
}
