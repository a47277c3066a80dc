/*
 * Checks that StandIn's default answer to my_getAppConfiguration is copied into Config's static
 * fields and Assembly's agreement version. These cover login buttons and icons, the login flags
 * and the WeChat app id. A second case sends one number as a JSON string and expects Config to
 * hold the number.
 */
package com.galmera.gameplus.start;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.config.Assembly;
import com.galmera.gameplus.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppConfigurationTest {

    @Test
    public void appConfigurationLandsInConfig() {
        StandIn.startGame();   // my_initGame, then my_getAppConfiguration answered with code 0

        assertArrayEquals(new String[]{"official"}, Config.LOGIN_BUTTONS);
        assertArrayEquals(new String[]{"qq", "weibo", "weixin", "wegame", "daoyu"}, Config.LOGIN_ICONS);
        // By default both SMS and password login are on, and the SMS page is shown first.
        assertTrue(Config.smsLoginEnable && Config.staticLoginEnable);
        assertTrue(Config.FIRST_SHOW_SMS_LOGIN);
        assertFalse(Config.FIRST_SHOW_PWD_LOGIN || Config.ptLogin);
        assertEquals("1.0.1", Assembly.agreementVersion);
        assertEquals("wx00000000standin", Config.WEIXIN_APPID);
    }

    @Test
    public void numberSentAsTextIsRead() {
        // The %22 quotes are URL-encoded, so the field arrives as a string and must be parsed into
        // the int 30.
        StandIn.admin("config?accountDeletionPeriod=%2230%22");   // answered as "30"
        StandIn.startGame();

        assertEquals(30, Config.ACCT_DELE_PERIOD);
    }
}
