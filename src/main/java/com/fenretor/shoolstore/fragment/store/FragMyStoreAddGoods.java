/*
 * Lets a store owner pick goods from the school's catalogue and attach them to their own store. A
 * pull-to-refresh loads every goods record for the saved school id. The results feed a
 * sticky-header goods list and a category list of distinct category names built from them. Tapping
 * goods toggles them in a pending selection that enables or disables the confirm button.
 * Confirming writes the selection to the user's store as a relation and then clears it.
 */
package com.fenretor.shoolstore.fragment.store;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.store.MainStoreActivity;
import com.fenretor.shoolstore.adapter.CategoryAdapter;
import com.fenretor.shoolstore.adapter.store.AddGoodsToStoreAdapter;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.GoodsModel;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.model.UserModel;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.fenretor.shoolstore.myview.extrarefreshview.header.StoreHousePath;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("InflateParams")
public class FragMyStoreAddGoods extends Fragment {

	/**
	 * Category names in order of first appearance, one entry each; the same list object is shared
	 * with categoryAdapter and refilled in place.
	 */
	private ListView categoryLV;
	private List<String> categorys;
	private CategoryAdapter categoryAdapter;
	private StickyListHeadersListView goodsLV;
	/**
	 * goodsArray holds every loaded goods item; addGoodsArray holds only the ones currently marked
	 * selected and is what the confirm button sends.
	 */
	private List<GoodsModel> goodsArray,addGoodsArray;
	private AddGoodsToStoreAdapter addGoodsToStoreAdapter;
	private PtrClassicFrameLayout mPtrFrame;
	private RelativeLayout mystore_addgoods_confirm_btn;
	private View list_empty_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Lists are created here, before any view exists, so initViews can hand the same list
		// objects to the adapters.
		initData();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params from the container are not applied to the
		// root.
		View view = inflater.inflate(R.layout.fragment_mystore_addgoods, null);
		initViews(view);
		return view;
	}

	private void initData() {
		categorys = new ArrayList<>();
		goodsArray = new ArrayList<>();
		addGoodsArray = new ArrayList<>();
	}

	private void initViews(View view) {
		categoryLV = (ListView) view.findViewById(R.id.mystore_addgoods_category_lv);
		categoryAdapter = new CategoryAdapter(getActivity(), categorys);
		categoryLV.setAdapter(categoryAdapter);
		categoryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Passes the clicked index so the adapter can mark that category as current.
				categoryAdapter.refreshList(categorys, position);
				//滑至其对应的分类商品
				for (int i = 0; i < goodsArray.size(); i++) {
					// Scrolls to the first goods item in that category; for categories [A, A, B,
					// A], clicking B scrolls to index 2.
					if(goodsArray.get(i).getCategoryName().equals(categorys.get(position))){
						goodsLV.smoothScrollToPosition(i);
						break;
					}
				}
			}
		});
		
		goodsLV = (StickyListHeadersListView) view.findViewById(R.id.mystore_addgoods_goodslist_lv);
		addGoodsToStoreAdapter = new AddGoodsToStoreAdapter(getActivity(), goodsArray);
		goodsLV.setAdapter(addGoodsToStoreAdapter);
		goodsLV
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						//设置是否选中
						View goodsSelectView = view.findViewById(R.id.goods_select_view_item);
						// Selection state lives on the model itself, so it survives row recycling
						// while the adapter redraws from it.
						GoodsModel goodsGridModel = goodsArray.get(position);
						if (goodsGridModel.isSelected()) {
							addGoodsArray.remove(goodsGridModel);
							goodsGridModel.setSelected(false);
							goodsSelectView.setBackgroundResource(R.drawable.unselect_circle_img);
							// After deselecting, the button stays enabled if any other item is
							// still selected; the early return skips the disable below.
							for (GoodsModel goodsModel : goodsArray) {
								if (goodsModel.isSelected()) {
									mystore_addgoods_confirm_btn.setEnabled(true);
									return;
								}
							}
							// Reached only when no item is selected any more.
							mystore_addgoods_confirm_btn.setEnabled(false);

						} else {
							addGoodsArray.add(goodsGridModel);
							goodsGridModel.setSelected(true);
							goodsSelectView.setBackgroundResource(R.drawable.select_circle_img);
							mystore_addgoods_confirm_btn.setEnabled(true);
						}
					}
				});
		
		// 下拉刷新头部
		final StoreHouseHeader mStoreHouseHeader = new StoreHouseHeader(
				getActivity());
		// The 8 dp top padding is converted to pixels for the drawn refresh header.
		mStoreHouseHeader.setPadding(0, PtrLocalDisplay.dp2px(8), 0, 0);
		mStoreHouseHeader.initWithPointList(StoreHousePath.getPointList());

		mPtrFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.mystore_addgoods_lv_refresh_view);
		mPtrFrame.setHeaderView(mStoreHouseHeader);
		mPtrFrame.addPtrUIHandler(mStoreHouseHeader);

		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getWebData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Tests the goods list instead of the content view passed in, so a pull refreshes
				// only when that list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						goodsLV, header);
			}
		});

		mystore_addgoods_confirm_btn = (RelativeLayout) view
				.findViewById(R.id.mystore_addgoods_confirm_btn);
		mystore_addgoods_confirm_btn.setEnabled(false);
		mystore_addgoods_confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//添加商品到该店铺
				UserModel user = BmobUser.getCurrentUser(getActivity(), UserModel.class);
				// With no logged-in user the tap does nothing.
				if (user != null) {
					StoreModel storeModel = new StoreModel();
					// A model carrying only the store's object id, so the update targets the
					// existing store row and changes just the relation set below.
					storeModel.setObjectId(user.getStoreId());
					BmobRelation relation = new BmobRelation();
					// Every pending selection is added to one relation, so one update links them
					// all.
					for (GoodsModel goodsModel : addGoodsArray) {
						relation.add(goodsModel);
					}
					storeModel.setStoreGoods(relation);
					storeModel.update(getActivity(), new UpdateListener() {
						
						@Override
						public void onSuccess() {
							if (getActivity() != null) {
								T.showLong(getActivity(), "添加成功");
							}
							// Clears the flags on the models before emptying the list so the
							// redrawn rows show as unselected.
							for (GoodsModel goodsModel : addGoodsArray) {
								goodsModel.setSelected(false);
							}
							addGoodsArray.clear();
							addGoodsToStoreAdapter.notifyDataSetChanged();
							mystore_addgoods_confirm_btn.setEnabled(false);
							//通知刷新我的店铺
							if (MyListener.onAddGoodsToStoreListener != null) {
								MyListener.onAddGoodsToStoreListener.onRefreshMyStore();
							}
						}
						
						@Override
						public void onFailure(int code, String msg) {
							if (getActivity() != null) {
								T.showLong(getActivity(), "添加失败");
								T.showLong(getActivity(), msg);
							}
						}
					});
				}
			}
		});
		
		list_empty_view = view.findViewById(R.id.list_empty_view);
	}
	
	public void refreshWebData(){
		// Posted to the frame's message queue with no delay, so autoRefresh runs after the current
		// work finishes; it ends up calling getWebData through the handler above.
		mPtrFrame.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPtrFrame.autoRefresh(false);
			}
		}, 0);
	}

	private void getWebData() {
		// Without a saved school id no query is made and the spinner is stopped at once.
		final String schoolId = MyApplication.getInstance().getSpUtil().getSchoolId();
		if (!TextUtils.isEmpty(schoolId)) {
			BmobQuery<GoodsModel> query = new BmobQuery<GoodsModel>();
			query.addWhereEqualTo("schoolId", schoolId);
			query.order("orderNum");
			query.setCachePolicy(BmobQuery.CachePolicy.CACHE_THEN_NETWORK);
			// Cache lifetime is ConstantUtil.CACHE_AGE days, turned into milliseconds.
			query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1) * ConstantUtil.CACHE_AGE);
			query.setLimit(1000);
			query.findObjects(getActivity(), new FindListener<GoodsModel>() {

				@Override
				public void onError(int code, String msg) {
					mPtrFrame.refreshComplete();
					// Error code 9009 gets no toast; every error still ends the refresh spinner.
					if (code != 9009 && getActivity() != null) {
						T.showLong(getActivity(),
								"数据请求失败，检查下网络吧");
					}
				}

				@Override
				public void onSuccess(List<GoodsModel> objects) {
					// The field now points at the new result list; the click listeners read the
					// field, so they see the new data.
					goodsArray = objects;
					
					// The new objects carry fresh selection flags, so any earlier pending
					// selection is dropped and the button is disabled to match.
					addGoodsArray.clear();
					mystore_addgoods_confirm_btn.setEnabled(false);
					addGoodsToStoreAdapter.refreshList(goodsArray);
					categorys.clear();
					// Rebuilds the distinct category names in the order the sorted goods list
					// gives them.
					for (GoodsModel goodsModel : goodsArray) {
						if (!categorys.contains(goodsModel.getCategoryName())) {
							categorys.add(goodsModel.getCategoryName());
						}
					}
					
					// Index 0 marks the first category as current after each reload.
					categoryAdapter.refreshList(categorys,0);
					mPtrFrame.refreshComplete();
					
					//刷新空状态
					if (getActivity() != null) {
						((MainStoreActivity)getActivity()).refreshEmptyView(list_empty_view, goodsArray.size());
					}
				}
			});
		} else {
			// Ends the pull gesture even when nothing was requested.
			mPtrFrame.refreshComplete();
		}
	}

}
