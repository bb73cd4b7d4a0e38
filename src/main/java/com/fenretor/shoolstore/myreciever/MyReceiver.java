/*
 * Handles broadcasts from the push manager, turns each order message into a notification, and
 * forwards the order to any registered UI listener. A JSON payload is parsed into an OrderModel,
 * stamped with the local receipt time, and passed to MyListener.onMsgRecieveListener if one is
 * set. It then raises a notification whose title and tap target depend on whether the logged-in
 * user is a store or a customer. The Gson and SpUtil instances are created on first use and reused
 * on later broadcasts to the same receiver instance.
 */
package com.fenretor.shoolstore.myreciever;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.activity.store.MainStoreActivity;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.SpUtil;

import io.selrerix.android.manager.SelreRixManager;

public class MyReceiver extends BroadcastReceiver {
	private Gson gson;
	private SpUtil spUtil;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (SelreRixManager.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
			String message = intent.getStringExtra(SelreRixManager.MQTT_MSG);
			// Payloads of two characters or fewer are dropped with no callback and no
			// notification.
			if (message.length()>2) {
				//肯定是订单事务
				if (gson==null) {
					gson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				}
				if (spUtil==null) {
					spUtil=MyApplication.getInstance().getSpUtil();
				}
				OrderModel orderModel=gson.fromJson(message, OrderModel.class);
				// Overwrites any order time in the payload with the time of receipt on this
				// device.
				orderModel.setOrderTime(System.currentTimeMillis());
				if (MyListener.onMsgRecieveListener!=null) {
					//相关UI回调处理
					MyListener.onMsgRecieveListener.onOrderMsgRecieve(orderModel);
				}
				//通知处理
				showNotify(context, orderModel);
			}
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
		}
	}

	/**
	 * Store clients get one of two titles chosen by msgType and open the store main screen; all
	 * other login types get a fixed title and open the customer main screen.
	 */
	private void showNotify(Context context,OrderModel orderModel){
		String contentTitle;
		PendingIntent pendingIntent;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Vibration pattern: start at once (0 ms delay), then vibrate for 2000 ms.
		long[] pattern = {0, 2000};
		if (spUtil.getLoginType().equals(ConstantUtil.STORE_CLIENT)) {
			if (orderModel.getMsgType()==ConstantUtil.MSG_CUSTOMER_SEND_TYPE) {
				contentTitle = "亲，有新的订单来咯~";
			}else {
				contentTitle = "您订的货到啦！快去 "+orderModel.getBuyUserAddress()+" 取货吧";
			}
			Intent intent = new Intent(context, MainStoreActivity.class);
			// Request code 0 with no flags, so both branches share the same PendingIntent slot and
			// differ only in the target activity.
			pendingIntent = PendingIntent.getActivity(
					context, 0, intent, 0);
		}else{
			contentTitle = "正在发货，马上飞来~";
			Intent intent = new Intent(context, MainActivity.class);
			pendingIntent = PendingIntent.getActivity(
					context, 0, intent, 0);
		}

		Bitmap headBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
		Notification.Builder mNotificationBuilder = new Notification.Builder(context)
				.setTicker(contentTitle)
				.setContentTitle(contentTitle)
				.setContentText("订单消息")
				.setSmallIcon(R.drawable.app_logo)
				.setLargeIcon(headBm)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent)
				.setVibrate(pattern);

		Notification notification = mNotificationBuilder.build();
		// Removed from the tray once tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// A single fixed id is used, so each new order notification replaces the previous one
		// instead of stacking.
		manager.notify(MyApplication.NOTIFY_ID, notification);
	}
}
