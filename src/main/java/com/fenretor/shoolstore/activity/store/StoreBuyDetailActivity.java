/*
 * Shows the goods of one stock-purchase order passed in the intent. The title bar shows the order
 * total, and the list shows goods decoded from the order's JSON. initNav must run before initView,
 * because initNav is what loads orderModel from the intent.
 */
package com.fenretor.shoolstore.activity.store;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.adapter.store.StoreBuyRecordDetailAdapter;
import com.fenretor.shoolstore.model.GoodsModel;
import com.fenretor.shoolstore.model.OrderModel;

import java.util.List;

/** 进货详情 */
public class StoreBuyDetailActivity extends BaseActivity {

	private ListView store_buy_detail_list;
	private StoreBuyRecordDetailAdapter adapter;

	private OrderModel orderModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_store_buy_record_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_nav);

		initNav();
		initView();
	}

	private void initNav() {
		// The order arrives as a Serializable extra under "StoreBuyOrder", the key
		// StoreBuyRecordActivity uses when it starts this screen.
		orderModel = (OrderModel) getIntent().getSerializableExtra(
				"StoreBuyOrder");
		setNavTitleView(0, "进货详情", null);
		setNavLeftView(0, null, null);
		setNavRightView(0, "合计:￥" + orderModel.getOrderPrice(), null);
	}

	private void initView() {
		// Only fields marked @Expose in GoodsModel are read from the JSON, and other fields keep
		// their defaults.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();
		// The anonymous TypeToken subclass keeps the generic List<GoodsModel> type, which a plain
		// class literal would lose to erasure.
		List<GoodsModel> goodsModels = gson.fromJson(
				orderModel.getOrderGoodsJson(),
				new TypeToken<List<GoodsModel>>() {
				}.getType());
		store_buy_detail_list = (ListView) findViewById(R.id.store_buy_detail_list);
		adapter = new StoreBuyRecordDetailAdapter(this, goodsModels);
		store_buy_detail_list.setAdapter(adapter);
	}
}
