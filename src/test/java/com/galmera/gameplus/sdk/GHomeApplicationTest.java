/*
 * Robolectric tests of the manifest's GHomeApplication at start-up, judged only by what is logged
 * under each SDK's tag. They check which attribution SDKs it initialises, and that a refused OAID
 * licence check empties the OAID the server receives. The runner starts the Application before
 * each test. A test that needs other meta-data writes it with AdReport.metaData and then starts a
 * second instance by hand.
 */
package com.galmera.gameplus.sdk;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.oaid.OaidSDKHelper;
import com.velrizo.sdk.GHomeApplication;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GHomeApplicationTest {

    @Test
    public void startInitsTheLogClientWithTheSdkParams() {
        // the Application of the manifest, started by the test runner as the system starts it
        assertTrue(RuntimeEnvironment.getApplication() instanceof GHomeApplication);
        // Index 0 is the first GalmeRaLog message, so the init line must be logged before anything
        // else under that tag.
        List<String> log = AdReport.logs("GalmeRaLog");
        assertTrue(log.get(0).startsWith("init host="));
        // The log line carries the SDK params as JSON text, so the checks match quoted key-value
        // pairs instead of parsing the JSON.
        assertTrue(log.get(0).contains("\"sdkVersion\":\"10.3.0.1\"") && log.get(0).contains("\"productId\":\"galmera\""));
        // no XYA_SDK_GAME_ID in the manifest: no XY init
        assertTrue(AdReport.logs("XYASDK").isEmpty());
    }

    @Test
    public void startInitsXyWhenTheManifestNamesItsGame() {
        AdReport.metaData("XYA_SDK_GAME_ID", "xy-game", "XYA_SDK_PATH", "xy-path",
                "XYA_SDK_CHANNEL_TYPE", "XYASDK.CHANNEL_TYPE_MGXIAOMI", "XYA_SDK_MAPPING_ID", "xy-map");
        // the meta-data is set after the runner started the Application, so a second one starts on the same base context
        GHomeApplication app = new GHomeApplication();
        // attachBaseContext must come before onCreate, as the system orders them. Reusing the
        // running Application's base context lets the new instance read the meta-data just
        // written.
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        // The channel-type name from the meta-data is expected as the number 2 in the logged game
        // info. Comparing against a one-element list also proves initApplication is the only
        // XYASDK message.
        assertEquals(List.of("initApplication XYGameInfo{gameId=xy-game, path=xy-path, channelType=2, mappingId=xy-map}"),
                AdReport.logs("XYASDK"));
    }

    @Test
    public void theOaidLicenceCheckRefusesSoNoOaidIsSent() {
        // the OAID SDK refuses the app's certificate: the 1008616 branch reports an empty OAID
        assertEquals("", OaidSDKHelper.getOAIDHelper().getOAID());
        // The refusal is logged as JSON under GalmeRaLog, and both the return code and its message
        // must appear in the same line.
        assertTrue(AdReport.logs("GalmeRaLog").stream().anyMatch(m -> m.contains("\"api_return_code\":1008616")
                && m.contains("cert not init or check not pass")));
        StandIn.startGame();
        // The regex matches an android_oaid value that starts with any character other than a
        // quote. The assertion therefore fails if any request so far carried a non-empty OAID.
        assertFalse(StandIn.requests("/").toString().matches(".*\"android_oaid\":\"[^\"].*"));
        JSONArray init = StandIn.requests("/v1/account/initialize");
        // Only the newest initialize request is read, which is the one startGame just caused.
        assertEquals("", init.optJSONObject(init.length() - 1).optJSONObject("params").optString("android_oaid"));
    }
}
