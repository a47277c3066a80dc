/*
 * Saves login credentials to SharedPreferences under the gl_ keys and rebuilds a LoginInfoModel
 * from them, keeping registered and guest accounts apart. setLoginInfo writes a different key set
 * for each kind of account, and getLoginInfo takes the guest branch when the stored user id is
 * empty. Passing null to setLoginInfo blanks the credential keys. The static isSndaIdThirdAcct
 * flag mirrors the stored third-party marker, but only setLoginInfo updates it.
 */
package com.galmera.gameplus.login;

import android.content.Context;

import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.log.Log;

public class LoginData {

    private static final String TAG = "LoginData";

    //登录信息保存Key
    public static final String KEY_LOGIN_AUTOKEY = "gl_autokey";
    public static final String KEY_LOGIN_GUESTID = "gl_guestid";
    public static final String KEY_LOGIN_TICKET = "gl_ticket";
    public static final String KEY_LOGIN_USERID = "gl_userid";
    public static final String KEY_LOGIN_PHONE = "gl_phone";
    public static final String KEY_LOGIN_BIND_PHONE = "gl_bindphone";
    public static final String KEY_IS_SNDAID_THIRD = "gl_isSndaidThird";
    /**
     * Process-wide copy of whether the last saved account had getIsSndaidThird equal to 1. It
     * starts false and is not read back from storage, so it stays false until setLoginInfo runs.
     */
    public static boolean isSndaIdThirdAcct = false;

    /**
     * 登录信息保存
     * @param context 上下文
     * @param mLoginInfoModel 登录信息
     */
    public static void setLoginInfo(Context context, LoginInfoModel mLoginInfoModel) {
        Log.debug(TAG, "setLoginInfo LoginInfoModel = " + mLoginInfoModel);

        // With no context nothing is written and isSndaIdThirdAcct keeps its old value.
        if (context == null) {
            return;
        }

        // Autokey, user id, ticket and bind phone become empty strings and the third-party marker
        // becomes 0. The stored phone and guest id keys are left as they were.
        if (mLoginInfoModel == null) {
            SharedPreferencesUtil.setSharedPreferences(context, KEY_LOGIN_AUTOKEY, "");
            Log.debug(TAG, "setLoginInfo KEY_LOGIN_AUTOKEY empty, KEY_LOGIN_USERID empty");
            SharedPreferencesUtil.setSharedPreferences(context, KEY_LOGIN_USERID, "");
            SharedPreferencesUtil.setSharedPreferences(context, KEY_LOGIN_TICKET, "");
            SharedPreferencesUtil.setSharedPreferences(context, KEY_LOGIN_BIND_PHONE, "");
            SharedPreferencesUtil.setSharedPreferences(context, KEY_IS_SNDAID_THIRD, 0);
            isSndaIdThirdAcct = false;
        } else {
            // For a registered account, writes phone, autokey, user id, ticket, bind phone and the
            // third-party marker, but not the guest id.
            if (!mLoginInfoModel.isGuest()) {
                SharedPreferencesUtil.setSharedPreferences(context, KEY_LOGIN_PHONE, mLoginInfoModel.getPhone());
                SharedPreferencesUtil.setSharedPreferences(context, KEY_LOGIN_AUTOKEY, mLoginInfoModel.getAutokey());
                SharedPreferencesUtil.setSharedPreferences(context, KEY_LOGIN_USERID, mLoginInfoModel.getUserid());
                Log.debug(TAG, "setLoginInfo KEY_LOGIN_AUTOKEY empty, KEY_LOGIN_USERID empty");
                SharedPreferencesUtil.setSharedPreferences(context, KEY_LOGIN_TICKET, mLoginInfoModel.getTicket());
                SharedPreferencesUtil.setSharedPreferences(context, KEY_LOGIN_BIND_PHONE, mLoginInfoModel.getBindPhone());
                SharedPreferencesUtil.setSharedPreferences(context, KEY_IS_SNDAID_THIRD, mLoginInfoModel.getIsSndaidThird());
            } else {
                // For a guest, only autokey, guest id and ticket are written and the user id key
                // keeps what it held. getLoginInfo reads this back as a guest only if that key is
                // already empty, for example after a null save.
                SharedPreferencesUtil.setSharedPreferences(context, KEY_LOGIN_AUTOKEY, mLoginInfoModel.getAutokey());
                SharedPreferencesUtil.setSharedPreferences(context, KEY_LOGIN_GUESTID, mLoginInfoModel.getGuestId());
                SharedPreferencesUtil.setSharedPreferences(context, KEY_LOGIN_TICKET, mLoginInfoModel.getTicket());
            }
            isSndaIdThirdAcct = mLoginInfoModel.getIsSndaidThird() == 1;

        }
    }

    /**
     * 登录信息获取
     * @param context 上下文
     * @return 登录信息
     */
    public static LoginInfoModel getLoginInfo(Context context) {

        // A null context gives null rather than an empty model, so callers must check before use.
        if (context == null) {
            return null;
        }

        LoginInfoModel login = new LoginInfoModel();
        String userId = SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_USERID, "");
        Log.debug(TAG, "getLoginInfo userId = " + userId);
        // An empty stored user id selects the guest fields; this is also the default when the key
        // was never written. The returned model then carries no phone, user id, bind phone or
        // marker.
        if (userId.isEmpty()) {
            login.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_AUTOKEY, ""));
            login.setGuestId(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_GUESTID, ""));
            login.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_TICKET, ""));
            Log.debug(TAG, "getLoginInfo userId null?= " + login.getUserid() + ",autokey = " + login.getAutokey());
        } else {
            login.setPhone(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_PHONE, ""));
            login.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_AUTOKEY, ""));
            login.setUserid(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_USERID, ""));
            login.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_TICKET, ""));
            login.setBindPhone(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOGIN_BIND_PHONE, ""));
            login.setIsSndaidThird(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_IS_SNDAID_THIRD, 0));
            Log.debug(TAG, "getLoginInfo userId = " + login.getUserid() + ",autokey = " + login.getAutokey() + ",loginphone = " + login.getPhone());
        }
        return login;
    }
}
