/*
 * Wraps one GeetestDataResponse, reachable both as a public field and through its get/set pair.
 */
package com.galmera.gameplus.impl.object;

public class CaptchaParams {

    public GeetestDataResponse gtData;

    public GeetestDataResponse getGtData() {
        return gtData;
    }

    public void setGtData(GeetestDataResponse gtData) {
        this.gtData = gtData;
    }
}
