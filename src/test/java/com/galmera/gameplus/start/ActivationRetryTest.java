/*
 * Checks that when the server fails the device activation request, my_initGame sends it exactly
 * once more, with identical params.
 */
package com.galmera.gameplus.start;

import android.app.Activity;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivationRetryTest {

    @Test
    public void failedActivationIsRetriedOnceWithTheSameFields() throws Exception {
        // StandIn is told to fail the activation path before the game starts, so the first attempt
        // fails.
        StandIn.admin("fail?path=/v1/account/active");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        GamePlus.my_initGame(game, "791000", false);

        // Waits for exactly two requests: the failed one and its single retry.
        StandIn.await(() -> StandIn.requests("/v1/account/active").length() == 2);
        JSONArray sent = StandIn.requests("/v1/account/active");
        JSONObject first = sent.getJSONObject(0).getJSONObject("params");
        assertTrue(first.has("deviceid") && first.has("data"));
        // Comparing the whole JSON text shows the retry carries the same deviceid, data and every
        // other field.
        assertEquals(first.toString(), sent.getJSONObject(1).getJSONObject("params").toString());
    }
}
