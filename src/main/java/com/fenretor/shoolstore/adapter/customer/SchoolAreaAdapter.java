/*
 * Backs a list of building areas, showing each area's name in one row. The list passed to the
 * constructor or to refreshList is read directly by getCount, getItem and getView, so changing it
 * without calling refreshList leaves the rows out of date.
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
import com.fenretor.shoolstore.model.BuildAreaModel;

import java.util.List;

/**
 * 楼栋地点适配器
 *
 */
@SuppressLint("InflateParams")
public class SchoolAreaAdapter extends BaseAdapter {

	/**
	 * Read on every adapter call, so it must not be null once the list is shown.
	 */
	private List<BuildAreaModel> areas;
	private LayoutInflater inflater;

	public SchoolAreaAdapter(Context context, List<BuildAreaModel> areas) {
		this.areas = areas;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in the new list and asks the attached list view to redraw its rows from it.
	 */
	public void refreshList(List<BuildAreaModel> areas) {
		this.areas = areas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable if the list changes.
		return position;
	}

	/**
	 * 加载全部布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final BuildAreaModel area = areas.get(position);
		ViewInfos viewInfos = null;

		// The holder is built only when a row is first inflated, then stored as the view's tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			viewInfos = new ViewInfos();
			convertView = inflater.inflate(R.layout.list_area_item, null);
			viewInfos.areaNameTV = (TextView) convertView
					.findViewById(R.id.area_name_item_tv);

			convertView.setTag(viewInfos);
		} else {
			viewInfos = (ViewInfos) convertView.getTag();
		}
		viewInfos.areaNameTV.setText(area.getBuildAreaName());
		return convertView;
	}

	static final class ViewInfos {
		TextView areaNameTV;
	}

}
