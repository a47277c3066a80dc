package com.galmera.gameplus.api;

import android.app.Activity;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.login.LoginData;
import com.velrizo.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galmera.gameplus.login.LoginPages.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameApiTest {

    @Test
    public void ticketForTheLoggedInUserAndArea() throws Exception {
        Activity game = loggedInGame("13800001001");
        Result got = new Result();
        // The area id passed here is the value received() looks for, so it needs to be unique
        // among getticket2 requests.
        GamePlus.my_getTicket(null, game, "791000", "7", got::set);
        StandIn.await(got::done);

        assertEquals(0, got.code);
        assertTrue(got.data.get("ticket").startsWith("TK"));
        JSONObject sent = GameApi.received("/v1/open/getticket2", "areaid", "7").getJSONObject("params");
        assertEquals("791000", sent.getString("appid"));
    }

    @Test
    public void logoutEndsTheServerSessionAndTheLocalLogin() throws Exception {
        Activity game = loggedInGame("13800001002");
        // The user id is read before logout, because logout clears the stored id that the server
        // request has to carry.
        String userId = LoginData.getLoginInfo(game).getUserid();
        Result got = new Result();
        GamePlus.my_logout(null, game, got::set);
        StandIn.await(got::done);

        assertEquals(0, got.code);
        assertEquals("注销成功。", got.msg);
        assertTrue(got.data.isEmpty());
        assertNotNull(GameApi.received("/v1/account/logout", "user_id", userId));
        // An empty string, not null, marks the local login as cleared.
        assertEquals("", LoginData.getLoginInfo(game).getUserid());

        // A ticket request after logout has to fail: a non-zero code and an empty data map show
        // that no session remains.
        Result ticket = new Result();
        GamePlus.my_getTicket(null, game, "791000", "1", ticket::set);
        StandIn.await(ticket::done);
        assertNotEquals(0, ticket.code);
        assertTrue(ticket.data.isEmpty());
    }

    @Test
    public void logoutViewClearsTheLocalLogin() {
        Activity game = loggedInGame("13800001003");
        Result got = new Result();
        // my_logoutView answers synchronously, so no await is needed. It passes null data, where
        // my_logout passes an empty map.
        GamePlus.my_logoutView(game, got::set);

        assertEquals(0, got.code);
        assertNull(got.data);
        assertEquals("", Config.AREA_ID);
        assertEquals("", LoginData.getLoginInfo(game).getUserid());
    }

    @Test
    public void reportRoleSendsTheRole() throws Exception {
        Activity game = StandIn.startGame();
        Result got = new Result();
        // The arguments map to params in order: role-42 is sent as from, then roleName, level and
        // areaId.
        GamePlus.my_reportRole(null, game, "role-42", "剑客", "35", "3", got::set);
        StandIn.await(got::done);

        assertEquals(0, got.code);
        JSONObject sent = GameApi.received("/v1/account/reportRole", "areaId", "3").getJSONObject("params");
        assertEquals("剑客", sent.getString("roleName"));
        assertEquals("35", sent.getString("level"));
        assertEquals("role-42", sent.getString("from"));
    }

    @Test
    public void setGameAreaTellsTheServer() throws Exception {
        Activity game = loggedInGame("13800001004");
        String userId = LoginData.getLoginInfo(game).getUserid();

        // The three-argument form sends no group param and the four-argument form sends one. After
        // the grouped call, Config.AREA_ID holds the last area set.
        GamePlus.my_setGameArea(null, game, "21");
        JSONObject sent = GameApi.received("/v1/basic/loginarea", "area", "21").getJSONObject("params");
        assertEquals(userId, sent.getString("userid"));
        assertFalse(sent.has("group"));

        GamePlus.my_setGameArea(null, game, "22", "g2");
        // The whole record is kept so its params can be read. The area value 22 tells this request
        // apart from the earlier one to the same path.
        JSONObject grouped = GameApi.received("/v1/basic/loginarea", "area", "22");
        assertEquals("g2", grouped.getJSONObject("params").getString("group"));
        assertEquals("22", Config.AREA_ID);
    }

    @Test
    public void setGameAreaWithoutAnArea() {
        Activity game = StandIn.startGame();
        // A null area with a group is reported to the user as an error dialog. A null area with no
        // group throws IllegalArgumentException instead.
        GamePlus.my_setGameArea(null, game, null, "g1");
        CommonDialog error = await(CommonDialog.class);
        assertEquals("系统异常(错误码:-1086977)", text(error, R.id.tv_dialog_des_1));
        click(error, R.id.tv_dialog_confirm);
        assertFalse(error.isShowing());

        assertThrows(IllegalArgumentException.class, () -> GamePlus.my_setGameArea(null, game, null));
    }

    @Test
    public void areaAndProductListsReachTheGame() throws Exception {
        Activity game = StandIn.startGame();
        // One-element arrays let the callbacks store results. Both requests are in flight at once,
        // so the wait needs both arrays filled.
        String[] areas = {null};
        String[] products = {null};
        GamePlus.my_getAreaConfiguration(null, game, (code, msg, data) -> areas[0] = code + " " + data);
        GamePlus.my_getProductConfiguration(null, game, (code, msg, data) -> products[0] = code + " " + data);
        StandIn.await(() -> areas[0] != null && products[0] != null);

        assertEquals("0 [{\"areaId\":\"1\",\"areaName\":\"一区\"},{\"areaId\":\"2\",\"areaName\":\"二区\"}]", areas[0]);
        assertTrue(products[0], products[0].startsWith("0 [{\"productId\":\"p1\",\"productName\":\"60钻石\""));
    }

    @Test
    public void failedAreaListWithANullMessage() {
        Activity game = StandIn.startGame();
        StandIn.admin("fail?path=/v1/basic/getAreaList&code=5&message=null");   // {"code":5,"message":null}
        String[] got = {null};
        GamePlus.my_getAreaConfiguration(null, game, (code, msg, data) -> got[0] = code + " [" + msg + "]");
        StandIn.await(() -> got[0] != null);

        // The null message reaches the callback as an empty string, not as the text null; string
        // concatenation would print null for a real null.
        assertEquals("5 []", got[0]);
    }

    @Test
    public void gameSettingsTravelInTheRequestHeaders() throws Exception {
        Activity game = StandIn.startGame();
        // These setters are static and take no activity. The values travel as headers on the
        // requests that follow, checked here on reportRole.
        GamePlus.my_setGameEngine("unity");
        GamePlus.my_setSdkVersion("6.0.1");
        GamePlus.my_setMarketCode("B7");
        GamePlus.my_setChannelSdkVersion("ch-2.1");
        // The callback is null, so the test waits on the request log, found by the unique area id
        // headers, instead of on a result.
        GamePlus.my_reportRole(null, game, "r", "n", "1", "headers", null);

        JSONObject headers = GameApi.received("/v1/account/reportRole", "areaId", "headers").getJSONObject("headers");
        assertEquals("unity", headers.getString("x-http-engine"));
        assertEquals("6.0.1", headers.getString("x-sdk-version"));
        assertEquals("B7", headers.getString("x-application-channel"));
        assertEquals("ch-2.1", headers.getString("x-channel-info"));
    }
}
