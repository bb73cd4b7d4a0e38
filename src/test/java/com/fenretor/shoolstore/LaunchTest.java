package com.fenretor.shoolstore;

import static com.fenretor.shoolstore.AppHelper.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.activity.login.SetSchoolInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstStartAsksForSchoolInfo() throws Exception {
		MainActivity main = start(MainActivity.class);
		assertEquals("哪学校的?", text(main, R.id.nav_left_view).trim());
		assertEquals("添加校园信息，获取附近小铺", ((TextView) dialog().findViewById(R.id.notic_dialog_title)).getText());
		confirmDialog();
		assertTrue(next(main) instanceof SetSchoolInfoActivity);
	}
}
