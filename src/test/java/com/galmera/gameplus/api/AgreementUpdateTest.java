/*
 * Checks agreement updating against the StandIn backend. A stored older version triggers a
 * download that replaces the saved file and version. A refused connection or an error page reports
 * -100. The version comparison is checked over a table of cases.
 */
package com.galmera.gameplus.api;

import android.app.Activity;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.AgreementUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AgreementUpdateTest {

    @Test
    public void aNewerAgreementIsDownloaded() throws Exception {
        Activity game = StandIn.startGame();   // the stand-in's agreementVersion is 1.0.1
        // Storing "1.0" makes the backend's 1.0.1 newer, so an update is due.
        SharedPreferencesUtil.setSharedPreferences(game, "agreement_version", "1.0");
        File saved = game.getFileStreamPath(Config.agreement_filename);

        GamePlus.my_updateAgreement(game);
        StandIn.await(saved::exists);

        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("用户协议 版本 1.0.1"));
        assertEquals("1.0.1", SharedPreferencesUtil.getSharedPreferencesValue(game, "agreement_version", ""));
        // No file is left under the newest-file name once the update has finished.
        assertFalse(game.getFileStreamPath(Config.agreement_newest_filename).exists());
    }

    @Test
    public void aDownloadWithNoServerOrAnErrorPageIsReportedAsFailed() throws Exception {
        Activity game = StandIn.startGame();
        int closedPort;
        // Binding port 0 and then closing the socket gives a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        assertEquals(-100, download(game, "http://127.0.0.1:" + closedPort));

        // the agreement host answers 404: the error page is not saved as the agreement
        assertEquals(-100, download(game, StandIn.base() + "/missing"));
        assertFalse(game.getFileStreamPath(Config.agreement_newest_filename).exists());
    }

    /** ServerApi.updateAgreement from the agreement host at base, waited for; returns the callback's code. */
    private static int download(Activity game, String base) {
        // setProperty returns the previous value, the StandIn base set by startGame. The finally
        // block puts it back even if the call throws, so later requests reach StandIn again. The
        // value is never null here, which matters because setProperty rejects null.
        String standIn = System.setProperty("gameplus.server", base);
        int[] code = {Integer.MIN_VALUE};
        try {
            ServerApi.updateAgreement(null, game, Config.agreement_newest_filename, (c, msg, data) -> code[0] = c);
        } finally {
            System.setProperty("gameplus.server", standIn);
        }
        StandIn.await(() -> code[0] != Integer.MIN_VALUE);
        return code[0];
    }

    @Test
    public void onlyANewerVersionNeedsAnUpdate() {
        Activity game = StandIn.startGame();
        // Each row is stored version, offered version, expected result. An empty stored version
        // always needs an update, 1.0.9 to 1.1 counts as newer, and 1.0 to 1.0.0 counts as the
        // same version.
        String[][] storedNewerNeeds = {
                {"", "1.0.0", "true"}, {"1.0", "1.0.1", "true"}, {"1.0.9", "1.1", "true"}, {"1.0.1", "1.0.1", "false"},
                {"1.0.2", "1.0.1", "false"}, {"1.0.1", "1.0", "false"}, {"1.0", "1.0.0", "false"}};
        for (String[] c : storedNewerNeeds) {
            SharedPreferencesUtil.setSharedPreferences(game, "agreement_version", c[0]);
            assertEquals(c[0] + " -> " + c[1], Boolean.parseBoolean(c[2]), AgreementUtil.isAgreementNeedUpdate(game, c[1]));
        }
    }
}
