/*
 * Forwards its own lifecycle to one static listener shared by every instance. setWXPayListener
 * must run before the page is created or receives a new intent; otherwise the page finishes at
 * once.
 */
package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 微信支付结果回调页：把 onCreate/onNewIntent/onDestroy 转给设置的监听（GHomeWXPayHandler），
 * 由监听处理结果并关闭页面；没有监听时直接关闭。
 * 微信只启动 <包名>.wxapi.WXPayEntryActivity，接入方需以该名称继承本类（或用 activity-alias）并 exported。
 */
public class GHomeWXPayActivity extends Activity {
    /** 监听在 clearWXPayListener() 前一直保留，同一支付页可以多次支付 */
    private static GHomeActivityListener listener;

    public static void setWXPayListener(GHomeActivityListener wxPayListener) {
        // Replaces any earlier listener. The field is static, so it outlives the Activity that set
        // it.
        listener = wxPayListener;
    }

    /**
     * 支付页销毁时清除监听。不能叫 destroy()：Context 已有隐藏的实例方法 destroy()，静态方法不能与之同名。
     */
    public static void clearWXPayListener() {
        listener = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener != null) {
            listener.onCreate(this);
        } else {
            // Finishing without a listener keeps the page from staying open with nothing to handle
            // it.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (listener != null) {
            listener.onNewIntent(intent, this);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy is forwarded only when a listener is set, and it does not clear the listener;
        // clearWXPayListener does that.
        if (listener != null) {
            listener.onDestroy();
        }
    }
}
