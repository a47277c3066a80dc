// Stand-in for the decoding part of the classic zxing Android port (no registry serves it).
// The background thread with its own Looper on which DecodeHandler decodes preview frames.
package com.google.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.galmera.gameplus.qrcode.scan.DecodeFormatManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
    private final CaptureActivityHandler activityHandler;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivityHandler activityHandler, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        this.activityHandler = activityHandler;
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        }
        // Adds no NEED_RESULT_POINT_CALLBACK hint, unlike the zxing port, so no possible result
        // points are reported.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    /** 等线程建好 Handler 后返回 */
    Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activityHandler, hints);
        handlerReady.countDown();
        Looper.loop();
    }
}
