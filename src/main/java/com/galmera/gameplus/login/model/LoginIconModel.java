/*
 * Immutable pair of a login button's label text and its icon resource name, both fixed at
 * construction.
 */
package com.galmera.gameplus.login.model;

/**
 * 第三方登录图标：按钮文字和图标资源名
 */
public class LoginIconModel {
    private String loginIconBtText;
    private String loginIconName;

    public LoginIconModel(String loginIconBtText, String loginIconName) {
        this.loginIconBtText = loginIconBtText;
        this.loginIconName = loginIconName;
    }

    public String getLoginIconBtText() {
        return loginIconBtText;
    }

    public String getLoginIconName() {
        return loginIconName;
    }
}
