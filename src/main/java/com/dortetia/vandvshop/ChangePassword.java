/*
 * Lets a logged-in customer change their password. The Confirm button runs ChangePassword, which
 * first calls Checkvalidation; only when no field is flagged does it queue a Volley POST. The
 * customer id goes in the query string and both passwords go in a form-encoded body. The JSON
 * answer shows an error toast when it carries an "error" key, and otherwise a success toast
 * followed by clearing the fields.
 */
package com.dortetia.vandvshop;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.AppFunction;
import common.SystemSetting;

import org.json.JSONObject;

import volley.AppController;

public class ChangePassword extends Activity {

	TextView txtOldPassword;
	TextView txtNewPasswod;
	TextView txtConfirmpassword;
	SystemSetting ss=new SystemSetting();
	Button btnConfirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		
		txtOldPassword=(TextView)findViewById(R.id.txtOldPassword);
		txtNewPasswod=(TextView)findViewById(R.id.txtNewPassword);
		txtConfirmpassword=(TextView)findViewById(R.id.txtConfirmPassword);
		btnConfirm=(Button)findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are trimmed here, while the confirm field is never sent; it is read
				// only by Checkvalidation.
				ChangePassword(txtOldPassword.getText().toString().trim(), txtNewPasswod.getText().toString().trim());
			}
		});
	}
	
	// Returns true when any field is invalid
	public boolean Checkvalidation()
	{
		boolean blnInvalid=false;
		if(txtOldPassword.getText().toString().length()==0)
		{
			blnInvalid=true;
			txtOldPassword.setError("Enter Old Password");
		}
		if(txtNewPasswod.getText().toString().trim().length()==0)
		{
			blnInvalid=true;
			txtNewPasswod.setError("Enter New Password");
		}
		if(txtConfirmpassword.getText().toString().trim().length()==0)
		{
			blnInvalid=true;
			txtConfirmpassword.setError("Enter Confirm Password");
		}
		// Runs after the empty checks, so it can replace their message: new "abc" with an empty
		// confirm first sets "Enter Confirm Password", and then "Password mismatch" overwrites it.
		if(!txtNewPasswod.getText().toString().equals(txtConfirmpassword.getText().toString()))
		{
			blnInvalid=true;
			txtConfirmpassword.setError("Password mismatch");
		}
		
		return blnInvalid;
	}
	
	public void ClearControll()
	{
		txtOldPassword.setText("");
		txtNewPasswod.setText("");
		txtConfirmpassword.setText("");
	}

	public void ChangePassword(String strOldPassword, String strNewPassword) {

		if(!Checkvalidation())
		{

			// SystemSetting.loginDetail must already hold the logged-in customer, since its id is
			// read while the URL is built.
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Request.Method.POST, ss.ChangePassword+"&customer_id="+SystemSetting.loginDetail.getCustomerId(), null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								// The server reports a refused change by an "error" key in a
								// normal answer; only network or HTTP failures reach
								// onErrorResponse.
								if(response.has("error"))
								{
									AppFunction.ToastShow(ChangePassword.this, R.drawable.errorbg, R.drawable.erroricon, response.getString("error").toString());
								}
								else
								{
									AppFunction.ToastShow(ChangePassword.this, R.drawable.successbg, R.drawable.success, "Password Changed successfully");
									// Clearing happens only on success, so after a failure the
									// typed values stay for correction.
									ClearControll();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(ChangePassword.this, error.getMessage(), Toast.LENGTH_SHORT).show();

						}
					}) {
						// the passwords go in a form body, not the URL
						@Override
						public String getBodyContentType() {
							return "application/x-www-form-urlencoded; charset=UTF-8";
						}

						@Override
						public byte[] getBody() {
							// Uri.encode percent-escapes '&', '=' and non-ASCII characters, so a
							// password containing them cannot split or corrupt the form fields,
							// and the encoded string is plain ASCII.
							return ("oldpassword="+Uri.encode(strOldPassword)+"&newpassword="+Uri.encode(strNewPassword)).getBytes();
						}
					};

			AppController.getInstance().addToRequestQueue(jsonObjReq);
		}
	}
}
