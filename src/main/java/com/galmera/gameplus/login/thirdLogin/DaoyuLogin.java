package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;

import com.galmera.gameplus.config.Config;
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

}
