/*
 * Shows the logged-in seller's profile and store settings and handles their edit actions. On
 * creation it registers itself in a static MyListener slot, so other screens can push back a
 * changed phone number or address, and it clears that slot in onDestroy. The current Bmob user
 * supplies the name, phone and store id. The store's minimum purchase sum is fetched from Bmob
 * asynchronously, while the address line is built from SpUtil. userAction dispatches clicks by
 * view id, and the logout branch resets the login type and closes both this screen and the store
 * main screen.
 */
package com.fenretor.shoolstore.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.activity.customer.FeedBackActivity;
import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.activity.login.ResetPhoneNumActivity;
import com.fenretor.shoolstore.activity.login.ResetPwActivity;
import com.fenretor.shoolstore.activity.login.SetSchoolInfoActivity;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.myview.DialogUtil;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.SpUtil;
import com.fenretor.shoolstore.utils.T;

/**
 * 店铺信息状态界面
 *
 */
public class UserStoreActivity extends BaseActivity implements MyListener.OnRefreshUserInfoListener {
	
	private SpUtil spUtil;
	private UserModel user;
	private TextView user_nick_tv,user_phonenum_tv,user_address_tv;
	private TextView mystore_minsum_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_store_user);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
		initData();
		initNav();
		initView();
	}

	@Override
	protected void onDestroy() {
		MyListener.onRefreshUserInfoListener = null;
		super.onDestroy();
	}
	
	private void initData(){
		// Registered first. Through this static field, onRefreshPhoneNum and onRefreshAddress are
		// called from elsewhere.
		MyListener.onRefreshUserInfoListener = this;
		spUtil = MyApplication.getInstance().getSpUtil();
		user = BmobUser.getCurrentUser(this, UserModel.class);
		
		// 通过userModel中存的storeId去查询最低消费数，并展现出来
		BmobQuery<StoreModel> bmobQuery = new BmobQuery<>();
		// Asynchronous. The callback writes mystore_minsum_tv, which initView assigns right after
		// initData returns in onCreate. A failure leaves the view unchanged.
		bmobQuery.getObject(this, user.getStoreId(), new GetListener<StoreModel>() {
			@Override
			public void onSuccess(StoreModel storeModel) {
				mystore_minsum_tv.setText("￥"+storeModel.getMinBuySum());
			}
			@Override
			public void onFailure(int arg0, String arg1) {
			}
		});
	}
	
	private void initNav(){
		setNavTitleView(0, "我", null);
		setNavLeftView(0, null, null);
	}
	
	private void initView(){
		user_nick_tv = (TextView) findViewById(R.id.user_nick_tv);
		user_phonenum_tv = (TextView) findViewById(R.id.user_phonenum_tv);
		user_address_tv = (TextView) findViewById(R.id.user_address_tv);
		mystore_minsum_tv = (TextView) findViewById(R.id.mystore_minsum_tv);
		// user is null when nobody is logged in, and then the name and phone views stay unchanged.
		if (user != null) {
			user_nick_tv.setText(user.getUsername());
			user_phonenum_tv.setText(user.getMobilePhoneNumber());
		}
		String cityName = spUtil.getCityName();
		// The address appears only when a city is saved, joined as
		// city/school/area/building栋/door. For example, parts A, B, C, 3 and 101 give
		// A/B/C/3栋/101.
		if (!TextUtils.isEmpty(cityName)) {
			user_address_tv.setText(cityName+"/"+spUtil.getSchoolName()+"/"
					+spUtil.getBuildArea()+"/"+spUtil.getBuildNum()+"栋/"+spUtil.getDoorNum());
		}
	}
	
	/**
	 * Every branch except logout first checks that a user is logged in, and otherwise shows a
	 * login hint instead of acting.
	 */
	public void userAction(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.user_nick_btn:
			if (user == null) {
				T.showLong(UserStoreActivity.this, "亲，要先登录或注册哦");
			} else {
				showInputDialog("修改昵称", null, "请输入昵称",InputType.TYPE_CLASS_TEXT, new DialogUtil.OnConfirmWithTextCallBack() {
					@Override
					public void onConfirmWithTextClick(final String text) {
						updateNickName(text);
					}
				});
			}
			break;
		case R.id.user_phonenum_btn:
			if (user == null) {
				T.showLong(UserStoreActivity.this, "亲，要先登录或注册哦");
			} else {
				intent = new Intent(this, ResetPhoneNumActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.login_pw_btn:
			if (user == null) {
				T.showLong(UserStoreActivity.this, "亲，要先登录或注册哦");
			} else {
				intent = new Intent(this, ResetPwActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_address_btn:
			if (user == null) {
				T.showLong(UserStoreActivity.this, "亲，要先登录或注册哦");
			} else {
				intent = new Intent(this, SetSchoolInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.feedback_btn:
			if (user == null) {
				T.showLong(UserStoreActivity.this, "亲，要先登录或注册哦");
			} else {
				intent = new Intent(this, FeedBackActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.login_out_btn:
			showNoticDialog("确定退出登录?", null, new DialogUtil.OnConfirmBtnCallBack() {
				@Override
				public void onConfirmBtnClick() {
					// Steps run in this order: log out, switch the saved login type to customer,
					// open the customer home, close the store main screen through its static
					// listener if one is registered, then finish this screen.
					BmobUser.logOut(UserStoreActivity.this);
					T.showLong(UserStoreActivity.this, "已退出登录");
					//更新SpUtil里的loginType为默认是CusClient
					SpUtil spUtil = MyApplication.getInstance().getSpUtil();
					spUtil.setLoginType(ConstantUtil.CUSTOMER_CLIENT);
					//回到顾客首页
					Intent intent = new Intent(UserStoreActivity.this,MainActivity.class);
					startActivity(intent);
					//结束掉StoreMainActivity
					if (MyListener.onRefreshStoreMainViewListener != null) {
						MyListener.onRefreshStoreMainViewListener.onFinish();
					}
					//结束掉自身
					UserStoreActivity.this.finish();
				}
			});
			break;
		case R.id.mystore_order_record_btn:
			if (user == null) {
				T.showLong(UserStoreActivity.this, "亲，要先登录或注册哦");
			} else {
				intent = new Intent(this, StoreBuyRecordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.mystore_user_minsum_btn:
			if (user == null) {
				T.showLong(UserStoreActivity.this, "亲，要先登录或注册哦");
			} else {
				showInputDialog("最低购买金额", "5 <= X <= 30", "输入最低购买金额",InputType.TYPE_CLASS_NUMBER, new DialogUtil.OnConfirmWithTextCallBack() {
					@Override
					public void onConfirmWithTextClick(final String text) {
						// Empty input is rejected before parsing. The 5 to 30 range is inclusive,
						// so 5 and 30 pass while 4.9 and 31 show the range hint.
						if (TextUtils.isEmpty(text)) {
							T.showLong(UserStoreActivity.this, "亲，什么都没写哦");
							return;
						}
						float minSum = Float.parseFloat(text);
						if(minSum<5 || minSum>30){
							T.showLong(UserStoreActivity.this, "亲，输入金额不在要求范围哦");
						}else{
							//更新StoreModel的最低起送消费值
							StoreModel storeModel = new StoreModel();
							// The typed text is stored, not the parsed float, so 7.50 is saved and
							// shown exactly as entered. Only this field is set on the new object
							// before it is updated under the user's store id.
							storeModel.setMinBuySum(text);
							storeModel.update(UserStoreActivity.this, user.getStoreId(), new UpdateListener() {
								@Override
								public void onSuccess() {
									mystore_minsum_tv.setText("￥"+text);
								}
								@Override
								public void onFailure(int code, String msg) {
									// Bmob's own error message is shown unchanged.
									T.showLong(UserStoreActivity.this, msg);
								}
							});
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}
	
	//更新昵称
	private void updateNickName(final String nickName){
		// A new BmobUser carrying only the username is updated under the current user's object id.
		// The loader dialog is dismissed on both outcomes, and the nickname view changes only on
		// success.
		BmobUser newUser = new BmobUser();
		newUser.setUsername(nickName);
		showLoaderDialog(null);
		newUser.update(this, user.getObjectId(),new UpdateListener() {
			@Override
			public void onSuccess() {
				dismissLoaderDialog();
				user_nick_tv.setText(nickName);
				T.showLong(UserStoreActivity.this, "用户名修改成功");
			}
			@Override
			public void onFailure(int arg0, String arg1) {
				dismissLoaderDialog();
				T.showLong(UserStoreActivity.this, "用户名修改失败，检查下网络吧");
			}
		});
	}
	
	/**
	 * 监听修改手机号码
	 */
	@Override
	public void onRefreshPhoneNum(String num) {
		// Called through the static listener registered in initData, and it replaces only the
		// displayed number.
		user_phonenum_tv.setText(num);
	}

	/**
	 * 监听修改地址信息
	 */
	@Override
	public void onRefreshAddress(String address) {
		// Receives the address already formatted by the caller and shows it as given.
		user_address_tv.setText(address);
	}
}
