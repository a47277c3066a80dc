package com.galmera.gameplus.api;

import com.galmera.gameplus.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;

/** Test support for the game API jobs: what the stand-in received. */
final class GameApi {

    private GameApi() {
    }

    /** Waits for a request on this path whose param has this value; returns its params and headers. */
    static JSONObject received(String path, String param, String value) {
        // This is a one-element array because the polling lambda cannot assign a local variable.
        JSONObject[] found = {null};
        StandIn.await(() -> {
            JSONArray all = StandIn.requests(path);
            for (int i = 0; i < all.length(); i++) {
                // The scan always runs to the end, so when several requests match, the last one in
                // the log wins.
                if (value.equals(all.optJSONObject(i).optJSONObject("params").optString(param, null))) {
                    found[0] = all.optJSONObject(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
