/*
 * Receives WeChat SDK callbacks on behalf of the game's WXEntryActivity. onCreate builds the API
 * and parses the launching intent. onNewIntent repeats this for later intents. onResp turns a
 * successful authorization into a login and always closes the page. The activity is kept as a weak
 * reference that each lifecycle call refreshes.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Intent;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.utils.log.Log;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velrizo.sdk.common.GHomeActivityListener;

import java.lang.ref.WeakReference;

/**
 * 微信Entry：微信把登录结果（SendAuth.Resp）交给游戏的 <包名>.wxapi.WXEntryActivity，
 * 该页面把 onCreate/onNewIntent/onDestroy 转给本类，授权码经 doThirdLogin 登录
 */
public class WXEntryHandler implements GHomeActivityListener, IWXAPIEventHandler {
    private static final String TAG = "WXEntryHandler";
    private IWXAPI api;
    private WeakReference<Activity> activity;

    @Override
    public void onCreate(Activity activity) {
        this.activity = new WeakReference<>(activity);
        api = WXAPIFactory.createWXAPI(activity, Config.WEIXIN_APPID, true);
        // handleIntent parses the intent and calls back onReq or onResp on this object.
        api.handleIntent(activity.getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent extra, Activity act) {
        this.activity = new WeakReference<>(act);
        // Storing the new intent means later getIntent calls on the activity return it rather than
        // the original launch intent.
        act.setIntent(extra);
        api.handleIntent(extra, this);
    }

    @Override
    public void onDestroy() {
        // After this, onCreate must run again before another intent can be handled.
        api = null;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.debug(TAG, "wechat response " + resp.errCode);
        // Only a successful SendAuth response starts a login. Cancelled or failed ones just close
        // the page.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LoginController.getInstance().doThirdLogin(this, activity.get(), ((SendAuth.Resp) resp).code, LoginContants.COMPANY_ID_WEIXIN, null);
        }
        // The entry page is finished in every case, so it does not remain on screen.
        activity.get().finish();
    }
}
