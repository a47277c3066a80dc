/*
 * Hosts the login and payment flows run by LoginController and reports their outcome to the
 * caller's LoginCallback. show(activity) opens the dialog and starts doStart or doPayStart with a
 * wrapper from getLoginCallback; MODE_UPGRADE starts no flow there. In login mode with
 * Config.LOGIN_LIMIT_ENABLE set to "1", a success first goes through ServerApi.getLimitData, which
 * may show a blocking or warning CommonDialog before delivery. Each path that delivers a result
 * clears the callback field afterwards, and dismiss reports a login cancel only while that field
 * is still set. The static hasShowDialog is set by show and cleared on each close path here.
 */
package com.galmera.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.LoginCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.LimitDataResponse;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录的Dialog
 */
public class LoginDialog extends BaseDialog {

    private static final String TAG = "LoginDialog";

    /**
     * 登录/注册
     */
    public static final int MODE_LOGIN = 1;
    /**
     * 无闪付页面
     */
    public static final int MODE_PAY = 2;
    /**
     * 无闪付升级
     */
    public static final int MODE_UPGRADE = 3;

    //是否显示LoginDialog
    static boolean hasShowDialog = false;

    //模式
    final int mode;
    //回调函数
    LoginCallback callback = null;

    /**
     * 构造函数，提供自定义Style
     *
     * @param context  上下文
     * @param themeId  自定义的style
     * @param mode     登录/注册/无闪付/无闪付升级 模式
     * @param callback 回调函数
     */
    public LoginDialog(Context context, int themeId, int mode, LoginCallback callback) {
        super(context, themeId);
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * 生成登录流程结束时的回调，登录模式下成功后会检查是否限制登录
     *
     * @param activity 当前Activity
     */
    private LoginCallback getLoginCallback(final Activity activity) {
        // A new wrapper is built for each show call and captures the activity. It does nothing
        // once the caller's callback has been cleared, so results arriving after a cancel are
        // dropped.
        return new LoginCallback() {
            @Override
            public void callback(final int resultCode, final String resultMsg, final Map<String, String> data) {
                // With a null activity the result is dropped and callback stays set, so a later
                // dismiss still reports a cancel.
                if (activity == null) {
                    return;
                }
                if (callback != null) {
                    // Every mode except MODE_LOGIN passes the result through unchanged and skips
                    // the limit check.
                    if (MODE_LOGIN != mode) {
                        callLoginCallback(resultCode, resultMsg, data);
                    } else {
                        //若成功判断是否限制登录
                        if (resultCode != 0) {
                            callLoginCallback(resultCode, resultMsg, data);
                        } else if (Config.LOGIN_LIMIT_ENABLE.equals("1")) {
                            // Only a success (resultCode 0) with the limit switch at "1" reaches
                            // here. The limit reply then chooses between a blocking notice, a
                            // warning or direct delivery.
                            ServerApi.getLimitData(this, activity, new HttpDefaultCallback<LimitDataResponse>() {
                                @Override
                                public void callback(int limitCode, String limitMsg, LimitDataResponse mLimitDataResponse) {
                                    // When isLimit is 1 the caller is not told. The confirm button
                                    // clears the stored autokey and starts the login flow again in
                                    // this dialog, with callback still pending.
                                    if (mLimitDataResponse != null && mLimitDataResponse.getIsLimit() == 1) {
                                        // Closes through the base class so the overridden dismiss
                                        // does not report a cancel. The callback stays pending
                                        // while the blocking notice is shown.
                                        LoginDialog.super.dismiss();
                                        hasShowDialog = false;

                                        Dialog dialog = new CommonDialog.Builder(activity).setDescribe1(mLimitDataResponse.getLimitMsg())
                                                .setConfirmStr("确定").setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog, View which) {
                                                        dialog.cancel();
                                                        //清本地缓存，登出的账号
                                                        SharedPreferencesUtil.setSharedPreferences(activity, LoginData.KEY_LOGIN_AUTOKEY, "");
                                                        //并重新走登录流程
                                                        LoginDialog.this.show(activity);
                                                    }
                                                }).create();
                                        dialog.show();

                                    } else if (mLimitDataResponse != null && mLimitDataResponse.getLimitMsg() != null && !mLimitDataResponse.getLimitMsg().isEmpty()) {
                                        // A non-empty limit message without a block acts as a
                                        // warning. The login result is held until the confirm
                                        // button is pressed, then delivered unchanged.
                                        LoginDialog.super.dismiss();
                                        hasShowDialog = false;
                                        Dialog dialog = new CommonDialog.Builder(activity).setDescribe1(mLimitDataResponse.getLimitMsg())
                                                .setConfirmStr("进入游戏").setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog, View which) {
                                                        dialog.cancel();
                                                        // Delivered here directly instead of through
                                                        // callLoginCallback, because the login dialog was
                                                        // already closed at the start of this branch.
                                                        callback.callback(resultCode, resultMsg, data);
                                                        callback = null;
                                                    }
                                                }).create();
                                        dialog.show();
                                    } else {
                                        // A null reply, or one with neither a block nor a message,
                                        // is delivered directly; limitCode is not consulted.
                                        callLoginCallback(resultCode, resultMsg, data);
                                    }
                                }
                            });
                        } else {
                            callLoginCallback(resultCode, resultMsg, data);
                        }
                    }
                }
            }
        };
    }
    /**
     * Closes through BaseDialog.dismiss so the override does not also send a cancel, then delivers
     * the result and clears the field. Callers must have checked that callback is not null.
     */
    private void callLoginCallback(int resultCode, String resultMsg, Map<String, String> data) {
        //关闭Dialog，不触发取消回调
        super.dismiss();
        hasShowDialog = false;
        callback.callback(resultCode, resultMsg, data);
        callback = null;
    }

    // 获得页面名称
    @Override
    public String getPageName() {
        // Returns "LoginDialog", the simple class name, as the page name.
        return LoginDialog.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Touching outside the dialog does not close it; the back key is also intercepted in
        // onKeyDown.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        Log.debug(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.debug(TAG, "onStop");
        super.onStop();
    }

    /**
     * 显示Dialog，根据登录/支付模式启动不同的流程
     */
    public void show(Activity activity) {
        if (activity == null) {
            Log.debug(TAG, "activity is null show dialog fail return");
            return;
        }
        Log.debug(TAG, "show");
        super.show();
        // Set after the base show, so the flag is already true when the flow below starts.
        hasShowDialog = true;
        if (MODE_LOGIN == mode) {
            LoginController.getInstance().doStart(activity, this, getLoginCallback(activity));
        } else if (MODE_PAY == mode) {
            LoginController.getInstance().doPayStart(activity, this, getLoginCallback(activity));
        }
    }

    /**
     * 关闭Dialog，若回调还未返回则以登录取消回调
     */
    @Override
    public void dismiss() {
        Log.debug(TAG, "dismiss");
        hasShowDialog = false;
        if (callback != null) {
            // Reports ERROR_CODE_LOGIN_CANCEL parsed to an int with an empty data map. Any close
            // that leaves the callback set therefore counts as a cancel.
            callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL, "登录取消。"), new HashMap<String, String>());
            callback = null;
        }
        super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
        Log.debug(TAG, "cancel");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true keeps the default back handling from running here, so closing the dialog
        // is left to LoginController.doCancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回的时候先执行登录返回的一些返回清理
            LoginController.getInstance().doCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更改内容
     *
     * @param layoutId
     */
    public void showView(int layoutId) {
        // Replaces the whole content view with the given layout resource each time it is called.
        super.setContentView(layoutId);
    }
}
