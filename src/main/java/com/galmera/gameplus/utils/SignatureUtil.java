/*
 * Returns the MD5 fingerprint of the app's own signing certificate as lowercase hex, reading the
 * package's signatures through PackageManager and hashing the first certificate's bytes; each
 * failure path logs or prints and returns an empty string.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;

/**
 * 描述：获取Apk的签名
 *
 */

public class SignatureUtil {

    public static String getApkSignMd5(Context context) {
 String sign = "";
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            Log.d("SignatureUtil", "获取签名失败，包名为空");
            return "";
        }
        // 使用PackageManager来获取签名
        PackageManager packageManager;
        packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName,PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                Log.e("SignatureUtil", "信息为 null, 包名 = " + packageName);
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SignatureUtil", "包名没有找到...");
            return "";
        }
        try {
            // Only the first signature is hashed; a missing or empty array throws and is caught
            // below, returning "".
            sign = getMd5(packageInfo.signatures[0].toByteArray());
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
        return sign;
    }

    /**
     * Each byte is masked with 255 so negative bytes give two hex digits, and single digits get a
     * leading zero, e.g. 0x0A becomes "0a"; null or empty input yields null.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length != 0) {
            for (byte b : bytes) {
                String hexString = Integer.toHexString(b & 255);
                if (hexString.length() < 2) {
                    sb.append(0);
                }
                sb.append(hexString);
            }
            return sb.toString();
        }
        return null;
    }

    private static String getMd5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            // An exception from getInstance ends in null rather than "", and getApkSignMd5 passes
            // that null through.
            return bytesToHexString(digest.digest());
        } catch (Exception unused) {
            return null;
        }
    }
}
