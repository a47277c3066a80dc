/*
 * Hosts the payment web page in a full-screen WebViewGsk. onCreate signs the order taken from the
 * "orderData" intent extra, encrypts it with DESUtil.des3encrypt, builds the pay URL with cipher,
 * token and sign, and loads it with common request headers. The page talks back through the
 * JavaScript bridge named "gameplus": rechargeLoadFinish marks the load as done, closeWindow and
 * goBack drive navigation, and getNotchPadding returns the cutout inset measured after layout. A
 * 3-second timer closes the page if rechargeLoadFinish has not arrived by then. Every exit path
 * ends in finishPay, which fires the static event once, clears it and finishes the activity.
 */
package com.galmera.gameplus.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velrizo.sdk.GHomeWXPayHandler;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.GHomeHttp;
import com.galmera.gameplus.impl.RequestConstant;
import com.galmera.gameplus.sdk.SdkProvider;
import com.galmera.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.SignUtil;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.network.HttpUtil;
import com.galmera.gameplus.utils.security.DESUtil;
import com.gsk.WxPayClickListener;
import com.gsk.api.GskWebApi;
import com.gsk.ui.WebViewGsk;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PayActivity extends Activity
{
    private static final String TAG = "PayActivity";

    private WebViewGsk mWebView;

    private ProgressDialog mProgressBar;
    /**
     * Set by the caller before the activity starts. finishPay fires it at most once and then nulls
     * it, so later exit paths in the same activity report nothing. Because the field is static,
     * starting another PayActivity replaces the pending listener.
     */
    public static ExitPayActivityEvent event;

    /**
     * Written on the JavaScript bridge thread in rechargeLoadFinish and read on the UI thread by
     * the timeout task. True means the page reported that it finished loading, which stops the
     * 3-second failure close.
     */
    private boolean isWebLoadSuccess = false;

    /**
     * Cutout safe inset in pixels: the top inset in portrait, the left inset in landscape. It
     * stays 0 below API 28, on screens without a cutout, and until the posted layout runnable has
     * run, so an early getNotchPadding call from the page returns 0.
     */
    private int mNotchPadding = 0;

    /**
     * Full pay URL including cipher, token and sign; the time-cost reports also use it.
     */
    private String url;

    /**
     * Wall-clock milliseconds taken just after loadUrl; rechargeLoadFinish reports it as the start
     * time of the load.
     */
    private long openTime;

    /**
     * Single-shot timer for the load timeout; onDestroy cancels it.
     */
    private Timer timer;

    /**
     * Builds the WebView and the progress dialog. It must run before onCreate calls loadUrl,
     * because mWebView is only created here. All cookies are removed, and cache, history and form
     * data are cleared, so each payment page starts without state left by an earlier load.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initUI()
    {

        // Both setters are called on the class, so they change static state shared by every
        // WebViewGsk instance, not only this one.
        WebViewGsk.setGalmeRaVersion("10.3.0.1");
        WebViewGsk.setWxPayClickListener(new WxPayClickListener() {

            @Override
            public void onPayClick() {

                GHomeWXPayHandler.getInstance().handle();

            }
        });

        // CookieSyncManager has to exist before CookieManager is used on older platform versions.
        // The two remove calls then drop every session and persistent cookie before the page
        // loads.
        CookieSyncManager.createInstance(PayActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        // webview
        mWebView = new WebViewGsk(this);
        // Static switch that turns off WebViewGsk's own loading indicator for all instances.
        WebViewGsk.setLoadingEnable(false);

        //设置WebView
        WebSettings mWebSettings = mWebView.getSettings();

        // Fixes text scaling at 100% so the system font-size setting cannot change the page
        // layout.
        mWebSettings.setTextZoom(100);

        //禁用webview记住密码
        mWebSettings.setSavePassword(false);
        //禁用webview的表单数据记录
        mWebSettings.setSaveFormData(false);
        mWebSettings.setSupportZoom(true);
        // JavaScript has to be on for the page to call this activity's @JavascriptInterface
        // methods, which are exposed under the name gameplus.
        mWebSettings.setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, "gameplus");
        // Handles window.close, confirm() and alert() from the page.
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);

        //清除缓存
        mWebView.clearCache(true);
        //清除history
        mWebView.clearHistory();
        //清除表单数据（包括用户名、密码等）
        mWebView.clearFormData();
        //设置webview下载监听事件
        mWebView.setDownloadListener(new DownloadListener()
        {

            @SuppressLint("NewApi")
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength)
            {
                //获得Download事件，交给应用市场处理
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Any download link is opened as a view intent limited to app-market handlers. If
                // none is installed, ActivityNotFoundException is caught and the download is
                // dropped.
                intent.addCategory(Intent.CATEGORY_APP_MARKET);
                intent.setData(Uri.parse(url));
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
        });

        FrameLayout.LayoutParams wvParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Fills the whole window, since the activity sets no layout of its own.
        addContentView(mWebView,wvParams);

        addProgressbar();
    }

    /**
     * Called from page JavaScript to show a native toast with the given text.
     */
    @JavascriptInterface
    public void showAndroidToast(String toast)
    {

        Log.debug(TAG, "showAndroidToast : "+ toast);
        ToastUtil.showMessage(this, toast);
    }
    
    /**
     * 微信H5支付跳转完成后需要传入网址作为referer
     */
    @JavascriptInterface
    public void setWxReferer(String referer)
    {
    	
    	// Passed on only while the WebView exists; once onDestroy has nulled mWebView the call is
    	// ignored.
    	Log.debug(TAG, "setWxReferer： "+ referer);
    	
        if (mWebView != null)
        {
            mWebView.setWxReferer(referer);
        }
    }

    /**
     * Returns the cached inset straight to the page. It is measured once, after the first layout
     * in onCreate, and never recomputed.
     */
    @JavascriptInterface
    public int getNotchPadding(){
        Log.debug(TAG, "getNotchPadding " + mNotchPadding);
        return mNotchPadding;
    }

    /**
     * H5加载成功完毕 传值
     */
    @JavascriptInterface
    public void rechargeLoadFinish(String orderJson)
    {
        Log.debug(TAG, "rechargeLoadFinish： "+ orderJson);

        // Setting this before anything else stops the pending 3-second timeout from closing the
        // activity, even if checkoutOrder below is slow.
        isWebLoadSuccess = true;

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("orderJson", orderJson);

        // The page's order JSON is handed over under the single key orderJson.
        SdkProvider.getInstance().checkoutOrder(this, data);

        HttpUtil.reportTimeCostNew(url , "", "", "0", "",
                openTime,"0",0);
    }

    /**
     * 点击H5支付关闭按钮后关闭和退出
     */
    @JavascriptInterface
    public void closeWindow(int resultCode, String orderId)
    {
        // The page's code and order id go straight to PayImpl's listener. There, -1 means cancel,
        // and any other code with an order id starts an order status check.
        Log.debug(TAG, "web calling: closeWindow, code=" + resultCode + ", orderId=" + orderId);
        finishPay(resultCode, orderId, "js:closeWindow");
    }

    /**
     * Bridge calls arrive on a WebView background thread, so navigation is posted to the UI
     * thread. Nothing happens when there is no history or the WebView is gone.
     */
    @JavascriptInterface
    public void goBack(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && mWebView.canGoBack()){
                    Log.debug(TAG,"WebView goBack");
                    mWebView.goBack();
                }
            }
        });
    }

    /**
     * If GskWebApi.isWxPayClicked is still set when the activity returns to the front, the flag is
     * cleared and a message with what = -2 is sent to a new GskWebApi.wxHandler. Clearing the flag
     * first stops a later resume from sending the message again.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(GskWebApi.isWxPayClicked)
        {
            GskWebApi.isWxPayClicked = false;
            Log.debug("GHomeWXPayHandler", "wechat onResume double open weixin button cacel");
            GskWebApi.wxHandler handler = new GskWebApi.wxHandler();
            Message message = new Message();
            message.what = -2;
            handler.sendMessage(message);

        }
    }


    /**
     * Steps run in a fixed order: cutout layout, orientation lock, WebView creation, order signing
     * and encryption, loadUrl, then the timeout. The WebView must exist before loadUrl, and url
     * must be set before the timer can report it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.debug(TAG, "PayActivity onCreate start");


        if(getWindow() != null && getWindow().getDecorView() != null )
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Cutout modes exist from API 28. SHORT_EDGES lets content draw into the cutout area,
            // so the page needs the inset it can later read through getNotchPadding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                if (lp == null ){
                    return;
                }
                int inDisplayCutoutMode = lp.layoutInDisplayCutoutMode;
                Log.error(TAG, "PayActivity onCreate  lp.layoutInDisplayCutoutMode = " + inDisplayCutoutMode);
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
                // Window insets are only available once the decor view is attached, so the cutout
                // is read in a runnable posted to the decor view.
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        if(getWindow() == null || getWindow().getDecorView() == null || getWindow().getDecorView().getRootWindowInsets() == null)
                        {
                            return;
                        }
                        DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                        if (displayCutout == null) { //非刘海屏
                            Log.error(TAG,"没有流海屏");
                        } else {
                            int orientation = getResources().getConfiguration().orientation;
                            // For example, a cutout with a safe top inset of 90 px in portrait
                            // gives mNotchPadding = 90.
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                mNotchPadding = displayCutout.getSafeInsetTop();
                                android.util.Log.d(TAG, "notchHeight: " + mNotchPadding);
                            } else {
                                mNotchPadding = displayCutout.getSafeInsetLeft();
                                android.util.Log.d(TAG, "notchHeight: " + mNotchPadding);
                            }
                        }
                    }
                });
            }
        }

        super.onCreate(savedInstanceState);

        GHomeWXPayHandler.getInstance().handle();

        // The orientation at launch decides the lock: portrait becomes SENSOR_PORTRAIT and
        // anything else becomes SENSOR_LANDSCAPE. The screen can still flip 180 degrees but never
        // switch between portrait and landscape.
        int orientation = getResources().getConfiguration().orientation;

        if(orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        initUI();

        Intent intent = getIntent();
        OrderModel orderData = (OrderModel) intent.getSerializableExtra("orderData");
        if(null != orderData)
        {
            // The page expects 1 for landscape and 0 for portrait. The value is set on the order
            // before the order is turned into strings below.
            int orientationForH5 = 0;       //1：横屏，0：竖屏

            if(Configuration.ORIENTATION_PORTRAIT == orientation)
            {
                orientationForH5 = 0;
            }else {
                orientationForH5 = 1;
            }
            orderData.setOrientation(orientationForH5);
        }


        // The sign is computed over getString(), while the cipher uses getEncodeString(). When no
        // order is passed, both work on an empty string.
        String pay = null == orderData ? "" : orderData.getString();
        String sign = SignUtil.sign(pay);
        String cipher = "";

        // If encryption throws, cipher stays empty and the URL is still loaded with an empty
        // cipher parameter.
        try
        {
            pay = null == orderData ? "" : orderData.getEncodeString();
            cipher = DESUtil.des3encrypt(pay, Config.RANDOM_KEY);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Only cipher is URL-encoded; token and sign are appended as they are, giving
        // <payWeb>?cipher=<encoded>&token=<token>&sign=<sign>.
        url = RequestConstant.getPayWeb() + "?cipher=" + EncoderUtil.encode(cipher) + "&token="
                + Config.TOKEN + "&sign=" + sign;

        mWebView.loadUrl(url, GHomeHttp.getRequestCommonHeader(this, true));

        // Taken after loadUrl returns, so it marks when loading started, not when the activity was
        // created.
        openTime = System.currentTimeMillis();
        // 3秒内H5未回调加载完成则视为加载失败并关闭页面
        TimerTask task = new TimerTask(){
            public void run(){
                PayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The task runs once on the Timer thread after 3000 ms and then moves to
                        // the UI thread. Exiting with code 0 and an empty order id makes PayImpl
                        // report a failed payment without checking the order status.
                        if(!isWebLoadSuccess && !isFinishing()){
                            HttpUtil.reportTimeCostNew(url, "", "", "",
                                    "", System.currentTimeMillis(),"0",0);
                            Toast.makeText(PayActivity.this, "网络开小差了，请稍后再试。", Toast.LENGTH_SHORT).show();
                            finishPay(0, "", "webLoadFail_finish_PayActivity");
                        }
                    }
                });
            }};
        timer = new Timer();
        timer.schedule(task, 3000);
    }

    /**
     * Only creates and labels the dialog; it is not shown here, and onDestroy dismisses it.
     */
    public void addProgressbar(){
        mProgressBar = new ProgressDialog(PayActivity.this);

        mProgressBar.setMessage("加载中, 请稍候...");

    }

    /**
     * The back key is always consumed. WebViewGsk.doBackKeyClick gets it first, and only when that
     * returns false, or the WebView is gone, does a confirm dialog appear. Confirming exits with
     * code -1 and a null order id, which PayImpl reports as a cancelled payment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            {
                if ((mWebView == null) || (!mWebView.doBackKeyClick())) {
                    Dialog dialog = new CommonDialog.Builder(PayActivity.this)
                            .setDescribe1("是否结束支付返回游戏？").isCustomAlertDialog(true)
                            .setCancelStr("取消").setConfirmStr("确定")
                            .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    dialog.cancel();
                                }
                            })
                            .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    dialog.cancel();
                                    finishPay(-1, null, "android: keycode_back");
                                }
                            }).create();
                    dialog.show();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases the handler singleton, the progress dialog, the timeout timer and the WebView.
     * mWebView is then nulled, so later bridge calls such as setWxReferer and goBack do nothing.
     */
    @Override
    public void onDestroy()
    {
        Log.debug(TAG, "PayActivity onDestroy");
        GHomeWXPayHandler.getInstance().destroy();
        mProgressBar.dismiss();
        timer.cancel();
        mWebView.destroy();
        mWebView = null;

        super.onDestroy();
    }

    /**
     * Maps the page's dialogs and window.close onto native UI and the finishPay exit path.
     */
    public class MyWebChromeClient extends WebChromeClient
    {

        private MyWebChromeClient()
        {
        }

        /**
         * window.close() from the page exits with code 0 and a null order id, which PayImpl
         * reports as a failed payment.
         */
        @Override
        public void onCloseWindow(WebView window)
        {
            Log.debug(TAG, "PayActivity onCloseWindow");
            finishPay(0, null,"android:onCloseWindow");
        }

        /**
         * Returning true tells the WebView this dialog is handled here. The JsResult must be
         * resolved exactly once, so the confirm button, the cancel button and a back-key cancel
         * each resolve it.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

            builder.setTitle("请确认").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            builder.show();

            return true;

        }

        /**
         * Alerts become toasts and are cancelled at once, so the page's alert() returns
         * immediately instead of waiting for a dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            if (message != null) {
                ToastUtil.showMessage(PayActivity.this, message);
            }
            result.cancel();
            return true;
        }

    }

    /**
     * Single exit path for every close reason. It runs on the UI thread, fires and clears the
     * static event so the result is delivered only once even when several paths call it, destroys
     * the WebView and clears GskWebApi.iwxapi before finishing.
     */
    public void finishPay(final int responseCode, final String orderId, final String otherMsg)
    {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (event != null) {
                    android.util.Log.d("ActivityLifecycleCb", " event.onEvent(code, orderId, actionName)");
                    event.onEvent(responseCode, orderId, otherMsg);
                    event = null;
                }

                Log.debug(TAG, "PayActivity finish");
                if (mWebView!=null) {
                    mWebView.destroy();
                }
                GskWebApi.iwxapi = null;
                finish();

            }
        });
    }

    /**
     * Receives the exit code, the order id returned by the page (which may be null or empty) and
     * otherMsg naming the exit path, such as "js:closeWindow" or "android: keycode_back".
     */
    public interface ExitPayActivityEvent {
        void onEvent(int code, String orderId, String otherMsg);
    }
}
