/*
 * Renders filter options from a JSON array as rows with a checkable name and a colour swatch. The
 * key names for name, filter type, variation id and colour code come from the caller. Each name
 * view carries a list tag, so code reading a checked row can tell which filter and variation it
 * belongs to.
 */
package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.dortetia.vandvshop.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterColorListAdapter extends BaseAdapter
{
	Activity activity;
	JSONArray jArray;
	String FilterName;
	String FilterType;
	String VariationId;
	String ColorCode;
	LayoutInflater inflater;

	public FilterColorListAdapter(Activity a, JSONArray jarray, String strFilterName,String strFilterType,String strVariationID,String strColorCode)
	{
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		jArray = jarray;
		FilterName=strFilterName;
		FilterType=strFilterType;
		VariationId=strVariationID;
		ColorCode=strColorCode;
	}

	public int getCount()
	{
		return jArray.length();
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		// A recycled row keeps its previous swatch colour and tag until they are overwritten
		// below.
		if (vi == null)
			vi = inflater.inflate(R.layout.activity_filter_color_row, null);

		TextView lblColor=(TextView)vi.findViewById(R.id.lblColor);
		CheckedTextView lblFilterName = (CheckedTextView) vi.findViewById(R.id.lblColorName);
		try
		{
			JSONObject c = jArray.getJSONObject(position);

			lblFilterName.setText(c.getString(FilterName));
			// Tag holds filter type, variation id and row position
			List<String> data=new ArrayList<String>();
			data.add(c.getString(FilterType));
		    data.add(c.getString(VariationId));
		   	// The position is stored as a string, so readers must parse it back to an int.
		   	data.add(position+"");
			lblFilterName.setTag(data);
			try
			{
				
				// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
				// IllegalArgumentException otherwise. The inner catch keeps the name and tag set
				// even when the colour is bad.
				int color=Color.parseColor(c.getString(ColorCode));
				lblColor.setBackgroundColor(color);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return vi;
	}
}
