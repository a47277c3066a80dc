/*
 * Shows a full-screen dialog that loads the WeGame login web page in a WebView and waits for the
 * page's JavaScript to report the result. The page gets the configured ids and a flag saying
 * whether the WeGame app is installed. Non-web links are opened through the system, and .apk
 * downloads are handed to a viewer. The page then calls weGameLoginCallback with a token and a
 * verify code, which go to doThirdLogin, or it calls closeWindow. Either call cancels the dialog.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrizo.sdk.R;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.Util;
import com.galmera.gameplus.utils.log.Log;

/**
 * WeGame登录
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class WeGameLogin extends BaseDialog {
    private String TAG = this.getClass().getSimpleName();
    // This package name is checked to set is_wegame_app_installed in the page URL.
    private final String wegamePackName = "com.tencent.tgp";

    public WeGameLogin(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_wegame_login_page);

        Window window = getWindow();
        if (window != null) {
            // Removing the decor padding and using MATCH_PARENT width and height makes the dialog
            // fill the screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        WebView webView = findViewById(R.id.wv_wegame_login);

        // 开启javascript支持
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes this dialog's @JavascriptInterface methods to page scripts under the name
        // wegamelogin.
        webView.addJavascriptInterface(this, "wegamelogin");
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDatabaseEnabled(true);
        //设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        //设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Uri uri = Uri.parse(url);
                // A URL whose scheme is not http or https (an app link) goes to the system as
                // ACTION_VIEW. Returning true stops the WebView from loading it.
                if (!(TextUtils.equals("https", uri.getScheme()) || TextUtils.equals("http", uri.getScheme()))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK is set because getContext() may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        Log.debug(TAG, "shouldOverrideUrlLoading fail " + e);
                        // Any failure to launch, such as no app handling the link, is shown as a
                        // request to install the app.
                        ToastUtil.showMessage(getContext(), "请先安装应用。");
                    }
                    return true;
                } else {
                    // http and https URLs keep the WebView's default handling.
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                android.util.Log.d(TAG, "onPageStarted： " + System.currentTimeMillis());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                android.util.Log.d(TAG, "onPageFinished： " + System.currentTimeMillis());
            }
        });
        webView.setDownloadListener(new MyDownLoad());

        StringBuilder weGameUrl = new StringBuilder(Config.WEGAME_LOGIN_URL);
        // For example, with client id c, app id a and WeGame installed, the URL becomes
        // WEGAME_LOGIN_URL + "?client_id=c&appid=a&is_wegame_app_installed=1".
        weGameUrl.append("?client_id=").append(Config.WEGAME_CLIENTID).append("&appid=").append(Config.WEGAME_APPID)
                .append("&is_wegame_app_installed=").append(Util.checkAppInstalled(getContext(), wegamePackName) ? 1 : 0);
        Log.debug(TAG, "weGameUrl: " + weGameUrl.toString());
        webView.loadUrl(weGameUrl.toString());
    }

    public class MyDownLoad implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Only URLs ending in .apk are opened, through the system's ACTION_VIEW. Other
            // downloads are ignored.
            if (url.endsWith(".apk")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        }
    }

    @JavascriptInterface
    public void weGameLoginCallback(String token, String verifyCode) {
        Log.debug(TAG, "call from js weGameLoginCallback");
        LoginController.getInstance().doThirdLogin(getContext(), getContext(), token, Config.WEGAME_COMPANYID, verifyCode);
        cancel();
    }

    @JavascriptInterface
    public void closeWindow() {
        Log.debug(TAG, "call from js closeWindow");
        cancel();
    }

    @Override
    public void show() {
        super.show();
    }

}
