/*
 * Stand-in for the Midas pay SDK (a billing service, not rebuilt here). It takes no payment: a pay
 * or web pay without a login key asks for login, any other ends unpaid; getInfo has no server to
 * ask and answers with a network error. The settings it is given are kept and logged.
 */
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.comm.APLog;

public class APMidasPayAPI {
    private static final String TAG = "APMidasPayAPI";
    public static final String VERSION = "stand-in-1.0";
    /** resultCode of a pay that ended without payment. */
    public static final int UNPAID = 1;
    /** resultCode of a getInfo that reached no server. */
    public static final int NET_ERROR = 1;

    public static String env;
    public static APMidasBaseRequest initRequest;
    public static String path;
    public static String rollBackInfo;

    public static void setEnv(String env) {
        APMidasPayAPI.env = env;
        APLog.d(TAG, "setEnv " + env);
    }

    public static void init(Activity activity, APMidasBaseRequest request) {
        initRequest = request;
        APLog.d(TAG, "init offerId=" + request.offerId + " openId=" + request.openId);
    }

    public static void setLogEnable(boolean enable) {
        APLog.setLogEnable(enable);
    }

    public static void setPath(String path) {
        APMidasPayAPI.path = path;
        APLog.d(TAG, "setPath " + path);
    }

    public static String getMidasSDKVersion(Context context) {
        return VERSION;
    }

    public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callBack) {
        answerUnpaid(request, callBack);
    }

    public static void launchWeb(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callBack) {
        answerUnpaid(request, callBack);
    }

    public static void getInfo(Activity activity, String type, APMidasBaseRequest request, IAPMidasNetCallBack callBack) {
        callBack.MidasNetError(type, NET_ERROR, "no pay server to ask");
    }

    public static void hfCouponsRollBack(Activity activity, String info) {
        rollBackInfo = info;
        APLog.d(TAG, "hfCouponsRollBack " + info);
    }

    private static void answerUnpaid(APMidasBaseRequest request, IAPMidasPayCallBack callBack) {
        if (request.openKey == null || request.openKey.isEmpty()) {
            callBack.MidasPayNeedLogin();
            return;
        }
        APMidasResponse response = new APMidasResponse();
        response.resultCode = UNPAID;
        response.resultInerCode = UNPAID;
        response.realSaveNum = 0;
        response.payChannel = -1;
        response.resultMsg = "not paid: " + request.saveValue + " " + request.unit + " for " + request.openId;
        response.extendInfo = request.extras;
        response.payReserve1 = "";
        response.payReserve2 = "";
        response.payReserve3 = "";
        callBack.MidasPayCallBack(response);
    }
}
