/*
 * Shows a web page from a URL inside a full-screen dialog that stays hidden until the page reports
 * it has finished loading. setContentUrl must be called before the first show(), because onCreate
 * runs on that first show and reads contentUrl once to start the load. When loading finishes, the
 * window is made visible, or the dialog is dismissed if the finished URL is null or empty.
 * isDialogShowing stops repeated show() calls from stacking the dialog.
 */
package com.galmera.gameplus.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.utils.ResourceFinder;

public class AgreementDialog extends BaseDialog {
    /**
     * Read only in onCreate, so changing it after the dialog has been created does not reload the
     * page.
     */
    private String contentUrl;
    /**
     * Set in show(); cleared on every close path this class handles so that a later show() is not
     * ignored.
     */
    private boolean isDialogShowing;

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(getContext(), "gl_dialog_agreement"));

        if (getWindow() != null) {
            // Hides the whole window until onPageFinished, so the user never sees an empty WebView
            // frame while the page is loading.
            getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }

        WebView webView = findViewById(ResourceFinder.getId(getContext(), "webview_agreement"));

        findViewById(ResourceFinder.getId(getContext(), "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Cleared before cancel() so that the same instance can be shown again later.
                isDialogShowing = false;
                cancel();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        webView.loadUrl(contentUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("AgreementDialog", "onPageStarted： " + System.currentTimeMillis());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("AgreementDialog", "onPageFinished： " + System.currentTimeMillis()+ "url: "+url);
                // Only an empty finished URL closes the dialog; any other URL reveals the window
                // that onCreate hid.
                if (url == null || "".equals(url)) {
                    Log.d("AgreeOperaDialog", "url is empty");
                    isDialogShowing = false;
                    AgreementDialog.this.dismiss();
                } else {
                    if (getWindow() != null) {
                        getWindow().getDecorView().setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        Log.d("AgreementDialog", System.currentTimeMillis() + "contentUrl: " + contentUrl);
    }

    @Override
    public void show() {
        // Repeated show() calls are ignored while the flag is set. The close button, the back key
        // and the dismiss on an empty URL clear it.
        if (isDialogShowing) {
            return;
        }
        isDialogShowing = true;
        super.show();
    }

    @Override
    public void onBackPressed() {
        // Cleared before the default handling, which cancels the dialog.
        isDialogShowing = false;
        super.onBackPressed();
    }

    @Override
    public String getPageName() {
        // Fixed page label, the same one AgreementOperationDialog returns.
        return "用户服务内页";
    }
}
