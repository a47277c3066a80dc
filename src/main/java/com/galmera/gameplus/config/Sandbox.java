/*
 * Holds sandbox state: getSupportFillRealInfo returns the value given to init only while used is
 * true, and false otherwise.
 */
package com.galmera.gameplus.config;

public class Sandbox {
    public static boolean used = false;// 是否是沙箱

    private static boolean fillRealInfo = false; // 沙箱环境是否支持实名制

    public static void init(boolean fillRealInfo) {
        Sandbox.fillRealInfo = fillRealInfo;
    }

    public static boolean getSupportFillRealInfo() {
        return used ? fillRealInfo : false;
    }
}
