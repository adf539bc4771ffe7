/*
 * Fills a grid cell for each product object in a JSON array. Each cell gets a name cut to 30
 * characters, a price, an optional sale price with a struck-through old price and a percent-off
 * badge, and an image loaded by Picasso. The name, image and price keys come from the constructor,
 * while the sale fields are read under the fixed keys special and Price. Each price goes through
 * AppFunction.calculatePrice with the currency rate, decimal count and symbols held by the
 * adapter's own SystemSetting.
 */
package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortetia.vandvshop.R;

import common.AppFunction;
import common.SystemSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridProductListAdapter extends BaseAdapter {
	 /**
	  * The rate string is parsed with Double.parseDouble on every price, so a non-numeric rate
	  * throws NumberFormatException, which the JSONException catch does not handle.
	  */
	 SystemSetting ss=new SystemSetting();
	 Activity activity;
     LayoutInflater inflater;
     
    
     JSONArray jArray;
     String ProductName;
     String ImagePath;
     String Discount;
     String Price;
     String OldPrice;
     
      
      /**
       * The string arguments are JSON keys read from each product object; the array is kept by
       * reference.
       */
      public GridProductListAdapter(Activity a, JSONArray json_Array,String strProductName,String strImagePath,String StrPrice,String StrOldPrice,String StrDiscount) {
        activity = a;       
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        jArray=json_Array;
        
        ProductName=strProductName;
        ImagePath=strImagePath;
        Discount=StrDiscount;
        Price=StrPrice;
        OldPrice=StrOldPrice;
        
        
      }

      @Override
      public int getCount() {
    	  return jArray.length();
      }

      @Override
      public Object getItem(int position) {
    		  return position;
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      

      public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.home_grid_image_view, null);
         
        ImageView imgProduct = (ImageView)vi.findViewById(R.id.imgProduct);
       
        
        TextView lblProductName = (TextView)vi.findViewById(R.id.lblProductName);
        TextView lblPrice = (TextView)vi.findViewById(R.id.lblPrice);
        TextView lblNewPrice = (TextView)vi.findViewById(R.id.lblNewPrice);
        TextView lblOldPrice = (TextView)vi.findViewById(R.id.lblOldPrice);
        TextView lblDiscount = (TextView)vi.findViewById(R.id.lblDiscount);
        
        
        JSONObject c;
		try {
			c = jArray.getJSONObject(position);
            
	       // A name longer than 30 characters keeps its first 30 characters and gains four dots,
	       // so a 40-character name shows as 34 characters.
	       if(c.getString(ProductName).length()>30)
	       {
		        lblProductName.setText(c.getString(ProductName).subSequence(0, 30)+"....");
	       }
	       else
	       {
	    	   lblProductName.setText(c.getString(ProductName));
	       }
			 // The tag carries the product id, read under the fixed key id, so it can be read back
			 // from the label.
			 lblProductName.setTag(c.getString("id"));
			
			 
			 
			 lblPrice.setText(AppFunction.calculatePrice(Double.parseDouble(c.getString(Price)),Double.parseDouble(ss.strDefaultCurerncyRate), ss.strDefaultCurrencyDecimal,ss.strDefaultCurrencyLeftSymbol,ss.strDefaultCurrencyRightSymbol));
			 
			 // Any special value other than the text false counts as a sale. That value is then
			 // parsed as a number, so it must be numeric.
			 if(!c.getString("special").equals("false"))
	 	     {
				
							
				 // The sale branch goes through calculatePrice too, in the chosen currency like lblPrice.
				 lblNewPrice.setText(Html.fromHtml("<font size='+1'><b>Price :</b></font> "+AppFunction.calculatePrice(Double.parseDouble(c.getString("special")),Double.parseDouble(ss.strDefaultCurerncyRate), ss.strDefaultCurrencyDecimal,ss.strDefaultCurrencyLeftSymbol,ss.strDefaultCurrencyRightSymbol)));
				 lblOldPrice.setText(AppFunction.calculatePrice(Double.parseDouble(c.getString("Price")),Double.parseDouble(ss.strDefaultCurerncyRate), ss.strDefaultCurrencyDecimal,ss.strDefaultCurrencyLeftSymbol,ss.strDefaultCurrencyRightSymbol));
				 // OR-ing in the flag adds strike-through and keeps the label's other paint flags.
				 lblOldPrice.setPaintFlags(lblOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				 
				 // 100 - special×100/Price, rounded up. For example, special 75 and Price 100 gives 25,
				 // and a result of 25.8 shows 26.
				 int per=(int) Math.ceil(100-(Float.parseFloat(c.getString("special"))*100)/Float.parseFloat(c.getString("Price")));
				 lblDiscount.setText(String.valueOf(per)+"% OFF");
		 	    }
			 else
			 {
				 lblNewPrice.setText(AppFunction.calculatePrice(Double.parseDouble(c.getString(Price)),Double.parseDouble(ss.strDefaultCurerncyRate), ss.strDefaultCurrencyDecimal,ss.strDefaultCurrencyLeftSymbol,ss.strDefaultCurrencyRightSymbol));
				 // a recycled view may still show an earlier sale product's old price and discount
				 lblOldPrice.setText("");
				 lblDiscount.setText("");
			 }
			 
			 String Image =c.getString(ImagePath);			 
			 // The URL is also stored as the image view's tag.
			 imgProduct.setTag(Image);
			 
			 // Picasso loads the URL asynchronously and shows erroricon if the load fails. A new
			 // request into the same ImageView replaces the earlier one, so a recycled cell does
			 // not later receive another product's image.
			 Picasso.with(activity)
			 .load(Image)
			 .error(R.drawable.erroricon)
			 .into(imgProduct);		 
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
            
        return vi;
      }
    }
