/*
 * Purchase-history fragment that pages customer orders out of a local database, 15 at a time. The
 * first page is loaded in onCreate, and pulling up appends the next page. Tapping a finished order
 * opens an action sheet for details or deletion; other orders open their detail screen directly.
 * While its view exists, the fragment is registered as the global message listener and marks
 * orders as replied when seller or manager replies arrive.
 */
package com.fenretor.shoolstore.fragment.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.activity.customer.OrderDetailActivity;
import com.fenretor.shoolstore.adapter.customer.ShopRecordAdapter;
import com.fenretor.shoolstore.db.CusOrderRecordDBTool;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.myview.ActionSheet;
import com.fenretor.shoolstore.myview.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.T;

import java.util.List;

/**
 * 消费记录部分碎片
 */
public class FragShopRecord extends Fragment implements ActionSheet.ActionSheetListener, MyListener.OnMsgRecieveListener{
	private CusOrderRecordDBTool dbTool;
	/**
	 * Zero-based index of the last page loaded; it is reset to 0 whenever the list is rebuilt from
	 * the first page.
	 */
	private int currentPage = 0;
	/**
	 * Set by the item click and read later by the action-sheet callback, so both refer to the same
	 * row.
	 */
	private int selectIndex;
	private int pageSize=15;//每次查询的页大小
	private PullToRefreshListView shopRecordLV;
	private List<OrderModel> customerOrderModels;
	private ShopRecordAdapter adapter;
	private ActionSheet.Builder actionSheetBuilder;
	
	/**
	 * Discards any extra pages already loaded and reloads only page 0, then updates the empty view
	 * from the new size.
	 */
	public void refreshOrderRecord(){
		currentPage = 0;
		customerOrderModels=dbTool.getCustomerOrders(pageSize, currentPage);
		adapter.refreshList(customerOrderModels);
		((MainActivity)getActivity()).refreshEmptyView(list_empty_view,customerOrderModels.size());
	}
	
	private View list_empty_view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Takes the global listener slot while the view exists; onDestroyView clears it so
		// messages are not delivered to a fragment without a view.
		MyListener.onMsgRecieveListener=this;
		View view = inflater.inflate(R.layout.fragment_shop_record, null);
		initViews(view);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		MyListener.onMsgRecieveListener=null;
		super.onDestroyView();
	}

	private void initData() {
		dbTool=new CusOrderRecordDBTool(getActivity());
		// Loads page 0 before the views are built, so initViews can hand the list to the adapter
		// and size the empty view.
		customerOrderModels=dbTool.getCustomerOrders(pageSize,currentPage);
	}

	@SuppressWarnings("deprecation")
	private void initViews(View view) {
		actionSheetBuilder=ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
		// One builder is reused for every tap; its button titles are set just before each show.
		actionSheetBuilder.setCancelButtonTitle("取消").setCancelableOnTouchOutside(true).setListener(FragShopRecord.this);
		
		list_empty_view=view.findViewById(R.id.list_empty_view);
		((MainActivity)getActivity()).refreshEmptyView(list_empty_view,customerOrderModels.size());
		
		shopRecordLV=(PullToRefreshListView) view.findViewById(R.id.shop_record_list);
		adapter=new ShopRecordAdapter(getActivity(), customerOrderModels);
		shopRecordLV.setAdapter(adapter);
		shopRecordLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectIndex=position;
				// Only finished orders get the action sheet. Its button order (details, delete
				// one, delete all finished) matches the indices handled in onOtherButtonClick.
				if(customerOrderModels.get(selectIndex).getOrderState()==ConstantUtil.ORDER_DONE){
					String[] selectActionStrs=new String[]{"购买详情","删除此记录","删除所有已处理订单"};
					actionSheetBuilder.setOtherButtonTitles(selectActionStrs).show();
				}else{
					Intent intent=new Intent(getActivity(), OrderDetailActivity.class);
					intent.putExtra("customerOrderModel",customerOrderModels.get(selectIndex));
					startActivity(intent);
				}
			}
		});
		shopRecordLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The indicator is closed right away, since the database read below runs
				// synchronously.
				shopRecordLV.onRefreshComplete();
				currentPage++;
				List<OrderModel> models= dbTool.getCustomerOrders(pageSize, currentPage);
				if(models.size()==0){
					// Steps back when the next page is empty, so a later pull asks for the same
					// page again. For example, with 20 orders, page 1 returns 5, page 2 returns
					// none, and currentPage returns to 1.
					currentPage--;
					T.showShort(getActivity(), "没有咯~");
				}else{
				    customerOrderModels.addAll(models);
				    adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			Intent intent=new Intent(getActivity(),OrderDetailActivity.class);
			intent.putExtra("customerOrderModel", customerOrderModels.get(selectIndex));
			startActivity(intent);
			break;
		case 1:
			// Deletes from the database first, then removes the same row from the in-memory list
			// by selectIndex.
			dbTool.deleteCusOrder(customerOrderModels.get(selectIndex).getOrderId());
			customerOrderModels.remove(selectIndex);
			adapter.refreshList(customerOrderModels);
			((MainActivity)getActivity()).refreshEmptyView(list_empty_view,customerOrderModels.size());
			break;
		case 2:
			MainActivity mainActivity=(MainActivity) getActivity();
			mainActivity.showNoticDialog("确定删除所有已处理订单?", null, new DialogUtil.OnConfirmBtnCallBack() {
				@Override
				public void onConfirmBtnClick() {
					// Runs only after the user confirms. The reload starts from page 0, so any
					// extra pages loaded before are dropped.
					dbTool.deleteAllDoneCusOrders();
					currentPage = 0;
					customerOrderModels=dbTool.getCustomerOrders(pageSize,0);
					adapter.refreshList(customerOrderModels);
					((MainActivity)getActivity()).refreshEmptyView(list_empty_view,customerOrderModels.size());
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onOrderMsgRecieve(OrderModel orderModel) {
		// Only seller or manager reply messages change state; other message types are ignored.
		if(orderModel.getMsgType()==ConstantUtil.MSG_SELLER_BACK_TYPE||orderModel.getMsgType()==ConstantUtil.MSG_MANAGER_BACK_TYPE){
			for(OrderModel order:customerOrderModels){
				// Updates only the first loaded order with a matching id, both in memory and in
				// the database, then stops. Orders on pages not yet loaded are not touched here.
				if(order.getOrderId().equals(orderModel.getOrderId())){
					order.setOrderState(ConstantUtil.ORDER_REPLY);
					dbTool.updateCusOrderState(ConstantUtil.ORDER_REPLY, order.getOrderId());
					adapter.refreshList(customerOrderModels);
					//刷新提醒闹钟
					if(adapter.getTimer()!=null&&!adapter.hasNewOrder()){
						adapter.cancelTimer();
					}
					break;
				}
			}
		}
		
	}

}
