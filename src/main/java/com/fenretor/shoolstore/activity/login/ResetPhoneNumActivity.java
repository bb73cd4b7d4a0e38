/*
 * Changes the signed-in account's bound phone number once an SMS code for the new number has been
 * confirmed. Requesting a code disables the button and, on success, starts a Timer-to-Handler
 * 60-step countdown, which onDestroy cancels. Confirming checks that the number is present and
 * well formed and that the code is present, verifies the code, then updates the current user's
 * record with the new number marked verified. On success a shared listener receives the new number
 * and the screen closes; failures only show a toast.
 */
package com.fenretor.shoolstore.activity.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.VerifySMSCodeListener;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.utils.T;
import com.fenretor.shoolstore.utils.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPhoneNumActivity extends BaseActivity {

    private EditText verify_sms_phone_ev;
    private EditText verify_sms_code_ev;
    private Button verify_sms_request_code_btn;
    /**
     * Countdown seconds left; restored to 60 when it reaches zero.
     */
    private int time = 60;
    /**
     * Set only while counting; null tells the Handler to ignore queued ticks.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_reset_phonenum);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
        initNav();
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
        setNavTitleView(0, "修改绑定手机号", null);
        setNavLeftView(0, null, null);
    }

    private void initView() {
        verify_sms_phone_ev = (EditText) findViewById(R.id.verify_sms_phone_ev);
        verify_sms_code_ev = (EditText) findViewById(R.id.verify_sms_code_ev);
        verify_sms_request_code_btn = (Button) findViewById(R.id.verify_sms_request_code_btn);
    }

    public void verifySmsCodeAction(View v) {
        switch (v.getId()) {
            case R.id.verify_sms_request_code_btn:
                requesSMSCode();
                break;
            case R.id.verify_sms_confirm_btn:
                // Declared final so the nested callbacks can read it when the update succeeds.
                final String phoneNum = verify_sms_phone_ev.getText().toString().trim();
                String smsCode = verify_sms_code_ev.getText().toString().trim();
                // Checks run in the order number present, number format, code present, each
                // returning after a toast.
                if (TextUtils.isEmpty(phoneNum)) {
                    T.showLong(this, "亲，没填手机号哦");
                    return;
                }
                if (!Utility.isMobileNO(phoneNum)) {
                    T.showLong(this, "亲，手机号错误哦");
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    T.showLong(this, "亲，没填验证码哦");
                    return;
                }
                // No loader dialog is shown for this request chain.
                BmobSMS.verifySmsCode(this, phoneNum, smsCode, new VerifySMSCodeListener() {
                    @Override
                    public void done(BmobException ex) {
                        if (ex != null) {
                            T.showLong(ResetPhoneNumActivity.this, "验证码验证失败!");
                            T.showLong(ResetPhoneNumActivity.this, ex.getMessage());
                            return;
                        }
                        // A new BmobUser holding only the new number and the verified flag is used
                        // for the update, addressed by the current user's objectId.
                        BmobUser user = new BmobUser();
                        user.setMobilePhoneNumber(phoneNum);
                        user.setMobilePhoneNumberVerified(true);
                        // Requires a signed-in user; its objectId picks which record is updated.
                        BmobUser bmobUser = BmobUser.getCurrentUser(ResetPhoneNumActivity.this);
                        user.update(ResetPhoneNumActivity.this, bmobUser.getObjectId(), new UpdateListener() {
                            @Override
                            public void onSuccess() {
                                // The listener may be null; when set it is handed the new number
                                // before the screen finishes.
                                if (MyListener.onRefreshUserInfoListener != null) {
                                    MyListener.onRefreshUserInfoListener.onRefreshPhoneNum(phoneNum);
                                }
                                T.showLong(ResetPhoneNumActivity.this, "绑定手机号修改成功");
                                finish();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // Failure leaves the screen open and shows the server's message.
                                T.showLong(ResetPhoneNumActivity.this, msg);
                            }
                        });
                    }
                });
                break;
        }
    }


    /**
     * Created on the main thread, so it runs there and can change the button; ticks arrive from
     * the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (timer == null) {// 已停止计时或界面已关闭
                return;
            }
            // The first tick fires at once and shows 59; the tick that reaches 0 resets
            // everything, so the button stays disabled for about 59 seconds.
            time--;
            if (time == 0) {
                timer.cancel();
                timer = null;
                time = 60;
                verify_sms_request_code_btn.setEnabled(true);
                verify_sms_request_code_btn.setText("获取验证码");
            } else {
                verify_sms_request_code_btn.setText("重新获取(" + time + ")");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The code is requested for whatever the field holds now; confirm later verifies against the
     * field's content at that time.
     */
    private void requesSMSCode() {
        verify_sms_request_code_btn.setEnabled(false);
        BmobSMS.requestSMSCode(ResetPhoneNumActivity.this, verify_sms_phone_ev.getText().toString(), "知了校园", new RequestSMSCodeListener() {

            @Override
            public void done(Integer i, BmobException ex) {
                if (ex == null) {// 验证码发送成功
                    T.showLong(ResetPhoneNumActivity.this, "验证码发送成功");

                    timer = new Timer();
                    // Delay 0 with a 1000 ms period posts one message per second to handler.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                        }
                    }, 0, 1000);
                } else {
                    T.showLong(ResetPhoneNumActivity.this, "验证码发送失败");
                    T.showLong(ResetPhoneNumActivity.this, ex.getMessage());
                    // No countdown was started, so the button is released at once.
                    verify_sms_request_code_btn.setEnabled(true);
                }
            }
        });
    }
}
