/*
 * Stand-in for the Midas pay SDK's logger (a billing service, not rebuilt here): d and e go to
 * android.util.Log while logging is enabled.
 */
package com.tencent.midas.comm;

import android.util.Log;

public class APLog {
    private static boolean enabled = true;

    public static void setLogEnable(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
