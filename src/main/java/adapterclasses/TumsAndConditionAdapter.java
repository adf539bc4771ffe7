package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortetia.vandvshop.R;

import customviews.TextViewRobotoBold;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Terms and Conditions title rows. The two strings are JSON key names for the title and the id;
 * the id is tagged on the label so a tapped row yields it.
 */
public class TumsAndConditionAdapter extends BaseAdapter
{
	Activity activity;
	JSONArray jArray;
	String strTitle;
	String strId;
	LayoutInflater inflater;

	public TumsAndConditionAdapter(Activity a, JSONArray jarray, String strTitle,
			String strId)
	{
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		jArray = jarray;
		this.strTitle = strTitle;
		this.strId = strId;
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
		if (convertView == null)
			vi = inflater.inflate(R.layout.cls_terms_row, null);

		final TextViewRobotoBold lblText = (TextViewRobotoBold) vi.findViewById(R.id.lbltext);

		try
		{
			JSONObject jobj = jArray.getJSONObject(position);

			lblText.setText(jobj.getString(strTitle));
			lblText.setTag(jobj.getString(strId));

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return vi;
	}
}
