/*
 * Checks that an order placed for the logged-in member through the shop's API appears in the order
 * history and that tapping it opens a detail screen with its product lines, totals and addresses.
 * The order is built by direct HTTP calls, then the history activity is driven and the intent it
 * starts is fed into the detail activity.
 */
package com.dortetia.vandvshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import common.JSONParser;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderHistoryTest extends AppTestBase {

	// the member's order (placed in the shop) is listed; a tap shows its lines, totals and addresses
	@Test
	public void ownOrderListedAndDetailed() throws Exception {
		loginMember();
		String api = shop.url() + "api/";
		new JSONParser().makeHttpRequest(api + "AddToCart?customer_id=1&product_id=101&qty=2", "GET", new ArrayList<>());
		new JSONParser().makeHttpRequest(api + "AddToCart?customer_id=1&product_id=113&qty=1", "GET", new ArrayList<>());
		// PlaceOrder repeats the cart's contents as paired product_id[] and quantity[] parameters,
		// and the new order is expected to get id 1001.
		assertEquals("1001", new JSONParser().makeHttpRequest(api + "PlaceOrder?customer_id=1&payment_address_id=1"
				+ "&shipping_address_id=1&payment_method=Cash+On+Delivery&product_id[]=101&quantity[]=2"
				+ "&product_id[]=113&quantity[]=1", "GET", new ArrayList<>()).getString("order_id"));
		OrderHistory history = Robolectric.buildActivity(OrderHistory.class).setup().visible().get();
		final ListView list = (ListView) history.findViewById(R.id.lstOrderHistory);
		waitFor(() -> list.getChildCount() == 1);
		// The row's fourth line is the order date; its first ten characters are checked below as
		// Date Added, and its first four as the invoice year.
		String row = textOf(list), date = row.split("\n")[3].substring(0, 10);
		// Products counts order lines, not units: it is 2 for sarees 101 and 113, though three
		// units were ordered.
		assertEquals("Order #\n1001\nPending\n" + row.split("\n")[3] + "\nAsha Patel\nProducts:\n2\nTotal:\n9,198.00\n", row);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = nextStarted(history);
		final OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, intent).setup().visible().get();
		waitFor(() -> detail.lblShipmentAddress.getText().length() > 0 && detail.lstCartOrderReview.getChildCount() == 2);
		String shown = textOf(detail.getWindow().getDecorView());
		// The line totals are 2 × 3,999.00 = 7,998.00 and 950.00, which sum to the 8,948.00
		// subtotal; adding 250.00 gives the 9,198.00 also shown in the history row.
		for (String s : new String[] { "Red Banarasi Silk Saree", "Rs7,998.00", "Blue Printed Cotton Saree", "Rs950.00",
				"Invoice No.: INV-" + date.substring(0, 4) + "-001", "Order ID.: #1001", "Payment Method: Cash On Delivery",
				"Date Added: " + date, "Rs8,948.00", "Rs250.00", "Rs9,198.00" })
			assertTrue(s + " in " + shown, shown.contains(s));
		String address = "12 MG Road, Navrangpura, Ahmedabad-380009, Gujarat, India.";
		assertEquals("Asha Patel" + address, detail.lblBillingName.getText() + "" + detail.lblBillingAddress.getText());
		assertEquals("Asha Patel" + address, detail.lblShipmentName.getText() + "" + detail.lblShipmentAddress.getText());
	}
}
