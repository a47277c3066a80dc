/*
 * Carries only an integer status and a message, with no payload.
 */
package com.galmera.gameplus.callback;

/**
 * 只返回状态码和消息
 */
public interface ErrorCallback {
    void callback(int code, String msg);
}
