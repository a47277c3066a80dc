/*
 * Receives a parsed response as a raw map, with no separate status or message.
 */
package com.galmera.gameplus.callback;

import java.util.Map;

/**
 * 无状态回调：直接返回解析后的响应
 */
public interface Callback {
    void callback(Map<?, ?> response);
}
