/*
 * Shows the order number passed in the "OrsderNo" extra. The OK button and the back key both
 * return to MainActivity, passing the home screen's category, slider, new-launch, best-seller and
 * banner data cached in SystemSetting's static fields.
 */
package com.dortetia.vandvshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import common.SystemSetting;

public class ActivitySuccess extends ActionBarActivity {

	TextView lblOrderNo;
	String strOrderNo;
	SystemSetting ss = new SystemSetting();
	Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);

		strOrderNo = getIntent().getStringExtra("OrsderNo");

		lblOrderNo = (TextView) findViewById(R.id.lblOrderNo);
		btnOk = (Button) findViewById(R.id.btnOk);
		lblOrderNo.setText("Order No: #" + strOrderNo);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent MainIntent = new Intent(ActivitySuccess.this, MainActivity.class);
		MainIntent.putStringArrayListExtra("CategoryList", SystemSetting.categoryList);
		MainIntent.putExtra("SubCategoryList", SystemSetting.SubCategoryList);
		MainIntent.putExtra("TopSliderArray", SystemSetting.SliderArray.toString());
		MainIntent.putExtra("NewLaunchArray", SystemSetting.NewLaunchArray.toString());
		MainIntent.putExtra("BestSellerArray", SystemSetting.BestSellerArray.toString());
		MainIntent.putExtra("BannerArray", SystemSetting.BannerArray.toString());
		// CLEAR_TOP finishes any activities above an existing MainActivity in the task, so
		// checkout screens are not left on the back stack.
		MainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(MainIntent);
		// The default back handling then finishes this activity after MainActivity has been
		// started.
		super.onBackPressed();
	}
}
