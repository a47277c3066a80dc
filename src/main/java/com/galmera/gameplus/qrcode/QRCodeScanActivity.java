/*
 * Runs a full-screen camera preview that decodes QR codes through the zxing capture classes, then
 * acts on the decoded text. The camera opens only once the preview surface exists: onResume calls
 * scanInit, which either opens it at once or waits for surfaceCreated, and onPause stops the
 * decode handler and closes the camera. When handleDecode gets a result, it beeps and vibrates,
 * reads a scan type and code key from the query part of the text, and posts either a pay
 * confirmation or a login scan request to the server. Outcomes go to the static exitEvent
 * listener, which is cleared after a call, and the activity then finishes.
 */
package com.galmera.gameplus.qrcode;

import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.velrizo.sdk.common.BaseActivity;
import com.velrizo.sdk.common.Constants;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SignUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeScanActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = QRCodeScanActivity.class.getSimpleName();

    /**
     * Created by initCamera once the camera opens and set to null in onPause, so it is null while
     * the camera is closed.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True while the preview surface exists; decides whether scanInit can open the camera at once
     * or must wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Only ever null here, and passed as it stands to CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Set from the first query parameter in handleDecode; only login and pay lead to a server
     * request. It starts empty so the equals checks never meet null.
     */
    private String mScanType = "";
    /**
     * Non-empty only after a valid codeKey parameter was decoded; the close and back paths use it
     * to decide whether to report a cancel.
     */
    private String mCodeKey = "";
    /**
     * Prompt text from the login scan response, passed on through onShowConfirmDialog.
     */
    private String mPrompt = "";

    /**
     * 上报取消扫码登录
     */
    private void reportCancelLogin() {
        Log.d(TAG, "call reportCancelLogin");
        // The response is ignored; the activity finishes through finishScan without waiting for
        // it.
        ServerApi.cancelScanLogin(this, this, mCodeKey, new HttpCallback() {
            @Override
            public void callback(int code, String res, Map<?, ?> map) {

            }
        });
    }

    /**
     * Runs on every resume, since onPause closed the camera. If the surface survived, the camera
     * opens at once; otherwise this activity registers as the surface callback and surfaceCreated
     * opens it later.
     */
    private void scanInit() {
        SurfaceView surfaceView = findViewById(ResourceFinder.getId(this, "scanner_view"));
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }

        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService != null) {
            // The beep stays on only in normal ringer mode, so silent or vibrate mode mutes it;
            // vibration is still enabled.
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }
        }

        initBeepSound();
        vibrate = true;
    }

    /**
     * If the driver fails to open, this returns without building a handler, so no decoding happens
     * until the next resume tries again.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The handler is built once per open period; onPause nulls it, so the next open creates a
        // fresh one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * The player is built once and released at destroy. If preparation throws IOException, it is
     * released and dropped, and playBeepSoundAndVibrate skips the sound.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            // Only the slice of the raw resource given by its start offset and length is handed to
            // the player, and the descriptor is closed right after.
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    ResourceFinder.getRawId(this, "zxbeep"));

            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * No sound plays if the ringer was not normal or the player failed to prepare; the 200 ms
     * vibration runs whenever the vibrator service is present.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
    }

    /**
     * exitEvent is cleared after it is called, so only the first outcome reaches the listener;
     * later calls just finish again.
     */
    private void finishScan(int code, String msg, Map<String, String> additionInfo) {
        if (exitEvent != null) {
            exitEvent.onExitEvent(code, msg, additionInfo);
            exitEvent = null;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cancel result is posted to the UI queue, and the key still goes on to the default
        // handling below.
        if (keyCode == KeyEvent.KEYCODE_BACK)//按下的如果是BACK
        {
            QRCodeScanActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A cancel is reported only once a code key has been decoded.
                    if (!StringUtils.isEmpty(mCodeKey)) {
                        reportCancelLogin();
                    }
                    Map<String, String> additional = new HashMap<String, String>();
                    additional.put("respcode", "");
                    additional.put("qrdata", "");
                    finishScan(-10869640, Constants.getErrorMsg(-10869640), additional);
                }
            });
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gl_qrcodescan_activity);
        // Read once here and captured by the cutout lambda posted below.
        int orientation = getResources().getConfiguration().orientation;

        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // Lets content draw behind the status bar; the cutout padding below keeps the view
            // clear of the notch.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            decorView.setSystemUiVisibility(uiOptions);

            // The display cutout APIs exist only from Android P.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();

                //负责设置界面全屏显示
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);

                // Window insets are read only once the decor view is attached, so the check is
                // posted to run later rather than inline.
                getWindow().getDecorView().post(() -> {
                    DisplayCutout displayCutout;
                    if ((displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout()) == null) {
                        Log.d("BaseActivity","没有流海屏");
                    } else {
                        // In landscape the notch sits at the side, so padding goes on the left; in
                        // portrait it goes on top. For example, a safe top inset of 80 px pads the
                        // whole decor view down by 80 px.
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            //横屏
                            int notchLeft = displayCutout.getSafeInsetLeft();
                            Log.e("BaseActivity", "notchLeft : " + notchLeft);
                            getWindow().getDecorView().setPadding(notchLeft, 0, 0, 0);
                        } else {
                            //竖屏
                            int notchHeight = displayCutout.getSafeInsetTop();
                            Log.e("BaseActivity", "notchHeight : " + notchHeight);
                            getWindow().getDecorView().setPadding(0, notchHeight, 0, 0);
                        }
                    }
                });
            }

        }
        //相机初始化
        CameraManager.init(getApplication());
        //View初始化
        viewfinderView = findViewById(R.id.viewfinder_content);
        // Same cancel path as the back key, except the extra map carries only qrdata.
        TextView close = findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRCodeScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isEmpty(mCodeKey)) {
                            reportCancelLogin();
                        }
                        Map<String, String> additional = new HashMap<>();
                        additional.put("qrdata", "");
                        finishScan(-10869640, Constants.getErrorMsg(-10869640), additional);
                    }
                });
            }
        });
        // The surface does not exist yet; surfaceCreated sets this.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera and beep setup are redone on each resume because onPause releases the camera.
        scanInit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is stopped and dropped before the driver is closed, so initCamera builds a
        // new one next time.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void onDestroy() {
        // mediaPlayer is null when the beep was off or failed to prepare.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    public void handleDecode(Result result) {
        inactivityTimer.onActivity(this);
        playBeepSoundAndVibrate();

        String value = result.getText();
        String[] valueArray;
        String[] params;
        String codeKey = null;

        // Expects text shaped like prefix?type=login&codeKey=abc: splitting on ? gives [prefix,
        // type=login&codeKey=abc], splitting that on & gives [type=login, codeKey=abc], so the
        // type becomes login and the key abc.
        valueArray = value.split("[?]"); //按?分割，解析参数
        // Text with no ? part cannot carry parameters, so the scan ends with the invalid-code
        // result.
        if (valueArray.length < 2) {
            scanExit();
            return;
        }

        params = valueArray[1].split("&");
        // With fewer than two parameters neither type nor key is read, so mScanType keeps its
        // earlier value and codeKey stays null.
        if (params.length >= 2) {
            if (params[0] != null && !params[0].isEmpty()) {
                String[] scanType = params[0].split("=");
                // A first parameter without = still sets a type, but unknown, which fails the
                // check below.
                if (scanType.length >= 2) {
                    mScanType = scanType[1];
                } else {
                    mScanType = "unknown";
                }
            }
            // The second parameter is kept whole, name included, and split further below.
            codeKey = params[1];
        }

        // Only login and pay continue; any other type, including an empty one, finishes with the
        // invalid-code result.
        boolean check = mScanType.equals("login") || mScanType.equals("pay");
        if (!check) {
            QRCodeScanActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> additional = new HashMap<String, String>();
                    additional.put("respcode", "");
                    additional.put("qrdata", Constants.getErrorMsg(-10869639));
                    finishScan(-10869639, Constants.getErrorMsg(-10869639), additional);
                }
            });
            return;
        }


        String[] keyValue = new String[0];
        if (codeKey != null) {
            keyValue = codeKey.split("=");
        }

        // The key is accepted only when the second parameter is exactly codeKey=value; codeKey=a=b
        // splits into three parts and is rejected.
        if (keyValue.length == 2 && keyValue[0].equals("codeKey")) {
            mCodeKey = keyValue[1];

            if (mScanType.equals("pay")) {
                // The signature is computed over the plain extend value, while the request body
                // carries it after EncoderUtil.encode.
                String sign = SignUtil.sign(Config.RANDOM_KEY, "codeKey=" + mCodeKey + "&qrcodeExtend=" + QRCodeStaticField.qrcodeExtend);
                final String url = QRCodeStaticField.getConfirmPayQRCodeUrl();
                String param = "codeKey=" + mCodeKey + "&qrcodeExtend=" + EncoderUtil.encode(QRCodeStaticField.qrcodeExtend);
                GamePlus.my_doPostRequest(this, this, url, param, sign, new HttpCallback() {
                    @Override
                    public void callback(int code, String msg, Map<?, ?> data) {

                        // On success the data entry holds a JSON string whose gameOrder, areaId,
                        // productId and ext fields go to onScanPay; optString gives an empty
                        // string for any missing field.
                        if (code == 0) {
                            try {
                                String dataString = (String) data.get("data");
                                JSONObject object = new JSONObject(dataString);
                                final String orderId = object.optString("gameOrder");
                                final String areaId = object.optString("areaId");
                                final String productId = object.optString("productId");
                                final String extend = object.optString("ext");
                                QRCodeScanActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The code key and ext value are wrapped into one JSON
                                        // string passed as the extend argument.
                                        JSONObject extra = new JSONObject();
                                        try {
                                            extra.put("GHOME_CODE_KEY", mCodeKey);
                                            extra.put("GHOME_EXTEND", extend);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // This path calls onScanPay instead of onExitEvent, but
                                        // still clears the listener and finishes.
                                        if (exitEvent != null) {
                                            exitEvent.onScanPay(orderId, areaId, productId, extra.toString());
                                            exitEvent = null;
                                        }
                                        finish();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            QRCodeScanActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> additional = new HashMap<String, String>();
                                    additional.put("respcode", code + "");
                                    // An empty server message falls back to the text for the
                                    // returned code in qrdata, but to the invalid-code text in the
                                    // message argument.
                                    additional.put("qrdata", StringUtils.isEmpty(msg) ? Constants.getErrorMsg(code) : msg);
                                    finishScan(code, StringUtils.isEmpty(msg) ? Constants.getErrorMsg(-10869639) : msg, additional);
                                }
                            });
                        }
                    }
                });
            } else {

                // The login path asks the server for a prompt; here the extend value is sent
                // unencoded and with an empty signature.
                final String url = QRCodeStaticField.getQrCodeScanResultUrl();
                String param = "codeKey=" + mCodeKey + "&extend=" + QRCodeStaticField.qrcodeExtend;
                GamePlus.my_doPostRequest(this, this, url, param, "", new HttpCallback() {
                    @Override
                    public void callback(int code, String msg, final Map<?, ?> data) {
                        if (code == 0) {
                            if (data != null) {
                                try {
                                    String dataString = (String) data.get("data");
                                    JSONObject object = new JSONObject(dataString);
                                    // The prompt and code key go to onShowConfirmDialog, and the
                                    // activity closes with no transition animation.
                                    mPrompt = object.optString("prompt");
                                    exitEvent.onShowConfirmDialog(mPrompt, mCodeKey);
                                    exitEvent = null;
                                    finish();
                                    overridePendingTransition(0, 0);
                                } catch (Exception e) {
                                    com.galmera.gameplus.utils.log.Log.error(TAG, e.getMessage());
                                }
                            } else {
                                Map<String, String> additional = new HashMap<String, String>(3);
                                additional.put("respcode", code + "");
                                additional.put("qrdata", StringUtils.isEmpty(msg) ? Constants.getErrorMsg(-10869639) : msg);
                                finishScan(-10869639, StringUtils.isEmpty(msg) ? Constants.getErrorMsg(-10869639) : msg, additional);
                            }
                        } else {
                            // Server errors keep the server's code as the result code.
                            Map<String, String> additional = new HashMap<String, String>(3);
                            additional.put("respcode", code + "");
                            additional.put("qrdata", msg);
                            finishScan(code, StringUtils.isEmpty(msg) ? Constants.getErrorMsg(-10869639) : msg, additional);
                        }
                    }
                });
            }

        } else {
            // A wrong or missing codeKey parameter ends the scan as invalid.
            QRCodeScanActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> additional = new HashMap<String, String>();
                    additional.put("respcode", "");
                    additional.put("qrdata", Constants.getErrorMsg(-10869639));
                    finishScan(-10869639, Constants.getErrorMsg(-10869639), additional);
                }
            });
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // Guarded so a repeated callback does not open the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceholder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // The next resume then waits for surfaceCreated before opening the camera.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null while the camera is closed.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * One tenth of full volume, applied to both channels in initBeepSound.
     */
    private static final float BEEP_VOLUME = 0.10f;


    /**
     * Static, so it outlives the activity and is shared by every instance; the caller sets it
     * before the scan starts, and outcome paths clear it after calling it.
     */
    public static ExitScanQRCodeActivityEvent exitEvent;

    /**
     * 扫码退出的事件
     */
    public interface ExitScanQRCodeActivityEvent {
        /**
         * Receives cancelled, invalid and failed scans as a code, a message and extra entries such
         * as respcode and qrdata.
         */
        void onExitEvent(int code, String msg, Map<String, String> additionInfo);

        /**
         * 显示确认登录弹窗
         */
        void onShowConfirmDialog(String prompt, String codeKey);

        /**
         * 扫码支付接口
         */
        void onScanPay(String orderId, String areaId, String productId, String extend);
    }

    /**
     * Ends the scan with the invalid-code result, posted to the UI thread before finishing.
     */
    public void scanExit() {
        QRCodeScanActivity.this.runOnUiThread(() -> {
            Map<String, String> additional = new HashMap<>(3);
            additional.put("respcode", "");
            additional.put("qrdata", Constants.getErrorMsg(-10869639));
            finishScan(-10869639, Constants.getErrorMsg(-10869639), additional);
        });
    }
}
