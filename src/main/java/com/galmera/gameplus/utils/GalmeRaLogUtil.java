/*
 * Builds each report as a fresh copy of the shared global parameters plus "action" and "params"
 * entries, and hands it to GalmeRaLog.onEvent under the module name. Map parameters are first
 * turned into JSON text.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

import com.greport.ghomelog.GalmeRaLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * GalmeRaLog 日志上报的封装：每条日志带上全局参数（user_id、area_id、request_id 等）。
 */
public class GalmeRaLogUtil {
    private static final Map<String, Object> globalParams = new HashMap<>();

    /**
     * All access to globalParams goes through these synchronized methods, so they share the class
     * lock. Putting the same key again replaces its value.
     */
    public static synchronized void setGLogGlobalParams(String key, String value) {
        globalParams.put(key, value);
    }

    /**
     * 返回全局参数的副本
     */
    public static synchronized Map<String, Object> getGLogGlobalParams() {
        return new HashMap<>(globalParams);
    }

    /**
     * 上报一条日志：事件名为 module，action 和 JSON 格式的参数随全局参数一起上报
     */
    public static void gLogPost(String module, String action, String jsonParams) {
        // Working on a copy keeps per-event keys out of the shared map. The action and params
        // entries overwrite any global entries with the same names.
        Map<String, Object> record = getGLogGlobalParams();
        record.put("action", action);
        record.put("params", jsonParams);
        GalmeRaLog.onEvent(module, record, true);
    }

    public static void gLogPost(String module, String action, Map<String, ?> params) {
        gLogPost(module, action, getJsonParams(params));
    }

    public static void gLogPost(Context context, String module, String action) {
        gLogPost(module, action, "{}");
    }

    /**
     * Map 转 JSON 文本，失败时返回 defaultOnError
     */
    public static String getJsonParams(Map<String, ?> map, String defaultOnError) {
        // Any exception while building the JSONObject yields the fallback, so the report is still
        // sent, for example with "{}" as params.
        try {
            return new JSONObject(map).toString();
        } catch (Exception e) {
            return defaultOnError;
        }
    }

    public static String getJsonParams(Map<String, ?> map) {
        return getJsonParams(map, "{}");
    }
}
