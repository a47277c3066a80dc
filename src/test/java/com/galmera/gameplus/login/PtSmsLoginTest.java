package com.galmera.gameplus.login;

import android.os.Looper;
import android.view.View;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.InputGraphicVerCodeDialog;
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

/** The unified-account SMS page, shown when the config's login button is "officialPt". */
@RunWith(RobolectricTestRunner.class)
public class PtSmsLoginTest {

    /** Opens the login dialog (password page first under officialPt) and switches to the SMS page. */
    private static Result openSmsPage(String account) {
        StandIn.admin("config?login_button=officialPt");
        Result result = open(StandIn.startGame());
        click(shown(LoginDialog.class), R.id.tv_switch_sms_login);
        LoginDialog page = shown(LoginDialog.class);
        type(page, R.id.et_input_phone, account);
        click(page, R.id.tv_get_sms_code);
        return result;
    }

    private static void enterGame(Result result, String code) {
        LoginDialog page = shown(LoginDialog.class);
        // A disabled get-code button means the send has been answered, so the code can be fetched
        // and typed.
        StandIn.await(() -> !view(page, R.id.tv_get_sms_code).isEnabled());
        type(page, R.id.et_sms_code, code);
        click(page, R.id.cb_login_agreement);
        click(page, R.id.tv_enter_game);
        StandIn.await(result::done);
        assertEquals(0, result.code);
        // isPt "1" marks an answer that came through this unified-account path.
        assertEquals("1", result.data.get("isPt"));
        assertFalse(result.data.get("userid").isEmpty());
    }

    @Test
    public void unifiedSmsLoginWithSafePhoneConfirmation() {
        StandIn.admin("challenge?account=13800000021&kind=safePhone&phone=13900000021");
        Result result = openSmsPage("13800000021");

        CommonDialog confirm = await(CommonDialog.class);
        // The confirmation shows the safe phone masked: 13900000021 appears as 139****0021, with
        // its middle four digits hidden.
        assertTrue(text(confirm, R.id.tv_dialog_des_0).contains("139****0021"));
        click(confirm, R.id.tv_dialog_confirm);
        // The code goes to the safe phone, not to the account number, yet it is typed on the same
        // SMS page.
        enterGame(result, smsCode("13900000021"));
        // The phone reported to the game is the account that was typed, not the safe phone.
        assertEquals("13800000021", result.data.get("phone"));
    }

    @Test
    public void wrongCaptchaGivesANewChallengeAndTheRightOneProceeds() {
        StandIn.admin("challenge?account=13800000022&kind=captcha&imagecodeType=1&code=2468");
        Result result = openSmsPage("13800000022");

        InputGraphicVerCodeDialog captcha = await(InputGraphicVerCodeDialog.class);
        type(captcha, R.id.et_input_graphic_ver_code, "1357");
        click(captcha, R.id.tv_graphic_ver_code_confirm);
        // A wrong answer gives a toast, keeps the dialog open and empties its input for a fresh
        // challenge.
        StandIn.await(() -> "图形验证码错误。".equals(lastToast()));
        assertTrue(captcha.isShowing());
        assertEquals("", text(captcha, R.id.et_input_graphic_ver_code));

        type(captcha, R.id.et_input_graphic_ver_code, "2468");
        click(captcha, R.id.tv_graphic_ver_code_confirm);
        // The dialog closes only when the right code is accepted.
        StandIn.await(() -> !captcha.isShowing());
        // the send guid of the solved captcha is the one the login needs
        enterGame(result, smsCode("13800000022"));
    }

    /** The SMS page with the account typed and "get code" tapped, the send's answer still to come. */
    private static LoginDialog sendPending(String account) {
        StandIn.admin("config?login_button=officialPt");
        open(StandIn.startGame());
        click(shown(LoginDialog.class), R.id.tv_switch_sms_login);
        LoginDialog page = shown(LoginDialog.class);
        type(page, R.id.et_input_phone, account);
        // This repeats click's 600 ms advance but skips its trailing idle, so the send's answer is
        // still outstanding when the page is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view(page, R.id.tv_get_sms_code).performClick();
        return page;
    }

    @Test
    public void leavingBeforeTheSendAnswersKeepsThePageAlive() {
        // Switching to the password page hides the SMS page while its send is still open.
        view(sendPending("13800000023"), R.id.tv_psd_login).performClick();
        // the send's answer stores its guid, then reaches the hidden SMS page
        StandIn.await(() -> !"".equals(Config.smsSendGuid));
        // The switch link belongs to the password page, so finding it shows the dialog still shows
        // a working page after the late answer.
        awaitPage(R.id.tv_switch_sms_login);
    }

    @Test
    public void sendAnswerAfterDestroyInstanceIsDropped() {
        sendPending("13800000025");
        LoginController.destroyInstance();
        // the send's answer goes to the destroyed controller, then stores its guid
        StandIn.await(() -> !"".equals(Config.smsSendGuid));
    }

    @Test
    public void configWithoutThirdPartyIconsShowsTheSmsPage() {
        // An empty login_icon removes the third-party icons. The finally block restores the list
        // because the QQ helper in LoginStepsTest taps the first icon.
        StandIn.admin("config?login_icon=");
        try {
            openSmsPage("13800000024");
            assertEquals(View.GONE, view(shown(LoginDialog.class), R.id.view_select_other_login).getVisibility());
        } finally {
            StandIn.admin("config?login_icon=qq,weibo,weixin,wegame,daoyu");
        }
    }
}
