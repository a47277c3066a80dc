/*
 * Constant groups of ZXing barcode formats, held as EnumSets, for choosing what the scanner
 * decodes: eleven one-dimensional formats, QR code alone, and Data Matrix alone. The private
 * constructor means the class is never instantiated and serves only as a holder of these sets.
 */
package com.galmera.gameplus.qrcode.scan;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * 扫码时可识别的条码格式分组
 */
public final class DecodeFormatManager {

    /** 一维码 */
    public static final Collection<BarcodeFormat> ONE_D_FORMATS = EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    /** 二维码 */
    public static final Collection<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);

    /** Data Matrix */
    public static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);

    private DecodeFormatManager() {
    }
}
