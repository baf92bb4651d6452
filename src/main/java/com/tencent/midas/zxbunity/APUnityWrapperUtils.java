package com.tencent.midas.zxbunity;

import android.text.TextUtils;

import com.tencent.midas.comm.APLog;
import com.tencent.midas.zxbunity.module.APUnityResponse;
import com.unity3d.player.UnityPlayer;

class APUnityWrapperUtils {

    private static final String SEPARATOR = "&";
    private static final String TAG = "APUnityWrapperUtils";

    /**
     * 从key value pair数组中提取value，没找到返回""
     * @param key 需要查询的key
     * @param kvPair key value pair数组
     * @return 提取的value值
     */
    static String getValueFromKVArray(String key, String kvPair) {
        // Expects "k1=v1&k2=v2". The first pair whose key matches wins.
        if (TextUtils.isEmpty(key)) {
            APLog.e(TAG, "getValueFromKVArray key error!");
            return "";
        }
        if (TextUtils.isEmpty(kvPair)) {
            APLog.e(TAG, "getValueFromKVArray kvPair error!");
            return "";
        }
        String[] kvs = kvPair.split(SEPARATOR);
        // A string made only of separators, such as "&&", splits into zero parts and reaches the
        // else branch.
        if (kvs.length > 0) {
            for (String s : kvs) {
                // A pair without '=' ends the search with "", even if the key appears later. For
                // example, with "a=1&b&c=3" the key "c" gives "". The value is all that follows the
                // first '=', so it may be empty ("a=") or contain '='.
                String[] oneRecord = s.split("=", 2);
                if (oneRecord.length == 2) {
                    if (key.equals(oneRecord[0])) {
                        APLog.d(TAG, "key = " + key);
                        APLog.d(TAG, "value = " + oneRecord[1]);
                        return oneRecord[1];
                    }
                } else {
                    APLog.e(TAG, "getValueFromKVArray param format error 2!");
                    return "";
                }
            }
            APLog.e(TAG, "getValueFromKVArray key not exists!");
            return "";
        } else {
            APLog.e(TAG, "getValueFromKVArray param format error!");
            return "";
        }
    }

    /**
     * 支付结果返回到C#
     * 支付过程中发生的错误都通过这个方法通知C#
     * @param code 结果码
     * @param errorMsg 结果描述
     */
    static void notifyCSharpPayResult(int code, String errorMsg) {
        APLog.e(TAG, "notifyCSharpPayResult!");
        // Only resultCode and resultMsg are set; the other fields keep their defaults. The message
        // goes through the pay callback, so C# can tell these wrapper errors from SDK results only
        // by code and message.
        final APUnityResponse response = new APUnityResponse();
        response.resultCode = code;
        response.resultMsg = errorMsg;
        UnityPlayer.UnitySendMessage(APUnityPayHelperInner.CALLBACK_OBJ,
                APUnityPayHelperInner.CALLBACK_PAY, response.toJson());
    }

}
