/*
 * Helpers behind the QR tests. newCode and code read StandIn's admin answers, and Exit records
 * whichever callback the scanner or dialog made. startScan sets the static exit event and extend,
 * starts the scanner and walks it through the camera permission. show turns text into a luminance
 * image and delivers it through the scanner's own camera path: v1 by invoking the preview
 * callback, camera2 by posting to the ImageReader's surface. The two shadows fill the gaps this
 * needs in Robolectric, and the statics controller, FramePlanes.luminance and rowStride carry the
 * last scan's state between calls.
 */
package com.galmera.gameplus.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.qrcode.scan.QRCodeScanActivityNew;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrizo.sdk.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the QR scanners: codes from the stand-in, real QR images made with zxing core as camera
 * frames, fed through each scanner's own camera path, and what the game's exit event received.
 */
final class QrScan {

    private QrScan() {
    }

    /** A new code at the stand-in: {codeKey, text (what the QR image holds), gameOrder, areaId, productId, ext}. */
    static JSONObject newCode(String type) {
        return data("qrcode?type=" + type);
    }

    /** The stand-in's record of a code: {state (new, scanned, confirmed, canceled, paid), userid, …}. */
    static JSONObject code(String codeKey) {
        return data("qrcode?codeKey=" + codeKey);
    }

    private static JSONObject data(String admin) {
        try {
            return StandIn.admin(admin).getJSONObject("data");
        } catch (JSONException e) {
            // JSONException is checked; wrapping it lets the helpers be used without throws
            // clauses.
            throw new IllegalStateException(e);
        }
    }

    /** What the game's exit event received; one object serves the event interfaces of both scanners and the dialog. */
    static final class Exit implements QRCodeScanActivity.ExitScanQRCodeActivityEvent,
            QRCodeScanActivityNew.ExitScanQRCodeActivityEvent, QRCodeLoginConfirmDialog.ExitScanConfirmDialogEvent {
        /**
         * Integer.MIN_VALUE means no exit event yet; done() is true once any of the three
         * callbacks has run.
         */
        int code = Integer.MIN_VALUE;
        Map<String, String> data;
        String prompt;
        String codeKey;
        String[] pay;

        @Override
        public void onExitEvent(int code, String msg, Map<String, String> data) {
            this.code = code;
            this.data = data;
        }

        @Override
        public void onShowConfirmDialog(String prompt, String codeKey) {
            this.prompt = prompt;
            this.codeKey = codeKey;
        }

        @Override
        public void onScanPay(String orderId, String areaId, String productId, String extend) {
            pay = new String[]{orderId, areaId, productId, extend};
        }

        boolean done() {
            return code != Integer.MIN_VALUE || prompt != null || pay != null;
        }
    }

    /** The last scanner startScan started, to pause and resume it. */
    static ActivityController<? extends Activity> controller;

    /**
     * As a game starts a scanner: its exit event and the extend first, then the Activity. Unless it was granted
     * before, the scanner asks for the camera; the permission screen pauses it, the user grants the camera, and
     * the scanner gets the result and resumes. The player takes the beep as a 200 ms sound.
     */
    static Activity startScan(Activity game, Class<? extends Activity> type, Exit exit) {
        // Each scanner class has its own static exitEvent, so only the one being started is set.
        if (type == QRCodeScanActivity.class) {
            QRCodeScanActivity.exitEvent = exit;
        } else {
            QRCodeScanActivityNew.exitEvent = exit;
        }
        QRCodeStaticField.qrcodeExtend = "{\"roleId\":\"r1\"}";
        game.startActivity(new Intent(game, type));

        // Every data source the media player is given reports 200 ms, so the beep can play under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent).setup();
        Activity scan = controller.get();
        // The permission is granted on the application, so only the first start in a test goes
        // through the request.
        if (scan.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The pause stands for the permission screen covering the scanner.
            controller.pause();
            Intent request = shadowOf(scan).getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
            shadowOf(scan.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The grant comes back as Robolectric's permission result intent, with the names and
            // results extras.
            shadowOf(scan).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
            controller.resume();
        }
        return scan;
    }

    /** The camera of either scanner sees the QR code holding text. */
    static void show(Activity scan, String text) {
        if (scan instanceof QRCodeScanActivity) {
            showCamera1((QRCodeScanActivity) scan, text);
        } else {
            showCamera2((QRCodeScanActivityNew) scan, text);
        }
    }

    /** Camera v1: the preview surface appears, then the camera hands over one NV21 preview frame showing the code. */
    private static void showCamera1(QRCodeScanActivity scan, String text) {
        SurfaceView surface = scan.findViewById(R.id.scanner_view);
        scan.surfaceCreated(surface.getHolder());
        // The v1 camera is the one held by the zxing camera CameraManager singleton, read from its
        // private field.
        Camera camera = ReflectionHelpers.getField(com.google.zxing.camera.CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is the Y plane (width*height bytes) followed by interleaved chroma of half that
        // size. For 640x480 that is 307200 Y bytes and 460800 in all; the row stride equals the
        // width, so there is no padding.
        byte[] nv21 = Arrays.copyOf(luminance(text, size.width, size.height, size.width), size.width * size.height * 3 / 2);
        // The zero-padded chroma part is set to 128, which is neutral.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /**
     * Camera2: a back camera exists, the TextureView's surface appears and the scanner opens the camera and
     * its capture session. Robolectric's session reports no capture results, so the frame goes straight into
     * the ImageReader the scanner gave the session: one YUV_420_888 frame showing the code, its rows padded
     * to 64 bytes as camera buffers often are.
     */
    private static void showCamera2(QRCodeScanActivityNew scan, String text) {
        surfaceAppears(scan);
        // Idling lets the camera open and the capture session form, which creates the scanner's
        // imageReader.
        shadowOf(Looper.getMainLooper()).idle();

        ImageReader reader = ReflectionHelpers.getField(scan, "imageReader");
        // Rounds the width up to a multiple of 64: 1000 becomes (1000 + 63) / 64 * 64 = 1024, and
        // 640 stays 640.
        int stride = (reader.getWidth() + 63) / 64 * 64;
        FramePlanes.luminance = luminance(text, reader.getWidth(), reader.getHeight(), stride);
        FramePlanes.rowStride = stride;
        Surface surface = reader.getSurface();
        // Posting an empty canvas to the reader's surface makes the reader produce an image, whose
        // planes FramePlanes fills from the frame set above.
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
    }

    /** Camera2: a back camera exists and the TextureView's surface appears; the scanner asks to open the camera. */
    static void surfaceAppears(QRCodeScanActivityNew scan) {
        // One back camera, id "0", with sensor orientation 90 and three output sizes for the
        // scanner to choose from.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(1280, 720)).addOutputSize(new Size(640, 480)).build());
        shadowOf((CameraManager) scan.getSystemService(Activity.CAMERA_SERVICE)).addCamera("0", back);

        TextureView view = scan.findViewById(R.id.textureView);
        SurfaceTexture texture = new SurfaceTexture(false);
        view.setSurfaceTexture(texture);
        // The scanner's own listener is called, as the view would call it when its texture becomes
        // ready.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
    }

    /** A QR code holding text, centred on a white frame: luminance bytes, rows rowStride bytes apart. */
    private static byte[] luminance(String text, int width, int height, int rowStride) {
        try {
            // The code's requested side is three quarters of the shorter edge: 480 * 3 / 4 = 360
            // for 640x480. Centring uses the encoder's actual size.
            int side = Math.min(width, height) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            // The whole buffer, including any padding past the width, starts white (255); dark
            // modules become 0.
            byte[] y = new byte[rowStride * height];
            Arrays.fill(y, (byte) 255);
            for (int row = 0; row < code.getHeight(); row++) {
                for (int col = 0; col < code.getWidth(); col++) {
                    if (code.get(col, row)) {
                        y[(top + row) * rowStride + left + col] = 0;
                    }
                }
            }
            return y;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric's ImageReader images have no pixel planes; with this shadow (@Config(shadows = ...)) an
     * image carries the frame set by show(): plane 0 the luminance, planes 1 and 2 neutral chroma.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class FramePlanes extends ShadowImageReader.ShadowSurfaceImage {
        static byte[] luminance;
        static int rowStride;

        @RealObject
        private Object image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int readerFormat, long readerUsage) throws Exception {
            // SurfacePlane's constructor is not public, so it is reached by reflection; the real
            // image is its enclosing instance.
            Class<?> planeType = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> plane = planeType.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            plane.setAccessible(true);
            // Half the luminance size, all 128: neutral chroma, so the frame reads as grey scale.
            byte[] chroma = new byte[luminance.length / 2];
            Arrays.fill(chroma, (byte) 128);
            Object planes = Array.newInstance(planeType, 3);
            // Plane 0 has pixel stride 1 and planes 1 and 2 have pixel stride 2, each with the
            // padded row stride. Each plane wraps its own buffer.
            Array.set(planes, 0, plane.newInstance(image, rowStride, 1, ByteBuffer.wrap(luminance)));
            Array.set(planes, 1, plane.newInstance(image, rowStride, 2, ByteBuffer.wrap(chroma)));
            Array.set(planes, 2, plane.newInstance(image, rowStride, 2, ByteBuffer.wrap(chroma)));
            return planes;
        }
    }

    /**
     * A null handler means the current thread's looper (CameraDevice.createCaptureSession's contract), which
     * Robolectric's camera device does not honour; with this shadow it does.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class CurrentLooperSessions extends ShadowCameraDeviceImpl {
        @Override
        @Implementation
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                                            Handler handler) throws CameraAccessException {
            // When the scanner passes no handler, the calling thread's looper is used, so the
            // session callbacks still arrive.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }
}
