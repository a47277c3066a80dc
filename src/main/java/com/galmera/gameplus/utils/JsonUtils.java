/*
 * Converts between JSON text, org.json objects, maps and query strings. The bind methods pass the
 * argument's toString() to ObjectMapper. The map helpers drop null values and report failures by
 * returning an empty string or empty object instead of throwing. getUrlStringFromJson uses
 * bindJsonAMap to merge overrides into a JSON object, then flattens that object into key=value
 * pairs.
 */
package com.galmera.gameplus.utils;

import com.galmera.gameplus.utils.json.ObjectMapper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static <T> T bindData(Object jsonObject, Class<T> clazz) {
        return ObjectMapper.bindModel(jsonObject.toString(), clazz);
    }

    public static <T> List<T> bindDataList(Object jsonObject, Class<T> clazz) {
        return ObjectMapper.bindModelList(jsonObject.toString(), clazz);
    }

    public static Map bindDataToModel(String jsonString) {
        return ObjectMapper.bindDataToMap(jsonString);
    }

    // value of the first key equal to the given key, ignoring case
    public static String getValue(String json, String key) {
        // Returns null on null input, unparseable JSON, or no matching key. The value goes through
        // toString, so a nested object comes back as JSON text and 5 as "5".
        if ((json == null) || (key == null)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator iterator = jsonObject.keys();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                String name = iterator.next().toString();
                if (!name.equalsIgnoreCase(key)) {
                    continue;
                }
                return jsonObject.get(name).toString();

            } while (true);
        } catch (JSONException e) {

        }
        return null;
    }


    /**
     * A null map gives "{}", and entries with null values are left out. A JSONException from put,
     * such as for a non-finite double, makes the result "".
     */
    public static String mapToJson(Map<String, Object> map) {
        try {
            JSONObject pOJO = new JSONObject();

            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    if (entry.getValue() != null) {
                        pOJO.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return pOJO.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String strMapToJson(Map<String, String> map) {
        try {
            JSONObject pOJO = new JSONObject();

            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (entry.getValue() != null) {
                        pOJO.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return pOJO.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将map对象全部bind到json对象中
     *
     * @param paramString json字符串
     * @param pOJO 要写入的键值，值为null的跳过
     * @return 合并后的JSONObject，解析失败时返回空对象
     */
    public static JSONObject bindJsonAMap(String paramString, Map<String, String> pOJO) {
        // Entries with non-null values replace same-named keys. For example, {"a":"1","b":"2"}
        // with {b:"3", c:null} becomes {"a":"1","b":"3"}. An unparseable paramString yields an
        // empty object, and the map is then not applied.
        try {
            JSONObject paramJson = new JSONObject(paramString);
            if (pOJO != null) {
                for (Map.Entry<String, String> entry : pOJO.entrySet()) {
                    if (paramJson.has(entry.getKey()) && entry.getValue() != null) {
                        paramJson.remove(entry.getKey());
                    }
                    if (entry.getValue() != null) {
                        paramJson.put(entry.getKey(), entry.getValue());
                    }
                }
                return paramJson;
            }
            return paramJson;
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return new JSONObject();
    }


    /**
     * Joins every key of the merged object as key=value, separated by "&" and without
     * URL-encoding; {"a":"1","b":"3"} gives "a=1&b=3". Pair order follows keys(). Any exception
     * ends the loop and returns the pairs built so far.
     */
    public static String getUrlStringFromJson(String paramString, Map<String, String> pOJO) {
        boolean isFirst = true;
        JSONObject jsonObject = bindJsonAMap(paramString, pOJO);
        StringBuilder paramStringBuilder = new StringBuilder();
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String val = jsonObject.getString(key);
                if (isFirst) {
                    isFirst = false;
                    paramStringBuilder.append(key).append("=");
                } else {
                    paramStringBuilder.append("&").append(key).append("=");
                }
                paramStringBuilder.append(val);

            }
        } catch (Exception e) {

        }

        return paramStringBuilder.toString();
    }
}
