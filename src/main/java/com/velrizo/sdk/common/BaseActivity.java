package com.velrizo.sdk.common;

import android.app.Activity;

/**
 * SDK 内 Activity 的基类（扫码页继承它）。
 */
public class BaseActivity extends Activity {
}
