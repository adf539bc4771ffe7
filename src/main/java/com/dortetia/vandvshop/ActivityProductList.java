/*
 * Lists one category's products, or all products when the activity has no intent, in three views
 * that a ViewFlipper switches between: a grid, a row list and a large-image list. All three share
 * one product list. LoadProductByCategory does a full load and builds fresh adapters, and it runs
 * on first open, when the sort spinner changes, and from onResume after a filter or currency
 * change. When any view nears its end, its EndlessScrollListener bumps the shared intPageNo and
 * starts LoadMoreProductByCategory. That task queues a Volley request through LoadMoreProductData,
 * which appends the next page to the list and refreshes the adapters.
 */
package com.dortetia.vandvshop;

import adapterclasses.LoadMoreProductAdapter;
import adapterclasses.LoadMoreProductLargeImageAdapter;
import adapterclasses.LoadMoreProductListViewAdapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.AppFunction;
import common.JSONParser;
import common.SystemSetting;

import dbLayer.Product;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volley.AppController;

public class ActivityProductList extends ActionBarActivity {

	ViewFlipper vfProduct;
	TextView lblCartCount, lblShortBy;
	GridView grdproductView;
	Spinner SpnShortBy;
	ImageButton btnChangeView;
	ListView lstProductList, lstProductCollView;
	ProgressDialog pDialog;
	View footer;
	/**
	 * The parsed "products" arrays of the latest full load and the latest extra page; each is
	 * replaced on every response rather than accumulated.
	 */
	JSONArray CategoryArray, MoreCategoryArray;
	JSONParser jParser;
	JSONObject jObj;
	SystemSetting ss = new SystemSetting();
	LinearLayout btnLayoutFilter, layoutbtnShort;
	/**
	 * StrURL is the base listing URL, ss.ProductByCategory followed by the CID extra; sort and
	 * filter parameters are appended to it with "&" and never stored back into it.
	 */
	String strCategoryID, StrURL;
	// the last full load's URL, with its sort or filter; load-more asks for its next pages
	String StrListURL;
	/**
	 * Becomes true when the first full load finishes; the spinner's position 0 only reloads after
	 * that.
	 */
	Boolean iscall = false;
	private LoadMoreProductListViewAdapter loadMoreProductLisiviewAdapter;
	private LoadMoreProductAdapter categoryGridAdapter;
	private LoadMoreProductLargeImageAdapter LoadMoreLargeImageAdapter;
	/**
	 * One page counter shared by all three scroll listeners; every full load resets it to 1 and
	 * each load-more increments it before requesting, so the first extra page asked for is page 2.
	 */
	int intPageNo = 0;

	private List<Product> productList = new ArrayList<Product>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_product);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// SystemSetting.filterurl is static, so a filter left over from an earlier screen would
		// otherwise be applied by onResume or by the scroll listeners.
		SystemSetting.filterurl = null;
		Intent i = getIntent();
		if (i != null) {
			strCategoryID = i.getStringExtra("CID");
			StrURL = ss.ProductByCategory + i.getStringExtra("CID");
		} else {
			StrURL = ss.AllProduct;
		}

		btnLayoutFilter = (LinearLayout) findViewById(R.id.btnFilter);
		btnLayoutFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intentFilter = new Intent(ActivityProductList.this, ActivityFilter.class);
					intentFilter.putExtra("CategoryID", strCategoryID);
					startActivity(intentFilter);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		SpnShortBy = (Spinner) findViewById(R.id.SpnShortBy);
		// The four options map, by position, to the four sort orders handled in onItemSelected.
		SpnShortBy.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, ss.ShortByArray));

		lblShortBy = (TextView) findViewById(R.id.lblshorting);

		// Html.fromHtml puts the label on one line and the selected option in smaller text beneath
		// it.
		lblShortBy.setText(Html.fromHtml("Sort By <br/><small> " + SpnShortBy.getSelectedItem().toString() + " </small>"));

		layoutbtnShort = (LinearLayout) findViewById(R.id.LayoutBtnShort);
		layoutbtnShort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SpnShortBy.performClick();
			}
		});

		SpnShortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A fresh list is needed because LoadProductByCategory captures productList when
				// it is constructed. The adapters keep showing the old list until the new load
				// ends. For example, position 1 requests StrURL + "&sort=p.price&order=ASC". The
				// load stores that URL in StrListURL, so later pages keep the price-ascending
				// order. The sort URLs are built from StrURL alone and carry no filter parameters.
				productList = new ArrayList<Product>();
				lblShortBy.setText(Html.fromHtml("Sort By <br/><small> " + SpnShortBy.getSelectedItem().toString() + " </small>"));

				// the initial selection is skipped until the first load has finished
				if (position == 0 && iscall) {

					new LoadProductByCategory().execute(StrURL + "&sort=p.product_id&order=DESC");
				}
				if (position == 1) {
					new LoadProductByCategory().execute(StrURL + "&sort=p.price&order=ASC");
				}
				if (position == 2) {
					new LoadProductByCategory().execute(StrURL + "&sort=p.price&order=DESC");
				}
				if (position == 3) {
					new LoadProductByCategory().execute(StrURL + "&sort=topseller&order=DESC");
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		vfProduct = (ViewFlipper) findViewById(R.id.vfProductView);
		btnChangeView = (ImageButton) findViewById(R.id.btnChangeView);
		btnChangeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapters are refreshed before flipping so the view about to be shown
				// includes items appended by LoadMoreProductData. They are null until a load ends.
				if (categoryGridAdapter != null) {
					categoryGridAdapter.notifyDataSetChanged();
					LoadMoreLargeImageAdapter.notifyDataSetChanged();
					loadMoreProductLisiviewAdapter.notifyDataSetChanged();
				}
				// The icon is chosen from the view shown before the flip, and showNext then cycles
				// to the next child of the ViewFlipper.
				View vi = vfProduct.getCurrentView();
				if (vi == grdproductView) {
					btnChangeView.setImageResource(R.drawable.col);
				} else if (vi == lstProductList) {
					btnChangeView.setImageResource(R.drawable.grid);
				} else if (vi == lstProductCollView) {
					btnChangeView.setImageResource(R.drawable.row);
				}
				vfProduct.showNext();
			}
		});

		lstProductList = (ListView) findViewById(R.id.lstRowView);
		lstProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The product id comes from the tag of the row's lblProductName view; position and
				// id are not used.
				TextView ProductName = (TextView) view.findViewById(R.id.lblProductName);
				String strProductId = ProductName.getTag().toString();
				Intent ProductDetail = new Intent(ActivityProductList.this, ProductDetailActivity.class);
				ProductDetail.putExtra("ProductID", strProductId);
				ProductDetail.putExtra("CategoryID", strCategoryID);
				startActivity(ProductDetail);
			}
		});
		// Each of the three views has its own listener with its own counters, but all of them
		// advance the shared intPageNo and ignore the page argument.
		lstProductList.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				intPageNo++;

				if (SystemSetting.filterurl != null) {
					// A filter not yet loaded; once onResume loads it, StrListURL holds it, as it
					// holds a chosen sort.
					new LoadMoreProductByCategory().execute(StrURL + "&" + SystemSetting.filterurl + "&page=" + intPageNo + "&");
				} else {
					// Example: with StrListURL "…&sort=p.price&order=ASC" and intPageNo 2, this
					// requests "…&sort=p.price&order=ASC&page=2".
					new LoadMoreProductByCategory().execute(StrListURL + "&page=" + intPageNo);
				}
			}
		});

		lstProductCollView = (ListView) findViewById(R.id.lstCollView);
		lstProductCollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView ProductName = (TextView) view.findViewById(R.id.lblProductName);
				String strProductId = ProductName.getTag().toString();
				Intent ProductDetail = new Intent(ActivityProductList.this, ProductDetailActivity.class);
				ProductDetail.putExtra("ProductID", strProductId);
				ProductDetail.putExtra("CategoryID", strCategoryID);
				startActivity(ProductDetail);
			}
		});
		lstProductCollView.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				intPageNo++;

				if (SystemSetting.filterurl != null) {
					new LoadMoreProductByCategory().execute(StrURL + "&" + SystemSetting.filterurl + "&page=" + intPageNo + "&");
				} else {
					new LoadMoreProductByCategory().execute(StrListURL + "&page=" + intPageNo);
				}
			}
		});

		grdproductView = (GridView) findViewById(R.id.grdProductView);
		grdproductView.setOnScrollListener(new EndlessScrollListener() {
			@Override
			@SuppressLint("NewApi")
			public void onLoadMore(int page, int totalItemsCount) {
				intPageNo++;

				if (SystemSetting.filterurl != null) {
					new LoadMoreProductByCategory().execute(StrURL + "&" + SystemSetting.filterurl + "&page=" + intPageNo + "&");
				} else {
					new LoadMoreProductByCategory().execute(StrListURL + "&page=" + intPageNo);
				}
			}
		});

		grdproductView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {

					TextView ProductName = (TextView) view.findViewById(R.id.lblProductName);
					String strProductId = ProductName.getTag().toString();
					Intent ProductDetail = new Intent(ActivityProductList.this, ProductDetailActivity.class);
					ProductDetail.putExtra("ProductID", strProductId);
					ProductDetail.putExtra("CategoryID", strCategoryID);
					startActivity(ProductDetail);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// This first load uses the plain StrURL; the spinner's initial callback is skipped because
		// iscall is still false.
		new LoadProductByCategory().execute(StrURL);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This also runs right after onCreate, where filterurl was just cleared, so only a pending
		// currency change triggers a second load then. A filter reloads once, on the resume after
		// ActivityFilter set it.
		if (SystemSetting.filterurl != null) {
			// With the adapters null, btnChangeView skips its refresh until the new load's
			// onPostExecute builds them again.
			categoryGridAdapter = null;
			loadMoreProductLisiviewAdapter = null;
			LoadMoreLargeImageAdapter = null;
			productList = new ArrayList<Product>();
			new LoadProductByCategory().execute(StrURL + "&" + SystemSetting.filterurl + "&");
			// The flag is cleared only after the URL has been built. Clearing it stops the next
			// resume from reloading and sends the scroll listeners back to StrListURL, which now
			// holds the filtered URL.
			SystemSetting.filterurl = null;
		}
		// This is independent of the filter branch: if both flags are set, two full loads start,
		// and the one that finishes last decides which adapters stay.
		if (SystemSetting.IsCurrencyChanged) {
			categoryGridAdapter = null;
			loadMoreProductLisiviewAdapter = null;
			LoadMoreLargeImageAdapter = null;
			productList = new ArrayList<Product>();
			new LoadProductByCategory().execute(StrURL);
			SystemSetting.IsCurrencyChanged = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem item = menu.findItem(R.id.action_cartList);
		MenuItemCompat.setActionView(item, R.layout.actionbar_notification_count);
		// lblCartCount stays null until the menu is created; btnAddToCart_click passes it on so
		// the badge can be updated.
		lblCartCount = (TextView) MenuItemCompat.getActionView(item).findViewById(R.id.lblCount);
		AppFunction.getCartCount(ActivityProductList.this, lblCartCount);
		return true;
	}

	// The product rows' buttons; this screen has no wishlist badge.
	public void btnAddToCart_click(View v) {
		MainActivity.addToCart(ActivityProductList.this, v, lblCartCount);
	}

	public void btnAddToWishList_click(View v) {
		MainActivity.addToWishList(ActivityProductList.this, v, null);
	}

	/**
	 * This queues a Volley GET and returns at once. Volley delivers onResponse on the main thread,
	 * where list, the one productList held when the page was asked for, is appended to in place,
	 * not one a later reload fills.
	 */
	public void LoadMoreProductData(String page, final List<Product> list) {

		// The URL is used exactly as given, unlike the full load, which appends a trailing "&".
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, page, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					MoreCategoryArray = response.getJSONArray("products");
				} catch (JSONException e) {
					// an answer without products adds none, not the previous page's again
					MoreCategoryArray = new JSONArray();
					e.printStackTrace();
				}
				for (int i = 0; i < MoreCategoryArray.length(); i++) {
					try {
						Product product = new Product();
						JSONObject obj = MoreCategoryArray.getJSONObject(i);
						product.setId(obj.getString("id"));
						product.setName(obj.getString("name"));
						product.setDiscount("");
						product.setOldPrice("");
						product.setPrice(obj.getString("pirce"));
						product.setWeight(obj.getString("weight"));
						product.setImagePath(obj.getString("image"));
						// An item missing a field is skipped on its own; the rest of the page is
						// still added.
						list.add(product);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				try {
					// All three adapters wrap the same list, so one notification each is enough.
					// While onResume has nulled them, the call throws and is caught; the items
					// stay in the list and appear when the adapters are rebuilt.
					categoryGridAdapter.notifyDataSetChanged();
					LoadMoreLargeImageAdapter.notifyDataSetChanged();
					loadMoreProductLisiviewAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ActivityProductList.this, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});

		// AppController's shared queue runs the request off the main thread, and Volley delivers
		// onResponse back on the main thread.
		AppController.getInstance().addToRequestQueue(jsonObjReq);

	}

	/**
	 * Full reload: it fills the list productList holds when the load is made, then makes it
	 * productList and replaces all three adapters. Callers set productList to a new list before
	 * executing.
	 */
	class LoadProductByCategory extends AsyncTask<String, String, String> {
		// this load's own dialog and list, so that a load started while another runs neither
		// leaves the other's dialog showing nor adds to its list
		ProgressDialog pDialog;
		/**
		 * This is evaluated when the task object is constructed, which happens before execute is
		 * called.
		 */
		List<Product> list = productList;

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so a scroll that happens after this
			// point continues from page 2.
			intPageNo = 1;
			pDialog = new ProgressDialog(ActivityProductList.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			String url = args[0];
			// Stored without the trailing "&", so load-more can append "&page=N" directly.
			StrListURL = url;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			jParser = new JSONParser();
			try {
				// Example: for StrURL + "&sort=p.price&order=DESC", the request goes to that URL
				// with one extra "&" on the end and no extra parameters.
				jObj = jParser.makeHttpRequest(url + "&", "GET", params);
				// A null jObj or a missing "products" key also ends up in the catch below.
				CategoryArray = jObj.getJSONArray("products");
			} catch (Exception e) {
				// a failed load adds none, not the previous load's products again
				CategoryArray = new JSONArray();
				e.printStackTrace();
			}

			if (CategoryArray != null) {
				for (int i = 0; i < CategoryArray.length(); i++) {
					try {
						Product product = new Product();
						JSONObject obj = CategoryArray.getJSONObject(i);
						product.setId(obj.getString("id"));
						product.setName(obj.getString("name"));
						product.setDiscount("");
						product.setOldPrice("");
						product.setPrice(obj.getString("pirce"));
						product.setWeight(obj.getString("weight"));
						product.setImagePath(obj.getString("image"));
						list.add(product);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// onPostExecute already runs on the main thread, so runOnUiThread executes the
			// Runnable immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Publishing the task's list here is what lets later load-more pages, which
					// capture productList, append to the list that is on screen.
					productList = list;
					categoryGridAdapter = new LoadMoreProductAdapter(ActivityProductList.this, productList);
					grdproductView.setAdapter(categoryGridAdapter);

					loadMoreProductLisiviewAdapter = new LoadMoreProductListViewAdapter(ActivityProductList.this, productList);
					lstProductList.setAdapter(loadMoreProductLisiviewAdapter);

					LoadMoreLargeImageAdapter = new LoadMoreProductLargeImageAdapter(ActivityProductList.this, productList);
					lstProductCollView.setAdapter(LoadMoreLargeImageAdapter);

					// This dismisses the task's own dialog; a concurrent load's dialog is left to
					// that load.
					pDialog.dismiss();

					iscall = true;
				}
			});
		}
	}

	/**
	 * Tracks the item count to tell when a requested page has arrived and when the user is within
	 * visibleThreshold items of the end. The loading flag starts true, so the first onScroll that
	 * sees items only records their count.
	 */
	public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
		private int visibleThreshold = 5;
		private int currentPage = 0;
		private int previousTotalItemCount = 0;
		private boolean loading = true;
		private int startingPageIndex = 0;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		public EndlessScrollListener(int visibleThreshold, int startPage) {
			this.visibleThreshold = visibleThreshold;
			this.startingPageIndex = startPage;
			this.currentPage = startPage;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// the list was reset, start over
			if (totalItemCount < previousTotalItemCount) {
				this.currentPage = this.startingPageIndex;
				this.previousTotalItemCount = totalItemCount;
				if (totalItemCount == 0) {
					this.loading = true;
				}
			}

			// new items arrived, the previous load has finished
			if (loading && (totalItemCount > previousTotalItemCount)) {
				loading = false;
				previousTotalItemCount = totalItemCount;
				currentPage++;
			}

			// close enough to the end, request the next page
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				// loading stays true until the total grows, so a request that returns no items
				// stops further requests from this listener.
				onLoadMore(currentPage + 1, totalItemCount);
				loading = true;
			}
		}

		public abstract void onLoadMore(int page, int totalItemCount);

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	}

	/**
	 * doInBackground only queues the Volley request and returns, so this dialog closes as soon as
	 * the request is queued, not when the page arrives.
	 */
	class LoadMoreProductByCategory extends AsyncTask<String, String, String> {
		// its own dialog, as LoadProductByCategory has
		ProgressDialog pDialog;
		// the list of the listing this page belongs to, taken when the page is asked for, not
		// one a later reload fills
		List<Product> list = productList;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(ActivityProductList.this);
			pDialog.setMessage("Loading...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			String url = args[0];

			try {
				// The list captured by this task is passed along, so the page is appended to the
				// listing that was current when scrolling asked for it.
				LoadMoreProductData(url, list);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pDialog.cancel();
				}
			});
		}
	}
}
