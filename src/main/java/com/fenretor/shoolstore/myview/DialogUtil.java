/*
 * Builds the app's custom dialogs: a loading spinner, a notice with cancel and confirm, a
 * confirm-only prompt, a text-input prompt and a rating form. Sizes come from the screen width
 * captured once in the constructor: 30% for the loader and 80% for the rest. Each builder inflates
 * a layout, fills in optional titles, wires buttons that report through one of the callback
 * interfaces and then dismiss the dialog, and returns it unshown. Every dialog except the loader
 * is non-cancelable, so only its buttons close it. The loader's title view is kept in a field so
 * setDialogTitle can update it later.
 */
package com.fenretor.shoolstore.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenretor.shoolstore.R;

public class DialogUtil {
    /**
     * Width in pixels at construction time; a 1080 px screen gives a 324×324 loader and 864 px
     * wide dialogs. It is not refreshed on rotation.
     */
    private int screenWith;
    /**
     * Used only by getCustomDialog to resolve drawables by name, regardless of the context passed
     * to that method.
     */
    private Context ctx;
    public DialogUtil(Activity context){
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWith=dm.widthPixels;
        this.ctx=context;
    }
    public interface OnConfirmBtnCallBack{
        void onConfirmBtnClick();
    }
    public interface ValueCallBack{
        void onGetRatingValue(float speed,float quality,String customComment,boolean isOldCustomer);
    }
    public interface OnConfirmWithTextCallBack{
        void onConfirmWithTextClick(String text);
    }
    /**
     * Points at the title of the most recently built loader, so with several loaders only the last
     * can be retitled.
     */
    private TextView titleTV;
    /**
     * Loader is a square sized from the width for both sides; cancelability is left to the caller,
     * unlike the other dialogs.
     */
    public Dialog getLoaderDialog(Context context,String title,boolean isCancelable){
        final Dialog dialog = new Dialog(context, R.style.dialog_loader_custom);
        dialog.setContentView(R.layout.dialog_layout_loader);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (screenWith*0.3);
        lp.height = (int) (screenWith*0.3);
        titleTV=(TextView)dialog.findViewById(R.id.load_text);
        // A null or empty title hides the text, leaving only the spinner.
        if (TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.GONE);
        }else{
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        }
        dialog.setCancelable(isCancelable);

        return dialog;
    }
    /**
     * Requires getLoaderDialog to have run on this instance first, otherwise titleTV is null; it
     * also re-shows a title hidden for being empty.
     */
    public void setDialogTitle(String title){
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText(title);
    }
    /**
     * Cancel only dismisses; confirm runs the callback first and then dismisses, so the callback
     * sees the dialog still open. A null callback is allowed.
     */
    public Dialog getNoticeDialog(Context context,String title,String subTitle,final OnConfirmBtnCallBack onConfirmListener){
        final Dialog dialog = new Dialog(context, R.style.dialog_notic_custom);
        dialog.setContentView(R.layout.dialog_layout_notice);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (screenWith*0.8);
        TextView titleTV=(TextView)dialog.findViewById(R.id.notic_dialog_title);
        TextView subTitleTV=(TextView)dialog.findViewById(R.id.notic_dialog_sub_title);
        // An empty title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        if (TextUtils.isEmpty(subTitle)) {
            subTitleTV.setVisibility(View.GONE);
        }else{
            subTitleTV.setVisibility(View.VISIBLE);
            subTitleTV.setText(subTitle);
        }
        Button cancelBtn=(Button)dialog.findViewById(R.id.dialog_cancel_btn);
        Button confirmBtn=(Button)dialog.findViewById(R.id.dialog_confirm_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (onConfirmListener!=null) {
                    onConfirmListener.onConfirmBtnClick();
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        return dialog;
    }
    /**
     * Same as getNoticeDialog but with a confirm-only layout, so the user cannot back out without
     * confirming.
     */
    public Dialog getConfirmDialog(Context context,String title,String subTitle,final OnConfirmBtnCallBack onConfirmListener){
        final Dialog dialog = new Dialog(context, R.style.dialog_notic_custom);
        dialog.setContentView(R.layout.dialog_layout_confirm);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (screenWith*0.8);
        TextView titleTV=(TextView)dialog.findViewById(R.id.notic_dialog_title);
        TextView subTitleTV=(TextView)dialog.findViewById(R.id.notic_dialog_sub_title);
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        if (TextUtils.isEmpty(subTitle)) {
            subTitleTV.setVisibility(View.GONE);
        }else{
            subTitleTV.setVisibility(View.VISIBLE);
            subTitleTV.setText(subTitle);
        }
        Button confirmBtn=(Button)dialog.findViewById(R.id.dialog_confirm_btn);
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (onConfirmListener!=null) {
                    onConfirmListener.onConfirmBtnClick();
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Reuses the notice layout and turns on its input field; inputType takes Android InputType
     * flags. The text is trimmed before the callback, so blank input arrives as an empty string.
     */
    public Dialog getInputDialog(Context context, String title, String subTitle, String hint,int inputType,final OnConfirmWithTextCallBack onConfirmListener){
        final Dialog dialog = new Dialog(context, R.style.dialog_notic_custom);
        dialog.setContentView(R.layout.dialog_layout_notice);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (screenWith*0.8);
        TextView titleTV=(TextView)dialog.findViewById(R.id.notic_dialog_title);
        TextView subTitleTV=(TextView)dialog.findViewById(R.id.notic_dialog_sub_title);
        final EditText inputEdit=(EditText)dialog.findViewById(R.id.mydialog_input);
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        if (TextUtils.isEmpty(subTitle)) {
            subTitleTV.setVisibility(View.GONE);
        }else{
            subTitleTV.setVisibility(View.VISIBLE);
            subTitleTV.setText(subTitle);
        }
        // Made visible explicitly because getNoticeDialog shares this layout and never touches the
        // field.
        inputEdit.setVisibility(View.VISIBLE);
        inputEdit.setHint(hint);
        inputEdit.setInputType(inputType);
        Button cancelBtn=(Button)dialog.findViewById(R.id.dialog_cancel_btn);
        Button comfirmBtn=(Button)dialog.findViewById(R.id.dialog_confirm_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        comfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (onConfirmListener!=null) {
                    onConfirmListener.onConfirmWithTextClick(inputEdit.getText().toString().trim());
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        return dialog;
    }
    /**
     * Rating form for a store: two rating bars, a comment box and an old/new customer choice, all
     * reported on confirm. The store header is shown only when both name and image name are given.
     */
    public Dialog getCustomDialog(Context context,String storeImg,String storeName, final ValueCallBack vCallBack){
        final Dialog dialog = new Dialog(context, R.style.dialog_notic_custom);
        dialog.setContentView(R.layout.dialog_layout_custom);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (screenWith*0.8);
        final RatingBar speedBar=(RatingBar)dialog.findViewById(R.id.dialog_speed_ratingbar);
        final RatingBar qualityBar=(RatingBar)dialog.findViewById(R.id.dialog_quality_ratingbar);
        final EditText commText=(EditText)dialog.findViewById(R.id.dialog_cus_input);
        Button confirmBtn=(Button)dialog.findViewById(R.id.dialog_cus_confirm_btn);
        Button dismissBtn=(Button)dialog.findViewById(R.id.dialog_dismiss_btn);
        RadioGroup dialog_check_group_view=(RadioGroup)dialog.findViewById(R.id.dialog_check_group_view);
        final RadioButton first_checked_rb=(RadioButton)dialog.findViewById(R.id.first_checked_rb);
		//默认选中
        first_checked_rb.setChecked(true);
        dialog_check_group_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {
                // Old customer unlocks both bars and resets them to 4; new customer locks them as
                // indicators at 0, so a new customer always reports 0 and 0.
                switch (checkedId) {
                    case R.id.first_checked_rb://老顾客
                        speedBar.setIsIndicator(false);
                        qualityBar.setIsIndicator(false);
                        speedBar.setRating(4);
                        qualityBar.setRating(4);
                        break;
                    case R.id.second_checked_rb://新顾客
                        speedBar.setIsIndicator(true);
                        qualityBar.setIsIndicator(true);
                        speedBar.setRating(0);
                        qualityBar.setRating(0);
                        break;
                }
            }
        });
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (vCallBack!=null) {
                    // isOldCustomer is read straight from the first radio button, and the comment
                    // is trimmed, so a blank comment arrives as an empty string.
                    vCallBack.onGetRatingValue(speedBar.getRating(), qualityBar.getRating(), commText.getText().toString().trim() ,first_checked_rb.isChecked() );
                }
                dialog.dismiss();
            }
        });
        dismissBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                dialog.dismiss();
            }
        });
        if (!TextUtils.isEmpty(storeName)&&!TextUtils.isEmpty(storeImg)) {
        	TextView dialog_logo_tv=(TextView)dialog.findViewById(R.id.dialog_logo_tv);
        	dialog_logo_tv.setText(storeName);
        	// Looks up a drawable by the resource name in storeImg; an unknown name yields 0,
        	// which the next line treats as no top image.
        	int rid = ctx.getResources().getIdentifier(storeImg,"drawable",ctx.getApplicationInfo().packageName);
        	dialog_logo_tv.setCompoundDrawablesWithIntrinsicBounds(0, rid, 0, 0);
		}
        dialog.setCancelable(false);
        return dialog;
    }
    
}
