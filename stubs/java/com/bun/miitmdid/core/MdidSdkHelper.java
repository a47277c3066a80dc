// Stand-in for the MSA OAID SDK (com.bun.miitmdid; no registry serves it, and its native library
// libmsaoaidsec has no JVM build). The real SDK gives out an OAID only after its licence check of the
// app's certificate (<package>.cert.pem) passes. This stand-in for that licence check always refuses:
// InitCert accepts no certificate, and InitSdk returns 1008616 ("cert not init or check not pass")
// without calling the listener, so the OAID stays empty.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper";

    /** 本替身的版本号 */
    public static final int SDK_VERSION_CODE = 1;

    private static final int INIT_INFO_RESULT_CERT_ERROR = 1008616;

    /** 证书校验一律不通过 */
    public static boolean InitCert(Context context, String pem) {
        Log.w(TAG, "InitCert: certificate refused");
        return false;
    }

    /** 结果同步返回，超时不起作用，只记录 */
    public static void setGlobalTimeout(long timeoutMs) {
        Log.d(TAG, "setGlobalTimeout " + timeoutMs);
    }

    /** 证书未通过校验：不回调 listener */
    public static int InitSdk(Context context, boolean isSDKLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        // Only isSDKLogOn is read; the real SDK also uses the context and the id flags.
        if (isSDKLogOn) {
            Log.d(TAG, "InitSdk: cert not init or check not pass");
        }
        return INIT_INFO_RESULT_CERT_ERROR;
    }
}
