/*
 * Backs a list of category names in which rows alternate between two yellow backgrounds and the
 * row at the selected position shows an index marker. The caller passes the selection together
 * with new data through refreshList, which triggers a redraw. getView recycles rows through a
 * holder kept as each row's tag.
 */
package com.fenretor.shoolstore.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretor.shoolstore.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CategoryAdapter extends BaseAdapter {
	 
	private List<String> categorys;
	/**
	 * Position whose marker is shown; it starts at 0, so the first row is marked until refreshList
	 * changes it.
	 */
	private int selectItem;
	private LayoutInflater inflater;
	private Context context;
	
	public CategoryAdapter(Context ctx,List<String> list) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing; refreshList
		// stores its list as given.
		if(list == null){
			categorys = new ArrayList<String>();
		}else {
			categorys = list;
		}
		inflater = LayoutInflater.from(ctx);
		context=ctx;
		selectItem=0;
	}
	
	public void refreshList(List<String> list,int select){
		this.selectItem=select;
		categorys = list;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return categorys.size();
	} 
	
	public Object getItem(int position) {
		return categorys.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewInfos viewInfos;  
		if(convertView==null){
			viewInfos = new ViewInfos();
			convertView = inflater.inflate(R.layout.list_category_item, null);
			viewInfos.categoryTV=(TextView)convertView.findViewById(R.id.category_name_item_tv);
			viewInfos.indexIV=(ImageView)convertView.findViewById(R.id.category_index_iv);

			convertView.setTag(viewInfos);
		}else{
			viewInfos = (ViewInfos)convertView.getTag();
		} 
        
		viewInfos.categoryTV.setText(categorys.get(position));
		// Even positions get the lighter shade, so rows 0, 2 and 4 differ from rows 1, 3 and 5;
		// both branches set a color because a recycled row would otherwise keep its previous one.
		if(position%2==0){
			viewInfos.categoryTV.setBackgroundColor(context.getResources().getColor(R.color.lighter_yellow));
		}else{
			viewInfos.categoryTV.setBackgroundColor(context.getResources().getColor(R.color.light_yellow));
		}
		// Visibility is set in both branches for the same reason; INVISIBLE hides the marker but
		// still reserves its space in the layout.
		if(position==selectItem){
			viewInfos.indexIV.setVisibility(View.VISIBLE);
		}else {
			viewInfos.indexIV.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	final static class ViewInfos {
		TextView categoryTV;
		ImageView indexIV;
	} 

}
