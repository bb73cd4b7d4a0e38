/*
 * Lists the goods of an order, with each row showing the image, name, brief, selected count, unit
 * sale price and a line total. The total is computed in tenths: the sale price string is parsed,
 * scaled by ten and truncated to an int. That value is multiplied by the selected count, divided
 * back by ten and formatted through Utility.getPrecisionFloat with a precision argument of 1.
 * Images load through the shared ImageLoader with the application's display options.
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
import com.fenretor.shoolstore.model.GoodsModel;
import com.fenretor.shoolstore.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class OrderDetailListAdapter extends BaseAdapter {

	private List<GoodsModel> orderGoodsArray;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	
	public OrderDetailListAdapter(Context ctx, List<GoodsModel> list) {
		// A null list at construction becomes an empty one; refreshList stores whatever it is
		// given.
		if(list == null){
			orderGoodsArray = new ArrayList<GoodsModel>();
		}else {
			orderGoodsArray = list;
		}
		inflater = LayoutInflater.from(ctx);
		
		MyApplication application = MyApplication.getInstance();
		options = application.getImageOptions();
	}

	public void refreshList(List<GoodsModel> list) {
		orderGoodsArray = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderGoodsArray.size();
	}

	@Override
	public Object getItem(int position) {
		return orderGoodsArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewInfos viewInfos;
		if (convertView == null) {
			viewInfos = new ViewInfos();
			convertView = inflater.inflate(R.layout.list_goods_in_order_item,
					null);
			viewInfos.order_goods_img_item = (ImageView) convertView
					.findViewById(R.id.order_goods_img_item);
			viewInfos.order_goods_name_tv_item = (TextView) convertView
					.findViewById(R.id.order_goods_name_tv_item);
			viewInfos.order_goods_brief_tv_item = (TextView) convertView
					.findViewById(R.id.order_goods_brief_tv_item);
			viewInfos.order_goods_count_tv_item = (TextView) convertView
					.findViewById(R.id.order_goods_count_tv_item);
			viewInfos.order_goods_sum_tv_item = (TextView) convertView
					.findViewById(R.id.order_goods_sum_tv_item);
			viewInfos.goods_sale_price_tv_item = (TextView) convertView
					.findViewById(R.id.goods_sale_price_tv_item);

			convertView.setTag(viewInfos);
		} else {
			viewInfos = (ViewInfos) convertView.getTag();
		}

		GoodsModel goodsModel = orderGoodsArray.get(position);
		ImageLoader.getInstance().displayImage(goodsModel.getGoodsImg(), viewInfos.order_goods_img_item, options);
		viewInfos.order_goods_name_tv_item.setText(goodsModel.getGoodsName());
		viewInfos.order_goods_brief_tv_item.setText(goodsModel.getBriefDescrip());
		// The count is appended to an empty string to make it text, because setText with a bare
		// int would be read as a resource id.
		viewInfos.order_goods_count_tv_item.setText(goodsModel.getSelectCount() + "");
		viewInfos.goods_sale_price_tv_item.setText("￥"+goodsModel.getSalePrice());
		
		// price in tenths, summed for the selected count and scaled back
		int price = (int) (Float.parseFloat(goodsModel.getSalePrice()) * 10);
		// Example: a sale price of "2.5" gives 25 tenths; with a count of 3 that is 75, and 75 /
		// 10 shows as 7.5. A price with hundredths such as "2.55" becomes 25.5, which the cast
		// truncates to 25, so the total uses 2.5. The sale price must parse as a float, or
		// parseFloat throws.
		viewInfos.order_goods_sum_tv_item.setText("￥"
				+ Utility.getPrecisionFloat(
						((float) price * goodsModel.getSelectCount()) / (float) 10, 1));

		return convertView;
	}

	/**
	 * Holder for the six row views, stored as the row tag so findViewById runs only for newly
	 * inflated rows.
	 */
	final static class ViewInfos {
		ImageView order_goods_img_item;
		TextView order_goods_name_tv_item;
		TextView order_goods_brief_tv_item;
		TextView order_goods_count_tv_item;
		TextView order_goods_sum_tv_item;
		TextView goods_sale_price_tv_item;
	}

}
