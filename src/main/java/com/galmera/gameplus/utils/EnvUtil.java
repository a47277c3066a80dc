/*
 * Holds one Context in a static field; getApplicationContext returns null until
 * setApplicationContext has been called.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

/**
 * 保存 Application Context，供拿不到 Context 的地方使用；GamePlus.my_initGame 时设置。
 */
public class EnvUtil {
    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
