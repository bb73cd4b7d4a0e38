/*
 * Final step of SMS password recovery. It reads the new password twice and checks that both
 * entries are filled in and equal. It then asks the Bmob backend to reset the password, using the
 * SMS code that came in the launching intent under the key smsCode. On success it opens
 * LoginActivity; on failure it shows a generic toast and then the exception's message.
 */
package com.fenretor.shoolstore.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.ResetPasswordByCodeListener;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.utils.T;

public class SetPwActivity extends BaseActivity {
	private EditText set_pw_ev, confirm_pw_ev;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, or the
		// custom nav title is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_set_pw);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
		initNav();
		initView();
	}

	private void initNav() {
		setNavTitleView(0, "新密码", null);
		setNavLeftView(0, null, null);
	}

	private void initView() {
		set_pw_ev = (EditText) findViewById(R.id.set_pw_ev);
		confirm_pw_ev = (EditText) findViewById(R.id.confirm_pw_ev);
	}

	public void resetPwAction(View view) {
		// Both entries are trimmed, so a password of only spaces counts as empty, and leading or
		// trailing spaces never become part of the new password.
		String pw = set_pw_ev.getText().toString().trim();
		String confirmPw = confirm_pw_ev.getText().toString().trim();
		if (TextUtils.isEmpty(pw)) {
			T.showLong(this, "亲，新密码呢");
			return;
		} else if (TextUtils.isEmpty(confirmPw)) {
			T.showLong(this, "亲，要确认密码哦");
			return;
		} else if (!pw.equals(confirmPw)) {
			T.showLong(this, "亲，两次输入不一致哦");
			return;
		}
		// VerifyPwActivity puts this extra in place. If the activity is started without it,
		// smsCode is null.
		String smsCode=getIntent().getStringExtra("smsCode");
		BmobUser.resetPasswordBySMSCode(this, smsCode, pw, new ResetPasswordByCodeListener() {

			@Override
			public void done(BmobException ex) {
				if (ex == null) {
					T.showLong(SetPwActivity.this, "密码修改成功");
					Intent intent = new Intent(SetPwActivity.this, LoginActivity.class);
					// LoginActivity is started, but this screen is not finished, so it stays on
					// the back stack.
					startActivity(intent);
				} else {
					T.showLong(SetPwActivity.this, "密码修改失败");
					T.showLong(SetPwActivity.this, ex.getLocalizedMessage());
				}
			}
		});
	}

}
