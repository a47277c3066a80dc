/*
 * Builds one "apiStatic" analytics event per HTTP call and hands it to GalmeRaLog.onEvent.
 * reportTimeCostNew merges the global log parameters with the URL, trimmed request and reply text,
 * return code, message and elapsed time. The GL POST request classes call it on their outcome
 * paths.
 */
package com.galmera.gameplus.utils.network;

import com.velrizo.sdk.common.DomainSettings;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.greport.ghomelog.GalmeRaLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HttpUtil {
    private static boolean isSandbox = false;

    public static void setSandbox(boolean isSandbox) {
        HttpUtil.isSandbox = isSandbox;
    }

    public static void reportTimeCostNew(String api_url, String api_params, String api_return,
                                         String api_return_code, String api_return_msg, long startTime, String api_response_http_code, int configVer) {
        // A new HashMap copy, so the puts below leave the shared global parameters unchanged.
        Map<String, Object> gParam = new HashMap<>(GalmeRaLogUtil.getGLogGlobalParams());
        if (StringUtils.isEmpty(Config.FLOW_ID)) {
            // Without a flow id, each report gets its own random UUID, so separate reports are not
            // linked.
            gParam.put("request_id", UUID.randomUUID().toString());
        } else {
            gParam.put("request_id", Config.FLOW_ID);
        }

        gParam.put("api_point", 2);
        gParam.put("api_url", api_url);
        gParam.put("api_params", StringUtils.getSubString(api_params, 500));
        gParam.put("api_return", StringUtils.getSubString(api_return, 500));
        // An empty code is recorded as -1, as for transport failures where callers pass "".
        gParam.put("api_return_code", StringUtils.isEmpty(api_return_code) ? -1 : StringUtils.str2Int(api_return_code, 0));
        // E.g. "httpResponseCode:200:ok", or "httpResponseCode::timeout" when no HTTP code was
        // received.
        gParam.put("api_return_msg", "httpResponseCode:" + api_response_http_code + ":" + api_return_msg);
        gParam.put("api_consuming", System.currentTimeMillis() - startTime);
        boolean isInternal = true;
        // URLs containing the agreement host are sent with isInternal false; all others, including
        // a null URL, count as internal.
        if (api_url != null && api_url.contains(DomainSettings.getGHomeAgreementHost())) {
            isInternal = false;
        }
        GalmeRaLog.onEvent("apiStatic", gParam, isInternal);
    }
}
