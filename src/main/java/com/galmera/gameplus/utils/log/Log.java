/*
 * Static logging switch: error always writes to the Android error log, while debug, info, warn and
 * fault write only when isDebug is true, fault at error level.
 */
package com.galmera.gameplus.utils.log;

public class Log {
    /**
     * Shared mutable flag, false by default.
     */
    public static boolean isDebug = false;

    public static void debug(String tag, String msg) {
        if(isDebug) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void fault(String tag, String msg) {
        if(isDebug) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if(isDebug) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if(isDebug) {
            android.util.Log.w(tag, msg);
        }
    }
}
