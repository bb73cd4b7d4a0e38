/*
 * Shows the goods of the signed-in user's store and lets the user build a purchase cart from them
 * and submit it as an order. Goods come from a Bmob query over the store's storeGoods relation,
 * started by pull-to-refresh, and their distinct category names fill a side list that scrolls the
 * sticky goods list to each category. Quantity changes arrive through the static MyListener
 * callbacks, registered in onCreateView and cleared in onDestroyView, and they update
 * orderGoodsArray, the unit count and the running sum. Submitting builds an OrderModel, publishes
 * it over MQTT, stores it locally and empties the cart, while tapping a goods row offers unlinking
 * it from the store.
 */
package com.fenretor.shoolstore.fragment.store;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.store.MainStoreActivity;
import com.fenretor.shoolstore.adapter.CategoryAdapter;
import com.fenretor.shoolstore.adapter.customer.ShopCarListAdapter;
import com.fenretor.shoolstore.adapter.store.GoodsInMyStoreAdapter;
import com.fenretor.shoolstore.db.StoreBuyRecordDBTool;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.GoodsModel;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.myview.ActionSheet;
import com.fenretor.shoolstore.myview.DialogUtil;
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

/**
 * 功能: 小店商品页面
 */
@SuppressLint("InflateParams")
public class FragMyStoreGoods extends Fragment implements MyListener.OnSelectGoodsListener,MyListener.OnAddGoodsToStoreListener,
        ActionSheet.ActionSheetListener,View.OnClickListener {

    /**
     * Left column of category names; a click scrolls goodsLV to the first goods of that category.
     */
    private ListView categoryLV;
    private CategoryAdapter categoryAdapter;
    private StickyListHeadersListView goodsLV;
    private GoodsInMyStoreAdapter goodsInMyStoreAdapter;
    private ActionSheet.Builder actionSheetBuilder;
    private UserModel user;
    /**
     * Distinct category names in the order they first appear in goodsArray, rebuilt on every
     * successful load.
     */
    private List<String> categorys;
    /**
     * Goods of the store as last loaded, ordered by orderNum; each successful query replaces this
     * reference rather than filling the old list.
     */
    private List<GoodsModel> goodsArray;
    /**
     * Position in goodsArray of the row last tapped, read later when the action sheet's delete
     * button is pressed.
     */
    private int selectIndex;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView store_shop_car_list_lv;
    private ShopCarListAdapter shopCarListAdapter;
    /**
     * True while the cart panel is open; it flips at the start of the show and hide animations, so
     * a tap during an animation is read against the new state.
     */
    private boolean isShopCarShow;
    private View shop_car_list_shadow;
    private RelativeLayout store_shop_car_btn_view;
    private TextView store_order_sum_tv, shop_count_tv;
    private Button store_shop_car_btn, store_goods_clear_car_btn,store_account_btn;
    private LinearLayout store_shop_car_view;
    /**
     * Cart contents: goods with a selectCount above zero, added on their first unit and removed
     * when their count returns to zero.
     */
    private List<GoodsModel> orderGoodsArray;
    private Animation shopCarBtnAnim;
    /**
     * sum is the cart total in tenths of the price unit, so a price of 2.5 adds 25; selectAllCount
     * counts units across all goods; minBuySum 500 means an order needs at least 50.0.
     */
    private int sum, selectAllCount, minBuySum=500;
    private View list_empty_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // initData runs first so the lists exist before onCreateView builds adapters around them;
        // the activity is already attached here, which the animation load and the current-user
        // lookup need.
        initData();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {

        // Clears the static callbacks so quantity changes made elsewhere no longer reach views
        // this fragment has released.
        MyListener.onSelectGoodsListener = null;
        MyListener.onAddGoodsToStoreListener = null;

        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mystore_goods, null);

        // Registered together with the view, so the callbacks only arrive while the buttons and
        // text views they update exist.
        MyListener.onSelectGoodsListener = this;
        MyListener.onAddGoodsToStoreListener = this;

        initViews(view);

        return view;
    }

    private void initData() {
        categorys = new ArrayList<>();
        goodsArray = new ArrayList<>();
        orderGoodsArray = new ArrayList<>();
        shopCarBtnAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.add_goods_anim);
        // Read once; getWebData and the delete action use its store id, while getOrderModel looks
        // the user up again.
        user = BmobUser.getCurrentUser(getActivity(), UserModel.class);
    }

    private void initViews(View view) {

        // One builder is reused; the goods-row click sets its single button title each time before
        // showing it.
        actionSheetBuilder = ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
        actionSheetBuilder.setCancelButtonTitle("取消")
                .setCancelableOnTouchOutside(true).setListener(this);

        categoryLV = (ListView) view.findViewById(R.id.mystore_goods_category_lv);
        categoryAdapter = new CategoryAdapter(getActivity(), categorys);
        categoryLV.setAdapter(categoryAdapter);
        categoryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                // Marks the clicked category, then scrolls to the first goods whose category
                // matches: with goods categories A, A, B the list is A, B, and clicking B scrolls
                // to index 2.
                categoryAdapter.refreshList(categorys, position);

                for (int i = 0; i < goodsArray.size(); i++) {

                    if (goodsArray.get(i).getCategoryName().equals(categorys.get(position))) {
                        goodsLV.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        });

        goodsLV = (StickyListHeadersListView) view.findViewById(R.id.mystore_goods_list_lv);
        goodsInMyStoreAdapter = new GoodsInMyStoreAdapter(getActivity(), goodsArray);
        goodsLV.setAdapter(goodsInMyStoreAdapter);
        goodsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Remembered for onOtherButtonClick, which runs later when the sheet's only button
                // is pressed.
                selectIndex = position;
                String[] selectActionStrs = new String[]{"删除货品"};
                actionSheetBuilder.setOtherButtonTitles(selectActionStrs).show();
            }
        });

        StoreHouseHeader header = new StoreHouseHeader(getActivity());
        header.setPadding(0, PtrLocalDisplay.dp2px(8), 0, 0);
        header.initWithPointList(StoreHousePath.getPointList());
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.mystore_goods_lv_refresh_view);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests goodsLV as the content, so a pull only starts a refresh when the goods
                // list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, goodsLV, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Ending the pull is left to the query callbacks, which call refreshComplete on
                // both success and error.
                getWebData();
            }
        });

        //购物车列表
        store_shop_car_list_lv = (ListView) view
                .findViewById(R.id.mystore_shop_car_list_lv);
        // Shares orderGoodsArray, so each refreshList shows what onAddGoods and onReduceGoods put
        // into it.
        shopCarListAdapter = new ShopCarListAdapter(getActivity(), orderGoodsArray);
        store_shop_car_list_lv.setAdapter(shopCarListAdapter);
        shop_car_list_shadow = view
                .findViewById(R.id.mystore_shopcar_list_shadow);
        shop_count_tv = (TextView) view.findViewById(R.id.mystore_count_tv);
        store_account_btn = (Button) view.findViewById(R.id.mystore_account_btn);
        // With an empty cart the button shows the whole minimum: 500 / 10f gives 50.0.
        store_account_btn.setText("还差￥"+Utility.getPrecisionFloat(minBuySum / 10f, 1));
        store_shop_car_btn_view = (RelativeLayout) view
                .findViewById(R.id.mystore_shop_car_btn_view);
        store_shop_car_view = (LinearLayout) view
                .findViewById(R.id.mystore_shopcar_view);
        store_order_sum_tv = (TextView) view
                .findViewById(R.id.mystore_order_sum_tv);
        store_shop_car_btn = (Button) view
                .findViewById(R.id.mystore_shop_car_btn);
        store_goods_clear_car_btn = (Button) view
                .findViewById(R.id.mystore_goods_clear_car_btn);
        store_shop_car_btn.setOnClickListener(this);
        shop_car_list_shadow.setOnClickListener(this);
        store_goods_clear_car_btn.setOnClickListener(this);
        store_account_btn.setOnClickListener(this);

        // Passed with the goods count to MainStoreActivity.refreshEmptyView after each load and
        // each delete.
        list_empty_view = view.findViewById(R.id.list_empty_view);
    }

    /**
     * 刷新小店数据
     */
    public void refreshWebData() {

        // Posting defers autoRefresh to a later pass of the main message queue instead of running
        // it inside the caller; the refresh then begins through onRefreshBegin, which runs
        // getWebData.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(false);
            }
        }, 0);
    }

    private void getWebData() {

        // Without a user or a store id no query is made.
        if (user != null && user.getStoreId() != null) {

            BmobQuery<GoodsModel> query = new BmobQuery<>();

            StoreModel store = new StoreModel();
            store.setObjectId(user.getStoreId());

            // Selects goods linked to this store through its storeGoods relation; only the object
            // id is needed to build the pointer.
            query.addWhereRelatedTo("storeGoods", new BmobPointer(store));
            query.order("orderNum");
            //如果没有网络，并且有缓存文件可以获取的话，会调用onSuccess，否则调用onError（9009,noCacheFound）
            query.setCachePolicy(BmobQuery.CachePolicy.CACHE_THEN_NETWORK);
            // One day in milliseconds times CACHE_AGE is how long a cached result stays usable.
            query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1) * ConstantUtil.CACHE_AGE);
            query.setLimit(1000);
            query.findObjects(getActivity(), new FindListener<GoodsModel>() {
                @Override
                public void onSuccess(List<GoodsModel> objects) {

                    // The reference is replaced, so the adapter is handed the new list below and
                    // the click handlers read the new one from here on.
                    goodsArray = objects;
                    // 进货车里的货品换成新取到的对象，保留已选数量
                    for (GoodsModel goodsModel : goodsArray) {
                        for (int i = 0; i < orderGoodsArray.size(); i++) {
                            // Matching is by object id; afterwards the cart and the goods list
                            // hold the same instance, so later selectCount changes are seen
                            // through both.
                            if (orderGoodsArray.get(i).getObjectId().equals(goodsModel.getObjectId())) {
                                goodsModel.setSelectCount(orderGoodsArray.get(i).getSelectCount());
                                orderGoodsArray.set(i, goodsModel);
                            }
                        }
                    }
                    goodsInMyStoreAdapter.refreshList(goodsArray);

                    // Categories are rebuilt in first-appearance order and the selection goes back
                    // to the first one.
                    categorys.clear();
                    for (GoodsModel goodsModel : goodsArray) {
                        if (!categorys.contains(goodsModel.getCategoryName())) {
                            categorys.add(goodsModel.getCategoryName());
                        }
                    }
                    categoryAdapter.refreshList(categorys, 0);
                    mPtrFrame.refreshComplete();
                    // The activity is checked because the result may arrive after the fragment has
                    // been detached.
                    if (getActivity() != null) {
                        ((MainStoreActivity)getActivity()).refreshEmptyView(list_empty_view,goodsArray.size());
                    }

                }

                @Override
                public void onError(int code, String msg) {
                    mPtrFrame.refreshComplete();
                    // The pull indicator is closed in every case, but only errors other than 9009
                    // tell the user to check the network.
                    if (code != 9009 && getActivity() != null) {
                        T.showLong(getActivity(), "数据请求失败，检查下网络吧");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mystore_shop_car_btn:
                // The cart button toggles the panel by isShopCarShow; the shadow behind the panel
                // can only close it.
                if (isShopCarShow){
                    hideShopCarAnima();
                }else{
                    showShopCarAnima();
                }
                break;
            case R.id.mystore_shopcar_list_shadow:
                if (isShopCarShow)
                    hideShopCarAnima();
                break;
            case R.id.mystore_goods_clear_car_btn:
                clearShopCarList();
                break;
            case R.id.mystore_account_btn:
                // Shows the total from sum, so sum 523 gives 52.3; the order is sent only from the
                // dialog's confirm callback.
                float priceSum = Utility.getPrecisionFloat(sum / 10f, 1);
                MainStoreActivity mainStoreActivity = (MainStoreActivity) getActivity();
                mainStoreActivity.showNoticDialog("确定提交订单?",
                        "共计￥" + priceSum, new DialogUtil.OnConfirmBtnCallBack() {
                    @Override
                    public void onConfirmBtnClick() {
                        sendMsgToBigStore();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void sendMsgToBigStore() {

        // Created on the calling thread, the main thread for this dialog callback, so the MQTT
        // results below can post their UI work back to it.
        final Handler handler = new Handler();
        // Only fields carrying Gson's Expose annotation are written, both for the order and for
        // the goods list embedded in it.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        final SpUtil sp = MyApplication.getInstance().getSpUtil();

        final OrderModel orderModel = getOrderModel(sp, gson);

        JSONObject opts = new JSONObject();
        JSONObject apn_json = new JSONObject();
        JSONObject aps = new JSONObject();

        // opts carries an aps object under apn_json with the default sound, badge 1 and the alert
        // text.
        try {
            aps.put("sound", "default");
            aps.put("badge", 1);
            aps.put("alert", "亲，有新的订单来咯~");//设置离线消息提醒文字
            apn_json.put("aps", aps);
            opts.put("apn_json", apn_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The order JSON is addressed to the alias equal to the school id kept in SpUtil.
        SelreRixManager.publish2ToAlias(getActivity().getApplicationContext(), sp.getSchoolId(), gson.toJson(orderModel), opts, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken iMqttToken) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null)
                            T.showLong(getActivity(), "订单提交成功,可在订单记录查询");

                        // The local record is written only after a successful publish, and the
                        // cart is cleared only while attached, since clearShopCarList touches
                        // views and resources.
                        StoreBuyRecordDBTool dbTool = new StoreBuyRecordDBTool(MyApplication.getInstance());
                        dbTool.saveStoreBuyRecord(orderModel);
                        if (getActivity() != null)
                            clearShopCarList();
                    }
                });
            }

            @Override
            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null)
                            T.showLong(getActivity(), "订单提交失败，检查下网络吧");
                    }
                });
            }
        });
    }

    private OrderModel getOrderModel(SpUtil sp, Gson gson) {
        // Reads the current user again rather than the field; buyer id and name are set only when
        // it is non-null.
        UserModel user = BmobUser.getCurrentUser(getActivity(), UserModel.class);
        OrderModel orderModel = new OrderModel();
        orderModel.setOrderId(UUID.randomUUID().toString());
        if (null != user) {
            orderModel.setBuyUserId(user.getObjectId());
            orderModel.setBuyUserName(user.getUsername());
        }
        // Price is sum in whole units with one decimal, stored as text: sum 500 gives "50.0".
        float priceSum = Utility.getPrecisionFloat(sum / 10f, 1);
        orderModel.setOrderPrice(priceSum + "");
        orderModel.setOrderTime(System.currentTimeMillis());
        orderModel.setStoreName(user.getMyStoreName());
        orderModel.setStoreId(user.getStoreId());
        orderModel.setBuyUserPhone(sp.getPhoneNum());
        // Address joins area, building number followed by 栋, and door number, separated by spaces.
        orderModel.setBuyUserAddress(sp.getBuildArea() + " " + sp.getBuildNum() + "栋 " + sp.getDoorNum());
        // Serializes the cart as it stands at confirmation time.
        orderModel.setOrderGoodsJson(gson.toJson(orderGoodsArray));
        orderModel.setMsgType(ConstantUtil.MSG_SELLER_SEND_TYPE);
        return orderModel;
    }

    // 显示购物车View
    private void showShopCarAnima() {

        // Refreshes the cart list first, because onAddGoods skips that refresh while the panel is
        // hidden.
        shopCarListAdapter.refreshList(orderGoodsArray);
        isShopCarShow = true;
        shop_car_list_shadow.setVisibility(View.VISIBLE);

        store_shop_car_view.setVisibility(View.VISIBLE);
        // Fades the panel in from alpha 0 to 1 over 500 ms.
        ValueAnimator shopListAnima = ValueAnimator
                .ofFloat(0, 1);
        shopListAnima.setTarget(store_shop_car_view);
        shopListAnima.setDuration(500);
        shopListAnima
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float mValue = (Float) animation.getAnimatedValue();
                        store_shop_car_view.setAlpha(mValue);
                    }
                });
        shopListAnima.start();

        // Lifts the button row by up to 310 dp, converted to pixels on each frame;
        // hideShopCarAnima starts its reverse at -310 so both meet at the same offset.
        ValueAnimator shopCarBtnAnima = ValueAnimator
                .ofFloat(0, 310);
        shopCarBtnAnima.setTarget(store_shop_car_btn_view);
        shopCarBtnAnima.setDuration(500);
        shopCarBtnAnima
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float mValue = (Float) animation.getAnimatedValue();
                        store_shop_car_btn_view.setTranslationY(-Utility.dip2px(
                                getActivity(), mValue));
                    }
                });
        shopCarBtnAnima.start();

        // The total text turns red and slides 84 dp left over 600 ms.
        store_order_sum_tv.setTextColor(getActivity().getResources().getColor(R.color.light_red));
        ValueAnimator shopSumAnima = ValueAnimator
                .ofFloat(0, 84);
        shopSumAnima.setTarget(store_order_sum_tv);
        shopSumAnima.setDuration(600);
        shopSumAnima
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float mValue = (Float) animation.getAnimatedValue();
                        store_order_sum_tv.setTranslationX(-Utility.dip2px(
                                getActivity(), mValue));
                    }
                });
        shopSumAnima.start();
    }

    // 隐藏购物车View
    private void hideShopCarAnima() {

        // The flag and the shadow change at once, so a tap during the fade is already read as
        // closed.
        isShopCarShow = false;
        shop_car_list_shadow.setVisibility(View.GONE);

        ValueAnimator shopListAnima = ValueAnimator
                .ofFloat(1, 0);
        shopListAnima.setTarget(store_shop_car_view);
        shopListAnima.setDuration(500);
        shopListAnima
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float mValue = (Float) animation.getAnimatedValue();
                        store_shop_car_view.setAlpha(mValue);
                    }
                });

        // GONE is set only after the fade ends so the panel stays visible while fading; a panel
        // left at alpha 0 would still be laid out and take touches.
        shopListAnima.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                store_shop_car_view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        shopListAnima.start();

        ValueAnimator shopCarBtnAnima = ValueAnimator
                .ofFloat(-310, 0);
        shopCarBtnAnima.setTarget(store_shop_car_btn_view);
        shopCarBtnAnima.setDuration(500);
        shopCarBtnAnima
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float mValue = (Float) animation.getAnimatedValue();
                        store_shop_car_btn_view.setTranslationY(Utility.dip2px(
                                getActivity(), mValue));
                    }
                });
        shopCarBtnAnima.start();

        store_order_sum_tv.setTextColor(getActivity().getResources().getColor(R.color.light_red));
        ValueAnimator shopSumAnima = ValueAnimator
                .ofFloat(-84, 0);
        shopSumAnima.setTarget(store_order_sum_tv);
        shopSumAnima.setDuration(600);
        shopSumAnima
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float mValue = (Float) animation.getAnimatedValue();
                        store_order_sum_tv.setTranslationX(Utility.dip2px(
                                getActivity(), mValue));
                    }
                });
        shopSumAnima.start();
    }

    private void clearShopCarList() {
        // Resets the counters and the selectCount of every cart entry before emptying the list;
        // after a load those entries are the same objects goodsArray holds.
        selectAllCount = 0;
        sum = 0;

        for (GoodsModel goods : orderGoodsArray) {
            if (goods.getSelectCount() > 0)
                goods.setSelectCount(0);
        }
        orderGoodsArray.clear();
        shopCarListAdapter.refreshList(orderGoodsArray);

        // Returns the bar to its empty state: badge hidden, cart button disabled and grey, panel
        // closed, total replaced by the empty text.
        shop_count_tv.setVisibility(View.INVISIBLE);
        store_shop_car_btn.setEnabled(false);
        store_shop_car_btn.setBackgroundResource(R.drawable.order_list_gray_icon);
        if (isShopCarShow)
            hideShopCarAnima();
        store_order_sum_tv.setText("空空如也~");
        store_order_sum_tv.setTextColor(getResources().getColor(R.color.dark_gray));

        // Restores the full-minimum text, 50.0 for minBuySum 500, and disables checkout.
        store_account_btn.setText("还差￥" + Utility.getPrecisionFloat(minBuySum / 10f, 1));
        store_account_btn.setEnabled(false);
    }

    @Override
    public void onAddGoods(GoodsModel goodsModel) {

        // Expects the caller to have already raised goodsModel's selectCount. The price text
        // becomes tenths and is truncated, so 3.5 adds 35 and 3.55 also adds 35.
        selectAllCount++;
        sum += (int) (Utility.stringToFloat(goodsModel
                .getStoreOrderPrice()) * 10);
        float priceSum = Utility.getPrecisionFloat(sum / 10f, 1);

        shop_count_tv.setVisibility(View.VISIBLE);
        shop_count_tv.setText(String.valueOf(selectAllCount));

        store_shop_car_btn.setEnabled(true);
        store_shop_car_btn.setBackgroundResource(R.drawable.order_list_icon);
        store_order_sum_tv.setText("共￥" + priceSum);
        store_order_sum_tv.setTextColor(getResources().getColor(R.color.light_red));

        // Checkout unlocks once sum reaches minBuySum: at sum 470 the button reads 还差￥3.0, and at
        // 500 or more it reads 选好了.
        if (sum < minBuySum) {
            store_account_btn.setText("还差￥"+Utility.getPrecisionFloat((minBuySum-sum)/ 10f, 1));
            store_account_btn.setEnabled(false);
        } else {
            store_account_btn.setText("选好了");
            store_account_btn.setEnabled(true);
        }

        // A count of exactly 1 means this is the first unit, so the goods joins the cart once and
        // later units only change its count.
        if (goodsModel.getSelectCount() == 1) {
            orderGoodsArray.add(goodsModel);
        }
        // The cart list is refreshed only while open; showShopCarAnima refreshes it when the panel
        // opens.
        if (isShopCarShow) {
            shopCarListAdapter.refreshList(orderGoodsArray);
        }
        // Plays the add animation on the cart button for every unit added.
        store_shop_car_btn.startAnimation(shopCarBtnAnim);
    }

    @Override
    public void onReduceGoods(GoodsModel goodsModel) {

        // Mirrors onAddGoods and likewise expects selectCount to be lowered by the caller before
        // this runs.
        selectAllCount--;
        sum -= (int) (Utility.stringToFloat(goodsModel.getStoreOrderPrice()) * 10);
        float priceSum = Utility.getPrecisionFloat(sum / 10f, 1);
        store_order_sum_tv.setText("共￥" + priceSum);
        shop_count_tv.setText(String.valueOf(selectAllCount));

        // When the last unit is removed, sum is forced to 0 and the bar returns to its empty look,
        // closing the panel if it is open.
        if (selectAllCount == 0) {
            if (isShopCarShow)
                hideShopCarAnima();
            sum = 0;
            shop_count_tv.setVisibility(View.INVISIBLE);
            store_shop_car_btn.setEnabled(false);
            store_shop_car_btn.setBackgroundResource(R.drawable.order_list_gray_icon);
            store_order_sum_tv.setText("空空如也~");
            store_order_sum_tv.setTextColor(getResources().getColor(R.color.dark_gray));
        }

        // Re-checks the minimum after the change, so dropping below 500 locks checkout again.
        if (sum < minBuySum) {
            store_account_btn.setText("还差￥"+Utility.getPrecisionFloat((minBuySum-sum)/ 10f, 1));
            store_account_btn.setEnabled(false);
        } else {
            store_account_btn.setText("选好了");
            store_account_btn.setEnabled(true);
        }

        // Drops the goods from the cart once its own count reaches zero; the cart list is
        // refreshed even when the panel is closed.
        if (goodsModel.getSelectCount() == 0) {
            orderGoodsArray.remove(goodsModel);
        }
        shopCarListAdapter.refreshList(orderGoodsArray);
    }

    @Override
    public void onRefreshMyStore() {
        // Reloads the store's goods when notified through the add-to-store listener registered in
        // onCreateView.
        getWebData();
    }

    /**
     * Nothing to undo on dismiss; selectIndex keeps its value until the next row tap.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

        // The sheet has one button, so index is not consulted; the goods is taken from
        // selectIndex.
        if (user != null) {
            // Captured before the request so the success handler removes this exact goods even if
            // another row is tapped in the meantime.
            final GoodsModel goodsModel = goodsArray.get(selectIndex);
            StoreModel storeModel = new StoreModel();
            storeModel.setObjectId(user.getStoreId());

            // A store holding only its id and a relation removal unlinks this goods from the
            // storeGoods relation.
            BmobRelation relation = new BmobRelation();
            relation.remove(goodsModel);
            storeModel.setStoreGoods(relation);
            storeModel.update(getActivity(), new UpdateListener() {
                @Override
                public void onSuccess() {
                    // The local list changes only after the server reports success, and the empty
                    // view is re-checked with the new count.
                    goodsArray.remove(goodsModel);
                    goodsInMyStoreAdapter.notifyDataSetChanged();
                    if (getActivity() != null) {
                        ((MainStoreActivity)getActivity()).refreshEmptyView(list_empty_view,goodsArray.size());
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    // On failure the list is left as it was and the user is told to check the
                    // network.
                    if (getActivity() != null) {
                        T.showLong(getActivity(), "删除失败，检查下网络吧");
                    }
                }
            });
        }
    }
}
