/*
 * Hosts three tabs for one product, and each tab runs its own activity. The first object of the
 * jsonArray extra supplies the notes text for Tab_MoreDetail and the faq text for Tab_FAQ, and the
 * ProductID extra goes to Tab_Review. The tab activities receive only plain string extras, so they
 * rely on the key names MoreDetailArray, FaqArray and ProductID set here.
 */
package com.dortetia.vandvshop;

import android.app.ActionBar;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TabHost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductMoreDetailActivity extends TabActivity {

    JSONArray jArray;
    /**
     * Starts as an empty object. If the extra cannot be parsed, the getString calls below then
     * throw JSONException and the extras are left out, instead of failing on null.
     */
    JSONObject jobjMoreDetail = new JSONObject();
    String StrProductID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_product_more_detail);
        ActionBar actionBar=getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        Intent intent = getIntent();
        String jsonArray = intent.getStringExtra("jsonArray");
        StrProductID=intent.getStringExtra("ProductID");

        try {
            jArray = new JSONArray(jsonArray);
            jobjMoreDetail = jArray.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TabHost tabHost = getTabHost();
        TabHost.TabSpec MoreDetail=tabHost.newTabSpec("MoreDetail");
        MoreDetail.setIndicator("More Detail", null);
        Intent MoreDetailIntent=new Intent(ProductMoreDetailActivity.this,Tab_MoreDetail.class);
        try {
            // Without a notes key no extra is added, and Tab_MoreDetail receives null.
            MoreDetailIntent.putExtra("MoreDetailArray", jobjMoreDetail.getString("notes").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MoreDetail.setContent(MoreDetailIntent);

        TabHost.TabSpec Faq=tabHost.newTabSpec("Faq");
        Faq.setIndicator("FAQ", getResources().getDrawable(R.drawable.faq));
        Intent FaqIntent=new Intent(ProductMoreDetailActivity.this,Tab_FAQ.class);
        try {
            // Without a faq key, Tab_FAQ receives null and shows its no-FAQ message.
            FaqIntent.putExtra("FaqArray", jobjMoreDetail.getString("faq").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Faq.setContent(FaqIntent);

        TabHost.TabSpec Review=tabHost.newTabSpec("Review");
        Review.setIndicator("Review", getResources().getDrawable(R.drawable.review));
        Intent ReviewIntent=new Intent(ProductMoreDetailActivity.this,Tab_Review.class);
        ReviewIntent.putExtra("ProductID", StrProductID);
        Review.setContent(ReviewIntent);


        // Tabs appear in the order added: More Detail, FAQ, Review.
        tabHost.addTab(MoreDetail);
        tabHost.addTab(Faq);
        tabHost.addTab(Review);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
