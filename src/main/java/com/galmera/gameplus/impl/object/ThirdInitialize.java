/*
 * Holds reporting setup: an int needReport flag, two lists of integer type codes, and a list of
 * ThirdConfig entries, each naming an SDK with its app id, app key, channel id and an int enable
 * flag. toConfigMap turns one ThirdConfig into a string map and adds the device OAID from Config.
 * Getters return the stored lists themselves, so editing a returned list edits this object's list.
 */
package com.galmera.gameplus.impl.object;

import com.galmera.gameplus.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdInitialize {

    /**
     * 第三方数据上报 第三方初始内部配置
     */
    // 是否需要上报
    private int needReport;
    /**
     * Each list starts as an empty ArrayList, so an instance built without setters yields empty,
     * non-null lists; a setter may still replace one with null.
     */
    private List<Integer> eventTypes = new ArrayList<>();
    private List<Integer> dataTypes = new ArrayList<>();
    private List<ThirdConfig> reportSdkConfig = new ArrayList<>();

    @Override
    public String toString() {
        // Lists print through their own toString, e.g. [1, 2], and an empty list prints as [].
        return "ThirdInitialize{" +
                "needReport=" + needReport +
                ", eventTypes=" + eventTypes +
                ", dataTypes=" + dataTypes +
                ", reportSdkConfig=" + reportSdkConfig +
                '}';
    }

    public int getNeedReport() {
        return needReport;
    }

    public void setNeedReport(int needReport) {
        this.needReport = needReport;
    }

    public List<Integer> getEventTypes() {
        return eventTypes;
    }

    public void setEventTypes(List<Integer> eventTypes) {
        this.eventTypes = eventTypes;
    }

    public List<Integer> getDataTypes() {
        return dataTypes;
    }

    public void setDataTypes(List<Integer> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public List<ThirdConfig> getReportSdkConfig() {
        return reportSdkConfig;
    }

    public void setReportSdkConfig(List<ThirdConfig> reportSdkConfig) {
        this.reportSdkConfig = reportSdkConfig;
    }

    /**
     * Its four strings start null and enable starts at zero; toString prints all five fields.
     */
    public static class ThirdConfig {
        /**
         * "third_sdk_name": "TapTap",
         * "third_channel_id": "taptap",
         * "third_app_id": "",
         * "third_app_key": "",
         * "enable": 1
         */
        private String thirdSdkName;
        private String thirdAppId;
        private String thirdAppKey;
        private String thirdChannelId;
        private int enable;

        @Override
        public String toString() {
            return "ThirdConfig{" +
                    "thirdSdkName='" + thirdSdkName + '\'' +
                    ", thirdAppId='" + thirdAppId + '\'' +
                    ", thirdAppKey='" + thirdAppKey + '\'' +
                    ", thirdChannelId='" + thirdChannelId + '\'' +
                    ", enable=" + enable +
                    '}';
        }

        public String getThirdChannelId() {
            return thirdChannelId;
        }

        public void setThirdChannelId(String thirdChannelId) {
            this.thirdChannelId = thirdChannelId;
        }

        public String getThirdAppId() {
            return thirdAppId;
        }

        public void setThirdAppId(String thirdAppId) {
            this.thirdAppId = thirdAppId;
        }

        public String getThirdAppKey() {
            return thirdAppKey;
        }

        public void setThirdAppKey(String thirdAppKey) {
            this.thirdAppKey = thirdAppKey;
        }

        public String getThirdSdkName() {
            return thirdSdkName;
        }

        public void setThirdSdkName(String thirdSdkName) {
            this.thirdSdkName = thirdSdkName;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        /**
         * Builds a new HashMap of four entries on each call, mapping a null field to an empty
         * string. For example, with thirdAppId set to "a" and the rest unset, it yields
         * third_app_id=a, third_app_key and third_channel_id empty, and oaid_str from Config.
         * thirdSdkName and enable are not copied into the map.
         */
        public Map<String, String> toConfigMap() {
            Map<String, String> map = new HashMap<>();
            map.put("third_app_id", thirdAppId == null ? "" : thirdAppId);
            map.put("third_app_key", thirdAppKey == null ? "" : thirdAppKey);
            map.put("third_channel_id", thirdChannelId == null ? "" : thirdChannelId);
            // oaid_str takes whatever Config.DEVICE_OAID holds, without the null-to-empty fallback
            // used above; HashMap stores a null value as given.
            map.put("oaid_str",Config.DEVICE_OAID);
            return map;
        }


    }
}
