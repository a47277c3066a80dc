/*
 * Splits and joins phone strings of the form code-number, and checks numbers against a digit
 * pattern chosen by region, showing a toast when one fails.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

/**
 * 手机号字符串：区号与号码以 "-" 连接，如 "+86-13800000000"。
 */
public class PhoneStrUtil {
    private static final String DEFAULT_COUNTRY_CODE = "+86";
    private static final String SEPARATOR = "-";

    /**
     * 取区号；没有区号（空串、null 或不含 "-"）时为默认的 "+86"
     */
    public static String getPhoneCountryCode(String phoneStr) {
        if (phoneStr == null || !phoneStr.contains(SEPARATOR)) {
            return DEFAULT_COUNTRY_CODE;
        }
        // Cuts at the first "-", so "+1-555-0100" gives "+1".
        return phoneStr.substring(0, phoneStr.indexOf(SEPARATOR));
    }

    /**
     * 取号码："-" 之后的部分；不含 "-" 时为整个字符串，null 时为 ""
     */
    public static String getPhoneNum(String phoneStr) {
        if (phoneStr == null) {
            return "";
        }
        // With no "-", indexOf returns -1 and substring(0) keeps the whole string. With several,
        // everything after the first stays, so "+1-555-0100" gives "555-0100".
        return phoneStr.substring(phoneStr.indexOf(SEPARATOR) + 1);
    }

    /**
     * 拼接区号与号码，号码去掉首尾空格
     */
    public static String getPhoneStr(CharSequence countryCode, CharSequence phone) {
        return countryCode + SEPARATOR + phone.toString().trim();
    }

    /**
     * 校验号码格式，格式错误时提示并返回 true。
     * 中国大陆（+86）为 1 开头的 11 位数字，其他地区为 5 到 15 位数字。
     */
    public static boolean isPhoneFormatWrong(Context context, String regionCode, String[] phoneParts) {
        String regex = DEFAULT_COUNTRY_CODE.equals(regionCode) ? "1\\d{10}" : "\\d{5,15}";
        for (String part : phoneParts) {
            // matches requires the whole part to fit, so the 12-digit "138000000001" fails the
            // "+86" pattern. An empty array passes with no toast.
            if (!part.matches(regex)) {
                ToastUtil.showMessage(context, "请输入正确的手机号码。");
                return true;
            }
        }
        return false;
    }
}
