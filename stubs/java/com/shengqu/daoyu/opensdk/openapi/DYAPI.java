// Stand-in for the Daoyu open SDK (com.shengqu.daoyu.opensdk; no registry serves it).
// registerDYAPI keeps the client id; openGameAuth starts the Daoyu app's auth screen for result
// with an Intent of the stand-in's own form (action ACTION_GAME_AUTH, package DAOYU_PACKAGE,
// extras "client_id", "app_id", "scope", request code REQUEST_GAME_AUTH). The Daoyu app answers with
// RESULT_OK and the authorization code in the result Intent's extra "code"; the game hands that result
// to getAuthCode (through its onActivityResult).
package com.shengqu.daoyu.opensdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public class DYAPI {
    private static final String TAG = "DYAPI";
    private static final String DAOYU_PACKAGE = "com.shengqu.daoyu";
    private static final String ACTION_GAME_AUTH = "com.shengqu.daoyu.action.GAME_AUTH";
    private static final int REQUEST_GAME_AUTH = 20201;

    private final Activity activity;
    private String clientId;

    DYAPI(Activity activity) {
        this.activity = activity;
    }

    public void registerDYAPI(String clientId) {
        this.clientId = clientId;
    }

    public void openGameAuth(String appId, String scope) {
        Intent intent = new Intent(ACTION_GAME_AUTH);
        intent.setPackage(DAOYU_PACKAGE);
        intent.putExtra("client_id", clientId);
        intent.putExtra("app_id", appId);
        intent.putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_GAME_AUTH);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Daoyu app not found: " + e.getMessage());
        }
    }

    /** The authorization code of the Daoyu app's answer to openGameAuth, or null (other request, cancelled). */
    public static String getAuthCode(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GAME_AUTH || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getStringExtra("code");
    }
}
