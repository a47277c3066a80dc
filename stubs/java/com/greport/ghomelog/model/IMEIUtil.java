// Stand-in for the log client SDK com.greport.ghomelog (no registry serves it).
// Device identifiers: ANDROID_ID from Settings.Secure; the device id is ANDROID_ID, or, where the
// system gives none, a random UUID kept in SharedPreferences so it stays the same on this install.
// IMEI and MAC are read where the system allows it and are "" otherwise.
package com.greport.ghomelog.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.UUID;

public class IMEIUtil {
    private static final String PREFS = "ghomelog_device";
    private static final String KEY_UUID = "device_uuid";

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static synchronized String getDeviceIdAndroidId(Context context) {
        String androidId = getAndroidId(context);
        if (!androidId.isEmpty()) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    public static String getImei(Context context) {
        return getImei(context, 0);
    }

    public static String getImei2(Context context) {
        return getImei(context, 1);
    }

    /** 需要系统权限，拿不到时返回 "" */
    private static String getImei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId(slot);
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** wlan0 的硬件地址，拿不到时返回 "" */
    public static String getMac(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 设备支持的 ABI 列表，逗号分隔，如 "arm64-v8a,armeabi-v7a" */
    public static String getCPUStruct() {
        return String.join(",", Build.SUPPORTED_ABIS);
    }
}
