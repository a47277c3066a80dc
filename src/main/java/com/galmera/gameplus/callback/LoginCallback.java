/*
 * Delivers a login outcome as a code, a message and a string-to-string data map.
 */
package com.galmera.gameplus.callback;

import java.util.Map;

/**
 * 登录结果回调：0 成功（data 含 userid、ticket 等），-100 取消
 */
public interface LoginCallback {
    void callback(int code, String msg, Map<String, String> data);
}
