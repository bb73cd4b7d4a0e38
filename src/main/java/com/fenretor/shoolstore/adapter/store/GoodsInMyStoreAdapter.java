/*
 * Supplies goods rows and category headers to a sticky-header list of the goods in the store. Rows
 * show the image, name, description, sale price, store order price and an add button; headers
 * group rows by order number and are titled with the category name. Pressing a row's add button
 * raises the select count on that goods object. It then hands the object to the select-goods
 * listener held statically in MyListener, if one is set. Image display options are read once from
 * the application singleton.
 */
package com.fenretor.shoolstore.adapter.store;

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

/**
 * 我的门店中的商品列表适配器
 * 
 */
@SuppressLint("InflateParams")
public class GoodsInMyStoreAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	private List<GoodsModel> goodsArray;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public GoodsInMyStoreAdapter(Context context, List<GoodsModel> goodsArray) {
		// The list is kept as given without a null check, so getCount needs a non-null list.
		this.goodsArray = goodsArray;
		inflater = LayoutInflater.from(context);
		MyApplication application = MyApplication.getInstance();
		options = application.getImageOptions();
	}

	public void refreshList(List<GoodsModel> goodsArray) {
		this.goodsArray = goodsArray;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsArray.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(
					R.layout.header_layout_stickylist, parent, false);
			holder.headTitle = (TextView) convertView
					.findViewById(R.id.head_title_tv);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.headTitle.setText(goodsArray.get(position).getCategoryName());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {

		// Equal order numbers share one header; the sticky list groups only neighbouring rows, so
		// same-numbered goods must be adjacent.
		return goodsArray.get(position).getOrderNum().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below can capture the goods for this position.
		final GoodsModel goodsModel = goodsArray.get(position);
		ViewInfos viewInfos;
		if (convertView == null) {
			viewInfos = new ViewInfos();
			convertView = inflater.inflate(
					R.layout.list_goods_in_mystore_item, null);
			viewInfos.goods_img_iv_item = (ImageView) convertView
					.findViewById(R.id.goods_img_iv_item);
			viewInfos.goods_name_tv_item = (TextView) convertView
					.findViewById(R.id.goods_name_tv_item);
			viewInfos.goods_brief_tv_item = (TextView) convertView
					.findViewById(R.id.goods_brief_tv_item);
			viewInfos.goods_sale_price_tv_item = (TextView) convertView
					.findViewById(R.id.goods_sale_price_tv_item);
			viewInfos.goods_order_price_tv_item = (TextView) convertView
					.findViewById(R.id.goods_order_price_tv_item);
			viewInfos.goods_add_btn_item = convertView
					.findViewById(R.id.goods_add_btn_item);
			convertView.setTag(viewInfos);
		} else {
			viewInfos = (ViewInfos) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(goodsModel.getGoodsImg(),
				viewInfos.goods_img_iv_item, options);// 商品图片
		viewInfos.goods_name_tv_item.setText(goodsModel.getGoodsName());// 商品名称
		viewInfos.goods_brief_tv_item.setText(goodsModel.getBriefDescrip());// 商品简介
		viewInfos.goods_sale_price_tv_item.setText("￥"
				+ goodsModel.getSalePrice());// 商品售价
		viewInfos.goods_order_price_tv_item.setText("￥"
				+ goodsModel.getStoreOrderPrice());// 商品的门店采购价
		// A new listener is attached on every bind, replacing the one left from the goods this
		// recycled view showed before, so a click always acts on the current row.
		viewInfos.goods_add_btn_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The count is raised before the listener runs, so onAddGoods sees the new count;
				// the model changes even when no listener is registered.
				goodsModel.setSelectCount(goodsModel.getSelectCount() + 1);
				if (MyListener.onSelectGoodsListener != null) {
					MyListener.onSelectGoodsListener.onAddGoods(goodsModel);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the header's title view in the header view's tag.
	 */
	class HeaderViewHolder {
		TextView headTitle;
	}

	/**
	 * Caches a row's child views so rebinding a recycled row avoids repeated lookups.
	 */
	class ViewInfos {
		ImageView goods_img_iv_item;
		TextView goods_name_tv_item, goods_brief_tv_item,
				goods_sale_price_tv_item, goods_order_price_tv_item;
		View goods_add_btn_item;
	}
}
