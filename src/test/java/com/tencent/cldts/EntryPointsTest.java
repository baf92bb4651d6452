/*
 * Robolectric checks of two entry points. The first checks that GVoiceActivity.InitGVoice stores
 * the Unity activity as both the context and the activity of the voice engine's singleton. The
 * second checks that an intent naming the WeChat entry activity resolves to WXEntryActivity, which
 * finishes during setup and logs under BaseWXEntryActivity.
 */
package com.tencent.cldts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.quadania.lastone.GVoiceActivity;
import com.tencent.cldts.wxapi.WXEntryActivity;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    @Test
    public void initGVoiceHandsTheUnityActivityToTheEngine() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        new GVoiceActivity().InitGVoice(activity);
        assertSame(activity, GCloudVoiceEngine.getInstance().context);
        assertSame(activity, GCloudVoiceEngine.getInstance().activity);
    }

    @Test
    public void weChatCallbackReachesTheLoginSdk() {
        Intent intent = new Intent().setClassName("com.tencent.cldts", "com.tencent.cldts.wxapi.WXEntryActivity")
                .putExtra("_wxapi_command_type", 1);
        // Resolving through the package manager checks that the manifest declares the activity
        // under the app's package before the activity is built.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(WXEntryActivity.class.getName(), resolved.activityInfo.name);

        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
        // The first log line under that tag must name the entry class.
        assertTrue(ShadowLog.getLogsForTag("BaseWXEntryActivity").get(0).msg.contains("WXEntryActivity"));
    }
}
