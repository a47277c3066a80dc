/*
 * Tests the in-game purchase flow end to end: log in by SMS, call pay(), pick up the PayActivity
 * the SDK starts, and drive it the way its web page would, through rechargeLoadFinish, closeWindow
 * and goBack, while StandIn marks orders paid. Each case checks the code and data delivered to the
 * game's callback. Robolectric's WebView loads nothing, so openPage fetches the last loaded URL
 * itself to check what the cashier page was given.
 */
package com.galmera.gameplus.pay;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.impl.RequestConstant;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.LoginPages;
import com.velrizo.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.galmera.gameplus.login.LoginPages.*;
import static com.galmera.gameplus.pay.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void paidOrderAnswersZero() throws Exception {
        Activity game = StandIn.startGame();
        logIn(game, "13800000601");
        LoginPages.Result result = pay(game, "GO601");
        PayActivity page = started(game, PayActivity.class);

        // the cashier page gets the order as cipher, token and sign, and the stand-in reads them back
        assertTrue(openPage(page).contains("订单号：GO601"));

        // The page reports that it has loaded the order; the next test closes a page without this
        // call and expects a different code.
        page.rechargeLoadFinish("{\"orderId\":\"GO601\"}");
        StandIn.admin("order/paid?orderId=GO601");
        // Closing with 0 after the order is paid answers 0, with the order, the product and
        // "js:closeWindow" as the action, and the page finishes itself.
        page.closeWindow(0, "GO601");
        StandIn.await(result::done);

        assertEquals(0, result.code);
        assertEquals("GO601", result.data.get("S_orderid"));
        assertEquals("p1", result.data.get("productid"));
        assertEquals("js:closeWindow", result.data.get("actionName"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void unpaidAndCancelledOrders() throws Exception {
        Activity game = StandIn.startGame();
        logIn(game, "13800000602");

        // closed before the page reported it had loaded
        LoginPages.Result unpaid = pay(game, "GO602");
        PayActivity first = started(game, PayActivity.class);
        // The opening time is kept so the second payment can outlast this page's 3-second load
        // timer.
        long opened = System.currentTimeMillis();
        openPage(first);
        first.closeWindow(0, "GO602");
        StandIn.await(unpaid::done);
        // A page closed before rechargeLoadFinish answers -10869604.
        assertEquals(-10869604, unpaid.code);

        // the first page's 3-second load timer runs out during the next payment and must leave it alone
        LoginPages.Result cancelled = pay(game, "GO603");
        PayActivity page = started(game, PayActivity.class);
        page.rechargeLoadFinish("{\"orderId\":\"GO603\"}");
        // Waits 3.5 s from the first page's opening, half a second beyond its timer, while the
        // second page is open; the timer firing then must not touch the new page.
        StandIn.await(() -> System.currentTimeMillis() - opened > 3500);
        // Closing with -1 answers -10869609.
        page.closeWindow(-1, "GO603");
        StandIn.await(cancelled::done);
        assertEquals(-10869609, cancelled.code);

        // Back, then 确定 on "是否结束支付返回游戏？"
        LoginPages.Result backedOut = pay(game, "GO604");
        // Back raises a confirmation dialog, and confirming it ends the payment with the same code
        // as a close with -1.
        started(game, PayActivity.class).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(await(CommonDialog.class), R.id.tv_dialog_confirm);
        StandIn.await(backedOut::done);
        assertEquals(-10869609, backedOut.code);
    }

    @Test
    public void payNeedsParametersAndLogin() {
        Activity game = StandIn.startGame();
        // An empty product id throws at the call itself, before any callback.
        assertThrows(IllegalArgumentException.class,
                () -> GamePlus.my_payInGameProduct(null, game, "g1", "GO605", "1", "", "", "", new LoginPages.Result()::set));

        LoginPages.Result result = pay(game, "GO605");
        // With valid arguments but no login, the answer arrives during the call (no await), with
        // code -10869607 and the login message.
        assertEquals(-10869607, result.code);
        assertEquals("请先登录！", result.msg);
    }

    @Test
    public void realNameIsAskedBeforePaying() throws Exception {
        Activity game = StandIn.startGame();
        logIn(game, "13800000607");
        // the account now needs its real name; the next login asks for it and the player leaves that dialog
        StandIn.admin("steps?account=13800000607&payRealName=1");
        LoginPages.Result login = open(game);
        LoginDialog dialog = shown(LoginDialog.class);
        // The real-name form is on the login dialog.
        view(dialog, R.id.et_fill_real_name);
        // Closing the form and cancelling the prompt that follows is done twice before the login
        // answers.
        click(dialog, R.id.iv_close);
        click(await(CommonDialog.class), R.id.tv_dialog_cancel);
        click(dialog, R.id.iv_close);
        click(await(CommonDialog.class), R.id.tv_dialog_cancel);
        StandIn.await(login::done);

        // with the stored login the game can still start a purchase: the pay dialog asks for the real name first
        LoginPages.Result result = pay(game, "GO606");
        // The pay dialog appears asynchronously, so the test waits until a LoginDialog with the
        // real-name field is shown.
        StandIn.await(() -> shown(LoginDialog.class) != null && shown(LoginDialog.class).findViewById(R.id.et_fill_real_name) != null);
        LoginDialog payDialog = shown(LoginDialog.class);
        // On the pay path this form offers a cancel button.
        assertEquals(View.VISIBLE, view(payDialog, R.id.tv_cancel_real_name).getVisibility());
        type(payDialog, R.id.et_fill_real_name, "张三");
        type(payDialog, R.id.et_fill_id, "11010119900307001X");
        click(payDialog, R.id.tv_confirm_real_name);

        // Submitting the real name closes the dialog, starts the cashier page and stores the name
        // at StandIn.
        PayActivity page = started(game, PayActivity.class);
        assertFalse(payDialog.isShowing());
        assertEquals("张三", StandIn.admin("account?account=13800000607").getJSONObject("data").getString("realName"));
        page.closeWindow(-1, "GO606");
        StandIn.await(result::done);
        assertEquals(-10869609, result.code);
    }

    @Test
    public void pageBackAndDownloadKeepTheScreen() throws Exception {
        Activity game = StandIn.startGame();
        logIn(game, "13800000608");
        LoginPages.Result result = pay(game, "GO608");
        PayActivity page = started(game, PayActivity.class);
        // The page's WebView is the first child of its content view; openPage finds it the same
        // way.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);

        // the page's back call comes on the script bridge thread; the WebView goes back on the main thread
        shadowOf(web).setCanGoBack(true);
        // goBack runs on another thread, like the page's script bridge; the WebView call is only
        // posted, so none is counted until the main looper idles.
        Thread bridge = new Thread(page::goBack);
        bridge.start();
        bridge.join();
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // a download with no app market to take it leaves the page as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getDownloadListener().onDownloadStart(StandIn.base() + "/game.apk", "", "", "application/vnd.android.package-archive", 0);
        assertFalse(page.isFinishing());

        page.closeWindow(-1, "GO608");
        StandIn.await(result::done);
        destroyFinished();
        // Calling goBack again after the page has finished and been destroyed must not throw.
        page.goBack();
    }

    /** Fetches the cashier page the WebView was given (Robolectric's WebView loads nothing), as the WebView would. */
    private static String openPage(PayActivity page) throws Exception {
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The cashier URL must be the pay web address followed by the cipher query.
        assertTrue(url.startsWith(RequestConstant.getPayWeb() + "?cipher="));
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
