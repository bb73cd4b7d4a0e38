/*
 * Lists stock-purchase records from a local database, loaded 20 at a time with pull-up paging. The
 * clear button empties both the list and the database, and tapping a row opens
 * StoreBuyDetailActivity for that order. initData must run first, since initNav and initView both
 * read orderModels.
 */
package com.fenretor.shoolstore.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.adapter.store.StoreBuyRecordAdapter;
import com.fenretor.shoolstore.db.StoreBuyRecordDBTool;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.myview.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenretor.shoolstore.utils.T;

import java.util.List;

/** 进货记录 */
public class StoreBuyRecordActivity extends BaseActivity {

	private PullToRefreshListView recordLV;
	private View list_empty_view;
	private StoreBuyRecordAdapter adapter;

	private StoreBuyRecordDBTool dbTool;
	private List<OrderModel> orderModels;

	/**
	 * currentPage is the page index passed to the DB tool; it starts at 0 and moves forward only
	 * when a page comes back with rows.
	 */
	private int pageSize = 20;
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_store_buy_record);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_nav);

		initData();
		initNav();
		initView();
	}

	private void initData() {
		dbTool = new StoreBuyRecordDBTool(this);
		orderModels = dbTool.getStoreBuyRecords(pageSize, currentPage);
	}

	private void initNav() {
		setNavTitleView(0, "进货记录", null);
		setNavRightView(0, "清除记录", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNoticDialog("确定清除记录？", null, new DialogUtil.OnConfirmBtnCallBack() {

					@Override
					public void onConfirmBtnClick() {
						// The list is emptied in memory and on screen before the table is wiped.
						// Then the empty view is shown and the button is disabled, since nothing
						// is left to clear.
						orderModels.clear();
						adapter.refreshList(orderModels);
						dbTool.deleteAllStoreBuyRecord();
						refreshEmptyView(list_empty_view, orderModels.size());
						setNavRightBtnClickable(false);
					}
				});
			}
		});
		// The clear button starts enabled only when the first page returned at least one record.
		if (orderModels.size() > 0) {
			setNavRightBtnClickable(true);
		} else {
			setNavRightBtnClickable(false);
		}
		setNavLeftView(0, null, null);
	}

	private void initView() {
		list_empty_view = findViewById(R.id.list_empty_view);
		refreshEmptyView(list_empty_view, orderModels.size());
		recordLV = (PullToRefreshListView) findViewById(R.id.store_order_record_list);
		adapter = new StoreBuyRecordAdapter(this, orderModels);
		recordLV.setAdapter(adapter);
		recordLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StoreBuyRecordActivity.this,
						StoreBuyDetailActivity.class);
				// The whole OrderModel is passed as a Serializable extra under the key
				// StoreBuyDetailActivity reads.
				intent.putExtra("StoreBuyOrder",
						orderModels.get(position));
				startActivity(intent);
			}
		});
		recordLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The indicator is closed at once because the database read below returns its list
				// directly.
				recordLV.onRefreshComplete();
				currentPage++;
				List<OrderModel> addOrders = dbTool.getStoreBuyRecords(
						pageSize, currentPage);
				// An empty page undoes the increment, so the next pull asks for the same page
				// again. From page 1, a pull tries page 2, finds nothing and returns to 1.
				if (addOrders.size() == 0) {
					currentPage--;
					T.showShort(StoreBuyRecordActivity.this, "没有咯~");
				} else {
					// New rows are appended after the existing ones, so earlier pages stay in
					// order.
					orderModels.addAll(addOrders);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
