/*
 * Obtains the device OAID through the MdidSdkHelper library and reports each initialization step
 * as an analytics event through GalmeRaLog. loadLibrary loads a native library unless the CPU
 * string contains x86. certInitOAID initializes the certificate once and starts the SDK with this
 * object as its listener. For the listed failure codes it calls onSupport itself with an empty
 * supplier. onSupport stores the OAID in oaidStr, which getOAID returns, and passes it to the
 * registered OaidUpdater, so the listener and isSDKLogOn must be set before certInitOAID runs.
 */
package com.galmera.gameplus.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.greport.ghomelog.GalmeRaLog;
import com.greport.ghomelog.model.IMEIUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description oaid Helper
 */
public class OaidSDKHelper implements IIdentifierListener {

    public static final String TAG = "OaidSDKHelper";
    /**
     * Shared instance, created on the first getOAIDHelper call and reused afterwards, so the flags
     * and oaidStr below persist across callers.
     */
    private static OaidSDKHelper INSTANCE;
    /**
     * Event name passed to GalmeRaLog.onEvent for both the InitCert and InitSdk events; its text
     * equals TAG.
     */
    private final String MDID_SDK_API_CALL = "OaidSDKHelper";
    private OaidUpdater mOaidUpdater;
    /**
     * Becomes true only when InitCert returns true. After that, later certInitOAID calls skip
     * reading the certificate, but they still send the event and call InitSdk again.
     */
    private boolean isCertInit = false;
    /**
     * Stays "" until onSupport runs, so getOAID returns "" before the SDK or a failure branch
     * reports.
     */
    private String oaidStr = "";
    /**
     * Read by certInitOAID as the second InitSdk argument and logged in api_params, so it only
     * takes effect if set before that call.
     */
    public boolean isSDKLogOn = false;
    private boolean isArchSupport = false;

    public static OaidSDKHelper getOAIDHelper() {
        if (INSTANCE == null) {
            INSTANCE = new OaidSDKHelper();
        }
        return INSTANCE;
    }

    /**
     * @Description 获取证书文件内容
     */
    public static String loadPemFromAssetFile(Context context, String certFileName) {
        try {
            InputStream is = context.getAssets().open(certFileName);
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException ioException) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    public static String getCPUStruct() {
        return IMEIUtil.getCPUStruct();
    }

    /**
     * @Description 设置OAID更新监听器
     */
    public void setOaidLis(OaidUpdater lis) {
        // Keeps a single listener and replaces any earlier one; null stops notifications from
        // onSupport.
        mOaidUpdater = lis;
    }

    /**
     * Called by onSupport on whichever thread invoked it, with the value just stored in oaidStr.
     */
    public interface OaidUpdater {
        /**
         * @Description OAID获取回调
         */
        void OnOaidAvalid(String oaid);
    }

    /**
     * @Description OAID初始化
     */
    public void certInitOAID(Context context) {
        String msg = "cert init success";
        int resultStatus = 0;
        String errorMsg = "";
        // The certificate asset is named after the package, for example
        // "com.example.game.cert.pem".
        if (!isCertInit) {
            try {
                String certContent = loadPemFromAssetFile(context, context.getPackageName() + ".cert.pem");
                isCertInit = MdidSdkHelper.InitCert(context, certContent);
            } catch (Error e) {
                errorMsg = e.getLocalizedMessage();
                e.printStackTrace();
            }

            if (!isCertInit) {
                msg = "cert init failed";
                Log.w(TAG, msg);
            } else {
                msg = "cert init success";
            }
        }
        // Sent on every call, including calls that skipped cert init, with return code 0 when
        // isCertInit is true and -1 otherwise.
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("api_point", 2);
        eventMap.put("api_url", "MdidSdkHelper.InitCert");
        eventMap.put("api_params", "certFileName: " + context.getPackageName() + ".cert.pem");
        eventMap.put("api_return_code", isCertInit ? 0 : -1);
        eventMap.put("api_return_msg", msg);

        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("sdkVersion", MdidSdkHelper.SDK_VERSION_CODE);
        jsonMap.put("initCertResultMsg", msg);
        jsonMap.put("initCertErrorMsg", errorMsg);

        // The JSON built from jsonMap is passed through StringUtils.getSubString with a limit of
        // 500 before it goes into the event.
        eventMap.put("api_return", StringUtils.getSubString(GalmeRaLogUtil.getJsonParams(jsonMap), 500));
        GalmeRaLog.onEvent(context, MDID_SDK_API_CALL, eventMap, false);

        try {
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error e) {
            e.printStackTrace();
        }
        // If InitSdk throws an Error, resultStatus keeps this 0 and falls into the unknown-code
        // branch, which logs "getDeviceIds: unknown code: 0" and never calls onSupport.
        resultStatus = 0;
        try {
            // InitSdk runs even when the certificate failed; passing this registers onSupport as
            // the SDK's listener.
            resultStatus = MdidSdkHelper.InitSdk(context, isSDKLogOn, true, false, false, this);
        } catch (Error e) {
            e.printStackTrace();
        }
        msg = "";
        // On failure codes the listener is not called, so report an empty supplier
        IdSupplierImpl _OAID = new IdSupplierImpl();
        // Five codes (1008616, 1008612, 1008613, 1008611, 1008615) call onSupport with an empty
        // supplier, which sets oaidStr from it and notifies the listener. 1008614, 1008610 and any
        // other code only log, so oaidStr changes only if onSupport is called later.
        if (resultStatus == 1008616) {
            msg = "cert not init or check not pass";
            Log.w(TAG, msg);
            onSupport(_OAID);
        } else if (resultStatus == 1008612) {
            msg = "device not supported";
            Log.w(TAG, msg);
            onSupport(_OAID);
        } else if (resultStatus == 1008613) {
            msg = "failed to load config file";
            Log.w(TAG, msg);
            onSupport(_OAID);
        } else if (resultStatus == 1008611) {
            msg = "manufacturer not supported";
            Log.w(TAG, msg);
            onSupport(_OAID);
        } else if (resultStatus == 1008615) {
            msg = "sdk call error";
            Log.w(TAG, msg);
            onSupport(_OAID);
        } else if (resultStatus == 1008614) {
            msg = "result delay (async)";
            Log.i(TAG, msg);
        } else if (resultStatus == 1008610) {
            msg = "result ok (sync)";
            Log.i(TAG, msg);
        } else {
            msg = "getDeviceIds: unknown code: " + resultStatus;
            Log.w(TAG, msg);
        }

        // Initial capacity 9 for the five entries added here plus api_return.
        HashMap<String, Object> init_map = new HashMap<>(9);
        init_map.put("api_point", 2);
        init_map.put("api_url", "MdidSdkHelper.InitSdk");
        init_map.put("api_params", "isSDKLogOn:" + isSDKLogOn);
        init_map.put("api_return_code", resultStatus);
        init_map.put("api_return_msg", msg);

        Map<String, Object> jsonMap2 = new HashMap<>();
        jsonMap2.put("sdkVersion", MdidSdkHelper.SDK_VERSION_CODE);
        jsonMap2.put("initSdkResultCode", resultStatus);
        jsonMap2.put("initSdkResultMsg", msg);

        init_map.put("api_return", StringUtils.getSubString(GalmeRaLogUtil.getJsonParams(jsonMap2), 500));
        GalmeRaLog.onEvent(context, MDID_SDK_API_CALL, init_map, false);
    }

    /**
     * @Description 获取OAID
     */
    public String getOAID() {
        // Returns the latest stored value without waiting; callers that need the result should use
        // the OaidUpdater instead.
        Log.d(TAG, "from GHome getOAID: " + oaidStr);
        return oaidStr;
    }

    /**
     * Listener entry point, also called directly by certInitOAID. A null supplier is logged and
     * ignored, which keeps the previous oaidStr and skips the notification.
     */
    public void onSupport(IdSupplier _OAID) {
        if (_OAID == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        String msg = "support: " + (_OAID.isSupported() ? "true" : "false") + "\n";
        msg += ("limit: " + (_OAID.isLimited() ? "true" : "false") + "\n");
        // Stored before the listener is notified, so getOAID called inside OnOaidAvalid already
        // sees the new value.
        oaidStr = _OAID.getOAID();
        msg += ("OAID: " + oaidStr + "\n");
        Log.d(TAG, "onSupport: ids: \n" + msg);
        if (mOaidUpdater != null) {
            mOaidUpdater.OnOaidAvalid(oaidStr);
        }
    }

    /**
     * A CPU string such as "x86_64" sets isArchSupport to false and skips loading. Otherwise the
     * flag is set to true before System.loadLibrary runs, so it remains true even if loading
     * throws, because every Throwable is swallowed here.
     */
    public void loadLibrary(String libName) {
        try {
            if (getCPUStruct().contains("x86")) {
                isArchSupport = false;
            } else {
                isArchSupport = true;
                System.loadLibrary(libName);
            }
        } catch (Throwable t) {
        }
    }

    public boolean isArchSupport() {
        Log.d(TAG, "isArchSupport " + isArchSupport);
        return isArchSupport;
    }
}
