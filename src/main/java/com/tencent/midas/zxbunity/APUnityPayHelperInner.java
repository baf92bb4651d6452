/*
 * Builds Midas SDK requests from the strings passed in from Unity, runs the SDK call, and reports
 * outcomes back to a single Unity object through UnitySendMessage with a JSON payload.
 * APRequestFactory turns the request strings into request objects. The pay and web flows share one
 * callback shape: each copies the SDK response into an APUnityResponse and sends it to
 * MidasPayCallback, while a need-login event goes to MidasLoginExpiredCallback with an empty
 * message. Info queries report to MidasGetInfoFinishCallback. These methods are called from the
 * UI-thread runnables posted by APUnityPayHelper.
 */
package com.tencent.midas.zxbunity;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasNetCallBack;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.comm.APLog;
import com.tencent.midas.zxbunity.module.APGetInfoResult;
import com.tencent.midas.zxbunity.module.APUnityResponse;
import com.unity3d.player.UnityPlayer;

class APUnityPayHelperInner {

    private static final String LOG_TAG = "APUnityPayHelperInner";

    /**
     * Name of the Unity object that receives every message. It is package-visible, together with
     * CALLBACK_PAY, so that APUnityWrapperUtils sends its error results to the same handler as
     * real pay results.
     */
    static final String CALLBACK_OBJ = "MidasPay.CallBackUtils";
    private static final String CALLBACK_LOGIN = "MidasLoginExpiredCallback";
    static final String CALLBACK_PAY = "MidasPayCallback";
    private static final String CALLBACK_INFO_FINISH = "MidasGetInfoFinishCallback";

    static void innerGetInfo(String reqType, String req) {
        APMidasBaseRequest request = APRequestFactory.getRequest(req);
        APMidasPayAPI.getInfo(UnityPlayer.currentActivity, reqType, request, new IAPMidasNetCallBack() {
            @Override
            public void MidasNetError(String type, int resultCode, String msg) {

                // All three net callbacks send the same APGetInfoResult JSON to one Unity method
                // and differ only in resultCode and msg: the SDK's code on error, -1 on stop and 0
                // on finish.
                APGetInfoResult apGetInfoResult = new APGetInfoResult();
                apGetInfoResult.type = type;
                apGetInfoResult.resultCode = resultCode;
                apGetInfoResult.msg = msg;
                APLog.d(LOG_TAG, "Call C# MidasNetError, json = " + apGetInfoResult.toJson());
                UnityPlayer.UnitySendMessage(CALLBACK_OBJ, CALLBACK_INFO_FINISH, apGetInfoResult.toJson());
            }

            @Override
            public void MidasNetStop(String type) {
                APGetInfoResult apGetInfoResult = new APGetInfoResult();
                apGetInfoResult.type = type;
                apGetInfoResult.resultCode = -1;
                // A stop gives no message from the SDK, so fixed text fills msg.
                apGetInfoResult.msg = "stop!";
                APLog.d(LOG_TAG, "Call C# MidasNetStop, type = " + apGetInfoResult.toJson());
                UnityPlayer.UnitySendMessage(CALLBACK_OBJ, CALLBACK_INFO_FINISH, apGetInfoResult.toJson());

            }

            @Override
            public void MidasNetFinish(String type, String msg) {
                APGetInfoResult apGetInfoResult = new APGetInfoResult();
                apGetInfoResult.type = type;
                apGetInfoResult.resultCode = 0;
                apGetInfoResult.msg = msg;
                APLog.d(LOG_TAG, "Call C# MidasNetFinish, json = " + apGetInfoResult.toJson());
                UnityPlayer.UnitySendMessage(CALLBACK_OBJ, CALLBACK_INFO_FINISH, apGetInfoResult.toJson());
            }
        });
    }

    static void innerLaunchWeb(final String json) {

        final APMidasBaseRequest payReq = APRequestFactory.getRequest(json);

        // The request is checked before the activity, so bad JSON and a missing activity both
        // yield code -1 on MidasPayCallback, but with different messages.
        if (payReq == null) {
            APLog.e(LOG_TAG, "Cannot get payReq by json!");
            APUnityWrapperUtils.notifyCSharpPayResult(-1, "Json error! launch web");
        } else if (UnityPlayer.currentActivity == null) {
            APLog.e(LOG_TAG, "Unity activity error! launch web");
            APUnityWrapperUtils.notifyCSharpPayResult(-1, "Cannot get unity activity instance!");
        } else {
            APMidasPayAPI.launchWeb(UnityPlayer.currentActivity, payReq, new IAPMidasPayCallBack() {
                @Override
                public void MidasPayCallBack(APMidasResponse resp) {
                    final APUnityResponse response = new APUnityResponse();
                    response.resultCode = resp.resultCode;
                    // Concatenating with an empty string turns these SDK values into strings for
                    // the JSON, so a number such as 5 becomes "5", while resultCode stays numeric.
                    response.resultInerCode = "" + resp.resultInerCode;
                    response.realSaveNum = "" + resp.realSaveNum;
                    response.payChannel = "" + resp.payChannel;
                    response.resultMsg = resp.resultMsg;
                    response.extendInfo = resp.extendInfo;
                    response.payReserve1 = resp.payReserve1;
                    response.payReserve2 = resp.payReserve2;
                    response.payReserve3 = resp.payReserve3;
                    APLog.d(LOG_TAG, "Got MidasPayCallBack from Android SDK = " + response.toJson());
                    UnityPlayer.UnitySendMessage(CALLBACK_OBJ, CALLBACK_PAY, response.toJson());
                }

                @Override
                public void MidasPayNeedLogin() {
                    APLog.d(LOG_TAG, "MidasPayNeedLogin callback");
                    // The empty string is the whole payload, so the Unity handler receives the
                    // event with no data.
                    UnityPlayer.UnitySendMessage(CALLBACK_OBJ, CALLBACK_LOGIN, "");
                }
            });
        }

    }

    /**
     * Used by innerPay once a request has been built. It mirrors innerLaunchWeb but calls
     * launchPay, and its response mapping must stay in step with that method's so that Unity
     * parses both results the same way.
     */
    private static void launchPayRequest(APMidasBaseRequest request) {
        if (UnityPlayer.currentActivity == null) {
            APLog.e(LOG_TAG, "Unity activity error!");
            APUnityWrapperUtils.notifyCSharpPayResult(-1, "Cannot get unity activity instance! launch pay");
        } else {
            APMidasPayAPI.launchPay(UnityPlayer.currentActivity, request, new IAPMidasPayCallBack() {
                @Override
                public void MidasPayCallBack(APMidasResponse resp) {
                    final APUnityResponse response = new APUnityResponse();
                    response.resultCode = resp.resultCode;
                    response.resultInerCode = "" + resp.resultInerCode;
                    response.realSaveNum = "" + resp.realSaveNum;
                    response.payChannel = "" + resp.payChannel;
                    response.resultMsg = resp.resultMsg;
                    response.extendInfo = resp.extendInfo;
                    response.payReserve1 = resp.payReserve1;
                    response.payReserve2 = resp.payReserve2;
                    response.payReserve3 = resp.payReserve3;
                    APLog.d(LOG_TAG, "Got MidasPayCallBack from SDK = " + response.toJson());
                    UnityPlayer.UnitySendMessage(CALLBACK_OBJ, CALLBACK_PAY, response.toJson());
                }

                @Override
                public void MidasPayNeedLogin() {
                    APLog.d(LOG_TAG, "MidasPayNeedLogin callback");
                    UnityPlayer.UnitySendMessage(CALLBACK_OBJ, CALLBACK_LOGIN, "");
                }
            });
        }
    }

    static void innerPay(String bizType, String req) {

        // The two-argument factory picks a request type by bizType. A null result means the type
        // is not handled, and this is reported as -1 on the pay callback.
        APMidasBaseRequest payRequest = APRequestFactory.getRequest(bizType, req);
        if (payRequest == null) {
            APUnityWrapperUtils.notifyCSharpPayResult(-1, "not supported bizType!");
        } else {
            launchPayRequest(payRequest);
        }
    }

    static void innerInitialize(String env, String req) {
        // The environment is set before the activity check, so it takes effect even when init is
        // skipped.
        APMidasPayAPI.setEnv(env);
        APLog.d(LOG_TAG, "innerInitialize message env: " + env);
        APLog.d(LOG_TAG, "innerInitialize message req: " + req);
        APMidasGameRequest gameRequest = APRequestFactory.initReq(req);
        // With no activity, init is dropped with only a log line; unlike the pay paths, nothing is
        // sent to Unity.
        if (UnityPlayer.currentActivity == null) {
            APLog.e(LOG_TAG,
                    "Unity activity error, cannot get unity activity instance! Init process drop!");
        } else {
            APMidasPayAPI.init(UnityPlayer.currentActivity, gameRequest);
        }
    }
}
