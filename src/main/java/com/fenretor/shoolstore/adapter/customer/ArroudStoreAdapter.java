/*
 * Shows nearby stores in a sticky-header list, where each store model supplies its own header id
 * and title, so adjacent stores with the same id are grouped under one header. The logged-in Bmob
 * user's object id is cached at construction and again on every refreshList, and getView compares
 * it with each store's owner id to flag the user's own store. Otherwise a store with isOnline 0
 * gets a closed flag, and open stores show no flag. Row and header views are recycled through
 * holders kept as view tags.
 */
package com.fenretor.shoolstore.adapter.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.model.StoreModel;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

@SuppressLint("InflateParams")
public class ArroudStoreAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	 
	private List<StoreModel> arroundStores;
	private LayoutInflater inflater;
	private Context ctx;
	/**
	 * Null when no user is logged in; then no row is marked as the user's own.
	 */
	private String currentUserId;
	
	public ArroudStoreAdapter(Context ctx,List<StoreModel> list) {
        this.inflater = LayoutInflater.from(ctx);
		this.ctx=ctx;
		this.arroundStores = list;
		
		BmobUser currentUser = BmobUser.getCurrentUser(ctx);
		if(currentUser != null){
		   currentUserId = currentUser.getObjectId();
		}
	}
	
	public void refreshList(List<StoreModel> list){
		this.arroundStores = list;
		notifyDataSetChanged();
		
		// Read again on each refresh, so a login or logout since construction is reflected in rows
		// drawn afterwards.
		BmobUser currentUser = BmobUser.getCurrentUser(ctx);
		if(currentUser != null){
		   currentUserId = currentUser.getObjectId();
		}
	}
	
	public int getCount() {
		return arroundStores.size();
	} 
	
	public Object getItem(int position) {
		return arroundStores.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
   @Override  
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
       HeaderViewHolder holder;  
       if (convertView == null) {  
           holder = new HeaderViewHolder();  
           // Inflating against the parent with attachToRoot false keeps the layout params from the
           // XML without adding the view; the list adds it itself.
           convertView = inflater.inflate(R.layout.header_layout_stickylist, parent, false);  
           holder.headTitle = (TextView) convertView.findViewById(R.id.head_title_tv);  
           convertView.setTag(holder);  
       } else {  
           holder = (HeaderViewHolder) convertView.getTag();  
       }  
       holder.headTitle.setText(arroundStores.get(position).getHeaderTitle());  
       return convertView;  
   }  

  @Override  
   public long getHeaderId(int position) {  
       // Rows with equal ids fall under one header. The id and the title both come from the store
       // model, so stores sharing an id should also share a title and sit next to each other.
       return arroundStores.get(position).getHeaderId();  
   }  
  
  /**
   * Holder for the header's title view, stored as the header view's tag.
   */
  class HeaderViewHolder {
	  
      TextView headTitle; 
	   
  }  
  
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewInfos viewInfos;  
		if(convertView==null){
			viewInfos = new ViewInfos();
			convertView = inflater.inflate(R.layout.list_arround_store_item, null);
			viewInfos.store_logo_iv=(ImageView)convertView.findViewById(R.id.store_logo_iv);
			viewInfos.store_name_tv=(TextView)convertView.findViewById(R.id.store_name_tv);
			viewInfos.store_speed_tv=(TextView)convertView.findViewById(R.id.store_speed_tv);
			viewInfos.store_quality_tv=(TextView)convertView.findViewById(R.id.store_quality_tv);
			viewInfos.store_sale_type_tv=(TextView)convertView.findViewById(R.id.store_sale_type_tv);
			viewInfos.store_address_tv=(TextView)convertView.findViewById(R.id.store_address_tv);
			viewInfos.store_minbuy_tv=(TextView)convertView.findViewById(R.id.store_minbuy_tv);
			viewInfos.store_state_falg_tv=(TextView)convertView.findViewById(R.id.store_state_falg_tv);

			convertView.setTag(viewInfos);
		}else{
			viewInfos = (ViewInfos)convertView.getTag();
		} 
        
		StoreModel storeModel = arroundStores.get(position);
		// The store image is a drawable resource name that is looked up at runtime in the app's
		// own package.
		viewInfos.store_logo_iv.setImageResource(ctx.getResources().getIdentifier(storeModel.getStoreImg(), "drawable", ctx.getApplicationInfo().packageName));
		viewInfos.store_name_tv.setText(storeModel.getStoreName());
		// Rounds to an integer and then divides by ten, so an owner speed of 125 shows as
		// "12.5min"; the quality line uses the same scaling, so 43 shows as "4.3".
		viewInfos.store_speed_tv.setText((Math.round(storeModel.getOwnerSpeed()+0)/(float)10)+"min");
		viewInfos.store_quality_tv.setText((Math.round(storeModel.getOwnerQuality()+0)/(float)10)+"");
		viewInfos.store_sale_type_tv.setText(storeModel.getStoreSaleType());
		// The address is the build area, a space, the building number and a fixed suffix.
		viewInfos.store_address_tv.setText(storeModel.getBuildArea()+" "+storeModel.getStoreBuildNum()+"栋");
		viewInfos.store_minbuy_tv.setText(storeModel.getMinBuySum()+"元起送");
		
		// The own-store flag is checked first, so an owner's store is marked as theirs even when
		// its isOnline is 0.
		if(currentUserId!=null&&currentUserId.equals(storeModel.getOwnerUserId())){
			viewInfos.store_state_falg_tv.setVisibility(View.VISIBLE);
			viewInfos.store_state_falg_tv.setBackgroundResource(R.drawable.store_flag_mine_bg);
			viewInfos.store_state_falg_tv.setText("我的小铺");
		}else{
			if(storeModel.getIsOnline()==0){
				viewInfos.store_state_falg_tv.setVisibility(View.VISIBLE);
				viewInfos.store_state_falg_tv.setBackgroundResource(R.drawable.store_flag_close_bg);
				viewInfos.store_state_falg_tv.setText("关门中");
			}else{
				// GONE removes the flag from the layout. Every branch sets visibility, so a
				// recycled row never keeps a flag from another store.
				viewInfos.store_state_falg_tv.setVisibility(View.GONE);
			}	
		}

		return convertView;
	}
	/**
	 * Holder caching the row's child views, kept as the row tag so findViewById runs only when a
	 * row is first inflated.
	 */
	class ViewInfos {
		ImageView store_logo_iv;
		TextView store_name_tv;
		TextView store_speed_tv;
		TextView store_quality_tv;
		TextView store_sale_type_tv;
		TextView store_address_tv;
		TextView store_minbuy_tv;
		TextView store_state_falg_tv;
		
	} 

}
