/*
 * Initializes the GCloud voice engine singleton, handing one Unity player activity to init in both
 * of its argument positions.
 */
package com.quadania.lastone;

import android.content.Context;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;

public class GVoiceActivity {
	Context mContext = null;
	 
    public void InitGVoice(UnityPlayerActivity mainActivity){

    	GCloudVoiceEngine.getInstance().init(mainActivity,mainActivity);

    	
    	
	}
}
