/*
 * Shows toast messages through two static helpers that differ only in display length.
 */
package com.fenretor.shoolstore.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

    /**
     * Toast.makeText needs a thread with a Looper, such as the main thread, or it throws.
     */
    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
