// Stand-in for the log client SDK com.greport.ghomelog (no registry serves it).
// Device description as JSON object text (Build fields, screen, ids incl. "deviceId") and a root
// check that looks for the su binary in the usual places.
package com.greport.ghomelog.model;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class PhoneInfoUtil {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/bin/failsafe/su", "/system/sd/xbin/su"};

    public static String getInfoJson(Context context) {
        JSONObject info = new JSONObject();
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.put("deviceId", IMEIUtil.getDeviceIdAndroidId(context));
            info.put("androidId", IMEIUtil.getAndroidId(context));
            info.put("imei", IMEIUtil.getImei(context));
            info.put("mac", IMEIUtil.getMac(context));
            info.put("brand", Build.BRAND);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("device", Build.DEVICE);
            info.put("product", Build.PRODUCT);
            info.put("hardware", Build.HARDWARE);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("cpuAbi", IMEIUtil.getCPUStruct());
            info.put("screenWidth", dm.widthPixels);
            info.put("screenHeight", dm.heightPixels);
            info.put("density", dm.densityDpi);
            info.put("packageName", context.getPackageName());
            info.put("isRoot", checkSuFile());
        } catch (JSONException e) {
            // put 只在 NaN/Infinity 时抛出，这里不会发生
        }
        return info.toString();
    }

    public static boolean checkSuFile() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
