/*
 * A listener with two callbacks: one gets the scanned text, and one reports that the page closed.
 */
package com.galmera.gameplus.qrcode.scan;

/**
 * 扫码回调
 */
public interface QRScanResultCallback {
    /**
     * 回调二维码内容
     */
    void onResult(String content);

    void onPageClose();
}
