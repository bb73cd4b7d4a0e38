/*
 * Signs a user in by phone number and password through BmobUser, then copies the account's city,
 * school, build area, building and door fields plus the phone number into the SpUtil store and
 * opens MainActivity. onCreate sets up the custom title bar and fills the phone field from that
 * same store, so a number saved on a successful login comes back on the next visit. loginAction
 * dispatches by view id: one id opens VerifyPwActivity, the other validates input and starts the
 * asynchronous login. The loader dialog shown before the request is dismissed in the callback on
 * both outcomes.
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
import cn.bmob.v3.listener.LogInListener;

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.utils.SpUtil;
import com.fenretor.shoolstore.utils.T;
import com.fenretor.shoolstore.utils.Utility;

public class LoginActivity extends BaseActivity {

    private EditText phoneEV;
    private EditText pwEV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or Android throws; the nav layout is
        // then installed into that custom title area.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_login);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
        initNav();
        initView();
    }

    private void initNav() {
        setNavTitleView(0, "登录", null);
        setNavLeftView(0, null, null);
    }

    private void initView() {
        phoneEV = (EditText) findViewById(R.id.login_phone_ev);
        pwEV = (EditText) findViewById(R.id.login_pw_ev);
        // An empty stored number leaves the field blank.
        String phoneNum = MyApplication.getInstance().getSpUtil().getPhoneNum();
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEV.setText(phoneNum);
        }
    }

    /**
     * Public click handler; ids other than the two matched below fall through and do nothing.
     */
    public void loginAction(View v) {
        switch (v.getId()) {
            case R.id.forgive_pw_btn:
                Intent intent2 = new Intent(this, VerifyPwActivity.class);
                startActivity(intent2);
                break;
            case R.id.login_confirm_btn:
                // Both fields are trimmed, so input made only of spaces counts as empty and is
                // rejected by the next check.
                String phoneNum = phoneEV.getText().toString().trim();
                String pwNum = pwEV.getText().toString().trim();
                if(phoneNum.length()==0 || pwNum.length()==0){
                    T.showLong(this,"亲，要填满哦");
                    return;
                }
                // The format check runs only after both fields are known to be non-empty.
                if(!Utility.isMobileNO(phoneNum)){
                    T.showLong(this,"亲，手机号不对哦");
                    return;
                }
                showLoaderDialog(null);
                BmobUser.loginByAccount(this, phoneNum, pwNum, new LogInListener<UserModel>() {
                    @Override
                    public void done(UserModel user, BmobException e) {
                        // On success the signed-in UserModel's location fields overwrite the
                        // cached ones, so the cache matches this account rather than any earlier
                        // selection.
                        if (user != null) {
                            MyApplication app = MyApplication.getInstance();
                            SpUtil sp = app.getSpUtil();
                            sp.setCityId(user.getCityId());
                            sp.setCityName(user.getCity());
                            sp.setSchoolId(user.getSchoolId());
                            sp.setSchoolName(user.getSchool());
                            sp.setBuildAreaId(user.getBuildAreaId());
                            sp.setBuildArea(user.getBuildArea());
                            sp.setBuildNum(user.getBuildNum());
                            sp.setDoorNum(user.getDoorNum());
                            sp.setPhoneNum(user.getMobilePhoneNumber());
                            // This shared static hook may be null; when set it is handed the
                            // account's school name and build area id.
                            if (MyListener.onRefreshMainViewListener != null) {
                                MyListener.onRefreshMainViewListener.onRefreshArroundStore(user.getSchool(), user.getBuildAreaId());
                            }

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            // On failure user is null and e carries the message shown.
                            T.showLong(LoginActivity.this, e.getMessage());
                        }
                        // Runs on both branches, after MainActivity has been started on success.
                        dismissLoaderDialog();
                    }
                });
                break;
        }
    }
}
