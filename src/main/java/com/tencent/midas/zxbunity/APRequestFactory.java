/*
 * Turns a Unity request string into an APMidasGameRequest. Each entry point wraps its input in a
 * Values lookup, and fill copies one fixed set of keys into the request, so the JSON and key-value
 * paths differ only in how a key is read. Bad JSON or an unsupported bizType gives null after an
 * error log.
 */
package com.tencent.midas.zxbunity;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.comm.APLog;
import com.tencent.midas.zxbunity.module.APUnityExtendInfo;
import com.tencent.midas.zxbunity.module.APUnityMPInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the SDK requests from what C# sends: a JSON object (GetInfo, LaunchWeb) or a
 * "k1=v1&k2=v2" text (Initialize, Pay). Both formats use the same key names.
 */
class APRequestFactory {

    private static final String TAG = "APRequestFactory";
    private static final String BIZ_TYPE_GAME = "game";

    /** Reads one key's value, "" when it is missing. */
    private interface Values {
        String get(String key);
    }

    /**
     * 从json中读取请求
     * @return null when json is not a JSON object
     */
    static APMidasBaseRequest getRequest(String json) {
        // Final so the anonymous Values can capture it.
        final JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            APLog.e(TAG, "getRequest json error: " + e.getMessage());
            return null;
        }
        return fill(new APMidasGameRequest(), new Values() {
            @Override
            public String get(String key) {
                // optString gives "" for a missing key and the string form of other values; for
                // example, {"zoneId":1} gives "1".
                return jsonObject.optString(key);
            }
        });
    }

    /**
     * @return null for a bizType that is not handled
     */
    static APMidasBaseRequest getRequest(String bizType, String req) {
        // With the constant on the left, a null bizType takes the error path instead of throwing.
        if (BIZ_TYPE_GAME.equals(bizType)) {
            return initReq(req);
        }
        APLog.e(TAG, "getRequest bizType not supported: " + bizType);
        return null;
    }

    /**
     * Each field lookup hands the whole req to getValueFromKVArray, so the text is scanned once
     * per key.
     */
    static APMidasGameRequest initReq(final String req) {
        return fill(new APMidasGameRequest(), new Values() {
            @Override
            public String get(String key) {
                return APUnityWrapperUtils.getValueFromKVArray(key, req);
            }
        });
    }

    /**
     * Generic so each caller gets back the type it passed in.
     */
    private static <T extends APMidasBaseRequest> T fill(T request, Values values) {
        request.offerId = values.get("offerId");
        request.openId = values.get("openId");
        request.openKey = values.get("openKey");
        request.sessionId = values.get("sessionId");
        request.sessionType = values.get("sessionType");
        request.zoneId = values.get("zoneId");
        request.pf = values.get("pf");
        request.pfKey = values.get("pfKey");
        request.saveValue = values.get("saveValue");

        request.payChannel = values.get(APUnityMPInfo.PAYCHANNEL);
        request.extras = values.get(APUnityMPInfo.EXTRAS);
        request.discoutId = values.get(APUnityMPInfo.DISCOUTID);
        request.discountType = values.get(APUnityMPInfo.DISCOUNTTYPE);
        request.discountUrl = values.get(APUnityMPInfo.DISCOUNTURL);
        request.drmInfo = values.get(APUnityMPInfo.DRMINFO);

        request.unit = values.get(APUnityExtendInfo.UNIT);
        // parseBoolean is true only for "true" in any case, so a missing key or "1" gives false.
        request.isShowNum = Boolean.parseBoolean(values.get(APUnityExtendInfo.ISSHOWNUM));
        request.isShowListOtherNum = Boolean.parseBoolean(values.get(APUnityExtendInfo.ISSHOWLISTOTHERNUM));
        return request;
    }
}
