/*
 * Reports a result as a status code, a message and a data string.
 */
package com.galmera.gameplus.callback;

/**
 * 区服配置回调，data 为服务端返回的数据文本
 */
public interface ConfigurationCallback {
    void callback(int code, String msg, String data);
}
