/*
 * Passes each candidate point that the ZXing decoder reports to a QRFinderView, which adds it to
 * its set of possible result points.
 */
package com.galmera.gameplus.qrcode.scan;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 回调
 */
public final class QRFinderResultPointCallback implements ResultPointCallback {

    private final QRFinderView viewfinderView;

    public QRFinderResultPointCallback(QRFinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }

}
