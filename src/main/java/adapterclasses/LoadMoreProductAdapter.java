/*
 * Binds a list of Product objects to grid rows showing name, price, weight and a Picasso-loaded
 * image. A product with a non-empty old price gets a sale layout with a struck-through price and a
 * percent-off badge. getItem returns the Product itself, not its position. The list is held by
 * reference, so adding to the same list and calling notifyDataSetChanged shows the new rows
 * without building a new adapter.
 */
package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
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

public class LoadMoreProductAdapter extends BaseAdapter {
	SystemSetting ss=new SystemSetting();
	Activity activity;
	LayoutInflater inflater;
	private List<Product> ProductItems;

	 public LoadMoreProductAdapter(Activity activity, List<Product> Product) {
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
	        if(convertView==null)
	            vi = inflater.inflate(R.layout.fragment_product_grid_row, null);
	         
	        ImageView imgProduct = (ImageView)vi.findViewById(R.id.imgProduct);
	        ImageButton btnAddToWishList=(ImageButton)vi.findViewById(R.id.btnAddToWishList);
	        
	        TextView lblProductName = (TextView)vi.findViewById(R.id.lblProductName);
	        TextView lblPrice = (TextView)vi.findViewById(R.id.lblPrice);
	        TextView lblWeight = (TextView)vi.findViewById(R.id.lblWeight);
	        
	        TextView lblOldPrice = (TextView)vi.findViewById(R.id.lblOldPrice);
	        TextView lblDiscount = (TextView)vi.findViewById(R.id.lblDiscount);
	        
	        
	        
	      
	        
			 Product p=ProductItems.get(position);	
			 
		        lblProductName.setText(p.getProductName());
		        lblProductName.setTag(p.getProductId());
		        
				 

				 
				 // An empty oldPrice means no sale. In the sale branch, oldPrice is shown as the
				 // current price and productprice is struck through as the former price.
				 if(!p.getoldPrice().equals(""))
		 	     {				 	       
				
				      // Both prices must be numeric strings; Double.parseDouble throws
				      // NumberFormatException otherwise, and nothing here catches it.
				      lblPrice.setText(AppFunction.calculatePrice(Double.parseDouble(p.getoldPrice()),Double.parseDouble(ss.strDefaultCurerncyRate), ss.strDefaultCurrencyDecimal,ss.strDefaultCurrencyLeftSymbol,ss.strDefaultCurrencyRightSymbol));
		
					 
					 lblOldPrice.setText(AppFunction.calculatePrice(Double.parseDouble(p.getProductprice()),Double.parseDouble(ss.strDefaultCurerncyRate), ss.strDefaultCurrencyDecimal,ss.strDefaultCurrencyLeftSymbol,ss.strDefaultCurrencyRightSymbol));
					 lblOldPrice.setPaintFlags(lblOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					 
					 // 100 - oldPrice×100/productprice, rounded up. For example, oldPrice 80 and
					 // productprice 100 gives 20.
					 int per=(int) Math.ceil(100-(Float.parseFloat(p.getoldPrice())*100)/Float.parseFloat(p.getProductprice()));
					 lblDiscount.setText(String.valueOf(per)+"% OFF");
					 
					 // The tag holds the raw, unformatted price string shown in the label:
					 // oldPrice here and productprice in the other branch.
					 lblPrice.setTag(p.getoldPrice());
					 }
				 
		 	     
				 else
				 {
					 lblPrice.setText(AppFunction.calculatePrice(Double.parseDouble(p.getProductprice()),Double.parseDouble(ss.strDefaultCurerncyRate), ss.strDefaultCurrencyDecimal,ss.strDefaultCurrencyLeftSymbol,ss.strDefaultCurrencyRightSymbol));
					 lblPrice.setTag(p.getProductprice());
					 // a recycled view may still show an earlier product's old price and discount
					 lblOldPrice.setText("");
					 lblDiscount.setText("");
				 }
				 
				 // Weight is shown exactly as stored, with no formatting.
				 lblWeight.setText(p.getproductWeight());	 
				 
				 
				 
				 
				 String Image =p.getImagepath();
	     
			 // The image URL is kept as the view's tag.
			 imgProduct.setTag(Image);
			 
			 // Picasso loads the image asynchronously, shows erroricon on failure, and replaces
			 // any earlier request on this recycled ImageView.
			 Picasso.with(activity)
			 .load(Image)
			 .error(R.drawable.erroricon)
			 .into(imgProduct);		 
			
		 
            
        return vi;
      }

	
	
}
