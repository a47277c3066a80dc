/*
 * Static request entry points keyed by a tag object: GET and POST overloads taking header and
 * parameter maps or a body string with a sign string, plus cancel, timeout and mock-path setters.
 * Every method body here is empty, so each call returns without effect.
 */
package com.galmera.gameplus.utils.network;

import java.util.Map;

public class Http {
    public static void setTimeout(int connectTimeout, int readTimeout) {
    }

    public static void setMockPath(String configName) {
    }

    public static void cancel(Object tag) {
    }

    public static void get(Object tag, String url, Map<String, String> header, Map<String, String> queryParams) {
    }

    public static void get(Object tag, String url, Map<String, String> header) {
    }

    public static void post(Object tag, String url, Map<String, String> header, Map<String, String> bodyParams) {
    }

    public static void post(Object tag, String url, Map<String, String> header) {
    }

    public static void post(Object tag, String url, String bodyStr, String sign) {
    }
}
