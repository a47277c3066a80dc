/*
 * Shows a dialog that asks the user to confirm or cancel a login started by scanning a QR code,
 * using a game name and code key given through setInitData before the dialog is created. The close
 * button reports a cancel to the server when a code key is present, and the confirm button posts
 * the code key to the login-confirm address. Both paths end in finishConfirmDialog, which passes a
 * result code, a message and an extra map to the static finishEvent listener once, then dismisses.
 * The back key is swallowed, so these two buttons are the dialog's own exits.
 */
package com.galmera.gameplus.qrcode;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.utils.ImageLoader;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class QRCodeLoginConfirmDialog extends Dialog {
    /**
     * Kept as an Activity rather than a plain Context because the request callbacks use
     * runOnUiThread on it; it is also set as the owner activity.
     */
    private final Activity context;
    private String mLoginGameName;
    private String mQrCodeStr;

    /**
     * Must be called before the dialog is first shown, because onCreate reads both values in init
     * to fill the game name and to build the cancel and confirm requests.
     */
    public void setInitData(String loginGameName, String qrCodeStr) {
        mLoginGameName = loginGameName;
        mQrCodeStr = qrCodeStr;
    }

    public QRCodeLoginConfirmDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.setOwnerActivity(context);
    }

    private void reportCancelLogin() {
        Log.d("QRCodeConfirmDialog", "call reportCancelLogin");
        // The response is ignored; the close handler finishes the dialog without waiting for this
        // report.
        ServerApi.cancelScanLogin(context, context, mQrCodeStr, new HttpCallback() {
            @Override
            public void callback(int code, String res, Map<?, ?> map) {

            }
        });
    }

    /**
     * Views are looked up by name through ResourceFinder, so these names must match the ids in the
     * gl_qrcode_login_confirm layout set in onCreate.
     */
    private void init() {
        ImageView closeButton = findViewById(ResourceFinder.getId(context, "login_close"));
        TextView confirmButton = findViewById(ResourceFinder.getId(context, "login_confirm"));
        TextView gameNoticeView = findViewById(ResourceFinder.getId(context, "tv_tip_game_name"));
        ImageView gameLogo = findViewById(ResourceFinder.getId(context, "iv_logo"));
        ImageLoader.showImage(context,gameLogo, Config.BRAND_LOGO,true);
        gameNoticeView.setText(mLoginGameName);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel report is sent only when there is a code key to cancel; with an empty
                // key the listener is still told the scan was cancelled.
                if (!StringUtils.isEmpty(mQrCodeStr)) {
                    reportCancelLogin();
                }
                Map<String, String> additional = new HashMap<>();
                // An empty qrdata entry marks that no server data came back.
                additional.put("qrdata", "");
                finishConfirmDialog(-10869640, "二维码扫描取消。", additional);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String url = QRCodeStaticField.getQrCodeScanLoginConfirmUrl();
                String param = "codeKey=" + mQrCodeStr;
                GamePlus.my_doPostRequest(this, context, url, param, "", new HttpCallback() {
                    @Override
                    public void callback(int code, String msg, Map<?, ?> data) {
                        // The dialog is dismissed as soon as any response arrives, before the
                        // listener is called.
                        dismiss();
                        // Success and failure both report the same result code, with the server's
                        // code and message in the extra map, so the listener must read respcode to
                        // tell them apart; for example, a response with code 0 gives respcode "0".
                        if (code == 0) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> additional = new HashMap<String, String>();
                                    additional.put("respcode", code + "");
                                    additional.put("qrdata", msg);
                                    finishConfirmDialog(-10869637, msg, additional);

                                }
                            });
                        } else {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> additional = new HashMap<String, String>();
                                    additional.put("respcode", code + "");
                                    additional.put("qrdata", msg);
                                    finishConfirmDialog(-10869637, msg, additional);
                                }
                            });
                        }
                    }
                });
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it cannot close the dialog without a result
        // being reported.
        if (keyCode == KeyEvent.KEYCODE_BACK)//按下的如果是BACK
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views.
        setContentView(R.layout.gl_qrcode_login_confirm);
        init();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Clearing finishEvent after the call makes the listener fire at most once; a second call only
     * dismisses.
     */
    public void finishConfirmDialog(int code, String msg, Map<String, String> additionInfo) {
        if (finishEvent != null) {
            finishEvent.onExitEvent(code, msg, additionInfo);
            finishEvent = null;
        }
        dismiss();
    }

    /**
     * Static and shared by every instance, so the caller must set it before the dialog finishes,
     * and it is dropped after one use.
     */
    public static ExitScanConfirmDialogEvent finishEvent;

    /**
     * 扫码退出的事件
     */
    public interface ExitScanConfirmDialogEvent {
        /**
         * Receives the result code, a message and extra entries such as respcode and qrdata.
         */
        void onExitEvent(int code, String msg, Map<String, String> additionInfo);
    }

}
