/*
 * Exposes a JavaScript bridge that a payment web page calls to learn about the device and to start
 * Alipay or WeChat payments. Each outcome ends in one call to the ExitPayActivityEvent listener
 * with a result code, order id and action label. The outcome can come from the page through
 * closeWindow, from goBack finding no history, or from an SDK answer. Bridge methods run on a
 * WebView background thread, so work that touches views or the SDKs is handed to the main thread.
 * The static iwxapi and isWxPayClicked are shared with PayDianquanActivity, which resets both.
 */
package com.galmera.gameplus.dianquanpay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GskWebApi {

    /**
     * Cutout inset in pixels that the page reads through getNotchPadding; it stays 0 unless set
     * from outside.
     */
    public int mNotchPadding = 0;

    private final static String TAG = "GskWebApi";
    /**
     * Held weakly so the bridge does not keep a finished activity in memory; every use checks
     * get() for null.
     */
    public WeakReference<Activity> context;
    /**
     * Receiver of the payment outcome; it becomes null after destroyReset, hence the null checks
     * before each get().
     */
    private WeakReference<ExitPayActivityEvent> mExitLis;
    private final WeakReference<WebView> mWebView;

    private boolean isWebLoadSuccess = false;

    /**
     * One WeChat API instance shared by all bridges. It is created lazily by hasWeiXinClient or
     * goWeiXinPay and dropped when finishPay or destroyReset sets it to null.
     */
    public static IWXAPI iwxapi;

    /**
     * Set when a WeChat payment is launched so PayDianquanActivity.onResume can react once the
     * user returns; cleared there, or here when the request cannot be built.
     */
    public static boolean isWxPayClicked = false;

    public GskWebApi(Activity context, WebView webView, ExitPayActivityEvent l){
        this.context = new WeakReference<>(context);
        this.mWebView = new WeakReference<>(webView);
        this.mExitLis = new WeakReference<>(l);
    }

    /**
     * Clears the shared WeChat instance for every bridge, not just this one, and detaches the
     * listener so later JavaScript calls report nothing.
     */
    public void destroyReset(){
        this.iwxapi = null;
        this.mExitLis = null;
    }

    @android.webkit.JavascriptInterface
    public void rechargeLoadFinish(String PageUrl){
        android.util.Log.d(TAG, "rechargeLoadFinish： " + PageUrl);
        isWebLoadSuccess = true;
    }
    @android.webkit.JavascriptInterface
    public void rechargeLoadFinish(){
        android.util.Log.d(TAG, "rechargeLoadFinish： ");
        isWebLoadSuccess = true;
    }

    /**
     * Maps the page's code to a listener result: 3 or 5 become 0, 0 becomes the code finishPay
     * labels as cancelled, and anything else becomes the failure code. For example closeWindow(0,
     * "A1") reports -10869609 with order A1. It runs on the bridge thread, so the listener has to
     * switch threads itself, as PayDianquanActivity.finishPay does.
     */
    @android.webkit.JavascriptInterface
    public void closeWindow(int respCode, String orderId){
        android.util.Log.d(TAG, "web calling: closeWindow, code=" + respCode+", orderId="+orderId);

        if (respCode == 3 || respCode == 5) {
            if (mExitLis != null) {
                ExitPayActivityEvent event_lis = mExitLis.get();
                if (event_lis != null) {
                    event_lis.onEvent(0, orderId, "js:closeWindow", "");
                }
            }
        } else if(respCode==0){
            if (mExitLis!=null) {
                ExitPayActivityEvent event_lis = mExitLis.get();
                if (event_lis != null) {
                    event_lis.onEvent(-10869609, orderId, "js:closeWindow", "支付取消");
                }
            }
        }else{
            if (mExitLis!=null) {
                ExitPayActivityEvent event_lis = mExitLis.get();
                if (event_lis != null) {
                    event_lis.onEvent(-10869604, orderId, "js:closeWindow", "支付失败");
                }
            }
        }
    }

    @android.webkit.JavascriptInterface
    public void setWxReferer(String referer) {
        android.util.Log.d(TAG, "setWxReferer： "+referer);
        // The referer is passed on only when the WebView is still alive and is a WebViewGsk;
        // otherwise the call does nothing.
        WebView webView = mWebView.get();
        if(webView instanceof WebViewGsk){
            ((WebViewGsk) webView).setWxReferer(referer);
        }
    }

    @android.webkit.JavascriptInterface
    public void goBack(){
        android.util.Log.d(TAG, "WebView goBack In111");
        // The reference is read on the bridge thread, but canGoBack and goBack are WebView calls
        // that must run on the main thread, hence the post.
        WebView webView = mWebView.get();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (null != webView && webView.canGoBack()) {
                android.util.Log.d(TAG, "WebView goBack");
                webView.goBack();
            } else {
                // With no history left, leaving the page counts as a failure with an empty order
                // id, the same code a failing closeWindow sends.
                if (null != webView && mExitLis!=null) {
                    ExitPayActivityEvent event_lis = mExitLis.get();
                    if (event_lis != null) {
                        event_lis.onEvent(-10869604, "", "js:closeWindow", "");
                    }
                }
            }
        });
    }

    @android.webkit.JavascriptInterface
    public int getNotchPadding(){
        android.util.Log.d(TAG, "getNotchPadding "+mNotchPadding);
        return mNotchPadding;
    }

    @android.webkit.JavascriptInterface
    public int isAndroidPlatform() {
        android.util.Log.d(TAG, "isAndroidPlatform");
        // Always 1, so the page can use the answer as a true flag.
        return 1;
    }

    @android.webkit.JavascriptInterface
    public void showAndroidToast(String msg){

        android.util.Log.d(TAG, "showAndroidToast : " + msg);
        ToastUtil.showMessage(context.get(),msg);
    }

    @android.webkit.JavascriptInterface
    public int hasPackageInstall(String packageName) {


        android.util.Log.d(TAG, "hasPackageInstall " + packageName);
        // Returns 1 when the package manager knows the package, and 0 when it throws
        // NameNotFoundException or the activity is gone.
        int yn = 0;
        Activity context_a = context.get();

        if(null != context_a){
            PackageManager packageManager = context_a.getPackageManager();
            try {
                packageManager.getPackageInfo(packageName, 1);
                yn = 1;
            } catch (PackageManager.NameNotFoundException e) {
                yn = 0;
            }
        }

        return yn;
    }
    @android.webkit.JavascriptInterface
    public void listenBackKeyClick(String isOpen){
        // Only logs the argument; no back-key state is kept.
        android.util.Log.d(TAG, String.format("listenBackKeyClick(%s)", isOpen));
    }
    /**
     * 是否支持支付宝
     */
    @android.webkit.JavascriptInterface
    public int hasAlipayClient()
    {
        // Same 1 or 0 answer as hasPackageInstall, for the Alipay client package.
        return hasPackageInstall("com.eg.android.AlipayGphone");
    }

    /**
     * 启动支付宝客户端
     * orderInfo 支付宝订单信息
     * callbackUrl 返回页面的URL
     */
    @android.webkit.JavascriptInterface
    public void goAlipay(String orderInfo, String callbackUrl){

        System.out.printf("goAlipay(%s, %s)%n", orderInfo, callbackUrl);
        // Bound to the main looper, so the SDK result is handled on the main thread even though
        // payV2 runs on a worker.
        Handler handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if(null == msg){
                    return;
                }
                // A null map from the SDK gives a PayResult with every field null, which falls
                // into the failure branch below.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // Only status 9000 is treated as success; any other status, including a null one,
                // reports the failure code.
                if (payResult.getResultStatus() != null && payResult.getResultStatus().equals("9000")) {
                    if(mExitLis!=null){
                        ExitPayActivityEvent event_lis = mExitLis.get();
                        if (event_lis != null) {
                            event_lis.onEvent(0, "", "alipaySuccessClose", "");
                        }
                    }
                } else {
                    if(mExitLis!=null){
                        ExitPayActivityEvent event_lis = mExitLis.get();
                        if (event_lis != null) {
                            event_lis.onEvent(-10869604, "", "alipayFailClose", "");
                        }
                    }
                }
                Map<String, String> logMap = new HashMap<String, String>();
                logMap.put("aliPayResponse", payResult.toString());
                GalmeRaLogUtil.gLogPost("GHomeLog", "aliPayResponse", logMap);
            }

        };

        Activity mContext =  context.get();
        if(null != mContext) {
            // payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than the
            // main thread. The result returns to the main looper through the handler as a message
            // with what set to 1.
            mContext.runOnUiThread(()->
                    new Thread(() -> {
                PayTask alipay = new PayTask(mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                android.util.Log.d(TAG, result != null ? result.toString() : "");
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }).start());
        }

        // This request log is written right away, before the payment finishes, even when the
        // activity is gone and nothing was started.
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("aliReqPay", orderInfo);
        GalmeRaLogUtil.gLogPost("GHomeLog", "requestAliPay", logMap);
    }

    @android.webkit.JavascriptInterface
    public int hasWeiXinClient(String appId) {
        Activity mContext = context.get();
        if(null != mContext){
            // The instance is created only once, with the first appId seen; registerApp still runs
            // on every call.
            if(null == iwxapi){
                iwxapi =  WXAPIFactory.createWXAPI(mContext, appId);
            }

            iwxapi.registerApp(appId);
            System.out.println("hasWeiXinClient "+((iwxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT)?1:0));
            // 1 when the installed WeChat client reports an API level at or above the SDK's
            // payment threshold, else 0; also 0 when the activity is gone.
            return  (iwxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT)?1:0;
        }
        return 0;
    }

    /**
     * 启动微信支付
     * */
    @android.webkit.JavascriptInterface
    public void goWeiXinPay(String wxPayData,String callbackUrl){
        Log.d("GskWebApi", "jsonstring: "+wxPayData);
        // Set before the request is built so that returning to the activity after WeChat opens
        // triggers onResume's handling; the catch resets it when the request fails.
        isWxPayClicked = true;
        Activity mContext = context.get();
        if(null != mContext){
            mContext.runOnUiThread(()-> {
                try{
                    // Expects a JSON object with string fields appid, partnerid, prepayid,
                    // noncestr, timestamp and sign. Bad JSON or a missing field throws and ends in
                    // the failure path below.
                    JSONObject param = new JSONObject(wxPayData);
                    PayReq req = new PayReq();
                    req.appId = param.getString("appid");
                    // An existing shared instance is reused as is, even if it was created for
                    // another appId.
                    if(null == iwxapi) {
                        iwxapi = WXAPIFactory.createWXAPI(mContext, req.appId);
                        iwxapi.registerApp(req.appId);
                    }

                    req.partnerId = param.getString("partnerid");
                    req.prepayId = param.getString("prepayid");
                    req.nonceStr = param.getString("noncestr");
                    req.timeStamp = param.getString("timestamp");
                    // Fixed package value the WeChat SDK expects for app payments.
                    req.packageValue = "Sign=WXPay";
                    req.sign = param.getString("sign").toUpperCase();  // 这里用大写

                    Log.d("GskWebApi", "PayReq : \n" +
                            ", req.appId : " + req.appId +
                            "\n, req.partnerId : " + req.partnerId +
                            "\n, req.prepayId : " + req.prepayId +
                            "\n, req.nonceStr : " + req.nonceStr +
                            "\n, req.timeStamp : " + req.timeStamp +
                            "\n, req.packageValue : " + req.packageValue +
                            "\n, req.sign : " + req.sign
                    );

                    iwxapi.sendReq(req);
                }catch(Exception e){
                    System.out.println("goWeixinpay has Exception!!!!!!!");
                    e.printStackTrace();
                    isWxPayClicked = false;
                    // mExitLis may already be null after destroyReset, so it is checked before
                    // get().
                    ExitPayActivityEvent event_lis = mExitLis != null ? mExitLis.get() : null;
                    if (event_lis != null) {
                        event_lis.onEvent(-10869604, "", "wxPayFailClose", "");
                    }
                }

                // The request is logged whether or not sendReq was reached.
                Map<String, String> logMap = new HashMap<String, String>();
                logMap.put("wxReqStr", wxPayData);
                GalmeRaLogUtil.gLogPost("GHomeLog", "requestWechatPay", logMap);
            });
        }
    }


}
