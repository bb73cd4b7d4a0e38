/*
 * Feedback form: the user picks a category with radio buttons, writes text and submits. The text
 * and category are saved as a FeedBackModel, together with a user type derived from the saved
 * login type and the current user's phone, name and school. Success shows a toast and closes the
 * screen; failure shows a toast and leaves the form open.
 */
package com.fenretor.shoolstore.activity.customer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.fenretor.shoolstore.MyApplication;
import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.model.FeedBackModel;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.SpUtil;
import com.fenretor.shoolstore.utils.T;

public class FeedBackActivity extends BaseActivity {

	private EditText feedback_ev;
	private String feedbackType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_feedback);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
		initNav();
		initView();
	}

	private void initNav() {
		setNavTitleView(0, "问题反馈", null);
		setNavLeftView(0, null, null);
	}

	private void initView() {
		// Matches the button checked below. The first button is checked before the listener is
		// attached, so this default has to be set directly.
		feedbackType = "程序BUG";
		feedback_ev = (EditText) findViewById(R.id.feedback_ev);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.feedback_type_group);
		RadioButton feedback_type_1 = (RadioButton) findViewById(R.id.feedback_type_1);
		feedback_type_1.setChecked(true);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.feedback_type_1:
					feedbackType = "程序BUG";
					break;
				case R.id.feedback_type_2:
					feedbackType = "意见和建议";
					break;
				case R.id.feedback_type_3:
					feedbackType = "其他";
					break;
				// Unknown ids leave the previous category in place.
				default:
					break;
				}
			}
		});
	}

	/**
	 * Public with a single View parameter, the signature that android:onClick handlers need.
	 */
	public void feedbackConfirmAction(View view) {
		String content = feedback_ev.getText().toString().trim();
		// The content is trimmed, so whitespace-only text is rejected without a network call.
		if (TextUtils.isEmpty(content)) {
			T.showLong(this, "什么也没写哦");
		} else {
			SpUtil sp = MyApplication.getInstance().getSpUtil();
			UserModel user = BmobUser.getCurrentUser(this, UserModel.class);
			FeedBackModel feedbackModel = new FeedBackModel();
			feedbackModel.setContent(content);
			// Any login type other than STORE_CLIENT is recorded as an ordinary buyer.
			if (sp.getLoginType().equals(ConstantUtil.STORE_CLIENT)) {
				feedbackModel.setUserType("小铺卖家");
			} else {
				feedbackModel.setUserType("普通买家");
			}
			feedbackModel.setPhoneNum(user.getMobilePhoneNumber());
			feedbackModel.setUserName(user.getUsername());
			feedbackModel.setSchoolId(user.getSchoolId());
			feedbackModel.setType(feedbackType);
			feedbackModel.save(this, new SaveListener() {

				@Override
				public void onSuccess() {
					T.showLong(FeedBackActivity.this, "提交成功");
					finish();
				}

				@Override
				public void onFailure(int code, String msg) {
					// The screen stays open with the text intact, so the user can submit again.
					T.showLong(FeedBackActivity.this, "提交失败，检查下网络吧");
				}
			});
		}

	}

}
