/*
 * Gives the absolute path of the external storage root from Android's Environment.
 */
package com.fenretor.shoolstore.utils;

import android.os.Environment;

public class SDCardFileUtils {

    //SD卡根目录
    public static String getSDCardRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
