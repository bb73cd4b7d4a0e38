/*
 * Screen where a user opens a shop: they type a name, pick a logo from a grid of twenty built-in
 * drawables, and confirm. Confirmation saves a new StoreModel with Bmob, seeded from the current
 * user's city, school, building and phone plus fixed starting values, then updates the user with
 * the new store's id and name. Only after both writes succeed does it switch the saved login type
 * to the store client, open MainStoreActivity, signal the shared refresh listener and finish.
 * Either failure shows a network toast and closes the loader.
 */
package com.fenretor.shoolstore.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.activity.store.MainStoreActivity;
import com.fenretor.shoolstore.adapter.customer.StoreLogoGvAdapter;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.myview.DialogUtil;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.SpUtil;
import com.fenretor.shoolstore.utils.T;
import com.fenretor.shoolstore.utils.TimeUtil;

public class CreateStoreActivity extends BaseActivity {
	private GridView store_create_logo_gv;
	private ImageView store_create_logo;
	private EditText store_create_name_ev;
	private UserModel user;
	/**
	 * Array position equals grid position, and each name is resolved as a drawable resource of the
	 * same name.
	 */
	private String[] logoNames = { "store_icon_0", "store_icon_1", "store_icon_2", "store_icon_3", "store_icon_4",
			"store_icon_5", "store_icon_6", "store_icon_7", "store_icon_8", "store_icon_9", "store_icon_10",
			"store_icon_11", "store_icon_12", "store_icon_13", "store_icon_14", "store_icon_15", "store_icon_16",
			"store_icon_17", "store_icon_18", "store_icon_19" };
	/**
	 * The logo that is kept if the user never taps the grid.
	 */
	private String selectLogoName = logoNames[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, which throws
		// otherwise; the nav layout is then installed with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_create_store);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
		// initNav runs first, but its click handler only reads the name field when clicked, by
		// which time initView has assigned it.
		initNav();
		initView();
	}

	private void initNav() {
		// The logged-in user, whose objectId becomes the store's owner id.
		user = BmobUser.getCurrentUser(this, UserModel.class);
		setNavTitleView(0, "创建小铺", null);
		setNavLeftView(0, null, null);
		setNavRightView(0, "确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String storeName = store_create_name_ev.getText().toString().trim();
				// The name is trimmed, so blank or whitespace-only input is rejected before any
				// dialog opens.
				if (TextUtils.isEmpty(storeName)) {
					T.showLong(CreateStoreActivity.this, "先给小铺取个名吧");
				} else {
					showNoticDialog("确定创建小铺?", "创建名为 " + storeName + " 的小铺?", new DialogUtil.OnConfirmBtnCallBack() {

						@Override
						public void onConfirmBtnClick() {
							createStore();
						}
					});
				}
			}
		});

	}

	/**
	 * 创建小铺
	 */
	private void createStore() {
		final StoreModel storeModel = new StoreModel();
		// The current user is fetched again here; their address fields and phone number are copied
		// into the store.
		final UserModel userModel = BmobUser.getCurrentUser(this, UserModel.class);
		storeModel.setOwnerUserId(user.getObjectId());
		storeModel.setStoreName(store_create_name_ev.getText().toString().trim());
		storeModel.setStoreImg(selectLogoName);
		storeModel.setStoreSaleType("零食/饮料/生活用品");
		// Fixed starting values for every new store; the minimum purchase is stored as the string
		// 5.0, not as a number.
		storeModel.setOwnerSpeed(50);
		storeModel.setOwnerQuality(90);
		storeModel.setIsOnline(1);
		storeModel.setCityId(userModel.getCityId());
		storeModel.setCity(userModel.getCity());
		storeModel.setSchoolId(userModel.getSchoolId());
		storeModel.setSchool(userModel.getSchool());
		storeModel.setBuildAreaId(userModel.getBuildAreaId());
		storeModel.setBuildArea(userModel.getBuildArea());
		storeModel.setStoreBuildNum(userModel.getBuildNum());
		storeModel.setStoreDoorNum(userModel.getDoorNum());
		storeModel.setStorePhoneNum(userModel.getMobilePhoneNumber());
		storeModel.setMinBuySum("5.0");
		// The last-online time is formatted from the current clock by TimeUtil.
		storeModel.setLastOnline(TimeUtil.getMessageTime(System.currentTimeMillis()));
		storeModel.setRefuseCount(0);

		showLoaderDialog(null);
		// 保存小铺信息 并更新用户信息
		storeModel.save(this, new SaveListener() {
			@Override
			public void onSuccess() {
				// A fresh model carrying only the new store id and name is updated against the
				// current user's objectId; the store's objectId is read after the save has
				// succeeded.
				UserModel user = new UserModel();
				user.setStoreId(storeModel.getObjectId());
				user.setMyStoreName(storeModel.getStoreName());
				user.update(CreateStoreActivity.this, userModel.getObjectId(), new UpdateListener() {

					@Override
					public void onSuccess() {
						dismissLoaderDialog();
						// 成功后切换为小铺卖家登录类型
						final SpUtil sp = MyApplication.getInstance().getSpUtil();
						// The login type is switched only after both writes succeed, so any
						// failure leaves the saved login type unchanged.
						sp.setLoginType(ConstantUtil.STORE_CLIENT);
						Intent intent = new Intent(CreateStoreActivity.this, MainStoreActivity.class);
						startActivity(intent);
						// The listener is a static hook that may be unset, hence the null check.
						if (MyListener.onRefreshMainViewListener != null) {
							MyListener.onRefreshMainViewListener.onFinish();
						}
						// Finishing removes this screen, so going back from the store main screen
						// does not return here.
						finish();
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						T.showLong(CreateStoreActivity.this, "创建失败，检测下网络吧");
						dismissLoaderDialog();
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				T.showLong(CreateStoreActivity.this, "创建失败，检测下网络吧");
				dismissLoaderDialog();
			}
		});
	}

	private void initView() {
		store_create_name_ev = (EditText) findViewById(R.id.store_create_name_ev);
		store_create_logo = (ImageView) findViewById(R.id.store_create_logo);
		store_create_logo_gv = (GridView) findViewById(R.id.store_create_logo_gv);
		StoreLogoGvAdapter storeLogoGvAdapter = new StoreLogoGvAdapter(this, logoNames);
		store_create_logo_gv.setAdapter(storeLogoGvAdapter);
		store_create_logo_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, tapping position 3 selects store_icon_3 and previews it;
				// getIdentifier returns 0 if no drawable has that name.
				selectLogoName = logoNames[position];
				int rid = getResources().getIdentifier(logoNames[position], "drawable", getApplicationInfo().packageName);
				store_create_logo.setImageResource(rid);
			}
		});
	}

}
