/*
 * Binds store orders to list rows showing buyer name, phone tail, address, total, order time and a
 * status area. For a new order, getView works out a countdown from the current time; once the
 * limit has passed it marks the order overdue in memory and in the database. A Timer posts to a
 * Handler once a second, and the handler calls notifyDataSetChanged so visible rows rebind and the
 * countdown moves on. The timer starts when a new, unexpired order is bound. It stops when an
 * expiring order leaves no new orders in the list, or when cancelTimer is called.
 */
package com.fenretor.shoolstore.adapter.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.db.StoreOrderRecordDBTool;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.TimeUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的门店里的订单适配器
 * 
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class MyStoreOrderAdapter extends BaseAdapter {

	// 订单列表数据源
	private List<OrderModel> orderModels;

	private LayoutInflater inflater;

	// 定时器，每秒重绘一次
	private Timer timer;

	private Context context;

	private StoreOrderRecordDBTool dbTool;

	public MyStoreOrderAdapter(Context context, List<OrderModel> orderModels) {
		// The list is kept as given without a null check, so getCount and hasNewOrder need a
		// non-null list.
		this.orderModels = orderModels;
		inflater = LayoutInflater.from(context);
		this.context = context;
		dbTool = new StoreOrderRecordDBTool(context);
	}

	/**
	 * 启动一个定时器，每秒一次更新UI
	 */
	private void createTimer() {
		// The guard keeps repeated getView calls from starting extra timers; the first tick fires
		// at once (delay 0), then every 1000 ms.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					// Runs on the timer's own thread, so it only posts a message and leaves the
					// list refresh to the handler.
					handler.sendEmptyMessage(0);
				}
			}, 0, 1000);
		}
	}

	// Until this is called, the timer keeps posting a refresh every second.
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			// Cleared because a cancelled Timer cannot be scheduled again; createTimer then builds
			// a fresh one.
			timer = null;
		}
	}

	// The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	// adapter must be built on the UI thread for notifyDataSetChanged to run there.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
			super.handleMessage(msg);
		};
	};

	public void refreshList(List<OrderModel> orderModels) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderModel orderModel = orderModels.get(position);
		ViewInfos viewInfos;
		if (convertView == null) {
			viewInfos = new ViewInfos();
			convertView = inflater
					.inflate(R.layout.list_mystore_order_item, null);
			viewInfos.mystore_order_buyer_tv = (TextView) convertView
					.findViewById(R.id.mystore_order_buyer_tv);
			viewInfos.mystore_order_phonenum_tv = (TextView) convertView
					.findViewById(R.id.mystore_order_phonenum_tv);
			viewInfos.mystore_order_address_tv = (TextView) convertView
					.findViewById(R.id.mystore_order_address_tv);
			viewInfos.mystore_order_sum_tv = (TextView) convertView
					.findViewById(R.id.mystore_order_sum_tv);
			viewInfos.mystore_order_time_tv = (TextView) convertView
					.findViewById(R.id.mystore_order_time_tv);
			viewInfos.mystore_order_timecount_tv = (TextView) convertView
					.findViewById(R.id.mystore_order_timecount_tv);
			viewInfos.mystore_order_state_tv = (TextView) convertView
					.findViewById(R.id.mystore_order_state_tv);
			viewInfos.mystore_order_state_view = convertView
					.findViewById(R.id.mystore_order_state_view);
			convertView.setTag(viewInfos);
		} else {
			viewInfos = (ViewInfos) convertView.getTag();
		}

		// TextUtils.isEmpty covers both null and "", so either shows the unregistered-user label.
		if (TextUtils.isEmpty(orderModel.getBuyUserName())) {
			viewInfos.mystore_order_buyer_tv.setText("未注册用户");
		} else {
			viewInfos.mystore_order_buyer_tv.setText(orderModel
					.getBuyUserName());
		}
		// Shows the phone number from index 7 on; for an 11-digit number such as 13812345678, that
		// is the last four digits, 5678.
		viewInfos.mystore_order_phonenum_tv.setText("手机尾号："
				+ orderModel.getBuyUserPhone().substring(7));// 买家电话
		viewInfos.mystore_order_address_tv.setText(orderModel
				.getBuyUserAddress());// 买家地址
		viewInfos.mystore_order_sum_tv
				.setText("￥" + orderModel.getOrderPrice());// 订单总价
		viewInfos.mystore_order_time_tv.setText(TimeUtil
				.getMessageTime(orderModel.getOrderTime()));// 订单时间
		// 新订单才会更新数据
		if (orderModel.getOrderState() == ConstantUtil.ORDER_NEW) {
			// 判断订单是否超时
			if (System.currentTimeMillis() - orderModel.getOrderTime() >= ConstantUtil.ORDER_OVERDUE_SEC) {
				// The state is switched in memory before the database write, so the hasNewOrder
				// check below no longer counts this order.
				orderModel.setOrderState(ConstantUtil.ORDER_OVERDUE);
				// 更新数据库中的订单状态
				dbTool.updateStoreOrderState(ConstantUtil.ORDER_OVERDUE,
						orderModel.getOrderId());
				viewInfos.mystore_order_state_tv.setVisibility(View.INVISIBLE);
				viewInfos.mystore_order_state_view
						.setBackgroundResource(R.drawable.round_view_gray_bg);
				viewInfos.mystore_order_timecount_tv.setText("订单已超时");
				viewInfos.mystore_order_timecount_tv.setTextColor(context
						.getResources().getColor(R.color.light_red));
				// 判断是否应该销毁定时器
				if (timer != null) {
					// The timer is stopped only when no order in the list is still new.
					if (!hasNewOrder()) {
						cancelTimer();
					}
				}
			} else {// 订单新鲜
				// The order is still within its limit: the state marker is shown in red, and the
				// timer is started so this countdown keeps moving.
				viewInfos.mystore_order_state_tv.setVisibility(View.VISIBLE);
				viewInfos.mystore_order_timecount_tv.setTextColor(context
						.getResources().getColor(R.color.light_red));
				viewInfos.mystore_order_state_view
						.setBackgroundResource(R.drawable.round_view_red_bg);
				// The order time is subtracted from System.currentTimeMillis, so ORDER_OVERDUE_SEC
				// acts as a span in milliseconds here; with 600000 and an order placed 125500 ms
				// ago, (600000 - 125500) / 1000 gives 474 seconds left.
				int timeReduce = (int) (ConstantUtil.ORDER_OVERDUE_SEC - (System
						.currentTimeMillis() - orderModel.getOrderTime())) / 1000;
				viewInfos.mystore_order_timecount_tv
						.setText(TimeUtil.getTimeReduceCountStr(timeReduce));// 订单超时倒计时
				// 启动定时器
				createTimer();
			}
		} else {
			// An order that is not new gets a gray marker; ORDER_DONE shows confirmed shipment in
			// green, and any other state is shown as overdue.
			viewInfos.mystore_order_state_tv.setVisibility(View.INVISIBLE);
			viewInfos.mystore_order_state_view
					.setBackgroundResource(R.drawable.round_view_gray_bg);
			if (orderModel.getOrderState() == ConstantUtil.ORDER_DONE) {
				viewInfos.mystore_order_timecount_tv.setText("已确认发货");
				viewInfos.mystore_order_timecount_tv.setTextColor(context
						.getResources().getColor(R.color.green));
			} else {
				viewInfos.mystore_order_timecount_tv.setText("订单已超时");
				viewInfos.mystore_order_timecount_tv.setTextColor(context
						.getResources().getColor(R.color.light_red));
			}
		}
		return convertView;
	}

	// Stops at the first new order; an empty list yields false.
	private boolean hasNewOrder() {
		boolean flag = false;
		for (OrderModel order : orderModels) {
			if (order.getOrderState() == ConstantUtil.ORDER_NEW) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	// Caches a row's child views so each once-a-second rebind avoids repeated findViewById calls.
	static final class ViewInfos {
		TextView mystore_order_buyer_tv, mystore_order_phonenum_tv,
				mystore_order_address_tv, mystore_order_sum_tv,
				mystore_order_time_tv, mystore_order_timecount_tv,
				mystore_order_state_tv;
		View mystore_order_state_view;
	}
}
