/*
 * doRequest returns nothing, so implementations must report their results themselves.
 */
package com.galmera.gameplus.utils.network;

/** okhttp 请求的统一入口，由 GLRequestExecutor.doAsync 调用 */
public interface OkHttpRequestBase {
    void doRequest();
}
