/*
 * Asks for the camera permission whenever the page is created without it. The permission result
 * callback is not overridden here, so subclasses decide what happens after the user answers.
 */
package com.velrizo.sdk.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * SDK 内 Activity 的基类（扫码页继承它）。没有相机权限时先向用户申请；授权框关闭后页面回到 onResume，
 * 扫码页在那里再开相机。
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA_PERMISSION_CODE);
        }
    }
}
