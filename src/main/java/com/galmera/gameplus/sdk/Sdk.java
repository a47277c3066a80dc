package com.galmera.gameplus.sdk;

import android.app.Activity;

import com.galmera.gameplus.utils.log.Log;

import java.util.Map;

/**
 * 描述: sdk
 */
public abstract class Sdk {

    /**
     * Subclasses that declare their own TAG hide this one, so methods defined here still log under
     * "Sdk".
     */
    public static final String TAG = "Sdk";
    /**
     * Starts false and is never changed here. A subclass must set it after its own init succeeds,
     * or its guarded events never run.
     */
    public boolean isSDKInit = false;

    /**
     * Only logs unless overridden.
     */
    public void setUserID(String userID) {
        Log.debug(TAG, "Sdk->setUserID");
    }

    /**
     * The default drops the callback, so it is never invoked unless a subclass overrides this.
     */
    public void setSDKInitCallback(SDKInitCallback sdkInitCallback) {

    }

    /**
     * SDK初始化.
     *
     * @param activity 上下文
     * @param data     sdk统计数据
     */
    public abstract void init(Activity activity, Map<String, String> data);

    /**
     * 充值.
     *
     * @param data sdk统计数据
     */
    public abstract void pay(Map<String, String> data);

    /**
     * @param data h5信息
     */
    public abstract void checkOutOrder(Map<String, String> data);

    /**
     * 注册.
     *
     * @param data sdk统计数据
     */
    public abstract void register(Map<String, String> data);

    /**
     * 创建角色.
     *
     * @param strData sdk统计数据
     */
    public abstract void createRole(String strData);

    /**
     * 角色升级.
     *
     * @param activity 上下文
     * @param strData  sdk统计数据
     */
    public abstract void updateRoleLevel(Activity activity, String strData);

    /**
     * 进入游戏.
     *
     * @param activity 上下文
     * @param strData  sdk统计数据
     */
    public abstract void enterServer(Activity activity, String strData);

    /**
     * 登录.
     *
     * @param data sdk统计数据
     */
    public abstract void login(Map<String, String> data);

    /**
     * 首次充值.
     *
     * @param strData sdk统计数据
     */
    public void rechargeFirstTime(String strData) {
    }

    /**
     * 通关新手引导.
     *
     * @param activity 上下文
     * @param strData  sdk统计数据
     */
    public void passNewGuid(Activity activity, String strData) {
    }

    /**
     * 变更游戏阶段.
     *
     * @param gameStage 游戏阶段
     */
    public void changeGameStage(String gameStage) {
    }

    /**
     * 回调Activity onCreate生命周期.
     *
     * @param activity 上下文
     */
    public abstract void onCreate(Activity activity);

    /**
     * 回调Activity onStart生命周期.
     *
     * @param activity 上下文
     */
    public abstract void onStart(Activity activity);

    /**
     * 回调Activity onRestart生命周期.
     *
     * @param activity 上下文
     */
    public abstract void onRestart(Activity activity);

    /**
     * 回调Activity onStop生命周期.
     *
     * @param activity 上下文
     */
    public abstract void onStop(Activity activity);

    /**
     * 回调Activity onDestroy生命周期.
     *
     * @param activity 上下文
     */
    public abstract void onDestroy(Activity activity);

    /**
     * 回调Activity onPause生命周期.
     *
     * @param activity 上下文
     */
    public abstract void onPause(Activity activity);

    /**
     * 回调Activity onResume生命周期.
     *
     * @param activity 上下文
     */
    public abstract void onResume(Activity activity);

    /**
     * 对应 Activity 的 onRequestPermissionsResult() 方法
     *
     * @param activity     上下文
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 获取当前SDK的统计类型
     *
     * @return 游戏的统计类型
     */
    public abstract String getConfigTypeName();

    /**
     * Does nothing by default. The Reyun wrapper overrides it to shut its SDK down on exit.
     */
    public void confirmExitApp(Activity activity) {
    }
}
