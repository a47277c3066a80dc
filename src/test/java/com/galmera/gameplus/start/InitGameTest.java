/*
 * Checks the device activation that my_initGame sends. The params carry the id from
 * GamePlus.getDeviceId, the type android, and a data field of JSON text whose deviceId matches.
 * The x-app-id header carries the game id passed in.
 */
package com.galmera.gameplus.start;

import android.app.Activity;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InitGameTest {

    @Test
    public void initGameActivatesTheDevice() throws Exception {
        StandIn.base();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        GamePlus.my_initGame(game, "791000", false);

        // Exactly one activation is expected when the server answers normally.
        StandIn.await(() -> StandIn.requests("/v1/account/active").length() == 1);
        JSONObject active = StandIn.requests("/v1/account/active").getJSONObject(0);
        JSONObject params = active.getJSONObject("params");
        String deviceId = GamePlus.getDeviceId(game);
        assertEquals(deviceId, params.getString("deviceid"));
        assertEquals("android", params.getString("type"));
        // data is the device description as JSON text, read back whole by the server
        JSONObject data = new JSONObject(params.getString("data"));
        assertEquals(deviceId, data.getString("deviceId"));
        // The app id 791000 given to my_initGame travels as a header, not as a param.
        assertEquals("791000", active.getJSONObject("headers").getString("x-app-id"));
    }
}
