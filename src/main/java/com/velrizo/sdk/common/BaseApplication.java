/*
 * Base Application that GHomeApplication extends; attachBaseContext only forwards to the framework
 * implementation.
 */
package com.velrizo.sdk.common;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
