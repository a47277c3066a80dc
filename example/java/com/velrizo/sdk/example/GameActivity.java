package com.velrizo.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galmera.gameplus.GamePlus;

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

        GamePlus.my_initGame(this, APP_ID, false);
        print("my_initGame", "appId=" + APP_ID + " (no callback; the device activation runs in the background)");
        GamePlus.my_getAppConfiguration(null, this, "", (code, msg) -> {
            print("my_getAppConfiguration", "code=" + code + " message=" + msg);
            if (code == 0) {
                GamePlus.my_loginView(this, (loginCode, loginMsg, data) ->
                        print("my_loginView", "code=" + loginCode + " message=" + loginMsg + " data=" + data), false, true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GamePlus.my_onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GamePlus.my_onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    static void print(String call, String result) {
        System.out.println("[game] " + call + ": " + result);
    }
}
