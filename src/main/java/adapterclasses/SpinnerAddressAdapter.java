/*
 * Shows each JSON object of an address array as one row of an address spinner, reading every field
 * under a key name the caller passes to the constructor, so the adapter fits whatever field names
 * the data source uses. getView takes the object at the row's position, fills the name and address
 * labels, and also fills hidden-style ID labels for the address, state and country. It shows or
 * hides the edit section from the constructor flag and tags the edit and delete buttons with the
 * address ID for their click handlers. getItem and getItemId both return the row position, not the
 * JSON object.
 */
package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetia.vandvshop.R;

import common.SystemSetting;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinnerAddressAdapter extends BaseAdapter {

	Activity activity;

	LayoutInflater inflater;

	JSONArray jArray;

	SystemSetting ss = new SystemSetting();

	boolean isEditShow;

	/**
	 * These hold JSON key names, not address values; getView looks each one up in every row's
	 * object.
	 */
	String strAddressid, strFirstName, strLastName, strAddress1, strAddress2,
			strCity, strPincode, strState, strCountry,strStateID,strCountryId;

	public SpinnerAddressAdapter(Activity activity, JSONArray jArray,
			String strAddressID, String strFirstName, String strLastname,
			String strAddress1, String strAddress2, String strCity,
			String strPincode, String strState, String strCountry,
			String strCountryId, String strStateID, boolean isEditShow) {
		this.activity = activity;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.jArray = jArray;

		strAddressid = strAddressID;
		this.strFirstName = strFirstName;
		this.strLastName = strLastname;
		this.strAddress1 = strAddress1;
		this.strAddress2 = strAddress2;
		this.strCity = strCity;
		this.strPincode = strPincode;
		this.strState = strState;
		this.strCountry = strCountry;
		this.strStateID = strStateID;
		this.strCountryId=strCountryId;

		this.isEditShow = isEditShow;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as is and only overwritten, so every label must be set below.
		if (convertView == null)
			view = inflater.inflate(R.layout.address_spinner_row, null);

		TextView lblAddressID = (TextView) view.findViewById(R.id.lblAddressID);
		TextView lblName = (TextView) view.findViewById(R.id.lblName);
		TextView lblAddress1 = (TextView) view.findViewById(R.id.lblAddress1);
		TextView lblAddress2 = (TextView) view.findViewById(R.id.lblAddress2);
		TextView lblCity = (TextView) view.findViewById(R.id.lblCity);
		TextView lblStateCountry = (TextView) view
				.findViewById(R.id.lblStateCountry);
		
		TextView lblCountryID = (TextView) view
				.findViewById(R.id.lblCountryID);
		TextView lblStateID = (TextView) view
				.findViewById(R.id.lblStateID);

		LinearLayout EditView = (LinearLayout) view.findViewById(R.id.EditView);

		Button btnEdit = (Button) view.findViewById(R.id.btnEditAddress);
		Button btnDelete = (Button) view.findViewById(R.id.btnDeleteAddress);

		try {
			JSONObject jobj = jArray.getJSONObject(position);
			// getString throws if a key is absent; the catch then stops binding, and later labels
			// keep the values of the row this view last showed.
			lblAddressID.setText(jobj.getString(strAddressid));
			
			lblCountryID.setText(jobj.getString(strCountryId));
			lblStateID.setText(jobj.getString(strStateID));
			

			// Joins first and last name with one space, e.g. "Jane" and "Doe" give "Jane Doe".
			lblName.setText(jobj.getString(strFirstName) + " "
					+ jobj.getString(strLastName));
			lblAddress1.setText(jobj.getString(strAddress1));
			lblAddress2.setText(jobj.getString(strAddress2));
			lblCity.setText(jobj.getString(strCity) + " "
					+ jobj.getString(strPincode));
			// State and country read as "State, Country".
			lblStateCountry.setText(jobj.getString(strState) + ", "
					+ jobj.getString(strCountry));

			if (isEditShow) {
				EditView.setVisibility(View.VISIBLE);
			} else
				EditView.setVisibility(View.GONE);

			// Both buttons carry the same address ID, so a handler knows which address to edit or
			// delete without the position.
			btnEdit.setTag(jobj.getString(strAddressid));
			btnDelete.setTag(jobj.getString(strAddressid));

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return view;
	}
}
