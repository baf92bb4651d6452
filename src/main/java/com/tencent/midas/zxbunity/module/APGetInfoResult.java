/*
 * Carries a query result (code, type, message) and serializes it to a JSON string, writing the
 * code under the key "ret"; with Android's org.json, null fields drop out.
 */
package com.tencent.midas.zxbunity.module;

import com.tencent.midas.comm.APLog;

import org.json.JSONException;
import org.json.JSONObject;

public class APGetInfoResult {
    private static final String TAG = "APGetInfoResult";
    public String type;
    public String msg;
    public int resultCode;

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ret", resultCode);
            jsonObject.put("type", type);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
            APLog.e(TAG, "APGetInfoResult.toJson error!");
        }

        // If a put throws, the error is only logged, and whatever keys were already added are
        // still returned as a JSON string.
        return jsonObject.toString();
    }
}
