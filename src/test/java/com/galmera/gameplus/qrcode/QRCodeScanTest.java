/*
 * Runs each scan case for both scanner Activities, chosen by the parameter name, with the QrScan
 * shadows installed. Each test starts the scanner as a game would and shows it a real QR image
 * holding a code from StandIn. It then checks what the Exit received and the code's state at
 * StandIn: a login code asks the game to confirm, a pay code hands the order to the game, other
 * text counts as a wrong code, and close or Back cancels.
 */
package com.galmera.gameplus.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.login.LoginPages;
import com.galmera.gameplus.pay.PayActivity;
import com.galmera.gameplus.pay.PaySteps;
import com.galmera.gameplus.qrcode.scan.QRCodeScanActivityNew;
import com.velrizo.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each test runs for both scanners: QRCodeScanActivity (camera v1) and QRCodeScanActivityNew (camera2). */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = {QrScan.FramePlanes.class, QrScan.CurrentLooperSessions.class})
public class QRCodeScanTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> scanners() {
        // Parameters are names, not classes, so each run's name shows which scanner it used; the
        // constructor maps them back.
        return Arrays.asList(new Object[]{"QRCodeScanActivity"}, new Object[]{"QRCodeScanActivityNew"});
    }

    private final Class<? extends Activity> scanner;
    private final QrScan.Exit exit = new QrScan.Exit();

    public QRCodeScanTest(String scanner) {
        // Any name not ending in "New" selects the camera v1 scanner.
        this.scanner = scanner.endsWith("New") ? QRCodeScanActivityNew.class : QRCodeScanActivity.class;
    }

    @Test
    public void loginCodeAsksTheGameToConfirm() throws Exception {
        Activity game = StandIn.startGame();
        JSONObject code = QrScan.newCode("login");
        Activity scan = QrScan.startScan(game, scanner, exit);
        // The first start of a scanner asks only for the camera permission.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(scan).getLastRequestedPermission().requestedPermissions);

        QrScan.show(scan, code.getString("text"));
        StandIn.await(exit::done);

        assertEquals(code.getString("codeKey"), exit.codeKey);
        assertEquals("确认在其他设备上登录示例游戏？", exit.prompt);
        assertEquals("scanned", QrScan.code(exit.codeKey).getString("state"));
        // The vibration on a successful scan lasts 200 ms, and the scanner finishes itself.
        assertEquals(200, shadowOf((Vibrator) scan.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void payCodeHandsTheOrderToTheGameWhichPaysIt() throws Exception {
        Activity game = StandIn.startGame();
        // Each parameter run logs in its own phone number, as every test here uses a number of its
        // own.
        LoginPages.logIn(game, scanner == QRCodeScanActivity.class ? "13800000801" : "13800000802");
        // Integer.MIN_VALUE marks that the token check has not answered yet; it must answer 0
        // before the pay code is scanned.
        int[] check = {Integer.MIN_VALUE};
        GamePlus.my_scanLoginPayCheckToken(null, game, (c, m) -> check[0] = c);
        StandIn.await(() -> check[0] != Integer.MIN_VALUE);
        assertEquals(0, check[0]);
        JSONObject code = QrScan.newCode("pay");
        String order = code.getString("gameOrder");

        QrScan.show(QrScan.startScan(game, scanner, exit), code.getString("text"));
        StandIn.await(exit::done);

        assertEquals(order, exit.pay[0]);
        assertEquals("1", exit.pay[1]);
        assertEquals("p1", exit.pay[2]);
        // The extend handed to the game is JSON whose GHOME_CODE_KEY is the scanned code's key.
        String codeKey = new JSONObject(exit.pay[3]).getString("GHOME_CODE_KEY");
        assertEquals(code.getString("codeKey"), codeKey);
        assertEquals("scanned", QrScan.code(codeKey).getString("state"));

        // the game pays that order with the code key, and the cashier page closes on a paid order
        LoginPages.Result paid = new LoginPages.Result();
        // This pay call carries the code key where pay() passes "". Such a payment answers
        // -10869638 instead of 0 and marks the code paid at StandIn.
        GamePlus.my_payInGameProduct(null, game, "", order, exit.pay[1], exit.pay[2], codeKey, "", paid::set);
        PayActivity page = PaySteps.started(game, PayActivity.class);
        StandIn.admin("order/paid?orderId=" + order);
        page.closeWindow(0, order);
        StandIn.await(paid::done);
        assertEquals(-10869638, paid.code);
        assertEquals("paid", QrScan.code(codeKey).getString("state"));
    }

    @Test
    public void otherTextIsAWrongCode() {
        Activity game = StandIn.startGame();
        Activity scan = QrScan.startScan(game, scanner, exit);

        // A link to the same host but not a login or pay code answers -10869639 and closes the
        // scanner.
        QrScan.show(scan, StandIn.base() + "/qr?x=share&codeKey=QR0");
        StandIn.await(exit::done);

        assertEquals(-10869639, exit.code);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void closeButtonAndBackCancel() {
        Activity game = StandIn.startGame();
        Activity scan = QrScan.startScan(game, scanner, exit);
        scan.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The close button answers -10869640 with an empty qrdata.
        assertEquals(-10869640, exit.code);
        assertEquals("", exit.data.get("qrdata"));
        assertTrue(scan.isFinishing());

        // A fresh Exit keeps the Back result apart from the close result. The camera permission is
        // already granted to the application, so this second startScan skips the request.
        QrScan.Exit back = new QrScan.Exit();
        scan = QrScan.startScan(game, scanner, back);
        scan.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-10869640, back.code);
        assertTrue(scan.isFinishing());
    }
}
