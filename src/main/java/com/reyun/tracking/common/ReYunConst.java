/*
 * Gathers SDK-wide settings: endpoints, timeouts, protocol version bytes and a few switches. The
 * non-final statics (the debug switches, ry_sdk_name, USE_TCP and encryptData) can be changed at
 * runtime, and every reader in the process sees the change.
 */
package com.reyun.tracking.common;

public class ReYunConst {

    // DEBUG模式开关.
    public static boolean DebugMode = false;

    // 内部Debug模式
    public static boolean InnerDebugMode = false;

    // 日志前缀.
    public static final String TAG = "Tracking";

    // 默认配置参数.
    public static final String TCP_HOST = "slog.sdk-log.example";
    public static final String BASE_URL = "https://log.sdk-log.example/";
    public static final String DP_URL = "https://link.sdk-log.example/dpquery";
    public static final String ATTR_QUERY = "https://attr-query.example/attr/attributionquery?os=android";

    public static String ry_sdk_name = "Android";

    /**
     * Both timeouts are 5000, the same value.
     */
    public static final int TCP_PORT = 6783;
    public static boolean USE_TCP = true;
    public static final String STR_UNKNOWN = "unknown";
    public static final String STR_TRACKINGIO = "TrackingIO";
    public static final int CONNECT_TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 5000;
    public static boolean encryptData = true;

    /**
     * Together these give TCP protocol version 0.2, each part held in a single byte.
     */
    public static final byte TCP_MAIN_VERSION = (byte) 0;
    public static final byte TCP_SECONDARY_VERSION = (byte) 2;

    public interface ResponseCode {
        int SUCCESS = 0;
        int FAILURE = 1;
    }

    // OAID SDK 版本区间
    public enum OaidVersion {
        /**
         * V26_ has no upper bound, so it covers every version from 26 on.
         */
        V13_V21,
        V22_V25,
        V26_
    }
}
