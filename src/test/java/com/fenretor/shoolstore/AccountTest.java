/*
 * Robolectric tests of the account screens: registration, sign-in, the forgotten and changed
 * password, the buyer's account page, feedback and opening a shop. Each test drives real
 * activities through AppHelper. Clicks and starts idle the main looper, so the Bmob callbacks run
 * before the assertions. SMS codes are read back from the BmobSQL log, and screens reached by
 * startActivity are built with next(). Fresh phones and schools from newPhone and newSchool keep
 * each test's server data apart.
 */
package com.fenretor.shoolstore;

import static com.fenretor.shoolstore.AppHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;

import com.fenretor.shoolstore.activity.customer.CreateStoreActivity;
import com.fenretor.shoolstore.activity.customer.FeedBackActivity;
import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.activity.customer.UserCusActivity;
import com.fenretor.shoolstore.activity.login.LoginActivity;
import com.fenretor.shoolstore.activity.login.RegisterActivity;
import com.fenretor.shoolstore.activity.login.ResetPhoneNumActivity;
import com.fenretor.shoolstore.activity.login.ResetPwActivity;
import com.fenretor.shoolstore.activity.login.SetPwActivity;
import com.fenretor.shoolstore.activity.login.SetSchoolInfoActivity;
import com.fenretor.shoolstore.activity.login.VerifyPwActivity;
import com.fenretor.shoolstore.activity.store.MainStoreActivity;
import com.fenretor.shoolstore.model.BuildAreaModel;
import com.fenretor.shoolstore.model.FeedBackModel;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.SpUtil;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * This is the same SpUtil that newSchool and newUser write, so it shows what the screens read
	 * and save.
	 */
	private SpUtil sp() {
		return MyApplication.getInstance().getSpUtil();
	}

	/** Signs up a user of a new school with this phone and password, as RegisterActivity does; signed in after. */
	private UserModel signUp(String phone, String pw) {
		return newUser("买家" + phone, phone, pw);
	}

	/**
	 * Comes from Bmob's cached session, so it is null after logOut or after a failed sign-up.
	 */
	private UserModel current() {
		return BmobUser.getCurrentUser(MyApplication.getInstance(), UserModel.class);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so two calls in a row see different
	 * starts. Returns null when nothing more was started.
	 */
	private String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Looks the feedback up on the server by its text, then idles so the callback fills the list.
	 * found.get(0) throws if nothing matched, which the phone inside the text keeps unique.
	 */
	private FeedBackModel feedbackOf(String content) {
		final List<FeedBackModel> found = new ArrayList<FeedBackModel>();
		BmobQuery<FeedBackModel> query = new BmobQuery<FeedBackModel>();
		query.addWhereEqualTo("content", content);
		query.findObjects(MyApplication.getInstance(), new FindListener<FeedBackModel>() {
			@Override
			public void onSuccess(List<FeedBackModel> objects) {
				found.addAll(objects);
			}

			@Override
			public void onError(int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		idle();
		return found.get(0);
	}

	/**
	 * Same lookup as feedbackOf, keyed on the owner's user id, and it returns the first store
	 * found.
	 */
	private StoreModel storeOf(String ownerUserId) {
		final List<StoreModel> found = new ArrayList<StoreModel>();
		BmobQuery<StoreModel> query = new BmobQuery<StoreModel>();
		query.addWhereEqualTo("ownerUserId", ownerUserId);
		query.findObjects(MyApplication.getInstance(), new FindListener<StoreModel>() {
			@Override
			public void onSuccess(List<StoreModel> objects) {
				found.addAll(objects);
			}

			@Override
			public void onError(int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		idle();
		return found.get(0);
	}

	/** Clicks the button and checks that it showed these toasts, the last one last. */
	private void clickShows(Activity activity, int button, String... toasts) {
		click(activity, button);
		for (String toast : toasts) {
			assertTrue(toast, ShadowToast.showedToast(toast));
		}
		assertEquals(toasts[toasts.length - 1], toast());
		ShadowToast.reset();
	}

	@Test
	public void registerFromDormInfo() throws Exception {
		BuildAreaModel area = newSchool(newPhone());
		String phone = newPhone();
		SetSchoolInfoActivity info = start(SetSchoolInfoActivity.class);
		type(info, R.id.phone_num_tv, phone);
		click(info, R.id.goto_register_btn);
		RegisterActivity register = next(info);
		assertEquals(phone, text(register, R.id.register_phonenum_tv));
		click(register, R.id.register_request_code_btn);
		assertEquals("验证码发送成功", toast());
		type(register, R.id.register_smscode_ev, smsCode(phone));
		type(register, R.id.register_username_ev, "小明" + phone);
		// A single click of the switch gives the gender that is asserted below as "女".
		click(register, R.id.register_gender_switch_btn);
		type(register, R.id.register_pw_ev, "123456");
		click(register, R.id.register_confirm_btn);
		assertEquals("注册成功!", toast());
		assertEquals(MainActivity.class.getName(), started(register));
		UserModel user = current();
		assertEquals("小明" + phone, user.getUsername());
		assertEquals(phone, user.getMobilePhoneNumber());
		assertEquals("女", user.getGender());
		// The user's area id comes from the dorm that newSchool saved into SpUtil, not from
		// anything typed on the register screen.
		assertEquals(area.getObjectId(), user.getBuildAreaId());
		assertEquals(phone, sp().getPhoneNum());
	}

	@Test
	public void registerButtonNeedsDormAndGoodPhone() {
		// An empty phone leaves the form incomplete, so the first click gets the missing-info
		// toast. The seven-digit number then fails the phone check.
		newSchool("");
		SetSchoolInfoActivity info = start(SetSchoolInfoActivity.class);
		clickShows(info, R.id.goto_register_btn, "亲，还有信息要填写哦");
		type(info, R.id.phone_num_tv, "1234567");
		clickShows(info, R.id.goto_register_btn, "亲，手机号不对哦");
		assertNull(started(info));
	}

	@Test
	public void registerFormChecksAndWrongCode() throws Exception {
		String phone = newPhone();
		// No phone is typed here, so register uses the phone that newSchool saved, and smsCode
		// reads the code logged for that same phone.
		newSchool(phone);
		SetSchoolInfoActivity info = start(SetSchoolInfoActivity.class);
		click(info, R.id.goto_register_btn);
		RegisterActivity register = next(info);
		click(register, R.id.register_request_code_btn);
		clickShows(register, R.id.register_confirm_btn, "亲，验证码没填哟");
		type(register, R.id.register_smscode_ev, smsCode(phone) + "1");
		clickShows(register, R.id.register_confirm_btn, "亲，姓名没填哟");
		type(register, R.id.register_username_ev, "小红" + phone);
		clickShows(register, R.id.register_confirm_btn, "亲，密码没填哟");
		type(register, R.id.register_pw_ev, "12345");
		clickShows(register, R.id.register_confirm_btn, "亲，密码长度哟");
		type(register, R.id.register_pw_ev, "1234567890123456");
		clickShows(register, R.id.register_confirm_btn, "验证码验证失败!", "code error.");
		assertNull(current());
		assertNull(started(register));
	}

	@Test
	public void signIn() throws Exception {
		String phone = newPhone();
		UserModel user = signUp(phone, "secret1");
		BmobUser.logOut(MyApplication.getInstance());
		sp().clearInfos();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_phone_ev, phone);
		type(login, R.id.login_pw_ev, "secret1");
		click(login, R.id.login_confirm_btn);
		assertEquals(MainActivity.class.getName(), started(login));
		assertEquals(user.getObjectId(), current().getObjectId());
		assertEquals(user.getBuildAreaId(), sp().getBuildAreaId());
		assertEquals(phone, sp().getPhoneNum());
	}

	@Test
	public void signInChecksAndWrongPassword() {
		String phone = newPhone();
		signUp(phone, "secret1");
		BmobUser.logOut(MyApplication.getInstance());
		LoginActivity login = start(LoginActivity.class);
		assertEquals(phone, text(login, R.id.login_phone_ev));
		clickShows(login, R.id.login_confirm_btn, "亲，要填满哦");
		type(login, R.id.login_phone_ev, "2" + phone.substring(1));
		type(login, R.id.login_pw_ev, "secret1");
		clickShows(login, R.id.login_confirm_btn, "亲，手机号不对哦");
		type(login, R.id.login_phone_ev, phone);
		type(login, R.id.login_pw_ev, "secret2");
		clickShows(login, R.id.login_confirm_btn, "username or password incorrect.");
		assertNull(current());
		assertNull(started(login));
	}

	@Test
	public void forgottenPassword() throws Exception {
		String phone = newPhone();
		signUp(phone, "oldpass");
		BmobUser.logOut(MyApplication.getInstance());
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.forgive_pw_btn);
		VerifyPwActivity verify = next(login);
		type(verify, R.id.verify_sms_phone_ev, phone);
		click(verify, R.id.verify_sms_request_code_btn);
		type(verify, R.id.verify_sms_code_ev, smsCode(phone));
		click(verify, R.id.verify_sms_confirm_btn);
		SetPwActivity setPw = next(verify);
		type(setPw, R.id.set_pw_ev, "newpass");
		type(setPw, R.id.confirm_pw_ev, "newpass");
		click(setPw, R.id.set_pw_confirm_btn);
		assertEquals("密码修改成功", toast());
		LoginActivity again = next(setPw);
		type(again, R.id.login_pw_ev, "newpass");
		click(again, R.id.login_confirm_btn);
		assertEquals(MainActivity.class.getName(), started(again));
	}

	@Test
	public void codeCountdownEndsThoughTheScreenLags() throws Exception {
		VerifyPwActivity verify = start(VerifyPwActivity.class);
		type(verify, R.id.verify_sms_phone_ev, newPhone());
		click(verify, R.id.verify_sms_request_code_btn);
		TextView request = (TextView) verify.findViewById(R.id.verify_sms_request_code_btn);
		assertFalse(request.isEnabled());
		// the screen is busy past the minute: every tick of the countdown waits in the queue
		Thread.sleep(61500);
		idle();
		assertTrue(request.isEnabled());
		assertEquals("获取验证码", request.getText().toString());
	}

	@Test
	public void verifyCodeFormChecks() {
		VerifyPwActivity verify = start(VerifyPwActivity.class);
		clickShows(verify, R.id.verify_sms_confirm_btn, "亲，没填手机号哦");
		type(verify, R.id.verify_sms_phone_ev, "138");
		clickShows(verify, R.id.verify_sms_confirm_btn, "亲，手机号错误哦");
		type(verify, R.id.verify_sms_phone_ev, newPhone());
		clickShows(verify, R.id.verify_sms_confirm_btn, "亲，没填验证码哦");
		assertNull(started(verify));
	}

	@Test
	public void newPasswordChecksAndWrongCode() {
		// The screen is built directly with an smsCode extra that the server rejects, so the final
		// step fails remotely.
		SetPwActivity setPw = Robolectric.buildActivity(SetPwActivity.class,
				new Intent().putExtra("smsCode", "999999x")).setup().get();
		clickShows(setPw, R.id.set_pw_confirm_btn, "亲，新密码呢");
		type(setPw, R.id.set_pw_ev, "newpass");
		clickShows(setPw, R.id.set_pw_confirm_btn, "亲，要确认密码哦");
		// "newpas" is one letter short of "newpass", so the two entries differ.
		type(setPw, R.id.confirm_pw_ev, "newpas");
		clickShows(setPw, R.id.set_pw_confirm_btn, "亲，两次输入不一致哦");
		type(setPw, R.id.confirm_pw_ev, "newpass");
		clickShows(setPw, R.id.set_pw_confirm_btn, "密码修改失败", "code error.");
		assertNull(started(setPw));
	}

	@Test
	public void buyerAccount() throws Exception {
		String phone = newPhone();
		UserModel user = signUp(phone, "oldpass");
		UserCusActivity me = start(UserCusActivity.class);
		assertEquals("买家" + phone, text(me, R.id.user_nick_tv));
		// The address line is split on "/", and its second part holds the school name.
		assertEquals(user.getSchool(), text(me, R.id.user_address_tv).split("/")[1]);

		click(me, R.id.user_nick_btn);
		((EditText) dialog().findViewById(R.id.mydialog_input)).setText("阿明" + phone);
		confirmDialog();
		assertEquals("阿明" + phone, text(me, R.id.user_nick_tv));
		assertEquals("阿明" + phone, current().getUsername());

		String newPhone = newPhone();
		click(me, R.id.user_phonenum_btn);
		ResetPhoneNumActivity resetPhone = next(me);
		type(resetPhone, R.id.verify_sms_phone_ev, newPhone);
		click(resetPhone, R.id.verify_sms_request_code_btn);
		type(resetPhone, R.id.verify_sms_code_ev, smsCode(newPhone));
		click(resetPhone, R.id.verify_sms_confirm_btn);
		assertEquals("绑定手机号修改成功", toast());
		assertEquals(newPhone, text(me, R.id.user_phonenum_tv));
		assertEquals(newPhone, current().getMobilePhoneNumber());

		click(me, R.id.login_pw_btn);
		ResetPwActivity resetPw = next(me);
		type(resetPw, R.id.old_pw_input_ev, "oldpass");
		type(resetPw, R.id.new_pw_input_ev, "newpass");
		click(resetPw, R.id.reset_pw_confirm_btn);
		assertEquals("密码修改成功", toast());
		// A successful change closes the reset screen.
		assertTrue(resetPw.isFinishing());

		click(me, R.id.user_address_btn);
		assertEquals(SetSchoolInfoActivity.class.getName(), started(me));

		click(me, R.id.feedback_btn);
		FeedBackActivity feedback = next(me);
		type(feedback, R.id.feedback_ev, "好用" + phone);
		click(feedback, R.id.feedback_confirm_btn);
		assertEquals("提交成功", toast());
		FeedBackModel sent = feedbackOf("好用" + phone);
		assertEquals(newPhone, sent.getPhoneNum());
		// The feedback record must carry the rebound phone and the type of an ordinary buyer.
		assertEquals("普通买家", sent.getUserType());

		click(me, R.id.login_out_btn);
		confirmDialog();
		assertEquals("已退出登录", toast());
		assertNull(current());
		assertTrue(me.isFinishing());
	}

	@Test
	public void buyerAccountGuardedWhenSignedOut() {
		newSchool(newPhone());
		UserCusActivity me = start(UserCusActivity.class);
		assertEquals(View.GONE, me.findViewById(R.id.login_out_btn).getVisibility());
		for (int button : new int[] { R.id.user_nick_btn, R.id.user_phonenum_btn, R.id.login_pw_btn,
				R.id.user_address_btn, R.id.feedback_btn }) {
			clickShows(me, button, "亲，要先登录或注册哦");
		}
		assertNull(started(me));
		click(me, R.id.nav_right_view);
		assertEquals(SetSchoolInfoActivity.class.getName(), started(me));
	}

	@Test
	public void resetPhoneChecksAndWrongCode() {
		signUp(newPhone(), "oldpass");
		ResetPhoneNumActivity resetPhone = start(ResetPhoneNumActivity.class);
		clickShows(resetPhone, R.id.verify_sms_confirm_btn, "亲，没填手机号哦");
		type(resetPhone, R.id.verify_sms_phone_ev, "1381234");
		clickShows(resetPhone, R.id.verify_sms_confirm_btn, "亲，手机号错误哦");
		String phone = newPhone();
		type(resetPhone, R.id.verify_sms_phone_ev, phone);
		clickShows(resetPhone, R.id.verify_sms_confirm_btn, "亲，没填验证码哦");
		type(resetPhone, R.id.verify_sms_code_ev, "123456");
		clickShows(resetPhone, R.id.verify_sms_confirm_btn, "验证码验证失败!", "code error.");
		assertNotEquals(phone, current().getMobilePhoneNumber());
	}

	@Test
	public void resetPasswordChecksAndWrongOldPassword() {
		signUp(newPhone(), "oldpass");
		ResetPwActivity resetPw = start(ResetPwActivity.class);
		clickShows(resetPw, R.id.reset_pw_confirm_btn, "亲，原密码没输入哦");
		type(resetPw, R.id.old_pw_input_ev, "wrongpass");
		clickShows(resetPw, R.id.reset_pw_confirm_btn, "亲，新密码没输入哦");
		type(resetPw, R.id.new_pw_input_ev, "newpass");
		clickShows(resetPw, R.id.reset_pw_confirm_btn, "密码修改失败");
		assertFalse(resetPw.isFinishing());
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		signUp(newPhone(), "oldpass");
		FeedBackActivity feedback = start(FeedBackActivity.class);
		type(feedback, R.id.feedback_ev, "  ");
		clickShows(feedback, R.id.feedback_confirm_btn, "什么也没写哦");
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void openShop() throws Exception {
		String phone = newPhone();
		UserModel user = signUp(phone, "oldpass");
		CreateStoreActivity create = start(CreateStoreActivity.class);
		GridView logos = (GridView) create.findViewById(R.id.store_create_logo_gv);
		logos.performItemClick(null, 3, 3);
		type(create, R.id.store_create_name_ev, "小铺" + phone);
		click(create, R.id.nav_right_view);
		assertEquals("创建名为 小铺" + phone + " 的小铺?", ((TextView) dialog().findViewById(R.id.notic_dialog_sub_title)).getText());
		confirmDialog();
		assertEquals(MainStoreActivity.class.getName(), started(create));
		assertEquals(ConstantUtil.STORE_CLIENT, sp().getLoginType());
		StoreModel store = storeOf(user.getObjectId());
		assertEquals(store.getObjectId(), current().getStoreId());
		assertEquals("小铺" + phone, store.getStoreName());
		assertEquals("store_icon_3", store.getStoreImg());
		assertEquals(user.getBuildAreaId(), store.getBuildAreaId());
	}

	@Test
	public void shopNeedsName() {
		signUp(newPhone(), "oldpass");
		CreateStoreActivity create = start(CreateStoreActivity.class);
		clickShows(create, R.id.nav_right_view, "先给小铺取个名吧");
		assertNull(dialog());
	}
}
