/*
 * Lists the logged-in customer's saved addresses and lets the user add or delete one through the
 * shop's web service. FillAddressListView fetches the addresses on a background thread and binds
 * them to the list. Delete_address sends a Volley request and reloads the list on success.
 * OpneAddAddress opens a form dialog: GetCountries fills its country spinner, each country choice
 * starts FillStateSpinner, and the Send button passes the validated, encoded form to
 * AddNewAddress, which closes the dialog and reloads the list once the server returns an address
 * id.
 */
package com.dortetia.vandvshop;

import adapterclasses.CountryAdapter;
import adapterclasses.SpinnerAddressAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.AppFunction;
import common.ConnectionDetector;
import common.JSONParser;
import common.SystemSetting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volley.AppController;

public class ManageAddress extends ActionBarActivity{
	/**
	 * Checked before the add/edit dialog opens, because the form needs the server to load
	 * countries and states.
	 */
	ConnectionDetector cd;
	ListView lstAddress;
	TextView lblCartCount,lblWishListCount;
	Button btnAddAddress;
	/**
	 * Instance whose URL fields (getAddressofCustomer, deleteAddress, getState, getCountries,
	 * PostNewAddress) are the base strings each request appends its parameters to.
	 */
	SystemSetting ss=new SystemSetting();
	JSONParser jParserSpinnerAddress,jParserGetCountries,jParserState,jParserNewAddress;
	/**
	 * These results are fields, not locals, because the background half of each task writes them
	 * and the UI-thread half reads them.
	 */
	JSONObject jObjSpinnerAddress,jObjGetCountries,jobjState,jobjNewAddress;
	/**
	 * jArrayCountry outlives a single dialog, so a later failed country request keeps the list
	 * from an earlier successful one.
	 */
	JSONArray jArrayAddress,jArrayCountry,jArrayState;
	Spinner spnCountry,spnState;
	/**
	 * Ids of the country and state last picked in the form's spinners; the Send button copies
	 * whatever the listeners last stored into the request.
	 */
	String strCountryId,strStateID;
	/**
	 * The add/edit form currently shown; each OpneAddAddress call replaces it, and AddNewAddress
	 * dismisses this one after a successful save.
	 */
	public Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_address);
		cd=new ConnectionDetector(getBaseContext());
		ActionBar actionBar = getSupportActionBar();
		// The home button enabled here is handled in onOptionsItemSelected, which finishes this
		// activity.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		////////////Add Address Button
		btnAddAddress=(Button)findViewById(R.id.btnAddAddress);
		lstAddress=(ListView)findViewById(R.id.lstManageAddress);
		// The list is loaded here. Delete_address and AddNewAddress reload it after a successful
		// delete or save.
		new FillAddressListView().execute();
		
		btnAddAddress.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// true selects the "ADD ADDRESS" title for the form.
						OpneAddAddress(true);
						
					}
				});
		//-----------------------
			
		
	}
	/**
	 * Loads the customer's addresses by GET, with the customer id appended to the base URL, behind
	 * a progress dialog; it runs at start, after a delete and after a save.
	 */
	class FillAddressListView extends AsyncTask<String, String, String>{
		ProgressDialog pDialog;
		@Override
	    protected void onPreExecute() {
	        pDialog = new ProgressDialog(ManageAddress.this);
	        pDialog.setMessage("Please wait...");
	        pDialog.show();
	        super.onPreExecute();
	    }
	    @Override
	    protected String doInBackground(String... args) {
	    	jParserSpinnerAddress=new JSONParser();
	    	List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	try {
				// The data array is read only when success is true; any exception is printed and
				// swallowed, so onPostExecute decides what to show from jObjSpinnerAddress alone.
				jObjSpinnerAddress=jParserSpinnerAddress.makeHttpRequest(ss.getAddressofCustomer+SystemSetting.loginDetail.getCustomerId(),  "GET", params);
				if(jObjSpinnerAddress.getBoolean("success")){
					jArrayAddress=jObjSpinnerAddress.getJSONArray("data");
							}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	return null;
	    }
	    
	    protected void onPostExecute(String file_url) {
	        // fill the address list and dismiss the dialog
	        runOnUiThread(new Runnable() {
	            public void run() {
	            	try {
						// A failed request (null) leaves the list as it is.
						if(jObjSpinnerAddress!=null)
						{
							// An empty array, or a false success (no addresses), shows an empty list.
							{
								SpinnerAddressAdapter addressAdapter=new SpinnerAddressAdapter
										(ManageAddress.this,jObjSpinnerAddress.getBoolean("success")?jArrayAddress:new JSONArray(),"address_id","firstname", "lastname",
										"address_1", "address_2", "city",
										"postcode", "zone_name", "country_name",
										"country_id","zone_id",true);
								lstAddress.setAdapter(addressAdapter);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            	// The progress dialog is dismissed even when reading the JSON fails, since the
	            	// catch falls through to here.
	            	pDialog.dismiss();
	    	        
	    			
	            }
	           });

	    }
	}
	
	/**
	 * Called with the row's delete view, whose tag holds the address id; the id and customer id
	 * are appended to the delete URL and sent on AppController's shared Volley queue. Only a
	 * success value whose string form is "true" reloads the list; any other reply, or a parse
	 * failure, leaves the list unchanged without a message.
	 */
	public void Delete_address(View v){
		final String strAddressID=v.getTag().toString();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest (Request.Method.GET, ss.deleteAddress+
    			"&customer_id="+SystemSetting.loginDetail.getCustomerId()
    			+"&address_id="+strAddressID, null,	
    			new Response.Listener<JSONObject>() {
    	        @Override
    	        public void onResponse(JSONObject response) {
    	        	 try {
    	        	if(response.getString("success").equals("true"))
    	        	{
    	        	new FillAddressListView().execute();
    	        	}
    		       
    	        	 }
    	        	
    			        	 catch(Exception e){
    			        		 e.printStackTrace();
    			        	 }
    	        }
    	    }, new Response.ErrorListener() {
    	        @Override
    	        public void onErrorResponse(VolleyError error) {
    	        	// Network or server failures surface only as a short toast with Volley's
    	        	// message.
    	        	Toast.makeText(ManageAddress.this, error.getMessage(), Toast.LENGTH_SHORT).show();
    	        }
    	    });
    		 AppController.getInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * Opens the same form as adding, with isAdd false, which selects the "EDIT ADDRESS" title.
	 */
	public void Edit_address(View v){
		final String strAddressID=v.getTag().toString();
		OpneAddAddress(false);
	}
	//*****************************************************************************
		//Menu items
		//*****************************************************************************
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.main, menu);
	           	
	        // The cart item is replaced by a custom view with a count label and button, so the
	        // count shows in the action bar; AppFunction.getCartCount fills the label.
	        MenuItem item = menu.findItem(R.id.action_cartList);
	       
	        MenuItemCompat.setActionView(item, R.layout.actionbar_notification_count);
	        View view = MenuItemCompat.getActionView(item);
	        lblCartCount=(TextView)view.findViewById(R.id.lblCount);
	        AppFunction.getCartCount(ManageAddress.this,lblCartCount);
	        ImageButton imgBtnCart = (ImageButton)view.findViewById(R.id.ImgbtnCount);
	        imgBtnCart.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					try{
						Intent i= new Intent(ManageAddress.this,CartListActivity.class);
						startActivity(i);
						// finish() removes this screen from the back stack, so Back from the cart
						// does not return here.
						finish();
	    			}
	    			catch(Exception e)
	    			{
	    				e.printStackTrace();
	    			}
					
				}
	        	});
	        //--------------------------
	        //WishList Item
	        MenuItem ItemWishlist = menu.findItem(R.id.action_WishList);
	       
	        MenuItemCompat.setActionView(ItemWishlist, R.layout.actionbar_wishlist_count);
	        View viewwishList = MenuItemCompat.getActionView(ItemWishlist);
	        lblWishListCount=(TextView)viewwishList.findViewById(R.id.lblWishlistCount);
	        // Same pattern as the cart item, for the wish list count.
	        AppFunction.getWishlistCount(ManageAddress.this,lblWishListCount);
	        ImageButton imgBtnWishlist = (ImageButton)viewwishList.findViewById(R.id.ImgbtnWishListCount);
	        imgBtnWishlist.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					try{
						Intent intentWishlist=new Intent(ManageAddress.this,WishListActivity.class);
						startActivity(intentWishlist);
						finish();
	    			}
	    			catch(Exception e)
	    			{
	    				e.printStackTrace();
	    			}
					
				}
	        	
	        });
	        
	        
	        //---------------------------------------
	        
	       
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        int id = item.getItemId();
	        if (id == R.id.action_settings) {
	    	// lblCartCount is set only in onCreateOptionsMenu; the menu has been built by the time
	    	// any item can be selected, so it is available here.
	    	AppFunction.showPopupMenu(ManageAddress.this,lblCartCount);
	            return true;
	        }
	        else if (id == android.R.id.home) {
	        	finish();
	            return true;
	        }

	        return super.onOptionsItemSelected(item);
	    }

		//----------------------------------------------------
		//Add Address here
		@SuppressLint("NewApi")
		public void OpneAddAddress(Boolean isAdd){
			// Without a connection, only a centred toast is shown and no dialog is built.
			if(cd.isConnectingToInternet())
			{
				dialog=new Dialog(ManageAddress.this,R.style.CenterDialog);
		  		dialog.setCancelable(true);
		  		dialog.setContentView(R.layout.popup_add_address);
		  		if(isAdd)
		  		{
		  			dialog.setTitle("ADD ADDRESS");
		  		}
		  		else
		  		{
		  			dialog.setTitle("EDIT ADDRESS");
		  		}
		  		
		  		final EditText txtFirstName=(EditText)dialog.findViewById(R.id.txtFirstName);
		  		final EditText txtLastName=(EditText)dialog.findViewById(R.id.txtlastName);
		  		final EditText txtAddress1=(EditText)dialog.findViewById(R.id.txtAddress1);
		  		final EditText txtAddress2=(EditText)dialog.findViewById(R.id.txtAddress2);
		  		final EditText txtMobileNo=(EditText)dialog.findViewById(R.id.txtMobile);
		  		final EditText txtCity=(EditText)dialog.findViewById(R.id.txtCity);
		  		final EditText txtPostCode=(EditText)dialog.findViewById(R.id.txtPostCode);
		  		spnCountry=(Spinner)dialog.findViewById(R.id.spnCountry);
		  		spnState=(Spinner)dialog.findViewById(R.id.spnState);
		  		// Countries are requested each time the form opens; the state spinner stays empty
		  		// until a country is selected.
		  		new GetCountries().execute();
		  		spnCountry.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
						// The id comes from the selected row view's tag; every selection,
						// including the automatic one when the country adapter is first set,
						// starts a fresh state request.
						strCountryId=v.getTag().toString();
						new FillStateSpinner().execute(strCountryId);
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
		  		//on States spinner select--------------------------------------------------
		  		spnState.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
						// onNothingSelected below clears the id, for example when a country has no
						// states and the spinner is left empty.
						strStateID=v.getTag().toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						strStateID=null;
					}
				});
		  		//--------------------------------------------------------
		  		Button btnSend=(Button)dialog.findViewById(R.id.btnSend);
		  		btnSend.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// CheckValidation returns true on error, so the request is built only when
						// it returns false.
						if(!CheckValidation(txtFirstName, txtLastName, txtAddress1, txtAddress2, txtMobileNo, txtCity, txtPostCode))
						{
							// Text fields are URL-encoded, e.g. a city of "St Ives & Co" becomes
							// "St+Ives+%26+Co"; the country and zone ids are appended as the
							// spinner listeners stored them, and AddNewAddress appends the whole
							// string to ss.PostNewAddress.
							String strPassvalue="customer_id="+SystemSetting.loginDetail.getCustomerId().toString()
									+"&firstname="+encodeParam(txtFirstName.getText().toString())
									+"&lastname="+encodeParam(txtLastName.getText().toString())
									+"&address_1="+encodeParam(txtAddress1.getText().toString())
									+"&address_2="+encodeParam(txtAddress2.getText().toString())
									+"&city="+encodeParam(txtCity.getText().toString())
									+"&postcode="+encodeParam(txtPostCode.getText().toString())
									+"&mobile="+encodeParam(txtMobileNo.getText().toString())
									+"&country_id="+strCountryId
									+"&zone_id="+strStateID
									+"&";
							new AddNewAddress().execute(strPassvalue);						
							}
					
					}
				});
		  		//-----------------------------------------------------------------
		  		Display display = getWindowManager().getDefaultDisplay();
	  		    Point size = new Point();
	  		    display.getSize(size);
	  		    // The dialog fills the screen minus a margin: on a 1080x1920 display it is sized
	  		    // 1060x1870 pixels.
	  		    dialog.getWindow().setLayout(size.x-20, size.y-50);
		  		dialog.show();	
			}
			else
			{
				Toast toast=Toast.makeText(ManageAddress.this.getBaseContext(),"No internet connected", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
	  		
		}
		// URL-encodes user input so it cannot add or override query parameters
		private static String encodeParam(String value)
		{
			try {
				// UTF-8 is a charset every Java platform must support, so the fallback of
				// returning the raw value is not expected to run.
				return URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return value;
			}
		}
		//=============================================
		// returns true when any field is invalid
		 public boolean CheckValidation(EditText txtFirstName,EditText txtLastName,EditText txtAddress1,EditText txtAddress2,EditText txtMobileNo,EditText txtCity,EditText txtPostCode)
		 {
			// Every field is checked rather than stopping at the first failure, so all errors show
			// on the form at once.
			boolean isError=false;
			if(txtFirstName.getText().toString().length()==0){
				isError=true;
				txtFirstName.setError("Enter First Name");
			}
			if(txtLastName.getText().toString().length()==0){
				isError=true;
				txtLastName.setError("Enter last Name");
			}
			if(txtAddress1.getText().toString().length()==0){
				isError=true;
				txtAddress1.setError("Enter Address1");
			}
			if(txtAddress2.getText().toString().length()==0){
				isError=true;
				txtAddress2.setError("Enter Address2");
			}
			if(txtMobileNo.getText().toString().length()==0){
				isError=true;
				txtMobileNo.setError("Enter Moblie Number");
			}else if(txtMobileNo.getText().toString().length()<10){
				isError=true;
				txtMobileNo.setError("Enter Valid Moblie Number");
			}
			if(txtCity.getText().toString().length()==0){
				txtCity.setError("Enter City Name");
				isError=true;
			}
			if(txtPostCode.getText().toString().length()==0)
			{
				txtPostCode.setError("Enter PostCode");
				isError=true;
			}
			return isError;
		 }
		//=======================================
		//=============================================
		 //Fill State Spinner
		 class FillStateSpinner extends AsyncTask<String, String, String> {
			 ProgressDialog pDialog;
			 /**
			  * Shadows the activity field of the same name and holds only the id passed to
			  * execute.
			  */
			 String strCountryId;
			 @Override
			    protected void onPreExecute() {
			        super.onPreExecute();
			    }
			    @Override
			    protected String doInBackground(String... args) {
			    	strCountryId=args[0];
			    	jParserState=new JSONParser();
			    	List<NameValuePair> params = new ArrayList<NameValuePair>();
			    	try {
						// The country id is appended to the state URL, followed by "&".
						jobjState=jParserState.makeHttpRequest(ss.getState+strCountryId+"&", "GET", params);
						jArrayState=jobjState.getJSONArray("data");
					} catch (Exception e) {
						// On any failure the state list becomes an empty array rather than null,
						// so the adapter in onPostExecute always gets an array.
						jArrayState=new JSONArray();
						e.printStackTrace();
					}
			    	return null;
			    }
			    
			    protected void onPostExecute(String file_url) {
			    		// A failed request leaves no states, so no zone id stays selected.
			    		CountryAdapter adptrStat=new CountryAdapter(ManageAddress.this,jArrayState, "name","zone_id");
			    		spnState.setAdapter(adptrStat);
			    }
			}
			/**
			 * Fetches the country list, fills spnCountry, then preselects the country whose name
			 * equals SystemSetting.strCountryName.
			 */
			class GetCountries extends AsyncTask<String, String , String > {
				ProgressDialog pDialog;
				
		    	@Override
				    protected void onPreExecute() {
				        super.onPreExecute();
				    }

				    protected String doInBackground(String... args) {
				    	jParserGetCountries=new JSONParser();
					    	List<NameValuePair> params = new ArrayList<NameValuePair>();
					    	try {
								jObjGetCountries=jParserGetCountries.makeHttpRequest(ss.getCountries+"&", "GET", params);
								jArrayCountry=jObjGetCountries.getJSONArray("data");
							} catch (Exception e) {
								// a failed first request leaves no countries, not null
								if(jArrayCountry==null) jArrayCountry=new JSONArray();
								e.printStackTrace();
							}
						return null;
				    	
				    }
				   protected void onPostExecute(String file_url) {
					   
					    	// If no request has ever succeeded, jArrayCountry is an empty array
					    	// here, so the spinner shows no countries.
					    	CountryAdapter adptrCountry=new CountryAdapter(ManageAddress.this,jArrayCountry,"name","country_id");
					        spnCountry.setAdapter(adptrCountry);
					        	//set spinner default value
					        	for(int i=0;i< jArrayCountry.length();i++)
					        	{
					        		try {
										if( jArrayCountry.getJSONObject(i).getString("name").equals(SystemSetting.strCountryName))
										{
											spnCountry.setSelection(i);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
					        	}
				    	
			   }
			} 
				//----------------------------
			// Add address Class
			 class AddNewAddress extends AsyncTask<String, String, String>{
				    	 ProgressDialog pDialog;
				    	 @Override
						    protected void onPreExecute() {
						    pDialog = new ProgressDialog(ManageAddress.this);
						    pDialog.setMessage("Please wait...");
						    pDialog.show();
						    super.onPreExecute();
						    }
				    	 @Override
						    protected String doInBackground(String... args) {
				    		// The single argument is the encoded query string built by the Send
				    		// button.
				    		String strParameter=args[0];
				    		jParserNewAddress=new JSONParser();
						    List<NameValuePair> params = new ArrayList<NameValuePair>();
						    		try {
						    			// The reply is kept in jobjNewAddress for onPostExecute to
						    			// judge.
						    			jobjNewAddress=jParserNewAddress.makeHttpRequest(ss.PostNewAddress+strParameter, "GET", params);
									} catch (Exception e) {
										e.printStackTrace();
									}
						    		
							return null;
				    	 }
				    	 @Override
						    protected void onPostExecute(String file_url) {
						        // dismiss the dialogs after saving the address and show it in the list
						        runOnUiThread(new Runnable() {
						            public void run() {
						            	pDialog.dismiss();
						            	// A saved address is recognised only by an address_id key
						            	// in the reply; on failure the form stays open so the user
						            	// can correct and resend it.
						            	if (jobjNewAddress != null && jobjNewAddress.has("address_id")) {
						            		dialog.dismiss();
						            		new FillAddressListView().execute();
						            	} else {
						            		// not saved: the shop's error, or that it did not answer
						            		Toast.makeText(ManageAddress.this, jobjNewAddress != null && jobjNewAddress.has("error") ? jobjNewAddress.optString("error") : "Sorry, server is not responding", Toast.LENGTH_SHORT).show();
						            	}
						            }
						           });

						    }
				 }
			//----------------------------------------------------
		 
		 
		 //*****************************************************************************************
}
