/*
 * Backs the shopping-cart list, where each row shows a goods item's name, price and chosen count,
 * with buttons to add or remove one unit. The buttons change the count on the shared GoodsModel
 * and then call the static MyListener.onSelectGoodsListener, which receives the updated model. If
 * no listener is registered, clicks do nothing and the count is left untouched.
 */
package com.fenretor.shoolstore.adapter.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.GoodsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表适配器
 *
 */
@SuppressLint("InflateParams")
public class ShopCarListAdapter extends BaseAdapter {

	private List<GoodsModel> orderGoodsArray;
	private LayoutInflater inflater;

	public ShopCarListAdapter(Context context, List<GoodsModel> orderGoodsArray) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing before the
		// first refresh.
		if (orderGoodsArray == null) {
			this.orderGoodsArray = new ArrayList<GoodsModel>();
		} else {
			this.orderGoodsArray = orderGoodsArray;
		}
		inflater = LayoutInflater.from(context);
	}

	public void refreshList(List<GoodsModel> orderGoodsArray) {
		// Unlike the constructor, this stores the argument as given, with no null replacement.
		this.orderGoodsArray = orderGoodsArray;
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

	/**
	 * 加载全部布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured as final so the click handlers below act on this row's model, not on whichever
		// item the recycled view showed before.
		final GoodsModel goodsModel = orderGoodsArray.get(position);

		ViewInfos viewInfos = null;

		// Rows are recycled, so the holder keeps the five child views found at inflation and is
		// reused via the view tag.
		if (convertView == null) {
			viewInfos = new ViewInfos();
			convertView = inflater.inflate(R.layout.list_shop_car_item, null);
			viewInfos.shop_car_good_name_item_tv = (TextView) convertView
					.findViewById(R.id.shop_car_good_name_item_tv);
			viewInfos.shop_car_good_price_item_tv = (TextView) convertView
					.findViewById(R.id.shop_car_good_price_item_tv);
			viewInfos.shop_car_good_count_item_tv = (TextView) convertView
					.findViewById(R.id.shop_car_good_count_item_tv);
			viewInfos.shop_car_add_good_item_btn = (Button) convertView
					.findViewById(R.id.shop_car_add_good_item_btn);
			viewInfos.shop_car_reduce_good_item_btn = (Button) convertView
					.findViewById(R.id.shop_car_reduce_good_item_btn);

			convertView.setTag(viewInfos);
		} else {
			viewInfos = (ViewInfos) convertView.getTag();
		}
		viewInfos.shop_car_good_name_item_tv.setText(goodsModel.getGoodsName());
		viewInfos.shop_car_good_price_item_tv.setText("￥"
				+ goodsModel.getSalePrice());
		// The count is concatenated onto an empty string so setText gets a String rather than an
		// int, which would be read as a resource id.
		viewInfos.shop_car_good_count_item_tv.setText(""
				+ goodsModel.getSelectCount());
		// Listeners are reassigned on every getView call because a recycled row may now show a
		// different item.
		viewInfos.shop_car_add_good_item_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The count is raised only when a listener exists, so model and listener
						// stay in step; for example, a count of 2 becomes 3 before onAddGoods is
						// called.
						if (MyListener.onSelectGoodsListener != null) {
							goodsModel.setSelectCount(goodsModel
									.getSelectCount() + 1);
							MyListener.onSelectGoodsListener
									.onAddGoods(goodsModel);
						}
					}
				});
		viewInfos.shop_car_reduce_good_item_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (MyListener.onSelectGoodsListener != null) {
							// Mirrors the add button: the count drops by one before onReduceGoods
							// receives the model.
							goodsModel.setSelectCount(goodsModel
									.getSelectCount() - 1);
							MyListener.onSelectGoodsListener
									.onReduceGoods(goodsModel);
						}
					}
				});
		return convertView;
	}

	static final class ViewInfos {
		TextView shop_car_good_name_item_tv;
		TextView shop_car_good_price_item_tv;
		TextView shop_car_good_count_item_tv;
		Button shop_car_add_good_item_btn;
		Button shop_car_reduce_good_item_btn;
	}
}
