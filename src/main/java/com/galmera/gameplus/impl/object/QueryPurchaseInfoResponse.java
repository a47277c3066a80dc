/*
 * Read-only holder for the purchase info reply used in attribution reporting. It has no setters or
 * constructor, so fields get values only from outside, and toString prints them all for logging.
 */
package com.galmera.gameplus.impl.object;

/**
 * 订单信息查询（归因上报用）的返回。needReport 为 1 时才上报。
 */
public class QueryPurchaseInfoResponse {
    private int needReport;
    /** "true"/"false" */
    private String success;
    private String contentType;
    private String contentName;
    private String contentId;
    private int contentNum;
    private String paymentChannel;
    /**
     * The amount is kept as text rather than as a number, so its format is whatever the reply
     * contained.
     */
    private String currencyAmount;
    private String currency;
    private String roleId;
    private String roleName;

    public int getNeedReport() {
        return needReport;
    }

    /**
     * Despite the is prefix, this returns the raw text, so callers compare it with "true" rather
     * than test a boolean.
     */
    public String isSuccess() {
        return success;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentName() {
        return contentName;
    }

    public String getContentId() {
        return contentId;
    }

    public int getContentNum() {
        return contentNum;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public String getCurrencyAmount() {
        return currencyAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * String fields are quoted in the output, so null and empty values stay distinguishable, e.g.
     * success='null' versus success=''.
     */
    @Override
    public String toString() {
        return "QueryPurchaseInfoResponse{" +
                "needReport=" + needReport +
                ", success='" + success + '\'' +
                ", contentType='" + contentType + '\'' +
                ", contentName='" + contentName + '\'' +
                ", contentId='" + contentId + '\'' +
                ", contentNum=" + contentNum +
                ", paymentChannel='" + paymentChannel + '\'' +
                ", currencyAmount='" + currencyAmount + '\'' +
                ", currency='" + currency + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                '}';
    }
}
