/*
 * Thin wrappers that write debug, warning and error messages to Android's log under the tag GSDK.
 */
package com.tencent.gsdk.log;

import android.util.Log;

public final class GSDKLogger {
    private static final String TAG = "GSDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
