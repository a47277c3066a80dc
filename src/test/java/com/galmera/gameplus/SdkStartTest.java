/*
 * Checks that after the game starts against the StandIn backend, calling the login view opens a
 * LoginDialog that shows the SMS login page.
 */
package com.galmera.gameplus;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galmera.gameplus.login.LoginDialog;
import com.velrizo.sdk.GHomeApplication;
import com.velrizo.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void initThenLoginViewShowsTheSmsPage() {
        // Confirms that Robolectric built GHomeApplication as the test application before anything
        // else runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GHomeApplication);
        Activity game = StandIn.startGame();

        GamePlus.my_loginView(game, (code, msg, data) -> { }, false, true);
        // Runs the main looper until the newest dialog is a LoginDialog, because the dialog need
        // not appear synchronously.
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // tv_psd_login and the agreement box are views of gl_view_sms_login_start
        View toPassword = dialog.findViewById(R.id.tv_psd_login);
        assertTrue(toPassword != null && dialog.findViewById(R.id.cb_login_agreement).isShown());
    }
}
