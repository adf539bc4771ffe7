/*
 * A stand-in for the shop's web API, written for this app's tests and start. It answers the app's
 * GET and POST calls (BaseUrl + "api/<Name>?...", a POST's form body read as more query) with
 * JSON computed from /shop.json (stubs/data) and from the calls; customers, carts, wishlists,
 * addresses, orders and reviews live in memory for the server's life. Every "image/..." path
 * answers one placeholder PNG.
 */
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopServer {

	static final int PAGE_SIZE = 10;
	// list filter parameter -> group name
	static final String[][] FILTERS = { { "color", "Colour" }, { "ocasion", "Occasion" }, { "style", "Style" },
			{ "fabric", "Fabric" }, { "work", "Work" }, { "shippingtime", "Shipping Time" } };
	static final String MEMBER_CALLS = " AddToCart getcartproduct RemovefromCart AddToWishList getWishList RemoveFromWishList"
			+ " getAddressofCustomer PostNewAddress deleteAddress ChangePassword getOrderHistory GetOrderDetail PlaceOrder ";

	HttpServer http;
	JSONObject data;
	List<P> products = new ArrayList<P>();
	Map<Integer, JSONObject> variations = new HashMap<Integer, JSONObject>();
	Map<Integer, Integer> parents = new HashMap<Integer, Integer>();
	JSONArray customers, orders = new JSONArray(), reviews = new JSONArray();
	int seq = 100;
	byte[] png;
	Map<String, List<String>> q;
	/** Calls (by name) that answer an error page with no JSON, as when the shop fails */
	public final java.util.Set<String> failing = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
	/** The URL query of every call so far, as sent (a POST's body is not in it) */
	public final List<String> urlQueries = java.util.Collections.synchronizedList(new ArrayList<String>());

	static class P {
		int id, cat, sold;
		String name;
		double price, weight;
		Double special;
		List<Integer> vars = new ArrayList<Integer>();

		double eff() {
			return special != null ? special : price;
		}

		String image() {
			return "catalog/product/" + id + ".png";
		}
	}

	/** Loads fresh data and starts on a free port of 127.0.0.1. */
	public static ShopServer start() {
		try {
			ShopServer s = new ShopServer();
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.http.createContext("/", s::handle);
			s.http.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("the stand-in shop did not start", e);
		}
	}

	/** "http://127.0.0.1:<port>/", the value for common.SystemSetting.BaseUrl */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The reviews written so far: [{product_id, name, rating, text}] */
	public JSONArray reviews() {
		return reviews;
	}

	ShopServer() throws Exception {
		data = new JSONObject(new String(ShopServer.class.getResourceAsStream("/shop.json").readAllBytes(),
				StandardCharsets.UTF_8));
		png = ShopServer.class.getResourceAsStream("/placeholder.png").readAllBytes();
		customers = data.getJSONArray("customers");
		for (JSONObject c : ShopServer.<JSONObject> each(data.getJSONArray("categories")))
			for (JSONObject child : ShopServer.<JSONObject> each(c.getJSONArray("children")))
				parents.put(child.getInt("category_id"), c.getInt("category_id"));
		for (JSONArray v : ShopServer.<JSONArray> each(data.getJSONArray("variations")))
			variations.put(v.getInt(0), o("name", v.getString(2), "group_name", v.getString(1), "variation_id", v.getInt(0),
					"description", v.optString(3, "")));
		for (JSONArray a : ShopServer.<JSONArray> each(data.getJSONArray("products"))) {
			P x = new P();
			x.id = a.getInt(0);
			x.name = a.getString(1);
			x.cat = a.getInt(2);
			x.price = a.getDouble(3);
			x.special = a.isNull(4) ? null : a.getDouble(4);
			x.weight = a.getDouble(5);
			x.vars = each(a.getJSONArray(6));
			x.sold = a.getInt(7);
			products.add(x);
		}
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		int code = 200;
		byte[] body;
		if (path.startsWith("/image/")) {
			body = png;
			type = "image/png";
		} else {
			String r;
			try {
				urlQueries.add(ex.getRequestURI().getRawQuery());
				// a POST's form body counts as more query
				q = query(ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				if (failing.contains(path.substring(path.lastIndexOf('/') + 1)))
					throw new IOException("this call is set to fail");
				JSONObject j = path.startsWith("/api/") ? answer(path.substring(5)) : null;
				r = j != null ? j.toString() : "{\"error\":\"No such call\"}";
				code = j != null ? 200 : 404;
			} catch (Exception e) {
				code = 500;
				r = "{\"error\":" + JSONObject.quote(e.toString()) + "}";
			}
			body = r.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	JSONObject answer(String name) throws Exception {
		JSONObject c = find(customers, "customer_id", p("customer_id"));
		if (c == null && MEMBER_CALLS.contains(" " + name + " "))
			return o("error", "Warning: You must login first!");
		switch (name) {
		case "Login": {
			JSONObject u = find(customers, "email", p("email").toLowerCase());
			if (u == null || !u.getString("password").equals(p("password")))
				return o("error", "Warning: No match for E-Mail Address and/or Password.");
			return o("customer_info", o("email", u.get("email"), "password", u.get("password"), "firstname",
					u.get("firstname"), "lastname", u.get("lastname"), "customer_id", u.get("customer_id")));
		}
		case "Registration":
			if (p("firstname").isEmpty() || p("lastname").isEmpty() || !p("email").contains("@") || p("password").length() < 4)
				return o("success", "false", "error", "Warning: Enter your name, a valid E-Mail and a password of 4 or more characters!");
			if (find(customers, "email", p("email").toLowerCase()) != null)
				return o("success", "false", "error", "Warning: E-Mail Address is already registered!");
			customers.put(o("customer_id", customers.length() + 1, "firstname", p("firstname"), "lastname", p("lastname"),
					"email", p("email").toLowerCase(), "password", p("password"), "newsletter", p("newsletter")));
			return o("success", "true");
		case "ChangePassword":
			if (!c.getString("password").equals(p("oldpassword")))
				return o("error", "Warning: Your old password is wrong!");
			if (p("newpassword").length() < 4)
				return o("error", "Password must be between 4 and 20 characters!");
			c.put("password", p("newpassword"));
			return o("success", "Success: Your password has been successfully updated.");
		case "AddToCart": {
			P x = product(p("product_id"));
			if (x == null)
				return o("error", "Warning: Product not found!");
			JSONArray cart = arr(c, "cart");
			JSONObject line = find(cart, "product_id", "" + x.id);
			if (line == null)
				cart.put(line = o("key", x.id + ":" + seq++, "product_id", x.id, "quantity", 0));
			line.put("quantity", line.getInt("quantity") + Math.max(1, (int) num(p("qty"))));
			return o("success", "Success: You have added " + x.name + " to your shopping cart!", "count", cart.length());
		}
		case "getcartproduct": {
			JSONArray a = new JSONArray();
			for (JSONObject l : ShopServer.<JSONObject> each(arr(c, "cart"))) {
				P x = product(l.getString("product_id"));
				a.put(o("name", x.name, "product_id", x.id, "price", x.eff(), "quantity", l.get("quantity"), "image",
						x.image(), "key", l.get("key"), "weight", x.weight));
			}
			return a.length() > 0 ? o("count", a.length(), "products", a) : o("count", 0);
		}
		case "RemovefromCart":
			remove(arr(c, "cart"), "key", p("remove"));
			return o("count", arr(c, "cart").length());
		case "AddToWishList": {
			P x = product(p("product_id"));
			if (x == null)
				return o("error", "Warning: Product not found!");
			if (find(arr(c, "wishlist"), "product_id", "" + x.id) == null)
				arr(c, "wishlist").put(o("product_id", x.id));
			return o("success", "Success: You have added " + x.name + " to your wish list!", "count", arr(c, "wishlist").length());
		}
		case "getWishList": {
			JSONArray a = new JSONArray();
			for (JSONObject w : ShopServer.<JSONObject> each(arr(c, "wishlist"))) {
				P x = product(w.getString("product_id"));
				a.put(o("name", x.name, "product_id", x.id, "price", x.eff(), "thumb", full(x.image())));
			}
			return o("products", a);
		}
		case "RemoveFromWishList":
			remove(arr(c, "wishlist"), "product_id", p("remove"));
			return o("count", arr(c, "wishlist").length());
		case "getAddressofCustomer": {
			JSONArray a = new JSONArray();
			for (JSONObject ad : ShopServer.<JSONObject> each(arr(c, "addresses")))
				a.put(address(ad));
			return o("success", true, "data", a);
		}
		case "PostNewAddress": {
			JSONObject co = find(data.getJSONArray("countries"), "country_id", p("country_id"));
			if (co == null || zone(co, p("zone_id")) == null)
				return o("error", "Warning: Please select a country and a region / state!");
			if (p("firstname").isEmpty() || p("address_1").isEmpty() || p("city").isEmpty())
				return o("error", "Warning: Enter a name, an address and a city!");
			JSONObject ad = o("address_id", seq++, "country_id", co.getInt("country_id"), "zone_id", (int) num(p("zone_id")));
			for (String k : "firstname lastname address_1 address_2 city postcode mobile".split(" "))
				ad.put(k, p(k));
			arr(c, "addresses").put(ad);
			return o("address_id", ad.get("address_id"));
		}
		case "deleteAddress":
			return remove(arr(c, "addresses"), "address_id", p("address_id")) ? o("success", true)
					: o("success", false, "error", "Warning: Address not found!");
		case "PlaceOrder":
			return placeOrder(c);
		case "getOrderHistory": {
			JSONArray a = new JSONArray();
			for (int i = orders.length() - 1; i >= 0; i--) {
				JSONObject od = orders.getJSONObject(i);
				if (od.getInt("customer_id") == c.getInt("customer_id"))
					a.put(o("order_id", od.get("order_id"), "status", od.get("status"), "date_added", od.get("date_added"),
							"name", c.getString("firstname") + " " + c.getString("lastname"), "products",
							od.getJSONArray("products").length(), "total", od.get("total"), "currency_value", 1));
			}
			return o("success", "true", "orders", a);
		}
		case "GetOrderDetail": {
			JSONObject od = find(orders, "order_id", p("order_id"));
			if (od == null || od.getInt("customer_id") != c.getInt("customer_id"))
				return o("error", "Warning: Order not found!");
			JSONArray a = new JSONArray();
			for (JSONObject l : ShopServer.<JSONObject> each(od.getJSONArray("products")))
				a.put(new JSONObject(l.toString()).put("image", full(l.getString("image"))));
			JSONObject info = new JSONObject(od.toString());
			info.remove("products");
			info.remove("totals");
			return o("products", a, "totals", od.get("totals"), "orders", info);
		}
		case "WriteReview": {
			P x = product(p("product_id"));
			int rating = (int) num(p("rating"));
			if (x == null || p("name").isEmpty() || p("text").isEmpty() || rating < 1 || rating > 5)
				return o("error", "Warning: Enter your name, a rating and a review!");
			reviews.put(o("product_id", x.id, "name", p("name"), "rating", rating, "text", p("text")));
			return o("success", "Thank you for your review. It has been submitted to the webmaster for approval.");
		}
		case "ProductByCategory":
		case "AllProduct": {
			List<P> l = filtered();
			int page = Math.max(1, (int) num(p("page")));
			JSONArray a = new JSONArray();
			for (P x : l.subList(Math.min(l.size(), (page - 1) * PAGE_SIZE), Math.min(l.size(), page * PAGE_SIZE)))
				a.put(o("id", x.id, "name", x.name, "pirce", x.eff(), "weight", x.weight, "image", full(x.image())));
			return o("products", a);
		}
		case "FilterValueByCategory": {
			TreeSet<Integer> ids = new TreeSet<Integer>();
			for (P x : products)
				if (inCategory(x, p("category_id")))
					ids.addAll(x.vars);
			JSONArray a = new JSONArray();
			for (int id : ids)
				a.put(variations.get(id));
			return o("filters", new JSONArray().put(a));
		}
		case "ProductDetailById": {
			P x = product(p("product_id"));
			if (x == null)
				return o("error", "Warning: Product not found!");
			JSONArray f = new JSONArray();
			String d = "<p><b>" + x.name + "</b></p><ul>";
			for (int id : x.vars) {
				JSONObject v = variations.get(id);
				f.put(o("group_name", v.get("group_name"), "name", v.get("name"), "variation_id", id));
				d += "<li>" + v.get("group_name") + ": " + v.get("name") + "</li>";
			}
			return o("details", new JSONArray().put(o("product_id", x.id, "name", x.name, "image", x.image(), "category_id",
					x.cat, "price", x.price, "special", x.special, "description", d + "</ul>", "weight", x.weight)),
					"notes", new JSONArray().put(o("notes", data.get("notes"), "faq", data.get("faq"))),
					"filters", new JSONArray().put(f));
		}
		case "SimmilerProduct": {
			List<P> l = new ArrayList<P>();
			for (P x : products)
				if (x.vars.contains((int) num(p("catalog_id"))))
					l.add(x);
			return grid(l);
		}
		case "Relatedproduct": {
			List<P> l = new ArrayList<P>();
			for (P x : products)
				if (inCategory(x, p("category_id")) && l.size() < PAGE_SIZE)
					l.add(x);
			return grid(l);
		}
		case "BestSeller":
			return grid(best());
		case "NewLaunches": {
			List<P> l = new ArrayList<P>(products);
			l.sort(Comparator.comparingInt((P x) -> x.id).reversed());
			return grid(l.subList(0, Math.min(8, l.size())));
		}
		case "getCouponValidation": {
			JSONObject cp = coupon(p("coupon_code"));
			return cp == null ? o("error", "Warning: Coupon is either invalid, expired or reached its usage limit!")
					: o("data", o("code", cp.get("code"), "discount", cp.get("discount"), "type", cp.get("type")));
		}
		case "getShipmentCharge": {
			JSONObject co = find(data.getJSONArray("countries"), "country_id", p("country_id"));
			return co == null ? o("error", "Warning: No shipping to this country!") : o("data", shipping(co, num(p("weight"))));
		}
		case "getCurrency":
			return o("data", data.get("currencies"));
		case "getCountries": {
			JSONArray a = new JSONArray();
			for (JSONObject co : ShopServer.<JSONObject> each(data.getJSONArray("countries")))
				a.put(o("country_id", co.get("country_id"), "name", co.get("name")));
			return o("data", a);
		}
		case "getState": {
			JSONObject co = find(data.getJSONArray("countries"), "country_id", p("country_id"));
			JSONArray a = new JSONArray();
			for (JSONArray z : ShopServer.<JSONArray> each(co == null ? new JSONArray() : co.getJSONArray("zones")))
				a.put(o("zone_id", z.get(0), "name", z.get(1)));
			return o("data", a);
		}
		case "getTurmsAndCondition": {
			JSONArray a = new JSONArray();
			for (JSONObject in : ShopServer.<JSONObject> each(data.getJSONArray("information")))
				a.put(o("title", in.get("title"), "information_id", in.get("information_id")));
			return o("data", a);
		}
		case "getTurmsAndConditionDetail": {
			JSONObject in = find(data.getJSONArray("information"), "information_id", p("information_id"));
			return in == null ? o("error", "Warning: Page not found!")
					: o("data", o("title", in.get("title"), "description", in.get("description")));
		}
		case "getCategories":
			return o("categories", data.get("categories"));
		case "getSlider":
			return o("banners", new JSONArray().put(banners("slides")));
		case "getBanner":
			return o("banners", banners("banners"));
		}
		return null;
	}

	JSONObject placeOrder(JSONObject c) throws Exception {
		JSONObject pa = find(arr(c, "addresses"), "address_id", p("payment_address_id"));
		JSONObject sa = find(arr(c, "addresses"), "address_id", p("shipping_address_id"));
		if (pa == null || sa == null)
			return o("error", "Warning: Please choose a payment and a shipping address!");
		List<String> ids = all("product_id"), qty = all("quantity");
		JSONArray lines = new JSONArray();
		double sub = 0, kg = 0;
		for (int i = 0; i < ids.size(); i++) {
			P x = product(ids.get(i));
			int n = i < qty.size() ? (int) num(qty.get(i)) : 1;
			if (x == null || n < 1)
				return o("error", "Warning: Product not found!");
			lines.put(o("order_product_id", seq++, "name", x.name, "product_id", x.id, "price", x.eff(), "quantity", n,
					"image", x.image()));
			sub += x.eff() * n;
			kg += x.weight * n;
		}
		if (lines.length() == 0)
			return o("error", "Warning: Your shopping cart is empty!");
		JSONObject ship = shipping(find(data.getJSONArray("countries"), "country_id", sa.getString("country_id")), kg);
		JSONObject cp = coupon(p("coupon"));
		double off = cp == null ? 0 : cp.getString("type").equals("P") ? Math.round(sub * cp.getDouble("discount") / 100)
				: Math.min(sub, cp.getDouble("discount"));
		double total = sub + ship.getDouble("cost") - off;
		JSONArray totals = new JSONArray().put(o("code", "sub_total", "title", "Sub-Total", "value", sub))
				.put(o("code", "shipping", "title", ship.get("title"), "value", ship.get("cost")));
		if (cp != null)
			totals.put(o("code", "coupon", "title", "Coupon (" + cp.get("code") + ")", "value", -off));
		totals.put(o("code", "total", "title", "Total", "value", total));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		int id = 1001 + orders.length();
		JSONObject od = o("order_id", id, "customer_id", c.get("customer_id"), "invoice_prefix",
				"INV-" + now.substring(0, 4) + "-00", "invoice_no", orders.length() + 1, "status", "Pending", "date_added", now,
				"payment_method", p("payment_method").isEmpty() ? "Cash On Delivery" : p("payment_method"), "shipping_method",
				p("shipping_method"), "shipping_code", p("shipping_code"), "total", total, "products", lines, "totals", totals);
		for (String pre : new String[] { "payment_", "shipping_" }) {
			JSONObject ad = address(pre.equals("payment_") ? pa : sa);
			for (String k : "firstname lastname address_1 address_2 city postcode zone_name country_name".split(" "))
				od.put(pre + k.replace("_name", ""), ad.get(k));
		}
		orders.put(od);
		c.put("cart", new JSONArray());
		return o("success", "true", "order_id", "" + id);
	}

	// products of the list calls: category (with its subcategories), name, best sellers, filter
	// groups, sort and order
	List<P> filtered() throws Exception {
		List<P> best = best(), l = new ArrayList<P>();
		for (P x : products) {
			boolean ok = inCategory(x, p("category_id")) && x.name.toLowerCase().contains(p("filter_name").toLowerCase())
					&& (!p("best_seller").equals("1") || best.contains(x));
			List<String> prices = values("price");
			boolean inPrice = prices.isEmpty();
			for (String r : prices) {
				String[] ab = r.split("-");
				inPrice |= ab.length == 2 && num(ab[0]) <= x.eff() && x.eff() <= num(ab[1]);
			}
			for (String[] f : FILTERS)
				ok &= matches(x, f[1], values(f[0]));
			if (ok && inPrice)
				l.add(x);
		}
		Comparator<P> cmp = p("sort").equals("p.price") ? Comparator.comparingDouble(P::eff)
				: p("sort").equals("topseller") ? Comparator.comparingInt((P x) -> x.sold) : Comparator.comparingInt((P x) -> x.id);
		l.sort(p("order").equalsIgnoreCase("DESC") ? cmp.reversed() : cmp);
		return l;
	}

	// a filter value is a variation's name (lower case, spaces as "-") or its id
	boolean matches(P x, String group, List<String> wanted) throws Exception {
		if (wanted.isEmpty())
			return true;
		for (int id : x.vars) {
			JSONObject v = variations.get(id);
			if (v.getString("group_name").equals(group)
					&& (wanted.contains(norm(v.getString("name"))) || wanted.contains("" + id)))
				return true;
		}
		return false;
	}

	boolean inCategory(P x, String category) {
		// an id with anything run on to it (a missing "&") is no category
		int id = category.matches("\\d*") ? (int) num(category) : -1;
		return id == 0 || x.cat == id || Integer.valueOf(id).equals(parents.get(x.cat));
	}

	List<P> best() {
		List<P> l = new ArrayList<P>();
		for (P x : products)
			if (x.sold > 0)
				l.add(x);
		l.sort(Comparator.comparingInt((P x) -> x.sold).reversed());
		return l.subList(0, Math.min(8, l.size()));
	}

	JSONObject grid(List<P> l) throws Exception {
		JSONArray a = new JSONArray();
		for (P x : l)
			a.put(o("id", x.id, "name", x.name, "image", full(x.image()), "pirce", x.price, "special",
					x.special == null ? "false" : x.special, "Price", x.price));
		return o("products", a);
	}

	JSONArray banners(String key) throws Exception {
		JSONArray a = new JSONArray(), titles = data.getJSONArray(key);
		for (int i = 0; i < titles.length(); i++)
			a.put(o("title", titles.get(i), "image", full("catalog/banner/" + key + (i + 1) + ".png"), "link", ""));
		return a;
	}

	// weight based: the country's base charge plus its rate for each started kg
	JSONObject shipping(JSONObject country, double kg) throws Exception {
		kg = Math.round(kg * 100) / 100.0;
		JSONArray rate = country.getJSONArray("ship");
		return o("cost", rate.getDouble(0) + rate.getDouble(1) * Math.ceil(kg), "code", "weight.weight_"
				+ country.get("country_id"), "title", String.format(Locale.ROOT, "Weight Based Shipping (%.2fkg)", kg));
	}

	JSONObject coupon(String code) throws Exception {
		for (JSONObject cp : ShopServer.<JSONObject> each(data.getJSONArray("coupons")))
			if (cp.getString("code").equalsIgnoreCase(code) && !LocalDate.parse(cp.getString("date_end")).isBefore(LocalDate.now()))
				return cp;
		return null;
	}

	JSONObject address(JSONObject ad) throws Exception {
		JSONObject co = find(data.getJSONArray("countries"), "country_id", ad.getString("country_id"));
		return new JSONObject(ad.toString()).put("country_name", co.get("name")).put("zone_name",
				zone(co, ad.getString("zone_id")));
	}

	String zone(JSONObject country, String id) throws Exception {
		for (JSONArray z : ShopServer.<JSONArray> each(country.getJSONArray("zones")))
			if (z.getString(0).equals(id))
				return z.getString(1);
		return null;
	}

	P product(String id) {
		for (P x : products)
			if (("" + x.id).equals(id.trim()))
				return x;
		return null;
	}

	String full(String image) {
		return url() + "image/" + image;
	}

	// ---- query: tolerant of a leading "&", empty pairs, "name[]" repeats and encoded values ----

	static Map<String, List<String>> query(String raw) {
		Map<String, List<String>> m = new HashMap<String, List<String>>();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int i = pair.indexOf('=');
			String k = decode(i < 0 ? pair : pair.substring(0, i)).trim().replace("[]", "");
			if (!k.isEmpty())
				m.computeIfAbsent(k, x -> new ArrayList<String>()).add(i < 0 ? "" : decode(pair.substring(i + 1)).trim());
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	String p(String k) {
		return all(k).isEmpty() ? "" : all(k).get(0);
	}

	List<String> all(String k) {
		return q.getOrDefault(k, new ArrayList<String>());
	}

	// the "~" separated values of a filter group, in the form matches() compares
	List<String> values(String k) {
		List<String> l = new ArrayList<String>();
		for (String v : all(k))
			for (String s : v.split("~"))
				if (!s.trim().isEmpty())
					l.add(norm(s));
		return l;
	}

	static String norm(String s) {
		return s.trim().toLowerCase().replace(' ', '-');
	}

	// the first number in a text such as "Rs1,250.00"
	static double num(String s) {
		Matcher m = Pattern.compile("\\d[\\d,]*(\\.\\d+)?").matcher(s);
		return m.find() ? Double.parseDouble(m.group().replace(",", "")) : 0;
	}

	// ---- JSON helpers ----

	static JSONObject o(Object... kv) throws Exception {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			j.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		return j;
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> each(JSONArray a) throws Exception {
		List<T> l = new ArrayList<T>();
		for (int i = 0; i < a.length(); i++)
			l.add((T) a.get(i));
		return l;
	}

	static JSONObject find(JSONArray a, String k, String v) throws Exception {
		for (JSONObject j : ShopServer.<JSONObject> each(a))
			if (j.getString(k).equals(v))
				return j;
		return null;
	}

	static boolean remove(JSONArray a, String k, String v) throws Exception {
		boolean found = false;
		for (int i = a.length() - 1; i >= 0; i--)
			if (a.getJSONObject(i).getString(k).equals(v)) {
				a.remove(i);
				found = true;
			}
		return found;
	}

	// a customer's list (cart, wishlist, addresses), made on first use
	static JSONArray arr(JSONObject c, String k) throws Exception {
		if (!c.has(k))
			c.put(k, new JSONArray());
		return c.getJSONArray(k);
	}
}
