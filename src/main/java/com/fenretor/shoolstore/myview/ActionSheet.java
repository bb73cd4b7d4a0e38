/*
 * A bottom-anchored choice sheet as a DialogFragment: Builder copies titles, the touch-outside
 * flag and the listener into a new fragment and shows it. onCreateDialog then builds one
 * full-width button per title, with the cancel button last. Each click ends in dismiss(), and
 * onDismiss reports through isCancel whether a non-cancel button was chosen. Example: for titles
 * {"A","B"}, tapping B calls onOtherButtonClick(sheet, 1) and then onDismiss(sheet, false). The
 * cancel button, a touch outside or back leaves isCancel true.
 */
package com.fenretor.shoolstore.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * @ClassName ActionSheet
 *
 * 底部弹出的选项按钮，最下面为取消按钮
 */
public class ActionSheet extends DialogFragment {
	private String cancelButtonTitle;
	private String[] otherButtonTitles;
	private boolean cancelableOnTouchOutside;
	private ActionSheetListener listener;
	/**
	 * Starts true and is cleared only by a non-cancel button, so every other way of closing
	 * reports a cancel.
	 */
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// 界面重建后，选项、监听和所选的那一行都已不在：不再显示
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout panel = new LinearLayout(getActivity());
		panel.setOrientation(LinearLayout.VERTICAL);
		// Buttons are added top to bottom in title order, and each button's index is its position
		// in otherButtonTitles.
		for (int i = 0; i < otherButtonTitles.length; i++) {
			addButton(panel, otherButtonTitles[i], i);
		}
		// Index -1 marks the cancel button, so the click handler skips the listener and only
		// dismisses.
		addButton(panel, cancelButtonTitle, -1);
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(panel);
		// Bottom gravity plus MATCH_PARENT width and WRAP_CONTENT height pins the panel to the
		// bottom edge at its natural height.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
		return dialog;
	}

	private void addButton(LinearLayout panel, String title, final int index) {
		Button button = new Button(getActivity());
		button.setText(title);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared before the listener runs and before dismiss, so the
				// onDismiss that follows already sees false.
				if (index >= 0) {
					isCancel = false;
					listener.onOtherButtonClick(ActionSheet.this, index);
				}
				dismiss();
			}
		});
		panel.addView(button);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		listener.onDismiss(this, isCancel);
	}

	public static class Builder {
		private FragmentManager fragmentManager;
		private String cancelButtonTitle;
		private String[] otherButtonTitles;
		private boolean cancelableOnTouchOutside;
		private ActionSheetListener listener;

		public Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			cancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			otherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionSheet show() {
			ActionSheet actionSheet = new ActionSheet();
			actionSheet.cancelButtonTitle = cancelButtonTitle;
			actionSheet.otherButtonTitles = otherButtonTitles;
			actionSheet.cancelableOnTouchOutside = cancelableOnTouchOutside;
			actionSheet.listener = listener;
			// Every sheet uses the fragment tag "actionSheet", and all setters must be called
			// before this, since their values are copied only here.
			actionSheet.show(fragmentManager, "actionSheet");
			return actionSheet;
		}
	}

	public static interface ActionSheetListener {

		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
