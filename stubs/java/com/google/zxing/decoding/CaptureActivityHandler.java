// Stand-in for the decoding part of the classic zxing Android port (com.google.zxing.decoding; not
// in zxing core, no registry serves it), written for QRCodeScanActivity. Runs on the main thread:
// starts the preview and a DecodeThread, asks the camera for one frame at a time until the decode
// thread finds a code, then hands the Result to QRCodeScanActivity.handleDecode. Keeps auto focus
// going while scanning.
package com.google.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galmera.gameplus.qrcode.QRCodeScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;

import java.util.Collection;

public final class CaptureActivityHandler extends Handler {
    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int QUIT = 5;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final QRCodeScanActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    /** decodeFormats 为 null 时识别一维码、二维码和 Data Matrix；characterSet 可为 null */
    public CaptureActivityHandler(QRCodeScanActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        CameraManager.get().startPreview();
        state = State.PREVIEW;
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                // Passes only the Result; the zxing port also hands over a bitmap of the decoded
                // frame.
                activity.handleDecode((Result) message.obj);
                break;
            case DECODE_FAILED:
                // 本帧没有识别到，再取一帧
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
        }
    }

    /** 停止预览并结束解码线程，返回后不会再有解码结果送达 */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            // Waits at most 500 ms, where the zxing port's handler joins the thread without a
            // limit.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(AUTO_FOCUS);
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
