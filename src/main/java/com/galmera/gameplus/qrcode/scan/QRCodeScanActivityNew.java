/*
 * Drives a camera-based barcode scanner screen and then acts on the scanned login or payment code.
 * Resuming the screen opens the back camera through Camera2. The camera streams a repeating
 * preview into the TextureView, and when autofocus or exposure settles, one frame is also sent to
 * an ImageReader. That frame is repacked from YUV planes into an NV21 byte array and decoded with
 * ZXing; a miss restarts the preview, and a hit is parsed as a query string and posted to the
 * server. The fields that link these steps (device, session, shared request builder, reader, open
 * flag) are read and cleared across the callbacks, and every exit reports once through the static
 * exitEvent listener.
 */
package com.galmera.gameplus.qrcode.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.Toast;

import com.velrizo.sdk.R;
import com.velrizo.sdk.common.BaseActivity;
import com.velrizo.sdk.common.Constants;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.qrcode.QRCodeStaticField;
import com.galmera.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SignUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeScanActivityNew extends BaseActivity {
    public String TAG = QRCodeScanActivityNew.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and outlives this screen; it is set elsewhere.
     * Each exit path calls it and then sets it back to null, so only the first outcome is
     * delivered.
     */
    public static ExitScanQRCodeActivityEvent exitEvent;
    private TextureView textureView;
    private QRFinderView finderView;

    private MediaPlayer mediaPlayer;
    private boolean vibrate;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Holds the value of the first query parameter of the scanned text; only "login" and "pay" let
     * the scan go on.
     */
    private String mScanType = "";
    /**
     * Holds the codeKey from the scanned text; while it is empty, closing or going back sends no
     * cancel request.
     */
    private String mCodeKey = "";
    private String mPrompt = "";
    /**
     * Set to true as soon as the open request is sent, not when the device opens, so repeated
     * openCamera calls return early. closeCamera sets it back to false, and onOpened then closes a
     * device that arrives late.
     */
    public boolean isCameraOpen = false;


    /**
     * Assigned in onOpened and cleared in onDisconnected and closeCamera; startPreview requires it
     * to be non-null.
     */
    private CameraDevice cameraDevice;

    /**
     * Chosen by setUpCameraOutputs, then used both for the ImageReader size and for the
     * TextureView buffer size in startPreview.
     */
    private Size mPreviewSize;
    /**
     * Created by setUpCameraOutputs before the open request, because startPreview adds its surface
     * to the session. Its surface becomes a request target only for the single frame sent by
     * capturePicture.
     */
    private ImageReader imageReader;
    /**
     * One builder is shared by onConfigured, capturePicture, unlockFocus and scanRepeat. A change
     * affects every request built from it afterwards, so the order in which those methods run
     * decides which targets and AF trigger each request carries.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    /**
     * Assigned in onConfigured and on each completed preview frame; when it is null,
     * capturePicture, unlockFocus and scanRepeat do nothing.
     */
    private CameraCaptureSession captureSession;
    /**
     * Screen-space square built by initFramingRect and given to finderView for drawing; decoding
     * still reads the whole frame.
     */
    private Rect mFramingRect ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the texture view, the finder view and the close button, all
        // looked up below.
        setContentView(R.layout.qr_scan_new_activity);

        textureView = findViewById(R.id.textureView);
        finderView = findViewById(R.id.finderView);
        // The close button ends the scan through onPageClose, which reports a cancel if a codeKey
        // was already read.
        findViewById(R.id.btn_close).setOnClickListener(v ->
                runOnUiThread(() -> onPageClose()));
    }

    /**
     * 关键词
     * MultiFormatReader
     * imageFormat
     * PlanarYUVLuminanceSource
     */

    /**
     * 用于监听TextureView的状态，当surface可使用的时候会回调这里
     * TextureView是一个能够展示内容流的View(视频，ui的动画等流),本质上是一个SurfaceTexture，SurfaceTexture可以将数据直接传给openGl使用。
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        /**
         * 当Surface可用时调用此方法
         * @param surface
         * @param width
         * @param height
         */
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Reached only when onResume found the surface unavailable and registered this
            // listener; the texture size passed here is forwarded, but prepareFrame measures the
            // window itself.
            openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    //相机开启关闭状态监听。
    private final CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // closeCamera ran after the open request (the screen paused): this device is not wanted.
            if (!isCameraOpen) {
                camera.close();
                return;
            }
            // The device is kept only while the screen still wants it; startPreview immediately
            // builds the preview request and the session on it.
            cameraDevice = camera;
            startPreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // Drops the reference, so a later startPreview or closeCamera does not touch the
            // closed device.
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {

        }
    };

    //sessionStateCallback当向相机发送预览请求后，相机就会返回对应的状态。在此可以判断相机是否关闭或者出错等 一系列状态
    private final CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            // Kept so that capturePicture and scanRepeat can send requests on this session.
            captureSession = session;
            //自动对焦
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);

            try {
                // 显示预览。对于Camera2，这里并不怎么关键，关键的东西在Surface上，我们只需在这里设置一个反复请求就可以了：
                Log.d(TAG, "sessionStateCallback 请求预览");
                CaptureRequest previewRequest = previewRequestBuilder.build();
                // At this point the builder targets only the preview surface, so the repeating
                // frames reach the screen, and sessionCaptureCallback sees each result without
                // pulling any image.
                session.setRepeatingRequest(previewRequest, sessionCaptureCallback, null);
            } catch (CameraAccessException ignored) {
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {

        }
    };

    /*
     * 相机的拍照回调在这里（包括预览）
     * 监听Capture Request完成时的状态，根据对焦和曝光状态决定是否调用下一步抓取图片
     * */
    private final CameraCaptureSession.CaptureCallback sessionCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            // Refreshes the session reference from each completed frame, which is the one the
            // repeating request belongs to.
            captureSession = session;

            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);

            // A frame counts as ready when the device reports no AF state, when continuous AF has
            // passively focused, or when AF is idle and AE has converged. For example,
            // PASSIVE_SCAN (still searching) falls through, so no image is pulled until focus
            // settles.
            if (afState == null ||
                    (afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) ||
                    (afState == CaptureResult.CONTROL_AF_STATE_INACTIVE &&
                            aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED)) {
                // The reader is null after closeCamera, so a frame result that arrives after
                // closing does not start a capture.
                if (imageReader != null) {
                    capturePicture();
                }
            }
        }
    };

    /**
     * imagereader 抓取的回调 用于通知 准备好一帧图像数据已经可以被读取了
     * onImageAvailable回调中，将image对象的占有权acquireLatestImage,拿到对象后，就可以根据需求从中获取byte图像数据，拿到图像数据后交给zxing解析。
     */
    private final ImageReader.OnImageAvailableListener imageAvailableListener = reader -> {
        // 数据转换
        Image image;
        // acquireLatestImage drops any older queued frame and returns the newest, or null when
        // none is ready. With a reader capacity of 2 this keeps the queue from filling while a
        // frame is decoded.
        if ((image = reader.acquireLatestImage()) == null) {
            return;
        }
        /**
         * 描述：
         *
         * ImageFormat.JPEG
         * ImageFormat.YUV_420_888
         */
        int width = image.getWidth();
        int height = image.getHeight();
        // Copied through the planes' row and pixel strides, so the first width*height bytes are the
        // luminance rows packed width bytes apart, as PlanarYUVLuminanceSource reads them.
        byte[] bytes = image2byteArray(image);
        // The image goes back to the reader only after its planes have been copied, because the
        // byte array must not share the image buffers.
        image.close();

        // Decoding runs on the listener's thread, and its outcome either ends the scan in onResult
        // or restarts the preview through scanRepeat.
        decodeImageByZxing(bytes, width, height);
    };


    //将image转换成bitmap
    private Bitmap yuv420ToBitmap(Image image, Context context) {
        RenderScript rs = RenderScript.create(this);
        ScriptIntrinsicYuvToRGB scriptYuvToRgb = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

        byte[] yuvByteArray = image2byteArray(image);

        Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs)).setX(yuvByteArray.length);
        Allocation in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

        Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(image.getWidth()).setY(image.getHeight());

        Allocation out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);

        in.copyFrom(yuvByteArray);

        scriptYuvToRgb.setInput(in);
        scriptYuvToRgb.forEach(out);

        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        out.copyTo(bitmap);
        return bitmap;
    }

    // Do not call close() on the Image or any of its components (planes or pixels) after conversion. This might cause undefined results.
    private byte[] image2byteArray(Image image) {
        // Only YUV_420_888 is accepted, which matches the format the ImageReader is created with
        // in setUpCameraOutputs.
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Invalid image format");
        }

        int yPlaneIndex = 0;
        int uPlaneIndex = 1;
        int vPlaneIndex = 2;

        int yPlaneWidth = image.getWidth();
        int yPlaneHeight = image.getHeight();
        int uPlaneWidth = image.getWidth() / 2;
        int uPlaneHeight = image.getHeight() / 2;

        Image.Plane yPlane = image.getPlanes()[yPlaneIndex];
        Image.Plane uPlane = image.getPlanes()[uPlaneIndex];
        Image.Plane vPlane = image.getPlanes()[vPlaneIndex];

        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();

        // NV21 size is one luminance byte per pixel plus half as many chroma bytes. For a 640x480
        // frame that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[(int)(yPlaneWidth * yPlaneHeight * 1.5f)];

        int outputPos = 0;
        int yRowStride = yPlane.getRowStride();
        int yPixelStride = yPlane.getPixelStride();
        // Reading through the row stride skips any padding at the end of each buffer row, and the
        // pixel stride steps over interleaved bytes, so the output rows are exactly width bytes
        // apart.
        for (int row = 0; row < yPlaneHeight; ++row) {
            for (int col = 0; col < yPlaneWidth; ++col) {
                int bufferPos = row * yRowStride + col * yPixelStride;
                nv21[outputPos++] = yBuffer.get(bufferPos);
            }
        }

        // V 和 U 使用 U 平面的步长取值，交错写入
        int uRowStride = uPlane.getRowStride();
        int uPixelStride = uPlane.getPixelStride();
        // Chroma is subsampled 2x2, so a 640x480 frame gives 320x240 samples. Each writes a V byte
        // and then a U byte, the NV21 order, filling the last third of the array.
        for (int row = 0; row < uPlaneHeight; ++row) {
            for (int col = 0; col < uPlaneWidth; ++col) {
                int bufferPos = row * uRowStride + col * uPixelStride;
                nv21[outputPos++] = vBuffer.get(bufferPos);
                nv21[outputPos++] = uBuffer.get(bufferPos);
            }
        }

        return nv21;
    }


    /**
     * 打开相机
     *
     * @param width
     * @param height
     */
    private void openCamera(int width, int height) {
        // Runs from onResume, from the surface listener, and from scanRepeat. The checks below run
        // in order, and any failure shows a toast or returns without opening.
        Log.d(TAG, "openCamera");
        // Guards against a second open when onResume and the surface callback both fire, or when
        // scanRepeat runs while a request is still pending.
        if (isCameraOpen) {
            Log.d(TAG, "camera opened , this open call return");
            return;
        }
        //检查权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请先授予相机使用权限", Toast.LENGTH_LONG).show();
            return;
        }

        //CameraManager 相机设备管理者
        CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        // Without a back-facing camera nothing opens; prepareFrame would also fail, because it
        // looks up that camera's characteristics.
        if (TextUtils.isEmpty(getBackCameraId())) {
            Toast.makeText(this, "无法开启相机", Toast.LENGTH_LONG).show();
            return;
        }

        // 准备识别框
        prepareFrame(width, height);

        // prepareFrame above must run first, because it creates the ImageReader and sets the
        // preview size that startPreview uses once the device opens.
        try {
            // The open is asynchronous, and the result arrives in deviceStateCallback. With a null
            // handler, Camera2 delivers those callbacks on the calling thread's looper.
            cameraManager.openCamera(getBackCameraId(),//摄像头id
                    //摄像头状态监听回调（参数是摄像头对象）相机开启成功会有回调，有别于textureView,开启需要先打开权限
                    deviceStateCallback,
                    //Handler
                    null);
            // Set only when the request was accepted; after a CameraAccessException the flag stays
            // false, so a later call tries again.
            isCameraOpen = true;
        } catch (CameraAccessException ignored) {
        }
    }

    //预览，用于在openCam里
    private void startPreview() {
        // Requires cameraDevice, mPreviewSize and imageReader, all set before onOpened calls this.
        // The new builder replaces any earlier one, and only the preview surface is added as a
        // target.
        try {
            //请求预览
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            //SurfaceTexture用来拿到图像数据，setSurfaceTexture()时需要对其缓冲大小setDefaultBufferSize(),对其大小进行设置。
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            if (surfaceTexture != null) {
                // Sizes the texture buffer to the chosen preview size, so the preview stream and
                // the ImageReader frames share the same dimensions.
                surfaceTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            }

            //surface是为SurfaceTexture为参数的构造方法传入SurfaceTexture,返回surface的实例，传入对应参数表示这个surface使用Camera写入数据并给TextureView的SurfaceTexture来输出
            Surface surface = new Surface(surfaceTexture);
            //previewRequestBuilder是要向相机设备发送捕获请求时使用的CaptureRequest.Builder对象，addTarget()为预览bulider对象绑定输出的surface
            previewRequestBuilder.addTarget(surface);

            /**
             * CameraDevice.createCaptureRequest()需要将这个surface传入作为回调数据的输出，就相当于把textureView和相机设备输出连接起来了，这样你就能在textureView中拿到相机预览数据。
             * 然后在cameraDevice.createCaptureSession()里将之前的surface(TextureView，相机设备输出的连接)和imageReader对应的surface一同设置，当前预览的同时，注册对应的回调
             */

            // Create a CameraCaptureSession for camera preview.
            // 创建一个用于相机预览的 CameraCaptureSession
            //异步方法createCaptureSession（），通过一系列状态回调，返回一个CameraCaptureSession实例，之后进行打开闪光灯，开始预览，设置监听等等一切操作。相机一切控制以及操作，都通过它实现
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), sessionStateCallback, null);
        } catch (CameraAccessException ignored) {
        }
    }

    //获取后置摄像头id
    private String getBackCameraId() {
        // Returns the first camera that reports LENS_FACING_BACK, or null when none exists or the
        // camera list cannot be read.
        CameraManager cameraManager = getCameraManager();
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                //控制相机方向，后置时LENS_FACING_BACK
                Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    return cameraId;
                }
            }
        } catch (CameraAccessException ignored) {
        }
        return null;
    }


    //获取CameraManager
    private CameraManager getCameraManager() {
        return (CameraManager) getSystemService(CAMERA_SERVICE);
    }

    /**
     * A new reader with fresh hints is built for each frame, so no decoding state carries over
     * between frames.
     */
    private void decodeImageByZxing(byte[] data, int width, int height) {
        MultiFormatReader multiFormatReader = getMultiFormatReader();
        BinaryBitmap bitmap = getBinaryBitmap(data, width, height);
        Result rawResult = null;
        try {
            // decodeWithState uses the hints already set on the reader instead of setting them
            // again. A frame with no code throws a ReaderException, which leaves rawResult null.
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            Log.e(TAG, "eee: ", re);
        } finally {
            // Reset runs whether or not decoding succeeded, clearing the reader's state before the
            // result is handled.
            multiFormatReader.reset();
        }
        Log.d(TAG, "handleScanResult now: " + rawResult);
        // Handles a miss too: a null result restarts scanning instead of ending it.
        handleScanResult(rawResult);
    }

    /**
     * 以字节数组的数据来生成二进制位图
     *
     * @param data   A preview frame.
     * @param width
     * @param height
     * @return 由 PlanarYUVLuminanceSource 生成的二进制位图
     */
    private BinaryBitmap getBinaryBitmap(byte[] data, final int width, final int height) {
        // The crop is the whole frame from the origin, and the image is not mirrored. ZXing reads
        // the first width*height bytes as luminance and ignores the chroma bytes that follow.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        return new BinaryBitmap(new HybridBinarizer(source));
    }

    /**
     * 处理扫码结果
     *
     * @param result 如果位null 则表示 没有扫描到结果
     */
    private void handleScanResult(Result result) {
        // A null result means the frame held no readable code, and scanRepeat resumes the preview
        // stopped by capturePicture. A non-null result goes to onResult even when its text is
        // empty.
        if (result != null) {
            onResult(result.getText());
        } else {
            Log.e(TAG, "处理zxing解析结果。无结果。请重新扫码");
            scanRepeat();
        }
    }

    /**
     * 初始化 MultiFormatReader。用来解析二进制位图
     */
    private MultiFormatReader getMultiFormatReader() {
        // Limits decoding to the one-dimensional, QR and Data Matrix format groups, so other
        // symbologies are not tried.
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // The character set hint tells ZXing how to read byte-mode content.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        // Candidate points found while decoding are passed to the finder view through this
        // callback.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new QRFinderResultPointCallback(finderView));
        multiFormatReader.setHints(hints);
        return multiFormatReader;
    }


    /**
     * 抓取到画面
     */
    private void capturePicture() {
        // The session is null before onConfigured and after closeCamera, so a late preview result
        // does nothing.
        if (captureSession == null) {
            return;
        }
        try {
            // 自动对焦
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            // Adding the reader surface here means the one request built below fills both the
            // preview and the ImageReader, which then calls imageAvailableListener.
            previewRequestBuilder.addTarget(imageReader.getSurface());

            Log.d(TAG, "capturePicture 抓捕到画面 去解析");

            // The repeating request is stopped so this pull is not repeated while the frame is
            // decoded; the preview stays halted until scanRepeat restarts it.
            captureSession.stopRepeating();
            //将预览builder发送给对应Session，并添加CaptureCallback监听，完成后解锁对焦。
            captureSession.capture(previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    // Runs when the single capture completes and takes the reader target back off
                    // the shared builder, so later preview requests do not fill the reader.
                    unlockFocus();
                }
            }, null);
        } catch (CameraAccessException ignored) {
        }

    }

    /**
     * 停止预览
     */
    private void unlockFocus() {
        // Sends nothing to the camera itself; it only changes the shared builder.
        Log.d(TAG, "停止预览");
        if (captureSession == null) {
            return;
        }
        // Builder changes affect only requests built afterwards. scanRepeat sends them in one
        // request before it restarts the repeating request.
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        // Without removing it, the repeating request restarted by scanRepeat would fill the
        // ImageReader on every frame.
        previewRequestBuilder.removeTarget(imageReader.getSurface());
    }

    private void prepareFrame(int w, int h) {
        // Measures the usable window and uses it to size both the camera outputs and the on-screen
        // frame.
        android.util.Log.d("ScanTimePrint", "prepareFrame start 5 now: " + System.currentTimeMillis());
        Point point = null;

        /**
         * 最简单的计算屏幕宽高的方式
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and later, the size is the window bounds minus the insets of the system
            // bars. Earlier levels use the display metrics.
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Insets windowInsets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            point = new Point(windowMetrics.getBounds().width() - windowInsets.left - windowInsets.right,
                    windowMetrics.getBounds().height() - windowInsets.top - windowInsets.bottom);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            point = new Point(dm.widthPixels, dm.heightPixels);
        }

        int screenWidth = point.x;
        int screenHeight = point.y;

        // setUpCameraOutputs must finish before the camera opens, since it creates the ImageReader
        // that startPreview adds to the session.
        setUpCameraOutputs(screenWidth, screenHeight);
        initFramingRect(screenWidth, screenHeight);
        // Hands the square to the finder view for drawing; it has no effect on which pixels are
        // decoded.
        finderView.setFrame(mFramingRect);
    }

    private void initFramingRect(int w, int h) {
        // The square's side is three quarters of the width, centered horizontally, and the top
        // margin takes one third of the leftover height. For 1080x2160 the side is 810, left is
        // 135 and top is (2160 - 810) / 3 = 450, giving Rect(135, 450, 945, 1260).
        int mFramingRectSize = w * 3 / 4;

        int leftMargin = (w - mFramingRectSize) / 2;

        int topMargin = (h - mFramingRectSize) / 3;//设计调整上下间距比例

        mFramingRect = new Rect(leftMargin, topMargin, leftMargin + mFramingRectSize,
                topMargin + mFramingRectSize);
    }

    @SuppressLint("NewApi")
    private void initFramingRectInPreview(int width, int height) {
        Point point = null;

        /**
         * 最简单的计算屏幕宽高的方式
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Insets windowInsets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            point = new Point(windowMetrics.getBounds().width() - windowInsets.left - windowInsets.right,
                    windowMetrics.getBounds().height() - windowInsets.top - windowInsets.bottom);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            point = new Point(dm.widthPixels, dm.heightPixels);
        }

        int screenHeight = point.y;
        int screenHalfHeight = screenHeight / 2;//半屏高度
        int screenWidth = point.x;
        if (((float) screenHeight / (float) screenWidth) > 2f) {
            int mFramingRectSize = screenWidth * 4 / 5;

        }
    }

    /**
     * Picks the preview and ImageReader size from the sizes the back camera supports for
     * SurfaceTexture, comparing them with the screen size turned to the sensor's orientation, then
     * creates the ImageReader. Any CameraAccessException or NullPointerException is printed and
     * leaves the reader unset.
     */
    private void setUpCameraOutputs(int width, int height) {
        //CameraManager 相机设备管理者
        try {
            //cameraCharacteristics相机指定的属性和输出信息
            CameraCharacteristics cameraCharacteristics = getCameraManager().getCameraCharacteristics(Objects.requireNonNull(getBackCameraId()));
            //StreamConfigurationMap 用于保存相机的配置信息的类
            StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // With no stream map, no reader is created and mPreviewSize keeps its earlier value.
            if (streamConfigurationMap == null) {
                return;
            }
            //getOutputSizes()为给定的class(如SurfaceTexture.class)获取支持的尺寸
            Size[] outputSizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
            /*
             * Find the rotation of the device relative to the native device orientation.
             * 获取设备相对于设备实际方向的旋转角度
             * */
            int deviceRotation = getWindowManager().getDefaultDisplay().getRotation();

            /*
             * return or set the orientation of the device relative to the natural orientation.
             * 识别相机传感器方向 ，这里outputSizes的sizes的方向是基于sensor方向的
             * */
            int sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // Swap the dimensions if necessary.
            boolean swappedDimensions = false;
            // Compares the display rotation with the sensor mounting angle. For example,
            // ROTATION_0 with a 90-degree sensor sets the flag, which means the sensor's long side
            // runs across the screen's short side.
            switch (deviceRotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    if (sensorOrientation == 90 || sensorOrientation == 270) {
                        swappedDimensions = true;
                    }
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    if (sensorOrientation == 0 || sensorOrientation == 180) {
                        swappedDimensions = true;
                    }
                    break;
                default:
                    break;
            }
            //如果 swappedDimensions = true 表示当前设备方向与传感器方向是不一致的。！！
            if (!swappedDimensions) {
                //根据设备方向与传感器方向是否一致调整宽高，得到传感器方向下的预览尺寸
                int temp = width;
                width = height;
                height = temp;
            }
            // After this the size is landscape relative to the sensor. Example: a portrait
            // 1080x2160 screen with a 90-degree sensor gives 2160x1080 and targetRatio 2.0. If no
            // output size matches, the fitting one nearest in ratio is taken; the screen-derived
            // size stays only when no output size fits.
            mPreviewSize = new Size(height, width);
            float targetRatio = ((float) height) / width;
            Size nearest = null;

            // Scans every supported size and tracks the fitting one whose width-to-height ratio is
            // nearest the target. On a tie the earlier size is kept, because the test is strictly
            // less than.
            for (Size size : outputSizes) {
                float currentRatio = ((float) size.getWidth()) / size.getHeight();
                // Fitting means no larger than the target size on either side; the size's width is
                // compared with height because mPreviewSize was built with the two values swapped.
                if (size.getWidth() <= height && size.getHeight() <= width && (nearest == null || Math.abs(currentRatio - targetRatio)
                        < Math.abs((float) nearest.getWidth() / nearest.getHeight() - targetRatio))) {
                    nearest = size;
                }
                // An exact ratio match stops the scan only if it fits; a larger exact match is
                // skipped with continue and the search goes on.
                if (currentRatio == targetRatio) {
                    /*
                     * 这里其实尺寸是预览尺寸，大于float[textureWidth][textureHeight]
                     * 这里如果小于实际尺寸反而更好， 实际尺寸选大了会有问题，会导致显示图像小，放大到线性布局上去 本来就不好了。
                     * 过于模糊 反而可能是小了好。
                     * */
                    if (!(size.getWidth() <= height && size.getHeight() <= width)) {
                        continue;
                    }
                    // 放到全局
                    mPreviewSize = size;
                    break;
                }
            }
            // An exact match that fits is also the nearest, so this keeps it.
            if (nearest != null) {
                mPreviewSize = nearest;
            }

            Log.d(TAG, "imageReader mPreviewSize.width: " + mPreviewSize.getWidth() + ", height: " + mPreviewSize.getHeight());
            // The reader holds at most 2 YUV_420_888 images, and imageAvailableListener always
            // takes the newest.
            imageReader = ImageReader.newInstance(mPreviewSize.getWidth(), mPreviewSize.getHeight(), ImageFormat.YUV_420_888, 2);

            //设置接口用于接收数据，但是他们却需要提供一个ImageReader.OnImageAvailableListener来监听数据的到来。
            //传入的是一般的Handler，而ImageReader所传入的Handler可以为null，因为ImageReader内部，它会自动寻找当前线程的Looper
            imageReader.setOnImageAvailableListener(imageAvailableListener, null); // 注意ImageReader 监听者
        } catch (CameraAccessException | NullPointerException e) {
            // The catch also covers a missing back camera (requireNonNull) and a missing sensor
            // orientation, since unboxing a null value throws.
            e.printStackTrace();
        }
    }

    /**
     * 发送取消登录请求
     */
    private void reportCancelLogin() {
        // The server call reports the pending codeKey as cancelled, and its callback ignores the
        // outcome, so closing does not wait for it.
        Log.d(TAG, "CancelLogin");
        ServerApi.cancelScanLogin(this, this, mCodeKey, (errorCode, errorMsg, data) -> {
        });
    }

    //播放提示音并做震动
    private void playBeepSoundAndVibrate() {
        // playBeep and mediaPlayer are set in onResume; if preparing the sound failed, mediaPlayer
        // is null and only vibration happens.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // vibrate is set to true on every onResume, so the device vibrates for VIBRATE_DURATION
        // milliseconds whenever the system vibrator is present.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    //初始化提示音
    private void initBeepSound() {
        // Builds the player once and reuses it on later resumes; nothing is built when the ringer
        // is not in normal mode.
        if (playBeep && mediaPlayer == null) {
            // 在音乐流上播放提示音
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    ResourceFinder.getRawId(this, "zxbeep"));
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // Prepared synchronously, so the first start() after a scan plays at once at
                // BEEP_VOLUME on both channels.
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a read or prepare failure the player is released and cleared, which leaves
                // the scan silent.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    //播放完毕
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        //播放结束 回到开头
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play lets the next start() play the beep again from its
            // beginning.
            mediaPlayer.seekTo(0);
        }
    };

    //结束扫码
    private void finishScan(int responseCode, String msg, Map<String, String> resultData) {
        // The camera is released before notifying, so the listener's own work does not compete
        // with the scanner for the device.
        closeCamera();
        // Clearing the static listener after one call keeps a later exit from reporting a second
        // outcome.
        if (null != exitEvent) {
            exitEvent.onExitEvent(responseCode, msg, resultData);
            exitEvent = null;
        }
        // finish runs even when no listener was set, so the screen always closes here.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the surface already exists, for example when resuming after a pause, the camera opens
        // right away; otherwise the listener opens it once the surface is ready.
        if (textureView.isAvailable()) {//surface可用的时候打开相机
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            //设置Surface生命周期回调，当surface可用的时候会回调onSurfaceTextureAvailable()
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }

        // The beep is allowed only in normal ringer mode; silent or vibrate mode turns it off, but
        // vibration stays on.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause releases the camera to other apps; onResume reopens it.
        closeCamera();
    }

    @Override
    public void onDestroy() {
        // Releases the beep player built in initBeepSound; no other path releases it on its own.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    //关闭相机
    public void closeCamera() {
        Log.d(TAG, "closeCamera");
        // The flag is cleared first, so a device that opens after this call is closed at once by
        // onOpened.
        isCameraOpen = false;
        // Closes the device, then the reader, then the session, setting each to null so later
        // callbacks and calls see it as gone.
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * Restarts scanning after a frame has been pulled. If the camera was closed, a new open is
     * started, but the session created by that open starts its own preview in onConfigured.
     */
    public void scanRepeat() {
        if (!isCameraOpen) {
            openCamera(textureView.getWidth(), textureView.getHeight());
        }

        // With no session there is nothing to restart; this is the case right after a reopen,
        // until onConfigured runs.
        if (captureSession == null) {
            return;
        }
        Log.d(TAG, "开始预览");
        try {
            // Rebuilt from the shared builder, which after unlockFocus no longer targets
            // imageReader. The AF cancel that unlockFocus set goes out once, not with every frame.
            captureSession.capture(previewRequestBuilder.build(), null, null);
            // The trigger is set to idle after the one-off request is built, so the repeating
            // requests built next carry no focus trigger.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            // Restarts the repeating preview with sessionCaptureCallback, so the next settled
            // frame is captured and decoded again.
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), sessionCaptureCallback, null);
        } catch (CameraAccessException e) {
        }
    }

    /**
     * Ends the scan as invalid with the same code for both the exit code and the qrdata message.
     * It runs on the UI thread, so it can be called from network or camera callbacks.
     */
    public void scanExit() {
        runOnUiThread(() -> {
            HashMap<String, String> data = new HashMap<>(3);
            data.put("respcode", "");
            data.put("qrdata", Constants.getErrorMsg(-10869639));
            // Same exit code and message as other invalid-scan exits. respcode is empty because no
            // server code applies.
            finishScan(-10869639, Constants.getErrorMsg(-10869639), data);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key cancels the scan: a codeKey already read is reported as cancelled, and the
        // listener receives the cancel code with an empty respcode and qrdata.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            runOnUiThread(() -> {
                if (!StringUtils.isEmpty(mCodeKey)) {
                    reportCancelLogin();
                }
                HashMap<String, String> data = new HashMap<>();
                data.put("respcode", "");
                data.put("qrdata", "");
                finishScan(-10869640, Constants.getErrorMsg(-10869640), data);
            });
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 扫码结果回调
     *
     * @param result 扫码后得到的结果，正常为一个URL，错误情况下为null。
     */
    public void onResult(String result) {
        // Expects text of the form "scan?type=pay&codeKey=K1". The value of the first parameter
        // must be "login" or "pay", the second parameter must be exactly codeKey=value, and each
        // case then posts the key to its own server endpoint.
        Log.d(TAG, "result: " + result);
        // The beep and vibration happen for any decoded text, before the text is checked.
        playBeepSoundAndVibrate(); // 扫到二维码后，震动和发声提示。
        // Empty text cannot be parsed, so the scan ends as invalid instead of retrying.
        if (StringUtils.isEmpty(result)) {
            Log.e(TAG, "onResult 扫描到无效结果。请重新扫码");
            scanExit();
            return;
        }
        String codeKeyPart = null;
        // Only the part after the first "?" is used; text without a "?" ends as invalid.
        String[] s = result.split("[?]");
        if (s.length < 2) {
            Log.e(TAG, "s.length < 2 扫描到无效结果。请重新扫码");
            scanExit();
            return;
        }
        // With fewer than two parameters, mScanType keeps its earlier value, which is "" on a
        // first scan, so the type check below ends the scan.
        String[] scanData = s[1].split("&");
        if (scanData.length >= 2) {
            //取得类型
            if (scanData[0] != null && !scanData[0].isEmpty()) {
                // The name of the first parameter is not checked, only its value. "type=pay" gives
                // "pay", and a parameter without "=" gives "unknown", which the next check
                // rejects.
                String[] tempData = scanData[0].split("=");
                if (tempData.length >= 2) {
                    mScanType = tempData[1];
                } else {
                    mScanType = "unknown";
                }
            }
            //取得codeKey所在的数据段
            codeKeyPart = scanData[1];
        }

        // Any type other than login or pay ends the scan as invalid while the camera is still
        // open; finishScan then closes it.
        if (!mScanType.equals("login") && !mScanType.equals("pay")) {
            scanExit();
            return;
        }

        // Past this point the scan is valid, so the camera is released before the server request.
        closeCamera();

        //从二维码中取得的数据取到mCodeKey的数据段并解析出codeKey
        String[] temp = new String[0];
        if (codeKeyPart != null) {
            temp = codeKeyPart.split("=");
        }
        // String.split drops trailing empty strings, so "codeKey=" gives one part and
        // "codeKey=a=b" gives three; both fall to the invalid-code branch at the end.
        if (temp.length == 2 && temp[0].equals("codeKey")) {
            mCodeKey = temp[1];
            if (mScanType.equals("pay")) {
                // The signature covers the raw extend value, while the request body below carries
                // it URL-encoded.
                String sign = SignUtil.sign(Config.RANDOM_KEY, "codeKey=" + mCodeKey + "&qrcodeExtend=" + QRCodeStaticField.qrcodeExtend);
                // Posts the codeKey to the confirm-pay endpoint. On errorCode 0, the "data" field
                // of the response is parsed as JSON holding the order details.
                GamePlus.my_doPostRequest(this, this, QRCodeStaticField.getConfirmPayQRCodeUrl(), "codeKey=" + mCodeKey + "&qrcodeExtend=" + EncoderUtil.encode(QRCodeStaticField.qrcodeExtend), sign, (errorCode, errorMsg, data) -> {
                    if (errorCode == 0) {
                        try {
                            // Any failure here, such as a missing data map or non-JSON text, is
                            // caught below and ends the scan as invalid.
                            String response = (String) data.get("data");
                            JSONObject jsonObject = new JSONObject(response);
                            String gameOrder = jsonObject.optString("gameOrder");
                            String areaId = jsonObject.optString("areaId");
                            String productId = jsonObject.optString("productId");
                            final String ext = jsonObject.optString("ext");
                            // The pay result goes out through onScanPay rather than finishScan.
                            // The extend JSON carries the codeKey and the server's ext value, and
                            // the camera was already closed before the request.
                            runOnUiThread(() -> {
                                JSONObject extend = new JSONObject();
                                try {
                                    extend.put("GHOME_CODE_KEY", mCodeKey);
                                    extend.put("GHOME_EXTEND", ext);
                                } catch (JSONException ignored) {

                                }
                                if (null != exitEvent) {
                                    exitEvent.onScanPay(gameOrder, areaId, productId, extend.toString());
                                    exitEvent = null;
                                }
                                finish();
                            });
                        } catch (Exception e) {
                            scanExit();
                        }
                    } else {
                        // A server error is reported with the server's code as respcode and its
                        // mapped message as qrdata, under the invalid-scan exit code.
                        runOnUiThread(() -> {
                            HashMap<String, String> resultData = new HashMap<>();
                            resultData.put("respcode", errorCode + "");
                            resultData.put("qrdata", Constants.getErrorMsg(errorCode));
                            finishScan(-10869639, Constants.getErrorMsg(-10869639), resultData);
                        });
                    }
                });
            } else {
                // Login posts the codeKey with the extend value unencoded and an empty signature,
                // unlike the pay request.
                GamePlus.my_doPostRequest(this, this, QRCodeStaticField.getQrCodeScanResultUrl(), "codeKey=" + mCodeKey + "&extend=" + QRCodeStaticField.qrcodeExtend, "", (errorCode, errorMsg, data) -> {
                    if (errorCode == 0) {
                        if (data != null) {
                            try {
                                String response = (String) data.get("data");
                                JSONObject jsonObject = new JSONObject(response);
                                // A response without "prompt" gives an empty string, which is then
                                // passed to the confirm dialog.
                                mPrompt = jsonObject.optString("prompt");
                                // For login, the listener is asked to show a confirm dialog with
                                // the prompt and codeKey. The screen then closes without a
                                // transition animation.
                                if (mScanType.equals("login")) { // 确认登录
                                    exitEvent.onShowConfirmDialog(mPrompt, mCodeKey);
                                    exitEvent = null;
                                    finish();
                                    overridePendingTransition(0, 0); // 无动画 去掉两个界面切换动画。
                                } else { // 错误处理
                                    runOnUiThread(() -> {
                                        HashMap<String, String> resultData = new HashMap<>(3);
                                        resultData.put("respcode", errorCode + "");
                                        resultData.put("qrdata", Constants.getErrorMsg(-10869639));
                                        finishScan(-10869639, Constants.getErrorMsg(-10869639), resultData);
                                    });
                                }
                            } catch (Exception e) {
                                com.galmera.gameplus.utils.log.Log.error(TAG, e.getMessage());
                                scanExit();
                            }
                        } else {
                            scanExit();
                        }
                    } else {// 错误处理
                        // This branch calls finishScan directly instead of through runOnUiThread,
                        // and puts the server's error message, not the mapped one, in qrdata.
                        HashMap<String, String> resultData = new HashMap<>();
                        resultData.put("respcode", errorCode + "");
                        resultData.put("qrdata", errorMsg);
                        finishScan(-10869639, Constants.getErrorMsg(-10869639), resultData);
                    }
                });
            }
        } else {
            runOnUiThread(() -> {
                HashMap<String, String> data = new HashMap<>();
                data.put("respcode", "");
                data.put("qrdata", Constants.getErrorMsg(-10869639));
                finishScan(-10869639, Constants.getErrorMsg(-10869639), data);
            });
        }
    }

    /**
     * Callbacks to whoever started the scan. onExitEvent receives an exit code, a message and a
     * map with qrdata and usually respcode. onScanPay receives the order fields for a pay code,
     * and onShowConfirmDialog receives the prompt and codeKey for a login code.
     */
    public interface ExitScanQRCodeActivityEvent {
        void onExitEvent(int responseCode, String msg, Map<String, String> resultData);

        void onScanPay(String gameOrderID, String serverID, String productID, String extend);

        void onShowConfirmDialog(String prompt, String codeKey);
    }

    /**
     * Same cancel as the back key, but with its own message, and the result map holds only qrdata.
     */
    public void onPageClose() {
        Log.d(TAG, "from scanFragment onPageClose");
        runOnUiThread(() -> {
            if (!StringUtils.isEmpty(mCodeKey)) {
                reportCancelLogin();
            }
            HashMap<String, String> data = new HashMap<>();
            data.put("qrdata", "");
            finishScan(-10869640, "二维码扫描取消。", data);
        });
    }

}
