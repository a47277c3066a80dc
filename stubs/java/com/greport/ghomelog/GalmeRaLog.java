// Stand-in for the log client SDK com.greport.ghomelog (no registry serves it).
// init keeps the log host and the common params; every event and page start/end is written to
// android.util.Log (tag "GalmeRaLog") together with those params instead of being sent: no network.
package com.greport.ghomelog;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GalmeRaLog {
    private static final String TAG = "GalmeRaLog";

    private static String sHost = "";
    private static final Map<String, Object> sCommonParams = new HashMap<>();
    private static String sDeviceIdServer = "";
    /** 页面开始时间，onPageEnd 用来算停留时长 */
    private static final Map<String, Long> sPageStart = new HashMap<>();

    public static synchronized void init(Context context, String host, Map<String, Object> params) {
        sHost = host;
        sCommonParams.clear();
        if (params != null) {
            sCommonParams.putAll(params);
        }
        Log.i(TAG, "init host=" + host + " params=" + new JSONObject(sCommonParams));
    }

    public static synchronized void setDeviceIdServer(String deviceIdServer) {
        sDeviceIdServer = deviceIdServer;
    }

    public static void onEvent(Context context, String event, Map<String, Object> params, boolean isInternal) {
        onEvent(event, params, isInternal);
    }

    public static synchronized void onEvent(String event, Map<String, Object> params, boolean isInternal) {
        Map<String, Object> record = new HashMap<>(sCommonParams);
        record.put("device_id_server", sDeviceIdServer);
        record.put("is_test", GalmeRaLogConfig.IS_GPOP_TEST);
        record.put("is_internal", isInternal);
        if (params != null) {
            record.putAll(params);
        }
        Log.i(TAG, "[" + sHost + "] " + event + " " + new JSONObject(record));
    }

    public static synchronized void onPageStart(String pageName) {
        sPageStart.put(pageName, SystemClock.elapsedRealtime());
        Log.i(TAG, "[" + sHost + "] pageStart " + pageName);
    }

    public static synchronized void onPageEnd(String pageName) {
        Long start = sPageStart.remove(pageName);
        long stay = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        Log.i(TAG, "[" + sHost + "] pageEnd " + pageName + " stay=" + stay + "ms");
    }
}
