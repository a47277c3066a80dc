/*
 * Runs a web-based verification page in a WebView inside a fixed-size dialog, and turns the page's
 * result into a call to LoginController.doCheckCodeVerify. The page reaches Java through an
 * AndroidJSObject registered under the name "VALIDATE", whose JSCallback receives the verify code.
 * On success the dialog closes. On failure the stored guid and URL are replaced, and the new URL
 * is loaded into the same WebView with the error toasted, or the dialog closes when no URL came
 * back. mWebViewClient shows a waiting dialog while each page loads and keeps http and https
 * navigation inside this WebView.
 */
package com.galmera.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.CheckCodeCallback;
import com.galmera.gameplus.utils.AndroidJSObject;
import com.galmera.gameplus.utils.DensityUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

public class QuickValidateDialog extends Dialog {
    private String TAG = "QuickValidateDialog";
    private String checkCodeGuid;
    private String checkCodeUrl;
    private String phone;
    private String type;
    private WebView webView;
    /**
     * Dialog width and height in dp, kept as text and parsed by setDialogSize.
     */
    private String width;
    private String height;
    private ErrorCallback callback;

    public boolean isOnlySmsPage = false;

    /**
     * 构造函数
     *
     * @param context
     */
    public QuickValidateDialog(Context context, String phone, String checkCodeGuid, String checkCodeUrl, String type, String width, String height, ErrorCallback pCallback, boolean isOnlySmsPage) {
        // The theme is looked up by name through ResourceFinder rather than being passed in by the
        // caller.
        super(context, ResourceFinder.getStyleId(context, "gl_app_theme_light"));
        this.checkCodeGuid = checkCodeGuid;
        this.phone = phone;
        this.checkCodeUrl = checkCodeUrl;
        this.type = type;
        this.width = width;
        this.height = height;
        this.callback = pCallback;
        this.isOnlySmsPage = isOnlySmsPage;
    }

    /**
     * Installed on the WebView in onCreate; its page callbacks pair WaitingDialog.showUI with
     * hideUI around each page load.
     */
    public WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            // This overload is also called for failed subresources, so one broken image can raise
            // the toast even when the page itself loads.
            ToastUtil.showMessage(getContext(), "加载失败，请关闭后重试。");
            super.onReceivedError(webView, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
            ToastUtil.showMessage(getContext(), "加载失败，请关闭后重试。");
            super.onReceivedHttpError(webView, request, errorResponse);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Shown at every page start, including the reload after a failed check; onPageFinished
            // hides it again.
            WaitingDialog.showUI(getContext(), ResourceFinder.getStyleId(getContext(), Config.loginStyle));
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            WaitingDialog.hideUI(getContext());
        }

        // 网页开始加载资源时
        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();  //证书校验失败时中止加载
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL stops the WebView from handling navigation itself. http
            // and https links are loaded explicitly into the same WebView, and any other scheme,
            // such as a tel: link, is dropped without a message.
            if (isWebUrl(url)) {
                webView.loadUrl(url);
            }
            return true;
        }
    };

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    /**
     * 设置弹出框的宽度和高度
     */
    private void setDialogSize() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Empty strings fall back to 292 by 218 dp. Otherwise the text must be a plain integer,
        // since Integer.parseInt throws on anything else; for example, "300" becomes dip2px(300)
        // pixels.
        params.width = DensityUtil.dip2px(getContext(), TextUtils.isEmpty(width) ? 292 : Integer.parseInt(width));
        params.height = DensityUtil.dip2px(getContext(), TextUtils.isEmpty(height) ? 218 : Integer.parseInt(height));
        this.getWindow().setAttributes(params);
        this.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_dialog_quick_validate);
        this.setCanceledOnTouchOutside(false);
        setDialogSize();
        webView = findViewById(R.id.webview_quick_validate);
        findViewById(R.id.iv_close).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                cancel();
            }
        });

        WebSettings settings = webView.getSettings();
        // A fixed text zoom of 100 keeps the page's font size independent of the system font
        // scale.
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        settings.setSupportMultipleWindows(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // These repeat the wide-viewport and overview-mode calls above; the later values win, so
        // overview mode ends up on.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content; on older versions the
            // default is kept.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setLongClickable(false);
        webView.setDrawingCacheEnabled(true);
        webView.setScrollbarFadingEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(mWebViewClient);

        // The page calls this object through the VALIDATE interface, and the JSCallback receives
        // the code the page produced.
        AndroidJSObject androidJSObject = new AndroidJSObject(new AndroidJSObject.JSCallback() {
            @Override
            public void callback(String verifyCode) {
                // Passes 2 where InputGraphicVerCodeDialog passes 1, and voiceMsg is always false
                // from this dialog.
                LoginController.getInstance().doCheckCodeVerify(QuickValidateDialog.this, getContext(), 2, checkCodeGuid, verifyCode, phone, type, false, new CheckCodeCallback() {
                    @Override
                    public void callback(int code, String errorMsg, String checkCodeGuid, String url) {
                        Log.debug(TAG, "doCheckCodeLogin Callback,code = " + code + ",message = " + errorMsg + ",url = " + url);
                        if (code == 0) {
                            cancel();
                        } else {
                            // Stored before the empty-URL check, so the fields hold the
                            // controller's latest guid and URL even if the dialog then closes.
                            QuickValidateDialog.this.checkCodeGuid = checkCodeGuid;
                            QuickValidateDialog.this.checkCodeUrl = url;
                            if (TextUtils.isEmpty(url)) {
                                cancel();
                                return;
                            }
                            // The new verification page replaces the current one in place; this
                            // load goes straight to the WebView rather than through isWebUrl.
                            webView.loadUrl(url);
                            ToastUtil.showMessage(getContext(), errorMsg);
                        }
                    }
                }, callback, isOnlySmsPage);
            }
        });
        // Registered before the first loadUrl, because an added interface only becomes visible to
        // pages loaded after the call.
        webView.addJavascriptInterface(androidJSObject, "VALIDATE");
        webView.loadUrl(checkCodeUrl);
    }
}
