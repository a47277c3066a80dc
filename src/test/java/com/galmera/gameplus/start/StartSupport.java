package com.galmera.gameplus.start;

import android.app.Activity;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;

import org.json.JSONArray;

/** Test support for the start-up jobs. */
final class StartSupport {

    private StartSupport() {
    }

    /** What the stand-in received on paths starting with path, oldest first: [{path, params, headers}]. */
    static JSONArray received(String path) {
        return StandIn.admin("requests?path=" + path).optJSONArray("data");
    }

    /** GamePlus.my_getAppConfiguration, waited for; returns the callback's code. */
    static int getAppConfiguration(Activity game) {
        int[] code = {Integer.MIN_VALUE};
        GamePlus.my_getAppConfiguration(null, game, "", (c, msg) -> code[0] = c);
        StandIn.await(() -> code[0] != Integer.MIN_VALUE);
        return code[0];
    }
}
