/*
 * Shows agreement text supplied as an HTML string, with agree and disagree buttons. The dialog
 * stays hidden until the markup has loaded, and it dismisses itself if the markup is null or
 * empty. Agree saves a true "agreement_checkbox_selected" preference. Each button then reports its
 * choice to the listener and cancels the dialog. Back is swallowed and outside touches do not
 * cancel, so the user has to press a button. Tapping an http or https link inside the text opens
 * that page in a separate AgreementDialog instead of navigating this WebView.
 */
package com.galmera.gameplus.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;

public class AgreementOperationDialog extends BaseDialog {
    private AgreementOperationListener listener;
    /**
     * Holds HTML markup, not a URL, despite the setter's name. It must be set before the first
     * show(), because onCreate passes it straight to loadDataWithBaseURL.
     */
    private String contentData;

    public void setContentUrl(String contentData) {
        this.contentData = contentData;
    }


    /**
     * Must be set before either button is tapped, because both click handlers call the listener
     * directly.
     */
    public void setOperationListener(AgreementOperationListener listener) {
        this.listener = listener;
    }

    public AgreementOperationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(getContext(), "gl_dialog_agreement_action"));

        if (getWindow() != null) {
            getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }

        WebView webView = findViewById(ResourceFinder.getId(getContext(), "webview_agreement"));

        TextView agree = findViewById(ResourceFinder.getId(getContext(), "bt_agree"));
        TextView disagree = findViewById(ResourceFinder.getId(getContext(), "bt_disagree"));
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written before the listener runs, so a listener that reads it
                // already sees true.
                SharedPreferencesUtil.setSharedPreferences(getContext(), "agreement_checkbox_selected", true);
                AgreementOperationDialog.this.listener.onOperateCallback(true);
                cancel();
            }
        });
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementOperationDialog.this.listener.onOperateCallback(false);
                cancel();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        // Renders the markup directly as UTF-8 HTML with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, contentData, "text/html", "UTF-8", null);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps this WebView on the agreement text. The linked page opens
                // in a new AgreementDialog stacked above this one. Any other scheme falls through
                // to the default WebViewClient handling.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    AgreementDialog agreementDialog = new AgreementDialog(getContext(), ResourceFinder.getStyleId(getContext(), "gl_app_theme_light"));
                    agreementDialog.setContentUrl(url);
                    agreementDialog.show();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("AgreeOperaDialog", "onPageStarted： " + System.currentTimeMillis());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("AgreeOperaDialog", "onPageFinished： " + System.currentTimeMillis());
                // Tests the stored markup rather than the finished URL, so empty content closes
                // the dialog without ever showing it.
                if (contentData == null || "".equals(contentData)) {
                    Log.d("AgreeOperaDialog", "contentData is empty");
                    AgreementOperationDialog.this.dismiss();
                } else {
                    if (getWindow() != null) {
                        getWindow().getDecorView().setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        Log.d("AgreementDialog", System.currentTimeMillis() + "contentUrl: " + contentData);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back so that the dialog can only be closed through the agree or disagree
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回按键被按下
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public String getPageName() {
        return "用户服务内页";
    }

    /**
     * Receives true for agree and false for disagree. It runs before the dialog cancels.
     */
    public interface AgreementOperationListener {
        void onOperateCallback(boolean isAgree);
    }
}
