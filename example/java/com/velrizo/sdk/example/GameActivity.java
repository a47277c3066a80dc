/*
 * Example integration of GamePlus in a single activity. onCreate shows a plain text screen, calls
 * my_initGame and then my_getAppConfiguration, and opens the login view only from inside that
 * callback on code 0. scanQRCode shows the scan flow: a token check, then static fields on the
 * scan classes, then launching the scan activity. Activity results and permission results are
 * forwarded to GamePlus, and every outcome goes through print.
 */
package com.velrizo.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.qrcode.QRCodeLoginConfirmDialog;
import com.galmera.gameplus.qrcode.QRCodeStaticField;
import com.galmera.gameplus.qrcode.scan.QRCodeScanActivityNew;
import com.galmera.gameplus.utils.ResourceFinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 示例游戏的主界面：按接入顺序调用 my_initGame、my_getAppConfiguration，配置成功后打开登录框，
 * 并把 onActivityResult / onRequestPermissionsResult 转给 GamePlus。每个回调的 code 和 message 打印到控制台。
 */
public class GameActivity extends Activity {
    static final String APP_ID = "791000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView screen = new TextView(this);
        screen.setText("示例游戏");
        setContentView(screen);

        // Initialization takes no callback, so the configuration request below is made right away
        // without waiting for it.
        GamePlus.my_initGame(this, APP_ID, false);
        print("my_initGame", "appId=" + APP_ID + " (no callback; the device activation runs in the background)");
        GamePlus.my_getAppConfiguration(null, this, "", (code, msg) -> {
            print("my_getAppConfiguration", "code=" + code + " message=" + msg);
            // Only code 0 opens the login view; any other configuration result ends the flow after
            // printing, and no login is shown.
            if (code == 0) {
                GamePlus.my_loginView(this, (loginCode, loginMsg, data) ->
                        print("my_loginView", "code=" + loginCode + " message=" + loginMsg + " data=" + data), false, true);
            }
        });
    }

    /**
     * 扫码登录/支付：先检查登录，再设置扫码页的 exitEvent 和 qrcodeExtend，由游戏自己启动扫码页
     * （QRCodeScanActivity 用法相同，只是它的 exitEvent 在它自己的类上）。
     */
    void scanQRCode(String extend) {
        // The token check runs first; a code other than 0 returns before any static field is set
        // or the scan page starts.
        GamePlus.my_scanLoginPayCheckToken(null, this, (code, msg) -> {
            print("my_scanLoginPayCheckToken", "code=" + code + " message=" + msg);
            if (code != 0) {
                return;
            }
            // These are static fields, so they are set before startActivity and stay in effect for
            // whichever scan page reads them next, overwriting any earlier scan's values.
            QRCodeStaticField.qrcodeExtend = extend;
            QRCodeScanActivityNew.exitEvent = new QRCodeScanActivityNew.ExitScanQRCodeActivityEvent() {
                @Override
                public void onExitEvent(int exitCode, String exitMsg, Map<String, String> info) {
                    print("scan", "code=" + exitCode + " message=" + exitMsg);
                }

                @Override
                public void onShowConfirmDialog(String prompt, String codeKey) {
                    // The confirm dialog's theme is looked up by the style name gl_app_theme_light
                    // at runtime.
                    QRCodeLoginConfirmDialog confirm = new QRCodeLoginConfirmDialog(GameActivity.this,
                            ResourceFinder.getStyleId(GameActivity.this, "gl_app_theme_light"));
                    confirm.setInitData(prompt, codeKey);
                    // finishEvent is also static; it is set before show so this dialog's result
                    // reaches the print below.
                    QRCodeLoginConfirmDialog.finishEvent = (exitCode, exitMsg, info) ->
                            print("scan login confirm", "code=" + exitCode + " message=" + exitMsg);
                    confirm.show();
                }

                @Override
                public void onScanPay(String orderId, String areaId, String productId, String extendJson) {
                    // extendJson: {"GHOME_CODE_KEY": 二维码, "GHOME_EXTEND": 订单扩展信息}；带 codeKey 支付成功时回调 -10869638
                    JSONObject extend = new JSONObject();
                    try {
                        // If extendJson is not valid JSON, the empty object created above is kept,
                        // so both optString lookups below yield empty strings and the payment call
                        // still runs.
                        extend = new JSONObject(extendJson);
                    } catch (JSONException e) {
                        print("scan pay", "bad extend " + extendJson);
                    }
                    GamePlus.my_payInGameProduct(null, GameActivity.this, "", orderId, areaId, productId,
                            extend.optString("GHOME_CODE_KEY"), extend.optString("GHOME_EXTEND"), (payCode, payMsg, data) ->
                                    print("scan pay", "code=" + payCode + " message=" + payMsg));
                }
            };
            startActivity(new Intent(this, QRCodeScanActivityNew.class));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered, so GamePlus receives all request codes, including
        // any the game itself uses.
        GamePlus.my_onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GamePlus.my_onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Writes one line to standard output, e.g. print("scan", "code=0 message=") prints [game]
     * scan: code=0 message=.
     */
    static void print(String call, String result) {
        System.out.println("[game] " + call + ": " + result);
    }
}
