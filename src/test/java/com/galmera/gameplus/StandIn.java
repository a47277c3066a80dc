/*
 * Test helpers that run the SDK against a local StandInServer. base starts the server at most once
 * and points DomainSettings at it through the gameplus.server property. startGame brings the SDK
 * to a configured state. admin and requests query the server's /standin/ endpoints. await drives
 * the Robolectric main looper until a condition holds.
 */
package com.galmera.gameplus;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the stand-in backend, started once per JVM, with DomainSettings pointed at it. */
public final class StandIn {

    private StandIn() {
    }

    public static synchronized String base() {
        String base = System.getProperty("gameplus.server");
        if (base == null) {
            try {
                // Port 0 lets the OS pick a free port. If the property was already set, no server
                // is started and that address is used.
                base = StandInServer.start(0).baseUrl();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // A system property lasts for the whole JVM, so later calls and later tests reuse the
            // same server.
            System.setProperty("gameplus.server", base);
        }
        return base;
    }

    /** A game Activity after GamePlus.my_initGame and a successful my_getAppConfiguration, as a game starts. */
    public static Activity startGame() {
        base();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Configuration must succeed with code 0 before a test goes on, so every test starts from
        // the same state.
        GamePlus.my_initGame(game, "791000", false);
        assertEquals(0, appConfiguration(game));
        return game;
    }

    /** GamePlus.my_getAppConfiguration, waited for; returns the callback's code. */
    public static int appConfiguration(Activity game) {
        // A one-element array gives the lambda a value it can write. Integer.MIN_VALUE marks that
        // no callback has arrived yet.
        int[] config = {Integer.MIN_VALUE};
        GamePlus.my_getAppConfiguration(null, game, "", (code, msg) -> config[0] = code);
        await(() -> config[0] != Integer.MIN_VALUE);
        return config[0];
    }

    /** What the stand-in received on paths starting with path, oldest first: [{path, params, headers}]. */
    public static JSONArray requests(String path) {
        return admin("requests?path=" + path).optJSONArray("data");
    }

    /** Calls an admin endpoint, e.g. admin("sms?phone=13800000000"), and returns the answer's envelope. */
    public static JSONObject admin(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base() + "/standin/" + pathAndQuery).openConnection();
            // For status 400 and above, getInputStream would throw, so the error stream is read
            // instead and error envelopes are still parsed.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return new JSONObject(out.toString("UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (the SDK's network answers arrive there). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling the main looper runs the callbacks posted there. Sleeping 20 ms between
            // rounds gives other threads time to work, and after 15 s fail ends the test with an
            // AssertionError.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
