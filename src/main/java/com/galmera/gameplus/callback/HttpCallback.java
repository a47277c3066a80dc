/*
 * Carries a status, a message and the response's raw fields as an untyped map.
 */
package com.galmera.gameplus.callback;

import java.util.Map;

/**
 * 返回状态码、消息和服务端响应的原始字段（code、message、data 等）
 */
public interface HttpCallback {
    void callback(int code, String msg, Map<?, ?> data);
}
