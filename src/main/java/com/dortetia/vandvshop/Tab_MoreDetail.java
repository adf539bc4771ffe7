/*
 * Shows a product's notes text from ProductMoreDetailActivity as formatted HTML inside one
 * paragraph.
 */
package com.dortetia.vandvshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class Tab_MoreDetail extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_more_detail);

        Intent getCurrentIntent = getIntent();
        String jsonArray = getCurrentIntent.getStringExtra("MoreDetailArray");
        // A product without notes comes with no extra; the tab then stays empty.
        if (jsonArray == null) {
            jsonArray = "";
        }

        // Decoding entities first lets list tags sent as escaped text be rewritten: "<li> "
        // becomes a bullet entity and "</li> " becomes two line breaks, each matched only with its
        // trailing space.
        String moreDetailText = Html.fromHtml(jsonArray).toString().replace("<ul>", "").replace("<li> ","&#9658;  ").replace("</li> ","<br/><br/>");

        TextView lblMoreDetail = (TextView) findViewById(R.id.lblMoreDetail);
        lblMoreDetail.setText(Html.fromHtml("<p>"+moreDetailText+"</p>"));

    }
}
