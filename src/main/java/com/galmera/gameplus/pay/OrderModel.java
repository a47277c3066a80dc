/*
 * Serializable order parameters in public fields. The strings default to "" and orientation to 0,
 * and each has a getter and setter. getString and getEncodeString render the fields as a query
 * string in one fixed key order: alphabetical from appid to token, then sdkVersion, logid and
 * orientation. In both methods sdkVersion comes from Config.SDK_VERSION, not from a field. They
 * differ in escaping, null handling and codeKey.
 */
package com.galmera.gameplus.pay;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.StringUtils;

import java.io.Serializable;

public class OrderModel implements Serializable {

    /**
     * getString turns a null appid into "", but getEncodeString appends it raw, so null there
     * becomes "appid=null".
     */
    public String appid = "";

    public String areaid = "";

    public String channel = "";

    public String extend = "";

    public String orderid = "";

    public String productid = "";

    public String deviceid = "";

    public String simid = "";

    public String token = "";

    public String mac = "";

    public String logid = "";
    /**
     * Left out of getString when StringUtils.isEmpty reports it empty; always present in
     * getEncodeString.
     */
    public String codeKey = "";
    /**
     * Appended as a plain number, for example "&orientation=1".
     */
    public int orientation = 0;
    public String groupId = "";

    public String getGroupId() {
        return groupId;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProductid() {
        return productid;
    }

    public String getLogid() {
        return logid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getSimid() {
        return simid;
    }

    public void setSimid(String simid) {
        this.simid = simid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public String getCodeKey() {
        return codeKey;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Values are neither escaped nor checked for separators, so a value holding '&' or '=' merges
     * into neighbouring pairs. Example: appid "1", all other strings "" and orientation 0 give
     * "appid=1&areaid=&channel=&deviceid=&extend=&groupId=&mac=&orderid=&productid=&simid=&token=&sdkVersion="
     * followed by Config.SDK_VERSION and then "&logid=&orientation=0".
     */
    public String getString() {
        return "appid=" + (appid == null ? "" : appid)
                + "&areaid=" + (areaid != null ? areaid : "")
                + "&channel=" + (channel != null ? channel : "")
                + (StringUtils.isEmpty(codeKey) ? "" : ("&codeKey=" + codeKey))
                + "&deviceid=" + (deviceid != null ? deviceid : "")
                + "&extend=" + (extend != null ? extend : "")
                + "&groupId=" + (groupId != null ? groupId : "")
                + "&mac=" + (mac != null ? mac : "")
                + "&orderid=" + (orderid != null ? orderid : "")
                + "&productid=" + (productid != null ? productid : "")
                + "&simid=" + (simid != null ? simid : "")
                + "&token=" + (token != null ? token : "")
                + "&sdkVersion=" + Config.SDK_VERSION
                + "&logid=" + (logid != null ? logid : "")
                + "&orientation=" + orientation;
    }

    /**
     * Same keys and order as getString, except that codeKey is always included. Every value except
     * appid goes through EncoderUtil.encode, so how null fields appear depends on that method.
     */
    public String getEncodeString() {
        return "appid=" + appid
                + "&areaid=" + EncoderUtil.encode(areaid)
                + "&channel=" + EncoderUtil.encode(channel)
                + "&codeKey=" + EncoderUtil.encode(codeKey)
                + "&deviceid=" + EncoderUtil.encode(deviceid)
                + "&extend=" + EncoderUtil.encode(extend)
                + "&groupId=" + EncoderUtil.encode(groupId)
                + "&mac=" + EncoderUtil.encode(mac)
                + "&orderid=" + EncoderUtil.encode(orderid)
                + "&productid=" + EncoderUtil.encode(productid)
                + "&simid=" + EncoderUtil.encode(simid)
                + "&token=" + EncoderUtil.encode(token)
                + "&sdkVersion=" + EncoderUtil.encode(Config.SDK_VERSION)
                + "&logid=" + EncoderUtil.encode(logid)
                + "&orientation=" + EncoderUtil.encode(orientation + "");
    }
}
