// Stand-in for the H5 cashier SDK (com.gsk), joined to the project's dianquanpay cashier bridge.
package com.gsk;

/**
 * 页面点击微信支付时通知
 */
public interface WxPayClickListener {
    void onPayClick();
}
