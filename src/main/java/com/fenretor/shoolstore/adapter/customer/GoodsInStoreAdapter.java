/*
 * Lists one store's goods in a sticky-header list grouped by category: each item's order number is
 * its header id and its category name is the header title. Rows show an image loaded through the
 * shared ImageLoader with the application's display options, along with the name, brief, sale
 * price and market price. When isCanSelect is true, the add button raises the item's selected
 * count and reports the item to the static MyListener.onSelectGoodsListener if one is set.
 * Otherwise the button is disabled and shown with an unenabled icon.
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

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.GoodsModel;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("InflateParams")
public class GoodsInStoreAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	 
	private List<GoodsModel> goodsArray;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * Fixed at construction; refreshList replaces only the data.
	 */
	private boolean isCanSelect;
	
	public GoodsInStoreAdapter(Context ctx,List<GoodsModel> list,boolean isCanSelect) {
		goodsArray = list;
        inflater = LayoutInflater.from(ctx);
        
        MyApplication application = MyApplication.getInstance();
        // Options come from the application singleton, so every adapter using them displays images
        // the same way.
        options = application.getImageOptions();
        
        this.isCanSelect = isCanSelect;
	}
	
	public void refreshList(List<GoodsModel> list){
		this.goodsArray = list;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return goodsArray.size();
	} 
	
	public Object getItem(int position) {
		return goodsArray.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
   @Override  
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
       HeaderViewHolder holder;  
       if (convertView == null) {  
           holder = new HeaderViewHolder();  
           convertView = inflater.inflate(R.layout.header_layout_stickylist, parent, false);  
           holder.headTitle = (TextView) convertView.findViewById(R.id.head_title_tv);  
           convertView.setTag(holder);  
       } else {  
           holder = (HeaderViewHolder) convertView.getTag();  
       }  
       holder.headTitle.setText(goodsArray.get(position).getCategoryName());  
       return convertView;  
   }  

  @Override  
   public long getHeaderId(int position) {  
       // Goods that share an order number share a header, so each category's items should be
       // adjacent and should carry the same order number.
       return goodsArray.get(position).getOrderNum();  
   }  
  
  /**
   * Holder for the header's title view, kept as the header view's tag.
   */
  class HeaderViewHolder {
	  
      TextView headTitle; 
	   
  }  
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below acts on this row's own model.
		final GoodsModel goodsModel = goodsArray.get(position);
		final ViewInfos viewInfos;  
		if(convertView==null){
			viewInfos = new ViewInfos();
			convertView = inflater.inflate(R.layout.list_goods_in_store_item, null);
			viewInfos.goods_img_iv_item=(ImageView)convertView.findViewById(R.id.goods_img_iv_item);
			viewInfos.goods_name_tv_item=(TextView)convertView.findViewById(R.id.goods_name_tv_item);
			viewInfos.goods_brief_tv_item=(TextView)convertView.findViewById(R.id.goods_brief_tv_item);
			viewInfos.goods_sale_price_tv_item=(TextView)convertView.findViewById(R.id.goods_sale_price_tv_item);
			viewInfos.goods_market_price_tv_item=(TextView)convertView.findViewById(R.id.goods_market_price_tv_item);
			viewInfos.goods_add_btn_item=convertView.findViewById(R.id.goods_add_btn_item);

			convertView.setTag(viewInfos);
		}else{
			viewInfos = (ViewInfos)convertView.getTag();
		} 
        
		ImageLoader.getInstance().displayImage(goodsModel.getGoodsImg(), viewInfos.goods_img_iv_item, options);
		viewInfos.goods_name_tv_item.setText(goodsModel.getGoodsName());
		viewInfos.goods_brief_tv_item.setText(goodsModel.getBriefDescrip());
		viewInfos.goods_sale_price_tv_item.setText("￥"+goodsModel.getSalePrice());
		viewInfos.goods_market_price_tv_item.setText("￥"+goodsModel.getMarketPrice());
		
		if(!isCanSelect){
			viewInfos.goods_add_btn_item.setEnabled(false);
			viewInfos.goods_add_btn_item.setBackgroundResource(R.drawable.add_btn_unenable_icon);
		}else {
			viewInfos.goods_add_btn_item.setBackgroundResource(R.drawable.add_goods_btn_bg);
			// A new listener is set on every bind and replaces the one a recycled row held, so a
			// click acts on the model currently shown.
			viewInfos.goods_add_btn_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Changes the model in the list itself, and the listener then receives that
					// same object; a count of 2 becomes 3 before onAddGoods runs.
					goodsModel.setSelectCount(goodsModel.getSelectCount()+1);
					// With no listener registered, the count still goes up but nothing else is
					// notified.
					if(MyListener.onSelectGoodsListener!=null){
						MyListener.onSelectGoodsListener.onAddGoods(goodsModel);
					}
				}
			});
		}
		
		return convertView;
	}
	class ViewInfos {
		ImageView goods_img_iv_item;
		TextView goods_name_tv_item;
		TextView goods_brief_tv_item;
		TextView goods_sale_price_tv_item;
		TextView goods_market_price_tv_item;
		/**
		 * Typed as a plain View because only its enabled state, background and click listener are
		 * used.
		 */
		View goods_add_btn_item;
		
	} 

}
