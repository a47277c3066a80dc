/*
 * onDestroy passes no Activity, so a listener must keep the one from onCreate if it needs it
 * later.
 */
package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;

/**
 * 接收 SDK 回调 Activity（如 GHomeWXPayActivity）的生命周期
 */
public interface GHomeActivityListener {
    void onCreate(Activity activity);

    void onNewIntent(Intent intent, Activity activity);

    void onDestroy();
}
