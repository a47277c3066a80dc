package com.galmera.gameplus.login;

import android.app.Activity;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.velrizo.sdk.R;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galmera.gameplus.login.LoginPages.*;
import static org.junit.Assert.assertEquals;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;

/** The login-limit check after a login, when the app config's login_limit_enable is "1". */
@RunWith(RobolectricTestRunner.class)
public class LoginLimitTest {

    @Test
    public void limitMessageThenEnterGame() {
        // The message is URL-encoded because it travels as a query parameter of the admin call;
        // isLimit=0 makes the server's answer a notice rather than a refusal.
        StandIn.admin("config?login_limit_enable=1&isLimit=0&limitMsg=" + URLEncoder.encode("当前排队人数较多", UTF_8));
        Activity game = StandIn.startGame();
        Result result = smsLogin(game, "13800000711");

        CommonDialog notice = await(CommonDialog.class);
        assertEquals("当前排队人数较多", text(notice, R.id.tv_dialog_des_1));
        // While the notice is showing, the game has not been told anything yet; confirming it is
        // what completes the login.
        assertFalse(result.done());
        click(notice, R.id.tv_dialog_confirm);

        assertEquals(0, result.code);
        // The number typed into the page has no prefix; the callback reports it as "+86-" plus the
        // number.
        assertEquals("+86-13800000711", result.data.get("phone"));
    }

    /** A refusal drops the stored autokey and starts the login again in the same dialog; the game hears only its end. */
    @Test
    public void limitRefusalStartsTheLoginAgain() {
        StandIn.admin("config?login_limit_enable=1&isLimit=1&limitMsg=" + URLEncoder.encode("服务器已满", UTF_8));
        Activity game = StandIn.startGame();
        Result result = smsLogin(game, "13800000712");

        CommonDialog refusal = await(CommonDialog.class);
        assertEquals("服务器已满", text(refusal, R.id.tv_dialog_des_1));
        click(refusal, R.id.tv_dialog_confirm);

        // Confirming a refusal does not answer the game; the login carries on in the same dialog.
        assertFalse(result.done());
        assertEquals("", SharedPreferencesUtil.getSharedPreferencesValue(game, LoginData.KEY_LOGIN_AUTOKEY, "x"));
        // The saved-account list comes back, and backing out of it is what finally reports -100 to
        // the game.
        LoginDialog page = awaitPage(R.id.lv_quick_login_account);
        click(page, R.id.iv_back);
        assertEquals(-100, result.code);
    }
}
