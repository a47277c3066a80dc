/*
 * Starts a Daoyu game authorization through the DYAPI SDK and turns the returned auth code into a
 * platform login. The constructor must run before startLogin, because it creates the API object
 * and registers the Daoyu client id. The static result handler needs no instance.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Intent;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.shengqu.daoyu.opensdk.openapi.DYAPI;
import com.shengqu.daoyu.opensdk.openapi.DYAPIFactory;

/**
 * 道雨登录
 */
public class DaoyuLogin {
    private DYAPI dyApi;

    public DaoyuLogin(Activity activity){
        //初始化SDK
        dyApi = DYAPIFactory.crateDYAPI(activity);
        //注册SDK
        dyApi.registerDYAPI(Config.DAOYU_CLIENTID);
    }

    public void startLogin(){
        dyApi.openGameAuth(Config.APP_ID,"game_login");
    }

    /**
     * 叨鱼App授权结果，由 GamePlus.my_onActivityResult 转入；拿到授权码则登录
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String code = DYAPI.getAuthCode(requestCode, resultCode, data);
        // If DYAPI extracts no auth code from the result, the login is skipped without any
        // message.
        if (code != null) {
            LoginController.getInstance().doDaoyuAuthLogin(activity, activity, code, Config.DAOYU_CLIENTID);
        }
    }

}
