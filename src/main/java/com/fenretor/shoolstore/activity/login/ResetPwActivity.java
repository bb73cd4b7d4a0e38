/*
 * Changes the signed-in user's password: the old and new passwords are read, trimmed and checked
 * for emptiness, then sent to BmobUser.updateCurrentUserPassword. Success shows a toast and closes
 * the screen; failure logs the code and message and shows a fixed failure toast.
 */
package com.fenretor.shoolstore.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.UpdateListener;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.utils.T;

public class ResetPwActivity extends BaseActivity {
    private EditText old_pw_input_ev;
    private EditText new_pw_input_ev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_reset_login_pw);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
        initNav();
        initView();
    }

    private void initNav() {
        setNavTitleView(0, "重置密码", null);
        setNavLeftView(0, null, null);
    }

    private void initView() {
        old_pw_input_ev = (EditText) findViewById(R.id.old_pw_input_ev);
        new_pw_input_ev = (EditText) findViewById(R.id.new_pw_input_ev);
    }

    /**
     * Handles a click from any view bound to it; the view itself is not inspected.
     */
    public void resetPwAction(View v) {
        String oldPw = old_pw_input_ev.getText().toString().trim();
        String newPw = new_pw_input_ev.getText().toString().trim();
        // The old password is checked before the new one; no length or equality rule applies here,
        // unlike the 6 to 16 range in registration.
        if (TextUtils.isEmpty(oldPw)) {
            T.showLong(this, "亲，原密码没输入哦");
            return;
        } else {
            if (TextUtils.isEmpty(newPw)) {
                T.showLong(this, "亲，新密码没输入哦");
                return;
            } else {
                BmobUser.updateCurrentUserPassword(this, oldPw, newPw, new UpdateListener() {
                    @Override
                    public void onSuccess() {
                        T.showLong(ResetPwActivity.this, "密码修改成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The server's code and message go only to the log; the user sees a fixed
                        // failure text.
                        Log.v("ResetPw", "=======>" + code + "/" + msg);
                        T.showLong(ResetPwActivity.this, "密码修改失败");
                    }
                });
            }
        }
    }
}
