/*
 * Wraps android.util.Log; every call uses the fixed tag "YoliB" except the two-argument d, which
 * takes its own.
 */
package com.fenravo.ch4.tool;

import android.util.Log;

public class YoliBLog {

    private static final String TAG = "YoliB";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
