/*
 * Binds a list of order records to list view rows, each showing the order price with a ￥ prefix
 * and the order time as formatted by TimeUtil.getMessageTime. Rows reuse recycled views through a
 * small holder kept in the view tag, so findViewById runs only when a row is first inflated.
 */
package com.fenretor.shoolstore.adapter.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.utils.TimeUtil;

import java.util.List;

/**
 * Silences the lint warning about inflating with a null parent, which getView does.
 */
@SuppressLint("InflateParams") 
public class StoreBuyRecordAdapter extends BaseAdapter {
    private List<OrderModel> orderModels;
    private LayoutInflater inflater;

    public StoreBuyRecordAdapter(Context context, List<OrderModel> orderModels){
        this.orderModels = orderModels;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the new list reference, then notifyDataSetChanged makes the list view call getCount
     * and getView again against that list.
     */
    public void refreshList(List<OrderModel> orderModels){
        this.orderModels = orderModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderModels.size();
    }

    @Override
    public Object getItem(int position) {
        return orderModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so after refreshList the same id can point at a
        // different order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewInfos viewInfos;
        OrderModel orderModel = orderModels.get(position);
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // two text views are looked up once and cached in the tag.
        if (convertView == null){
            viewInfos = new ViewInfos();
            convertView = inflater.inflate(R.layout.list_store_buy_record_item,null);
            viewInfos.store_buy_sum_tv = (TextView) convertView.findViewById(R.id.store_buy_sum_tv);
            viewInfos.store_buy_time_tv = (TextView) convertView.findViewById(R.id.store_buy_time_tv);
            convertView.setTag(viewInfos);
        }
        else{
            //取得Ⅵewholder对象
            viewInfos = (ViewInfos) convertView.getTag();
        }

        viewInfos.store_buy_sum_tv.setText("￥"+ orderModel.getOrderPrice());
        viewInfos.store_buy_time_tv.setText(TimeUtil.getMessageTime(orderModel.getOrderTime()));

        return convertView;
    }

    static final class ViewInfos{
        TextView store_buy_sum_tv;
        TextView store_buy_time_tv;
    }
}
