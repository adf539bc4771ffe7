/*
 * Shows the wishlist from one of two sources: the server for logged-in users and the local SQLite
 * table tblWishList for everyone else. onCreate picks the path through DatabaseHalper.IsLogin.
 * fillListviewFromServer binds the "products" array to WishListBaseAdapter, fillListview binds a
 * cursor to WishListCursorAdapter, and each path shows lblEmpty when there are no items.
 * DeletewishList_click removes the item named by the tag on the row's delete button through the
 * same source, then refreshes the list and the count badge. Deletes on the server path reuse
 * jParserGetFromServer, which fillListviewFromServer creates first.
 */
package com.dortetia.vandvshop;

import adapterclasses.WishListBaseAdapter;
import adapterclasses.WishListCursorAdapter;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import common.AppFunction;
import common.JSONParser;
import common.SystemSetting;

import customviews.TextViewRobotoBold;

import dbLayer.DatabaseHalper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WishListActivity extends Activity {
	ListView lstWishList;
	/**
	 * Kept for the activity's life; each delete checks login through it again.
	 */
	DatabaseHalper db;
	SystemSetting ss = new SystemSetting();
	JSONParser jParserGetFromServer;
	ProgressDialog pDialog;
	JSONObject jObjGetFromServer, jObjDeleteFromServer;
	JSONArray jArrayCrtList;
	/**
	 * The cursor currently bound to the list; the next fillListview call closes it before querying
	 * again.
	 */
	Cursor c;
	TextViewRobotoBold lblEmpty;
	TextView lblWishListCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_list);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		lstWishList = (ListView) findViewById(R.id.lstWishList);
		lblEmpty=(TextViewRobotoBold)findViewById(R.id.lblEmpty);
		android.view.Window win = getWindow();
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		db= new DatabaseHalper(this);
		if(db.IsLogin())
		{
			// Dismissed in fillListviewFromServer's onPostExecute, whether or not the fetch
			// parsed.
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
			fillListviewFromServer();
		}
		else
		{
			fillListview();
		}
		
	}

	public void fillListview() {
	DatabaseHalper handler = new DatabaseHalper(this);
		SQLiteDatabase db = handler.getReadableDatabase();
		try {
			// the list's previous cursor is replaced below
			if (c != null) {
				c.close();
			}
			// Reads every row; the cursor stays open for the adapter after the database handle is
			// closed below.
			c = db.rawQuery("SELECT  * FROM tblWishList", null);
			if (c.getCount() > 0) 
			{
				WishListCursorAdapter adapter = new WishListCursorAdapter(this,c);
                lstWishList.setAdapter(adapter);
                lblEmpty.setVisibility(View.GONE);
			}
			else
			{
				lstWishList.setAdapter(null);
				lblEmpty.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		db.close();
	}

	public void fillListviewFromServer() {
		jParserGetFromServer = new JSONParser();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... args) {
				jObjGetFromServer = jParserGetFromServer.makeHttpRequest(ss.getWishList
						+ SystemSetting.loginDetail.getCustomerId(), "GET", params);
				return jObjGetFromServer;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				try {
					// A null response or a missing "products" key throws here and leaves the
					// current list as it is.
					jArrayCrtList = new JSONArray(jObjGetFromServer.getString("products"));
					if (jArrayCrtList.length() > 0) {
						WishListBaseAdapter baseAdapter = new WishListBaseAdapter(WishListActivity.this, jArrayCrtList,
								"name", "product_id", "price", "thumb");
						lstWishList.setAdapter(baseAdapter);
						lblEmpty.setVisibility(View.GONE);
					}
					else
					{
						lstWishList.setAdapter(null);
						lblEmpty.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try block so the dialog closes on both success and failure.
				pDialog.dismiss();
			}
		}.execute();
	}

	public void DeletewishList_click(View v) {
		// Climbs two parents from the clicked view to the row, then finds its delete button, whose
		// tag holds the item id used on either path.
		ImageButton btnDeleteWishList = (ImageButton) ((View) v.getParent().getParent()).findViewById(R.id.btnDeleteWishList);
		if (db.IsLogin()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			new AsyncTask<String, Void, JSONObject>() {
				@Override
				protected JSONObject doInBackground(String... args) {
					// Reuses the parser created by the last list fetch.
					jObjDeleteFromServer = jParserGetFromServer.makeHttpRequest(args[0], "GET",params);
					return jObjDeleteFromServer;
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					try {
						// The server's remaining count is stored in the shared
						// SystemSetting.intWishListCount before the list and badge refresh.
						SystemSetting.intWishListCount= jObjDeleteFromServer.getInt("count");
					} catch (Exception e) {
						e.printStackTrace();
					}
					fillListviewFromServer();
					AppFunction.getWishlistCount(WishListActivity.this,lblWishListCount);
				}
			}.execute(ss.RemoveFromWishList
							+ "customer_id="
							+ SystemSetting.loginDetail.getCustomerId()
							+ "&remove="
							+ btnDeleteWishList.getTag().toString());
		} 
		else
		{
			DatabaseHalper db = new DatabaseHalper(this);
			// The local delete runs synchronously, so the reload below already reflects it.
			db.DeleteWishlistItem(btnDeleteWishList.getTag().toString());
			fillListview();
		}
		// Runs at once; on the server path the delete is still pending here, and onPostExecute
		// refreshes the badge again.
		AppFunction.getWishlistCount(this,lblWishListCount);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		
		//Wishlist Code
		final MenuItem item = menu.findItem(R.id.action_WishList);
		MenuItemCompat.setActionView(item,R.layout.actionbar_wishlist_count);
		final View view = MenuItemCompat.getActionView(item);
		// DeletewishList_click updates this label, so it depends on the menu having been created.
		lblWishListCount=(TextView)view.findViewById(R.id.lblWishlistCount);
		AppFunction.getWishlistCount(this,lblWishListCount);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) 
	    {
	            finish();
	            return true;
	    }
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fetches the customer's cart products into jObjGetFromServer on a worker thread while its own
	 * progress dialog is shown.
	 */
	class SyncDataWithServer extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(WishListActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			// Replaces the shared parser that deletes also use.
			jParserGetFromServer = new JSONParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				jObjGetFromServer = jParserGetFromServer.makeHttpRequest(
						ss.getcartproduct+ SystemSetting.loginDetail.getCustomerId(),
						"GET", params);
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
					pDialog.dismiss();
				}
			});

		}

	}
}
