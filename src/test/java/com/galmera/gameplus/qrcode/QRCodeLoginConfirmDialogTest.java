/*
 * Tests the dialog a game shows when a scanned login code asks for confirmation. showDialog stands
 * for the game's side: it builds the dialog, passes the prompt and code key, and points the static
 * finishEvent at this test's Exit, which records what the dialog reports. Codes come from StandIn
 * through QrScan, whose records show the state the dialog's requests left behind.
 */
package com.galmera.gameplus.qrcode;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.LoginPages;
import com.velrizo.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRCodeLoginConfirmDialogTest {

    private static final String PROMPT = "确认在其他设备上登录示例游戏？";
    private final QrScan.Exit exit = new QrScan.Exit();

    /** What a game does on onShowConfirmDialog(prompt, codeKey). */
    private QRCodeLoginConfirmDialog showDialog(Activity game, String codeKey) {
        QRCodeLoginConfirmDialog dialog = new QRCodeLoginConfirmDialog(game, R.style.gl_app_theme_light);
        dialog.setInitData(PROMPT, codeKey);
        // finishEvent is static, so it is pointed at this test's own Exit on every show; otherwise
        // an earlier test's Exit could receive the answer.
        QRCodeLoginConfirmDialog.finishEvent = exit;
        dialog.show();
        return dialog;
    }

    @Test
    public void confirmLogsTheOtherDeviceIn() throws Exception {
        Activity game = StandIn.startGame();
        // A login is needed because confirming attaches the logged-in userid to the code.
        LoginPages.logIn(game, "13800000821");
        String codeKey = QrScan.newCode("login").getString("codeKey");
        QRCodeLoginConfirmDialog dialog = showDialog(game, codeKey);
        assertEquals(PROMPT, ((TextView) dialog.findViewById(R.id.tv_tip_game_name)).getText().toString());

        dialog.findViewById(R.id.login_confirm).performClick();
        StandIn.await(exit::done);

        // Confirming answers -10869637 with respcode "0", and the code's record turns confirmed
        // with this device's userid.
        assertEquals(-10869637, exit.code);
        assertEquals("0", exit.data.get("respcode"));
        assertEquals("confirmed", QrScan.code(codeKey).getString("state"));
        assertEquals(LoginData.getLoginInfo(game).getUserid(), QrScan.code(codeKey).getString("userid"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeReportsTheCancelAndBackIsIgnored() throws Exception {
        Activity game = StandIn.startGame();
        String codeKey = QrScan.newCode("login").getString("codeKey");
        QRCodeLoginConfirmDialog dialog = showDialog(game, codeKey);

        // Back is ignored: the dialog stays up.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.login_close).performClick();
        // Idling delivers the cancel (-10869640, empty qrdata); the record at StandIn turns
        // canceled later, so that check waits. No login is needed to cancel.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-10869640, exit.code);
        assertEquals("", exit.data.get("qrdata"));
        assertFalse(dialog.isShowing());
        StandIn.await(() -> "canceled".equals(QrScan.code(codeKey).optString("state")));
    }
}
