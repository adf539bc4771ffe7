package adapterclasses;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortetia.vandvshop.R;

import dbLayer.Currency;

import java.util.List;

/**
 * Currency spinner rows: the currency title, with its code as the tag.
 */
public class CurrencyAdapter extends BaseAdapter
{
	Activity activity;
	List<Currency> listCurrency;
	LayoutInflater inflater;

	public CurrencyAdapter(Activity a, List<Currency> listCurrency)
	{
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listCurrency = listCurrency;
	}

	public int getCount()
	{
		return listCurrency.size();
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

		final TextView lblCurrencyName = (TextView) vi.findViewById(R.id.lblCountryName);
		Currency cr = listCurrency.get(position);
		lblCurrencyName.setText(cr.getCurrencyName());
		lblCurrencyName.setTag(cr.getCurrencyCode());
		return vi;
	}
}
