/*
 * Stand-in for the GCloud voice SDK's engine (a voice service, not rebuilt here): init keeps and
 * logs what it was given and succeeds.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
    private static final String TAG = "GCloudVoiceEngine";
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    public Context context;
    public Activity activity;

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    /** Returns 0, the voice SDK's success code. */
    public int init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        Log.d(TAG, "init context=" + context + " activity=" + activity);
        return 0;
    }
}
