/*
 * Completes sign-up for a phone number handed in through the intent: the user requests an SMS
 * code, enters it with a name and password, picks a gender, and the code is verified before a new
 * account is created. The incoming UserModel supplies the phone number and every location field;
 * only name, password and gender come from this screen. A Timer plus a main-thread Handler drive a
 * 60-step countdown on the code button, sharing the time and timer fields; onDestroy and the
 * Handler both clear timer so late ticks are ignored. After a successful sign-up the location and
 * phone are cached in SpUtil, the refresh listener is notified and MainActivity opens.
 */
package com.fenretor.shoolstore.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.VerifySMSCodeListener;

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.utils.SpUtil;
import com.fenretor.shoolstore.utils.T;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

    private TextView register_phonenum_tv;
    private EditText register_smscode_ev;
    private Button register_request_code_btn;
    private EditText register_username_ev;
    private EditText register_pw_ev;
    private Button register_gender_switch_btn;
    /**
     * Holds one of two literal values, toggled by the gender button; initData sets it to the
     * first.
     */
    private String gender;
    /**
     * Partial profile from the previous step, read for the phone number and location; it is not
     * itself passed to signUp.
     */
    private UserModel user;

    /**
     * Seconds left in the resend countdown; restored to 60 whenever it reaches zero.
     */
    private int time = 60;
    /**
     * Non-null only while a countdown runs; the Handler treats null as stopped.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_register);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
        initNav();
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private void initNav() {
        setNavTitleView(0, "注册", null);
        setNavLeftView(0, null, null);
    }

    private void initData() {
        // The intent must carry a serialized UserModel under this key, since initView reads its
        // phone number at once.
        user = (UserModel) getIntent().getSerializableExtra("userModel");
        gender = "男";
    }

    private void initView() {
        register_phonenum_tv = (TextView) findViewById(R.id.register_phonenum_tv);
        register_smscode_ev = (EditText) findViewById(R.id.register_smscode_ev);
        register_request_code_btn = (Button) findViewById(R.id.register_request_code_btn);
        register_username_ev = (EditText) findViewById(R.id.register_username_ev);
        register_pw_ev = (EditText) findViewById(R.id.register_pw_ev);
        register_gender_switch_btn = (Button) findViewById(R.id.register_gender_switch_btn);

        // The number is shown here, and sendSMSCode reads it back from this view when requesting a
        // code.
        register_phonenum_tv.setText(user.getMobilePhoneNumber());
    }

    public void registerAction(View v) {
        switch (v.getId()) {
            case R.id.register_request_code_btn:
                sendSMSCode();
                break;
            case R.id.register_gender_switch_btn:
                // The button's selected state mirrors the choice: selected means the second value.
                if (gender.equals("男")) {
                    gender = "女";
                    register_gender_switch_btn.setSelected(true);
                }else{
                    gender = "男";
                    register_gender_switch_btn.setSelected(false);
                }
                break;
            case R.id.register_confirm_btn:
                registerAction();
                break;
        }
    }

    /**
     * Checks run in the order code, name, password presence, password length, each returning after
     * a toast; the network request starts only when all pass.
     */
    private void registerAction() {
        String smsCode = register_smscode_ev.getText().toString().trim();
        String userName = register_username_ev.getText().toString().trim();
        String pw = register_pw_ev.getText().toString().trim();
        if(TextUtils.isEmpty(smsCode)){
            T.showLong(this,"亲，验证码没填哟");
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            T.showLong(this,"亲，姓名没填哟");
            return;
        }
        if (TextUtils.isEmpty(pw)) {
            T.showLong( this,"亲，密码没填哟");
            return;
        }
        // Trimmed length must be 6 to 16 inclusive: a 5-character or 17-character password is
        // rejected, while 6 or 16 passes.
        if (pw.length() > 16 || pw.length() < 6) {
            T.showLong( this,"亲，密码长度哟");
            return;
        }
        showLoaderDialog("请求中...");

        // Verifying the code first means a wrong code never reaches signUp, which is nested inside
        // this callback.
        BmobSMS.verifySmsCode(this, user.getMobilePhoneNumber(), smsCode, new VerifySMSCodeListener() {
            @Override
            public void done(BmobException ex) {
                if (ex == null) {
                    // A fresh model is built rather than reusing user, so the sign-up carries the
                    // fields set below.
                    final UserModel userModel = new UserModel();
                    userModel.setMobilePhoneNumber(user.getMobilePhoneNumber());
                    userModel.setUsername(userName);
                    userModel.setPassword(pw);
                    userModel.setGender(gender);
                    userModel.setCityId(user.getCityId());
                    userModel.setCity(user.getCity());
                    userModel.setSchoolId(user.getSchoolId());
                    userModel.setSchool(user.getSchool());
                    userModel.setBuildAreaId(user.getBuildAreaId());
                    userModel.setBuildArea(user.getBuildArea());
                    userModel.setBuildNum(user.getBuildNum());
                    userModel.setDoorNum(user.getDoorNum());
                    // Accounts created on this screen always get userType 0.
                    userModel.setUserType(0);

                    userModel.signUp(RegisterActivity.this, new SaveListener() {
                        @Override
                        public void onSuccess() {
                            // The dialog is dismissed on each of the three exits: sign-up success,
                            // sign-up failure and failed verification.
                            dismissLoaderDialog();
                            T.showLong(RegisterActivity.this,"注册成功!");

                            MyApplication app = MyApplication.getInstance();
                            SpUtil sp = app.getSpUtil();
                            // Values come from user; they are the same ones copied into userModel
                            // above.
                            sp.setCityId(user.getCityId());
                            sp.setCityName(user.getCity());
                            sp.setSchoolId(user.getSchoolId());
                            sp.setSchoolName(user.getSchool());
                            sp.setBuildAreaId(user.getBuildAreaId());
                            sp.setBuildArea(user.getBuildArea());
                            sp.setBuildNum(user.getBuildNum());
                            sp.setDoorNum(user.getDoorNum());
                            sp.setPhoneNum(user.getMobilePhoneNumber());

                            if(MyListener.onRefreshMainViewListener!=null){
                                MyListener.onRefreshMainViewListener.onRefreshArroundStore(user.getSchool(),user.getBuildAreaId());
                            }

                            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            T.showLong( RegisterActivity.this,"注册失败!");
                            T.showLong(RegisterActivity.this,msg);
                            dismissLoaderDialog();
                        }
                    });
                } else {
                    T.showLong( RegisterActivity.this,"验证码验证失败!");
                    T.showLong( RegisterActivity.this,ex.getMessage());
                    dismissLoaderDialog();
                }
            }
        });
    }

    /**
     * Handler() binds to the looper of the thread that builds the activity, the main thread, so
     * the button can be changed here even though the TimerTask runs on the Timer's own thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (timer == null) {// 已停止计时或界面已关闭
                return;
            }
            // With ticks at 0 s, 1 s and so on, the first tick shows 59 and the tick at 59 s
            // brings time to 0, which cancels the timer, restores 60 and re-enables the button.
            time--;
            if (time == 0) {
                timer.cancel();
                timer = null;
                time = 60;
                register_request_code_btn.setEnabled(true);
                register_request_code_btn.setText("获取验证码");
            } else {
                register_request_code_btn.setText("重新获取(" + time + ")");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The button is disabled before the request so repeated taps cannot start overlapping
     * requests; it comes back only on failure or when the countdown ends.
     */
    private void sendSMSCode() {
        register_request_code_btn.setEnabled(false);
        // The third argument is a fixed SMS template name passed through to BmobSMS.
        BmobSMS.requestSMSCode(RegisterActivity.this, register_phonenum_tv.getText().toString(), "知了校园", new RequestSMSCodeListener() {

            @Override
            public void done(Integer i, BmobException ex) {
                if (ex == null) {// 验证码发送成功
                    T.showLong( RegisterActivity.this,"验证码发送成功");

                    // Delay 0 and period 1000 ms give one tick per second starting at once; each
                    // tick only posts to the Handler.
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                        }
                    }, 0, 1000);
                } else {
                    T.showLong( RegisterActivity.this,"验证码发送失败");
                    T.showLong( RegisterActivity.this,ex.getMessage());
                    // No countdown was started, so the button is released right away for another
                    // try.
                    register_request_code_btn.setEnabled(true);
                }
            }
        });
    }
}
