/*
 * Drives SdkProvider through one game session against StandIn and checks what each attribution SDK
 * logs: init, registration on first login, pay success, cashier checkout, role events, lifecycle
 * and exit. The steps share one Activity and must run in this order, because later events need the
 * login and the SDKs that init created. Steps that go over the network are waited for with
 * StandIn.await, and the other log lines are read directly.
 */
package com.galmera.gameplus.sdk;

import android.app.Activity;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginPages;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkProviderTest {

    /**
     * Role JSON shared by the three role events. zoneId 1 and groupId 2 give the sid 1-2 that XY
     * logs, and every number is sent as text.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":\"12\",\"zoneId\":\"1\","
            + "\"zoneName\":\"一区\",\"groupId\":\"2\",\"roleCreateTime\":\"1700000000\"}";

    @Test
    public void initCreatesTheEnabledSdksAndReportsEventsToThem() {
        Activity game = StandIn.startGame();
        AdReport.metaData("NUWA_APP_ID", "nuwa-app", "NUWA_APP_CHANNEL", "zy_nuwa_plugin_bytedance", "XYA_SDK_GAME_ID", "xy-game");
        // A one-element array lets the lambda store the result. MIN_VALUE means no callback yet,
        // since 0 is the success code.
        int[] init = {Integer.MIN_VALUE};
        SdkProvider.getInstance().init(game, code -> init[0] = code);
        // Both the callback and the trace id that init obtains must be in before the SDK logs are
        // read.
        StandIn.await(() -> init[0] != Integer.MIN_VALUE && !Config.NVWA_TRACE_ID.isEmpty());
        assertEquals(0, init[0]);
        // NuWa is created by init itself, Reyun and XY by the server's list; NuWa starts once although the list names it too.
        // The OAID licence check refuses, so they get an empty OAID.
        List<String> nuwa = AdReport.logs("NuWa");
        // Counting the init lines, rather than testing only the first one, would catch a second
        // start.
        assertEquals(1, nuwa.stream().filter(m -> m.startsWith("init ")).count());
        // "oaid=," is an empty value followed by the next field. The appId is the NUWA_APP_ID
        // meta-data set above.
        assertTrue(nuwa.get(0).contains("oaid=,") && nuwa.get(0).contains("ByteDance{appId=nuwa-app"));
        // The expected channel id is taken from GamePlus for this Activity instead of being fixed
        // in the test.
        assertTrue(AdReport.logs("Tracking").contains("initWithKeyAndChannelId appKey=standin-reyun-key channelId=" + GamePlus.getCPSChildChannelCode(game)));
        assertTrue(AdReport.logs("XYASDK").contains("init XYAChannelData{oaid=}"));

        // register: a new user's login asks the server for the account identity
        LoginPages.Result login = LoginPages.smsLogin(game, "13900001111");
        StandIn.await(login::done);
        // The userid the server assigned is the account id that both XY and Reyun are given.
        String userid = login.data.get("userid");
        // Only XY's login line is awaited. Reyun's register line is expected to be logged by the
        // same time.
        StandIn.await(() -> AdReport.logs("XYASDK").contains("login userId=" + userid));
        assertTrue(AdReport.logs("Tracking").contains("setRegisterWithAccountID accountId=" + userid));

        // pay success of a paid order
        StandIn.admin("order/paid?orderId=ord-1");
        Map<String, String> order = new HashMap<>();
        order.put("order_id", "ord-1");
        order.put("area_id", "1");
        order.put("group_id", "2");
        SdkProvider.getInstance().notifyAfterPayFinished(game, order);
        StandIn.await(() -> AdReport.logs("XYASDK").stream().anyMatch(m -> m.startsWith("pay ")));
        // sid is area_id and group_id joined by a dash, giving 1-2. roleId and roleName are empty
        // because the map has neither.
        assertTrue(AdReport.logs("XYASDK").contains("pay money=6.00 orderId=ord-1 sid=1-2 roleId= roleName="));
        // Reyun gets the same amount as a float, 6.0, while XY gets it with two decimals.
        assertTrue(AdReport.logs("Tracking").contains("setPayment transactionId=ord-1 paymentType=standin currencyType=CNY currencyAmount=6.0"));

        // checkout from the cashier page
        Map<String, String> checkout = new HashMap<>();
        // The cashier passes the order as JSON text under orderJson, and Reyun's setOrder line
        // keeps currencyAmount 6.5 as given.
        checkout.put("orderJson", "{\"orderId\":\"ord-2\",\"currencyAmount\":\"6.5\",\"currencyType\":\"CNY\"}");
        SdkProvider.getInstance().checkoutOrder(game, checkout);
        StandIn.await(() -> AdReport.logs("Tracking").contains("setOrder orderId=ord-2 currencyType=CNY currencyAmount=6.5"));

        // role events: to XY and to the server's report endpoints
        SdkProvider.getInstance().submitDataForCreateRole(game, ROLE);
        SdkProvider.getInstance().submitDataForEnterServer(game, ROLE);
        SdkProvider.getInstance().submitDataForUpdateRoleLevel(game, ROLE);
        // These XY lines are asserted without waiting, so the submit methods report to XY before
        // they return.
        assertTrue(AdReport.logs("XYASDK").contains("createRole sid=1-2 roleId=r1 roleName=勇者 createTime=1700000000"));
        assertTrue(AdReport.logs("XYASDK").contains("upgradeLevel sid=1-2 level=12 roleId=r1 roleName=勇者"));
        // Waits for exactly three server reports, one for each role event.
        StandIn.await(() -> StandIn.requests("/adi/client/report/").length() == 3);
        // the three reports travel in parallel, so they may arrive in any order
        JSONArray reports = StandIn.requests("/adi/client/report/");
        // Keying by path makes the check independent of arrival order. A repeated path would
        // overwrite an entry and leave fewer than three keys.
        Map<String, JSONObject> byPath = new HashMap<>();
        for (int i = 0; i < reports.length(); i++) {
            byPath.put(reports.optJSONObject(i).optString("path"), reports.optJSONObject(i));
        }
        assertEquals(Set.of("/adi/client/report/role_create", "/adi/client/report/role_login",
                "/adi/client/report/role_level"), byPath.keySet());
        // roleLevel is text in ROLE but is expected as the number 12 inside extendInfo, so the
        // level is converted before it is reported.
        assertTrue(byPath.get("/adi/client/report/role_level").optJSONObject("params").optString("extendInfo").contains("\"roleLevel\":12"));

        // lifecycle and exit
        SdkProvider.getInstance().onPause(game);
        SdkProvider.getInstance().onResume(game);
        SdkProvider.getInstance().onRequestPermissionsResult(game, 7, new String[]{"p"}, new int[]{0});
        SdkProvider.getInstance().confirmExitApp(game);
        SdkProvider.getInstance().onDestroy(game);
        // The lifecycle lines name the Activity's class, so the expected strings use its runtime
        // name.
        String name = game.getClass().getName();
        assertTrue(AdReport.logs("NuWa").containsAll(List.of("onPause " + name, "onResume " + name, "onDestroy " + name)));
        assertTrue(AdReport.logs("XYASDK").containsAll(List.of("onPause " + name, "onResume " + name,
                "onRequestPermissionsResult requestCode=7 permissions=[p] grantResults=[0]", "exitApp")));
        // confirmExitApp reaches XY as exitApp and Reyun as exitSdk.
        assertTrue(AdReport.logs("Tracking").contains("exitSdk"));
    }
}
