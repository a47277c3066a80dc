/*
 * Reports the TapTap channel as off: the check returns false, the init and update hooks do
 * nothing, and the channel name is fixed.
 */
package com.velrizo.extendfunc;

import android.app.Activity;

import com.velrizo.sdk.common.IGHomeApi;

public class GHomeExtendFunc {

    public static boolean isTapTapChannel() {
        return false;
    }

    public static void tapTapInit(Activity activity) {
    }

    public static void tapTapUpdateGame(Activity activity, IGHomeApi.Callback callback) {
    }

    public static String tapTapChannelName() {
        return "v4";
    }
}
