/*
 * Adapts a list of CityModel entries to an Android list, showing each city's name in one text view
 * per row. Row views are recycled through a holder kept in the view's tag, so the text view is
 * looked up only when a row is first inflated.
 */
package com.fenretor.shoolstore.adapter.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.model.CityModel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SuportCityAdapter extends BaseAdapter {

	// 城市
	private List<CityModel> citys;

	private LayoutInflater inflater;

	/**
	 * A null list is replaced by an empty one, so getCount returns zero instead of failing.
	 */
	public SuportCityAdapter(Context context, List<CityModel> citys) {
		if (citys == null) {
			this.citys = new ArrayList<CityModel>();
		} else {
			this.citys = citys;
		}
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the given list as is and asks attached views to redraw from it.
	 */
	public void refreshList(List<CityModel> citys) {
		this.citys = citys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return citys.size();
	}

	@Override
	public Object getItem(int position) {
		return citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id, so an id follows the row's place in the list, not
		// the city itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityModel city = citys.get(position);
		ViewInfos viewInfos;
		// On first use the row is inflated and its text view found once; the holder in the tag
		// lets recycled rows skip findViewById.
		if (convertView == null) {
			viewInfos = new ViewInfos();
			convertView = inflater.inflate(R.layout.list_city_item, null);
			viewInfos.cityNameTV = (TextView)convertView.findViewById(R.id.city_name_item_tv);
			convertView.setTag(viewInfos);
		} else {
			viewInfos = (ViewInfos) convertView.getTag();
		}
		viewInfos.cityNameTV.setText(city.getCityName());
		return convertView;
	}
	
	static final class ViewInfos{
		TextView cityNameTV;
	}
}
