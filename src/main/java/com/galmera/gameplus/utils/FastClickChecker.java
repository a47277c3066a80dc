/*
 * Rejects clicks that arrive within 500 ms of the last accepted one. Each instance keeps its own
 * last-click time, so separate instances do not block each other.
 */
package com.galmera.gameplus.utils;

import android.os.SystemClock;

/**
 * 快速点击判断：距上一次有效点击不足 MIN_CLICK_INTERVAL 毫秒的点击视为快速点击。
 */
public class FastClickChecker {
    private static final long MIN_CLICK_INTERVAL = 500;
    /** 上一次有效点击的时间，0 表示还没有点击过 */
    private long lastClickTime = 0;

    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        // Only accepted clicks move the window. Clicks at t, t+300 and t+600 ms return false, true
        // and false, because the third one is measured from t.
        lastClickTime = now;
        return false;
    }
}
