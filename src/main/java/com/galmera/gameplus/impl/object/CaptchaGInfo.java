/*
 * Pairs a picture code string with its GTData captcha payload.
 */
package com.galmera.gameplus.impl.object;

public class CaptchaGInfo {

    public String picCode;
    public GTData gtData;

}
