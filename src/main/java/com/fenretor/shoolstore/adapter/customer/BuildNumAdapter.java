/*
 * Lists building numbers from a string array, showing each one with a fixed suffix appended. Row
 * views are recycled through a holder kept as the row tag. refreshList swaps the array and
 * redraws.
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

@SuppressLint("InflateParams")
public class BuildNumAdapter extends BaseAdapter {
	 
	private String[]  builds;
	private LayoutInflater inflater;
	
	public BuildNumAdapter(Context ctx,String[] list) {
		builds = list;
		inflater = LayoutInflater.from(ctx);
	}
	
	public void refreshList(String[] list){
		builds = list;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		// The array's length is the row count, so the array must not be null when the list asks
		// for its size.
		return builds.length;
	} 
	
	public Object getItem(int position) {
		// Returns the raw string, without the suffix that is shown in the row.
		return builds[position];
	}

	public long getItemId(int position) {
		return position;
	}
	

	
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewInfos viewInfos;  
		if(convertView==null){
			viewInfos = new ViewInfos();
			convertView = inflater.inflate(R.layout.list_build_item, null);
			viewInfos.buildNumTV=(TextView)convertView.findViewById(R.id.build_num_item_tv);

			convertView.setTag(viewInfos);
		}else{
			viewInfos = (ViewInfos)convertView.getTag();
		} 
        
		viewInfos.buildNumTV.setText(builds[position]+"栋");


		return convertView;
	}
	/**
	 * Holder kept as the row's tag, so the text view is looked up only once for each inflated row.
	 */
	final static class ViewInfos {
		TextView buildNumTV;
	} 

}
