/*
 * Backs the customer's order history, showing each order's store, total, time and state, with a
 * state button that opens a rating dialog. Orders still waiting for a reply are checked against an
 * overdue limit each time they are drawn. While any such order exists, a one-minute Timer posts to
 * a Handler that redraws the list, so the check repeats. A submitted rating is saved as a
 * CusCommentModel. On success, the order is marked done in memory and in the local database, and
 * the store's speed and quality scores are adjusted on the server. Callers can stop the timer
 * through cancelTimer.
 */
package com.fenretor.shoolstore.adapter.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.db.CusOrderRecordDBTool;
import com.fenretor.shoolstore.model.CusCommentModel;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.myview.DialogUtil;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.SpUtil;
import com.fenretor.shoolstore.utils.T;
import com.fenretor.shoolstore.utils.TimeUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopRecordAdapter extends BaseAdapter {

	private Context context;
	private List<OrderModel> shopRecords;
	private LayoutInflater inflater;
	private DialogUtil dialogUtil;
	/**
	 * Created lazily by createTimer and cleared by cancelTimer. While it is not null, a refresh is
	 * scheduled.
	 */
	private Timer timer;
	private CusOrderRecordDBTool dbTool;

	public ShopRecordAdapter(Context context, List<OrderModel> shopRecords) {
		this.context = context;
		this.shopRecords = shopRecords;
		inflater = LayoutInflater.from(context);
		// The context must be an Activity, since it is cast here for DialogUtil.
		dialogUtil = new DialogUtil((Activity) context);
		dbTool = new CusOrderRecordDBTool(context);
	}

	public void refreshList(List<OrderModel> shopRecords) {
		this.shopRecords = shopRecords;
		notifyDataSetChanged();
	}
	
	public Timer getTimer() {
		return timer;
	}

	public void cancelTimer() {
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// 定时任务
	Handler handler = new Handler() {
		// The no-argument Handler is tied to the thread that built the adapter, so
		// notifyDataSetChanged runs there rather than on the Timer's background thread.
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
			super.handleMessage(msg);
		}
	};

	/**
	 * Does nothing if a timer already runs, so repeated getView calls create at most one. The
	 * first tick fires at once, then every 60000 ms (one minute).
	 */
	private void createTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 0, 60000);
		}
	}

	/**
	 * Scans every order and stops at the first in the new state. An empty list gives false.
	 */
	public boolean hasNewOrder() {
		for (OrderModel order : shopRecords) {
			if (order.getOrderState() == ConstantUtil.ORDER_NEW) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return shopRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return shopRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 加载全部布局
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewInfos viewInfos = null;

		if (convertView == null) {
			viewInfos = new ViewInfos();
			convertView = inflater.inflate(R.layout.list_shop_record_item, null);
			viewInfos.record_storename_tv = (TextView) convertView.findViewById(R.id.record_storename_tv);
			viewInfos.record_sum_tv = (TextView) convertView.findViewById(R.id.record_sum_tv);
			viewInfos.record_state_tv = (TextView) convertView.findViewById(R.id.record_state_tv);
			viewInfos.record_time_tv = (TextView) convertView.findViewById(R.id.record_time_tv);
			viewInfos.record_state_notice_tv = (TextView) convertView.findViewById(R.id.record_state_notice_tv);
			viewInfos.record_order_state_view = convertView.findViewById(R.id.record_order_state_view);
			convertView.setTag(viewInfos);
		} else {
			viewInfos = (ViewInfos) convertView.getTag();
		}
		// The model is final so the click handler and save callbacks below update this exact
		// order.
		final OrderModel orderModel = shopRecords.get(position);
		viewInfos.record_storename_tv.setText(orderModel.getStoreName());
		viewInfos.record_sum_tv.setText("￥" + orderModel.getOrderPrice());
		viewInfos.record_time_tv.setText(TimeUtil.getMessageTime(orderModel.getOrderTime()));
		if (orderModel.getOrderState() == ConstantUtil.ORDER_NEW) {
			viewInfos.record_state_tv.setEnabled(false);
			viewInfos.record_state_tv.setText("等待回复");
			viewInfos.record_state_notice_tv.setVisibility(View.INVISIBLE);
			viewInfos.record_order_state_view.setBackgroundResource(R.drawable.round_view_red_bg);

			long current = System.currentTimeMillis();
			// The elapsed time is now minus order time, in milliseconds, compared to
			// ORDER_OVERDUE_SEC. Once it passes, the order is set overdue both in memory and in
			// the local database. Later redraws then take the overdue branch and never re-check
			// it.
			if (current - orderModel.getOrderTime() >= ConstantUtil.ORDER_OVERDUE_SEC) {// 如果超时
				orderModel.setOrderState(ConstantUtil.ORDER_OVERDUE);
				dbTool.updateCusOrderState(ConstantUtil.ORDER_OVERDUE, orderModel.getOrderId());
				viewInfos.record_state_tv.setEnabled(true);
				viewInfos.record_state_tv.setText("是否送达");
				viewInfos.record_state_notice_tv.setVisibility(View.VISIBLE);
				viewInfos.record_state_notice_tv.setText("订单超时");
				viewInfos.record_order_state_view.setBackgroundResource(R.drawable.round_view_red_bg);
				// hasNewOrder already sees this order as overdue, because its state was changed
				// just above, so the timer stops once the last pending order expires.
				if (timer != null && !hasNewOrder()) {
					cancelTimer();
				}
			} else {
				// A pending order that is not yet overdue keeps the minute timer running so it is
				// re-checked later.
				createTimer();
			}
		} else if (orderModel.getOrderState() == ConstantUtil.ORDER_OVERDUE) {
			viewInfos.record_state_tv.setEnabled(true);
			viewInfos.record_state_tv.setText("是否送达");
			viewInfos.record_state_notice_tv.setVisibility(View.VISIBLE);
			viewInfos.record_state_notice_tv.setText("订单超时");
			viewInfos.record_order_state_view.setBackgroundResource(R.drawable.round_view_red_bg);
		} else if (orderModel.getOrderState() == ConstantUtil.ORDER_REPLY) {
			viewInfos.record_state_tv.setEnabled(true);
			viewInfos.record_state_tv.setText("确认收货");
			viewInfos.record_state_notice_tv.setVisibility(View.VISIBLE);
			viewInfos.record_state_notice_tv.setText("正在发货，马上飞来~");
			viewInfos.record_order_state_view.setBackgroundResource(R.drawable.round_view_red_bg);
		} else if (orderModel.getOrderState() == ConstantUtil.ORDER_DONE) {
			viewInfos.record_state_tv.setEnabled(false);
			viewInfos.record_state_tv.setText("交易完成");
			viewInfos.record_state_notice_tv.setVisibility(View.INVISIBLE);
			viewInfos.record_order_state_view.setBackgroundResource(R.drawable.round_view_gray_bg);
		}

		// The listener is set in every state, but the new and done states disable the view, and a
		// disabled view does not deliver clicks. Only overdue and replied orders open the dialog.
		viewInfos.record_state_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog cusDialog = dialogUtil.getCustomDialog(context, orderModel.getStoreLogo(),
						orderModel.getStoreName(), new DialogUtil.ValueCallBack() {

							@Override
							public void onGetRatingValue(float speedRate, float qualityRate, String comment,
									final boolean isReceived) {
								SpUtil sp = MyApplication.getInstance().getSpUtil();
								final CusCommentModel commentModel = new CusCommentModel();
								// With no store id, the school id from preferences is stored
								// instead. The server store update below is then skipped.
								if (!TextUtils.isEmpty(orderModel.getStoreId())) {
									commentModel.setStoreId(orderModel.getStoreId());
								} else {
									commentModel.setStoreId(sp.getSchoolId());
								}
								commentModel.setStoreUserId(orderModel.getStoreUserId());
								// Ratings are scaled by 10 and truncated, so 3.5 stars becomes 35
								// and 4 stars becomes 40, which is the neutral point in
								// calculateSpeed and calculateQuality.
								commentModel.setSpeedStars((int) (speedRate * 10));
								commentModel.setQualityStars((int) (qualityRate * 10));
								if (!TextUtils.isEmpty(comment)) {
									commentModel.setStoreComment(comment);
								}
								// Buyer id and name are filled only when a user is logged in.
								// Otherwise they are left unset.
								BmobUser user = BmobUser.getCurrentUser(context);
								if (user != null) {
									commentModel.setBuyerUserId(user.getObjectId());
									commentModel.setBuyerName(user.getUsername());
								}
								if (isReceived) {
									commentModel.setSendState("已送达");
								} else {
									commentModel.setSendState("未送达");
								}
								commentModel.setBuyerPhone(sp.getPhoneNum());
								commentModel.save(context, new SaveListener() {

									@Override
									public void onSuccess() {
										// The state changes only after the server save succeeds,
										// so a failed save leaves the button enabled for another
										// try.
										orderModel.setOrderState(ConstantUtil.ORDER_DONE);
										notifyDataSetChanged();
										dbTool.updateCusOrderState(ConstantUtil.ORDER_DONE, orderModel.getOrderId());

										if (!TextUtils.isEmpty(orderModel.getStoreId())) {// updateWebStoreData
											updateStoreWebData(orderModel, commentModel.getSpeedStars(),
													commentModel.getQualityStars(), isReceived);
										}
									}

									@Override
									public void onFailure(int code, String msg) {
										T.showLong(context, "提交失败，检查下网络吧");
									}
								});
							}
						});
				cusDialog.show();
			}
		});
		return convertView;
	}

	/**
	 * Sends a partial update to the store object named by the order's store id, holding only the
	 * recalculated scores and, for undelivered orders, an increment of refuseCount. Both callbacks
	 * are empty, so the result is not reported to the user.
	 */
	private void updateStoreWebData(OrderModel orderModel, int speedStar, int qualityStar, boolean isReceived) {
		StoreModel storeModel = new StoreModel();
		int speed = calculateSpeed(orderModel.getOwnerSpeed(), speedStar);
		int quality = calculateQuality(orderModel.getOwnerQuality(), qualityStar);
		storeModel.setOwnerSpeed(speed);
		storeModel.setOwnerQuality(quality);
		if (!isReceived) {
			storeModel.increment("refuseCount");
		}
		storeModel.update(context, orderModel.getStoreId(), new UpdateListener() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailure(int arg0, String arg1) {

			}
		});
	}

	/**
	 * Scores from 40 up lower the stored value, and scores below 40 raise it, by the distance
	 * divided by 5 with integer division. For example, old 50 with 50 gives 48, old 50 with 20
	 * gives 54, and 43 gives no change. An old value under 30 becomes 30 whatever the rating.
	 */
	private int calculateSpeed(int oldSpeed, int countedSpeed) {
		int newSpeed = 0;
		if (oldSpeed < 30) {
			newSpeed = 30;
		} else {
			if (countedSpeed == 40) {
				newSpeed = oldSpeed;
			} else if (countedSpeed > 40) {
				int score = (countedSpeed - 40) / 5;
				newSpeed = oldSpeed - score;
			} else {
				int score = (40 - countedSpeed) / 5;
				newSpeed = oldSpeed + score;
			}
		}
		return newSpeed;
	}

	/**
	 * This works in the opposite direction to speed: ratings above 40 raise the value. For
	 * example, old 80 with 50 gives 82, and old 80 with 25 gives 77. An old value above 99 becomes
	 * 99 whatever the rating.
	 */
	private int calculateQuality(int oldQuality, int countedQuality) {
		int newQuality = 0;
		if (oldQuality > 99) {
			newQuality = 99;

		} else {
			if (countedQuality == 40) {
				newQuality = oldQuality;
			} else if (countedQuality > 40) {
				int score = (countedQuality - 40) / 5;
				newQuality = oldQuality + score;
			} else {
				int score = (40 - countedQuality) / 5;
				newQuality = oldQuality - score;
			}
		}
		return newQuality;
	}

	static final class ViewInfos {
		TextView record_storename_tv;
		TextView record_sum_tv;
		TextView record_time_tv;
		TextView record_state_notice_tv;
		TextView record_state_tv;
		View record_order_state_view;
	}
}
