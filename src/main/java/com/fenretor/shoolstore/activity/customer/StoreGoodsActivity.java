/*
 * Shows one store's goods in a category-indexed, pull-to-refresh list and keeps a shopping cart
 * whose total and minimum order are tracked as integers in tenths of the displayed price. onCreate
 * registers the activity as the shared select-goods listener, so onAddGoods and onReduceGoods
 * update the cart, the counters and the checkout button. getWebData loads the goods through a Bmob
 * query and relinks cart entries to the freshly loaded objects. Confirming checkout builds an
 * OrderModel, publishes it as JSON through SelreRixManager to the store's or school's alias, and
 * saves it locally only after the publish succeeds.
 */
package com.fenretor.shoolstore.activity.customer;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobQuery.CachePolicy;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.listener.FindListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.adapter.CategoryAdapter;
import com.fenretor.shoolstore.adapter.customer.GoodsInStoreAdapter;
import com.fenretor.shoolstore.adapter.customer.ShopCarListAdapter;
import com.fenretor.shoolstore.db.CusOrderRecordDBTool;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.listener.MyListener.OnSelectGoodsListener;
import com.fenretor.shoolstore.model.GoodsModel;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.myview.DialogUtil.OnConfirmBtnCallBack;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.fenretor.shoolstore.myview.extrarefreshview.header.StoreHousePath;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.SpUtil;
import com.fenretor.shoolstore.utils.T;
import com.fenretor.shoolstore.utils.Utility;

import io.selrerix.android.manager.SelreRixManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreGoodsActivity extends BaseActivity implements OnSelectGoodsListener{

	private ListView categoryLV;
	private CategoryAdapter categoryAdapter;
	private List<String> categorys;
	private StickyListHeadersListView goodsLV;
	private GoodsInStoreAdapter goodsInStoreAdapter;
	private PtrClassicFrameLayout mPtrFrame;
	
	private TextView shop_count_tv;
	private Button store_account_btn;
	private TextView store_order_sum_tv;
	private Button store_shop_car_btn;
	
	private View shop_car_list_shadow;
	/**
	 * True while the cart panel is open; showShopCarAnima sets it and hideShopCarAnima clears it,
	 * and the click handlers use it to choose between them.
	 */
	private boolean isShopCarShow;
	private LinearLayout store_shop_car_view;
	private ListView store_shop_car_list_lv;
	private RelativeLayout store_shop_car_btn_view;
	
	/**
	 * Replaced by the list from each successful fetch, so the goods adapter is handed the new list
	 * through refreshList rather than relying on the old reference.
	 */
	private List<GoodsModel> goodsArray;
	/**
	 * Cart contents with one entry per distinct goods whose selectCount is above zero. It is the
	 * same list given to shopCarListAdapter.
	 */
	private List<GoodsModel> orderGoodsArray;
	private ShopCarListAdapter shopCarListAdapter;
	
	private Animation shopCarBtnAnim;
	
	private Gson gson;
	private SpUtil spUtil;
	
	/**
	 * sum is the cart total in tenths, so 235 displays as 23.5. selectAllCount is the number of
	 * units across all cart entries.
	 */
	private int sum,selectAllCount;
	/**
	 * Minimum order in tenths. The checkout button stays disabled while sum is below it.
	 */
	private int minBuySum;
	/**
	 * Passed to the goods adapter once in initView, so changes after that point don't reach the
	 * adapter.
	 */
	private boolean isCanSelect;
	private boolean isMyStore;
	private StoreModel storeModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_store_goods);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
		// The listener is static, so it is cleared in onDestroy; otherwise it would keep pointing
		// at a destroyed activity.
		MyListener.onSelectGoodsListener=this;
		// Order matters. initView reads minBuySum, isCanSelect and the lists that initData
		// creates, and getWebData's callback uses the adapters and mPtrFrame that initView
		// creates.
		initData();
		initNav();
		initView();
		getWebData();
	}
	
	@Override
	protected void onDestroy() {
		MyListener.onSelectGoodsListener=null;
		super.onDestroy();
	}
	
	private void initData(){
		storeModel = (StoreModel) getIntent().getSerializableExtra("storeModel");
		// Without a storeModel extra, the page is the school-wide shop: selection is always
		// allowed and the minimum is 200 tenths, which displays as 20.0.
		if(storeModel==null){
			isCanSelect = true;
			minBuySum = 200;//校园大铺起送价是20元
		}else{
			String userId = null;
			BmobUser bmobUser = BmobUser.getCurrentUser(StoreGoodsActivity.this);
			if(bmobUser != null){
				userId = bmobUser.getObjectId();
			}
			// An owner viewing their own store can't select goods, and initNav hides the phone
			// button for them.
			if(userId!=null&&userId.equals(storeModel.getOwnerUserId())){
				isCanSelect = false;
				isMyStore = true;
			}else{
				isMyStore = false;
				// A store whose isOnline is 0 is browse-only for other users.
				if(storeModel.getIsOnline()==0){
					isCanSelect = false;
				}else{
					isCanSelect = true;
				}
			}
			// Converts the text minimum to tenths, truncating the fraction: "15" gives 150 and
			// "12.35" gives 123. Text that is not a number makes parseFloat throw.
			minBuySum = (int) (Float.parseFloat(storeModel.getMinBuySum())*10);
		}
		
		categorys = new ArrayList<String>();
		goodsArray = new ArrayList<GoodsModel>();
		orderGoodsArray = new ArrayList<GoodsModel>();
		shopCarBtnAnim = AnimationUtils.loadAnimation(this, R.anim.add_goods_anim);
		// Only fields marked with @Expose are serialized, both in the order JSON and in the goods
		// list it embeds.
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		spUtil=MyApplication.getInstance().getSpUtil();
	}
	
	private void initNav() {
		if(storeModel==null){
			setNavTitleView(0, "校园大铺", "12:00/15:00/18:00");
			setNavLeftView(0, null, null);
		}else{
			setNavTitleView(0, storeModel.getStoreName(),storeModel.getBuildArea() + " "+ storeModel.getStoreBuildNum() + "栋");
			setNavLeftView(0, null, null);
			if(!isMyStore){
				setNavRightView(R.drawable.telephone_icon, "电话", new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						Utility.callPhoneNum(StoreGoodsActivity.this, storeModel.getStorePhoneNum());
					}
				});
			}
		}
	}
	
	/**
	 * Reached from onCreate and from every pull-to-refresh.
	 */
	private void getWebData(){
		BmobQuery<GoodsModel> query = new BmobQuery<GoodsModel>();
		// A store's goods come through its storeGoods relation, queried with a pointer built from
		// only the store's objectId. The school-wide shop instead filters by the school id kept in
		// preferences.
		if(storeModel!=null){
			StoreModel store=new StoreModel();
			store.setObjectId(storeModel.getObjectId());
			query.addWhereRelatedTo("storeGoods", new BmobPointer(store));
		}else{
			query.addWhereEqualTo("schoolId", spUtil.getSchoolId());			
		}
		query.order("orderNum");
		// With CACHE_THEN_NETWORK, onSuccess can run first with cached results and again with
		// network results, so the handler below must be safe to repeat.
		query.setCachePolicy(CachePolicy.CACHE_THEN_NETWORK);
		// Cached results are accepted for up to CACHE_AGE days.
		query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1)*ConstantUtil.CACHE_AGE);
		// At most 1000 goods are returned, sorted by orderNum.
		query.setLimit(1000);
		query.findObjects(this, new FindListener<GoodsModel>() {
			@Override
			public void onSuccess(List<GoodsModel> objects) {
				goodsArray = objects;
				//购物车里的商品换成新取到的对象，保留已选数量
				for (GoodsModel goodsModel : goodsArray) {
					for (int i = 0; i < orderGoodsArray.size(); i++) {
						if(orderGoodsArray.get(i).getObjectId().equals(goodsModel.getObjectId())){
							goodsModel.setSelectCount(orderGoodsArray.get(i).getSelectCount());
							orderGoodsArray.set(i, goodsModel);
						}
					}
				}
				goodsInStoreAdapter.refreshList(goodsArray);
				categorys.clear();
				// Builds the category list in first-seen order, so categories follow the orderNum
				// ordering of the goods. refreshList then resets the highlighted category to index
				// 0.
				for (GoodsModel goodsModel : goodsArray) {
					if(!categorys.contains(goodsModel.getCategoryName())){
						categorys.add(goodsModel.getCategoryName());
					}
				}
				categoryAdapter.refreshList(categorys,0);
				mPtrFrame.refreshComplete();
			}
			
			@Override
			public void onError(int code, String msg) {
				mPtrFrame.refreshComplete();
				// An error with code 9009 shows no toast; the refresh indicator is stopped in
				// every error case.
				if(code!=9009){
					T.showLong(StoreGoodsActivity.this, "数据请求失败，检查下网络吧");
				}
			}
		});
	}
	
	private void initView(){
		//商品类别
		categoryLV = (ListView) findViewById(R.id.store_goods_category_lv);
		categoryAdapter = new CategoryAdapter(this, categorys);
		categoryLV.setAdapter(categoryAdapter);
		categoryLV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Highlights the tapped category, then scrolls to the first goods whose category
				// matches. If goods of one category are not contiguous, later ones are not reached
				// from here.
				categoryAdapter.refreshList(categorys,position);
				for(int i=0;i<goodsArray.size();i++){
					if(goodsArray.get(i).getCategoryName().equals(categorys.get(position))){
						goodsLV.smoothScrollToPosition(i);
						break;
					}
				}
			}
		});
		
		//商店商品列表
		goodsLV = (StickyListHeadersListView) findViewById(R.id.store_goods_list_lv);
		// The adapter starts with the empty list from initData and is filled when getWebData calls
		// refreshList.
		goodsInStoreAdapter = new GoodsInStoreAdapter(StoreGoodsActivity.this, goodsArray, isCanSelect);
		goodsLV.setAdapter(goodsInStoreAdapter);
		final StoreHouseHeader header = new StoreHouseHeader(this);
		header.setPadding(0, PtrLocalDisplay.dp2px(8), 0, 0);
		header.initWithPointList(StoreHousePath.getPointList());
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_goods_list_refresh_view);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);
		mPtrFrame.setPtrHandler(new PtrHandler(){
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the goods list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, goodsLV, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout arg0) {
				getWebData();
			}
		});
		
		//购物车列表
		store_shop_car_list_lv = (ListView) findViewById(R.id.store_shop_car_list_lv);
		shopCarListAdapter = new ShopCarListAdapter(this, orderGoodsArray);
		store_shop_car_list_lv.setAdapter(shopCarListAdapter);
		shop_car_list_shadow = findViewById(R.id.shop_car_list_shadow);
		shop_count_tv = (TextView) findViewById(R.id.shop_count_tv);
		
		store_account_btn = (Button) findViewById(R.id.store_account_btn);
		// Before anything is selected, the button shows the full minimum, for example 200 as 20.0.
		store_account_btn.setText("还差￥"+Utility.getPrecisionFloat(((float)minBuySum)/10,1));
		
		store_shop_car_btn_view = (RelativeLayout) findViewById(R.id.store_shop_car_btn_view);
		store_shop_car_view = (LinearLayout) findViewById(R.id.store_shop_car_view);
 		store_order_sum_tv = (TextView) findViewById(R.id.store_order_sum_tv);
		store_shop_car_btn = (Button) findViewById(R.id.store_shop_car_btn);
	}
	
	/**
	 * Dispatches clicks by view id for the clear-cart, checkout, shadow and cart buttons.
	 */
	public void storeGoodsAction(View v){
		switch(v.getId()){
		case R.id.store_goods_clear_car_btn://清空购物车
			clearShopCarList();
			break;
		case R.id.store_account_btn://结账
			// The confirm dialog shows sum converted from tenths, so 235 becomes 23.5. The order
			// is sent only from the dialog's confirm callback.
			final float priceSum = Utility.getPrecisionFloat(((float)sum)/10,1);
			showNoticDialog("确定提交订单?", "共计￥"+priceSum, new OnConfirmBtnCallBack() {
				@Override
				public void onConfirmBtnClick() {
					sendOrderMsg();
				}
			});
			break;
		case R.id.shop_car_list_shadow://购物车阴影
			if(isShopCarShow){
				hideShopCarAnima();
			}
			break;
		case R.id.store_shop_car_btn://购物车按钮
			if(isShopCarShow){
				hideShopCarAnima();
			}else{
				showShopCarAnima();
			}
			break;
		}
	}
	
	//发送订单消息到商家端
	private void sendOrderMsg(){
		// The Handler is bound to the calling thread's looper, so the MQTT callbacks post their
		// toasts and cart clearing back to this thread.
		final Handler handler = new Handler();
		final OrderModel orderModel = getCusOrder();
		JSONObject options = new JSONObject();
		JSONObject apn_json = new JSONObject();	
		JSONObject aps = new JSONObject();
		// Push options in the APNs aps shape (sound, badge, alert) for the notification to the
		// receiver. A JSON failure is only logged and the publish still goes ahead.
		try {		
			aps.put("sound", "default");
			aps.put("badge", 1);
			aps.put("alert", "亲，有新的订单来咯~");
			apn_json.put("aps", aps);
			options.put("apn_json", apn_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sendToAlias;
		// The recipient alias is the school id for the school-wide shop and the store's objectId
		// otherwise.
		if(storeModel==null){
			sendToAlias=spUtil.getSchoolId();
		}else{
			sendToAlias=storeModel.getObjectId();
		}
		SelreRixManager.publish2ToAlias(getApplicationContext(), sendToAlias, gson.toJson(orderModel), options,new IMqttActionListener(){
			@Override
			public void onSuccess(IMqttToken arg0) {
				// The local record is written only on success, before the UI is cleared. A failed
				// publish leaves the cart intact so the user can retry.
				CusOrderRecordDBTool dbTool = new CusOrderRecordDBTool(StoreGoodsActivity.this);
				dbTool.saveCusOrder(orderModel);//将点单信息保存到本地
				handler.post(new Runnable(){
					@Override
					public void run() {
						T.showLong(StoreGoodsActivity.this, "订单提交成功,可在订单记录查询");
						if(MyListener.onRefreshMainViewListener!=null){
							MyListener.onRefreshMainViewListener.onRefreshOrderRecord();//刷新订单记录信息到主界面
						}
						clearShopCarList();
					}});
			}
			
			@Override
			public void onFailure(IMqttToken arg0, Throwable arg1) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						T.showLong(StoreGoodsActivity.this, "订单提交失败");
					}});
			}
		});
	}

	/**
	 * Takes a snapshot of the current cart and store as a new order. Store fields are filled only
	 * for a real store; the school-wide shop gets a fixed name and logo key.
	 */
	private OrderModel getCusOrder() {
		OrderModel orderModel = new OrderModel();
		if(storeModel != null){
			orderModel.setStoreId(storeModel.getObjectId());
			orderModel.setStoreUserId(storeModel.getOwnerUserId());
			orderModel.setStoreName(storeModel.getStoreName());
			orderModel.setStorePhone(storeModel.getStorePhoneNum());
			orderModel.setStoreLogo(storeModel.getStoreImg());
			orderModel.setOwnerSpeed(storeModel.getOwnerSpeed());
			orderModel.setOwnerQuality(storeModel.getOwnerQuality());
			orderModel.setStoreLogo(storeModel.getStoreImg());
		}else{
			orderModel.setStoreName("校园大铺");
			orderModel.setStoreLogo("store_icon_0");
		}
		orderModel.setMsgType(ConstantUtil.MSG_CUSTOMER_SEND_TYPE);
		// Each order gets a random UUID as its id.
		orderModel.setOrderId(UUID.randomUUID().toString());
		// The price is stored as text converted from tenths, so a sum of 235 becomes "23.5".
		float priceSum = Utility.getPrecisionFloat(((float)sum)/10,1);
		orderModel.setOrderPrice(priceSum+"");
		orderModel.setOrderState(ConstantUtil.ORDER_NEW);//新的订单
		orderModel.setOrderTime(System.currentTimeMillis());
		orderModel.setBuyUserPhone(spUtil.getPhoneNum());
		// The buyer's address is assembled from the area, building and door values kept in
		// preferences.
		orderModel.setBuyUserAddress(spUtil.getBuildArea()+" "+spUtil.getBuildNum()+"栋 "+spUtil.getDoorNum());
		BmobUser bmobUser = BmobUser.getCurrentUser(StoreGoodsActivity.this);
		// Without a logged-in Bmob user, the buyer id and name stay unset.
		if(bmobUser != null){
			orderModel.setBuyUserId(bmobUser.getObjectId());
			orderModel.setBuyUserName(bmobUser.getUsername());
		}
		// The goods list is serialized with the @Expose-only Gson, so each entry carries only the
		// fields marked for it.
		orderModel.setOrderGoodsJson(gson.toJson(orderGoodsArray));
		return orderModel;
	}
	
	//显示购物车动画
	private void showShopCarAnima(){
		// Refreshes the cart list before it becomes visible, because onAddGoods skips that refresh
		// while the panel is closed. The three animations below start together.
		shopCarListAdapter.refreshList(orderGoodsArray);
		isShopCarShow=true;
		shop_car_list_shadow.setVisibility(View.VISIBLE);
		store_shop_car_view.setVisibility(View.VISIBLE);
		ValueAnimator shopListAnima=ValueAnimator.ofFloat(0.0f,1.0f);
		shopListAnima.setTarget(store_shop_car_view);
		shopListAnima.setDuration(500);
		shopListAnima.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float mValue = (Float) animation.getAnimatedValue(); 
				store_shop_car_view.setAlpha(mValue);
			}
		});
		shopListAnima.start();
		
		ValueAnimator shopCarBtnAnima=ValueAnimator.ofFloat(0.0f,340.0f);
		shopCarBtnAnima.setTarget(store_shop_car_btn_view);
		shopCarBtnAnima.setDuration(500);
		shopCarBtnAnima.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float mValue = (Float) animation.getAnimatedValue(); 
				// The animated value is in dp and is negated, so the button bar rises up to 340dp
				// above its resting place.
				store_shop_car_btn_view.setTranslationY(-Utility.dip2px(StoreGoodsActivity.this,mValue));
			}
		});
		shopCarBtnAnima.start();
		
		store_order_sum_tv.setTextColor(getResources().getColor(R.color.light_red));
		ValueAnimator shopSumAnima=ValueAnimator.ofFloat(0.0f,84.0f);
		shopSumAnima.setTarget(store_order_sum_tv);
		shopSumAnima.setDuration(600);
		shopSumAnima.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float mValue = (Float) animation.getAnimatedValue(); 
				// Slides the total text up to 84dp to the left over 600ms, slightly longer than
				// the 500ms of the other two animations.
				store_order_sum_tv.setTranslationX(-Utility.dip2px(StoreGoodsActivity.this,mValue));
			}
		});
		shopSumAnima.start();
	}
	
	//隐藏购物车动画
	private void hideShopCarAnima(){
		// The flag and the shadow change at once, but the panel is set GONE only when its fade
		// ends, so it stays visible while fading out.
		isShopCarShow=false;
		shop_car_list_shadow.setVisibility(View.GONE);
		ValueAnimator shopListAnima=ValueAnimator.ofFloat(1.0f,0.0f);
		shopListAnima.setTarget(store_shop_car_view);
		shopListAnima.setDuration(500);
		shopListAnima.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float mValue = (Float) animation.getAnimatedValue(); 
				store_shop_car_view.setAlpha(mValue);
			}
		});
		shopListAnima.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				store_shop_car_view.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		shopListAnima.start();
		
		// Runs from -340dp back to 0, mirroring the rise in showShopCarAnima so the bar returns to
		// its resting place.
		ValueAnimator shopCarBtnAnima=ValueAnimator.ofFloat(-340.0f,0.0f);
		shopCarBtnAnima.setTarget(store_shop_car_btn_view);
		shopCarBtnAnima.setDuration(500);
		shopCarBtnAnima.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float mValue = (Float) animation.getAnimatedValue(); 
				store_shop_car_btn_view.setTranslationY(Utility.dip2px(StoreGoodsActivity.this,mValue));
			}
		});
		shopCarBtnAnima.start();
		
		store_order_sum_tv.setTextColor(getResources().getColor(R.color.light_red));
		ValueAnimator shopSumAnima=ValueAnimator.ofFloat(-84.0f,0.0f);
		shopSumAnima.setTarget(store_order_sum_tv);
		shopSumAnima.setDuration(600);
		shopSumAnima.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float mValue = (Float) animation.getAnimatedValue(); 
				store_order_sum_tv.setTranslationX(Utility.dip2px(StoreGoodsActivity.this,mValue));
			}
		});
		shopSumAnima.start();
	}
	
	//清空购物车上的所有数据
	private void clearShopCarList(){
		// After a fetch merge, cart entries are the very objects in goodsArray, so zeroing their
		// selectCount also zeroes the counts held by the goods list.
		selectAllCount=0;
		sum=0;
		for (GoodsModel  goodsModel: orderGoodsArray) {
			if(goodsModel.getSelectCount()>0){
				goodsModel.setSelectCount(0);
			}
		}
		// The list is emptied only after the counts are reset, because resetting them needs the
		// entries.
		orderGoodsArray.clear();
		shopCarListAdapter.refreshList(orderGoodsArray);
		shop_count_tv.setVisibility(View.INVISIBLE);
		store_shop_car_btn.setEnabled(false);
		store_shop_car_btn.setBackgroundResource(R.drawable.buy_car_gray_icon);
		if(isShopCarShow){
			hideShopCarAnima();
		}
		store_order_sum_tv.setText("空空如也~");
		store_order_sum_tv.setTextColor(getResources().getColor(R.color.dark_gray));
		// Puts the checkout button back to its initial state: it shows the full minimum and is
		// disabled.
		store_account_btn.setText("还差￥"+Utility.getPrecisionFloat(((float)minBuySum)/10,1));
		store_account_btn.setEnabled(false);
	}
	
	@Override
	public void onAddGoods(GoodsModel goodsModel) {
		selectAllCount++;
		// Adds the unit price in tenths, truncated: "3.5" adds 35 and "3.55" adds 35.
		sum+=(int) (10*Utility.stringToFloat(goodsModel.getSalePrice()));
		float priceSum = Utility.getPrecisionFloat(((float)sum)/10,1);
		shop_count_tv.setVisibility(View.VISIBLE);
		shop_count_tv.setText(selectAllCount+"");
		store_shop_car_btn.setEnabled(true);
		store_shop_car_btn.setBackgroundResource(R.drawable.buy_car_icon);
		store_order_sum_tv.setText("共￥"+priceSum);
		store_order_sum_tv.setTextColor(getResources().getColor(R.color.light_red));
		// For example, with a minimum of 200 and a sum of 150, the button reads 5.0 still needed
		// and stays disabled. At 200 or more it enables checkout.
		if(sum<minBuySum){
			store_account_btn.setText("还差￥"+Utility.getPrecisionFloat(((float)(minBuySum-sum))/10,1));
			store_account_btn.setEnabled(false);
		}else{
			store_account_btn.setText("选好了");
			store_account_btn.setEnabled(true);
		}
		if(goodsModel.getSelectCount()==1){
			orderGoodsArray.add(goodsModel);
		}
		// While the cart is closed, no refresh is needed here; showShopCarAnima refreshes it on
		// opening.
		if(isShopCarShow){
			shopCarListAdapter.refreshList(orderGoodsArray);
		}
		store_shop_car_btn.startAnimation(shopCarBtnAnim);
	}

	@Override
	public void onReduceGoods(GoodsModel goodsModel) {
		// Mirrors onAddGoods and expects the caller to have already lowered selectCount.
		selectAllCount--;
		sum-=(int) (10*Utility.stringToFloat(goodsModel.getSalePrice()));
		float priceSum = Utility.getPrecisionFloat(((float)sum)/10,1);
		store_order_sum_tv.setText("共￥"+priceSum);
		shop_count_tv.setText(selectAllCount+"");
		// When no units remain, sum is forced to 0 whatever the subtraction left, and the cart
		// reverts to its empty look.
		if(selectAllCount==0){
			if(isShopCarShow){
				hideShopCarAnima();
			}
			sum=0;
			shop_count_tv.setVisibility(View.INVISIBLE);
			store_shop_car_btn.setEnabled(false);
			store_shop_car_btn.setBackgroundResource(R.drawable.buy_car_gray_icon);
			store_order_sum_tv.setText("空空如也~");
			store_order_sum_tv.setTextColor(getResources().getColor(R.color.dark_gray));
		}
		// The button is re-evaluated against the minimum after the reset above, so an empty cart
		// always shows the full amount still needed.
		if(sum<minBuySum){
			store_account_btn.setText("还差￥"+Utility.getPrecisionFloat(((float)(minBuySum-sum))/10,1));
			store_account_btn.setEnabled(false);
		}else{
			store_account_btn.setText("选好了");
			store_account_btn.setEnabled(true);
		}
		// A count of 0 takes the goods out of the cart; remove drops the first entry equal to it.
		if(goodsModel.getSelectCount()==0){
			orderGoodsArray.remove(goodsModel);
		}
		// Unlike onAddGoods, this refreshes the cart list even while it is closed.
		shopCarListAdapter.refreshList(orderGoodsArray);
	}
	
}
