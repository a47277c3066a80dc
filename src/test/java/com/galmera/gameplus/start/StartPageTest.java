/*
 * Checks how Config's start-page flags follow the first login button and the official_auth_func
 * list of the app configuration. Each step changes the server's config, fetches it again with
 * StandIn.appConfiguration and reads the flags it set. The steps share one Activity and run in
 * order.
 */
package com.galmera.gameplus.start;

import android.app.Activity;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    @Test
    public void startPageFollowsTheFirstLoginButtonAndTheLoginFlags() {
        Activity game = StandIn.startGame();

        // "official" without SMS login starts on the password page
        StandIn.admin("config?official_auth_func=staticLogin");
        // appConfiguration returns the callback's code, and 0 means the new configuration was
        // applied.
        assertEquals(0, StandIn.appConfiguration(game));
        assertFalse(Config.smsLoginEnable || Config.FIRST_SHOW_SMS_LOGIN || Config.ptLogin);
        assertTrue(Config.staticLoginEnable && Config.FIRST_SHOW_PWD_LOGIN);

        // "officialPt" prefers the password page, unless static login is off; only the first button is kept
        StandIn.admin("config?login_button=officialPt,weixin&official_auth_func=smsLogin");
        assertEquals(0, StandIn.appConfiguration(game));
        // weixin is dropped, leaving only officialPt.
        assertArrayEquals(new String[]{"officialPt"}, Config.LOGIN_BUTTONS);
        // With only smsLogin enabled, officialPt still starts on the SMS page.
        assertTrue(Config.ptLogin && Config.FIRST_SHOW_SMS_LOGIN);
        assertFalse(Config.FIRST_SHOW_PWD_LOGIN);

        // Adding staticLogin switches the first page from SMS to password.
        StandIn.admin("config?official_auth_func=smsLogin,staticLogin");
        assertEquals(0, StandIn.appConfiguration(game));
        assertTrue(Config.FIRST_SHOW_PWD_LOGIN);
        assertFalse(Config.FIRST_SHOW_SMS_LOGIN);
    }
}
