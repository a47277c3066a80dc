/*
 * Returns service base URLs, and lets one system property replace all of them at once.
 */
package com.velrizo.sdk.common;

/**
 * 各服务的域名（不带结尾的 "/"）。每次调用时读取，不需要 Context。
 * 设置了系统属性 gameplus.server（如 "http://127.0.0.1:8090"）时，所有服务都使用该地址；
 * 否则使用内置的占位域名。
 */
public class DomainSettings {
    private static final String SERVER_PROPERTY = "gameplus.server";

    private static String host(String placeholder) {
        String server = System.getProperty(SERVER_PROPERTY);
        // An empty property counts as unset. Changing the property at runtime redirects every URL
        // built afterwards.
        return server == null || server.isEmpty() ? placeholder : server;
    }

    public static String getGHomeDomainNormal() {
        return host("https://api.gameplus.example");
    }

    public static String getGHomeDomainPay() {
        return host("https://pay.gameplus.example");
    }

    public static String getGHomeDomainFaceVerify() {
        return host("https://face.gameplus.example");
    }

    public static String getGHomeAgreementHost() {
        return host("https://agreement.gameplus.example");
    }

    public static String getGHomeAdvHost() {
        return host("https://adv.gameplus.example");
    }

    public static String getGHomeZyDomain() {
        return host("https://adi.gameplus.example");
    }

    public static String getGHomeLogHost() {
        return host("https://log.gameplus.example");
    }

    /** 撤回隐私协议同意的说明页 */
    public static String getGHomeRevokePrivacyUrl() {
        return getGHomeAgreementHost() + "/agreement/revoke.html";
    }
}
