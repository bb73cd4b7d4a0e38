/*
 * Shows the store's received orders, stored in a local database, as a paged pull-up list. New
 * orders arrive through a static listener slot that this fragment fills while its view exists;
 * each is prepended and saved locally. Tapping a new order opens its detail screen, and tapping
 * any other order opens an action sheet. From there the user can open details, delete that record,
 * or delete every processed order. selectIndex carries the tapped row from the click to the action
 * sheet and its confirm dialog.
 */
package com.fenretor.shoolstore.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.store.MainStoreActivity;
import com.fenretor.shoolstore.activity.store.StoreCusOrderDetailActivity;
import com.fenretor.shoolstore.adapter.store.MyStoreOrderAdapter;
import com.fenretor.shoolstore.db.StoreOrderRecordDBTool;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.myview.ActionSheet;
import com.fenretor.shoolstore.myview.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.T;

import java.util.List;

public class FragMyStoreRecOrder extends Fragment implements MyListener.OnMsgRecieveListener,ActionSheet.ActionSheetListener{

	private PullToRefreshListView myOrderModelLV;
	private StoreOrderRecordDBTool dbTool;
	private MyStoreOrderAdapter adapter;
	/**
	 * Holds every page loaded so far; the adapter is given this list and the callbacks change it
	 * in place, except the delete-all path, which swaps in a new list.
	 */
	private List<OrderModel> orderModels;
	/**
	 * Row tapped last; read later by the action-sheet and dialog callbacks.
	 */
	private int selectIndex;
	private ActionSheet.Builder actionSheetBuilder;
	
	/**
	 * Zero-based page index and rows per page passed to the database query.
	 */
	private int currentPage=0,pageSize=10;
	
	private View list_empty_view;
	
	/**
	 * Updates the state of the first loaded order whose id matches and redraws; an order not yet
	 * paged in is left alone.
	 */
	public void refreshUpdateOrder(OrderModel orderModel) {
		for (OrderModel orderModel2 : orderModels) {
			if (orderModel2.getOrderId().equals(orderModel.getOrderId())) {
				orderModel2.setOrderState(orderModel.getOrderState());
				adapter.refreshList(orderModels);
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initData();
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroyView() {
		// Empties the static slot so incoming messages are not delivered to a fragment whose views
		// are gone, and stops the adapter's timer.
		MyListener.onMsgRecieveListener = null;
		adapter.cancelTimer();
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mystore_order, null);
		// Registered before initViews so messages can be handled from the moment the view exists.
		MyListener.onMsgRecieveListener = this;
		initViews(view);
		return view;
	}
	
	private void initData() {
		dbTool = new StoreOrderRecordDBTool(getActivity());
		// Loads only the first page (page 0, 10 rows) at creation.
		orderModels = dbTool.getStoreOrders(pageSize,currentPage);
	}
	private void initViews(View view) {
		actionSheetBuilder = ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
		actionSheetBuilder.setCancelButtonTitle("取消")
		.setCancelableOnTouchOutside(true)
		.setListener(this);
		
		list_empty_view = view.findViewById(R.id.list_empty_view);
		((MainStoreActivity)getActivity()).refreshEmptyView(list_empty_view, orderModels.size());
		myOrderModelLV = (PullToRefreshListView) view.findViewById(R.id.mystore_order_list);
		adapter = new MyStoreOrderAdapter(getActivity(), orderModels);
		myOrderModelLV.setAdapter(adapter);
		
		myOrderModelLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored in the field because the action-sheet callback needs the row later.
				selectIndex = position;
				int orderState = orderModels.get(selectIndex).getOrderState();
				// Only new orders skip the sheet and go straight to the detail screen.
				if (orderState == ConstantUtil.ORDER_NEW) {
					Intent intent = new Intent(getActivity(), StoreCusOrderDetailActivity.class);
					intent.putExtra("storeOrderModel", orderModels.get(selectIndex));
					startActivity(intent);
				}else {
					// The order of these titles sets the index values handled in
					// onOtherButtonClick.
					String []selectActionStrs = {"订单详情","删除此条记录","删除所有已处理订单"};
					actionSheetBuilder.setOtherButtonTitles(selectActionStrs).
					show();
				}
			}
		});
		
        //设置加载更多方式
		myOrderModelLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Ends the pull gesture first; the page is then read synchronously from the
				// database.
				myOrderModelLV.onRefreshComplete();
				
				currentPage++;
				List<OrderModel> addOrders = dbTool.getStoreOrders(pageSize, currentPage);
				// An empty page undoes the increment, so the next pull asks for the same page
				// again; after pages 0 and 1, an empty page 2 leaves currentPage at 1.
				if (addOrders.size() == 0) {
					currentPage--;
					T.showShort(getActivity(), "没有咯~");
				}else {
					orderModels.addAll(addOrders);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onOrderMsgRecieve(OrderModel orderModel) {
		// Only messages of the customer-sent type are added; other types are ignored here.
		if (orderModel.getMsgType() == ConstantUtil.MSG_CUSTOMER_SEND_TYPE) {
			// Placed at the top so the newest order shows first; it is also saved so later pages
			// and restarts include it.
			orderModels.add(0, orderModel);
			dbTool.saveStoreOrder(orderModel);
			adapter.refreshList(orderModels);
			
			//刷新空状态
			list_empty_view.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Indices match the titles set in the item click: details, delete this record, delete all
		// processed.
		switch (index) {
		case 0:{
			Intent intent = new Intent(getActivity(), StoreCusOrderDetailActivity.class);
			intent.putExtra("storeOrderModel", orderModels.get(selectIndex));
			startActivity(intent);
		}
			break;
		case 1:{
			MainStoreActivity mainStoreActivity = (MainStoreActivity)getActivity();
			mainStoreActivity.showNoticDialog("确定删除此条记录", null, new DialogUtil.OnConfirmBtnCallBack() {
				
				@Override
				public void onConfirmBtnClick() {
					// Deletes from the database by order id before removing the row, using the
					// index saved at tap time.
					dbTool.deleteStoreOrder(orderModels.get(selectIndex).getOrderId());
					orderModels.remove(selectIndex);
					adapter.refreshList(orderModels);
					
					//刷新空状态
					((MainStoreActivity)getActivity()).refreshEmptyView(list_empty_view, orderModels.size());
				}
			});
		}
			break;
		case 2:{
			MainStoreActivity mainStoreActivity = (MainStoreActivity)getActivity();
			mainStoreActivity.showNoticDialog("确定删除所有已处理订单", null, new DialogUtil.OnConfirmBtnCallBack() {
				
				@Override
				public void onConfirmBtnClick() {
					// After the bulk delete, the paged list is reloaded from page 0, replacing the
					// old list object.
					dbTool.deleteNotNewStoreOrders();
					// the list restarts at the first page
					currentPage = 0;
					orderModels = dbTool.getStoreOrders(pageSize,0);
					adapter.refreshList(orderModels);
					
					//刷新空状态
					((MainStoreActivity)getActivity()).refreshEmptyView(list_empty_view, orderModels.size());
				}
			});
		}
			break;
		default:
			break;
		}
	}
	
}
