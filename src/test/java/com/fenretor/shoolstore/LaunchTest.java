/*
 * Robolectric tests of the first screen. With a school saved for a phone, MainActivity must set up
 * the image loader, log from the push manager, show the school name and open no dialog. It must
 * also log one successful alias bind and move the pager to page 1 on the records tab. With nothing
 * saved, it must offer a dialog leading to SetSchoolInfoActivity.
 */
package com.fenretor.shoolstore;

import static com.fenretor.shoolstore.AppHelper.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.activity.login.SetSchoolInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void savedPhoneShowsSchoolTabsAndBindsAlias() throws Exception {
		String phone = newPhone();
		newSchool(phone);
		MainActivity main = start(MainActivity.class);
		assertTrue(ImageLoader.getInstance().isInited());
		assertFalse(ShadowLog.getLogsForTag("SelreRixManager").isEmpty());
		assertEquals(MyApplication.getInstance().getSpUtil().getSchoolName(), text(main, R.id.nav_left_view));
		assertNull(dialog());
		// Exactly one bind log is expected, so a second bind would fail this check.
		List<ShadowLog.LogItem> bound = ShadowLog.getLogsForTag("MainActivity");
		assertEquals(1, bound.size());
		assertEquals("----------绑定成功", bound.get(0).msg);
		assertEquals("附近小铺", text(main, R.id.main_arround_store_tab));
		click(main, R.id.main_shop_record_tab);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager_container)).getCurrentItem());
	}

	@Test
	public void firstStartAsksForSchoolInfo() throws Exception {
		MainActivity main = start(MainActivity.class);
		assertEquals("哪学校的?", text(main, R.id.nav_left_view).trim());
		assertEquals("添加校园信息，获取附近小铺", ((TextView) dialog().findViewById(R.id.notic_dialog_title)).getText());
		confirmDialog();
		assertTrue(next(main) instanceof SetSchoolInfoActivity);
	}
}
