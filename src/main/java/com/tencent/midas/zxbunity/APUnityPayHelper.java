/*
 * Forwards calls from Unity into the Midas pay SDK through static entry points. Every method
 * except GetMidasSDKVersion logs its arguments and then posts the real work to the current Unity
 * activity's UI thread with runOnUiThread, so the SDK and APUnityPayHelperInner run there rather
 * than on the calling thread. Results come back later through UnitySendMessage in
 * APUnityPayHelperInner, not as return values. UnityPlayer.currentActivity must be set before any
 * call, since each method uses it directly.
 */
package com.tencent.midas.zxbunity;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.comm.APLog;
import com.unity3d.player.UnityPlayer;

class APUnityPayHelper {

    private static final String LOG_TAG = "APUnityPayHelper";

    public static void SetLogEnable(final boolean enable) {

        APLog.d(LOG_TAG, "SetLogEnable enable: " + enable);

        // The flag is a final parameter so the posted Runnable can still read it after this method
        // has returned.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APMidasPayAPI.setLogEnable(enable);
            }
        });
    }

    public static void SetPath(final String path) {
        APLog.d(LOG_TAG, "SetPath path = " + path);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APMidasPayAPI.setPath(path);
            }
        });

    }

    /**
     * 获取透传信息
     */
    public static void GetInfo(final String reqType, final String req) {
        APLog.d(LOG_TAG, "GetInfo reqType = " + reqType);
        APLog.d(LOG_TAG, "GetInfo req = " + req);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The info result reaches Unity later as JSON on MidasGetInfoFinishCallback, not
                // through this method.
                APUnityPayHelperInner.innerGetInfo(reqType, req);
            }
        });
    }

    /**
     * 获取AndroidSDK的版本号
     * @return 返回AndroidSDK的版本号
     */
    public static String GetMidasSDKVersion() {
        APLog.d(LOG_TAG, "getMidasSDKVersion");
        // Unlike the other methods, this one runs on the caller's thread and returns the version
        // string synchronously.
        return APMidasPayAPI.getMidasSDKVersion(UnityPlayer.currentActivity);
    }

    /**
     * 直接拉起webview进行充值
     */
    public static void LaunchWeb(final String req) {
        APLog.d(LOG_TAG, "LaunchWeb req = " + req);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APLog.d(LOG_TAG, "LaunchWeb Current Thread: " + Thread.currentThread().getName());
                APUnityPayHelperInner.innerLaunchWeb(req);
            }
        });
    }

    /**
     * 华分取消订单
     * @param value cancelOrderInfo
     */
    public static void CouponsRollBack(final String value) {
        APLog.d(LOG_TAG, "HFCouponsRollBack s = " + value);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APLog.d(LOG_TAG, "HFCouponsRollBack Current Thread: " + Thread.currentThread().getName());
                // Calls the SDK directly instead of going through APUnityPayHelperInner, and
                // passes no callback of its own.
                APMidasPayAPI.hfCouponsRollBack(UnityPlayer.currentActivity, value);
            }
        });
    }

    /**
     * 进行Midas初始化
     */
    public static void Initialize(final String env, final String req) {

        APLog.d(LOG_TAG, "Initialize env = " + env);
        APLog.d(LOG_TAG, "Initialize req = " + req);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APUnityPayHelperInner.innerInitialize(env, req);
            }
        });
    }

    /**
     * 发起支付
     */
    public static void Pay(final String bizType, final String req) {

        APLog.d(LOG_TAG, "Pay bizType = " + bizType);
        APLog.d(LOG_TAG, "Pay req = " + req);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APLog.d(LOG_TAG, "Pay Current Thread: " + Thread.currentThread().getName());
                // A failure to build the request or to reach the activity is reported to Unity on
                // MidasPayCallback with code -1, the same channel that carries a real pay result.
                APUnityPayHelperInner.innerPay(bizType, req);
            }
        });

    }


}
