/*
 * Adapts a list of SchoolModel entries to an Android list, showing each school's name in one text
 * view per row. Row views are recycled through a holder kept in the view's tag, so the text view
 * is looked up only when a row is first inflated.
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
import com.fenretor.shoolstore.model.SchoolModel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SuportShoolAdapter extends BaseAdapter {

	// 学校
	private List<SchoolModel> schools;

	private LayoutInflater inflater;

	/**
	 * A null list is replaced by an empty one, so getCount returns zero instead of failing.
	 */
	public SuportShoolAdapter(Context context, List<SchoolModel> schools) {
		if (schools == null) {
			this.schools = new ArrayList<SchoolModel>();
		} else {
			this.schools = schools;
		}
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the given list as is and asks attached views to redraw from it.
	 */
	public void refreshList(List<SchoolModel> schools) {
		this.schools = schools;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return schools.size();
	}

	@Override
	public Object getItem(int position) {
		return schools.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id, so an id follows the row's place in the list, not
		// the school itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolModel school = schools.get(position);
		ViewInfos viewInfos;
		// On first use the row is inflated and its text view found once; the holder in the tag
		// lets recycled rows skip findViewById.
		if (convertView == null) {
			viewInfos = new ViewInfos();
			convertView = inflater.inflate(R.layout.list_school_item, null);
			viewInfos.schoolNameTV = (TextView)convertView.findViewById(R.id.school_name_item_tv);
			convertView.setTag(viewInfos);
		} else {
			viewInfos = (ViewInfos) convertView.getTag();
		}
		viewInfos.schoolNameTV.setText(school.getSchoolName());
		return convertView;
	}
	
	static final class ViewInfos{
		TextView schoolNameTV;
	}
}
