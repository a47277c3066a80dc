/*
 * Hosts the payment web page full screen in portrait and turns every way out of it into one call
 * to the static event listener. Page callbacks arriving through onEvent, the back key, a script
 * closing the window and the WeChat flow all reach finishPay. finishPay picks the result message
 * from the code, hands it to event once, clears event, destroys the WebView and finishes the
 * activity. onCreate measures the display cutout after the first layout and passes it to the
 * WebView. WeChat payments are tracked through GskWebApi.isWxPayClicked, which onResume checks
 * when the user comes back.
 */
package com.galmera.gameplus.dianquanpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.velrizo.sdk.GHomeWXPayHandler;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

public class PayDianquanActivity extends Activity implements ExitPayActivityEvent {
    private static final String TAG = "PayDianquanActivity";
    /**
     * Set by the caller before launching; it receives at most one result because finishPay clears
     * it after the first delivery. onDestroy clears it too, so a destroy without finishPay
     * delivers nothing.
     */
    public static ExitPayActivityEvent event;
    private WebViewGsk mWebView;
    /**
     * Cutout inset in pixels; it stays 0 until the posted cutout check in onCreate fills it in.
     */
    private int mNotchPadding = 0;

    @SuppressLint("SetJavaScriptEnabled")
    private void initUI() {
        mWebView = new WebViewGsk(this, this);
        // Usually still 0 here, since the cutout check posted in onCreate runs after layout and
        // then updates the WebView again.
        mWebView.setmNotchPadding(mNotchPadding);
        WebSettings webSetting = mWebView.getSettings();
        // 设置字体缩放比例
        webSetting.setTextZoom(100);
        webSetting.setSaveFormData(false);
        webSetting.setSupportZoom(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // 允许加载网络图片
        webSetting.setBlockNetworkImage(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);

        // Cookies, cache, history and form data are wiped every time the page opens, so each
        // payment starts without state from an earlier session.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookies(null);

        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();

        // Downloads are not fetched; the URL is handed to an app-market view intent, and nothing
        // happens when no app can handle it.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_APP_MARKET);
            intent.setData(Uri.parse(url));
            try {
                this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });

        FrameLayout.LayoutParams mWebViewLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        addContentView(mWebView, mWebViewLp);
    }

    // 点击过微信支付后回到页面时，向微信处理器发送取消消息并重置标记
    @Override
    public void onResume(){
        super.onResume();
        // Clearing the flag first means only the first resume after each goWeiXinPay sends the
        // message; a failed request already cleared it, so then none is sent.
        if(GskWebApi.isWxPayClicked){

            GskWebApi.isWxPayClicked = false;
            com.galmera.gameplus.utils.log.Log.debug("GHomeWXPayHandler","wechat onResume double open wechat button cancel");
            Handler handlerTemp = new WeChatHandler(this);
            Message messageTemp = new Message();
            messageTemp.what = -2;
            handlerTemp.sendMessage(messageTemp);

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int layoutInDisplayCutoutMode;

        Log.debug(TAG, TAG + " onCreate start");

        if (null != getWindow()) {
            getWindow().getDecorView();
            //充满全屏
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // Drawing into the short-edge cutout is only available from Android P; older versions
            // keep the default layout and mNotchPadding stays 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();

                if (null == lp) {
                    return;
                }

                layoutInDisplayCutoutMode = lp.layoutInDisplayCutoutMode;

                Log.debug(TAG, TAG + " onCreate  lp.layoutInDisplayCutoutMode = " + layoutInDisplayCutoutMode);

                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);

                // Insets are only known once the decor view is attached and laid out, so the check
                // is posted rather than run now; a missing window or missing insets skip it.
                getWindow().getDecorView().post(new Runnable() {

                    @Override
                    public void run() {
                        if (null == getWindow() || null == getWindow().getDecorView().getRootWindowInsets()) {
                            return;
                        }

                        DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                        if (displayCutout == null) {
                            Log.debug(TAG, "没有流海屏");
                        } else {
                            // In portrait the cutout sits at the top and in landscape at the side,
                            // so the matching safe inset is used.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                mNotchPadding = displayCutout.getSafeInsetTop();
                                android.util.Log.d(TAG, "notchHeight: " + mNotchPadding);

                            } else {
                                mNotchPadding = displayCutout.getSafeInsetLeft();
                                android.util.Log.d(TAG, "notchHeight: " + mNotchPadding);
                            }
                            if (null != mWebView) {
                                mWebView.setmNotchPadding(mNotchPadding);
                            }
                        }
                    }
                });
            }
        }

        super.onCreate(savedInstanceState);

        // The WeChat handler is registered for the life of the activity and removed again in
        // onDestroy.
        GHomeWXPayHandler.getInstance().handle();
        GHomeWXPayHandler.getInstance().setWXHandler(new WeChatHandler(this));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initUI();
        // Without a payPageUrl extra the WebView stays empty, and only the back key or a callback
        // can close the activity.
        String url = getIntent().getStringExtra("payPageUrl");

        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. It steps back in page history, or on the first page
        // asks whether to end payment; confirming reports the cancel code, and declining leaves
        // the page open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                android.util.Log.d(TAG, "WebView goBack");
                mWebView.goBack();
            } else {
                // No dialog is shown while the activity is already finishing, so none is attached
                // to a closing window.
                if (!this.isFinishing()) {
                    new AlertDialog.Builder(PayDianquanActivity.this)
                            .setMessage("是否结束支付返回游戏？")
                            .setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    finishPay(-10869609, "", "android: keycode_back");
                                }
                            }).setNegativeButton("取消", (dialog, which) -> {//添加返回按钮
                            }).show();//创建dialog并显示
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        Log.debug(TAG, TAG + " onDestroy");
        this.event = null;
        GHomeWXPayHandler.getInstance().setWXHandler(null);
        super.onDestroy();
    }

    @Override
    public void onEvent(int resultCode, String orderId, String action, String msg) {
        // The caller's msg is dropped; finishPay chooses the message from resultCode alone.
        this.finishPay(resultCode, orderId, action);
    }

    public void finishPay(int resultCode, String orderId, String action) {
        // Callers include the JavaScript bridge thread and the SDK handlers, so the whole shutdown
        // moves onto the main thread, where the WebView must be destroyed. Example: closeWindow(0,
        // "A1") arrives as -10869609, so event receives "支付取消" with order A1, and then the page is
        // torn down.
        this.runOnUiThread(() -> {
            if (event != null) {
                if (resultCode == 0) {
                    event.onEvent(resultCode, orderId, action, "支付成功");
                } else if (resultCode == -10869609) {
                    event.onEvent(resultCode, orderId, action, "支付取消");
                } else {
                    event.onEvent(resultCode, orderId, action, "支付失败");
                }
                event = null;
            }
            Log.debug(TAG, TAG + " finish");
            if (mWebView != null) {
                mWebView.destroy(); //正常销毁
            }
            // Clearing the shared WeChat instance makes the next payment screen create it again
            // with its own appId.
            GskWebApi.iwxapi = null;// 重置微信API实例
            this.finish();
        });
    }

    public class MyWebChromeClient extends WebChromeClient {

        private MyWebChromeClient() {}

        @Override
        public void onCloseWindow(WebView window) {
            Log.debug(TAG, TAG + " onCloseWindow");
            finishPay(-10869604, "", "android:onCloseWindow");
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            // Every button and every dismissal ends in confirm or cancel, so the page's confirm()
            // call always gets an answer; returning true tells the WebView the app shows the
            // prompt.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("请确认").setMessage(message).setPositiveButton("确定", (dialog, which) -> result.confirm()).setNeutralButton("取消",
                    (dialog, which) -> result.cancel());
            builder.setOnCancelListener(dialog -> result.cancel());
            builder.show();
            return true;

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts become toasts and are answered at once, so the page's alert() returns without
            // waiting for the user.
            if (null != message) {
                ToastUtil.showMessage(PayDianquanActivity.this, message);
            }
            result.cancel();
            return true;
        }

    }


}
