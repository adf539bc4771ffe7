/*
 * Lists information pages fetched from the server and opens a page's detail screen when a row is
 * tapped. onCreate queues a Volley GET, and the response's "data" array is passed to
 * TumsAndConditionAdapter with "title" and "information_id" as field keys. The click listener
 * reads the row's id from the tag on its R.id.lbltext view and passes it as the "Id" extra to
 * TumsAndConditionDetail. The action bar carries cart and wishlist count badges that open their
 * lists and close this screen, plus a settings popup and up navigation.
 */
package com.dortetia.vandvshop;

import adapterclasses.TumsAndConditionAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.AppFunction;
import common.SystemSetting;

import customviews.TextViewRobotoBold;

import org.json.JSONArray;
import org.json.JSONObject;

import volley.AppController;

public class TumsAndCondition extends ActionBarActivity {
	ListView lstTurmsAndCondition;
	/**
	 * Keeps the last array received; the same array is handed to fillList.
	 */
	JSONArray jArray;
	SystemSetting ss = new SystemSetting();
	TextView lblCartCount,lblWishListCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.turms_condition);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		lstTurmsAndCondition=(ListView)findViewById(R.id.lstTurmsAndCondition);
		// The request is asynchronous, so the click listener attached next is in place before any
		// rows arrive.
		getTumsAndConditionList();
		ListItemClick();
	}
	public void getTumsAndConditionList()
	{
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				ss.getTurmsAndCondition, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// "data" is read as a string and parsed again as an array; a missing
							// key or a non-array value throws, is caught, and leaves the list
							// empty.
							jArray = new JSONArray(response.getString("data"));
							fillList(jArray);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and Volley errors appear only as a short toast with the error's
						// message.
						Toast.makeText(TumsAndCondition.this, error.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}
	
	public void fillList(JSONArray jArray)
	{
		// The key names select the shown text and the id field; ListItemClick reads the id back
		// from the tag of each row's R.id.lbltext view, so the rows must set it.
		TumsAndConditionAdapter titleAdapter = new TumsAndConditionAdapter(
				TumsAndCondition.this, jArray, "title", "information_id");
		lstTurmsAndCondition.setAdapter(titleAdapter);
	}
	public void ListItemClick()
	{
		lstTurmsAndCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextViewRobotoBold lblTitle = (TextViewRobotoBold) view.findViewById(R.id.lbltext);
				Intent intentDetail = new Intent(TumsAndCondition.this,TumsAndConditionDetail.class);
				// The tag becomes the "Id" extra that TumsAndConditionDetail appends to its
				// request URL.
				intentDetail.putExtra("Id", lblTitle.getTag().toString());
				startActivity(intentDetail);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		final MenuItem item = menu.findItem(R.id.action_cartList);
		// Replaces the menu icon with a custom layout so a count label and button can sit in the
		// action bar.
		MenuItemCompat.setActionView(item,R.layout.actionbar_notification_count);
		final View view = MenuItemCompat.getActionView(item);
		lblCartCount=(TextView)view.findViewById(R.id.lblCount);
		// lblCartCount is also the anchor for the settings popup in onOptionsItemSelected, so it
		// must be set here first.
		AppFunction.getCartCount(this, lblCartCount);
		final ImageButton imgBtnCart=(ImageButton)view.findViewById(R.id.ImgbtnCount);
		imgBtnCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try
				{
					Intent i=new Intent(TumsAndCondition.this, CartListActivity.class);
					startActivity(i);
					// This screen finishes after opening the cart, so going back from the cart
					// does not return here.
					TumsAndCondition.this.finish();
						
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
			}
		});
		
		//Wishlist Code
		final MenuItem ItemWishlist = menu.findItem(R.id.action_WishList);
		MenuItemCompat.setActionView(ItemWishlist,R.layout.actionbar_wishlist_count);
		final View viewwishList = MenuItemCompat.getActionView(ItemWishlist);
		lblWishListCount=(TextView)viewwishList.findViewById(R.id.lblWishlistCount);
		AppFunction.getWishlistCount(this,lblWishListCount);			
		ImageButton imgBtnWishlist=(ImageButton)viewwishList.findViewById(R.id.ImgbtnWishListCount);
		imgBtnWishlist.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) 
			{
				try
				{
					Intent intentWishlist=new Intent(TumsAndCondition.this, WishListActivity.class);					
					startActivity(intentWishlist);
					// As with the cart, this screen closes once the wishlist opens.
					TumsAndCondition.this.finish();
					
				}
				catch(Exception ex)
				{
				 ex.printStackTrace();	
				}
			}
		});
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The popup is anchored to the cart count label from onCreateOptionsMenu.
			AppFunction.showPopupMenu(TumsAndCondition.this, lblCartCount);
			return true;
		}
		else if (id == android.R.id.home) 
	    {
	            finish();
	            return true;
	    }
		return super.onOptionsItemSelected(item);
	}
}
