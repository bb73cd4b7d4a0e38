/*
 * Binds the goods of one order to list rows showing image, name, brief description, selected
 * count, sale price, store order price and a line total. The constructor turns a null list into an
 * empty one and takes shared image display options from MyApplication for ImageLoader. Each
 * getView reuses a recycled row through a holder cached in the view tag, then refills every field,
 * because a recycled row still shows the previous goods.
 */
package com.fenretor.shoolstore.adapter.store;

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

public class StoreBuyRecordDetailAdapter extends BaseAdapter {
    private List<GoodsModel> orderGoodsArray;
    private LayoutInflater inflater;
    /**
     * Image display options read once from the application instance and passed to every
     * displayImage call.
     */
    private DisplayImageOptions options;

    public StoreBuyRecordDetailAdapter(Context context, List<GoodsModel> orderGoodsArray){
        // A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing.
        if (orderGoodsArray==null){
            this.orderGoodsArray = new ArrayList<GoodsModel>();
        }else {
            this.orderGoodsArray = orderGoodsArray;
        }
        this.inflater = LayoutInflater.from(context);
        MyApplication myApplication = MyApplication.getInstance();
        this.options = myApplication.getImageOptions();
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
        ViewInfos viewInfos;
        // First use of a row: the layout is inflated and all seven child views are cached in a
        // holder set as the tag, so later reuse skips findViewById.
        if (convertView == null){
            viewInfos = new ViewInfos();
            convertView = inflater.inflate(R.layout.list_goods_in_buy_record_item,null);
            viewInfos.store_order_goods_img_item = (ImageView) convertView.findViewById(R.id.store_order_goods_img_item);
            viewInfos.store_order_goods_name_tv_item = (TextView) convertView.findViewById(R.id.store_order_goods_name_tv_item);
            viewInfos.store_order_goods_brief_tv_item = (TextView) convertView.findViewById(R.id.store_order_goods_brief_tv_item);
            viewInfos.store_order_goods_count_tv_item = (TextView) convertView.findViewById(R.id.store_order_goods_count_tv_item);
            viewInfos.store_order_goods_sum_tv_item = (TextView) convertView.findViewById(R.id.store_order_goods_sum_tv_item);
            viewInfos.store_goods_order_price_tv_item = (TextView) convertView.findViewById(R.id.store_goods_order_price_tv_item);
            viewInfos.store_goods_sale_price_tv_item = (TextView) convertView.findViewById(R.id.store_goods_sale_price_tv_item);
            convertView.setTag(viewInfos);
        }
        else{
            //取得Ⅵewholder对象
            viewInfos = (ViewInfos) convertView.getTag();
        }
        GoodsModel goodsModel = orderGoodsArray.get(position);
        // Loads the goods image URL into this row's image view with the shared options, replacing
        // whatever image a recycled row held.
        ImageLoader.getInstance().displayImage(goodsModel.getGoodsImg(),viewInfos.store_order_goods_img_item,options);
        viewInfos.store_order_goods_name_tv_item.setText(goodsModel.getGoodsName());
        viewInfos.store_order_goods_brief_tv_item.setText(goodsModel.getBriefDescrip());
        viewInfos.store_order_goods_count_tv_item.setText(""+goodsModel.getSelectCount());
        viewInfos.store_goods_sale_price_tv_item.setText("￥"+goodsModel.getSalePrice());
        viewInfos.store_goods_order_price_tv_item.setText("￥"+goodsModel.getStoreOrderPrice());

        // The line total uses the store order price string: it is parsed, scaled by 10 and cast to
        // int, dropping digits past the first decimal. For example, "3.56" becomes 35. With a
        // count of 3 that gives 105, which divided by 10f is 10.5, then passed to
        // Utility.getPrecisionFloat with 1. Float.parseFloat throws if the string is null or not a
        // number.
        int goodsPrice = (int) (Float.parseFloat(goodsModel.getStoreOrderPrice()) * 10);
        viewInfos.store_order_goods_sum_tv_item.setText("￥"+ Utility.getPrecisionFloat((float) goodsPrice * goodsModel.getSelectCount() / 10f, 1));

        return convertView;
    }
    static final class ViewInfos{
        ImageView store_order_goods_img_item;
        TextView store_order_goods_name_tv_item;
        TextView store_order_goods_brief_tv_item;
        TextView store_order_goods_count_tv_item;
        TextView store_order_goods_sum_tv_item;
        TextView store_goods_sale_price_tv_item;
        TextView store_goods_order_price_tv_item;
    }
}
