/*
 * Holds the three server addresses used by the QR code flows, each built once from the normal
 * domain when the class loads, and the shared qrcodeExtend value that the scan activity sends with
 * login and pay requests.
 */
package com.galmera.gameplus.qrcode;

import com.velrizo.sdk.common.DomainSettings;

public class QRCodeStaticField {
    private static final String qrCodeScanResultUrl = DomainSettings.getGHomeDomainNormal()+"/v1/gqrcode/scan";
    private static final String qrCodeScanLoginConfirmUrl = DomainSettings.getGHomeDomainNormal()+"/v1/gqrcode/confirm";
    private static final String confirmPayQRCodeUrl = DomainSettings.getGHomeDomainNormal()+"/hps4gpay/qrcode/confirm";
    public static String qrcodeExtend;

    public static String getQrCodeScanResultUrl() {
        return qrCodeScanResultUrl;
    }

    public static String getQrCodeScanLoginConfirmUrl() {
        return qrCodeScanLoginConfirmUrl;
    }

    public static String getConfirmPayQRCodeUrl() {
        return confirmPayQRCodeUrl;
    }
}
