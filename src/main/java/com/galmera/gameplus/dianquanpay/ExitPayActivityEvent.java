/*
 * Reports the end of a payment page with a code, an order id, an action name and a message.
 */
package com.galmera.gameplus.dianquanpay;

/**
 * 点券支付页面结束时的结果通知
 */
public interface ExitPayActivityEvent {
    void onEvent(int code, String orderId, String action, String msg);
}
