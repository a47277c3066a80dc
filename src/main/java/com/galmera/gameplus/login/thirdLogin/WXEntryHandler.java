package com.galmera.gameplus.login.thirdLogin;

/**
 * 微信Entry
 */
public class WXEntryHandler {
}
