/*
 * Static helpers for phone numbers, dialling, float rounding, price parsing and dp-to-pixel
 * conversion; none keeps state.
 */
package com.fenretor.shoolstore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utility {

    //大陆手机号：1开头的11位数字
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit, so 13812345678 passes but a +86 prefix or spaces
        // fail.
        return mobiles != null && mobiles.matches("1\\d{10}");
    }

    //打开拨号界面拨打电话
    public static void callPhoneNum(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        // NEW_TASK lets a non-Activity context, such as the application, start the dialer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //保留几位小数（四舍五入）
    public static float getPrecisionFloat(float value, int scale) {
        // Going through Float.toString drops the float's binary error, so 2.675f at scale 2 gives
        // 2.68, not 2.67.
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    //价格字符串转float
    public static float stringToFloat(String str) {
        // Throws NumberFormatException on non-numeric text and NullPointerException on null.
        return Float.parseFloat(str);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 11dp at density 1.5 gives 16.5 + 0.5, so
        // 17.
        return (int) (dpValue * scale + 0.5f);
    }
}
