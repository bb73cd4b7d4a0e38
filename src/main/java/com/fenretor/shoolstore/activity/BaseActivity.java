/*
 * Base activity that the app's screens extend. It applies the custom navigation theme and offers
 * helpers to fill a navigation bar (title image or text, left and right buttons). It also shows
 * loader, notice, confirm and input dialogs through one lazily created DialogUtil, opens the
 * dialer, and toggles an empty-list placeholder. The nav helpers look up views by id in the
 * current window, so a subclass must install its content and nav layout before calling them.
 */
package com.fenretor.shoolstore.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.myview.DialogUtil;

public class BaseActivity extends FragmentActivity {
	/**
	 * Created on the first dialog request and reused by every later dialog helper.
	 */
	private DialogUtil dialogUtil;
	/**
	 * Each field holds only the most recent dialog: notice, confirm and input all overwrite
	 * noticDialog, and a second loader replaces the earlier reference in loaderDialog.
	 */
	private Dialog loaderDialog, noticDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so that it is in place when the window is
		// built.
		setTheme(com.fenretor.shoolstore.R.style.CustomNavTheme);
		super.onCreate(savedInstanceState);
	}

	public void setNavTitleView(int imageRId, String title, String subTitle) {
		// An image takes precedence: with a non-zero imageRId the title and subtitle are ignored.
		// The subtitle is only shown together with a non-empty title, and views left untouched
		// keep the visibility from the layout.
		if (imageRId != 0) {
			// 设置中心图片
			ImageView navImg = (ImageView) findViewById(R.id.nav_title_iv);
			navImg.setVisibility(View.VISIBLE);
			navImg.setImageResource(imageRId);
		} else if (title != null && title.length() > 0) {
			// 设置标题
			TextView navTitle = (TextView) findViewById(R.id.nav_title_tv);
			navTitle.setVisibility(View.VISIBLE);
			navTitle.setText(title);
			if (subTitle != null && subTitle.length() > 0) {
				TextView navSubTitle = (TextView) findViewById(R.id.nav_subtitle_tv);
				navSubTitle.setVisibility(View.VISIBLE);
				navSubTitle.setText(subTitle);
			}
		}
	}

	public void setNavLeftView(int imageRId, String title, View.OnClickListener onClickListener) {
		TextView navLeftTV = (TextView) findViewById(R.id.nav_left_view);
		// 设置默认左button
		if (onClickListener == null) {
			navLeftTV.setText("返回");
			navLeftTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goback_icon, 0, 0, 0);
			navLeftTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			// 设置自定义left点击监听
			navLeftTV.setOnClickListener(onClickListener);
		}
		// 设置Left button bg
		if (imageRId != 0) {
			navLeftTV.setVisibility(View.VISIBLE);
			navLeftTV.setCompoundDrawablesWithIntrinsicBounds(imageRId, 0, 0, 0);
		}
		// 设置Left button title
		if (title != null && title.length() > 0) {
			navLeftTV.setVisibility(View.VISIBLE);
			navLeftTV.setText(title);
		}

	}

	/**
	 * 设置 左上角 布局
	 * 
	 * @param imageRId
	 *            图片id
	 * @param title
	 *            title 的文字
	 * @param colorId
	 *            title 的颜色
	 */
	public void setNavLeftTitleDraw(int imageRId, String title, int colorId) {
		TextView navLeftTV = (TextView) findViewById(R.id.nav_left_view);
		// Unlike setNavLeftView, this sets icon, text and colour unconditionally; colorId is a
		// color resource id that is resolved through getResources, not a raw color value.
		navLeftTV.setCompoundDrawablesWithIntrinsicBounds(imageRId, 0, 0, 0);
		navLeftTV.setText(title);
		navLeftTV.setTextColor(getResources().getColor(colorId));

	}

	/**
	 * 直接设置 左上角 布局
	 */
	public void setNavLeftTitle(String title) {
		TextView navLeftTV = (TextView) findViewById(R.id.nav_left_view);
		navLeftTV.setText(title);
	}

	public void setNavRightView(int imageRId, String title, View.OnClickListener onClickListener) {
		TextView navRightTV = (TextView) findViewById(R.id.nav_right_view);
		// 设置Right button bg
		if (imageRId != 0) {
			navRightTV.setVisibility(View.VISIBLE);
			// The icon goes in the right drawable slot, after the text.
			navRightTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageRId, 0);
		}
		// 设置Right Button title
		if (title != null && title.length() > 0) {
			navRightTV.setVisibility(View.VISIBLE);
			// The title is shown with a space prepended, so 确定 is displayed as " 确定".
			navRightTV.setText(" " + title);
		}
		// 设置自定义right点击监听
		if (onClickListener != null) {
			// A null listener leaves whatever listener is already on the view in place.
			navRightTV.setOnClickListener(onClickListener);
		}
	}

	public void setNavRightBtnClickable(boolean isCanCLick) {
		TextView navRightTV = (TextView) findViewById(R.id.nav_right_view);
		// A disabled state both ignores clicks and greys the text, and enabling restores white;
		// setNavRightBtnTitle applies the same rule after replacing the text.
		if (isCanCLick) {
			navRightTV.setClickable(true);
			navRightTV.setTextColor(getResources().getColor(R.color.white));
		} else {
			navRightTV.setClickable(false);
			navRightTV.setTextColor(getResources().getColor(R.color.text_light_gray));
		}
	}

	/**
	 * 设置右button的点击和文字
	 */
	public void setNavRightBtnTitle(String navRightTitle, boolean isCanCLick) {
		TextView navRightTV = (TextView) findViewById(R.id.nav_right_view);
		navRightTV.setText(navRightTitle);
		if (isCanCLick) {
			navRightTV.setClickable(true);
			navRightTV.setTextColor(getResources().getColor(R.color.white));
		} else {
			navRightTV.setClickable(false);
			navRightTV.setTextColor(getResources().getColor(R.color.text_light_gray));
		}
	}

	/**
	 * 展示 Loader Dialog
	 */
	public void showLoaderDialog(String text) {
		if (dialogUtil == null) {
			dialogUtil = new DialogUtil(this);
		}
		// The returned dialog is kept so that dismissLoaderDialog can close it later.
		loaderDialog = dialogUtil.getLoaderDialog(this, text, true);
		loaderDialog.show();
	}

	/**
	 * 隐藏 Loader Dialog
	 */
	public void dismissLoaderDialog() {
		// Does nothing when no loader was ever shown; only the latest loader dialog is dismissed.
		if (loaderDialog != null) {
			loaderDialog.dismiss();
		}
	}

	/**
	 * 展示Notic Dialog
	 */
	public void showNoticDialog(String title, String noticMsg, DialogUtil.OnConfirmBtnCallBack onConfirmBtnCallBack) {
		if (dialogUtil == null) {
			dialogUtil = new DialogUtil(this);
		}
		noticDialog = dialogUtil.getNoticeDialog(this, title, noticMsg, onConfirmBtnCallBack);
		noticDialog.show();
	}

	/**
	 * 展示Confirm Dialog
	 */
	public void showConfirmDialog(String title, String hintMsg, DialogUtil.OnConfirmBtnCallBack onConfirmBtnCallBack) {
		if (dialogUtil == null) {
			dialogUtil = new DialogUtil(this);
		}
		noticDialog = dialogUtil.getConfirmDialog(this, title, hintMsg, onConfirmBtnCallBack);
		noticDialog.show();
	}

	/**
	 * 展示Input Dialog
	 */
	public void showInputDialog(String title, String msgHint, String inputNotice, int inputType,
			DialogUtil.OnConfirmWithTextCallBack callBack) {
		if (dialogUtil == null) {
			dialogUtil = new DialogUtil(this);
		}
		// inputType is handed to DialogUtil, and the entered text comes back through callBack.
		noticDialog = dialogUtil.getInputDialog(this, title, msgHint, inputNotice, inputType, callBack);
		noticDialog.show();
	}

	/**
	 * 打开拨号界面拨打电话
	 */
	public void callPhoneNum(String phoneNum) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call, so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 刷新空页面
	 *@param emptyPage 空页面
	 *@param itemSize lisSize
	 */
	public void refreshEmptyView(View emptyPage, int itemSize) {
		// INVISIBLE hides the placeholder but keeps its layout space; a size of zero, or any
		// negative value, shows it.
		if (itemSize > 0) {
			emptyPage.setVisibility(View.INVISIBLE);
		} else {
			emptyPage.setVisibility(View.VISIBLE);
		}

	}
}
