/*
 * Sends a WeChat SendAuth request with scope snsapi_userinfo. The response is not handled here;
 * WeChat delivers it to WXEntryHandler.onResp. The Context is held weakly, so if it has been
 * collected, the calls below receive null.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.content.Context;
import android.util.Log;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

/**
 * 微信登录
 */
public class WeiXinLogin {
    private IWXAPI api;
    private WeakReference<Context> context;

    public WeiXinLogin(Context context) {
        this.context = new WeakReference<>(context);
    }

    public void login() {
        Log.d("WeiXinLogin", "获取到的APPID" + Config.WEIXIN_APPID);
        // This first check looks at installed packages. The SDK's isWXAppInstalled check further
        // down can still stop the login.
        if (!Util.checkAppInstalled(context.get(), "com.tencent.mm")) {
            ToastUtil.showMessage(context.get(), "微信未安装或未启动。");
            return;
        }
        // The API is cached per object, but ThirdLogin creates a new WeiXinLogin for each login,
        // so in practice it is built on every login.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.get(), Config.WEIXIN_APPID, true);
        }
        api.registerApp(Config.WEIXIN_APPID);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showMessage(context.get(), "微信未安装或未启动。");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // This fixed state string is sent with every request.
            req.state = "wechat_sdk_login";
            api.sendReq(req);
        }
    }
}
