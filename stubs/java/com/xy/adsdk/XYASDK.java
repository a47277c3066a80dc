// Stand-in for the XY ad/attribution SDK (com.xy.adsdk; no registry serves it).
// Records every call and what it is given to android.util.Log under the tag "XYASDK", so a test can
// read it back through Robolectric's ShadowLog; no network. init answers success at once.
package com.xy.adsdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.xy.adsdk.callback.XYAInitCallBack;
import com.xy.adsdk.data.XYAChannelData;
import com.xy.adsdk.data.XYGameInfo;

import java.util.Arrays;

public class XYASDK {
    private static final String TAG = "XYASDK";

    public static void initApplication(Application application, XYGameInfo gameInfo) {
        Log.i(TAG, "initApplication " + gameInfo);
    }

    public static void init(Activity activity, XYAInitCallBack callBack, XYAChannelData channelData) {
        Log.i(TAG, "init " + channelData);
        callBack.onSuccess();
    }

    public static void login(String userId) {
        Log.i(TAG, "login userId=" + userId);
    }

    public static void pay(String money, String orderId, String sid, String roleId, String roleName) {
        Log.i(TAG, "pay money=" + money + " orderId=" + orderId + " sid=" + sid + " roleId=" + roleId + " roleName=" + roleName);
    }

    public static void createRole(String sid, String roleId, String roleName, String createTime) {
        Log.i(TAG, "createRole sid=" + sid + " roleId=" + roleId + " roleName=" + roleName + " createTime=" + createTime);
    }

    public static void upgradeLevel(String sid, String level, String roleId, String roleName) {
        Log.i(TAG, "upgradeLevel sid=" + sid + " level=" + level + " roleId=" + roleId + " roleName=" + roleName);
    }

    public static void exitApp() {
        Log.i(TAG, "exitApp");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getName());
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getName());
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult requestCode=" + requestCode + " permissions=" + Arrays.toString(permissions)
                + " grantResults=" + Arrays.toString(grantResults));
    }
}
