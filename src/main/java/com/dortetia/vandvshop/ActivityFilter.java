/*
 * Loads the filter values for one product category from the server in a background task and sorts
 * them by their group_name into one JSON array per group. It then shows them as seven checkable
 * lists, of which only the list under the last tapped header is visible. Each tap on a row toggles
 * a type/value pair in RequestFilterList. Search turns that list into a query string with
 * generateUrl, stores it in the static SystemSetting.filterurl and closes the screen. Back, Up and
 * Clear set that field to null instead. The grouped arrays are shared between the background task
 * and the Clear button, which rebuilds the lists from them.
 */
package com.dortetia.vandvshop;

import adapterclasses.FilterColorListAdapter;
import adapterclasses.FilterListAdapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import common.JSONParser;
import common.SystemSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFilter extends ActionBarActivity {

	JSONParser jParser;
	JSONObject jObj;
	JSONArray jArraySelecteFilter = new JSONArray();
	/**
	 * These arrays are filled by LoadFilterByCategory.doInBackground, one per group_name. The
	 * Clear button reads them again when it rebuilds the adapters.
	 */
	JSONArray jArrayColour;
	JSONArray jArrayFabrics;
	JSONArray jArrayShipping;
	JSONArray jArrayStyle;
	JSONArray jArrayOccasion;
	JSONArray jArrayWork;

	/**
	 * setVisibility keeps only one of these lists visible at a time, and each is paired with the
	 * label of the same group below.
	 */
	ListView lstPrice, lstColour, lstStyle, lstFabrics, lstWork, lstOccasion,
			lstShipping;
	TextView lblPrice, lblColour, lblStyle, lblFabrics, lblWork, lblOccasion,
			lblShipping;

	/**
	 * Read from the starting Intent and appended to the filter request URL in
	 * LoadFilterByCategory.
	 */
	String CategoryID;
	Button btnSearch, btnCleare;

	/**
	 * A tap that checks a row adds one FilterType/FilterValue map, in tap order; the tap that
	 * unchecks it removes the map again. The Clear button resets it.
	 */
	ArrayList<HashMap<String, String>> RequestFilterList;
	/**
	 * Supplies the FilterValueByCategory base address. The result of this screen goes to the
	 * static SystemSetting.filterurl rather than through an activity result.
	 */
	SystemSetting ss = new SystemSetting();

	ArrayAdapter<String> PriceAdapter;
	FilterColorListAdapter ColourAdapter;
	FilterListAdapter FabricAdapter;
	FilterListAdapter ShippingAdapter;
	FilterListAdapter StyleAdapter;
	FilterListAdapter OccasionAdapter;
	FilterListAdapter WorkAdapter;

	/**
	 * The price tap handler parses these labels into the sent values, so editing a label changes
	 * the request. For example, "Rs2,001 - Rs5,000" becomes "2001-5000".
	 */
	private String[] PriceArray = { "Rs1 - Rs2,000", "Rs2,001 - Rs5,000",
			"Rs5,001 - Rs10,000", "Rs10,001 to up" };

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);

		lstPrice = (ListView) findViewById(R.id.lstPrice);
		lstColour = (ListView) findViewById(R.id.lstColor);
		lstStyle = (ListView) findViewById(R.id.lstStyle);
		lstFabrics = (ListView) findViewById(R.id.lstFabrics);
		lstWork = (ListView) findViewById(R.id.lstWork);
		lstOccasion = (ListView) findViewById(R.id.lstOccasion);
		lstShipping = (ListView) findViewById(R.id.lstShipping);

		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnCleare = (Button) findViewById(R.id.btnCleare);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		RequestFilterList = new ArrayList<HashMap<String, String>>();

		Intent i = getIntent();
		// The starting Intent must carry a CategoryID extra, because getExtras() is dereferenced
		// directly.
		CategoryID = i.getExtras().getString("CategoryID");

		lblPrice = (TextView) findViewById(R.id.lblPrice);
		// Each header label passes its own list to setVisibility, which shows that list and hides
		// the other six.
		lblPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibility(lstPrice);
			}
		});

		lblColour = (TextView) findViewById(R.id.lblColor);
		lblColour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibility(lstColour);
			}
		});

		lblOccasion = (TextView) findViewById(R.id.lblOccasion);
		lblOccasion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibility(lstOccasion);
			}
		});

		lblStyle = (TextView) findViewById(R.id.lblStyle);
		lblStyle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibility(lstStyle);
			}
		});

		lblFabrics = (TextView) findViewById(R.id.lblFabrics);
		lblFabrics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibility(lstFabrics);
			}
		});

		lblWork = (TextView) findViewById(R.id.lblWork);
		lblWork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibility(lstWork);
			}
		});

		lblShipping = (TextView) findViewById(R.id.lblShippingTime);
		lblShipping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibility(lstShipping);
			}
		});

		lstPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				CheckedTextView tv = (CheckedTextView) v
						.findViewById(android.R.id.text1);

				// The last row's label has no upper bound to strip, so this row sends the fixed
				// range "10001-500000" instead of its text.
				if (position == 3) {
					AddFilterRequestUrl("price", "10001-500000");
				} else {
					// Strips "Rs", spaces and commas from the row label. For example, "Rs1 -
					// Rs2,000" becomes "1 - 2,000", then "1-2,000", then "1-2000".
					AddFilterRequestUrl(
							"price",
							tv.getText().toString().replace("Rs", "").trim()
									.replace(" ", "").replace(",", ""));
				}
			}
		});

		lstColour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				CheckedTextView tv = (CheckedTextView) v
						.findViewById(R.id.lblColorName);

				// The colour row's check state is flipped by hand, so that each tap, like a
				// tap on the other lists, checks or unchecks its value.
				if (tv.isChecked()) {
					tv.setChecked(false);
				} else {
					tv.setChecked(true);
				}

				AddFilterRequestUrl(
						"color",
						tv.getText().toString().replace(" ", "-")
								.toLowerCase(Locale.getDefault()));
			}
		});

		// Like the style, fabric, work and shipping handlers below, this sends the row text
		// lowercased with the default locale and with spaces turned into hyphens, so "Two Words"
		// is sent as "two-words".
		lstOccasion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				CheckedTextView tv = (CheckedTextView) v
						.findViewById(android.R.id.text1);
				// The type key "ocasion" must match the string generateUrl compares against, or
				// these values are dropped from the URL.
				AddFilterRequestUrl(
						"ocasion",
						tv.getText().toString().replace(" ", "-")
								.toLowerCase(Locale.getDefault()));
			}
		});

		lstStyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				CheckedTextView tv = (CheckedTextView) v
						.findViewById(android.R.id.text1);
				AddFilterRequestUrl(
						"style",
						tv.getText().toString().replace(" ", "-")
								.toLowerCase(Locale.getDefault()));
			}
		});

		lstFabrics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				CheckedTextView tv = (CheckedTextView) v
						.findViewById(android.R.id.text1);
				AddFilterRequestUrl(
						"fabric",
						tv.getText().toString().replace(" ", "-")
								.toLowerCase(Locale.getDefault()));
			}
		});

		lstWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				CheckedTextView tv = (CheckedTextView) v
						.findViewById(android.R.id.text1);
				AddFilterRequestUrl(
						"work",
						tv.getText().toString().replace(" ", "-")
								.toLowerCase(Locale.getDefault()));
			}
		});

		lstShipping.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				CheckedTextView tv = (CheckedTextView) v
						.findViewById(android.R.id.text1);
				AddFilterRequestUrl(
						"shippingtime",
						tv.getText().toString().replace(" ", "-")
								.toLowerCase(Locale.getDefault()));
			}
		});

		// With nothing selected, generateUrl returns "", so filterurl becomes an empty string,
		// unlike the null that Clear, Back and Up leave. If building the URL throws, the screen
		// stays open.
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					SystemSetting.filterurl = generateUrl();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Clears the selection without closing the screen. It rebuilds every list from PriceArray
		// and the arrays already loaded, alongside the emptied RequestFilterList.
		btnCleare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemSetting.filterurl = null;
				RequestFilterList = new ArrayList<HashMap<String, String>>();
				PriceAdapter = new ArrayAdapter<String>(ActivityFilter.this,
						android.R.layout.simple_list_item_checked, PriceArray);
				lstPrice.setAdapter(PriceAdapter);

				ColourAdapter = new FilterColorListAdapter(ActivityFilter.this,
						jArrayColour, "name", "group_name", "variation_id",
						"description");
				lstColour.setAdapter(ColourAdapter);

				FabricAdapter = new FilterListAdapter(ActivityFilter.this,
						jArrayFabrics, "name", "group_name", "variation_id");
				lstFabrics.setAdapter(FabricAdapter);

				ShippingAdapter = new FilterListAdapter(ActivityFilter.this,
						jArrayShipping, "name", "group_name", "variation_id");
				lstShipping.setAdapter(ShippingAdapter);

				StyleAdapter = new FilterListAdapter(ActivityFilter.this,
						jArrayStyle, "name", "group_name", "variation_id");
				lstStyle.setAdapter(StyleAdapter);

				OccasionAdapter = new FilterListAdapter(ActivityFilter.this,
						jArrayOccasion, "name", "group_name", "variation_id");
				lstOccasion.setAdapter(OccasionAdapter);

				WorkAdapter = new FilterListAdapter(ActivityFilter.this,
						jArrayWork, "name", "group_name", "variation_id");
				lstWork.setAdapter(WorkAdapter);

			}

		});

		try {
			// execute returns at once. The lists get their adapters only in onPostExecute, after
			// the request finishes.
			new LoadFilterByCategory().execute(CategoryID);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Opens the price list first. It is the only list whose rows come from local data, so it
		// works before the request completes.
		lblPrice.performClick();
	}

	/**
	 * A second tap on the same row unchecks it, so it removes the entry that the first tap stored.
	 */
	public void AddFilterRequestUrl(String FilterType, String filterValue) {

		// A fresh map is built for each tap. HashMap equality compares entries, so remove finds a
		// stored map with the same type and value even though it is a different object.
		HashMap<String, String> reqlist = new HashMap<String, String>();

		reqlist.put("FilterType", FilterType);
		reqlist.put("FilterValue", filterValue);
		// A value is added only when no equal map was removed, so RequestFilterList never holds
		// two equal pairs.
		if (!RequestFilterList.remove(reqlist)) {
			RequestFilterList.add(reqlist);
		}

	}

	/**
	 * Builds one "type=v1~v2" term per filter type, in tap order within the type, and joins the
	 * terms with "&" in the fixed order price, color, ocasion, style, fabric, work, shippingtime,
	 * whatever the tap order across types. For example, tapping color "light-blue", then price
	 * rows 0 and 1, gives "price=1-2000~2001-5000&color=light-blue".
	 */
	public String generateUrl() {
		String price = "";
		String color = "";
		String occasion = "";
		String style = "";
		String fabrics = "";
		String work = "";
		String shippingtime = "";

		String Url = "";

		if (!RequestFilterList.isEmpty()) {

			for (int i = 0; i < RequestFilterList.size(); i++) {
				// The FilterType text itself becomes the parameter name. The first value of a type
				// starts the term with "=", and each later value of that type is appended after
				// "~".
				if (RequestFilterList.get(i).get("FilterType").toString()
						.equals("price")) {
					if (price.equals("")) {
						price = RequestFilterList.get(i).get("FilterType")
								.toString()
								+ "="
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();
					} else {
						price = price
								+ "~"
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();
					}

				}

				if (RequestFilterList.get(i).get("FilterType").toString()
						.equals("color")) {
					if (color.equals("")) {
						color = RequestFilterList.get(i).get("FilterType")
								.toString()
								+ "="
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();
					} else {
						color = color
								+ "~"
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();
					}

				}

				if (RequestFilterList.get(i).get("FilterType").toString()
						.equals("ocasion")) {
					if (occasion.equals("")) {
						occasion = RequestFilterList.get(i).get("FilterType")
								.toString()
								+ "="
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();
					} else {
						occasion = occasion
								+ "~"
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();
					}

				}

				if (RequestFilterList.get(i).get("FilterType").toString()
						.equals("style")) {
					if (style.equals("")) {
						style = RequestFilterList.get(i).get("FilterType")
								.toString()
								+ "="
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();
					} else {
						style = style
								+ "~"
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();
					}

				}

				if (RequestFilterList.get(i).get("FilterType").toString()
						.equals("fabric")) {
					if (fabrics.equals("")) {
						fabrics = RequestFilterList.get(i).get("FilterType")
								.toString()
								+ "="
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();

					} else {
						fabrics = fabrics
								+ "~"
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();
					}

				}
				if (RequestFilterList.get(i).get("FilterType").toString()
						.equals("work")) {
					if (work.equals("")) {
						work = RequestFilterList.get(i).get("FilterType")
								.toString()
								+ "="
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();
					} else {
						work = work
								+ "~"
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();
					}

				}

				if (RequestFilterList.get(i).get("FilterType").toString()
						.equals("shippingtime")) {
					if (shippingtime.equals("")) {
						shippingtime = RequestFilterList.get(i)
								.get("FilterType").toString()
								+ "="
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();
					} else {
						shippingtime = shippingtime
								+ "~"
								+ RequestFilterList.get(i)
										.get("FilterValue")
										.toString();
					}
				}

			}
			// A term is skipped while empty, and "&" is placed only before terms that follow an
			// earlier one, so the URL has no leading or doubled separator.
			if (!price.equals("")) {
				if (Url.equals("")) {
					Url = Url + price;
				} else {
					Url = Url + "&" + price;
				}
			}
			if (!color.equals("")) {
				if (Url.equals("")) {
					Url = Url + color;
				} else {
					Url = Url + "&" + color;
				}
			}
			if (!occasion.equals("")) {
				if (Url.equals("")) {
					Url = Url + occasion;

				} else {
					Url = Url + "&" + occasion;
				}
			}
			if (!style.equals("")) {
				if (Url.equals("")) {
					Url = Url + style;
				} else {
					Url = Url + "&" + style;
				}
			}
			if (!fabrics.equals("")) {
				if (Url.equals("")) {
					Url = Url + fabrics;
				} else {
					Url = Url + "&" + fabrics;
				}
			}
			if (!work.equals("")) {
				if (Url.equals("")) {
					Url = Url + work;
				} else {
					Url = Url + "&" + work;
				}
			}
			if (!shippingtime.equals("")) {
				if (Url.equals("")) {
					Url = Url + shippingtime;
				} else {
					Url = Url + "&" + shippingtime;
				}
			}
		}
		// Returns "" when RequestFilterList is empty. The result carries no leading "?" or base
		// address.
		return Url;
	}

	/**
	 * Lists are compared by reference. The matching list is shown and its label gets the highlight
	 * colour, while every other list is set to GONE and its label gets the other colour. Passing a
	 * list that is none of the seven hides all of them.
	 */
	public void setVisibility(ListView lst) {

		if (lstPrice == lst) {
			lstPrice.setVisibility(View.VISIBLE);

			lblPrice.setBackgroundColor(Color.parseColor("#4fc3f7"));
		} else {
			lstPrice.setVisibility(View.GONE);
			lblPrice.setBackgroundColor(Color.parseColor("#bdbdbd"));
		}

		if (lstColour == lst) {
			lstColour.setVisibility(View.VISIBLE);

			lblColour.setBackgroundColor(Color.parseColor("#4fc3f7"));
		} else {
			lstColour.setVisibility(View.GONE);
			lblColour.setBackgroundColor(Color.parseColor("#bdbdbd"));
		}

		if (lstStyle == lst) {
			lstStyle.setVisibility(View.VISIBLE);

			lblStyle.setBackgroundColor(Color.parseColor("#4fc3f7"));
		} else {
			lstStyle.setVisibility(View.GONE);
			lblStyle.setBackgroundColor(Color.parseColor("#bdbdbd"));
		}

		if (lstFabrics == lst) {
			lstFabrics.setVisibility(View.VISIBLE);

			lblFabrics.setBackgroundColor(Color.parseColor("#4fc3f7"));
		} else {
			lstFabrics.setVisibility(View.GONE);
			lblFabrics.setBackgroundColor(Color.parseColor("#bdbdbd"));
		}

		if (lstOccasion == lst) {
			lstOccasion.setVisibility(View.VISIBLE);

			lblOccasion.setBackgroundColor(Color.parseColor("#4fc3f7"));
		} else {
			lstOccasion.setVisibility(View.GONE);
			lblOccasion.setBackgroundColor(Color.parseColor("#bdbdbd"));
		}

		if (lstShipping == lst) {
			lstShipping.setVisibility(View.VISIBLE);

			lblShipping.setBackgroundColor(Color.parseColor("#4fc3f7"));
		} else {
			lstShipping.setVisibility(View.GONE);
			lblShipping.setBackgroundColor(Color.parseColor("#bdbdbd"));
		}

		if (lstWork == lst) {
			lstWork.setVisibility(View.VISIBLE);

			lblWork.setBackgroundColor(Color.parseColor("#4fc3f7"));
		} else {
			lstWork.setVisibility(View.GONE);
			lblWork.setBackgroundColor(Color.parseColor("#bdbdbd"));
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;

		// Up behaves like Back: the filter URL is discarded and the screen closes. In that case
		// true is returned without calling super.
		if (item.getItemId() == android.R.id.home) {
			SystemSetting.filterurl = null;
			finish();
		} else {
			returnVal = super.onOptionsItemSelected(item);
		}

		return returnVal;
	}

	@Override
	public void onBackPressed() {
		// Clearing filterurl here means leaving by Back never applies the current selection. Only
		// Search stores a value.
		SystemSetting.filterurl = null;
		finish();
		super.onBackPressed();
	}

	/**
	 * Fetches the category's filter values and splits them into the per-group arrays, then fills
	 * the six server-backed lists and dismisses the progress dialog. Only doInBackground runs off
	 * the UI thread.
	 */
	class LoadFilterByCategory extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		JSONArray FilterArray;

		@Override
		protected void onPreExecute() {
			// The dialog is created here and dismissed only at the end of onPostExecute, which
			// runs whether or not the request succeeded.
			pDialog = new ProgressDialog(ActivityFilter.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			String strCategoryID = args[0];

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			jParser = new JSONParser();
			try {

				// Sends a GET request to FilterValueByCategory with the category ID appended
				// directly to the address and no extra parameters. The response object is kept in
				// the activity field jObj.
				jObj = jParser.makeHttpRequest(ss.FilterValueByCategory
						+ strCategoryID, "GET", params);

				// Only the first element of the "filters" array is used, and it is itself expected
				// to be an array of value objects.
				FilterArray = jObj.getJSONArray("filters").getJSONArray(0);

				// The arrays are recreated on each run, so values from an earlier run are not
				// kept. If the request or parsing throws before this point, the fields keep their
				// earlier values.
				jArrayColour = new JSONArray();
				jArrayFabrics = new JSONArray();
				jArrayOccasion = new JSONArray();
				jArrayShipping = new JSONArray();
				jArrayStyle = new JSONArray();
				jArrayWork = new JSONArray();
				jArrayShipping = new JSONArray();

				// Sort the filter values by group, skipping catalog numbers
				for (int i = 0; i < FilterArray.length(); i++) {

					// getString throws when an entry has no group_name. Because the catch is
					// outside the loop, the entries after it are not sorted. Entries whose group
					// matches none of the six names below are dropped.
					if (!"Catalog No.".equals(FilterArray.getJSONObject(i)
							.getString("group_name"))) {
						if (FilterArray.getJSONObject(i).getString("group_name")
								.equals("Fabric")) {

							jArrayFabrics.put(FilterArray.getJSONObject(i));
						} else if (FilterArray.getJSONObject(i)
								.getString("group_name")
								.equals("Shipping Time")) {
							jArrayShipping.put(FilterArray.getJSONObject(i));
						} else if (FilterArray.getJSONObject(i)
								.getString("group_name").equals("Style")) {
							jArrayStyle.put(FilterArray.getJSONObject(i));
						} else if (FilterArray.getJSONObject(i)
								.getString("group_name").equals("Occasion")) {
							jArrayOccasion.put(FilterArray.getJSONObject(i));
						} else if (FilterArray.getJSONObject(i)
								.getString("group_name").equals("Work")) {
							jArrayWork.put(FilterArray.getJSONObject(i));
						} else if (FilterArray.getJSONObject(i)
								.getString("group_name").equals("Colour")) {
							jArrayColour.put(FilterArray.getJSONObject(i));
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Passes the field names "name", "group_name" and "variation_id" to each adapter, plus
			// "description" for colours. The grouped arrays are read here after doInBackground has
			// finished writing them.
			ActivityFilter.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					PriceAdapter = new ArrayAdapter<String>(ActivityFilter.this,
							android.R.layout.simple_list_item_checked, PriceArray);
					lstPrice.setAdapter(PriceAdapter);

					ColourAdapter = new FilterColorListAdapter(
							ActivityFilter.this, jArrayColour, "name",
							"group_name", "variation_id", "description");
					lstColour.setAdapter(ColourAdapter);

					FabricAdapter = new FilterListAdapter(ActivityFilter.this,
							jArrayFabrics, "name", "group_name", "variation_id");
					lstFabrics.setAdapter(FabricAdapter);

					ShippingAdapter = new FilterListAdapter(
							ActivityFilter.this, jArrayShipping, "name",
							"group_name", "variation_id");
					lstShipping.setAdapter(ShippingAdapter);

					StyleAdapter = new FilterListAdapter(ActivityFilter.this,
							jArrayStyle, "name", "group_name", "variation_id");
					lstStyle.setAdapter(StyleAdapter);

					OccasionAdapter = new FilterListAdapter(
							ActivityFilter.this, jArrayOccasion, "name",
							"group_name", "variation_id");
					lstOccasion.setAdapter(OccasionAdapter);

					WorkAdapter = new FilterListAdapter(ActivityFilter.this,
							jArrayWork, "name", "group_name", "variation_id");
					lstWork.setAdapter(WorkAdapter);

					// The dialog is dismissed only after all seven adapters are set.
					pDialog.dismiss();

				}
			});

		}

	}

}
