/*
 * Stand-in for the AbleCloud IoT cloud SDK (not served by any registry): its log helper, writing to
 * android.util.Log.
 */
package com.accloud.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
