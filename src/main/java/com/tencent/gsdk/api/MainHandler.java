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

    /**
     * Message.what selects the GSDKSystem call, and obj must have the type cast for that code. For
     * example, code 8 carries the Integer platform state posted from onActivityStopped. Failed
     * casts and handler errors are logged and swallowed so the looper keeps running. Unknown codes
     * are ignored.
     */
    @Override
    public final void handleMessage(Message nMessage) {
        try {
            switch (nMessage.what) {
                case 0:
                    PlatformEvent tempPlatformEvent = (PlatformEvent) nMessage.obj;
                    gsdkSystem.updateInfo(tempPlatformEvent.reportSuccess);
                    break;
                case 1:
                    ConnectionEvent tempConnectionEvent = (ConnectionEvent) nMessage.obj;
                    gsdkSystem.handleConnectionEvent(gsdkSystem.connectionContext, tempConnectionEvent);
                    break;
                case 2:
                    SampleConfig tempSockTimeChange = (SampleConfig) nMessage.obj;
                    gsdkSystem.onSocketTimeChange(tempSockTimeChange);
                    break;
                case 3:
                    SampleConfig tempL1ST = (SampleConfig) nMessage.obj;
                    gsdkSystem.L1SampleTimeChange(tempL1ST);
                    break;
                case 4:
                    SampleConfig tempL2ST = (SampleConfig) nMessage.obj;
                    gsdkSystem.L2SampleTimeChange(tempL2ST);
                    break;
                // Code 5 carries no payload.
                case 5:
                    gsdkSystem.refresh();
                    break;
                case 6:
                    FlowEvent tempFlowEvent = (FlowEvent) nMessage.obj;
                    gsdkSystem.onFlowChange(tempFlowEvent);
                    break;
                case 7:
                    StatEvent tempS = (StatEvent) nMessage.obj;
                    gsdkSystem.onClearResource(tempS);
                    break;
                case 8:
                    int tempStatePlatform = (Integer) nMessage.obj;
                    GSDKSystem.reportPlatformState(tempStatePlatform, true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            GSDKLogger.error("MainHandler error:" + e.getMessage());
        }
    }
}
