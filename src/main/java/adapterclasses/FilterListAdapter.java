/*
 * Shows a JSON array of filter options as checkable rows, one per array element. The three strings
 * passed to the constructor are JSON keys, not values: one picks the visible label, and the other
 * two are put with the row position into the row's tag, where other code can read them back from
 * the view.
 */
package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterListAdapter extends BaseAdapter {

	 Activity activity;
     LayoutInflater inflater;
     JSONArray jArray;
     
     String FilterName;
     String FilterType;
     String VariationId;
     
      
      /**
       * The array is kept by reference, so getCount and getView see its contents as they are at
       * each call.
       */
      public FilterListAdapter(Activity a, JSONArray json_Array,String strFilterName,String strFilterType,String strVariationID) {
    	  
    	  
    	  
        activity = a;       
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        jArray=json_Array;
        FilterName=strFilterName;
        FilterType=strFilterType;
        VariationId=strVariationID;
        
      }

      @Override
      public int getCount() {
    	  return jArray.length();
      }

      @Override
      public Object getItem(int position) {
    		  // Returns the position itself, not the JSON object, so callers must look the element
    		  // up in the array.
    		  return position;
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      

      public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row is reused when the list supplies one; only a fresh row is inflated from
        // the platform's checked list item layout.
        if(convertView==null)
            vi = inflater.inflate(android.R.layout.simple_list_item_checked, null);
         
        CheckedTextView lblFilterName = (CheckedTextView)vi.findViewById(android.R.id.text1);
           
        
        JSONObject c;
		// If the element or any of the three keys is missing, the exception is only logged and the
		// row is returned with whatever label and tag it already held.
		try {
			c = jArray.getJSONObject(position);
            
	        lblFilterName.setText(c.getString(FilterName));        
	    
	        
	        // tag holds filter type, variation id and row position
	        List<String> data = new ArrayList<String>();
            data.add(c.getString(FilterType));
            data.add(c.getString(VariationId));
            data.add(String.valueOf(position));
            
            
            lblFilterName.setTag(data);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
            
        return vi;
      }
    }
