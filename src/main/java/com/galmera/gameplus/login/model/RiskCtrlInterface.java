/*
 * Callbacks a login flow uses to present verification steps: an image code, quick validation, a
 * captcha built from captchaData, or an SMS-code confirmation, each keyed by a guid or send guid
 * and a phone.
 */
package com.galmera.gameplus.login.model;

public interface RiskCtrlInterface {
    void showImageCode(final String guid, final String phone,
                       final String url, final String type);

    void showQuickValidate(final String guid, final String phone, final String url,
                           final String type, final String width, final String height);

    void showGeeTestValidate(final String captchaData, final String guid,
                         final String phone, final String type);

    void showSmsCodeConfirmGet(final String smsSendGuid, final String lastSafePhone);
}
