/*
 * Posts each short toast to the main thread through one shared Handler.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息。可在任意线程调用（如 JS 接口线程），统一切到主线程显示；context 为空时不显示。
 */
public class ToastUtil {
    /**
     * Created when the class loads and bound to the main looper, so posts from any thread run
     * there, in order.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showMessage(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
