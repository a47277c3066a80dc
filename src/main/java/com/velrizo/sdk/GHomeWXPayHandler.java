/*
 * Receives WeChat pay results and hands them back to the payment flow. handle() registers the
 * singleton as the GHomeWXPayActivity listener, and as a GHomeActivityListener its onCreate and
 * onNewIntent pass the incoming intent to the IWXAPI held in GskWebApi, which calls onResp. onResp
 * clears the pay-click flag and, for pay responses, toasts on errCode -1 and posts the code as a
 * Message. It then logs the response fields and finishes the activity. onDestroy drops the
 * handler, the API and the singleton, so the next getInstance builds a fresh object.
 */
package com.velrizo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.velrizo.sdk.common.GHomeActivityListener;
import com.velrizo.sdk.common.GHomeWXPayActivity;
import com.galmera.gameplus.dianquanpay.WeChatHandler;
import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.dianquanpay.GskWebApi;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GHomeWXPayHandler implements GHomeActivityListener,IWXAPIEventHandler {

    private IWXAPI api;
    private WeChatHandler weChatHandler;
    /**
     * Held weakly so that this long-lived singleton does not keep a finished activity alive.
     */
    private WeakReference<Activity> activity;
    private static GHomeWXPayHandler INSTANCE = null;

    private GHomeWXPayHandler() {
    }

    public static GHomeWXPayHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GHomeWXPayHandler();
        }
        return INSTANCE;
    }
    
    /**
     * 处理事件
     */
    public void handle() {
        GHomeWXPayActivity.setWXPayListener(this);
    }

    /**
     * 销毁
     */
    public void destroy() {
        GHomeWXPayActivity.clearWXPayListener();
    }
    
    @Override
    public void onCreate(Activity activity) {
        this.activity = new WeakReference<>(activity);
        // The API is captured only here; onNewIntent reuses it, so an intent that arrives before
        // onCreate, or after onDestroy has cleared the API, is ignored.
        api = GskWebApi.iwxapi;
        if (api != null) {
            api.handleIntent(activity.getIntent(), this);
        }
    }
    
    @Override
    public void onNewIntent(Intent extra, Activity act) {
        this.activity = new WeakReference<>(act);
        // Replacing the stored intent makes later getIntent calls on the activity return the new
        // extras.
        act.setIntent(extra);
        if (api != null) {
            api.handleIntent(extra,this);
        }
    }
    
    @Override
    public void onDestroy() {
        weChatHandler = null;
        api = null;
        INSTANCE = null;
    }
    
    @Override
    public void onReq(BaseReq req) {
    }
    
    @Override
    public void onResp(BaseResp resp) {
        Log.d("GHomeWXPayHandler", "wechat response" + resp.errCode);
        // Cleared for every response type, before the type check.
        GskWebApi.isWxPayClicked = false;
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // -1 is WeChat's generic error. The toast shows the code when errStr is set and a
            // plain failure text otherwise.
            if(resp.errCode == -1){
                if(resp.errStr != null && !"".equals(resp.errStr)){
                    ToastUtil.showMessage(activity.get(),"错误码：" + resp.errCode);
                }else{
                    ToastUtil.showMessage(activity.get(), "支付失败。");
                }
            }
            Message msg = new Message();
            // The receiver reads the result from msg.what; if no handler was set through
            // setWXHandler, a new wxHandler from GskWebApi gets the message instead.
            msg.what = resp.errCode;
            if (weChatHandler != null) {
                weChatHandler.sendMessage(msg);
            } else {
                new com.gsk.api.GskWebApi.wxHandler().sendMessage(msg);
            }
        }
        Map<String, String> layerMap = new HashMap<String, String>();
        layerMap.put("errStr",StringUtils.isEmpty(resp.errStr)?"":resp.errStr);
        layerMap.put("errCode",resp.errCode+"");
        // Transaction and openId are cut to 500 characters by getSubString, and null or empty
        // fields are logged as empty strings.
        layerMap.put("transaction",StringUtils.isEmpty(resp.transaction)?"":StringUtils.getSubString(resp.transaction,500));
        layerMap.put("openId",StringUtils.isEmpty(resp.openId)?"":StringUtils.getSubString(resp.openId,500));
        GalmeRaLogUtil.gLogPost(GHomeWXPayHandler.class.getSimpleName(),"onResp", GalmeRaLogUtil.getJsonParams(layerMap,"{}"));
        // The activity is finished after every response, whether it is a pay response or not.
        activity.get().finish();
    }

    public void setWXHandler(WeChatHandler weChatHandler) {
        this.weChatHandler = weChatHandler;
    }

}
