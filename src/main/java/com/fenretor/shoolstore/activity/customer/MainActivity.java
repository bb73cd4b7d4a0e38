/*
 * Hosts the customer home screen. A two-page ViewPager showing FragArroundStore and FragShopRecord
 * is kept in step with a two-button RadioGroup, under a custom title bar. The title bar's left
 * button opens school setup and its right button opens the user centre. onCreate initialises Bmob,
 * loads shared preferences, builds the nav and the pages, then either binds push messaging to the
 * saved phone number or prompts the user to add school info. While alive, the activity is the
 * static MyListener.onRefreshMainViewListener, so other screens can ask it to refresh the store
 * list or the order record; onDestroy clears that reference.
 */
package com.fenretor.shoolstore.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.update.BmobUpdateAgent;

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.activity.login.SetSchoolInfoActivity;
import com.fenretor.shoolstore.adapter.customer.MainFragmentAdapter;
import com.fenretor.shoolstore.fragment.customer.FragArroundStore;
import com.fenretor.shoolstore.fragment.customer.FragShopRecord;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.myview.DialogUtil;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.SpUtil;

import io.selrerix.android.manager.SelreRixManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class MainActivity extends BaseActivity implements MyListener.OnRefreshMainViewListener {
	private ViewPager mainContainPager;
	private RadioGroup mainTabRG;
	
	private MainFragmentAdapter fragmentAdapter;
	private SpUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//窗口开启自定义标题特征
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom-title feature is requested just above because Android only accepts
		// requestWindowFeature before content is set, while setFeatureInt for the title layout
		// must come after setContentView.
		setContentView(R.layout.activity_main);

		//初始化nav
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);  
		
		Bmob.initialize(this, ConstantUtil.BMOBAPPID);
		// initData must run before initNav and registerSelreRix, because both read sp, which stays
		// null until initData assigns it.
		initData();
		initNav();
		initView();
		registerSelreRix();
		BmobUpdateAgent.update(this);//Bmob更新检查
	}

	/**
	 * 注册云巴消息推送接口
	 */
	private void registerSelreRix() {
		// With no saved phone number the user is treated as unregistered and is only offered the
		// school-info screen; declining the dialog leaves the app usable without push binding.
		// Otherwise the phone number becomes the push alias, and a failed bind is ignored until
		// the next onCreate tries again.
		String phoneNum=sp.getPhoneNum();
		if(TextUtils.isEmpty(phoneNum)){
			this.showConfirmDialog("添加校园信息，获取附近小铺", "不注册也能购买哦!", new DialogUtil.OnConfirmBtnCallBack() {
				@Override
				public void onConfirmBtnClick() {
					Intent intent=new Intent(MainActivity.this, SetSchoolInfoActivity.class);
					MainActivity.this.startActivity(intent);
				}
			});
		}else{
			SelreRixManager.setAlias(getApplicationContext(), phoneNum,new IMqttActionListener() {
				
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					Log.v("MainActivity", "----------绑定成功");
				}
				
				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static listener before teardown so refresh calls from other screens no longer
		// reach this destroyed activity.
		MyListener.onRefreshMainViewListener = null;
		super.onDestroy();
	}
	private void initData() {
		sp=MyApplication.getInstance().getSpUtil();
		// Registers this activity globally; the registration is paired with the reset in
		// onDestroy.
		MyListener.onRefreshMainViewListener = this;
				
	}

	private void initNav() {
		setNavTitleView(R.drawable.nav_title_img, null, null);
		setNavLeftView(R.drawable.location_icon, "哪学校的?", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//修改校园地址
				Intent it=new Intent(MainActivity.this,SetSchoolInfoActivity.class);
				startActivity(it);
			}
		});
		// The left nav keeps its placeholder prompt until a school name has been saved;
		// onRefreshArroundStore replaces it later.
		String leftTitle=sp.getSchoolName();
		if(!TextUtils.isEmpty(leftTitle))
			setNavLeftTitle(leftTitle);
		setNavRightView(R.drawable.user_icon, "我的", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//用户中心
				Intent it=new Intent(MainActivity.this,UserCusActivity.class);
				startActivity(it);
				
			}
		});
	}

	private void initView() {
		mainContainPager=(ViewPager) findViewById(R.id.main_pager_container);
		fragmentAdapter=new MainFragmentAdapter(getSupportFragmentManager(),this);
		// A limit of 2 keeps both pages retained off-screen, so switching tabs doesn't rebuild
		// their loaded contents.
		mainContainPager.setOffscreenPageLimit(2);
		mainContainPager.setAdapter(fragmentAdapter);
		mainContainPager.setCurrentItem(0);
		mainContainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Swiping selects the matching tab and tapping a tab moves the pager, so the two
				// widgets mirror each other: page 0 maps to the store tab and page 1 to the record
				// tab.
				int rid=0;
				//根据viewpager 切换radiobtn
				switch(index){
				case 0:
					rid=R.id.main_arround_store_tab;
					break;
				case 1:
					rid=R.id.main_shop_record_tab;
					break;
				}
				((RadioButton)findViewById(rid)).setChecked(true);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		mainTabRG=(RadioGroup) findViewById(R.id.main_radio);
		mainTabRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//根据radiobtn 刷新viewpager
				switch(checkedId){
				case R.id.main_arround_store_tab:
					mainContainPager.setCurrentItem(0);
					break;
				case  R.id.main_shop_record_tab:
					mainContainPager.setCurrentItem(1);
					break;
				}
			}
		});
	}

	@Override
	public void onRefreshArroundStore(String schoolName,String areaId) {
		//重新获取校园名
		setNavLeftTitle(schoolName);
		
		// Adapter page 0 is cast to FragArroundStore. It reloads the nearby stores, then resets
		// its own-store display to the first entry, index 0.
		FragArroundStore fragArroundStore=(FragArroundStore) fragmentAdapter.getItem(0);
		//刷新附近商铺
		fragArroundStore.refreshArroundStore();
		//刷新“我的铺子”默认显示第一个
		fragArroundStore.refreshMyStoreState(0);
	}

	@Override
	public void onRefreshOrderRecord() {
		// Page 1 is cast to FragShopRecord, which relies on the adapter's page order matching the
		// tab mapping above.
		FragShopRecord fragShopRecord=(FragShopRecord) fragmentAdapter.getItem(1);
		fragShopRecord.refreshOrderRecord();
		
	}
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 means there has
	 * been none yet.
	 */
	private  long oldTime=0;//记录用户双击返回键的时间	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写按下事件
		// Back needs two presses within 2000 ms to exit. For example, a press at 10000 with
		// oldTime 0 gives a gap of 10000, so it only shows the toast and stores 10000; a second
		// press at 11500 gives a gap of 1500, which is under 2000, so the activity finishes. Back
		// is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//获取当前系统时间
			long cur=System.currentTimeMillis();
			//两次点击的时间间隔 2秒
			if((cur-oldTime)<2000) 	finish();
			else	{
				oldTime=cur;
				Toast.makeText(this, "确定退出", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		// Other keys return false without calling super, leaving them unconsumed here.
		return false;
	}
	@Override
	public void onFinish() {
		this.finish();
	}
	

}
