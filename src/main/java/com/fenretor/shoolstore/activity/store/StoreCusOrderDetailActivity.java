/*
 * Shows one customer order to the seller, lets the seller tick goods and confirm shipment, and
 * counts down until the order expires. The OrderModel arrives as a serializable intent extra, and
 * its goods list is stored as a Gson string that is deserialized into the list adapter. For new
 * orders a Timer posts message 0 every second to the main-thread handler. The handler either
 * redraws the countdown or, once the limit passes, marks the order overdue in the view and the
 * local database and stops the timer. Confirming a new order saves the done state, tells the store
 * main screen through a static listener, and publishes a reply to the buyer; the result of that
 * reply comes back as handler message 1 or 2.
 */
package com.fenretor.shoolstore.activity.store;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.adapter.store.StoreOrderDetailListAdapter;
import com.fenretor.shoolstore.db.StoreOrderRecordDBTool;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.GoodsModel;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.myview.DialogUtil;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.T;
import com.fenretor.shoolstore.utils.TimeUtil;

import io.selrerix.android.manager.SelreRixManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买家的订单详情
 *
 */
public class StoreCusOrderDetailActivity extends BaseActivity {

	private Timer timer;
	private TextView store_order_detail_timecount_tv;
	private TextView store_order_detail_notic_tv;
	private TextView store_order_detail_sum_tv;
	private Button store_order_detail_confirm_btn;
	private ListView cus_order_detail_list;
	private StoreOrderDetailListAdapter adapter;
	/** 判断货物是否被选中,长度由goodsList长度决定 */
	private boolean[] isSelecteds;

	private OrderModel orderModel;
	private StoreOrderRecordDBTool dbTool;

	/**
	 * Created on the thread that constructs the activity, so messages from the Timer thread and
	 * from the push callbacks run on the UI thread, where views may be touched. Message 0 is the
	 * once-a-second tick, and 1 and 2 report the push result.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Elapsed time in milliseconds since the order was placed. ORDER_OVERDUE_SEC is
				// compared with it and divided by 1000 below, so it is used as milliseconds too.
				long timeInterval = System.currentTimeMillis() - orderModel.getOrderTime();
				// Before the limit, the remaining milliseconds are cut to whole seconds by integer
				// division: with 90,500 ms left, TimeUtil receives 90.
				if (timeInterval >= ConstantUtil.ORDER_OVERDUE_SEC) {
					// 订单已超时
					store_order_detail_confirm_btn.setText("订单已超时");
					store_order_detail_timecount_tv.setVisibility(View.INVISIBLE);
					store_order_detail_notic_tv.setVisibility(View.INVISIBLE);
					orderModel.setOrderState(ConstantUtil.ORDER_OVERDUE);
					// 更新状态
					dbTool.updateStoreOrderState(ConstantUtil.ORDER_OVERDUE, orderModel.getOrderId());
					// Stops further ticks, so the overdue update and its database write happen
					// once for this timer.
					cancelTimer();
				} else {
					// 反过来计算倒计时值
					store_order_detail_timecount_tv.setText("请在 "
							+ TimeUtil.getTimeReduceCountStr((int) ((ConstantUtil.ORDER_OVERDUE_SEC - timeInterval) / 1000)) + " 内确认");
				}
				break;
			case 1:
				T.showLong(StoreCusOrderDetailActivity.this, "已回复买家即将发货");
				break;
			case 2:
				T.showLong(StoreCusOrderDetailActivity.this, "回复失败，是不是网络不好?");
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Nulls the field after cancelling, so repeated calls from the tick, the confirm click and
	 * onDestroy do nothing extra, and createTimer can later build a new Timer.
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * The null check keeps at most one Timer. The first tick fires at once (delay 0), so the
	 * countdown shows without a blank second, and later ticks come every 1000 ms. The task runs on
	 * the Timer's own thread and only posts to the handler.
	 */
	private void createTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 0, 1 * 1000);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView. initData must run before initNav
		// and initView, because both read orderModel.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_store_order_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
		initData();
		initNav();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Without this, the Timer thread would keep posting ticks that update this destroyed
		// screen and write its database row.
		cancelTimer();
		super.onDestroy();
	}

	private void initData() {
		// initNav and initView dereference orderModel directly, so the extra has to be present.
		orderModel = (OrderModel) getIntent().getSerializableExtra("storeOrderModel");
		dbTool = new StoreOrderRecordDBTool(this);
	}

	private void initNav() {
		// A blank buyer name is shown as an unregistered user; the buyer address is passed as the
		// third argument in both cases.
		if (TextUtils.isEmpty(orderModel.getBuyUserName())) {
			setNavTitleView(0, "未注册用户", orderModel.getBuyUserAddress());
		} else {
			setNavTitleView(0, orderModel.getBuyUserName(), orderModel.getBuyUserAddress());
		}
		setNavLeftView(0, null, null);
		setNavRightView(R.drawable.telephone_icon, "电话", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callPhoneNum(orderModel.getBuyUserPhone());
			}
		});
	}

	private void initView() {

		// 由于商品信息是用gson存储在字段里的，因此先取出字段，再反序列化
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		List<GoodsModel> goodsModels = gson.fromJson(orderModel.getOrderGoodsJson(),
				new TypeToken<List<GoodsModel>>() {
				}.getType());

		cus_order_detail_list = (ListView) findViewById(R.id.store_order_detail_list);
		// 初始化adapter
		isSelecteds = new boolean[goodsModels.size()];
		adapter = new StoreOrderDetailListAdapter(this, goodsModels, isSelecteds);
		cus_order_detail_list.setAdapter(adapter);
		cus_order_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the flag and swaps the circle drawable directly on the clicked row view,
				// without asking the adapter to redraw.
				View flagView = view.findViewById(R.id.store_order_goods_select_flag);
				// 判断第position是否被选中了
				if (isSelecteds[position]) {
					isSelecteds[position] = false;
					flagView.setBackgroundResource(R.drawable.unselect_circle_img);
				} else {
					isSelecteds[position] = true;
					flagView.setBackgroundResource(R.drawable.select_circle_img);
				}
			}
		});

		store_order_detail_timecount_tv = (TextView) findViewById(R.id.store_order_detail_timecount_tv);
		store_order_detail_notic_tv = (TextView) findViewById(R.id.store_order_detail_notic_tv);
		store_order_detail_sum_tv = (TextView) findViewById(R.id.store_order_detail_sum_tv);
		store_order_detail_confirm_btn = (Button) findViewById(R.id.store_order_detail_confirm_btn);
		store_order_detail_sum_tv.setText("￥" + orderModel.getOrderPrice());
		// 订单状态分成三个状态：新订单、已完成、超时
		if (orderModel.getOrderState() == ConstantUtil.ORDER_OVERDUE) {
			// 超时订单
			store_order_detail_confirm_btn.setText("订单已超时");
			store_order_detail_timecount_tv.setVisibility(View.INVISIBLE);
			store_order_detail_notic_tv.setVisibility(View.INVISIBLE);
		} else if (orderModel.getOrderState() == ConstantUtil.ORDER_DONE) {
			// 已完成订单
			store_order_detail_confirm_btn.setText("已确认发货");
			// Done orders disable the button, so no click reaches the confirm listener. Overdue
			// orders keep it enabled for the phone-call prompt.
			store_order_detail_confirm_btn.setEnabled(false);
			store_order_detail_timecount_tv.setVisibility(View.INVISIBLE);
			store_order_detail_notic_tv.setVisibility(View.INVISIBLE);
		} else {
			// 新订单
			createTimer();
		}
		
		store_order_detail_confirm_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The state is read again on each click, so after the timer marks the order
				// overdue, the same button opens the call prompt instead.
				if (orderModel.getOrderState() == ConstantUtil.ORDER_NEW) {
					// 当新订单时候，点击按钮代表确认发货
					orderModel.setOrderState(ConstantUtil.ORDER_DONE);
					// 更新状态
					dbTool.updateStoreOrderState(ConstantUtil.ORDER_DONE,orderModel.getOrderId());
					// 通知更新StoreMainActivity界面
					if (MyListener.onRefreshStoreMainViewListener != null) {
						// Static slot that is null when no store main screen has registered, hence
						// the check.
						MyListener.onRefreshStoreMainViewListener.onRefreshOrder(orderModel);
					}

					store_order_detail_confirm_btn.setText("已确认发货");
					store_order_detail_confirm_btn.setEnabled(false);
					store_order_detail_timecount_tv.setVisibility(View.INVISIBLE);
					store_order_detail_notic_tv.setVisibility(View.INVISIBLE);
					// Stops the countdown, so a later tick cannot replace the done state with
					// overdue.
					cancelTimer();
					// 推送给客户端，告诉客户，已经下单了，正在准备发货
					pushBackToCustomer();
				} else if(orderModel.getOrderState() == ConstantUtil.ORDER_OVERDUE){
					// 当订单超时时候，询问是不是还要货物
					showNoticDialog("回复买家继续发货", "对方可能因等待时间太长而不再需要，建议先电话询问", new DialogUtil.OnConfirmBtnCallBack() {
						@Override
						public void onConfirmBtnClick() {
							// Confirming only dials the buyer; no state change or push happens on
							// this path.
							callPhoneNum(orderModel.getBuyUserPhone());
						}
					});
				}
			}
		});
	}
	
	/**
	 * 回复买家，通知发货
	 */
	private void pushBackToCustomer() {
		// Only the order id and message type are set. Gson skips null fields by default, so the
		// pushed JSON carries just these two, if they are marked @Expose.
		OrderModel orderModelPush = new OrderModel();
		orderModelPush.setOrderId(orderModel.getOrderId());
		orderModelPush.setMsgType(ConstantUtil.MSG_SELLER_BACK_TYPE);
		//opts是对ios和android的反馈设置
		JSONObject opts = new JSONObject();
		// opts nests apn_json.aps with sound, badge and alert, the layout of an Apple push
		// payload, which gives iOS receivers a notification text.
		JSONObject apn_json = new JSONObject();
		JSONObject aps = new JSONObject();
		try {
			aps.put("sound", "default");
			aps.put("badge", 1);
			aps.put("alert", "亲，已经发货，马上飞来~");
			apn_json.put("aps", aps);
			opts.put("apn_json", apn_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The message is published to the buyer's phone number used as the alias.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		// 把订单信息转成字段消息推给对方
		SelreRixManager.publish2ToAlias(getApplicationContext(), orderModel.getBuyUserPhone(), gson.toJson(orderModelPush), opts,
				new IMqttActionListener() {
			@Override
			public void onSuccess(IMqttToken arg0) {
				// The callbacks only post a message, and the handler then shows the toast on the
				// UI thread.
				handler.sendEmptyMessage(1);
			}
			@Override
			public void onFailure(IMqttToken arg0, Throwable arg1) {
				handler.sendEmptyMessage(2);
			}
		});
	}
}
