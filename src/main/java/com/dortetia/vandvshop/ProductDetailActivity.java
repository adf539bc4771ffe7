/*
 * Shows one product's details and lets the user zoom its image, add it to the cart or wish list,
 * and send an inquiry. onCreate reads the product id, category id and image path from the
 * launching intent and starts LoadProductDetailByCategory. That task downloads the details, notes
 * and filters arrays in the background, fills the labels, price, description and filter lines, and
 * then starts LoadGridData for the similar and related grids. Tapping a grid cell clears the
 * filter strings and reruns the detail load on the same screen. The cart, wish list, zoom and
 * inquiry actions read the product id, price, image URL and weight from view tags that the detail
 * load sets, so they depend on a finished load. A logged-in user's cart and wish list changes go
 * to server endpoints; otherwise they are checked and inserted through DatabaseHalper.
 */
package com.dortetia.vandvshop;

import adapterclasses.GridProductListAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.squareup.picasso.Picasso;

import common.AppFunction;
import common.ConnectionDetector;
import common.ImageLoader;
import common.JSONParser;
import common.Mail;
import common.SystemSetting;

import dbLayer.Cart;
import dbLayer.DatabaseHalper;
import dbLayer.Wishlist;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import twowaygrid.TwoWayAdapterView;
import twowaygrid.TwoWayGridView;

public class ProductDetailActivity extends ActionBarActivity {

	JSONParser jParser = new JSONParser();
	/**
	 * Filled by LoadProductDetailByCategory.doInBackground from the response's details, notes and
	 * filters keys. The UI reads element 0 of details and of filters, and hands notes on to
	 * ProductMoreDetailActivity as a string.
	 */
	JSONArray ProductDetailArray;
	JSONArray MoreDetailAndFaqArray;
	JSONArray FilterArray;
	JSONArray SimilerArray;
	JSONArray RelatedArray;
	JSONObject jObj;
	SystemSetting ss = new SystemSetting();
	JSONObject jObjSimiler;
	JSONParser jParseSimiler;
	JSONObject jObjRelated;
	JSONParser jParserRelated;
	View tItem;
	JSONObject jObjAddWishListResponce;
	JSONParser jParserAddWishlist; 
	JSONObject jObjAddcartResponce;
	JSONParser jParserAddCart;
	
	/**
	 * Accumulators for the filter lines. Each one is joined with " / " during the filter loop, so
	 * it must be empty before a new load starts, which the grid click handlers ensure.
	 */
	String strColour = "";
	String strWork = "";
	String strFabric = "";
	String strOccasion = "";
	String strShippingTime = "";
	String strCatalogNo = "";
	String strStyle ="";
	
	Button btnBuyNow;
	Button btnMoreSimilerProduct;
	Button btnMoreRelatedProduct;
	LinearLayout btnLayOutAddCart;
	LinearLayout btnLayoutAddWishList;
	LinearLayout btnLayoutInquiry;
	TwoWayGridView grdSimilerProduct; 
	String strCatalogId; 
	TextView lblStyle;
	TextView lblOccasion;
	TextView lblColor;
	TextView lblFabrics;
	TextView lblWork;
	TextView lblCatalogNo;
	TextView lblShippingTime;
	ImageView imgProduct;
	Bitmap bitmap;
	TwoWayGridView grdRelatedProduct;
	String strDetailUrl;
	Button btnMoreDetail;
	/**
	 * Holds the most recently opened popup, zoom or inquiry; the zoom close button cancels
	 * whatever this field holds at the moment it is clicked.
	 */
	public Dialog dialog; 
	TextView lblProductName;
	TextView lblProductCode;
	TextView lblPrice;
	TextView lblPriceNew;
	TextView lblDiscountPer;
	TextView lblOverView;
	TextView lblCartCount;
	TextView lblWishListCount;
	
	DecimalFormat formatter;
	
	// shows the html formatted description
	WebView webView;
	ViewFlipper vfProductDetail;
	ScrollView scrollView; 
	// to detect connection and display message
	ConnectionDetector cd;
	AppFunction objAppFunction;
	
	String strSmallImagePath;

	/**
	 * Set from the intent and overwritten with product_id after every detail load; passed to
	 * ProductMoreDetailActivity.
	 */
	String StrProductID; 
	String strCategoryID;
	ImageLoader imageLoader = new ImageLoader(this);

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_product_detail);
		//Internet Connection
		cd = new ConnectionDetector(getBaseContext());
		formatter =  new DecimalFormat("#,##,###");
		Intent i	=  getIntent(); 
		
		final ActionBar actionBar = getSupportActionBar();		
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
				
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		// getExtras() must be non-null on this path. A null CategoryID is filled in later from the
		// first detail response's category_id.
		if (i != null) {
			this.StrProductID = i.getExtras().getString("ProductID");
			strCategoryID = i.getExtras().getString("CategoryID");
			this.strDetailUrl = ss.ProductDetailById
					+ i.getExtras().getString("ProductID");
			strSmallImagePath = i.getExtras().getString("ImagePath");
		}else{
			this.strDetailUrl =  ss.AllProduct;
		}
		// The load is started before the views below are looked up. This works because
		// onPostExecute runs on the UI thread, which can only happen after onCreate has returned.
		new LoadProductDetailByCategory().execute(new String[] { strDetailUrl });
		
		btnMoreSimilerProduct = (Button) findViewById(R.id.btnMoreSimilerProduct);
		btnMoreRelatedProduct = (Button) findViewById(R.id.btnMoreRelatedProduct);
		btnLayOutAddCart = (LinearLayout) findViewById(R.id.AddtoCartView);
		btnLayoutAddWishList = (LinearLayout) findViewById(R.id.AddtoWishListView);
		btnLayoutInquiry = (LinearLayout) findViewById(R.id.InquiryView);
		grdSimilerProduct = (TwoWayGridView) findViewById(R.id.grdSimmilerProduct);
		grdRelatedProduct = (TwoWayGridView) findViewById(R.id.grdReletedProduct);
		lblProductName = (TextView) findViewById(R.id.lblProductName);
		lblProductCode = (TextView) findViewById(R.id.lblProductCode);
		lblPrice = (TextView) findViewById(R.id.lblPrice);
		lblPriceNew = (TextView) findViewById(R.id.lblPriceNew);
		lblDiscountPer = (TextView) findViewById(R.id.lblDiscountPer);
		lblOverView = (TextView) findViewById(R.id.lblOverView);
		webView = (WebView) findViewById(R.id.webView1);
		lblStyle = (TextView) findViewById(R.id.lblStyle);
		lblOccasion = (TextView) findViewById(R.id.lblOccasion);
		lblColor = (TextView) findViewById(R.id.lblColor);
		lblFabrics = (TextView) findViewById(R.id.lblFabrics);
		lblWork = (TextView) findViewById(R.id.lblWork);
		lblCatalogNo = (TextView) findViewById(R.id.lblCatalogNo);
		lblShippingTime = (TextView) findViewById(R.id.lblTimeToship);
		imgProduct = (ImageView)findViewById(R.id.imgProduct);
		imgProduct.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The image URL is known only once a detail load has finished.
				if (imgProduct.getTag() != null) {
					ZoomImagepopup();
				}
			}  
		});
		// Both More buttons open ActivityProductList for strCategoryID and finish this activity,
		// so it is gone from the back stack.
		btnMoreSimilerProduct.setOnClickListener(new OnClickListener() {
	  			@Override
	  			public void onClick(View v) {
	  				try{ 
	  				Intent i  = new Intent(ProductDetailActivity.this,ActivityProductList.class);
					i.putExtra("CID", strCategoryID);
					startActivity(i);
					finish();
	  				}catch(Exception e){
	  					e.printStackTrace();
	  				}
	  				}
	  			});
		btnMoreRelatedProduct.setOnClickListener(new OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				 
  				Intent i  = new Intent(ProductDetailActivity.this,ActivityProductList.class);
					i.putExtra("CID", strCategoryID);
					startActivity(i);
					finish();
  				}
  			});
		
		btnBuyNow = (Button) findViewById(R.id.btnBuyNow);
		btnMoreDetail = (Button) findViewById(R.id.btnMoreDetail);
		btnMoreDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// MoreDetailAndFaqArray stays null until a detail load succeeds. Until then
					// toString() throws, the catch logs it, and nothing opens.
					Intent MoreDetailActivity = new Intent(ProductDetailActivity.this,ProductMoreDetailActivity.class);
					MoreDetailActivity.putExtra("jsonArray", MoreDetailAndFaqArray.toString());
					MoreDetailActivity.putExtra("ProductID", StrProductID);
					startActivity(MoreDetailActivity);	
				}catch(Exception e){
					e.printStackTrace();
				}
		}
		});
		btnBuyNow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// On the logged-in path addtocart only starts the server request, so the cart
					// screen opens without waiting for the answer. On the local path the insert
					// has already happened by this point.
					addtocart();
					Intent CartListIntent = new Intent(ProductDetailActivity.this,CartListActivity.class);
					startActivity(CartListIntent);
			}
		});
		btnLayOutAddCart.setOnClickListener(new OnClickListener()  {
			@Override
			public void onClick(View v) {
				addtocart();
			} 
		});
		
		grdSimilerProduct.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(TwoWayAdapterView<?> parent, View view,
					int position, long id) {
				// The filter strings append with " / " whenever they are non-empty. Clearing them
				// keeps the previous product's values from being joined onto the new ones.
				strStyle = "";
				strOccasion = "";
				strColour = "";
				strFabric = "";
				strWork = "";
				strShippingTime = "";
				strCatalogNo = "";
				// The product id for the tapped cell comes from the tag on its lblProductName view
				// and is appended to the detail URL. strCategoryID is not cleared, so the related
				// grid and the More buttons keep the category from the first load.
				TextView ProductName = (TextView) view.findViewById(R.id.lblProductName);
				String strProductUrl = ss.ProductDetailById + ProductName.getTag().toString();
				new LoadProductDetailByCategory().execute(new String[] { strProductUrl });
			}
		});
		
		grdRelatedProduct.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(TwoWayAdapterView<?> parent, View view,
					int position, long id) {
				// Same reset and reload as the similar grid, for a tapped related product.
				strStyle = "";
				strOccasion = "";
				strColour = "";
				strFabric = "";
				strWork = "";
				strShippingTime = "";
				strCatalogNo = "";
				TextView ProductName = (TextView) view.findViewById(R.id.lblProductName);
				String strProductUrl = ss.ProductDetailById + ProductName.getTag().toString();
				new LoadProductDetailByCategory().execute(new String[] { strProductUrl });
			}
		}); 
		btnLayoutAddWishList.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DatabaseHalper db = new DatabaseHalper( ProductDetailActivity.this);
				jParserAddWishlist = new JSONParser();  
					// Before a detail load has set the view tags, the toString calls below throw,
					// and the catch closes db.
					try{  
						if(db.IsLogin()){
				    		// The request is a GET with customer_id and product_id in the query,
				    		// so params stays empty.
				    		List<NameValuePair> params = new ArrayList<NameValuePair>();	    	    	
				    		new AsyncTask<String, Void, JSONObject>() {
				    			@Override
				    			protected JSONObject doInBackground(String... args) {
				    				jObjAddWishListResponce =  jParserAddWishlist.makeHttpRequest(args[0], "GET", params);	
				    				return jObjAddWishListResponce;
				    			}

				    			@Override
				    			protected void onPostExecute(JSONObject result) {
				    				try {
				    					// Only the response's count is used. A null response makes
				    					// getInt throw, and the stored count stays unchanged.
				    					SystemSetting.intWishListCount = jObjAddWishListResponce.getInt("count");
				    					AppFunction.getWishlistCount(ProductDetailActivity.this, lblWishListCount);
				    				} catch (Exception e) {
				    					e.printStackTrace();
				    				}
				    			}
				    		}.execute(ss.AddToWishList + "customer_id=" +SystemSetting.loginDetail.getCustomerId()+"&product_id=" + lblProductCode.getTag().toString());
				      }else {
				    	  if (!db.IsrecordExistInWishList(lblProductCode.getTag().toString())) {
				    		  // Stores the name, product id, price tag (the special price when
				    		  // there is one), image URL and the weight from lblOverView's tag,
				    		  // parsed as a float.
				    		  db.InsertWishlistItem(new Wishlist(lblProductName.getText().toString(),
								lblProductCode.getTag().toString(), lblPrice.getTag().toString(), imgProduct.getTag().toString(),
								Float.parseFloat(lblOverView.getTag().toString())));

				    	  }else{	
				    		  Toast t = Toast.makeText(ProductDetailActivity.this, "Product already exist in wish list",
									Toast.LENGTH_SHORT);
				    		  t.setGravity(Gravity.CENTER, 0, 0);
				    		  t.show();
				    	  }
				      }
					// These lines run right after the request starts. For a logged-in user the
					// count is refreshed once here and again in onPostExecute.
					db.close();
					AppFunction.getWishlistCount(ProductDetailActivity.this, lblWishListCount);
		        	}catch (Exception e) {
		        		e.printStackTrace();
		        		db.close();
		        	}
				}
		});
		btnLayoutInquiry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			try{
				OpneInquityNow();
			}catch(Exception e){
				e.printStackTrace();
			}
			}
		});
		

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// lblCartCount is set only in onCreateOptionsMenu, so it is still null on the first
		// resume. Later resumes, such as returning from the cart screen, refresh the count.
		if(lblCartCount != null){
			AppFunction.getCartCount(this, lblCartCount);
		}

	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// The cart and wish list items get custom action views. Their clicks reach the image
		// buttons below rather than onOptionsItemSelected. The count labels found here are kept in
		// fields so other methods can refresh them.
		MenuItem item = menu.findItem(R.id.action_cartList); 
 		MenuItemCompat.setActionView(item,R.layout.actionbar_notification_count);
 		View view = MenuItemCompat.getActionView(item);
 		lblCartCount = (TextView) view.findViewById(R.id.lblCount);  
 		AppFunction.getCartCount(this,lblCartCount);  	
 		
 		ImageButton imgBtnCart = (ImageButton) view.findViewById(R.id.ImgbtnCount);
 		imgBtnCart.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				try{
 					Intent i = new Intent(ProductDetailActivity.this,CartListActivity.class);
 					startActivity(i);
 				}catch(Exception e){
 					e.printStackTrace();
 				}
 			}
 				});
 		
 		MenuItem ItemWishlist = menu.findItem(R.id.action_WishList); 
 		MenuItemCompat.setActionView(ItemWishlist,R.layout.actionbar_wishlist_count);
 		View viewwishList = MenuItemCompat.getActionView(ItemWishlist);

 		lblWishListCount = (TextView) viewwishList.findViewById(R.id.lblWishlistCount);  
 		AppFunction.getWishlistCount(this,lblWishListCount); 
 		ImageButton imgBtnWishlist = (ImageButton) viewwishList.findViewById(R.id.ImgbtnWishListCount);
 		imgBtnWishlist.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				try{
 				Intent intentWishlist = new Intent(ProductDetailActivity.this,WishListActivity.class);
 				startActivity(intentWishlist);
 				}catch(Exception e){
 					e.printStackTrace();
 				}
 			}
 				});
		return true;
	} 
	/**
	 * Adds the shown product with quantity 1. When logged in, it sends a GET to ss.AddToCart with
	 * customer, product, a fixed quantity and option values in the query, and the response's count
	 * sets SystemSetting.intCartCount before the toast. Otherwise it inserts a Cart row unless
	 * IsrecordExist already finds the product id, and shows a toast in both cases.
	 */
	public  void addtocart(){
		DatabaseHalper db = new DatabaseHalper(this);  
		try{
		jParserAddCart = new JSONParser();
		if(db.IsLogin()){
	    	List<NameValuePair> params = new ArrayList<NameValuePair>();	    	    	
	    	new AsyncTask<String, Void, JSONObject>() {
	    		@Override
	    		protected JSONObject doInBackground(String... args) {
	    			jObjAddcartResponce = jParserAddCart.makeHttpRequest(args[0], "GET", params);	
	    			return jObjAddcartResponce;
	    		}

	    		@Override
	    		protected void onPostExecute(JSONObject result) {
	    			try {
	    				// A failed request (no answer) stops here, before the message.
	    				SystemSetting.intCartCount = jObjAddcartResponce.getInt("count");
	    				Toast t = Toast.makeText(ProductDetailActivity.this, "Product added in cart",
	    						Toast.LENGTH_SHORT);
	    				t.setGravity(Gravity.CENTER, 0, 0);
	    				t.show(); 
	    				AppFunction.getCartCount(ProductDetailActivity.this, lblCartCount);
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	    		}
	    	}.execute(ss.AddToCart + "customer_id=" +SystemSetting.loginDetail.getCustomerId()+"&product_id=" + lblProductCode.getTag().toString()+"&qty=1&option[]=anyValue&measure[]=anyvalue");
	      }else {
			if (!db.IsrecordExist(lblProductCode.getTag().toString())) {
				 // The price comes from lblPrice's tag, which is the special price when one
				 // exists, and the weight is parsed from lblOverView's tag.
				 db.InsertCart(new Cart(lblProductName.getText().toString(),
					lblProductCode.getTag().toString(), 1, lblPrice
							.getTag().toString(), imgProduct.getTag().toString(),Float.parseFloat
						(lblOverView.getTag().toString())));

				Toast t = Toast.makeText(ProductDetailActivity.this, "Product added in cart",
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show(); 
			}else{
				Toast t = Toast.makeText(ProductDetailActivity.this, "Product already exist in Cart",
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
	      }
		// Reached on both paths. For a logged-in user this shows the count before the server
		// answers.
		db.close();
		AppFunction.getCartCount(ProductDetailActivity.this, lblCartCount);
	}catch(Exception e){
		e.printStackTrace();
		db.close();
	}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId(); 
		// settings opens AppFunction's popup menu and home closes the activity. Both count as
		// handled and return true; any other id goes to the superclass.
		if (id == R.id.action_settings) {
		 AppFunction.showPopupMenu(ProductDetailActivity.this, lblCartCount);
		}
		else if(id == android.R.id.home){
			finish();
		}
		else {
			return super.onOptionsItemSelected(item);
		}
				
		return true;
	}
	
	/**
	 * Shows the product image in a zoomable WebView popup. The URL comes from imgProduct's tag,
	 * set by the detail load, and the image click listener calls this only once that tag exists.
	 */
	@SuppressLint("NewApi") 
	public void ZoomImagepopup() { 
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true); 
		dialog.setContentView(R.layout.popup_zoom_image); 
		ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.imgBtnCancle);
		WebView imgwebView = (WebView) dialog.findViewById(R.id.imgZoom);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		WebSettings settings = imgwebView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x-7;
        // The image width comes from the display width in pixels, so the picture starts out fitted
        // to the screen; the built-in zoom controls enabled above let the user enlarge it.
        String strImage = "<html><body><img src=\"" + imgProduct.getTag().toString() + "\" width=\"" + width + "px\" height=\"auto\" alt=\"Sorry,Image not availabel.\"></dody></html>";
		imgwebView.loadDataWithBaseURL(null, strImage, "text/html","utf-8", null); 
		 
		
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		// The window size is set after setContentView and before show, so the popup opens at this
		// size.
		dialog.getWindow().setLayout(size.x-5, size.y-40);
		dialog.show();
	}
	 
	
	
	/**
	 * Opens the inquiry form only when a connection is present. The title uses the product id from
	 * lblProductCode's tag, so before a detail load finishes the toString throws and the Inquiry
	 * click handler's catch logs it.
	 */
	@SuppressLint("NewApi")
	public void OpneInquityNow() {
		if (cd.isConnectingToInternet()) {
			
			dialog = new Dialog(ProductDetailActivity.this,R.style.CenterDialog);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.popup_mail);
			dialog.setTitle("Inquiry on :" + lblProductCode.getTag().toString());
			final EditText txtname = (EditText) dialog.findViewById(R.id.txtName);
			final EditText txtEmail = (EditText) dialog.findViewById(R.id.txtEmail);
			final EditText txtCommnet = (EditText) dialog.findViewById(R.id.txtComment);
			Button btnSend = (Button) dialog.findViewById(R.id.btnSend);
			btnSend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// CheckValidation returns true when any field fails, so the mail is sent only
					// on a false result. The dialog stays open after sending.
					if (CheckValidation(txtname, txtEmail, txtCommnet) != true) {
						SendInquiryMail(lblProductCode.getTag().toString(),txtname.getText().toString(), txtEmail.getText().toString(), txtCommnet.getText().toString());
					}
				}
			});
	        Display display = getWindowManager().getDefaultDisplay();
	        Point size = new Point();
	        display.getSize(size);
	        dialog.getWindow().setLayout(size.x-20, size.y-50);
			
			dialog.show();
		} else {
			// Internet Connection is not present
			Toast toast = Toast.makeText(getBaseContext(),
					"No internet connected", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}
	/**
	 * Builds an HTML table with the product number and the user's name, email and comment, and
	 * hands it to a Mail object on the calling thread. Only the three user fields go through
	 * htmlEncode.
	 */
	public void SendInquiryMail(String productno, String Name, String Email, String Comment) {
		if (cd.isConnectingToInternet()) {
			// permitAll lifts every StrictMode check for the current thread, which is the UI
			// thread when this is reached from the Send button.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			Mail m = new Mail("orders@shop.example", "MAIL_PASSWORD");
			String Body ="<html><body><table border='2'><tr><td>Product no :</td><td>"+productno+"</td></tr><tr><td> Name :</td><td>" + TextUtils.htmlEncode(Name) +"</td></tr><tr><td> Email ID:</td><td>"+TextUtils.htmlEncode(Email)+"</td></tr><tr><td> Comment :</td><td>" + TextUtils.htmlEncode(Comment) +"</td></tr></table></body></html>";
			
			m.setBody(Body);
			try {
				m.send();
			} catch (Exception e) {
				// A send failure is only logged; the user sees no message.
				Log.e("MailApp", "Could not send email", e);
			}
		} else {	
				objAppFunction.ShowAlert(this, objAppFunction.connectivity_msg);
			}
	}
		/**
		 * Returns true when the form is invalid. Errors from the previous attempt are cleared
		 * first, and then each empty field, or an email that doesn't match, gets its own error, so
		 * every problem shows at once. Example: name filled, comment empty and email "a@b" put
		 * errors on comment and email and return true.
		 */
		public boolean CheckValidation(EditText txtName, EditText txtEmail,
				EditText txtComment) {
			boolean focus;
			focus = false;
			txtName.setError(null);
			txtEmail.setError(null);
			txtComment.setError(null);
			if (txtName.getText().toString().length() == 0) {
				focus = true;
				txtName.setError("Enter  Name");
			}
			if (txtComment.getText().toString().length() == 0) {
				focus = true;
				txtComment.setError("Enter Comment");
			}

			if (txtEmail.getText().toString().length() == 0) {
				txtEmail.setError("Enter Email");
				focus = true;
			} else if (emailValidator(txtEmail.getText().toString()) != true) {
				txtEmail.setError("Enter Valid Email");
				focus = true;
			}
			return focus;
		}
		/**
		 * Accepts a local part of letters, digits, underscores and hyphens in dot-separated runs,
		 * then @, then dot-separated labels of letters and digits, where the last label has at
		 * least two letters. A hyphen in the domain or a one-letter last label fails the match.
		 */
		public boolean emailValidator(String email) {
			Pattern pattern;
			Matcher matcher;
			final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
			pattern = Pattern.compile(EMAIL_PATTERN);
			matcher = pattern.matcher(email);
			return matcher.matches();
		} 
		/**
		 * Loads the similar and related grids. args[0] is the category id and args[1] is the
		 * catalog value from the filter loop. These two arrays shadow the activity fields of the
		 * same names and start empty, so a failed request gives the grid an empty adapter instead
		 * of data from an earlier product.
		 */
		class LoadGridData extends AsyncTask<String, String, String> {
			JSONArray SimilerArray = new JSONArray();
			JSONArray RelatedArray = new JSONArray();
			// Progress Dialog
			ProgressDialog pDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... args) {

				String CategoryID = args[0];
				String CatelogID = args[1];
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				jParserRelated = new JSONParser();
				jParseSimiler = new JSONParser();
				try {
					jObjSimiler = jParseSimiler.makeHttpRequest(ss.SimmilerProduct + CatelogID+"&", "GET", params);
					// If the similar request fails, the related request is skipped. Both arrays
					// are then handed to the adapters as they stand, possibly empty.
					SimilerArray = jObjSimiler.getJSONArray("products");
					jObjRelated = jParserRelated.makeHttpRequest(ss.Relatedproduct+ CategoryID, "GET", params);
					RelatedArray = jObjRelated.getJSONArray("products");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(String file_url) {
				runOnUiThread(new Runnable() {
					public void run() {
							GridProductListAdapter SimmilerGridAdapter = new GridProductListAdapter(ProductDetailActivity.this,SimilerArray,"name", "image", "pirce","","");
							grdSimilerProduct.setAdapter(SimmilerGridAdapter);

							GridProductListAdapter RelatedGridAdapter = new GridProductListAdapter(ProductDetailActivity.this,RelatedArray,"name", "image", "pirce","","");
							grdRelatedProduct.setAdapter(RelatedGridAdapter);
							// Scrolling to the top lets a reload started from a grid tap show the
							// new product from its first line.
							scrollView.smoothScrollTo(0, 0);
					} 
				});
			}
		
	}  
		/**
		 * Fetches one product's details from the URL in args[0] while a progress dialog is shown,
		 * fills the screen, and finally starts LoadGridData with the category and catalog value it
		 * found.
		 */
		class LoadProductDetailByCategory extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(ProductDetailActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			String APIurl = args[0];
			List<NameValuePair> params = new ArrayList<NameValuePair>();
				jParser = new JSONParser();
				try {
					// If the request or any key lookup fails, the arrays not yet assigned keep
					// whatever an earlier load stored, and onPostExecute reads those values.
					jObj = jParser.makeHttpRequest(APIurl, "GET", params);
					ProductDetailArray = jObj.getJSONArray("details");
					// more detail tag and faq
					MoreDetailAndFaqArray = jObj.getJSONArray("notes");
					FilterArray = jObj.getJSONArray("filters");
					} catch (Exception e) {
					e.printStackTrace();
					}
					return null;
			}

			protected void onPostExecute(String file_url) {
				runOnUiThread(new Runnable() {
					public void run() {
						try{
						// Only the first element of details is shown.
						JSONObject item = ProductDetailArray.getJSONObject(0);
						lblProductName.setText(item.getString("name"));
						String path = ss.ImagePreUrl + item.getString("image");
						if (strCategoryID == null) {
							strCategoryID =(item.getString("category_id"));
						}
						try {
							// Picasso loads asynchronously and shows erroricon when the download
							// fails, so this catch covers only errors thrown while setting up the
							// request.
							Picasso.with(ProductDetailActivity.this).load(path)
									.error(R.drawable.erroricon).into(imgProduct);
						} catch (Exception e) {
							Toast.makeText(ProductDetailActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
						}
						// The tag holds the full image URL, which zoom, cart and wish list all
						// read.
						imgProduct.setTag(path);
						lblProductCode.setText(Html.fromHtml("<font size='+1'><b>Product Code :</b></font> "+ item.getString("product_id")));
						// This tag is the product id that cart, wish list and inquiry send or
						// store.
						lblProductCode.setTag(item.getString("product_id"));
						StrProductID = item.getString("product_id");
						// A JSON null special reads back from getString as the string "null", and
						// that string selects the no-discount branch.
						if (item.getString("special").equals("null") != true) {
							lblPrice.setText(AppFunction.calculatePrice(Double.parseDouble(item.getString("special")), Double.parseDouble(SystemSetting.strDefaultCurerncyRate),
						SystemSetting.strDefaultCurrencyDecimal,SystemSetting.strDefaultCurrencyLeftSymbol,SystemSetting.strDefaultCurrencyRightSymbol));
							lblPriceNew.setText(AppFunction.calculatePrice(Double.parseDouble(item.getString("price")), Double.parseDouble(SystemSetting.strDefaultCurerncyRate),
										SystemSetting.strDefaultCurrencyDecimal,SystemSetting.strDefaultCurrencyLeftSymbol,SystemSetting.strDefaultCurrencyRightSymbol));
							// lblPrice shows the special price, and lblPriceNew shows the regular
							// price struck through.
							lblPriceNew.setPaintFlags(lblPriceNew.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							// Example: special 750 and price 1000 give 750*100/1000 = 75, and 100
							// - 75 = 25, shown as "25% OFF". Special 333 gives 100 - 33.3 = 66.7,
							// which ceil rounds up to 67.
							int per = (int) Math.ceil(100 - Float.parseFloat(item.getString("special")) * 100  / Float.parseFloat(item.getString("price")));
							lblDiscountPer.setText(per + "% OFF");
							lblPrice.setTag(item.getString("special"));
						} else {
							lblPrice.setText(AppFunction.calculatePrice(Double.parseDouble(item.getString("price")), Double.parseDouble(SystemSetting.strDefaultCurerncyRate),
										SystemSetting.strDefaultCurrencyDecimal,SystemSetting.strDefaultCurrencyLeftSymbol,SystemSetting.strDefaultCurrencyRightSymbol));
							lblPrice.setTag(item.getString("price"));
							lblPriceNew.setText("");
							lblDiscountPer.setText("");
						}
						// Html.fromHtml(...).toString() turns the entities in description into
						// plain characters. The result is parsed as HTML again for the label and
						// wrapped in a page for webView.
						String stroverview = Html.fromHtml(item.getString("description")).toString();
						lblOverView.setText(Html.fromHtml(stroverview));
						// The weight is kept as a tag because cart and wish list parse it as a
						// float.
						lblOverView.setTag(item.getString("weight"));
						
						String strdata = "<html><body style=\"text-align:justify\">" + stroverview + "</body></Html>";
						webView.loadData(String.format(" %s ",strdata), "text/html", "utf-8");
						
						// Tags of filter array
						JSONArray filter = FilterArray.getJSONArray(0);
						for (int i = 0; i < filter.length(); i++) {
							JSONObject ObjFilter = filter.getJSONObject(i);
							if (ObjFilter.getString("group_name").toString() .equals("Style")) {
								if (strStyle.length() != 0) {
									strStyle = strStyle + " / "+ ObjFilter.getString("name");
								} else {
									strStyle = ObjFilter.getString("name");
								}
							}
							if (ObjFilter.getString("group_name").toString() .equals("Colour")) {
								if (strColour.length() != 0) {
									strColour = strColour + " / "+ ObjFilter.getString("name");
								} else {
									strColour = ObjFilter.getString("name");
								}
							}
							if (ObjFilter.getString("group_name").toString() .equals("Work")) {
								if (strWork.length() != 0) {
									strWork = strWork + " / "+ ObjFilter.getString("name");
								} else {
									strWork = ObjFilter.getString("name");
								}
							}
							if (ObjFilter.getString("group_name").toString() .equals("Fabric")) {
								if (strFabric.length() != 0) {
									strFabric = strFabric + " / "+ ObjFilter.getString("name");
								} else {
									strFabric = ObjFilter.getString("name");
								}
							}
							if (ObjFilter.getString("group_name").toString() .equals("Occasion")) {
								if (strOccasion.length() != 0) {
									strOccasion = strOccasion + " / "+ ObjFilter.getString("name");
								} else {
									strOccasion = ObjFilter.getString("name");
								}
							}
							if (ObjFilter.getString("group_name").toString(). equals("Shipping Time")) {
								if (strShippingTime.length() != 0) {
									strShippingTime = strShippingTime + " / "+ ObjFilter.getString("name");
								} else {
									strShippingTime = ObjFilter.getString("name");
								}
							}
							if (ObjFilter.getString("group_name").toString() 
									.equals("Catalog No.")) {
								if (strCatalogNo.length() != 0) {
									strCatalogNo = strCatalogNo+ " / "+ ObjFilter.getString("name");
								} else {
									strCatalogNo = ObjFilter
											.getString("name");
								}
								// The joined name is replaced by this entry's variation_id. The
								// Catalog No. label and the similar-products request therefore use
								// the variation_id of the last Catalog No. entry.
								strCatalogNo = ObjFilter.getString("variation_id");
							}
						}
							lblStyle.setText(Html.fromHtml("<font size='+1'><b> Style      :</b></font> " + strStyle));
							lblColor.setText(Html.fromHtml("<font size='+1'><b> Colour     :</b></font> " + strColour));
							lblWork.setText(Html.fromHtml("<font size='+1'><b> Work       :</b></font> " + strWork));
							lblFabrics.setText(Html.fromHtml("<font size='+1'><b> Fabric     :</b></font> " + strFabric));
							lblOccasion.setText(Html.fromHtml("<font size='+1'><b> Occasion   :</b></font> " + strOccasion));
							lblCatalogNo.setText(Html.fromHtml("<font size='+1'><b> Catalog No.:</b></font> " + strCatalogNo));
						    lblShippingTime.setText(Html.fromHtml("<font size='+1'><b> Time To Ship:</b></font> " + strShippingTime));
						   
						    	// Started only after the filter loop, so strCatalogNo already
						    	// holds the value the similar request needs. An exception anywhere
						    	// above skips this call, and the grids stay as they were.
						    	new LoadGridData().execute(strCategoryID,strCatalogNo);
						
						
							} catch (Exception e) {
							e.printStackTrace();
							}
							// The dialog is dismissed after the catch, so a failed load or a
							// malformed JSON response still closes it.
							pDialog.dismiss();
						}
					});
				
		}
		
		}	
	  			}
