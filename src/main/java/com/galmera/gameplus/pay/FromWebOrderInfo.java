/*
 * Plain holder for an order id, amount and currency type. toString quotes orderId and currencyType
 * but not currencyAmount.
 */
package com.galmera.gameplus.pay;

public class FromWebOrderInfo {
    public String orderId;
    public String currencyAmount;   // 充值金额
    public String currencyType;      // 货币类型

    @Override
    public String toString() {
        return "FromWebOrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", currencyAmount=" + currencyAmount +
                ", currencyType='" + currencyType + '\'' +
                '}';
    }
}
