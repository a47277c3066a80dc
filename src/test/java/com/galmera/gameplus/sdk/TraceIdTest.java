/*
 * Checks that the trace id init stores in Config.NVWA_TRACE_ID is carried by later requests: the
 * newest account initialize request and a role report. Each request carries it twice, as the
 * x-ad-traceid header and as a param. The param is named adTraceId for initialize and traceId for
 * the report.
 */
package com.galmera.gameplus.sdk;

import android.app.Activity;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.config.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TraceIdTest {

    @Test
    public void theTraceIdFromInitReachesTheLaterRequests() {
        Activity game = StandIn.startGame();
        SdkProvider.getInstance().init(game, code -> { });
        // The init callback is ignored here, and the test waits for the trace id itself.
        StandIn.await(() -> !Config.NVWA_TRACE_ID.isEmpty());
        String trace = Config.NVWA_TRACE_ID;
        assertTrue(trace.startsWith("trace-"));

        int[] config = {Integer.MIN_VALUE};
        // MIN_VALUE marks the configuration callback as not yet called, since any real code
        // replaces it.
        GamePlus.my_getAppConfiguration(null, game, "", (code, msg) -> config[0] = code);
        SdkProvider.getInstance().submitDataForEnterServer(game, "{\"roleId\":\"r1\",\"roleName\":\"n\",\"zoneId\":\"1\",\"zoneName\":\"z\"}");
        // Both the configuration answer and the single role report must be in before the newest
        // requests are read.
        StandIn.await(() -> config[0] != Integer.MIN_VALUE && StandIn.requests("/adi/client/report/").length() == 1);
        JSONObject secure = last("/v1/account/initialize");
        JSONObject report = last("/adi/client/report/");
        assertEquals(trace, secure.optJSONObject("headers").optString("x-ad-traceid"));
        assertEquals(trace, secure.optJSONObject("params").optString("adTraceId"));
        assertEquals(trace, report.optJSONObject("headers").optString("x-ad-traceid"));
        assertEquals(trace, report.optJSONObject("params").optString("traceId"));
    }

    /**
     * Newest request recorded on a path. With an empty list the index is -1, and optJSONObject
     * returns null.
     */
    private static JSONObject last(String path) {
        return StandIn.requests(path).optJSONObject(StandIn.requests(path).length() - 1);
    }
}
