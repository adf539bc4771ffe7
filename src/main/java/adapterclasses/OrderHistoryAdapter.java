/*
 * Shows one order-history row per JSON object, with order id, status, date, customer name, product
 * count and total. Every field is read under a fixed key name. The total is formatted with that
 * order's own currency_value as the rate, two decimals and empty symbols, rather than the
 * SystemSetting currency that the other adapters use.
 */
package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortetia.vandvshop.CartAdapterCallback;
import com.dortetia.vandvshop.R;

import common.AppFunction;
import common.SystemSetting;

import customviews.TextViewRobotoRegular;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryAdapter extends BaseAdapter {
	 private CartAdapterCallback mAdapterCallback;
	 SystemSetting ss=new SystemSetting();
	 Activity activity;
	 
	 String strOrderId;
	 String strStatus;
	 String strDate;
	 String strCusstomer;
	 String strProducts;
	 String strTotal;
	 
     LayoutInflater inflater;
     JSONArray jArray;
     
     /**
      * The array is kept by reference, so getCount follows its current length.
      */
     public OrderHistoryAdapter(Activity a, JSONArray json_Array,String OrderId,String strstatus,String strDate,String strCustomer,String strProducts,String strTotal) {    	 
        activity = a;
        
        strOrderId=OrderId;
        strStatus=strstatus;
        this.strDate=strDate;
        strCusstomer=strCustomer;
        this.strProducts=strProducts;
        this.strTotal=strTotal;
        
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        jArray=json_Array;
      }

      @Override
      public int getCount() {
    	  return jArray.length();
      }

      @Override
      public Object getItem(int position) {
    		  // Returns the position, not the order object.
    		  return position;
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      public View getView(int position, View convertView, ViewGroup parent) {
          View view = convertView;

          // Only a fresh row is inflated; a recycled row is refilled in place.
          if (convertView == null) {
              view = inflater.inflate(R.layout.order_history_row, null);
          }

          TextViewRobotoRegular lblOrderid = (TextViewRobotoRegular) view.findViewById(R.id.lblOrderId);
          TextViewRobotoRegular lblStatus=(TextViewRobotoRegular) view.findViewById(R.id.lblStatus);
          TextViewRobotoRegular lblDate=(TextViewRobotoRegular) view.findViewById(R.id.lblDate);
          TextViewRobotoRegular lblCustomer=(TextViewRobotoRegular) view.findViewById(R.id.lblCustomer);
          TextViewRobotoRegular lblProduct=(TextViewRobotoRegular) view.findViewById(R.id.lblNoOfProduct);
          TextViewRobotoRegular lblTotal=(TextViewRobotoRegular) view.findViewById(R.id.lblTotal);
          
          JSONObject jobj;
		  try {
			  // Throws JSONException, which is caught below, if the element is not an object.
			  jobj = jArray.getJSONObject(position);
             			  
			   
			  lblOrderid.setText(jobj.getString("order_id"));
	          lblStatus.setText(jobj.getString("status"));
	          lblDate.setText(jobj.getString("date_added"));
	          lblCustomer.setText(jobj.getString("name"));
	          lblProduct.setText(jobj.getString("products"));
	          // total and currency_value must be numeric strings. For example, a total of 100 with
	          // currency_value 1.5 reaches calculatePrice as amount 100, rate 1.5 and decimal
	          // count "2". A non-numeric value throws NumberFormatException, which is not caught.
	          lblTotal.setText(AppFunction.calculatePrice(Double.parseDouble(jobj.getString("total")),Double.parseDouble(jobj.getString("currency_value")),"2", "", ""));
	           
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
          return view;
      }
    }
