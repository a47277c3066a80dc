/*
 * A bare activity that forwards its onCreate, onNewIntent and onDestroy to a single WXEntryHandler
 * kept for the activity's lifetime. It passes itself or the new intent, so the handler processes
 * each delivery of a login result.
 */
package com.velrizo.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galmera.gameplus.login.thirdLogin.WXEntryHandler;

/** 微信登录结果页：微信只启动 <包名>.wxapi.WXEntryActivity，结果交给 SDK 的 WXEntryHandler 处理。 */
public class WXEntryActivity extends Activity {
    private final WXEntryHandler handler = new WXEntryHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.onCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handler.onNewIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.onDestroy();
    }
}
