/*
 * Feeds the country list to a ListView and maps rows to letter sections. Each row shows the name
 * and a "+"-prefixed code. The first row of each section also shows a header and a divider, and
 * the "*" group is titled with the country_commonUsed string. A section is the first character of
 * sortLetters, and its first row is found by a linear scan.
 */
package com.brivira.pro.business.login.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivira.pro.R;

import java.util.List;

public class CountryListAdapter extends BaseAdapter implements SectionIndexer {

	private List<CountryModel> countries = null;

	private Context context;

	public CountryListAdapter(Context context, List<CountryModel> countries) {
		this.context = context;
		this.countries = countries;
	}

	/**
	 * Keeps the given list itself, not a copy, and tells the ListView to redraw.
	 */
	public void setCountries(List<CountryModel> countries) {
		this.countries = countries;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.countries.size();
	}

	public Object getItem(int position) {
		return countries.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final CountryModel countryModel = countries.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.register_country_item, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.codeView = (TextView) convertView.findViewById(R.id.countryCode);
			viewHolder.dividerView = convertView.findViewById(R.id.register_divider_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// For example, with sortLetters "*","*","A": row 1 is in section '*', whose first row is
		// 0, so its header is hidden; row 2 is the first 'A' row and shows the header "A".
		int section = getSectionForPosition(position);

		// first item of a section shows the section header
		if (position == getPositionForSection(section)) {
			viewHolder.catalogView.setVisibility(View.VISIBLE);
			viewHolder.dividerView.setVisibility(View.VISIBLE);

			if ("*".equals(countryModel.sortLetters)) {
				viewHolder.catalogView.setText(context.getString(R.string.country_commonUsed));
			} else {
				viewHolder.catalogView.setText(countryModel.sortLetters);
			}

		} else {
			viewHolder.dividerView.setVisibility(View.GONE);
			viewHolder.catalogView.setVisibility(View.GONE);
		}

		CountryModel model = countries.get(position);
		viewHolder.titleView.setText(model.name);
		viewHolder.codeView.setText("+" + model.countryCode);

		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		return countries.get(position).sortLetters.charAt(0);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			if (countries.get(i).sortLetters.toUpperCase().charAt(0) == sectionIndex) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	final static class ViewHolder {

		TextView titleView;

		TextView catalogView;

		TextView codeView;

		View dividerView;

	}
}
