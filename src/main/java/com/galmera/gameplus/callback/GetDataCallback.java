/*
 * Carries a status, a message and a string payload.
 */
package com.galmera.gameplus.callback;

/**
 * 返回状态码、消息和一段数据文本
 */
public interface GetDataCallback {
    void callback(int code, String msg, String data);
}
