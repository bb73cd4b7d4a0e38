/*
 * Shows the details of one order. The OrderModel passed in the intent under "customerOrderModel"
 * fills the title bar with the store name, the formatted order time and the total price. Its goods
 * JSON is parsed with Gson into a GoodsModel list that feeds OrderDetailListAdapter. initNav must
 * run before initView because initNav is where orderModel is assigned.
 */
package com.fenretor.shoolstore.activity.customer;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.adapter.customer.OrderDetailListAdapter;
import com.fenretor.shoolstore.model.GoodsModel;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.utils.TimeUtil;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {
	private OrderModel orderModel;
	private OrderDetailListAdapter adapter;
	private ListView cus_order_detail_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//窗口开启自定义标题特征
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cus_order_detail);
		//初始化nav
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav); 
		initNav();
		initView();
	}

	private void initNav() {
		// Callers must supply this Serializable extra; without it orderModel is null and the title
		// setup below fails.
		orderModel=(OrderModel) getIntent().getSerializableExtra("customerOrderModel");
		setNavTitleView(0, orderModel.getStoreName(),TimeUtil.getMessageTime(orderModel.getOrderTime()));
		setNavLeftView(0, null, null);
		setNavRightView(0, "合计:￥"+orderModel.getOrderPrice(), null);
	}

	private void initView() {
		// Only fields marked @Expose in GoodsModel are read. The anonymous TypeToken carries the
		// List<GoodsModel> element type, which erasure would otherwise lose.
		Gson gson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		List<GoodsModel> goodsModels=gson.fromJson(orderModel.getOrderGoodsJson(), new TypeToken<List<GoodsModel>>(){}.getType());
		
		cus_order_detail_list=(ListView) findViewById(R.id.cus_order_detail_list);
		adapter=new OrderDetailListAdapter(this,goodsModels);
		cus_order_detail_list.setAdapter(adapter);
	}

}
