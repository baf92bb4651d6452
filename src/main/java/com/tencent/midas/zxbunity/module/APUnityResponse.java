/*
 * Collects a payment outcome in public fields and serializes it to one flat JSON string. Callers
 * set the fields first and then call toJson; resultCode is always written as a number.
 */
package com.tencent.midas.zxbunity.module;

import org.json.JSONException;
import org.json.JSONObject;

public class APUnityResponse {
    public String resultInerCode;
    public String resultMsg;
    public String realSaveNum;//用户充值的游戏币数
    public String payChannel;//用户使用的支付渠道
    public String extendInfo;//扩展信息，以 "extend" 输出
    public String payReserve1;//保留字段
    public String payReserve2;
    public String payReserve3;
    public int resultCode;

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        // With Android's org.json, putting a null String removes that key, so unset fields are
        // left out of the output rather than written as null.
        try {
            jsonObject.put("resultCode", resultCode);
            jsonObject.put("resultInerCode", resultInerCode);
            jsonObject.put("realSaveNum", realSaveNum);
            jsonObject.put("payChannel", payChannel);
            jsonObject.put("resultMsg", resultMsg);
            jsonObject.put("extend", extendInfo);
            jsonObject.put("payReserve1", payReserve1);
            jsonObject.put("payReserve2", payReserve2);
            jsonObject.put("payReserve3", payReserve3);
        } catch (JSONException e) {
            // The exception is only printed, so the keys added before the failure are still
            // returned rather than an error.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
