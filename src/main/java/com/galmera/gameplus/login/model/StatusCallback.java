/*
 * Reports a page transition with a code, a message, both page ids and string data.
 */
package com.galmera.gameplus.login.model;

import java.util.Map;

/**
 * 登录状态机通知界面：页面从prevPage切换到currPage（失败时code为服务端状态码）
 */
public interface StatusCallback {
    void callback(int code, String msg, int prevPage, int currPage, Map<String, String> data);
}
