package com.galmera.gameplus.sdk;

/**
 * 描述: SDK是否初始化成功过了的回调
 */
public interface SDKInitCallback {

    /**
     * 是否初始化成功,回调
     */
    void callback(int errorCode);
}
