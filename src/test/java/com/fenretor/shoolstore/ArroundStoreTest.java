/*
 * Robolectric tests of the main screen's list of nearby shops and of its button for the user's own
 * shop. newStore saves online shops in the test's dorm area, and the list puts the building saved
 * by newSchool, "1", under the same-building header and the rest under the same-area header. Pull
 * refreshes go through PtrFrameLayout, whose frames need stepUntil to advance the clock. The shop
 * button's result depends on whether a user is signed in and has a storeId.
 */
package com.fenretor.shoolstore;

import static com.fenretor.shoolstore.AppHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import in.srain.cube.views.ptr.PtrFrameLayout;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.fenretor.shoolstore.activity.customer.CreateStoreActivity;
import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.activity.customer.StoreGoodsActivity;
import com.fenretor.shoolstore.activity.login.SetSchoolInfoActivity;
import com.fenretor.shoolstore.activity.store.MainStoreActivity;
import com.fenretor.shoolstore.model.BuildAreaModel;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.utils.ConstantUtil;

@RunWith(RobolectricTestRunner.class)
public class ArroundStoreTest {

	@Test
	public void sameBuildingShopsComeFirstAndPullRefreshes() throws Exception {
		BuildAreaModel area = newSchool(newPhone());
		newStore(area, "2", "隔壁铺");
		newStore(area, "1", "同楼铺");
		MainActivity main = start(MainActivity.class);
		final StickyListHeadersListView list = (StickyListHeadersListView) main.findViewById(R.id.arround_store_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(5, ((ViewPager) main.findViewById(R.id.arround_store_header_pager)).getAdapter().getCount());
		assertRow(list, 0, "同楼小铺 ~同楼送达速度更快哦~", "同楼铺");
		assertRow(list, 1, "同区小铺", "隔壁铺");
		list.getWrappedList().performItemClick(null, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreGoodsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("同楼铺", ((StoreModel) open.getSerializableExtra("storeModel")).getStoreName());
		// A third shop, in building "3", is saved after the first load. The refresh must bring it
		// in as row 2 under the same-area header. stepUntil gives up after 2000 frames, so the
		// count is asserted again.
		newStore(area, "3", "新铺");
		((PtrFrameLayout) main.findViewById(R.id.arround_store_list_refresh_view)).autoRefresh();
		stepUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(3, list.getAdapter().getCount());
		assertRow(list, 2, "同区小铺", "新铺");
	}

	@Test
	public void areaWithoutShopsShowsNoShopList() throws Exception {
		newSchool(newPhone());
		MainActivity main = start(MainActivity.class);
		StickyListHeadersListView list = (StickyListHeadersListView) main.findViewById(R.id.no_store_list);
		assertEquals(View.GONE, main.findViewById(R.id.arround_store_list).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("饿", ((TextView) row.findViewById(R.id.nostore_title_tv)).getText());
		list.getWrappedList().performItemClick(null, 1, 1);
		assertEquals(StoreGoodsActivity.class.getName(), started(main));

		// with no dorm area saved, a pull still ends
		MyApplication.getInstance().getSpUtil().setBuildAreaId("");
		final PtrFrameLayout frame = (PtrFrameLayout) main.findViewById(R.id.arround_store_list_refresh_view);
		frame.autoRefresh();
		// Waits until auto refresh has ended, then requires that the frame is not left refreshing.
		stepUntil(() -> !frame.isAutoRefresh());
		assertFalse(frame.isRefreshing());
	}

	@Test
	public void leavingWhileShopsLoad() throws Exception {
		newStore(newSchool(newPhone()), "1", "同楼铺");
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		final PtrFrameLayout frame = (PtrFrameLayout) screen.get().findViewById(R.id.arround_store_list_refresh_view);
		stepUntil(() -> !frame.isAutoRefresh());
		frame.autoRefresh();
		assertTrue(frame.isRefreshing());
		screen.pause().stop().destroy();
		idle();
		assertTrue(screen.get().isDestroyed());
	}

	@Test
	public void openShopButtonFollowsSignInAndShop() throws Exception {
		BuildAreaModel area = newSchool(newPhone());
		MainActivity main = start(MainActivity.class);
		click(main, R.id.goto_mystore_btn_view);
		assertEquals("要先登录或注册哦", dialogTitle());
		confirmDialog();
		assertEquals(SetSchoolInfoActivity.class.getName(), started(main));
		signUp(null);
		click(main, R.id.goto_mystore_btn_view);
		assertEquals(CreateStoreActivity.class.getName(), started(main));
		signUp(newStore(area, "1", "我的铺").getObjectId());
		click(main, R.id.goto_mystore_btn_view);
		assertEquals("进入我的小铺", dialogTitle());
		confirmDialog();
		assertEquals(MainStoreActivity.class.getName(), started(main));
		assertEquals(ConstantUtil.STORE_CLIENT, MyApplication.getInstance().getSpUtil().getLoginType());
		assertTrue(main.isFinishing());
	}

	/**
	 * Saves an online shop in the area. buildNum decides which header it falls under, measured
	 * against the building "1" saved by newSchool.
	 */
	private static StoreModel newStore(BuildAreaModel area, String buildNum, String name) {
		StoreModel store = new StoreModel();
		store.setStoreName(name);
		store.setStoreImg("app_logo");
		store.setOwnerSpeed(50);
		store.setOwnerQuality(90);
		store.setIsOnline(1);
		store.setBuildAreaId(area.getObjectId());
		store.setBuildArea(area.getBuildAreaName());
		store.setStoreBuildNum(buildNum);
		return save(store);
	}

	/**
	 * Signs in a new user who has only a phone, a password and this storeId, with no school
	 * fields. A null storeId stands for a user without a shop.
	 */
	private static void signUp(String storeId) {
		String phone = newPhone();
		UserModel user = new UserModel();
		user.setUsername(phone);
		user.setPassword("123456");
		user.setMobilePhoneNumber(phone);
		user.setStoreId(storeId);
		AppHelper.signUp(user);
	}

	/**
	 * Checks both the sticky header and the row at one adapter position, each inflated fresh
	 * through the adapter.
	 */
	private static void assertRow(StickyListHeadersListView list, int position, String header, String name) {
		View headerView = list.getAdapter().getHeaderView(position, null, list);
		assertEquals(header, ((TextView) headerView.findViewById(R.id.head_title_tv)).getText());
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.store_name_tv)).getText());
	}

	/**
	 * Like AccountTest's helper, each call removes the intent it returns, and it returns null once
	 * nothing more was started.
	 */
	private static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static String dialogTitle() {
		return ((TextView) dialog().findViewById(R.id.notic_dialog_title)).getText().toString();
	}
}
