/*
 * Shows a product's review tab with a fixed "no reviews" message and a button that opens a
 * review-writing dialog for logged-in users. The product ID comes in as the "ProductID" intent
 * extra in onCreate and is read later by SendReview when it builds the request. WriteReviewDialog
 * collects a name, a rating and text, checks login again on submit, and starts SendReview.
 * SendReview sends the values as URL query parameters on a GET request off the UI thread, then
 * toasts either the server's "success" string or an error.
 */
package com.dortetia.vandvshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import common.AppFunction;
import common.JSONParser;
import common.SystemSetting;

import dbLayer.DatabaseHalper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class Tab_Review extends Activity {
	/**
	 * Set once in onCreate and read by SendReview on its worker thread to fill product_id.
	 */
	String strProductID;
	Button btnWriteReview;
	SystemSetting ss = new SystemSetting();
	JSONParser jParser;
	/**
	 * Holds the last parsed response; SendReview writes it from the background thread.
	 */
	JSONObject jObj;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_review);
		
		
		Intent i = getIntent();
		// The launching intent must carry a "ProductID" string extra, or this line fails before
		// any view is wired.
		strProductID = i.getExtras().getString("ProductID");

		TextView lblReviewDetail=(TextView)findViewById(R.id.lblReviewDetail);			
		btnWriteReview=(Button)findViewById(R.id.btnWriteReview);
		btnWriteReview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatabaseHalper db= new DatabaseHalper(getApplicationContext());
				// Login is checked here before the dialog opens and checked again on submit, since
				// the dialog can stay open meanwhile.
				if(db.IsLogin())
				{
					WriteReviewDialog(); 
				}
				else
				{
					AppFunction.ToastShow(getApplicationContext(), R.drawable.errorbg, R.drawable.erroricon,"Only logged user can post review");
				}
				db.close();
			}
		});
		
		// The text is fixed; nothing here loads existing reviews.
		lblReviewDetail.setText(Html.fromHtml("<p>There are no reviews for this product.</p>"));
		
	}
	
	
    @SuppressLint("NewApi")
	public void WriteReviewDialog()
    {
    	
		// A new dialog is built on each call; its fields are final so the submit listener can read
		// them.
		final Dialog dialog = new Dialog(Tab_Review.this,R.style.CenterDialog);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.review_write_dialog);
		dialog.setTitle("WRITE A REVIEW");
		final EditText txtName=(EditText) dialog.findViewById(R.id.txtName);
		final EditText txtReview=(EditText) dialog.findViewById(R.id.txtReview);
		final RatingBar rating=(RatingBar) dialog.findViewById(R.id.ratingBar);
		Button btnSubmit=(Button) dialog.findViewById(R.id.btnSubmit);
		Button btnCancle=(Button) dialog.findViewById(R.id.btnCancle);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatabaseHalper db= new DatabaseHalper(getApplicationContext());
				if(db.IsLogin())
				{
					// The argument order (name, rating, text) must match args[0..2] in SendReview.
					// getRating returns a float, so four stars is sent as "4.0".
					new SendReview().execute(txtName.getText().toString(),String.valueOf(rating.getRating()),txtReview.getText().toString());
				}
				else
				{
					AppFunction.ToastShow(getApplicationContext(), R.drawable.errorbg, R.drawable.erroricon,"Only logined user can post review");
				}
				db.close();
				// The dialog closes whether or not a request was started; SendReview reports its
				// result independently.
				dialog.dismiss();
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Display display = getWindowManager().getDefaultDisplay(); 
            
		Point size = new Point();
		display.getSize(size);
	
		 // Sizes the window to the display width in pixels, so a 1080-pixel-wide screen gives a
		 // 1080-pixel-wide dialog, with height fitted to the content.
		 dialog.getWindow().setLayout(size.x, LayoutParams.WRAP_CONTENT);
		dialog.show();
    }
    
	/**
	 * Posts one review; its string result is never used, and Message carries the outcome from
	 * doInBackground to onPostExecute.
	 */
	class SendReview extends AsyncTask<String, String, String> {
		String Message;
		String strApiLink,strName,strRating,strReview;
		ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the background work and dismissed in onPostExecute.
			pDialog = new ProgressDialog(Tab_Review.this);pDialog.setMessage("Please wait...");
			pDialog.show();
			super.onPreExecute();

		}
		@Override
		protected String doInBackground(String... args) {
			strName = args[0];
			strRating = args[1];
			strReview = args[2];
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			jParser=new JSONParser();
			try {
				// Each value is URL-encoded as UTF-8 so spaces or '&' in the text cannot split the
				// query; for example, "Great & cheap" becomes "Great+%26+cheap".
				strApiLink=ss.WriteReview+"product_id="+URLEncoder.encode(String.valueOf(strProductID), "UTF-8")
						+"&name="+URLEncoder.encode(strName, "UTF-8")
						+"&rating="+URLEncoder.encode(strRating, "UTF-8")
						+"&text="+URLEncoder.encode(strReview, "UTF-8");
				// params stays empty; all review data travels in the URL.
				jObj = jParser.makeHttpRequest(strApiLink,"GET", params);
				// Encoding, network or missing-key failures all fall into the catch and leave
				// Message null.
				Message=jObj.getString("success");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
		
			// onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
			// once.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Message stays null when the request failed
					if (Message != null) {
						Toast toast = Toast.makeText(Tab_Review.this, Message.toString(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						AppFunction.ToastShow(Tab_Review.this, R.drawable.errorbg, R.drawable.erroricon, "Sorry, your review could not be submitted");
					}
					pDialog.dismiss();
				}
			});

		}

	}




}
