/*
 * Robolectric tests of the school and dorm form in SetSchoolInfoActivity. Tests create a school
 * with AppHelper.newSchool, then walk the picker screens the form opens (city, school, area,
 * building) with pick(). They check what the form saves to SpUtil and, for a signed-in user, to
 * the backend user and shop. The last test checks the toasts that stop an incomplete or wrong
 * form.
 */
package com.fenretor.shoolstore;

import static com.fenretor.shoolstore.AppHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;

import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.activity.login.SetSchoolInfoActivity;
import com.fenretor.shoolstore.model.BuildAreaModel;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.utils.SpUtil;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchoolInfoTest {
	/**
	 * Read by the assertions to see what the screens saved.
	 */
	private final SpUtil sp = MyApplication.getInstance().getSpUtil();

	/**
	 * The school's city and name are captured, then cleared to mimic a first start, and the flow
	 * re-selects them through the city and school lists. Picking 2栋 must be saved as building "2",
	 * alongside door, phone and area id.
	 */
	@Test
	public void chosenDormIsSavedAndShownOnMainScreen() throws Exception {
		String phone = newPhone();
		BuildAreaModel area = newSchool(phone);
		String city = sp.getCityName(), school = sp.getSchoolName();
		sp.clearInfos();
		MainActivity main = start(MainActivity.class);
		confirmDialog();
		SetSchoolInfoActivity set = next(main);
		click(set, R.id.set_school_btn);
		Activity cities = next(set);
		pick(cities, R.id.suport_city_list, R.id.city_name_item_tv, city);
		Activity schools = next(cities);
		pick(schools, R.id.suport_school_list, R.id.school_name_item_tv, school);
		// After a school is picked, the next started activity is the form again, not another
		// picker.
		assertEquals(SetSchoolInfoActivity.class.getName(), shadowOf(schools).getNextStartedActivity().getComponent().getClassName());
		assertEquals(city + "/" + school, text(set, R.id.school_name_tv));
		click(set, R.id.set_area_btn);
		pick(next(set), R.id.school_area_list, R.id.area_name_item_tv, area.getBuildAreaName());
		click(set, R.id.set_build_btn);
		pick(next(set), R.id.school_build_list, R.id.build_num_item_tv, "2栋");
		type(set, R.id.door_num_tv, "202");
		type(set, R.id.phone_num_tv, phone);
		click(set, R.id.lookup_btn);
		assertTrue(set.isFinishing());
		assertEquals(area.getObjectId(), sp.getBuildAreaId());
		assertEquals("2", sp.getBuildNum());
		assertEquals("202", sp.getDoorNum());
		assertEquals(phone, sp.getPhoneNum());
		assertEquals(school, text(main, R.id.nav_left_view));
	}

	/**
	 * Adds a second area 西区 and a shop linked to a signed-up user. Signed-in users get no phone
	 * field. After a confirm, the chosen area and 8栋 must reach the current user, the linked shop
	 * (as area id and build num "8") and SpUtil.
	 */
	@Test
	public void signedInChangeIsSavedToUserAndShop() throws Exception {
		String phone = newPhone();
		BuildAreaModel west = new BuildAreaModel();
		west.setBuildAreaName("西区");
		// The "7|8" string is what yields a building row the test can pick as 8栋.
		west.setBuildNameStrs("7|8");
		west.setSchoolId(newSchool(phone).getSchoolId());
		save(west);
		StoreModel shop = new StoreModel();
		shop.setStoreName("小铺");
		shop.setStoreImg("app_logo");
		shop.setStoreBuildNum("1");
		shop.setOwnerSpeed(50);
		shop.setOwnerQuality(90);
		shop.setIsOnline(1);
		save(shop);
		UserModel user = new UserModel();
		user.setUsername(phone);
		user.setPassword("123456");
		user.setMobilePhoneNumber(phone);
		user.setStoreId(shop.getObjectId());
		// Signing up before MainActivity starts makes the form treat the change as a signed-in
		// one.
		AppHelper.signUp(user);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.nav_left_view);
		SetSchoolInfoActivity set = next(main);
		assertEquals(View.GONE, set.findViewById(R.id.phone_view).getVisibility());
		click(set, R.id.set_area_btn);
		pick(next(set), R.id.school_area_list, R.id.area_name_item_tv, "西区");
		click(set, R.id.set_build_btn);
		pick(next(set), R.id.school_build_list, R.id.build_num_item_tv, "8栋");
		click(set, R.id.lookup_btn);
		confirmDialog();
		assertEquals("信息修改成功", toast());
		UserModel saved = BmobUser.getCurrentUser(set, UserModel.class);
		assertEquals(west.getObjectId(), saved.getBuildAreaId());
		assertEquals("8", saved.getBuildNum());
		final StoreModel[] found = new StoreModel[1];
		BmobQuery<StoreModel> query = new BmobQuery<StoreModel>();
		query.addWhereEqualTo("objectId", shop.getObjectId());
		query.findObjects(set, new FindListener<StoreModel>() {
			@Override
			public void onSuccess(List<StoreModel> list) {
				found[0] = list.get(0);
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
		idle();
		assertEquals(west.getObjectId(), found[0].getBuildAreaId());
		assertEquals("8", found[0].getStoreBuildNum());
		assertEquals(west.getObjectId(), sp.getBuildAreaId());
	}

	/**
	 * An area saved with no building string must give an empty building list.
	 */
	@Test
	public void areaWithoutBuildingsListsNone() throws Exception {
		BuildAreaModel bare = new BuildAreaModel();
		bare.setBuildAreaName("北区");
		bare.setSchoolId(newSchool(newPhone()).getSchoolId());
		save(bare);
		SetSchoolInfoActivity set = start(SetSchoolInfoActivity.class);
		click(set, R.id.set_area_btn);
		pick(next(set), R.id.school_area_list, R.id.area_name_item_tv, "北区");
		click(set, R.id.set_build_btn);
		assertEquals(0, ((ListView) next(set).findViewById(R.id.school_build_list)).getCount());
	}

	/**
	 * Without a school, the area and building buttons each toast what must be chosen first, and
	 * lookup starts nothing. With a school saved, a blank door number, an empty phone and a
	 * rejected phone each keep the form open.
	 */
	@Test
	public void formChecksStopTheLookup() throws Exception {
		SetSchoolInfoActivity set = start(SetSchoolInfoActivity.class);
		click(set, R.id.set_area_btn);
		assertEquals("亲，要先选择院校哦", toast());
		click(set, R.id.set_build_btn);
		assertEquals("亲，要先选择宿舍所在区哦", toast());
		click(set, R.id.lookup_btn);
		assertEquals("亲，还有信息要填写哦", toast());
		assertNull(shadowOf(set).getNextStartedActivity());
		String phone = newPhone();
		newSchool(phone);
		set = start(SetSchoolInfoActivity.class);
		// A single space counts as missing, not as a door number.
		type(set, R.id.door_num_tv, " ");
		click(set, R.id.lookup_btn);
		assertEquals("亲，还有信息要填写哦", toast());
		type(set, R.id.door_num_tv, "101");
		type(set, R.id.phone_num_tv, "");
		click(set, R.id.lookup_btn);
		assertEquals("亲，还有信息要填写哦", toast());
		type(set, R.id.phone_num_tv, "2345678901");
		click(set, R.id.lookup_btn);
		assertEquals("亲，手机号不对哦", toast());
		assertFalse(set.isFinishing());
	}

	/**
	 * Builds each row through the adapter instead of reading on-screen children, so rows off
	 * screen match too. It clicks the first exact text match and idles so the result reaches the
	 * form; not finding the name fails the test.
	 */
	private static void pick(Activity activity, int listId, int textId, String name) {
		ListView list = (ListView) activity.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(textId)).getText().toString().equals(name)) {
				list.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		fail(name + " is not listed");
	}
}
