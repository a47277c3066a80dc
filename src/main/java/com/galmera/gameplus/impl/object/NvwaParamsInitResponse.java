/*
 * Holds a trace string and an untyped adInfo object, both public and null until assigned; there
 * are no methods.
 */
package com.galmera.gameplus.impl.object;

public class NvwaParamsInitResponse {
    public String traceId;
    //广告配置白名单，需要广告配置的游戏返回此字段；否则返回null
    public Object adInfo;
}
