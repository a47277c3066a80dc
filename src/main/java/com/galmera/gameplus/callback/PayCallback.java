/*
 * Delivers a payment outcome as a code, a message and a string data map.
 */
package com.galmera.gameplus.callback;

import java.util.Map;

/**
 * 支付结果回调
 */
public interface PayCallback {
    void callback(int code, String msg, Map<String, String> data);
}
