/*
 * Stand-in for the MSDK WeChat login entry (a sign-in service, not rebuilt here): it hands the
 * intent that WeChat started it with to the login SDK, which here only logs it, and finishes.
 */
package com.tencent.msdk.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class BaseWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseWXEntryActivity", "handleWXCallback " + getIntent());
        finish();
    }
}
