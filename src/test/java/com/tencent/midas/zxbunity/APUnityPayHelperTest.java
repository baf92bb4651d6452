/*
 * Tests the Unity-to-Midas bridge against the stub SDK and stub UnityPlayer: each test calls an
 * APUnityPayHelper entry point, then reads what reached the stubs. Asynchronous results are read
 * from the last message in UnityPlayer.messages. Settings are read from the static fields the stub
 * APMidasPayAPI keeps. setUp must run first, because the messages list and the current activity
 * are static and shared by every test.
 */
package com.tencent.midas.zxbunity;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class APUnityPayHelperTest {

    /**
     * Each value can be traced to an output: saveValue 60 shows up in resultMsg, and extras "ex"
     * comes back as extend.
     */
    private static final String PAYER = "offerId=1450&openId=p1&openKey=k1&zoneId=2&saveValue=60&extras=ex";

    @Before
    public void setUp() {
        // The list is static and keeps messages from earlier tests, so without clearing it sent()
        // could read a stale message.
        UnityPlayer.messages.clear();
        // Creating the activity runs onCreate, which sets UnityPlayer.currentActivity; the helpers
        // need it to reach the SDK.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** The last UnitySendMessage, after checking it went to the C# callback object and method. */
    private static JSONObject sent(String method) throws Exception {
        String[] message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("MidasPay.CallBackUtils", message[0]);
        assertEquals(method, message[1]);
        // An empty message body becomes null instead of a parse failure, which is what the
        // login-expired callback is expected to send.
        return message[2].isEmpty() ? null : new JSONObject(message[2]);
    }

    private static void assertPayError(String message) throws Exception {
        JSONObject json = sent("MidasPayCallback");
        assertEquals(-1, json.getInt("resultCode"));
        assertEquals(message, json.getString("resultMsg"));
    }

    @Test
    public void payGameAnswersWithTheMappedResponse() throws Exception {
        APUnityPayHelper.Pay("game", PAYER);
        JSONObject json = sent("MidasPayCallback");
        // The stub answers UNPAID (1) with realSaveNum 0 and payChannel -1, and the bridge is
        // expected to pass these as strings.
        assertEquals(APMidasPayAPI.UNPAID, json.getInt("resultCode"));
        assertEquals("1", json.getString("resultInerCode"));
        assertEquals("0", json.getString("realSaveNum"));
        assertEquals("-1", json.getString("payChannel"));
        assertEquals("ex", json.getString("extend"));
        assertEquals("", json.getString("payReserve3"));
        assertTrue(json.getString("resultMsg").contains("60"));
    }

    @Test
    public void payWithoutLoginKeyAsksForLogin() throws Exception {
        // There is no openKey, so the request keeps its default "" and the stub asks for login
        // instead of answering unpaid.
        APUnityPayHelper.Pay("game", "offerId=1450&openId=p1");
        assertEquals(null, sent("MidasLoginExpiredCallback"));
    }

    @Test
    public void launchWebReadsTheRequestFromJson() throws Exception {
        APUnityPayHelper.LaunchWeb("{\"openId\":\"p1\",\"openKey\":\"k1\",\"saveValue\":\"30\",\"unit\":\"gems\"}");
        assertTrue(sent("MidasPayCallback").getString("resultMsg").contains("30 gems for p1"));
    }

    @Test
    public void wrapperErrorsReachThePayCallbackWithMinusOne() throws Exception {
        // Only "game" is expected as a bizType here, so "month" goes to the pay callback as an
        // error.
        APUnityPayHelper.Pay("month", PAYER);
        assertPayError("not supported bizType!");
        // The JSON is cut short, so parsing fails.
        APUnityPayHelper.LaunchWeb("{openId");
        assertPayError("Json error! launch web");

        // With no current activity, the inner calls are expected to report an error instead of
        // calling the SDK.
        UnityPlayer.currentActivity = null;
        APUnityPayHelperInner.innerPay("game", PAYER);
        assertPayError("Cannot get unity activity instance! launch pay");
        APUnityPayHelperInner.innerLaunchWeb("{}");
        assertPayError("Cannot get unity activity instance!");
    }

    @Test
    public void getInfoAnswersTheFinishCallback() throws Exception {
        APUnityPayHelper.GetInfo("mp", "{\"openId\":\"p1\"}");
        JSONObject json = sent("MidasGetInfoFinishCallback");
        // The stub's getInfo always fails with NET_ERROR, so the check is that the type and
        // message are passed through.
        assertEquals(APMidasPayAPI.NET_ERROR, json.getInt("ret"));
        assertEquals("mp", json.getString("type"));
        assertFalse(json.getString("msg").isEmpty());
    }

    @Test
    public void initializeHandsEnvAndParsedRequestOn() {
        APUnityPayHelper.Initialize("release", "offerId=1450&openId=p1&pf=android&discountType=vip&unit=gems&isShowNum=true");
        assertEquals("release", APMidasPayAPI.env);
        APMidasBaseRequest request = APMidasPayAPI.initRequest;
        assertEquals("1450", request.offerId);
        assertEquals("p1", request.openId);
        assertEquals("android", request.pf);
        assertEquals("vip", request.discountType);
        assertEquals("gems", request.unit);
        assertTrue(request.isShowNum);
        // isShowListOtherNum is absent from the string, so it keeps its default of false.
        assertFalse(request.isShowListOtherNum);
    }

    @Test
    public void versionComesBackDirectly() {
        // The version is returned directly and no Unity message is sent.
        assertEquals(APMidasPayAPI.VERSION, APUnityPayHelper.GetMidasSDKVersion());
    }

    @Test
    public void logSwitchAndPathReachTheSdk() {
        // Logging is off while the first path is set, so the tag has no entries until the second
        // SetPath. Turning logging back on also leaves the static APLog switch on for later tests.
        APUnityPayHelper.SetLogEnable(false);
        APUnityPayHelper.SetPath("/sdcard/midas");
        APUnityPayHelper.SetLogEnable(true);
        assertEquals("/sdcard/midas", APMidasPayAPI.path);
        assertTrue(ShadowLog.getLogsForTag("APMidasPayAPI").isEmpty());
        APUnityPayHelper.SetPath("/sdcard/other");
        assertEquals(1, ShadowLog.getLogsForTag("APMidasPayAPI").size());
    }

    @Test
    public void couponsRollBackHandsTheOrderOn() {
        APUnityPayHelper.CouponsRollBack("order7");
        assertEquals("order7", APMidasPayAPI.rollBackInfo);
    }

    @Test
    public void valueFromKVArrayRules() {
        // The first matching key wins, each pair splits at its first "=", and a missing key or
        // empty input gives "".
        assertEquals("1", APUnityWrapperUtils.getValueFromKVArray("a", "a=1&a=2"));
        assertEquals("2", APUnityWrapperUtils.getValueFromKVArray("b", "a=1&b=2"));
        assertEquals("", APUnityWrapperUtils.getValueFromKVArray("c", "a=1&b&c=3"));
        assertEquals("2", APUnityWrapperUtils.getValueFromKVArray("b", "a=&b=2"));
        assertEquals("x=y", APUnityWrapperUtils.getValueFromKVArray("a", "a=x=y"));
        assertEquals("", APUnityWrapperUtils.getValueFromKVArray("c", "a=1&b=2"));
        assertEquals("", APUnityWrapperUtils.getValueFromKVArray("", "a=1"));
        assertEquals("", APUnityWrapperUtils.getValueFromKVArray("a", ""));
    }
}
