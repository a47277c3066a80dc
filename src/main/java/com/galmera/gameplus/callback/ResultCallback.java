/*
 * Delivers a generic outcome as a code, a message and string-keyed string data.
 */
package com.galmera.gameplus.callback;

import java.util.Map;

/**
 * 通用结果回调
 */
public interface ResultCallback {
    void callback(int code, String msg, Map<String, String> data);
}
