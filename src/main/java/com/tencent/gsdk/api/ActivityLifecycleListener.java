/*
 * Watches activity lifecycle callbacks, and only when an activity stops does it forward the most
 * recently recorded platform state to the main handler for reporting. Every other callback only
 * writes a debug log. It reads GSDKSystem's static platform-state list and report flags, and posts
 * to the mainHandler of the GSDKSystem it was given.
 */
package com.tencent.gsdk.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import com.tencent.gsdk.log.GSDKLogger;

final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private GSDKSystem gsdkSystem;

    ActivityLifecycleListener(GSDKSystem nSDKSystem) {
        gsdkSystem = nSDKSystem;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        GSDKLogger.debug("onActivityCreated");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        GSDKLogger.debug("onActivityStarted");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        GSDKLogger.debug("onActivityResumed");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        GSDKLogger.debug("onActivityPaused");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        GSDKLogger.debug("onActivitySaveInstanceState");
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        GSDKLogger.debug("onActivityStopped");

        // Nothing is reported when no state has been recorded, reporting is off, or reporting is
        // suspended. The empty check also keeps size() - 1 from being -1.
        if (GSDKSystem.platformStates == null || GSDKSystem.platformStates.isEmpty() || !GSDKSystem.platformReportEnabled || GSDKSystem.platformReportSuspended) {
            return;
        }
        try {
            // 取最近记录的平台状态，非 SwitchPlatform 时交给 MainHandler 上报
            int platformState = GSDKSystem.platformStates.get(GSDKSystem.platformStates.size() - 1);
            PlatformType platformType = PlatformType.fromValue(platformState);
            if (platformType != PlatformType.SwitchPlatform && gsdkSystem.mainHandler != null) {
                Message message = Message.obtain();
                // The int is boxed to Integer; MainHandler case 8 casts it back and passes it to
                // GSDKSystem.reportPlatformState with true.
                message.obj = platformState;
                message.what = 8;
                gsdkSystem.mainHandler.sendMessage(message);
            }
        } catch (Exception e) {
            GSDKLogger.error("gsdk onActivityStopped enum error:" + e.getMessage());
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        GSDKLogger.debug("onActivityDestroyed");
    }
}
