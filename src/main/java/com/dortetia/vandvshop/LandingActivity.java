package com.dortetia.vandvshop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import common.JSONParser;
import common.SystemSetting;

import dbLayer.DatabaseHalper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Launcher: loads the menu and the home screen data from the shop, then opens MainActivity.
 * It stays below MainActivity, so that the quit dialog (CLEAR_TOP with "EXIT") comes back to
 * it and closes the app.
 */
public class LandingActivity extends Activity {
	SystemSetting ss = new SystemSetting();
	TextView lblStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
			return;
		}
		setContentView(R.layout.scr_landing);
		lblStatus = (TextView) findViewById(R.id.lblLandingStatus);
		DatabaseHalper db = new DatabaseHalper(this);
		if (db.IsLogin()) {
			SystemSetting.loginDetail = db.getlogin(1);
		}
		db.close();
		new LoadHomeData().execute();
	}

	class LoadHomeData extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(LandingActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				JSONArray jArrayCategory = new JSONParser().makeHttpRequest(ss.getCategories, "GET", params).getJSONArray("categories");
				JSONObject jObjSlider = new JSONParser().makeHttpRequest(ss.getSlider, "GET", params);
				JSONObject jObjBanner = new JSONParser().makeHttpRequest(ss.getBanner, "GET", params);
				JSONObject jObjNewLaunch = new JSONParser().makeHttpRequest(ss.NewLaunches, "GET", params);
				JSONObject jObjBestSeller = new JSONParser().makeHttpRequest(ss.BestSeller, "GET", params);

				ArrayList<String> categoryList = new ArrayList<String>();
				HashMap<String, List<HashMap<String, String>>> SubCategoryList = new HashMap<String, List<HashMap<String, String>>>();
				for (int i = 0; i < jArrayCategory.length(); i++) {
					JSONObject jobj = jArrayCategory.getJSONObject(i);
					JSONArray jArrayChild = jobj.optJSONArray("children");
					// a category without children is listed as its own only entry
					if (jArrayChild == null || jArrayChild.length() == 0) {
						jArrayChild = new JSONArray().put(jobj);
					}
					List<HashMap<String, String>> subList = new ArrayList<HashMap<String, String>>();
					for (int j = 0; j < jArrayChild.length(); j++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", jArrayChild.getJSONObject(j).getString("category_id"));
						map.put("name", jArrayChild.getJSONObject(j).getString("name"));
						subList.add(map);
					}
					categoryList.add(jobj.getString("name"));
					SubCategoryList.put(jobj.getString("name"), subList);
				}
				// slider items are the first element of "banners", itself an array
				SystemSetting.SliderArray = jObjSlider.getJSONArray("banners").getJSONArray(0);
				SystemSetting.BannerArray = jObjBanner.getJSONArray("banners");
				SystemSetting.NewLaunchArray = jObjNewLaunch.getJSONArray("products");
				SystemSetting.BestSellerArray = jObjBestSeller.getJSONArray("products");
				SystemSetting.categoryList = categoryList;
				SystemSetting.SubCategoryList = SubCategoryList;
				// a returning member's badges count what the shop holds for the member
				if (SystemSetting.loginDetail != null) {
					String strCustomerId = SystemSetting.loginDetail.getCustomerId();
					JSONArray jArrayCart = new JSONParser().makeHttpRequest(ss.getcartproduct + strCustomerId, "GET", params).optJSONArray("products");
					SystemSetting.intCartCount = jArrayCart == null ? 0 : jArrayCart.length();
					JSONArray jArrayWishList = new JSONParser().makeHttpRequest(ss.getWishList + strCustomerId, "GET", params).optJSONArray("products");
					SystemSetting.intWishListCount = jArrayWishList == null ? 0 : jArrayWishList.length();
				}
				return "true";
			} catch (Exception e) {
				// JSONParser answers null when the shop can't be reached
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (result == null) {
				lblStatus.setText("Sorry, server is not responding");
				Toast.makeText(LandingActivity.this, "Sorry, server is not responding", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent MainIntent = new Intent(LandingActivity.this, MainActivity.class);
			MainIntent.putStringArrayListExtra("CategoryList", SystemSetting.categoryList);
			MainIntent.putExtra("SubCategoryList", SystemSetting.SubCategoryList);
			MainIntent.putExtra("TopSliderArray", SystemSetting.SliderArray.toString());
			MainIntent.putExtra("NewLaunchArray", SystemSetting.NewLaunchArray.toString());
			MainIntent.putExtra("BestSellerArray", SystemSetting.BestSellerArray.toString());
			MainIntent.putExtra("BannerArray", SystemSetting.BannerArray.toString());
			startActivity(MainIntent);
		}
	}
}
