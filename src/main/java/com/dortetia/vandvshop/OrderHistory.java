/*
 * Lists the logged-in customer's past orders and opens OrderDetail for a tapped row. onCreate sets
 * up the up button and the list, then FillListView sends a Volley GET. When the success flag is
 * true, the orders array goes to Bindadapter; any other flag shows a centred notice. The action
 * bar holds cart and wishlist counters filled through AppFunction, and their buttons open those
 * screens and close this one.
 */
package com.dortetia.vandvshop;

import adapterclasses.OrderHistoryAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.AppFunction;
import common.SystemSetting;

import customviews.TextViewRobotoRegular;

import org.json.JSONArray;
import org.json.JSONObject;

import volley.AppController;

public class OrderHistory extends ActionBarActivity {

    ListView lstOrderhistory;
    TextView lblCartCount,lblWishListCount;
    JSONArray jArray;
    OrderHistoryAdapter adapter;

    SystemSetting ss=new SystemSetting();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history);

        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        lstOrderhistory=(ListView) findViewById(R.id.lstOrderHistory);
        // The click listener is attached at once, but rows only appear once the asynchronous
        // response arrives.
        FillListView();
        OnItemClick();

    }

    public void FillListView(){
        // The customer ID is appended with a leading &, e.g. &customer_id=5 for customer 5.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                ss.getOrderHistory+"&customer_id="+SystemSetting.loginDetail.getCustomerId(), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try{

                    // The flag is compared as the string true. A missing success key throws and is
                    // caught below, so neither a list nor a notice appears.
                    if(response.getString("success").equals("true")){
                        jArray=new JSONArray(response.getString("orders"));
                        Bindadapter(jArray);
                    }else{
                        Toast t=Toast.makeText(OrderHistory.this, "You have not made any previous orders!", Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER,0,0);
                        t.show();
                    }

                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(OrderHistory.this,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    public void Bindadapter(JSONArray jArray){

        // Passes the keys for order ID, status, date added, name, products and total.
        OrderHistoryAdapter adapter=new OrderHistoryAdapter(OrderHistory.this,jArray,"order_id","status","date_added"
                ,"name","products","total");
        lstOrderhistory.setAdapter(adapter);

    }

    public void OnItemClick(){
        lstOrderhistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intentOrderDetail=new Intent(OrderHistory.this,OrderDetail.class);
                // The ID is read back from the row's lblOrderId text, not from jArray, so whatever
                // that view shows becomes the OrderID extra. The row layout must hold that view as
                // a TextViewRobotoRegular, or the cast fails.
                TextViewRobotoRegular lblOrderId=(TextViewRobotoRegular) view.findViewById(R.id.lblOrderId);
                intentOrderDetail.putExtra("OrderID",lblOrderId.getText().toString());
                startActivity(intentOrderDetail);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Each counter replaces the menu item's icon with a custom action view. Taps are handled
        // by the ImageButton inside that view.
        final MenuItem Item = menu.findItem(R.id.action_cartList);
        MenuItemCompat.setActionView(Item, R.layout.actionbar_notification_count);
        final View view = MenuItemCompat.getActionView(Item);
        // Kept in a field because the settings item anchors its popup to this view.
        lblCartCount = (TextView) view.findViewById(R.id.lblCount);
        AppFunction.getCartCount(OrderHistory.this, lblCartCount);
        ImageButton imgBtnCart = (ImageButton) view.findViewById(R.id.ImgbtnCount);
        imgBtnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(OrderHistory.this, CartListActivity.class);
                    startActivity(i);
                    // finish removes this screen, so going back from the cart does not return
                    // here.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        MenuItem ItemWishlist = menu.findItem(R.id.action_WishList);
        MenuItemCompat.setActionView(ItemWishlist, R.layout.actionbar_wishlist_count);
        View viewwishList = MenuItemCompat.getActionView(ItemWishlist);
        lblWishListCount = (TextView) viewwishList.findViewById(R.id.lblWishlistCount);
        AppFunction.getWishlistCount(OrderHistory.this, lblWishListCount);
        ImageButton imgBtnWishlist = (ImageButton) viewwishList.findViewById(R.id.ImgbtnWishListCount);

        imgBtnWishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentWishlist = new Intent(OrderHistory.this, WishListActivity.class);
                    startActivity(intentWishlist);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // lblCartCount is set only in onCreateOptionsMenu, which runs before any item can be
            // selected.
            AppFunction.showPopupMenu(OrderHistory.this, lblCartCount);
            return true;
        }else if (id == android.R.id.home) {
            // The up button closes this activity rather than starting a parent screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
