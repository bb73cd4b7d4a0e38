package com.fenretor.shoolstore;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.fenretor.shoolstore.model.BuildAreaModel;
import com.fenretor.shoolstore.model.CityModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenretor.shoolstore.model.SchoolModel;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.utils.SpUtil;

/** Shared steps of the tests: the main looper, the clock, dialogs, toasts, SMS codes and a school's data. */
public class AppHelper {
	/**
	 * Unseeded, so phones and names differ between runs and do not collide with data the server
	 * already holds.
	 */
	private static final Random RANDOM = new Random();
	/**
	 * Shared by save and signUp. A failure throws inside idle(), which fails the test that caused
	 * it.
	 */
	private static final SaveListener SUCCEEDS = new SaveListener() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure(int code, String msg) {
			throw new AssertionError(msg);
		}
	};

	/**
	 * Server answers are posted to the main looper. Call this after any step that waits on one.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Steps the clock 16 ms a frame until done (ultra-ptr frames re-post their scroll forever on a frozen clock). */
	public static void stepUntil(Callable<Boolean> done) throws Exception {
		// Gives up after 2000 frames, 32 s of simulated time, without failing, so callers assert
		// the result themselves.
		for (int i = 0; i < 2000 && !done.call(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** Steps the clock for that many frames. */
	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the confirm button of the latest dialog. */
	public static void confirmDialog() {
		// A dialog holding dialog_confirm_btn must have been shown.
		dialog().findViewById(R.id.dialog_confirm_btn).performClick();
		idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	/** Starts the activity that from started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	public static <T extends Activity> T start(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		idle();
		return activity;
	}

	/** Drags the list up from its last row and lets go, as a user loads more, then steps the clock until it settles. */
	public static void pullUp(final PullToRefreshListView list) throws Exception {
		ListView rows = list.getRefreshableView();
		// Starting at the last row lets the drag pull up for more instead of scrolling. The frames
		// let the selection lay out.
		rows.setSelection(rows.getCount() - 1);
		frames(5);
		long now = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		int bottom = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bottom, 0));
		// Steps of 20 px from 10 px above the press point to the top. With a height of 800 that is
		// 780, 760 and so on down to 0.
		for (int y = bottom - 10; y >= 0; y -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 0, 0));
		// The list is settled once its scroll returns to 0.
		stepUntil(() -> list.getScrollY() == 0);
	}

	public static String newPhone() {
		// "13" plus 9 zero-padded digits makes 11 digits. For example, 42 gives "13000000042".
		return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
	}

	/** The code the SMS stand-in "sent" to that phone last. */
	public static String smsCode(String phone) {
		String code = null;
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BmobSMS");
		// Log lines read "<phone> <code>". A later line wins, so this is the last code; it stays
		// null if none was logged.
		for (ShadowLog.LogItem item : logs) {
			if (item.msg.startsWith(phone + " ")) {
				code = item.msg.substring(phone.length() + 1);
			}
		}
		return code;
	}

	/** Saves the object on the server, as the app does, and waits for the answer. */
	public static <T extends BmobObject> T save(T object) {
		object.save(MyApplication.getInstance(), SUCCEEDS);
		idle();
		return object;
	}

	/** Signs the user up (and in), as RegisterActivity does, and waits for the answer. */
	public static <T extends BmobUser> T signUp(T user) {
		user.signUp(MyApplication.getInstance(), SUCCEEDS);
		idle();
		return user;
	}

	/** A new school (see newSchool) and a user of its dorm, signed up and signed in as RegisterActivity leaves one. */
	public static UserModel newUser(String name, String phone, String password) {
		// Also overwrites the saved info. Building "1" and door "101" match what newSchool saved.
		BuildAreaModel area = newSchool(phone);
		SpUtil sp = MyApplication.getInstance().getSpUtil();
		UserModel user = new UserModel();
		user.setUsername(name);
		user.setPassword(password);
		user.setMobilePhoneNumber(phone);
		user.setCityId(sp.getCityId());
		user.setCity(sp.getCityName());
		user.setSchoolId(area.getSchoolId());
		user.setSchool(sp.getSchoolName());
		user.setBuildAreaId(area.getObjectId());
		user.setBuildArea(area.getBuildAreaName());
		user.setBuildNum("1");
		user.setDoorNum("101");
		return signUp(user);
	}

	/** A new city, school and dorm area with buildings "1|2|3"; also chosen in the app's saved info with the phone. */
	public static BuildAreaModel newSchool(String phone) {
		// Up to 6 digits, added to the names only.
		String tag = Integer.toString(RANDOM.nextInt(1000000));
		CityModel city = new CityModel();
		city.setCityName("城" + tag);
		save(city);
		SchoolModel school = new SchoolModel();
		school.setSchoolName("学校" + tag);
		school.setCityId(city.getObjectId());
		save(school);
		BuildAreaModel area = new BuildAreaModel();
		area.setBuildAreaName("东区" + tag);
		area.setBuildNameStrs("1|2|3");
		area.setSchoolId(school.getObjectId());
		save(area);
		// Runs after the saves, so every object id is already set.
		SpUtil sp = MyApplication.getInstance().getSpUtil();
		sp.setCityId(city.getObjectId());
		sp.setCityName(city.getCityName());
		sp.setSchoolId(school.getObjectId());
		sp.setSchoolName(school.getSchoolName());
		sp.setBuildAreaId(area.getObjectId());
		sp.setBuildArea(area.getBuildAreaName());
		sp.setBuildNum("1");
		sp.setDoorNum("101");
		// May be "", which leaves the phone unfilled on the dorm screen.
		sp.setPhoneNum(phone);
		return area;
	}
}
