/*
 * Plain holder for the order status reply, exposing status and message read-only.
 */
package com.galmera.gameplus.impl.object;

/**
 * 订单状态查询的返回：status 为 1 表示已支付，否则 message 为提示信息。
 */
public class CheckPayResultResponse {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
