/*
 * Shows one category's products, or all products when no arguments are given, in a grid, a row
 * list and a large-image list that a ViewFlipper cycles through. All three views are backed by one
 * shared productList. A full load (LoadProductByCategory) runs on creation, on each sort choice
 * and on resume after a filter or currency change. It fetches the first page off the main thread
 * and then builds fresh adapters for all three views. Scrolling near the end of any view triggers
 * onLoadMore, which advances the shared intPageNo and queues a Volley request for the next page,
 * whose products are appended and shown in all three views.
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
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class FragmentProductList extends Fragment {
	ListView lstProductList;
	ListView lstProductCollView;
	GridView grdproductView;
	ProgressDialog pDialog;
	View footer;
	ViewFlipper vfProduct;
	ImageButton btnChangeView;
	SystemSetting ss=new SystemSetting();
	JSONArray CategoryArray;
	JSONParser jParser;
	JSONObject jObj;
	JSONArray MoreCategoryArray;
	String StrURL;
	// the last full load's URL, with its sort or filter; load-more asks for its next pages
	String StrListURL;
	String strCategoryID;
	LinearLayout btnLayoutFilter;
	LinearLayout layoutbtnShort;
	Spinner SpnShortBy;
	TextView lblShortBy;
	/**
	 * Stays false until the first full load finishes; a Spinner reports its initial selection
	 * (position 0) once laid out, and this flag keeps that report from starting a second load
	 * beside the one begun at the end of onCreateView.
	 */
	Boolean iscall=false;
	/**
	 * Shared by all three scroll listeners; each onLoadMore adds one, so two views never ask for
	 * the same page before the next full load sets it back to 1.
	 */
	int intPageNo = 0;
	TextView lblCartCount;

	private List<Product> productList = new ArrayList<Product>();
	private LoadMoreProductAdapter categoryGridAdapter;
	private LoadMoreProductListViewAdapter loadMoreProductLisiviewAdapter;
	private LoadMoreProductLargeImageAdapter LoadMoreLargeImageAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Cleared so that a filter set earlier is not applied by onResume or by load-more to this
		// listing.
		SystemSetting.filterurl=null;
	
		Bundle paramBundle = getArguments();
		// With arguments, the category id is appended to the category URL (CID "20" gives
		// ss.ProductByCategory+"20") and kept for the filter and detail screens; without them
		// strCategoryID stays null.
		if(paramBundle!=null)
		{
			strCategoryID=getArguments().getString("CID");
			StrURL=ss.ProductByCategory+getArguments().getString("CID");
		}
		else
		{
			StrURL=ss.AllProduct;
		}

		View rootView = inflater.inflate(R.layout.fragment_product, container, false);
		btnLayoutFilter=(LinearLayout)rootView.findViewById(R.id.btnFilter);
		btnLayoutFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try
				{
					Intent intentFilter=new Intent(getActivity(),ActivityFilter.class);
					intentFilter.putExtra("CategoryID", strCategoryID);
					startActivity(intentFilter);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});	
		
		SpnShortBy=(Spinner)rootView.findViewById(R.id.SpnShortBy);
		SpnShortBy.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_single_choice,ss.ShortByArray ));
		lblShortBy=(TextView)rootView.findViewById(R.id.lblshorting);
		lblShortBy.setText(Html.fromHtml("Sort By <br/><small> "+SpnShortBy.getSelectedItem().toString()+" </small>"));

		layoutbtnShort=(LinearLayout)rootView.findViewById(R.id.LayoutBtnShort);
		layoutbtnShort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The surrounding layout acts as the button; performClick opens the spinner's
				// choice list.
				SpnShortBy.performClick();
			}
		});
		SpnShortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// A fresh list is needed because each LoadProductByCategory captures productList
				// when it is constructed, so the new sort's results start empty instead of
				// appending to the old ones.
				productList = new ArrayList<Product>();
				lblShortBy.setText(Html.fromHtml("Sort By <br/><small> "+SpnShortBy.getSelectedItem().toString()+" </small>"));
				// Positions 0 to 3 ask for newest first, price ascending, price descending and top
				// sellers. Each sort URL becomes StrListURL, so later pages keep the sort.
				if(position==0 && iscall)
				{
					new LoadProductByCategory().execute(StrURL+"&sort=p.product_id&order=DESC");
				}
				if(position==1)
				{
					new LoadProductByCategory().execute(StrURL+"&sort=p.price&order=ASC");
				}
				if(position==2)
				{
					new LoadProductByCategory().execute(StrURL+"&sort=p.price&order=DESC");
				}
				if(position==3)
				{
					new LoadProductByCategory().execute(StrURL+"&sort=topseller&order=DESC");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		vfProduct=(ViewFlipper)rootView.findViewById(R.id.vfProductView);
		btnChangeView=(ImageButton)rootView.findViewById(R.id.btnChangeView);
		btnChangeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// null until a load ends
				if(categoryGridAdapter!=null)
				{
					// All three adapters are created together in onPostExecute, so testing one of
					// them covers the others.
					categoryGridAdapter.notifyDataSetChanged();
					LoadMoreLargeImageAdapter.notifyDataSetChanged();
					loadMoreProductLisiviewAdapter.notifyDataSetChanged();
				}
				View vi=vfProduct.getCurrentView();
				if(vi==grdproductView)
				{
					btnChangeView.setImageResource(R.drawable.col);
				}
				else if(vi==lstProductList)
				{
					btnChangeView.setImageResource(R.drawable.grid);
				}
				else if(vi==lstProductCollView)
				{
					btnChangeView.setImageResource(R.drawable.row);
				}
				vfProduct.showNext();

			}
		});	



		lstProductList=(ListView)rootView.findViewById(R.id.lstRowView);
		lstProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView ProductName=(TextView)view.findViewById(R.id.lblProductName);
				// The product id is read from the tag on the tapped row's name label, not looked
				// up by position.
				String strProductId=ProductName.getTag().toString();
				Intent ProductDetail=new Intent(getActivity(),ProductDetailActivity.class);
				ProductDetail.putExtra("ProductID", strProductId);
				ProductDetail.putExtra("CategoryID", strCategoryID);
				startActivity(ProductDetail);

			}
		});

		// Each of the three views gets its own listener with its own page count, but all of them
		// advance the shared intPageNo; the page argument is not used.
		lstProductList.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {

				intPageNo = intPageNo+1;

				if(SystemSetting.filterurl!=null)
				{

					// While a filter is pending, the page URL is built from StrURL plus the
					// filter; otherwise it comes from the last full load. For example, StrListURL
					// ending "&order=ASC" with intPageNo 2 gives "...&order=ASC&page=2".
					new LoadMoreProductByCategory().execute(StrURL+"&"+SystemSetting.filterurl+"&page="+intPageNo+"&");
				}
				else
				{
					new LoadMoreProductByCategory().execute(StrListURL+"&page="+intPageNo);
				}
			}
		});

		lstProductCollView=(ListView)rootView.findViewById(R.id.lstCollView);
		lstProductCollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView ProductName=(TextView)view.findViewById(R.id.lblProductName);
				String strProductId=ProductName.getTag().toString();
				Intent ProductDetail=new Intent(getActivity(),ProductDetailActivity.class);
				ProductDetail.putExtra("ProductID", strProductId);
				ProductDetail.putExtra("CategoryID", strCategoryID);
				startActivity(ProductDetail);
			}
		});

		lstProductCollView.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {

				intPageNo = intPageNo+1;

				if(SystemSetting.filterurl!=null)
				{

					new LoadMoreProductByCategory().execute(StrURL+"&"+SystemSetting.filterurl+"&page="+intPageNo+"&");
				}
				else
				{
					new LoadMoreProductByCategory().execute(StrListURL+"&page="+intPageNo);
				}
			}
		});

		grdproductView=(GridView)rootView.findViewById(R.id.grdProductView);
		grdproductView.setOnScrollListener(new EndlessScrollListener() {

			@SuppressLint("NewApi")
			@Override
			public void onLoadMore(int page, int totalItemsCount) {

				intPageNo = intPageNo+1;

				if(SystemSetting.filterurl!=null)
				{

					new LoadMoreProductByCategory().execute(StrURL+"&"+SystemSetting.filterurl+"&page="+intPageNo+"&");
				}
				else
				{
					new LoadMoreProductByCategory().execute(StrListURL+"&page="+intPageNo);
				}
			}
		});

		grdproductView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				try
				{
					TextView ProductName=(TextView)view.findViewById(R.id.lblProductName);
					String strProductId=ProductName.getTag().toString();

					Intent ProductDetail=new Intent(getActivity(),ProductDetailActivity.class);
					ProductDetail.putExtra("ProductID", strProductId);
					ProductDetail.putExtra("CategoryID", strCategoryID);
					startActivity(ProductDetail);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		// First load, without a sort; iscall is still false here, so the spinner's initial
		// position-0 report adds no second load.
		new LoadProductByCategory().execute(StrURL);

		return rootView;
	}


	class LoadProductByCategory extends AsyncTask<String, String, String> {
		// this load's own dialog and list, so that a load started while another runs neither
		// leaves the other's dialog showing nor adds to its list
		ProgressDialog pDialog;
		/**
		 * A field initializer runs when the task is constructed, so it captures productList as it
		 * is at that moment. Callers assign a new list just before creating the task.
		 */
		List<Product> list = productList;

		@Override
		protected void onPreExecute() {
			// Reset on the main thread before the fetch, so the next onLoadMore asks for page 2.
			intPageNo=1;
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			String url=args[0];
			// Records the URL with its sort or filter so that load-more asks for that listing's
			// next pages.
			StrListURL=url;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			jParser=new JSONParser();

			try {
				jObj=jParser.makeHttpRequest(url+"&", "GET", params);
				CategoryArray=jObj.getJSONArray("products");

			} catch (Exception e) {
				// a failed load adds none, not the previous load's products again
				CategoryArray=new JSONArray();
				e.printStackTrace();
			}
			// A product with a missing key is skipped and the rest are kept; discount and old
			// price are always blank, and the price is read from the key "pirce".
			for (int i = 0; i < CategoryArray.length(); i++) {
				try {
					Product product = new Product();
					JSONObject obj = CategoryArray.getJSONObject(i);						
					product.setId(obj.getString("id"));					
					product.setName(obj.getString("name"));				
					product.setDiscount("");
					product.setOldPrice("");
					product.setPrice(obj.getString("pirce"));
					product.setWeight(  obj.getString("weight"));	
					product.setImagePath( obj.getString("image"));
					list.add(product);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			// the list may have been left before this load ended
			if(getActivity()==null)
			{
				return;
			}
			// onPostExecute already runs on the main thread, so runOnUiThread runs this block at
			// once.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// All three new adapters share this one list, so anything later appended to it
					// appears in every view after a notify.
					productList=list;
					categoryGridAdapter = new LoadMoreProductAdapter(getActivity(), productList);
					grdproductView.setAdapter(categoryGridAdapter);

					loadMoreProductLisiviewAdapter = new LoadMoreProductListViewAdapter(getActivity(), productList);
					lstProductList.setAdapter(loadMoreProductLisiviewAdapter);

					LoadMoreLargeImageAdapter = new LoadMoreProductLargeImageAdapter(getActivity(), productList);
					lstProductCollView.setAdapter(LoadMoreLargeImageAdapter);

					pDialog.dismiss();
					// From now on, choosing position 0 in the spinner does reload the list.
					iscall=true;
				}
			});
		}
	}

	class LoadMoreProductByCategory extends AsyncTask<String, String, String> {
		// its own dialog, as LoadProductByCategory has
		ProgressDialog pDialog;
		// the list of the listing this page belongs to, taken when the page is asked for, not
		// one a later reload fills
		List<Product> list = productList;

		@Override
		protected void onPreExecute() {

			// This dialog closes when doInBackground returns, which happens as soon as the request
			// is queued; the page's products usually arrive after it is gone.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			String url=args[0];

			try 
			{
				// Passing the captured list makes the Volley callback append to the listing this
				// page was asked for.
				LoadMoreProductData(url, list);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			if(getActivity()==null)
			{
				return;
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pDialog.cancel();


				}
			});
		}
	}

	/**
	 * page is a full request URL. Volley delivers the answer on the main thread, where products
	 * are appended to list and then the three adapters are told to redraw.
	 */
	public void LoadMoreProductData(String page, final List<Product> list)
	{
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.GET, page, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							MoreCategoryArray = response.getJSONArray("products");
						} catch (JSONException e1) {
							// an answer without products adds none, not the previous page's again
							MoreCategoryArray=new JSONArray();
							e1.printStackTrace();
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
								product.setWeight(  obj.getString("weight"));	
								product.setImagePath( obj.getString("image"));
								list.add(product);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// This catch also covers the adapters being null, which happens after
						// onResume resets them and before the new load finishes.
						try
						{

							categoryGridAdapter.notifyDataSetChanged();
							LoadMoreLargeImageAdapter.notifyDataSetChanged();
							loadMoreProductLisiviewAdapter.notifyDataSetChanged();

						}
						catch(Exception e)
						{
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();

					}
				});
		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}


	@Override
	public void onResume() {
		super.onResume();
		// The filtered reload becomes StrListURL, so later pages keep the filter.
		if(SystemSetting.filterurl!=null)
		{
			categoryGridAdapter=null;
			loadMoreProductLisiviewAdapter=null;
			LoadMoreLargeImageAdapter=null;
			productList= new ArrayList<Product>();
			new LoadProductByCategory().execute(StrURL+"&"+SystemSetting.filterurl+"&");
			// loaded once; later resumes keep the list, and its next pages come from StrListURL
			SystemSetting.filterurl=null;
		}
		// A currency change reloads the plain StrURL, dropping any sort or filter, and the flag is
		// cleared so the reload runs once.
		if(SystemSetting.IsCurrencyChanged)
		{
			categoryGridAdapter=null;
			loadMoreProductLisiviewAdapter=null;
			LoadMoreLargeImageAdapter=null;
			productList= new ArrayList<Product>();
			new LoadProductByCategory().execute(StrURL);
			SystemSetting.IsCurrencyChanged=false;
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);
		MenuItem item = menu.findItem(R.id.action_cartList);
		MenuItemCompat.setActionView(item, R.layout.actionbar_notification_count);
		View view = MenuItemCompat.getActionView(item);
		lblCartCount = (TextView) view.findViewById(R.id.lblCount);
		AppFunction.getCartCount(getActivity(), lblCartCount);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
		// The minimum number of items to have below your current scroll position
		// before loading more.
		private int visibleThreshold = 5;
		// The current offset index of data you have loaded
		private int currentPage = 0;
		// The total number of items in the dataset after the last load
		private int previousTotalItemCount = 0;
		// True if we are still waiting for the last set of data to load.
		private boolean loading = true;
		// Sets the starting page index
		private int startingPageIndex = 0;

		/**
		 * Defaults: a threshold of 5 items and page counting from 0.
		 */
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


			// A smaller total means a new, shorter adapter has been set, so the page count and
			// stored total start over; an empty list also waits for the next load.
			if (totalItemCount < previousTotalItemCount) {
				this.currentPage = this.startingPageIndex;
				this.previousTotalItemCount = totalItemCount;
				if (totalItemCount == 0) {
					this.loading = true;
				}
			}
			// If it’s still loading, we check to see if the dataset count has
			// changed, if so we conclude it has finished loading and update the current page
			// number and total item count.
			if (loading && (totalItemCount > previousTotalItemCount)) {
				loading = false;
				previousTotalItemCount = totalItemCount;
				currentPage++;
			}

			// If it isn’t currently loading, we check to see if we have breached
			// the visibleThreshold and need to reload more data.
			// If we do need to reload some more data, we execute onLoadMore to fetch the data.
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				onLoadMore(currentPage + 1, totalItemCount);
				loading = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Don't take any action on changed
		}

		public abstract void onLoadMore(int page, int totalItemsCount);
	}

}
