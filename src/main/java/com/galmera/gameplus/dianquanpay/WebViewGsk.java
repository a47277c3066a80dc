/*
 * A WebView for the payment page that exposes a GskWebApi object under the name gsk and installs
 * its own WebViewClient. The client hands every non-http(s) URL to the system with ACTION_VIEW.
 * For wx.tenpay.com pages it reloads with the Referer header that the page set through
 * setWxReferer. All other URLs load normally.
 */
package com.galmera.gameplus.dianquanpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台WebView：带GskWebApi JS桥（页面中的对象名为"gsk"），
 * 非http(s)链接（weixin://、alipays://等）交给系统打开，微信H5支付页带上页面设置的Referer
 */
public class WebViewGsk extends WebView {
    private static final String TAG = "WebViewGsk";
    /** 页面中JS桥的对象名 */
    protected static final String JS_NAME = "gsk";

    protected GskWebApi gskWebApi;
    /** 微信H5支付需要的Referer，由页面通过setWxReferer传入（JS线程写，UI线程读） */
    private volatile String wxReferer;

    public WebViewGsk(Activity activity, ExitPayActivityEvent listener) {
        super(activity);
        gskWebApi = new GskWebApi(activity, this, listener);
        addJavascriptInterface(gskWebApi, JS_NAME);
        setWebViewClient(new GskWebViewClient());
    }

    public void setmNotchPadding(int notchPadding) {
        gskWebApi.mNotchPadding = notchPadding;
    }

    /**
     * Until this is called, wxReferer is null, so tenpay URLs load without the extra header.
     */
    public void setWxReferer(String referer) {
        wxReferer = referer;
    }

    private class GskWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                // 微信、支付宝等客户端的scheme
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.error(TAG, "no app for " + url);
                }
                // Returns true even when no app handles the scheme, so the WebView never tries to
                // load such a URL itself.
                return true;
            }
            if (url.contains("wx.tenpay.com") && !TextUtils.isEmpty(wxReferer)) {
                // 微信H5支付校验Referer，必须是下单页面的地址
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", wxReferer);
                // Loading the URL here and returning true cancels the original navigation, which
                // would have gone out without the header.
                view.loadUrl(url, headers);
                return true;
            }
            return false;
        }
    }
}
