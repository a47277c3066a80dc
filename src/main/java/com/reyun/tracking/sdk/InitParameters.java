/*
 * Plain mutable holder for SDK startup settings; callers read and write its public fields
 * directly, and nothing here validates them.
 */
package com.reyun.tracking.sdk;

import java.util.Map;

/**
 *
 * 说明：TrackingIO SDK 内部变量实体类
 *
 */

public class InitParameters {
    public String appKey;
    public String channelId;
    public String cyid;
    public Map<String, Object> startupParams;
    public Map<String, Object> installParams;
    public boolean antiCheat;


}
