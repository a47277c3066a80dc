// Stand-in for the MSA OAID SDK (com.bun.miitmdid; no registry serves it, and its native library
// libmsaoaidsec has no JVM build). The device's OAID service is played from the device itself:
// the OAID is a stable UUID-form id derived from ANDROID_ID, or, where the system gives no
// ANDROID_ID, a random UUID kept in SharedPreferences. InitSdk answers synchronously through the
// listener with a supported, unlimited supplier and returns the sync success code 1008610.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.util.UUID;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper";

    /** 本替身的版本号 */
    public static final int SDK_VERSION_CODE = 1;

    private static final int INIT_INFO_RESULT_OK = 1008610;
    private static final String PREFS = "msa_oaid";
    private static final String KEY_OAID = "oaid";

    /** 证书能按 X.509 解析即视为通过 */
    public static boolean InitCert(Context context, String pem) {
        try {
            CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));
            return true;
        } catch (GeneralSecurityException e) {
            Log.w(TAG, "InitCert: " + e.getMessage());
            return false;
        }
    }

    /** 结果同步返回，超时不起作用，只记录 */
    public static void setGlobalTimeout(long timeoutMs) {
        Log.d(TAG, "setGlobalTimeout " + timeoutMs);
    }

    public static int InitSdk(Context context, boolean isSDKLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        final String oaid = getDeviceOaid(context);
        if (isSDKLogOn) {
            Log.d(TAG, "InitSdk oaid=" + oaid);
        }
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public boolean isLimited() {
                return false;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return INIT_INFO_RESULT_OK;
    }

    private static synchronized String getDeviceOaid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty()) {
            return UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = sp.getString(KEY_OAID, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_OAID, oaid).commit();
        }
        return oaid;
    }
}
