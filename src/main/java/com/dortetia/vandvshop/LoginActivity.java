/*
 * Drives a login screen and a registration form that share one activity, swapping their visibility
 * in place. Login posts the password in the request body and the email in the URL from a
 * background task. On success it stores the returned customer record in the local database,
 * publishes it through SystemSetting.loginDetail, and then starts SyncDataWithServer. That task
 * uploads each locally saved cart and wishlist row and then closes the screen. Registration posts
 * the form and, on success, switches back to the login panel. The JSONObject fields are written in
 * doInBackground and read in onPostExecute, so AsyncTask's ordering is what hands each response to
 * the UI thread.
 */
package com.dortetia.vandvshop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.AppFunction;
import common.JSONParser;
import common.SystemSetting;

import dbLayer.Cart;
import dbLayer.DatabaseHalper;
import dbLayer.Login;
import dbLayer.Wishlist;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Each parser is created fresh just before its own request, not reused across calls.
	 */
	JSONParser jParserLogin; 
	JSONParser jParserAddOnLineCart; 
	JSONParser jParserRegister;
	
	
	/**
	 * These fields carry each server response from the background thread to onPostExecute; they
	 * are overwritten on every request.
	 */
	JSONObject jObjUser,jObjAddcartResponce,jObjUserDetail,jObjRegister;
	JSONArray jArrayUser;
	
	
	LinearLayout layOutLogin,layOutRegister;
	CheckBox chkIsReceiveUpdate;
	
	TextView txtUserName,txtPassword;
	TextView txtRegisterEmail,txtFirstName,txtLastName,txtRegisterPassword;
	Button btnLogin,btnRegister,btnConfirm,btnBack;
	String email, password;
	SystemSetting ss=new SystemSetting();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		layOutLogin=(LinearLayout) findViewById(R.id.LoginLayout);
		layOutRegister=(LinearLayout) findViewById(R.id.RegisterLayout);
		
		// Only the login panel shows at start; btnRegister and btnBack swap the two panels.
		layOutRegister.setVisibility(View.GONE);	
		
		txtUserName  			=	(TextView) findViewById(R.id.txtUseName);
		txtPassword  			= 	(TextView) findViewById(R.id.txtPassword);
		
		txtRegisterEmail		=	(TextView) findViewById(R.id.txtRegisterEmail);
		txtFirstName  			= 	(TextView) findViewById(R.id.txtFirstName);
		txtLastName  			= 	(TextView) findViewById(R.id.txtLastName);
		txtRegisterPassword  	= 	(TextView) findViewById(R.id.txtRegisterPassword);
		chkIsReceiveUpdate  	= 	(CheckBox) findViewById(R.id.IsReceiveUpdate);
		
		// Starts checked because CheckValidationRegisteration treats an unchecked box as invalid.
		chkIsReceiveUpdate.setChecked(true);
		
		btnLogin 				=  	(Button) findViewById(R.id.btnLogin);
		btnRegister 			= 	(Button)  findViewById(R.id.btnRegister);
		btnConfirm 				=	(Button)  findViewById(R.id.btnConfirm);
		
		btnBack 			= 	(Button)  findViewById(R.id.btnBack);
		
		
		
		/*Login button click event*/		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The validators return true when something is missing, so the negation means the
				// form is complete.
				if (!CheckValidation())
				{
					login(txtUserName.getText().toString(), txtPassword.getText().toString());
				}	
			}
		});
				
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layOutLogin.setVisibility(View.GONE);
				layOutRegister.setVisibility(View.VISIBLE);
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears values and error markers so returning to the form later shows a fresh,
				// empty state.
				ResetControlRegisteration();
				layOutLogin.setVisibility(View.VISIBLE);
				layOutRegister.setVisibility(View.GONE);
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CheckValidationRegisteration())
				{
					new Registration().execute();	
				}
			}
		});
	}
	
	/*CheckValidate for Registration data*/		
	public boolean CheckValidationRegisteration() {
		// The !ret guards stop ret from being reconsidered after the first failure. The error
		// markers below are still set for every empty field; for example, an empty email and an
		// empty last name both get markers.
		boolean ret = false;
		
		if (!ret && txtRegisterEmail.getText().toString().length() == 0) ret = true;
		if (!ret && txtFirstName.getText().toString().length() == 0) ret = true;
		if (!ret && txtLastName.getText().toString().length() == 0) ret = true;
		if (!ret && txtRegisterPassword.getText().toString().length() == 0) ret = true;
		// Registration is refused unless the update checkbox is ticked.
		if (!ret && !chkIsReceiveUpdate.isChecked()) ret = true;
		
		if (txtRegisterEmail.getText().toString().length() == 0)
            txtRegisterEmail.setError("Enter Email address");
        if (txtFirstName.getText().toString().length() == 0)
            txtFirstName.setError("Enter first name");
        if (txtLastName.getText().toString().length() == 0)
            txtLastName.setError("Enter last name");
        if (txtRegisterPassword.getText().toString().length() == 0)
            txtRegisterPassword.setError("Enter password");
        if (!chkIsReceiveUpdate.isChecked())
        	chkIsReceiveUpdate.setError("Please select check box.");
        return ret;
	}	
	
	/**
	 * Restores the form's start state, re-checking the box and removing error markers by passing
	 * null.
	 */
	public void ResetControlRegisteration() {
		txtRegisterEmail.setText("");
		txtFirstName.setText("");
		txtLastName.setText("");
		txtRegisterPassword.setText("");		
		chkIsReceiveUpdate.setChecked(true);
		
		txtRegisterEmail.setError(null);
		txtFirstName.setError(null);
		txtLastName.setError(null);
		txtRegisterPassword.setError(null);
		chkIsReceiveUpdate.setError(null);
		
	}
	
	/*CheckValidate for the login data*/	
	public boolean CheckValidation() {
		// Both checks always run, so both fields can be marked in one click.
		boolean ret = false;

        if (txtUserName.getText().toString().length() == 0) {
            ret = true;
            txtUserName.setError("Enter User Name");
        }
        if (txtPassword.getText().toString().length() == 0) {
            ret = true;
            txtPassword.setError("Enter Password");
        }
        return ret;
    }

    /*Reset the login controls*/
    public void ResetControl() {
    	txtUserName.setText("");
        txtPassword.setText("");
    }
    
    /*explicitely display a message*/
    public void DisplayMsg(String Msg) {
    	// A short toast centred on screen with no offset.
    	Toast   toast = Toast.makeText(getBaseContext(), Msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show(); 
    }
    
    /*Login method*/
    private void login(String email, String Password) {
    	// Created on the UI thread before the task starts; it is dismissed at the end of
    	// onPostExecute after either branch.
    	ProgressDialog pDialog = new ProgressDialog(LoginActivity.this);
   	 	pDialog.setMessage("Please wait...");
   	 	pDialog.show();
   	 	List<NameValuePair> params = new ArrayList<NameValuePair>();
           jParserLogin = new JSONParser();        
           // the password goes in the POST body, not the URL
           params.add(new BasicNameValuePair("password", Password.trim()));
           new AsyncTask<Void, Void, JSONObject>() {
        	   @Override
        	   protected JSONObject doInBackground(Void... args) {
		           /*prepare complete login-url parameters*/ 
		           jObjUser = jParserLogin.makeHttpRequest(ss.Login+"&email=" + Uri.encode(email.toLowerCase().trim()) + "&", "POST", params);
		           return jObjUser;
        	   }

        	   @Override
        	   protected void onPostExecute(JSONObject result) {
		           // A null response is reported as the server not responding.
		           if (jObjUser != null) {            
		               try {
            	   
		            	   DatabaseHalper db = new DatabaseHalper(LoginActivity.this);
            	   
		            	   // customer_info holds JSON as a string, so it is parsed a second time.
		            	   // If the key is absent, a JSONException sends control to the catch,
		            	   // which shows the server's error text.
		            	   String strUserDeatail=jObjUser.getString("customer_info");
		            	   jObjUserDetail = new JSONObject(strUserDeatail);
				   
		            	   AppFunction.ToastShow(getApplicationContext(), R.drawable.successbg, R.drawable.success, "Login successfull");
		            	   // Updates the stored login when any row exists, otherwise inserts one,
		            	   // using the same fields in both cases.
		            	   if(db.getLoginCount()>0)
		            	   {
		            		   db.UpdateLogin(new Login(jObjUserDetail.getString("email"), jObjUserDetail.getString("password"), jObjUserDetail.getString("firstname"), jObjUserDetail.getString("lastname"),jObjUserDetail.getString("customer_id"),"true"));
		            	   }else
		            	   {
		            		   db.InsertLogin(new Login(jObjUserDetail.getString("email"), jObjUserDetail.getString("password"), jObjUserDetail.getString("firstname"), jObjUserDetail.getString("lastname"),jObjUserDetail.getString("customer_id"),"true"));
		            	   }
            	   
		            	   // Must be set before the sync starts, because SyncDataWithServer reads
		            	   // the customer id from it.
		            	   SystemSetting.loginDetail=db.getlogin(1);
            	   
		            	   ResetControl();
            	   
		            	   // The sync opens its own DatabaseHalper, so closing this one afterwards
		            	   // does not affect it.
		            	   new SyncDataWithServer().execute();
            	   
		            	   db.close();
                 
		               } catch (JSONException e) {
						   /*no customer info: show the server's error*/
						   try
						   {
		            	      String strError =jObjUser.getString("error");
		            		  DisplayMsg(strError);
						   }
							catch (JSONException e1) 
							{
								// When neither customer_info nor error is present, the user sees
								// no message; the dialog is still dismissed.
								e1.printStackTrace();
							}
		               }
		           } else {
		        	     DisplayMsg("Server is not responding.");         
		           }
		           pDialog.dismiss();
        	   }
           }.execute();
    }
    
    /*Registration task*/
    class Registration extends AsyncTask<String, String, String>
    {
		ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(LoginActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			
			jParserRegister= new JSONParser();    
			jObjRegister= new JSONObject(); 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// the password goes in the POST body, not the URL
			params.add(new BasicNameValuePair("password", txtRegisterPassword.getText().toString().trim()));
			
			// The first and last names are appended without encoding, while the email is encoded.
			// newsletter is fixed at 1, which matches validation requiring the checkbox.
			jObjRegister = jParserRegister.makeHttpRequest(ss.Registration+"&firstname=" + txtFirstName.getText().toString().trim() + "&lastname=" + txtLastName.getText().toString().trim()+"&email=" + Uri.encode(txtRegisterEmail.getText().toString().trim()) + "&newsletter=1&", "POST", params);
						
			// The result travels through jObjRegister rather than through this return value.
			return null;
		}
		
		 @Override
	        protected void onPostExecute(String file_url) {
	            // dismiss the dialog and show the registration result
	            runOnUiThread(new Runnable() {
	                public void run() {
	                	pDialog.dismiss();
	                	try {
	                		// success is compared as the string "true"; a missing success or error
	                		// key throws and ends in the generic registration error toast.
	                		if(jObjRegister==null)
	                			DisplayMsg("Server is not responding.");
	                		else if("true".equals(jObjRegister.getString("success")))
	                    	{
	                    		ResetControlRegisteration();
	                    		layOutLogin.setVisibility(View.VISIBLE);
	            				layOutRegister.setVisibility(View.GONE);
	                    	}else
	    					{
	    						AppFunction.ToastShow(getApplicationContext(), R.drawable.errorbg, R.drawable.erroricon, jObjRegister.getString("error"));
	    					}
						} catch (JSONException e) {
							AppFunction.ToastShow(getApplicationContext(), R.drawable.errorbg, R.drawable.erroricon, "Error on registration");
							e.printStackTrace();
						}
	                }
	            });

		 }
    }
    
    /*Login sync task*/
    class SyncDataWithServer extends AsyncTask<String, String, String>
    {
    	ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(LoginActivity.this);
			pDialog.setMessage("Please wait, Data synchronizing...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			
			jParserAddOnLineCart= new JSONParser();    
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			DatabaseHalper db = new DatabaseHalper(LoginActivity.this);
			// Reads every cart row saved while the user was logged out.
			List<Cart> cartlist = db.getAllCart();
									
			/*add offline product record on cart of loggin user */
			for (Cart cn : cartlist) {
				try
				{
					// Each row is sent as its own GET request with an empty parameter list, using
					// the customer id from loginDetail.
					jObjAddcartResponce = jParserAddOnLineCart.makeHttpRequest(ss.AddToCart+"customer_id=" + SystemSetting.loginDetail.getCustomerId()+"&product_id="+ cn.getCode() + "&qty=" + cn.getQty()+"&option[]= any value &measure[]=any value","GET", params);
					// The count is overwritten per item, so the last successful reply sets it. A
					// row is deleted locally only after its reply yields a count; any exception
					// keeps the row and moves on. For example, if the second of three items fails,
					// it stays local and the count comes from the third.
					SystemSetting.intCartCount=jObjAddcartResponce.getInt("count");
					db.DeleteCart(cn.getCode());
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			/*add offline wishlist items to the wishlist of loggin user */
			List<Wishlist> wishlist = db.getAllWishListItem();
			for (Wishlist wn : wishlist) {
					try
					{
						// Same per-item upload, count update and delete-on-success rule as the
						// cart loop, applied to wishlist rows.
						jObjAddcartResponce = jParserAddOnLineCart.makeHttpRequest(ss.AddToWishList+"customer_id=" + SystemSetting.loginDetail.getCustomerId()+"&product_id="+ wn.getCode(),"GET", params);
						SystemSetting.intWishListCount=jObjAddcartResponce.getInt("count");
						db.DeleteWishlistItem(wn.getCode());	
					}catch (Exception e) {
						e.printStackTrace();
					}
			}
			db.close();
						
			return null;
		}
		
		 @Override
	        protected void onPostExecute(String file_url) {
	            // dismiss the dialog and close the login screen
	            runOnUiThread(new Runnable() {
	                public void run() {
	                	pDialog.dismiss();
	                	// Closes the login screen once syncing ends, even when some items failed
	                	// and remain stored locally.
	                	finish();
	    			}
	            });

		 }
    }
}
