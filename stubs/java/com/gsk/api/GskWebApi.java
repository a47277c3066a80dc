// Stand-in for the H5 cashier SDK (com.gsk), joined to the project's dianquanpay cashier bridge:
// it is that bridge, so isWxPayClicked and iwxapi are the very same static fields for both cashiers.
package com.gsk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.gsk.WxPayClickListener;

import java.lang.ref.WeakReference;

/**
 * 收银台JS桥：与点券收银台相同，另外在点击微信支付时通知WxPayClickListener，
 * 微信支付结果由wxHandler交给当前的收银台页面
 */
public class GskWebApi extends com.galmera.gameplus.dianquanpay.GskWebApi {

    /** 当前收银台页面 */
    private static WeakReference<WebView> livePage = new WeakReference<>(null);

    private final WxPayClickListener wxPayClickListener;

    public GskWebApi(Activity context, WebView webView, WxPayClickListener wxPayClickListener) {
        super(context, webView, null);
        this.wxPayClickListener = wxPayClickListener;
        livePage = new WeakReference<>(webView);
    }

    @JavascriptInterface
    @Override
    public void goWeiXinPay(String payData, String callbackUrl) {
        if (wxPayClickListener != null) {
            wxPayClickListener.onPayClick();
        }
        super.goWeiXinPay(payData, callbackUrl);
    }

    /**
     * 微信支付结果（what = 微信errCode：0成功，-2取消，其他失败）交给页面的onWxPayResult(errCode)
     */
    public static class wxHandler extends Handler {
        public wxHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            WebView page = livePage.get();
            if (page != null) {
                page.evaluateJavascript("onWxPayResult(" + msg.what + ")", null);
            }
        }
    }
}
