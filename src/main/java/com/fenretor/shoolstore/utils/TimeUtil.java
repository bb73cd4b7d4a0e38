/*
 * Formats times for display: epoch milliseconds as date and minute, and a second count as minutes
 * and seconds.
 */
package com.fenretor.shoolstore.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    //订单、小铺的时间显示
    public static String getMessageTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    //倒计时 mm:ss
    public static String getTimeReduceCountStr(int seconds) {
        // E.g. 125 gives 02:05; 6000 gives 100:00, since minutes are not capped at 59.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
