/*
 * Runs GSDKSystem work on the looper given to the constructor. It picks the call by Message.what,
 * from 0 to 8, and casts Message.obj to the type that call expects; codes outside that range are
 * ignored.
 */
package com.tencent.gsdk.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.gsdk.log.GSDKLogger;

/**
 * 按 Message.what 把事件分发给 GSDKSystem 处理。
 */
final class MainHandler extends Handler {
    private GSDKSystem gsdkSystem;

    public MainHandler(GSDKSystem nSDKSystem, Looper looper) {
        super(looper);
        gsdkSystem = nSDKSystem;
    }

    @Override
    public final void handleMessage(Message nMessage) {
        // If a sender puts the wrong obj type for its what code, the cast throws
        // ClassCastException, which is caught and logged here so the looper keeps running.
        try {
            switch (nMessage.what) {
                case 0:
                    gsdkSystem.updateInfo(((PlatformEvent) nMessage.obj).reportSuccess);
                    break;
                case 1:
                    gsdkSystem.handleConnectionEvent(gsdkSystem.connectionContext, (ConnectionEvent) nMessage.obj);
                    break;
                case 2:
                    gsdkSystem.onSocketTimeChange((SampleConfig) nMessage.obj);
                    break;
                case 3:
                    gsdkSystem.L1SampleTimeChange((SampleConfig) nMessage.obj);
                    break;
                case 4:
                    gsdkSystem.L2SampleTimeChange((SampleConfig) nMessage.obj);
                    break;
                case 5:
                    gsdkSystem.refresh();
                    break;
                case 6:
                    gsdkSystem.onFlowChange((FlowEvent) nMessage.obj);
                    break;
                case 7:
                    gsdkSystem.onClearResource((StatEvent) nMessage.obj);
                    break;
                // Posted by ActivityLifecycleListener.onActivityStopped, with the latest platform
                // state as an Integer.
                case 8:
                    GSDKSystem.reportPlatformState((Integer) nMessage.obj, true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            GSDKLogger.error("MainHandler error:" + e.getMessage());
        }
    }
}
