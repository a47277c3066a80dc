package com.galmera.gameplus.login.model;

/**
 * Callbacks that ask the login UI to present one kind of verification step. Every argument is a
 * string.
 */
public interface RiskCtrlInterface {
    void showImageCode(final String url, final String unique,
                       final String unlimit, final String token);

    void showQuickValidate(final String geetest, final String tk, final String unlimit,
                           final String token, final String gt, final String challenge);

    void showGeeTestValidate(final String gt, final String challenge,
                         final String success, final String token);

    void showSmsCodeConfirmGet(final String unique, final String token);
}
