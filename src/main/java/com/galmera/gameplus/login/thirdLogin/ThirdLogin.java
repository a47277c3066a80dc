/*
 * Routes third-party login by company id: Weibo and WeChat get a new helper object on each call,
 * while QQ uses its shared singleton. Unknown ids do nothing. Activity results are routed to Weibo
 * and QQ only, because the WeChat result arrives through WXEntryHandler instead.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;

/**
 * 第三方登录
 */
public class ThirdLogin {

    public static void startLogin(Context context, LoginController loginController, String companyId) {
        if (LoginContants.COMPANY_ID_WEIBO.equals(companyId)) {
            new WeiboLogin().startLogin(context);
        } else if (LoginContants.COMPANY_ID_WEIXIN.equals(companyId)) {
            new WeiXinLogin(context).login();
        } else if (LoginContants.COMPANY_ID_QQ.equals(companyId)) {
            // The cast needs an Activity; any other Context throws ClassCastException.
            QQLogin.getInstance().login((Activity) context);
        }
    }

    /**
     * 第三方平台退出登录，当前只有QQ登录需要退出
     */
    public static void thirdLogout(Context context) {
        // This logs out QQ and also resets its singleton.
        QQLogin.getInstance().logout((Activity) context);
    }

    /**
     * 第三方登录或分享，回调时回调
     */
    public static void onActivityResult(String companyId, Activity act, int requestCode, int resultCode, Intent data) {
        if (LoginContants.COMPANY_ID_WEIBO.equals(companyId)) {
            WeiboLogin.onActivityResult(act, requestCode, resultCode, data);
        } else if (LoginContants.COMPANY_ID_QQ.equals(companyId)) {
            QQLogin.getInstance().onActivityResult(act, requestCode, resultCode, data);
        }
    }
}
