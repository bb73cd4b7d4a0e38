/*
 * Home-page fragment that lists the shops in the user's build area under a rotating banner and an
 * "open a shop" button. The banner header is shared by two lists: the shop list, and a placeholder
 * list shown when no shops are found or no build area is set. refreshArroundStore queries Bmob,
 * groups the results into same-building and same-area sections, and switches which list is
 * visible. It also passes the same-building count to refreshMyStoreState, which decides whether
 * the button is enabled. A Timer started in initViews advances the banner and is cancelled in
 * onDestroyView.
 */
package com.fenretor.shoolstore.fragment.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.customer.CreateStoreActivity;
import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.activity.customer.StoreGoodsActivity;
import com.fenretor.shoolstore.activity.login.SetSchoolInfoActivity;
import com.fenretor.shoolstore.activity.store.MainStoreActivity;
import com.fenretor.shoolstore.adapter.customer.ArroudStoreAdapter;
import com.fenretor.shoolstore.adapter.customer.NoStoreAdapter;
import com.fenretor.shoolstore.adapter.customer.StoreHeaderPagerAdapter;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.myview.DialogUtil;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.fenretor.shoolstore.myview.extrarefreshview.header.StoreHousePath;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;
import com.viewpagerindicator.CirclePageIndicator;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.SpUtil;
import com.fenretor.shoolstore.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 首页附近店铺列表显示
 */
@SuppressLint("InflateParams")
public class FragArroundStore extends Fragment {
	private PtrClassicFrameLayout mPtrFrame;
	private StickyListHeadersListView arroundStoreLV,noStoreLV;
	private TextView createStoreTV;
	private RelativeLayout createStoreView;
	/**
	 * Banner step counter that only grows; the visible page is derived from it modulo the image
	 * count.
	 */
	private int curentItem;
	/**
	 * Created in initViews for each new view and cancelled in onDestroyView, so one banner Timer
	 * runs per view lifetime.
	 */
	private Timer timer;
	private SpUtil sp;
	/**
	 * Single list instance that is cleared and refilled on each query, so the adapter and the
	 * item-click lookup always read the same object.
	 */
	private List<StoreModel> storeModels;
	private ArroudStoreAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initData runs before super.onCreate, so sp and storeModels exist before onCreateView
		// uses them.
		initData();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Stops the banner task, which otherwise keeps posting page changes to a pager whose view
		// is gone.
		timer.cancel();
		timer=null;
		super.onDestroyView();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_arround_store, null);
		initViews(view);
		// Starts a load as soon as the view exists; the pull-to-refresh handler calls the same
		// method later.
		refreshArroundStore();
		return view;
	}
	
	private void initData(){
		sp=MyApplication.getInstance().getSpUtil();
		storeModels=new ArrayList<StoreModel>();
	}

	private void initViews(View view) {
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_arround_store_view, null);
		final ViewPager headerPager=(ViewPager) headView.findViewById(R.id.arround_store_header_pager);
		List<Integer> imgs=new ArrayList<Integer>();
		imgs.add(R.drawable.banner_img1);
		imgs.add(R.drawable.banner_img2);
		imgs.add(R.drawable.banner_img3);
		imgs.add(R.drawable.banner_img4);
		imgs.add(R.drawable.banner_img5);
		StoreHeaderPagerAdapter headerPagerAdapter=new StoreHeaderPagerAdapter(getActivity(), imgs);
		headerPager.setAdapter(headerPagerAdapter);
		
		CirclePageIndicator indicator=(CirclePageIndicator) headView.findViewById(R.id.pager_indicator);
		indicator.setViewPager(headerPager);
		timer = new Timer();
		// Created on the main thread in initViews, so posts run on the UI thread; the Timer thread
		// itself must not touch the pager.
		final Handler handler = new Handler();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						curentItem++;
						// Five banner images are added above, so the index wraps, e.g. curentItem
						// 7 shows page 7 % 5 = 2. The first step comes after 5 seconds, then one
						// every 5 seconds.
						headerPager.setCurrentItem(curentItem%5);
					}
				});
			}
		}, 5000, 5000);
		
		//吧我要开店搞花样
		createStoreTV=(TextView) headView.findViewById(R.id.mystore_action_state_tv);
		createStoreView=(RelativeLayout) headView.findViewById(R.id.goto_mystore_btn_view);
		createStoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMyStore();
			}
		});
		// Count 0 enables the button until a query reports how many shops share the user's
		// building.
		refreshMyStoreState(0);
		

		//同校小店列表显示设置
		arroundStoreLV=(StickyListHeadersListView) view.findViewById(R.id.arround_store_list);
		// The header takes list position 0, so real shops start at position 1.
		arroundStoreLV.addHeaderView(headView);
		adapter=new ArroudStoreAdapter(getActivity(), storeModels);
		arroundStoreLV.setAdapter(adapter);
		arroundStoreLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position>0){
					Intent intent=new Intent(getActivity(), StoreGoodsActivity.class);
					// Shifts by one for the header: position 1 opens storeModels[0].
					intent.putExtra("storeModel", storeModels.get(position-1));
					startActivity(intent);
				}
			}
		});
		
		//下拉刷新效果
		StoreHouseHeader header = new StoreHouseHeader(getActivity());
        header.setPadding(0, PtrLocalDisplay.dp2px(8), 0, 0);
        header.initWithPointList(StoreHousePath.getPointList());
		mPtrFrame=(PtrClassicFrameLayout) view.findViewById(R.id.arround_store_list_refresh_view);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Tests arroundStoreLV instead of the passed content view, so a pull starts a
				// refresh only when the shop list is scrolled to the top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, arroundStoreLV, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshArroundStore();
			}
		});
        
        //当前位置无小铺点击事件---去注册
        noStoreLV=(StickyListHeadersListView) view.findViewById(R.id.no_store_list);
        // The same header view is attached to both lists; only one list is visible at a time.
        noStoreLV.addHeaderView(headView);
        NoStoreAdapter noStoreAdapter=new NoStoreAdapter(getActivity());
        noStoreLV.setAdapter(noStoreAdapter);
        noStoreLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position>0){
					// With a school id the tap opens the goods screen; otherwise a dialog offers
					// to set school info first.
					if(!TextUtils.isEmpty(sp.getSchoolId())){
						Intent intent=new Intent(getActivity(), StoreGoodsActivity.class);
						getActivity().startActivity(intent);
					}else{
						((MainActivity)getActivity()).showNoticDialog("添加校园信息，获取附近小铺", "不注册也能购买哦!", new DialogUtil.OnConfirmBtnCallBack() {
							@Override
							public void onConfirmBtnClick() {
								Intent intent=new Intent(getActivity(), SetSchoolInfoActivity.class);
								getActivity().startActivity(intent);
							}
						});
					}
				}
			}
		});
        
	}
	
	/**
	 * 刷新我要开店状态
	 * @param sameBuildStoreCount
	 */
	public void refreshMyStoreState(int sameBuildStoreCount) {
		//刷新我要开店按钮状态
		UserModel user=BmobUser.getCurrentUser(getActivity(), UserModel.class);
		if(user!=null){
			if (!TextUtils.isEmpty(user.getStoreId())) {
				createStoreTV.setText("进入店铺");
				createStoreView.setEnabled(true);
			}else{
				if(sameBuildStoreCount<5){
					createStoreTV.setText("我去 开个小铺");
					createStoreView.setEnabled(true);
				}else{
					createStoreTV.setText("抱歉哦，同楼小铺名额已满咯！");
					createStoreView.setEnabled(false);
				}
			}
		}else{
			if(sameBuildStoreCount<5){
				createStoreTV.setText("我去 开个小铺");
				createStoreView.setEnabled(true);
			}else{
				createStoreTV.setText("抱歉哦，同楼开小铺的名额已满咯！");
				createStoreView.setEnabled(false);
			}
		}
	}
	
	/**
	 * 去我的小铺
	 */
	private void gotoMyStore(){
		// Three outcomes: guests are sent to SetSchoolInfoActivity after confirming, shop owners
		// switch to the store client after confirming, and logged-in users without a shop go
		// straight to CreateStoreActivity.
		UserModel user=BmobUser.getCurrentUser(getActivity(), UserModel.class);
		final MainActivity mainActivity=(MainActivity) getActivity();
		if(user==null){
			mainActivity.showNoticDialog("要先登录或注册哦", "去登录注册?", new DialogUtil.OnConfirmBtnCallBack() {
				@Override
				public void onConfirmBtnClick() {
					Intent intent=new Intent(getActivity(), SetSchoolInfoActivity.class);
					startActivity(intent);
				}
			});
		}else{
			if(!TextUtils.isEmpty(user.getStoreId())){
				mainActivity.showNoticDialog("进入我的小铺", "欢迎店主归来", new DialogUtil.OnConfirmBtnCallBack() {
					@Override
					public void onConfirmBtnClick() {
						SpUtil sp=MyApplication.getInstance().getSpUtil();
						// Records the store client as the login type before opening
						// MainStoreActivity, then signals any registered main-view listener
						// through onFinish.
						sp.setLoginType(ConstantUtil.STORE_CLIENT);
						Intent intent=new Intent(getActivity(), MainStoreActivity.class);
						startActivity(intent);
						if(MyListener.onRefreshMainViewListener!=null){
							MyListener.onRefreshMainViewListener.onFinish();
						}
					}
				});
			}else{
				Intent intent=new Intent(getActivity(), CreateStoreActivity.class);
				startActivity(intent);
			}
		}
	}


	/**
	 * 刷新同校小店列表信息
	 */
	public void refreshArroundStore() {
		// Without a build area no query is made, and the placeholder list is shown at once.
		String buildAreaId=sp.getBuildAreaId();
		if(!TextUtils.isEmpty(buildAreaId)){
			BmobQuery<StoreModel> storeQuery=new BmobQuery<StoreModel>();
			storeQuery.addWhereEqualTo("buildAreaId", buildAreaId);
			// Fetches up to 20 shops in the area, sorted by ownerSpeed; both sections keep this
			// order.
			storeQuery.setLimit(20);
			storeQuery.order("ownerSpeed");
			storeQuery.setCachePolicy(BmobQuery.CachePolicy.CACHE_THEN_NETWORK);
			// One day in milliseconds times CACHE_AGE. For example, if CACHE_AGE were 3, this
			// would be 3 × 86,400,000 = 259,200,000 ms.
			storeQuery.setMaxCacheAge(TimeUnit.DAYS.toMillis(1)*ConstantUtil.CACHE_AGE);
			storeQuery.findObjects(getActivity(), new FindListener<StoreModel>() {
				@Override
				public void onSuccess(List<StoreModel> objects) {
					// The callback can arrive after the fragment has left its activity; returning
					// here avoids touching views and starting activities without a context.
					if(getActivity()==null){//已离开首页
						return;
					}
					// Clearing first means a repeated callback replaces the list instead of
					// appending duplicates.
					storeModels.clear();
					String buildNum=sp.getBuildNum();
					List<StoreModel> sameBuildStore=new ArrayList<StoreModel>();
					List<StoreModel> otherBuildStore=new ArrayList<StoreModel>();
					for(StoreModel storeModel:objects){
						// A shop whose building number matches the user's goes into section 0,
						// shown first; all others go into section 1. For example, with buildNum
						// "3", shops in "3" come before those in "5".
						if(storeModel.getStoreBuildNum().equals(buildNum)){
							storeModel.setHeaderId(0);
							storeModel.setHeaderTitle("同楼小铺 ~同楼送达速度更快哦~");
							sameBuildStore.add(storeModel);
						}else{
							storeModel.setHeaderId(1);
							storeModel.setHeaderTitle("同区小铺");
							otherBuildStore.add(storeModel);
						}
					}
					storeModels.addAll(sameBuildStore);
					storeModels.addAll(otherBuildStore);
					// An empty result swaps to the placeholder list; otherwise the shop list is
					// shown and its adapter is refreshed.
					if(storeModels.size()==0){
						arroundStoreLV.setVisibility(View.GONE);
						noStoreLV.setVisibility(View.VISIBLE);
					}else{
						arroundStoreLV.setVisibility(View.VISIBLE);
						noStoreLV.setVisibility(View.GONE);
						adapter.refreshList(storeModels);
					}
					
					// Only same-building shops count toward the five-shop cap shown on the button.
					refreshMyStoreState(sameBuildStore.size());
					// Ends the pull-to-refresh animation. Every branch, including errors and a
					// missing build area, calls this so the header does not stay stuck.
					mPtrFrame.refreshComplete();
				}
				@Override
				public void onError(int code, String msg) {
					mPtrFrame.refreshComplete();
					// The toast is skipped for code 9009 and when the fragment is detached; the
					// refresh animation is ended either way.
					if(code!=9009&&getActivity()!=null){
						T.showLong(getActivity(), "数据请求失败，检查下网络吧");
					}
				}
			});
		}else{
			arroundStoreLV.setVisibility(View.GONE);
			noStoreLV.setVisibility(View.VISIBLE);
			adapter.refreshList(storeModels);
			mPtrFrame.refreshComplete();
		}
	}

}
