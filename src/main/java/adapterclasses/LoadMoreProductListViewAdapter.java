/*
 * Binds a list of Product objects to list rows, each showing name, price, weight and an image
 * loaded by Picasso. The price is always productprice, formatted through
 * AppFunction.calculatePrice with the SystemSetting rate, decimals and symbols. getItem returns
 * the Product itself. Because the list is held by reference, appending to it and calling
 * notifyDataSetChanged adds rows.
 */
package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortetia.vandvshop.R;

import common.AppFunction;
import common.SystemSetting;

import dbLayer.Product;

import java.util.List;

public class LoadMoreProductListViewAdapter extends BaseAdapter {
	SystemSetting ss=new SystemSetting();
	Activity activity;
	LayoutInflater inflater;
	private List<Product> ProductItems;

	 public LoadMoreProductListViewAdapter(Activity activity, List<Product> Product) {
	        this.activity = activity;
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        this.ProductItems = Product;
	    }

	    public int getCount() {
	        return ProductItems.size();
	    }

	    public Object getItem(int location) {
	        // Throws IndexOutOfBoundsException for a position outside the list.
	        return ProductItems.get(location);
	    }

	    public long getItemId(int position) {
	        return position;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View vi=convertView;
	        // Only a fresh row is inflated; a recycled row is refilled in place.
	        if(convertView==null)
	            vi = inflater.inflate(R.layout.fragment_product_item, null);
	         
	        ImageView imgProduct = (ImageView)vi.findViewById(R.id.imgProduct);
	        ImageButton btnAddToWishList=(ImageButton)vi.findViewById(R.id.btnAddToWishList);
	        
	        TextView lblProductName = (TextView)vi.findViewById(R.id.lblProductName);
	        TextView lblPrice = (TextView)vi.findViewById(R.id.lblPrice);
	        TextView lblWeight = (TextView)vi.findViewById(R.id.lblWeight);
	        
	       
	      
	        
			 Product p=ProductItems.get(position);	
			 
		        lblProductName.setText(p.getProductName());
		        // The product id is stored as the label's tag so it can be identified from the
		        // view.
		        lblProductName.setTag(p.getProductId());
		        
				 
		 	    
				 // A non-numeric productprice makes Double.parseDouble throw
				 // NumberFormatException, which nothing here catches.
				 lblPrice.setText(AppFunction.calculatePrice(Double.parseDouble(p.getProductprice()),Double.parseDouble(ss.strDefaultCurerncyRate), ss.strDefaultCurrencyDecimal,ss.strDefaultCurrencyLeftSymbol,ss.strDefaultCurrencyRightSymbol));
				
				 // The tag keeps the raw price string rather than the formatted text.
				 lblPrice.setTag(p.getProductprice());
				 
				 lblWeight.setText(p.getproductWeight());	 
				 
				 
				 String Image =p.getImagepath();
	     
			 imgProduct.setTag(Image);
			 
			 // Picasso loads asynchronously, shows erroricon on failure, and replaces any earlier
			 // request on the reused ImageView.
			 Picasso.with(activity)
			 .load(Image)
			 .error(R.drawable.erroricon)
			 .into(imgProduct);		 
		 
            
        return vi;
      }

	
	
}
