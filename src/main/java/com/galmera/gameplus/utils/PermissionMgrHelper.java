/*
 * Shows a toast and opens this app's system settings page so the user can grant permissions by
 * hand. The request code is reported through an optional callback.
 */
package com.galmera.gameplus.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionMgrHelper {
    /** 打开应用设置页时用的 requestCode，回调时带回 */
    private static final int REQUEST_CODE_APP_SETTING = 162;

    public interface PermissionActionCallback {
        void onCallback(int requestCode);
    }

    /**
     * 提示缺少的权限，并打开本应用的系统设置页；callback 可为 null
     */
    public static void goAppPermissionSetting(Activity activity, String message, PermissionActionCallback callback) {
        ToastUtil.showMessage(activity, message);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_CODE_APP_SETTING);
        // The callback runs right after the settings page is launched, not when the user returns,
        // and it receives the same code that was passed to startActivityForResult.
        if (callback != null) {
            callback.onCallback(REQUEST_CODE_APP_SETTING);
        }
    }
}
