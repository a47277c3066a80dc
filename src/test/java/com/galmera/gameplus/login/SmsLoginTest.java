/*
 * Tests the SMS page of the login dialog, the first page open() shows: sending a code and its
 * resend countdown, phone checks, the agreement gate, a wrong code, and the layout when the config
 * lists no third-party icons. The dialog sendCode leaves on screen is found again with shown(),
 * and the right code is read back from StandIn with smsCode. Countdown time is advanced by idling
 * Robolectric's main looper rather than by waiting.
 */
package com.galmera.gameplus.login;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.velrizo.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.galmera.gameplus.login.LoginPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    /** Opens the login dialog (the SMS page comes first), types the phone and taps "get code". */
    private static Result sendCode(String phone) {
        Result result = open(StandIn.startGame());
        LoginDialog page = shown(LoginDialog.class);
        type(page, R.id.et_input_phone, phone);
        click(page, R.id.tv_get_sms_code);
        return result;
    }

    @Test
    public void smsCodeLoginEntersTheGame() {
        Result result = sendCode("13800000001");
        LoginDialog page = shown(LoginDialog.class);
        // The button turns disabled once the code request goes out; that marks the start of the
        // countdown.
        StandIn.await(() -> !view(page, R.id.tv_get_sms_code).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the label shows the remaining seconds followed by " '"; with a wait of
        // 60 it would read "59 '".
        assertEquals((Config.SMS_WAIT_TIME - 1) + " '", text(page, R.id.tv_get_sms_code));
        // Idling a full further wait time ends the countdown: the button is enabled again and its
        // label returns to the string resource.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Config.SMS_WAIT_TIME));
        assertTrue(view(page, R.id.tv_get_sms_code).isEnabled());
        assertEquals(page.getContext().getString(R.string.gl_get_ver_code), text(page, R.id.tv_get_sms_code));

        type(page, R.id.et_sms_code, smsCode("13800000001"));
        // Ticking the agreement first lets "enter game" log in directly, without the prompt.
        click(page, R.id.cb_login_agreement);
        click(page, R.id.tv_enter_game);
        StandIn.await(result::done);

        assertEquals(0, result.code);
        assertEquals("+86-13800000001", result.data.get("phone"));
        assertFalse(result.data.get("userid").isEmpty());
        assertTrue(result.data.get("ticket").startsWith("TK"));
        // isNewUser is "1" because this phone has never logged in before in the run.
        assertEquals("1", result.data.get("isNewUser"));
        assertEquals("false", result.data.get("isGuest"));
        assertFalse(page.isShowing());
    }

    @Test
    public void phoneChecksAndTheAgreementGate() {
        Activity game = StandIn.startGame();
        Result result = open(game);
        LoginDialog page = shown(LoginDialog.class);

        click(page, R.id.tv_get_sms_code);
        // An empty phone is rejected with the input toast before any request.
        assertEquals(game.getString(R.string.gl_input_phone_msg), lastToast());
        type(page, R.id.et_input_phone, "2380000000");
        click(page, R.id.tv_get_sms_code);
        assertEquals("请输入正确的手机号码。", lastToast());
        // The malformed number leaves the button enabled, so no countdown began.
        assertTrue(view(page, R.id.tv_get_sms_code).isEnabled());
        assertEquals(1, StandIn.admin("sms?phone=2380000000").optInt("code"));

        // unticked box: the agreement prompt comes first, its confirm only ticks the box
        type(page, R.id.et_input_phone, "13800000002");
        type(page, R.id.et_sms_code, "123456");
        click(page, R.id.tv_enter_game);
        CommonDialog prompt = await(CommonDialog.class);
        assertEquals(game.getString(R.string.gl_read_agreement), text(prompt, R.id.tv_dialog_des_1));
        click(prompt, R.id.tv_dialog_confirm);
        assertFalse(prompt.isShowing());
        assertTrue(LoginPages.<CheckBox>view(page, R.id.cb_login_agreement).isChecked());
        assertFalse(result.done());
    }

    @Test
    public void wrongSmsCodeShowsTheServerMessageAndStays() {
        Result result = sendCode("13800000003");
        LoginDialog page = shown(LoginDialog.class);
        String code = smsCode("13800000003");
        // Chooses a wrong code that can never equal the real one, even when the real one is
        // 000000.
        type(page, R.id.et_sms_code, code.equals("000000") ? "111111" : "000000");
        click(page, R.id.cb_login_agreement);
        click(page, R.id.tv_enter_game);
        // The code is checked by the server, so the test waits for the toast carrying its message.
        StandIn.await(() -> "验证码错误或已失效。".equals(lastToast()));

        assertFalse(result.done());
        assertTrue(page.isShowing());
        assertTrue(view(page, R.id.tv_enter_game).isShown());
        // the right code still works on the same page
        type(page, R.id.et_sms_code, code);
        click(page, R.id.tv_enter_game);
        StandIn.await(result::done);
        assertEquals(0, result.code);
    }

    @Test
    public void configWithoutThirdPartyIconsShowsTheSmsPage() {
        // The icon list is StandIn config shared by later tests, so the finally block puts it back
        // even if the assertion fails.
        StandIn.admin("config?login_icon=");
        try {
            open(StandIn.startGame());
            assertEquals(View.GONE, view(shown(LoginDialog.class), R.id.view_select_other_login).getVisibility());
        } finally {
            StandIn.admin("config?login_icon=qq,weibo,weixin,wegame,daoyu");
        }
    }
}
