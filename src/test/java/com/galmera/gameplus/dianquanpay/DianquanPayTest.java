/*
 * Drives the in-game web top-up started by payInGameWebDianquan. The call opens
 * PayDianquanActivity, whose WebView loads the pre-order page, and the page talks back through the
 * gsk script bridge. Tests call that bridge directly, as the page would, to stand in for
 * closeWindow, Alipay and WeChat results, then read the code and data the game's callback
 * receives. The extend JSON carries the area and an optional group, which reach both the page URL
 * and the result; a logged-in game supplies the ticket in the URL. GskWebApi.isWxPayClicked is
 * static state marking a WeChat payment in progress.
 */
package com.galmera.gameplus.dianquanpay;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.impl.RequestConstant;
import com.galmera.gameplus.login.LoginPages;
import com.galmera.gameplus.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.galmera.gameplus.pay.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DianquanPayTest {

    /** The WeChat order the cashier page passes to goWeiXinPay. */
    private static final String WX_ORDER = "{\"appid\":\"wx0000000000000001\",\"partnerid\":\"1900000001\",\"prepayid\":\"wx20240101000000000001\","
            + "\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1704067200\",\"sign\":\"c0ffee\"}";

    @Test
    public void closeWindowCodes() {
        Activity game = StandIn.startGame();
        LoginPages.logIn(game, "13800000701");

        // The area and group in the extend JSON come back in the result as areaid and groupid.
        LoginPages.Result paid = dianquan(game, "{\"area\":\"1\",\"group\":\"g1\"}");
        PayDianquanActivity page = started(game, PayDianquanActivity.class);
        String url = shadowOf(web(page)).getLastLoadedUrl();
        // The page URL starts with the pre-order URL and carries the area and the login ticket as
        // query params.
        assertTrue(url.startsWith(RequestConstant.getDianQuanPayPreOrderUrl()) && url.contains("area=1") && url.contains("ticket=TK"));
        // Close code 3 with an order id ends the payment as a success, and the order id and page
        // URL come back in the data.
        bridge(page).closeWindow(3, "DQ701");
        StandIn.await(paid::done);
        assertEquals(0, paid.code);
        assertEquals("支付成功", paid.msg);
        assertEquals(url, paid.data.get("payPageUrl"));
        assertEquals("DQ701", paid.data.get("orderId"));
        assertEquals("1", paid.data.get("areaid"));
        assertEquals("g1", paid.data.get("groupid"));
        assertEquals("js:closeWindow", paid.data.get("actionName"));
        assertTrue(page.isFinishing());

        // Each close code maps to a result code: 3 and 5 give 0, 0 gives -10869609, and 1 gives
        // -10869604. Each case runs a fresh payment.
        assertEquals(0, closedWith(game, 5).code);
        assertEquals(-10869609, closedWith(game, 0).code);
        assertEquals(-10869604, closedWith(game, 1).code);
    }

    @Test
    public void alipayResult() {
        Activity game = StandIn.startGame();
        LoginPages.logIn(game, "13800000702");
        LoginPages.Result result = dianquan(game, "{\"area\":\"1\"}");
        PayDianquanActivity page = started(game, PayDianquanActivity.class);
        // payV2 answers 5000 (repeat) to a call within 3 s of the last one, or of boot for the first: go past that
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The payment cannot complete in this environment, so the callback gets -10869604 with
        // actionName alipayFailClose.
        bridge(page).goAlipay("app_id=2021000000000001&biz_content=%7B%22out_trade_no%22%3A%22DQ702%22%2C%22total_amount%22%3A%226.00%22%7D"
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=2024-01-01+00%3A00%3A00&version=1.0&sign=c2lnbg%3D%3D", "");
        StandIn.await(result::done);
        assertEquals(-10869604, result.code);
        assertEquals("alipayFailClose", result.data.get("actionName"));
    }

    @Test
    public void weChatResults() {
        Activity game = StandIn.startGame();
        LoginPages.logIn(game, "13800000703");

        LoginPages.Result paid = dianquan(game, "{\"area\":\"1\"}");
        bridge(started(game, PayDianquanActivity.class)).goWeiXinPay(WX_ORDER, "");
        // Starting a WeChat payment sets the static flag, and it stays set until the WeChat result
        // arrives.
        assertTrue(GskWebApi.isWxPayClicked);
        // weChatReturns delivers an error code as if WeChat had answered: 0 gives success, and -2,
        // WeChat's user-cancel code, gives -10869609.
        weChatReturns(0);
        StandIn.await(paid::done);
        assertEquals(0, paid.code);
        assertEquals("wxPaySuccessClose", paid.data.get("actionName"));
        assertFalse(GskWebApi.isWxPayClicked);

        LoginPages.Result cancelled = dianquan(game, "{\"area\":\"1\"}");
        bridge(started(game, PayDianquanActivity.class)).goWeiXinPay(WX_ORDER, "");
        weChatReturns(-2);
        StandIn.await(cancelled::done);
        assertEquals(-10869609, cancelled.code);
    }

    @Test
    public void endedPageLeavesNoWeChatHandler() {
        Activity game = StandIn.startGame();
        LoginPages.logIn(game, "13800000705");
        LoginPages.Result dianquan = dianquan(game, "{\"area\":\"1\"}");
        bridge(started(game, PayDianquanActivity.class)).closeWindow(0, "DQ705");
        StandIn.await(dianquan::done);
        // Destroys the finished top-up activity so that the later WeChat result has only the
        // cashier page to reach.
        destroyFinished();

        // a WeChat payment on the normal cashier page afterwards: its result goes to that page
        pay(game, "GO705");
        PayActivity cashier = started(game, PayActivity.class);
        ((com.gsk.api.GskWebApi) shadowOf(web(cashier)).getJavascriptInterface("gsk")).goWeiXinPay(WX_ORDER, "");
        weChatReturns(0);
        // The WeChat result reaches the cashier page as a script call carrying the error code; it
        // does not go to the ended top-up page.
        assertEquals("onWxPayResult(0)", shadowOf(web(cashier)).getLastEvaluatedJavascript());
    }

    @Test
    public void pageBackAndDownloadKeepTheScreen() throws Exception {
        Activity game = StandIn.startGame();
        LoginPages.logIn(game, "13800000706");
        LoginPages.Result result = dianquan(game, "{\"area\":\"1\"}");
        PayDianquanActivity page = started(game, PayDianquanActivity.class);

        // the page's back call comes on the script bridge thread; the WebView goes back on the main thread
        shadowOf(web(page)).setCanGoBack(true);
        Thread call = new Thread(bridge(page)::goBack);
        call.start();
        call.join();
        // A count of zero right after the thread joins shows the call was posted rather than run
        // on the calling thread. Idling the main looper then runs it.
        assertEquals(0, shadowOf(web(page)).getGoBackInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());

        // a download with no app market to take it leaves the page as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The download is handled without ending the page or calling back.
        shadowOf(web(page)).getDownloadListener().onDownloadStart(StandIn.base() + "/game.apk", "", "", "application/vnd.android.package-archive", 0);
        assertFalse(page.isFinishing());
        assertFalse(result.done());
    }

    @Test
    public void badExtendJson() {
        Activity game = StandIn.startGame();
        LoginPages.logIn(game, "13800000704");
        // An extend JSON with no area fails with -10869612.
        LoginPages.Result result = dianquan(game, "{\"group\":\"g1\"}");
        StandIn.await(result::done);
        assertEquals(-10869612, result.code);
    }

    /**
     * Starts a top-up with the given extend JSON; the returned Result fills in asynchronously.
     */
    private static LoginPages.Result dianquan(Activity game, String extend) {
        LoginPages.Result result = new LoginPages.Result();
        GamePlus.payInGameWebDianquan(null, game, extend, result::set);
        return result;
    }

    /**
     * Runs a whole top-up that the page closes with the given code, and returns what the game
     * received.
     */
    private static LoginPages.Result closedWith(Activity game, int code) {
        LoginPages.Result result = dianquan(game, "{\"area\":\"1\"}");
        bridge(started(game, PayDianquanActivity.class)).closeWindow(code, "DQ");
        StandIn.await(result::done);
        return result;
    }

    private static WebView web(Activity page) {
        // The activity's WebView is the first child of its content view.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The JS bridge the cashier page calls. */
    private static GskWebApi bridge(Activity page) {
        return (GskWebApi) shadowOf(web(page)).getJavascriptInterface("gsk");
    }
}
