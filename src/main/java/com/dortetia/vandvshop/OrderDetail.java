/*
 * Shows one placed order. onCreate reads the order ID from the launching intent, binds the labels
 * and list, then getOrderDetail sends a Volley GET for that customer and order. The JSON response
 * is split into three parts: the products array goes to FillProduct for the list, the totals array
 * goes to SetTotal for the price labels, and the orders object goes to setOrderDetail,
 * getBillingAddress and getShippingAddress for the header and addresses. Every fill method writes
 * into view fields set in onCreate, so the lookups there must have run first.
 */
package com.dortetia.vandvshop;

import adapterclasses.CartOrderReviewAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.AppFunction;
import common.SystemSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volley.AppController;

public class OrderDetail extends Activity{

    ListView lstCartOrderReview;
    TextView lblSubTotal,lblShippingCharge,lblOrderId,
            lblTotalPayble,lblDateAdded,lblPaymentMethod,
            lblInvoiceNo,
            lblBillingName,lblBillingAddress,lblBillingContact,
            lblShipmentName,lblShipmentAddress,lblShipmentContact;

    /**
     * Hold the parsed parts of the latest response; each arriving response replaces them.
     */
    JSONArray jArrayOrderDetail,jArrayProductList,jArrayTotal;
    JSONObject jObjOrderDetail;
    String strOrderID;

    SystemSetting ss=new SystemSetting();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);

        // OrderHistory's item click passes this value. It is appended to the request URL
        // unchanged, so a missing extra would be sent as the text null.
        strOrderID=getIntent().getStringExtra("OrderID");

        lblInvoiceNo = (TextView) findViewById(R.id.lblInvoiceNo);
        lblOrderId = (TextView) findViewById(R.id.lblOrderID);
        lblPaymentMethod = (TextView) findViewById(R.id.lblPaymentMethod);
        lblDateAdded = (TextView) findViewById(R.id.lblDateAdded);
        lblSubTotal = (TextView) findViewById(R.id.lblSubTotalOrderReview);
        lblShippingCharge= (TextView) findViewById(R.id.lblShippingChargeOrderReview);
        lblTotalPayble= (TextView) findViewById(R.id.lblTotalAmtOrderReview);

        lstCartOrderReview=(ListView) findViewById(R.id.lstCartOrderReview);

        lblBillingName=(TextView) findViewById(R.id.lblBillingNameOrderReview);
        lblBillingAddress=(TextView) findViewById(R.id.lblBillingAddressOrderReview);
        lblBillingContact=(TextView) findViewById(R.id.lblBillingPhoneOrderReview);

        lblShipmentName=(TextView) findViewById(R.id.lblShippingNameOrderReview);
        lblShipmentAddress=(TextView) findViewById(R.id.lblShippingAddressOrderReview);
        lblShipmentContact=(TextView) findViewById(R.id.lblShippingPhoneOrderReview);

        // Called last so that every label and the list already exist when the asynchronous
        // response is delivered.
        getOrderDetail();
    }

    public void getOrderDetail(){
        // The query is appended to the GetOrderDetail base as is: for customer 5 and order 12 it
        // adds customer_id=5&order_id=12. Volley delivers onResponse on the main thread, so views
        // are set directly.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                ss.GetOrderDetail+"customer_id="+SystemSetting.loginDetail.getCustomerId()+"&order_id="+ strOrderID, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // One try covers the three parts in order. A missing products, totals or orders
                // key throws and skips every part after it, while parts already filled stay on
                // screen.
                try{

                    jArrayProductList=new JSONArray(response.getString("products"));
                    if(jArrayProductList.length()>0)
                    {
                        FillProduct(jArrayProductList);
                    }

                    jArrayTotal=new JSONArray(response.getString("totals"));
                    if (jArrayTotal.length()>0){
                        SetTotal(jArrayTotal);
                    }

                    // orders is read as a single object, not an array. Each method below checks
                    // its length again and does nothing when it is empty.
                    jObjOrderDetail=new JSONObject(response.getString("orders"));
                    if(jObjOrderDetail.length()>0)
                    {
                        setOrderDetail(jObjOrderDetail);
                        getBillingAddress(jObjOrderDetail);
                        getShippingAddress(jObjOrderDetail);

                    }

                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the Volley error message is shown; the labels keep their layout defaults.
                Toast.makeText(OrderDetail.this,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    public void getBillingAddress(JSONObject jObj){
        if(jObj.length()>0){
            try {
                // The name is the first and last names joined by one space.
                lblBillingName.setText(jObj.getString("payment_firstname").toString() + " " + jObj.getString("payment_lastname").toString());
                lblBillingAddress.setText(jObj.getString("payment_address_1").toString()
                        + ", " + jObj.getString("payment_address_2").toString()
                        + ", " + jObj.getString("payment_city").toString() + "-" + jObj.getString("payment_postcode").toString()
                        + ", " + jObj.getString("payment_zone").toString()
                        + ", " + jObj.getString("payment_country").toString() + ".");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOrderDetail(JSONObject jObj){
        if(jObj.length()>0){

            // Cleared first so that, if the invoice keys are missing and getString throws, the
            // label shows nothing instead of its layout text.
            lblInvoiceNo.setText("");

            try {
                // The invoice number is the prefix and the number joined with no separator, after
                // a bold caption.
                lblInvoiceNo.setText(Html.fromHtml("<font size='+1'><b>Invoice No.:</b></font> " + jObj.getString("invoice_prefix")+ jObj.getString("invoice_no")));
                lblOrderId.setText(Html.fromHtml("<font size='+1'><b>Order ID.:</b></font> #" + jObj.getString("order_id")));
                lblPaymentMethod.setText(Html.fromHtml("<font size='+1'><b>Payment Method:</b></font> " + jObj.getString("payment_method")));
                // Only the first ten characters of the trimmed date are kept, so a 19-character
                // value is cut to its first 10. A shorter value makes substring throw, which this
                // catch does not take. That exception ends onResponse's try before the address
                // methods run.
                lblDateAdded.setText(Html.fromHtml("<font size='+1'><b>Date Added:</b></font> " + jObj.getString("date_added").trim().substring(0,10)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void getShippingAddress(JSONObject jObj){
        if(jObj.length()>0){
            try {

                lblShipmentName.setText(jObj.getString("shipping_firstname").toString()+" " + jObj.getString("shipping_lastname").toString());
                lblShipmentAddress.setText(jObj.getString("shipping_address_1").toString()
                        + ", " + jObj.getString("shipping_address_2").toString()
                        + ", " + jObj.getString("shipping_city").toString()+"-" + jObj.getString("shipping_postcode").toString()
                        + ", " + jObj.getString("shipping_zone").toString()
                        + ", " + jObj.getString("shipping_country").toString() + ".");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void FillProduct(JSONArray jArray){
        if(jArray.length()>0){
            // The adapter receives the array plus the field keys for name, product ID, price,
            // quantity, image and order product ID.
            CartOrderReviewAdapter adapter=new CartOrderReviewAdapter(OrderDetail.this,jArray,"name","product_id","price","quantity","image","order_product_id");
            lstCartOrderReview.setAdapter(adapter);
        }
    }

    public void SetTotal(JSONArray jArray){
        if(jArray.length()>0){

            // Each totals entry is matched by its code. Entries other than sub_total, shipping and
            // total are ignored, and a later entry with the same code overwrites an earlier one.
            for(int i=0;i<jArray.length();i++)
            {
                try {
                    // A JSONException in one entry skips only that entry. A non-numeric value
                    // makes parseDouble throw NumberFormatException, which reaches onResponse's
                    // catch and leaves the order header and addresses unfilled.
                    JSONObject jobj=jArray.getJSONObject(i);

                    if(jobj.getString("code").toString().equals("sub_total"))
                    {
                        // The value is passed to AppFunction.calculatePrice with the default
                        // currency rate, decimal setting and left and right symbols, which build
                        // the displayed text.
                        lblSubTotal.setText(AppFunction.calculatePrice(Double.parseDouble(jobj.getString("value")),
                                Double.parseDouble(SystemSetting.strDefaultCurerncyRate), SystemSetting.strDefaultCurrencyDecimal,
                                SystemSetting.strDefaultCurrencyLeftSymbol, SystemSetting.strDefaultCurrencyRightSymbol));
                    }

                    if(jobj.getString("code").toString().equals("shipping"))
                    {
                        lblShippingCharge.setText(AppFunction.calculatePrice(Double.parseDouble(jobj.getString("value")),
                                Double.parseDouble(SystemSetting.strDefaultCurerncyRate), SystemSetting.strDefaultCurrencyDecimal,
                                SystemSetting.strDefaultCurrencyLeftSymbol, SystemSetting.strDefaultCurrencyRightSymbol));
                    }

                    if(jobj.getString("code").toString().equals("total"))
                    {
                        lblTotalPayble.setText(AppFunction.calculatePrice(Double.parseDouble(jobj.getString("value")),
                                Double.parseDouble(SystemSetting.strDefaultCurerncyRate), SystemSetting.strDefaultCurrencyDecimal,
                                SystemSetting.strDefaultCurrencyLeftSymbol, SystemSetting.strDefaultCurrencyRightSymbol));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
