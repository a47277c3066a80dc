// Stand-in for the QQ login SDK (com.tencent.tauth; no registry serves it).
// login starts the QQ app for result (request code 11101, an Intent of the stand-in's own form:
// action ACTION_LOGIN, package com.tencent.mobileqq, extras "client_id" and "scope"). The QQ app
// answers with a result Intent whose extras carry "access_token", "openid" and "expires_in"
// (seconds); the game hands it to onActivityResultData, which keeps the session for the Tencent
// instance that started the login and gives the listener the token as a JSONObject.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String TAG = "Tencent";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    private static final int REQUEST_LOGIN = 11101;

    /** 正在等待 QQ 返回结果的实例 */
    private static Tencent sLoginPending;

    private final String appId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static void setIsPermissionGranted(boolean granted) {
        Log.i(TAG, "setIsPermissionGranted " + granted);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("client_id", appId);
        intent.putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ app not found", e.getMessage()));
            return -1;
        }
        sLoginPending = this;
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        expiresAt = 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        Tencent pending = sLoginPending;
        sLoginPending = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (token == null || token.isEmpty()) {
            listener.onError(new UiError(-1, "no access_token in QQ result", null));
            return true;
        }
        long expiresIn;
        try {
            expiresIn = Long.parseLong(String.valueOf(data.getExtras().get("expires_in")));
        } catch (NumberFormatException e) {
            listener.onError(new UiError(-1, "no expires_in in QQ result", null));
            return true;
        }
        if (pending != null) {
            pending.accessToken = token;
            pending.expiresAt = System.currentTimeMillis() + expiresIn * 1000L;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", data.getStringExtra("openid"));
            response.put("access_token", token);
            response.put("expires_in", expiresIn);
        } catch (JSONException e) {
            // put 只在 NaN/Infinity 时抛出，这里不会发生
        }
        listener.onComplete(response);
        return true;
    }
}
