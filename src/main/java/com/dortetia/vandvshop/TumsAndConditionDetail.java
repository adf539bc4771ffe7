/*
 * Shows the title and description of one information page whose id arrives as the "Id" extra.
 * GetDetail appends that id to the detail URL and queues a Volley GET, and the response's "data"
 * object goes to setDescription, which renders both fields as HTML.
 */
package com.dortetia.vandvshop;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.SystemSetting;

import customviews.TextViewRobotoBold;
import customviews.TextViewRobotoRegular;

import org.json.JSONException;
import org.json.JSONObject;

import volley.AppController;

public class TumsAndConditionDetail extends Activity {
	TextViewRobotoBold lblTitle;
	TextViewRobotoRegular lblDescription;
	String strId;
	SystemSetting ss = new SystemSetting();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tums_condition_detail);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		strId=getIntent().getStringExtra("Id");
		lblTitle=(TextViewRobotoBold)findViewById(R.id.lblTitle);
		lblDescription=(TextViewRobotoRegular)findViewById(R.id.lbldescription);
		GetDetail(strId);
	}
	public void GetDetail(String Id)
	{
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				ss.getTurmsAndConditionDetail+Id+"&", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject jobj = response.getJSONObject("data");
							setDescription(jobj);
						} catch (Exception e) {
							// A missing or non-object "data" ends here, leaving both labels as
							// laid out.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(TumsAndConditionDetail.this, error.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}
	
	public void setDescription(JSONObject jObj)
	{
		
		// An empty object leaves both labels unchanged.
		if(jObj.length()>0)
		{
			try {
				lblTitle.setText(Html.fromHtml(jObj.getString("title")));
				// The description is decoded twice: the first pass turns escaped entities such as
				// "&lt;b&gt;" into "<b>", and the second pass renders those tags.
				String description=Html.fromHtml(jObj.getString("description")).toString();
				lblDescription.setText(Html.fromHtml(description));
			} 
			catch (JSONException e) {
				// A missing "description" lands here after the title may already be set.
				e.printStackTrace();
			} 
		}
		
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
}
