package com.galmera.gameplus.login;

import android.app.Activity;

import com.galmera.gameplus.StandIn;
import com.velrizo.sdk.R;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galmera.gameplus.login.LoginPages.*;
import static org.junit.Assert.assertEquals;

/** The forgotten-password page and the set-password step. */
@RunWith(RobolectricTestRunner.class)
public class PasswordPagesTest {

    @Test
    public void forgottenPasswordIsResetAndLogsIn() throws JSONException {
        StandIn.admin("password?account=13800000501&password=old501");
        Activity game = StandIn.startGame();
        Result result = open(game);
        LoginDialog page = shown(LoginDialog.class);
        click(page, R.id.tv_psd_login);
        type(page, R.id.et_input_phone, "13800000501");
        click(page, R.id.tv_forget_password);

        // The phone typed on the password page is carried over to the reset page's own phone
        // field.
        assertEquals("13800000501", text(page, R.id.et_reset_psd_input_phone));
        click(page, R.id.tv_reset_psd_get_sms_code);
        StandIn.await(() -> !view(page, R.id.tv_reset_psd_get_sms_code).isEnabled());
        type(page, R.id.et_reset_psd_sms_code, smsCode("13800000501"));
        type(page, R.id.et_reset_psd_input_psd, "new501");
        click(page, R.id.tv_reset_psd_enter_game);
        StandIn.await(result::done);

        assertEquals(0, result.code);
        // Success is also shown as a toast, read after the looper has run.
        assertEquals("密码重置成功。", lastToast());
        assertEquals("new501", StandIn.admin("account?account=13800000501").getJSONObject("data").getString("password"));
    }

    @Test
    public void accountWithoutPasswordSetsOneAfterLogin() throws JSONException {
        StandIn.admin("steps?account=13800000502&noPassword=1");
        Activity game = StandIn.startGame();
        Result result = smsLogin(game, "13800000502");
        LoginDialog page = awaitPage(R.id.tv_reset_psd_phone);

        assertEquals("13800000502", text(page, R.id.tv_reset_psd_phone));
        type(page, R.id.et_reset_psd_input_psd, "pw502");
        click(page, R.id.tv_reset_psd_enter_game);
        StandIn.await(result::done);

        assertEquals(0, result.code);
        assertEquals("pw502", StandIn.admin("account?account=13800000502").getJSONObject("data").getString("password"));
    }
}
