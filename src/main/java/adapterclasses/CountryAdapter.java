/*
 * Lists countries from a JSON array, one label per row, showing the name and carrying the country
 * id as its tag. Both key names come from the caller.
 */
package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortetia.vandvshop.R;

import common.SystemSetting;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryAdapter extends BaseAdapter
{
	Activity activity;
	JSONArray jArray;
	String strCountryName;
	String strCountryid;
	LayoutInflater inflater;
	SystemSetting ss = new SystemSetting();
	

	public CountryAdapter(Activity a, JSONArray jarray, String strCountryname,
			String strCountryid)
	{
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		jArray = jarray;
		strCountryName = strCountryname;
		this.strCountryid = strCountryid;

	}

	public int getCount()
	{
		// A null array throws here rather than giving an empty list.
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
		if (convertView == null)
			vi = inflater.inflate(R.layout.country, null);
		
		final TextView lblCountryName = (TextView) vi.findViewById(R.id.lblCountryName);
		
		
		try
		{
			// Any exception is caught, so a missing key leaves the label with whatever a recycled
			// row last showed.
			JSONObject jobj = jArray.getJSONObject(position);

			lblCountryName.setText(jobj.getString(strCountryName));
			// The id string rides on the label so code handling a selected row can read it back.
			lblCountryName.setTag(jobj.getString(strCountryid));

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return vi;
	}
}
