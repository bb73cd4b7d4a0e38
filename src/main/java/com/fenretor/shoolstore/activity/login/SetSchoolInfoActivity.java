/*
 * Lets the user choose a city and school, a building area and a building number through three
 * chooser screens, and type a door number. The choosers report back through the static
 * MyListener.onSelectInfosListener. This activity registers itself there in initData and clears it
 * in onDestroy, and the callbacks fill the select fields and labels. When a school id is stored,
 * initView prefills everything from SpUtil. With a logged-in Bmob user, confirming updates the
 * user record, the user's store if one is set, SpUtil and two refresh listeners. Without one, it
 * validates a phone number and either saves everything locally or passes a UserModel to
 * RegisterActivity.
 */
package com.fenretor.shoolstore.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.UpdateListener;

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.activity.school.BuildNumActivity;
import com.fenretor.shoolstore.activity.school.SchoolAreaActivity;
import com.fenretor.shoolstore.activity.school.SuportCityActivity;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.BuildAreaModel;
import com.fenretor.shoolstore.model.CityModel;
import com.fenretor.shoolstore.model.SchoolModel;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.myview.DialogUtil;
import com.fenretor.shoolstore.utils.SpUtil;
import com.fenretor.shoolstore.utils.T;
import com.fenretor.shoolstore.utils.Utility;

public class SetSchoolInfoActivity extends BaseActivity implements MyListener.OnSelectInfosListener {
	private TextView schoolNameTV, areaNameTV, buildNumTV;
	private EditText phoneNumTV, doorNumTV;
	private Button loginBtn, registerBtn, confirmBtn;
	private RelativeLayout phoneView;
	/**
	 * Current choices. initView sets them from SpUtil, or the chooser callbacks set them; until
	 * one of those runs they are null.
	 */
	private CityModel selectCity;
	private SchoolModel selectSchool;
	private BuildAreaModel selectArea;
	private String selectBuildNum;
	private SpUtil sp;
	/**
	 * Read once in initView. The mode it selects (update the account or save locally) is not
	 * re-evaluated later.
	 */
	private BmobUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_school_addr_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
		initNav();
		// initData must run before initView, because initView reads sp.
		initData();
		initView();
	}

	private void initNav() {
		setNavTitleView(0, "告诉我你的宿舍，我就能...?", null);
		setNavLeftView(0, null, null);
	}

	private void initView() {
		schoolNameTV = (TextView) findViewById(R.id.school_name_tv);
		areaNameTV = (TextView) findViewById(R.id.build_area_tv);
		buildNumTV = (TextView) findViewById(R.id.build_num_tv);
		doorNumTV = (EditText) findViewById(R.id.door_num_tv);
		phoneNumTV = (EditText) findViewById(R.id.phone_num_tv);
		loginBtn = (Button) findViewById(R.id.goto_login_btn);
		registerBtn = (Button) findViewById(R.id.goto_register_btn);
		confirmBtn = (Button) findViewById(R.id.lookup_btn);
		phoneView = (RelativeLayout) findViewById(R.id.phone_view);
		String schoolId = sp.getSchoolId();
		// An empty stored school id means nothing was saved yet. The labels then keep their layout
		// placeholder texts, which the checks in setAddrInfoAction compare against.
		if (schoolId.length() > 0) {
			selectCity = new CityModel();
			selectCity.setObjectId(sp.getCityId());
			selectCity.setCityName(sp.getCityName());
			selectSchool = new SchoolModel();
			selectSchool.setObjectId(schoolId);
			selectSchool.setSchoolName(sp.getSchoolName());
			selectArea = new BuildAreaModel();
			selectArea.setObjectId(sp.getBuildAreaId());
			selectArea.setBuildAreaName(sp.getBuildArea());
			selectBuildNum = sp.getBuildNum();

			// For example, city A and school B show as "A/B".
			schoolNameTV.setText(selectCity.getCityName() + "/" + selectSchool.getSchoolName());
			areaNameTV.setText(selectArea.getBuildAreaName());
			buildNumTV.setText(selectBuildNum + "栋");
			doorNumTV.setText(sp.getDoorNum());
		}
		user = BmobUser.getCurrentUser(this);
		// Logged in: login and register are hidden and disabled, the confirm button is relabelled,
		// and the phone row is GONE so it takes no space.
		if (user != null) {
			loginBtn.setVisibility(View.INVISIBLE);
			loginBtn.setEnabled(false);
			registerBtn.setVisibility(View.INVISIBLE);
			registerBtn.setEnabled(false);
			confirmBtn.setText("确定");
			phoneView.setVisibility(View.GONE);
		} else {
			// Visitor mode only: prefill the phone number saved by an earlier local save.
			phoneNumTV.setText(sp.getPhoneNum());
		}
	}

	private void initData() {
		MyApplication application = MyApplication.getInstance();
		sp = application.getSpUtil();
		// Registers this activity as the single static receiver of chooser results; a later
		// registration would replace it.
		MyListener.onSelectInfosListener = this;
	}

	@Override
	protected void onDestroy() {
		// Cleared so that the static field no longer points at this destroyed activity and
		// choosers cannot call into it.
		MyListener.onSelectInfosListener = null;
		super.onDestroy();
	}

	public void setAddrInfoAction(View v) {
		switch (v.getId()) {
		case R.id.set_school_btn:
			Intent schoolIntent = new Intent(this, SuportCityActivity.class);
			startActivity(schoolIntent);
			break;
		case R.id.set_area_btn:
			// Progress is judged by the label text. While it still shows the placeholder, no
			// school has been chosen and selectSchool may be null.
			if (schoolNameTV.getText().toString().equals("学校")) {
				T.showLong(this, "亲，要先选择院校哦");
				return;
			}
			Intent areaIntent = new Intent(this, SchoolAreaActivity.class);
			areaIntent.putExtra("schoolId", selectSchool.getObjectId());
			startActivity(areaIntent);
			break;
		case R.id.set_build_btn:
			// The same placeholder check for the area. It also catches a school change, because
			// clearInfoView puts this placeholder back.
			if (areaNameTV.getText().toString().equals("宿舍所在区")) {
				T.showLong(this, "亲，要先选择宿舍所在区哦");
				return;
			}
			Intent buildIntent = new Intent(this, BuildNumActivity.class);
			// The BuildAreaModel object itself travels as an extra, so it must be Serializable or
			// Parcelable for this putExtra overload.
			buildIntent.putExtra("buildArea", selectArea);
			startActivity(buildIntent);
			break;
		case R.id.lookup_btn:
			// Logged-in path: all four address parts are required, and a confirmation dialog runs
			// before the server update.
			if (user != null) {
				String schoolName = schoolNameTV.getText().toString();
				String buildArea = areaNameTV.getText().toString();
				String buildNum = buildNumTV.getText().toString();
				String doorNum = doorNumTV.getText().toString().trim();
				if (schoolName.equals("学校") || buildArea.equals("宿舍所在区") || buildNum.equals("宿舍楼栋") || doorNum.length() == 0) {
					T.showLong(this, "亲，还有信息要填写哦");
					return;
				}
				showNoticDialog("确定更改信息", null, new DialogUtil.OnConfirmBtnCallBack() {
					@Override
					public void onConfirmBtnClick() {
						updataUserWebInfo();
					}
				});
			} else {
				// 保存用户所填写的信息！
				updataUserLocInfo();
			}
			break;
		case R.id.goto_login_btn:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.goto_register_btn:
			String schoolName = schoolNameTV.getText().toString();
			String buildArea = areaNameTV.getText().toString();
			String buildNum = buildNumTV.getText().toString();
			String doorNum = doorNumTV.getText().toString().trim();
			String phoneNum = phoneNumTV.getText().toString().trim();
			// The same checks, in the same order, as updataUserLocInfo, but this path starts
			// registration instead of saving.
			if (schoolName.equals("学校") || buildArea.equals("宿舍所在区") || buildNum.equals("宿舍楼栋")) {
				T.showLong(SetSchoolInfoActivity.this, "亲，还有信息要填写哦");
				return;
			} else if (doorNum.length() == 0) {
				T.showLong(SetSchoolInfoActivity.this, "亲，还有信息要填写哦");
				return;
			} else if (phoneNum.length() == 0) {
				T.showLong(SetSchoolInfoActivity.this, "亲，还有信息要填写哦");
				return;
			} else if (!Utility.isMobileNO(phoneNum)) {
				T.showLong(SetSchoolInfoActivity.this, "亲，手机号不对哦");
				return;
			}
			// This local user shadows the field of the same name. It is a new UserModel that only
			// carries the address and phone to RegisterActivity; nothing is saved here.
			UserModel user = new UserModel();
			user.setCityId(selectCity.getObjectId());
			user.setCity(selectCity.getCityName());
			user.setSchoolId(selectSchool.getObjectId());
			user.setSchool(selectSchool.getSchoolName());
			user.setBuildAreaId(selectArea.getObjectId());
			user.setBuildArea(selectArea.getBuildAreaName());
			user.setBuildNum(selectBuildNum);
			user.setDoorNum(doorNumTV.getText().toString().trim());
			user.setMobilePhoneNumber(phoneNum);

			Intent registerIntent = new Intent(this, RegisterActivity.class);
			registerIntent.putExtra("userModel", user);
			startActivity(registerIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a UserModel holding only the address fields and updates the current user's server
	 * record by objectId. The local changes are applied only inside onSuccess.
	 */
	private void updataUserWebInfo() {
		UserModel newUser = new UserModel();
		newUser.setCityId(selectCity.getObjectId());
		newUser.setCity(selectCity.getCityName());
		newUser.setSchoolId(selectSchool.getObjectId());
		newUser.setSchool(selectSchool.getSchoolName());
		newUser.setBuildAreaId(selectArea.getObjectId());
		newUser.setBuildArea(selectArea.getBuildAreaName());
		newUser.setBuildNum(selectBuildNum);
		newUser.setDoorNum(doorNumTV.getText().toString().trim());
		newUser.update(this, user.getObjectId(), new UpdateListener() {
			@Override
			public void onSuccess() {
				// Re-reads the cached current user as a UserModel to get storeId. A user with a
				// store also gets the store's address set to the same values.
				UserModel user = BmobUser.getCurrentUser(SetSchoolInfoActivity.this, UserModel.class);
				if (!TextUtils.isEmpty(user.getStoreId())) {
					StoreModel storeModel = new StoreModel();
					storeModel.setCityId(selectCity.getObjectId());
					storeModel.setCity(selectCity.getCityName());
					storeModel.setSchoolId(selectSchool.getObjectId());
					storeModel.setSchool(selectSchool.getSchoolName());
					storeModel.setBuildAreaId(selectArea.getObjectId());
					storeModel.setBuildArea(selectArea.getBuildAreaName());
					storeModel.setStoreBuildNum(selectBuildNum);
					storeModel.setStoreDoorNum(doorNumTV.getText().toString().trim());

					// The store update runs on its own. Its failure only shows the message, and
					// the local save and finish below do not wait for it.
					storeModel.update(SetSchoolInfoActivity.this, user.getStoreId(), new UpdateListener() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onFailure(int code, String msg) {
							T.showLong(SetSchoolInfoActivity.this, msg);
						}
					});
				}
				// 更改本地信息
				sp.setCityId(selectCity.getObjectId());
				sp.setCityName(selectCity.getCityName());
				sp.setSchoolId(selectSchool.getObjectId());
				sp.setSchoolName(selectSchool.getSchoolName());
				sp.setBuildAreaId(selectArea.getObjectId());
				sp.setBuildArea(selectArea.getBuildAreaName());
				sp.setBuildNum(selectBuildNum);
				sp.setDoorNum(doorNumTV.getText().toString().trim());

				T.showLong(SetSchoolInfoActivity.this, "信息修改成功");

				// The refresh listeners are static and may be unset, hence the null checks.
				if (MyListener.onRefreshMainViewListener != null) {
					MyListener.onRefreshMainViewListener.onRefreshArroundStore(selectSchool.getSchoolName(),
							selectArea.getObjectId());
				}
				if (MyListener.onRefreshUserInfoListener != null) {
					// For example, building "3" and door "201" give "City/School/Area/3栋/201".
					String address = selectCity.getCityName() + "/" + selectSchool.getSchoolName() + "/"
							+ selectArea.getBuildAreaName() + "/" + selectBuildNum + "栋/"
							+ doorNumTV.getText().toString().trim();
					MyListener.onRefreshUserInfoListener.onRefreshAddress(address);
				}
				// The screen closes only on success. On failure it stays open with the entered
				// data, so the user can retry.
				finish();
			}

			@Override
			public void onFailure(int code, String msg) {
				T.showLong(SetSchoolInfoActivity.this, msg);
			}

		});

	}

	/**
	 * Visitor path: validates the input and stores everything, including the phone, in SpUtil
	 * only, with no server call.
	 */
	private void updataUserLocInfo() {
		String schoolName = schoolNameTV.getText().toString();
		String buildArea = areaNameTV.getText().toString();
		String buildNum = buildNumTV.getText().toString();
		String doorNum = doorNumTV.getText().toString().trim();
		String phoneNum = phoneNumTV.getText().toString().trim();
		// The first failing check shows a toast and returns before anything is written. The checks
		// run in this order: placeholders, then door number, then empty phone, then phone format.
		if (schoolName.equals("学校") || buildArea.equals("宿舍所在区") || buildNum.equals("宿舍楼栋")) {
			T.showLong(SetSchoolInfoActivity.this, "亲，还有信息要填写哦");
			return;
		} else if (doorNum.length() == 0) {
			T.showLong(SetSchoolInfoActivity.this, "亲，还有信息要填写哦");
			return;
		} else if (phoneNum.length() == 0) {
			T.showLong(SetSchoolInfoActivity.this, "亲，还有信息要填写哦");
			return;
		} else if (!Utility.isMobileNO(phoneNum)) {
			T.showLong(SetSchoolInfoActivity.this, "亲，手机号不对哦");
			return;
		}

		// 获取院校信息后，并将其保存到sp中，供其他地方调用
		sp.setCityId(selectCity.getObjectId());
		sp.setCityName(selectCity.getCityName());
		sp.setSchoolId(selectSchool.getObjectId());
		sp.setSchoolName(selectSchool.getSchoolName());
		sp.setBuildAreaId(selectArea.getObjectId());
		sp.setBuildArea(selectArea.getBuildAreaName());
		sp.setBuildNum(selectBuildNum);
		sp.setDoorNum(doorNumTV.getText().toString().trim());
		sp.setPhoneNum(phoneNumTV.getText().toString().trim());

		// Only the main view is told to refresh here; the user-info listener is notified only by
		// the logged-in update.
		if (MyListener.onRefreshMainViewListener != null) {
			MyListener.onRefreshMainViewListener.onRefreshArroundStore(selectSchool.getSchoolName(),
					selectArea.getObjectId());
		}
		finish();
	}

	/**
	 * Puts the area and building labels back to their placeholders and empties the door field.
	 * selectArea and selectBuildNum keep their old values, but the placeholder checks stop those
	 * values from being used.
	 */
	private void clearInfoView() {
		areaNameTV.setText("宿舍所在区");
		buildNumTV.setText("宿舍楼栋");
		doorNumTV.setText("");
	}

	/**
	 * Chooser callbacks, delivered through MyListener.onSelectInfosListener, keep the select
	 * fields and the labels in step.
	 */
	@Override
	public void onSelectSchool(CityModel city, SchoolModel school) {
		selectCity = city;
		selectSchool = school;
		schoolNameTV.setText(city.getCityName() + "/" + school.getSchoolName());
		// 更改了学校信息清空其他数据！
		clearInfoView();
	}

	@Override
	public void onSelectArea(BuildAreaModel area) {
		// Changing the area does not reset the building number label.
		selectArea = area;
		areaNameTV.setText(area.getBuildAreaName());
	}

	@Override
	public void onSelectBuildNum(String buildNum) {
		selectBuildNum = buildNum;
		// The label shows the bare number here, while initView adds a suffix to it.
		buildNumTV.setText(buildNum);
	}

}
