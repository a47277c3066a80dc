/*
 * Runs QQ login through the Tencent SDK and hands the resulting access token to
 * LoginController.doThirdLogin. One shared instance keeps the SDK object and the current result
 * listener between login, the activity-result callback and logout. login either reuses a
 * still-valid session or opens QQ authorization. The QQ result comes back through ThirdLogin into
 * onActivityResult and then into BaseUiListener.onComplete. logout drops all state, including the
 * singleton itself.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.Util;
import com.galmera.gameplus.utils.log.Log;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * QQ登录
 */
public class QQLogin {
    private static final String TAG = "QQLogin";
    private Tencent mTencent;
    private BaseUiListener loginListener;
    /**
     * Created lazily by getInstance. logout sets it back to null, so the next getInstance builds a
     * fresh object with no SDK or listener state.
     */
    private static QQLogin INSTANCE;

    private QQLogin() {
    }

    public static QQLogin getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new QQLogin();
        }
        return INSTANCE;
    }

    /**
     * qq登录，必须传入activity
     */
    public void login(Activity activity) {
        Tencent.setIsPermissionGranted(true);

        if (!Util.checkAppInstalled(activity, "com.tencent.mobileqq")) {
            ToastUtil.showMessage(activity, "QQ未安装或未启动。");
            return;
        }

        // The listener is rebuilt when there is none or when it is bound to a different activity,
        // so the token always goes to the activity that started this login.
        if (loginListener == null || loginListener.act.get() != activity) {
            loginListener = new BaseUiListener(activity);
        }

        if (mTencent == null) {
            mTencent = Tencent.createInstance(Config.QQ_APPID, activity);
        }

        // createInstance returning null is treated as a missing AuthActivity entry in the
        // manifest, and the login stops there.
        if (mTencent == null) {
            Toast.makeText(activity, "没有在AndroidManifest.xml中检测到com.tencent.tauth.AuthActivity。", Toast.LENGTH_SHORT).show();
            return;
        }

        // With a valid session, the stored access token goes straight to doThirdLogin and QQ is
        // not opened again.
        if (!mTencent.isSessionValid()) {
            mTencent.login(activity, Config.QQ_SCOPE, loginListener);
        } else {
            LoginController.getInstance().doThirdLogin(this, activity, mTencent.getAccessToken(), LoginContants.COMPANY_ID_QQ, null);
        }

    }

    /**
     * 登出
     */
    public void logout(Activity activity) {
        if (mTencent != null) {
            mTencent.logout(activity);
        }
        loginListener = null;
        mTencent = null;
        INSTANCE = null;
    }

    /**
     * 处理SSO 请求返回接口，由ThirdLogin统一调用
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Results that arrive before any login, or after logout, are ignored because no listener
        // exists to receive them.
        if (loginListener == null) return;
        // 10102: 应用栏请求，11101: 登录请求
        if (requestCode == 10102 || requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, loginListener);
        }
    }

    /**
     * 登录接口的返回参数
     */
    public static class BaseUiListener implements IUiListener {

        /**
         * 弱引用
         */
        private final WeakReference<Activity> act;

        public BaseUiListener(Activity activity) {
            this.act = new WeakReference<>(activity);
        }

        @Override
        public void onComplete(Object response) {
            Log.debug(TAG, "QQLogin onSuccess");
            try {
                // The response must be a JSONObject that has access_token. Otherwise the exception
                // is only logged and no login happens.
                String access_token = ((JSONObject) response).getString("access_token");
                Activity activity = act.get();
                // If the activity has already been collected, the token is dropped.
                if (activity != null) {
                    LoginController.getInstance().doThirdLogin(this, activity, access_token, LoginContants.COMPANY_ID_QQ, null);
                }
            } catch (Exception e) {
                Log.debug(TAG, "QQLogin exception: " + e);
            }
        }

        @Override
        public void onError(UiError e) {
            Log.debug(TAG, "com.tencent.tauth.IUiListener onError");
        }

        @Override
        public void onCancel() {
            Log.debug(TAG, "com.tencent.tauth.IUiListener onCancel");
        }

        @Override
        public void onWarning(int i) {
            Log.debug(TAG, "com.tencent.tauth.IUiListener onWarning");
        }
    }
}
