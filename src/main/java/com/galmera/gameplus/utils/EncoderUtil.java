/*
 * URL-encodes text in UTF-8 form encoding, so a space becomes a plus sign; e.g. "a b" gives "a+b".
 */
package com.galmera.gameplus.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncoderUtil {
    /**
     * UTF-8 URL 编码，null 返回 ""
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
