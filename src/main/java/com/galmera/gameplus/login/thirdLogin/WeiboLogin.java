/*
 * Runs Weibo OAuth through the Weibo SDK and passes the resulting access token to doThirdLogin.
 * startLogin builds a new API object in a static field, registers the app once per process using
 * the global Config.WB_REGISTERED flag, then authorizes. The static onActivityResult forwards
 * results to that same API object, so a result can only be handled after startLogin has run.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.utils.log.Log;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

/**
 * 微博登录
 */
public class WeiboLogin {
    private static final String TAG = "WeiboLogin";

    /**
     * 微博API，授权结果经 onActivityResult 交给它处理
     */
    private static IWBAPI mWBAPI;

    private void doWBLogin(Context context) {

        // authorize needs an Activity. With any other context, the error is logged and no login
        // starts.
        if (!(context instanceof Activity)) {
            Log.error(TAG, "call weibo login in Activity");
            return;
        }
        mWBAPI.authorize((Activity) context, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                Log.debug(TAG, "WbAuthListener onComplete");
                // The context captured here is the one passed to startLogin. It is used after
                // authorization completes.
                LoginController.getInstance().doThirdLogin(WeiboLogin.this, context, token.getAccessToken(), LoginContants.COMPANY_ID_WEIBO, null);

            }

            @Override
            public void onError(UiError e) {
                // A null error is logged with an empty message.
                Log.debug(TAG, "WbAuthListener onError: " + (e != null ? e.errorMessage : ""));
            }

            @Override
            public void onCancel() {
                Log.debug(TAG, "WbAuthListener onCancel");
            }
        });
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        // Before any startLogin, no API exists and the result is dropped.
        if (mWBAPI != null) {
            mWBAPI.authorizeCallback(act, requestCode, resultCode, data);
        }
    }

    /**
     * 微博登录
     *
     * @param ctx Context
     */
    public void startLogin(Context ctx) {
        Log.debug(TAG, Config.WEIBO_REDIRECTURL);
        AuthInfo info = new AuthInfo(ctx,
                Config.WEIBO_APPKEY,
                Config.WEIBO_REDIRECTURL,
                "all");

        // Each call replaces the static API object, so a later onActivityResult goes to the most
        // recent one.
        mWBAPI = WBAPIFactory.createWBAPI(ctx);
        // Once a registration succeeds, the flag lets later logins skip registration and authorize
        // directly.
        if (Config.WB_REGISTERED) {
            doWBLogin(ctx);
        } else {
            mWBAPI.registerApp(ctx, info, new SdkListener() {
                @Override
                public void onInitSuccess() {
                    Config.WB_REGISTERED = true;
                    doWBLogin(ctx);
                }

                @Override
                public void onInitFailure(Exception e) {
                    // On failure the flag stays false, so the next startLogin tries to register
                    // again.
                    Toast.makeText(ctx, "微博拉起失败: " + (e != null ? e.getMessage() : ""), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
