/*
 * Bridge object whose validate method the captcha page calls with a verify code. The call is
 * posted to a Handler on the main looper, so the JSCallback always runs on the UI thread, after
 * validate has returned.
 */
package com.galmera.gameplus.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * 验证码页面的 JS 接口，以 "VALIDATE" 注册到 WebView；页面验证通过后调用 VALIDATE.validate(code)。
 */
public class AndroidJSObject {
    public interface JSCallback {
        void callback(String verifyCode);
    }

    private final JSCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AndroidJSObject(JSCallback callback) {
        this.callback = callback;
    }

    /**
     * 页面在 JS 线程调用，切到主线程再回调（回调里会操作 WebView）
     */
    @JavascriptInterface
    public void validate(final String verifyCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.callback(verifyCode);
            }
        });
    }
}
