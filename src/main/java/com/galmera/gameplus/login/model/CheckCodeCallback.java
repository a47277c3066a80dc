/*
 * Reports a captcha check as a code, a message, a new guid and an image URL.
 */
package com.galmera.gameplus.login.model;

/**
 * 验证码校验结果，失败时带回新的checkCodeGuid和checkCodeUrl
 */
public interface CheckCodeCallback {
    void callback(int code, String msg, String checkCodeGuid, String url);
}
