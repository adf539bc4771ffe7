/*
 * Shows a product's FAQ text from ProductMoreDetailActivity, or a fixed message when none was
 * passed.
 */
package com.dortetia.vandvshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class Tab_FAQ extends Activity {

    String faqText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_faq);
        TextView lblFaqDetail = (TextView) findViewById(R.id.lblFaqDetail);

        Intent getCurrentIntent = getIntent();
        String jsonArray = getCurrentIntent.getStringExtra("FaqArray");

        if(jsonArray !=null){
            // The first fromHtml pass decodes entities, so list tags sent escaped become literal
            // text. The replacements turn them into a bullet entity and double line breaks, which
            // the second pass renders.
            faqText = Html.fromHtml(jsonArray).toString().replace("<ul>", "").replace("<li> ","&#9658;  ").replace("</li> ","<br/><br/>");
        }else{
            faqText = "There are no FAQ for this product.";
        }

        lblFaqDetail.setText(Html.fromHtml("<p>"+faqText+"</p>"));
    }
}
