/*
 * Builds the user centre from the current Bmob user, which is null when logged out, and from the
 * saved school address, showing nickname, phone and address. Each row tap is routed through
 * userAction. Logged-out users see a login/register nav button and no logout button, and every
 * action except logout is refused with a toast. Nickname edits are saved to the server
 * asynchronously. Phone and address changes made on other screens arrive through the static
 * MyListener.onRefreshUserInfoListener, which this activity occupies from initData until
 * onDestroy.
 */
package com.fenretor.shoolstore.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.UpdateListener;

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.activity.login.ResetPhoneNumActivity;
import com.fenretor.shoolstore.activity.login.ResetPwActivity;
import com.fenretor.shoolstore.activity.login.SetSchoolInfoActivity;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.myview.DialogUtil;
import com.fenretor.shoolstore.utils.SpUtil;
import com.fenretor.shoolstore.utils.T;

public class UserCusActivity extends BaseActivity implements MyListener.OnRefreshUserInfoListener  {
	private TextView user_nick_tv,user_phonenum_tv,user_address_tv;
	private Button login_out_btn;
	private UserModel user;
	private SpUtil spUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//窗口开启自定义标题特征
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_customer_user);
		//初始化nav
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav); 
		// initData must run first, because initNav and initView both branch on user and initView
		// also reads spUtil.
		initData();
		initNav();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		MyListener.onRefreshUserInfoListener = null;
		super.onDestroy();
	}
	private void initData() {
		MyListener.onRefreshUserInfoListener = this;//User information refresh listener
		spUtil=MyApplication.getInstance().getSpUtil();
		user=BmobUser.getCurrentUser(this, UserModel.class);
	}

	private void initNav() {
		setNavTitleView(0, "我", null);
		setNavLeftView(0, null, null);
		// Only the logged-out case gets a right nav button, and logging in starts from the
		// school-info screen.
		if(user==null){
			setNavRightView(0, "登录/注册", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it=new Intent(UserCusActivity.this, SetSchoolInfoActivity.class);
					startActivity(it);
				}
			});
		}
	}

	private void initView() {
		user_nick_tv=(TextView) findViewById(R.id.user_nick_tv);
		user_phonenum_tv=(TextView) findViewById(R.id.user_phonenum_tv);
		user_address_tv=(TextView) findViewById(R.id.user_address_tv);
		
		login_out_btn=(Button) findViewById(R.id.login_out_btn);
		
		if(user!=null){
			user_nick_tv.setText(user.getUsername());
			user_phonenum_tv.setText(user.getMobilePhoneNumber());
			login_out_btn.setVisibility(View.VISIBLE);
		}else{
			login_out_btn.setVisibility(View.GONE);
			}
		// The address line appears only once a city is saved. It joins city, school, area,
		// building (suffixed with 栋) and door with slashes; for example, city X, school Y, area A,
		// building 3 and door 201 give X/Y/A/3栋/201.
		String address=spUtil.getCityName();
		if(!TextUtils.isEmpty(address))
			user_address_tv.setText(address
					+"/"+spUtil.getSchoolName()
					+"/"+spUtil.getBuildArea()
					+"/"+spUtil.getBuildNum()+"栋"
					+"/"+spUtil.getDoorNum());
	}
	
	/**
	 * 用户中心一系列操作
	 */
	public void userAction(View v){
		// Switches on the clicked view's id, and ids not listed have no effect. Each case repeats
		// the login check because logout is the only action that skips it.
		switch (v.getId()) {
		case R.id.user_nick_btn:
			if(user==null){
				T.showLong(this, "亲，要先登录或注册哦");
				return;
			}
			this.showInputDialog("修改昵称", null, "请输入昵称", InputType.TYPE_CLASS_TEXT, new DialogUtil.OnConfirmWithTextCallBack() {
				@Override
				public void onConfirmWithTextClick(String text) {
					updateNickName(text);
				}
			});
			break;
		case R.id.user_phonenum_btn:
			if(user==null){
				T.showLong(this, "亲，要先登录或注册哦");
				return;
			}
			Intent it=new Intent(this,ResetPhoneNumActivity.class);
			startActivity(it);
			break;
		case R.id.login_pw_btn:
			if(user==null){
				T.showLong(this, "亲，要先登录或注册哦");
				return;
			}
			//跳转至重设密码界面
			Intent it1=new Intent(this,ResetPwActivity.class);
			startActivity(it1);
			break;
		case R.id.user_address_btn:
			if(user==null){
				T.showLong(this, "亲，要先登录或注册哦");
				return;
			}
			Intent it2=new Intent(this,SetSchoolInfoActivity.class);
			startActivity(it2);
			break;
		case R.id.feedback_btn:
			if(user==null){
				T.showLong(this, "亲，要先登录或注册哦");
				return;
			}
			Intent it3=new Intent(UserCusActivity.this, FeedBackActivity.class);
			startActivity(it3);
			break;
		case R.id.login_out_btn:
			//退出登录
			this.showNoticDialog("确定退出登录?", null, new DialogUtil.OnConfirmBtnCallBack() {
				@Override
				public void onConfirmBtnClick() {
					BmobUser.logOut(UserCusActivity.this); // 清除缓存用户对象
				    T.showLong(UserCusActivity.this, "已退出登录");
				    //返回第一个界面
				    UserCusActivity.this.finish();
				}
			});
			break;
		}
	}

	private void updateNickName(final String nickName){
		// A fresh BmobUser holding only the new username is updated against the logged-in user's
		// objectId. The loader dialog shown before the call is dismissed in both callbacks, and
		// the label changes only after the server confirms.
		BmobUser newUser=new BmobUser();
		newUser.setUsername(nickName);
		this.showLoaderDialog(null);
		newUser.update(this,user.getObjectId(), new UpdateListener() {
			@Override
			public void onSuccess() {
				UserCusActivity.this.dismissLoaderDialog();
				user_nick_tv.setText(nickName);
				T.showLong(UserCusActivity.this, "用户名修改成功");
			}
			@Override
			public void onFailure(int code, String msg) {
				UserCusActivity.this.dismissLoaderDialog();
				T.showLong(UserCusActivity.this, "用户名修改失败，检查下网络吧");
			}
		});
	}

	@Override
	public void onRefreshPhoneNum(String phoneNum) {
		// Called from other screens after a phone or address change, so this screen updates
		// without reloading.
		user_phonenum_tv.setText(phoneNum);
	}

	@Override
	public void onRefreshAddress(String address) {
		user_address_tv.setText(address);
		
	}
}
