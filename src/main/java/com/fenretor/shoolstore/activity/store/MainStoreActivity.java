/*
 * Runs the shop owner's main screen. It checks for a logged-in user and loads that user's store
 * record from Bmob to fill the title bar and the online badge. It hosts a ViewPager of order,
 * goods and add-goods pages, kept in step with a RadioGroup of tabs. The online badge also works
 * as a toggle that writes the store's online flag back to the server. The activity registers
 * itself in the static MyListener slot, so other code can push new orders into the order page or
 * close the screen, and it clears that slot on destroy.
 */
package com.fenretor.shoolstore.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.update.BmobUpdateAgent;

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.adapter.store.MainMyStoreFragmentAdapter;
import com.fenretor.shoolstore.fragment.store.FragMyStoreAddGoods;
import com.fenretor.shoolstore.fragment.store.FragMyStoreGoods;
import com.fenretor.shoolstore.fragment.store.FragMyStoreRecOrder;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.myview.DialogUtil;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.SpUtil;
import com.fenretor.shoolstore.utils.T;

import io.selrerix.android.manager.SelreRixManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class MainStoreActivity extends BaseActivity implements
		MyListener.OnRefreshStoreMainViewListener {

	private MainMyStoreFragmentAdapter fragmentAdapter;
	private ViewPager mainContainPager;
	private RadioGroup mainTabRG;

	/**
	 * isOnline mirrors the online flag last read from or written to the server, and starts true to
	 * match the online label initNav draws first; the two has...Show flags record whether the
	 * goods and add-goods pages have had their first network load.
	 */
	private boolean isOnline = true, hasSecondViewShow, hasThirdViewShow;
	private UserModel userModel;
	private StoreModel store;

	/**
	 * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
	 * press can never finish the activity.
	 */
	private long oldTime = 0;

	/**
	 * Returns null until the store query in initData succeeds, and stays null if that query fails.
	 */
	public StoreModel getStore() {
		return store;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_mystore_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_nav);

		// Bmob has to be initialised before initData calls BmobUser and BmobQuery.
		Bmob.initialize(this, ConstantUtil.BMOBAPPID);

		// This is set before the login check, and onDestroy clears it even when the activity
		// finishes early below.
		MyListener.onRefreshStoreMainViewListener = this;

		initData();
		// initNav and registerSelreRix both read userModel, so returning here keeps them from
		// running without a logged-in user.
		if (userModel == null) {
			// 没有登录的店主，回到顾客首页
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		initNav();
		initView();

		registerSelreRix();

		// bmob自动更新
		BmobUpdateAgent.update(this);
	}

	/**
	 * 注册云巴
	 * */
	private void registerSelreRix() {
		// Binds the store id as this client's alias; success is only logged and failure is
		// ignored, so the screen behaves the same either way.
		SelreRixManager.setAlias(getApplicationContext(),
				userModel.getStoreId(), new IMqttActionListener() {

					@Override
					public void onSuccess(IMqttToken arg0) {
						Log.v("king", "----------绑定成功");

					}

					@Override
					public void onFailure(IMqttToken arg0, Throwable arg1) {
					}

				});
	}

	@Override
	protected void onDestroy() {
		// Clearing the static slot stops MyListener callbacks from reaching this destroyed
		// activity.
		MyListener.onRefreshStoreMainViewListener = null;

		super.onDestroy();
	}

	private void initData() {
		// A null result means no one is logged in, and onCreate then redirects to the customer
		// screen.
		userModel = BmobUser.getCurrentUser(this, UserModel.class);
		if (userModel != null) {
			BmobQuery<StoreModel> query = new BmobQuery<StoreModel>();
			// This query is asynchronous. The store, title and badge are set only when the
			// callback runs, replacing what initNav drew from the user record. For example, area
			// "A", building 3 and door 201 give the subtitle "A 3栋 201".
			query.getObject(this, userModel.getStoreId(),
					new GetListener<StoreModel>() {

						@Override
						public void onSuccess(StoreModel storeModel) {
							store = storeModel;
							setNavTitleView(
									0,
									storeModel.getStoreName(),
									storeModel.getBuildArea() + " "
											+ storeModel.getStoreBuildNum()
											+ "栋 "
											+ storeModel.getStoreDoorNum());

							// A value of 0 means offline, and any other value is treated as
							// online.
							if (storeModel.getIsOnline() == 0) {
								isOnline = false;
								setNavLeftTitleDraw(R.drawable.outline_icon,
										"离线", R.color.text_light_gray);
							} else {
								isOnline = true;
								setNavLeftTitleDraw(R.drawable.online_icon,
										"在线", R.color.white);
							}
						}

						@Override
						public void onFailure(int code, String msg) {
							T.showLong(MainStoreActivity.this,
									"数据获取失败，检查下网络吧");
						}

					});
		}
	}

	/** 初始化导航栏 */
	private void initNav() {
		// The title is drawn from the cached user fields so the bar has content before the store
		// query returns.
		setNavTitleView(0, userModel.getMyStoreName(), userModel.getBuildArea()
				+ " " + userModel.getBuildNum() + "栋 " + userModel.getDoorNum());

		setNavLeftView(R.drawable.online_icon, "在线",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog offered depends on the current state, and confirming it
						// requests the opposite state.
						if (isOnline) {
							showNoticDialog("确定离线?", "没空看店？记得先设置为离线状态哦",
									new DialogUtil.OnConfirmBtnCallBack() {

										@Override
										public void onConfirmBtnClick() {
											updateOnline(false);
										}
									});
						} else {
							showNoticDialog("恢复在线?", "忙完啦！欢迎回来哦",
									new DialogUtil.OnConfirmBtnCallBack() {

										@Override
										public void onConfirmBtnClick() {
											updateOnline(true);
										}
									});
						}
					}
				});
		setNavRightView(R.drawable.user_icon, "我的",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainStoreActivity.this,
								UserStoreActivity.class);
						startActivity(intent);
					}
				});
	}

	/** 更新在线状态 */
	private void updateOnline(final boolean online) {
		// The server keeps the flag as 1 for online and 0 for offline, matching the check in
		// initData.
		int onLine = online?1:0;
		// A new StoreModel carrying only isOnline is sent, keyed by the user's store id; this
		// local variable shadows the field, so the cached store is left unchanged.
		StoreModel store = new StoreModel();
		store.setIsOnline(onLine);
		store.update(MainStoreActivity.this, userModel.getStoreId(),
				new UpdateListener() {

					@Override
					public void onSuccess() {
						// isOnline and the badge change only after the server confirms, so a
						// failed write leaves the toggle as it was.
						if (online) {
							isOnline = true;
							setNavLeftTitleDraw(R.drawable.online_icon,
									"在线", R.color.white);
						} else {
							isOnline = false;
							setNavLeftTitleDraw(R.drawable.outline_icon,
									"离线", R.color.text_light_gray);
						}
					}

					@Override
					public void onFailure(int arg0, String arg1) {
						T.showLong(MainStoreActivity.this,
								"设置失败，检测下网络吧");
					}
				});
	}

	private void initView() {
		SpUtil sp = MyApplication.getInstance().getSpUtil();
		// The welcome dialog shows once, because the flag is cleared before the dialog is shown.
		if (sp.isFirstInStore()) {
			sp.setIsFirstInStore(false);
			showConfirmDialog("欢迎成为知了店主！", "提示：交易仅支持当面付，跟买家现金交付或支付宝和微信转账。", null);
		}

		mainContainPager = (ViewPager) findViewById(R.id.main_mystore_pager);
		fragmentAdapter = new MainMyStoreFragmentAdapter(
				getSupportFragmentManager(), this);
		// A limit of 3 keeps neighbouring pages alive off screen, so tab fragments are not
		// recreated while switching.
		mainContainPager.setOffscreenPageLimit(3);
		mainContainPager.setAdapter(fragmentAdapter);
		mainContainPager.setCurrentItem(0);
		mainContainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int rid = 0;
				RadioButton currentRB;
				// Maps the page index to its tab button. Pages 1 and 2 call their fragment's
				// refreshWebData only on the first visit, guarded by the flags, while page 0 loads
				// nothing here.
				switch (position) {
				case 0:
					rid = R.id.main_mystore_order_tab;
					break;
				case 1:
					rid = R.id.main_mystore_goods_tab;
					// 加载网络数据
					if (!hasSecondViewShow) {
						hasSecondViewShow = true;
						FragMyStoreGoods fragMyStoreGoods = (FragMyStoreGoods) fragmentAdapter
								.getItem(1);
						fragMyStoreGoods.refreshWebData();
					}
					break;
				case 2:
					rid = R.id.main_mystore_addgoods_tab;
					// 加载网络数据
					if (!hasThirdViewShow) {
						hasThirdViewShow = true;
						FragMyStoreAddGoods fragMyStoreAddGoods = (FragMyStoreAddGoods) fragmentAdapter
								.getItem(2);
						fragMyStoreAddGoods.refreshWebData();
					}
					break;
				default:
					break;
				}
				currentRB = (RadioButton) findViewById(rid);
				// Checking a button that is already checked does not fire the group listener
				// again, so this and onCheckedChanged do not call each other in a loop.
				currentRB.setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		mainTabRG = (RadioGroup) findViewById(R.id.main_mystore_radio);
		mainTabRG
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// A tab tap moves the pager, which then runs onPageSelected and its
						// first-visit loading.
						switch (checkedId) {
						case R.id.main_mystore_order_tab:
							mainContainPager.setCurrentItem(0);
							break;
						case R.id.main_mystore_goods_tab:
							mainContainPager.setCurrentItem(1);
							break;
						case R.id.main_mystore_addgoods_tab:
							mainContainPager.setCurrentItem(2);
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses within 2000 ms to finish. A press at 10000 ms stores that time
		// and shows a toast, and a second press at 11500 ms finishes because 1500 is under 2000. A
		// second press at 12500 ms would instead store 12500 and show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long newTime = System.currentTimeMillis();
			if (newTime - oldTime < 2000) {
				finish();
			} else {
				oldTime = newTime;
				Toast.makeText(MainStoreActivity.this, "确定退出",
						Toast.LENGTH_SHORT).show();
			}
			// The back key is always consumed here, while other keys return false.
			return true;
		}
		return false;
	}

	@Override
	public void onRefreshOrder(OrderModel orderModel) {
		// Called through MyListener; passes the new order to the fragment at page 0.
		FragMyStoreRecOrder fragMyStoreRecOrder = (FragMyStoreRecOrder) fragmentAdapter
				.getItem(0);
		fragMyStoreRecOrder.refreshUpdateOrder(orderModel);
	}

	@Override
	public void onFinish() {
		// Lets code holding the MyListener slot close the store screen.
		finish();
	}
}
