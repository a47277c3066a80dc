package com.galmera.gameplus.login;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.InputGraphicVerCodeDialog;
import com.galmera.gameplus.dialog.QuickValidateDialog;
import com.galmera.gameplus.login.ui.CusLoginSendSmsDialog;
import com.galmera.gameplus.utils.AndroidJSObject;
import com.geetest.sdk.GT3ConfigBean;
import com.velrizo.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static com.galmera.gameplus.login.LoginPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PwdLoginTest {

    private static final String PASSWORD = "secret-1";

    /** Gives the account PASSWORD at the stand-in, then logs in on the password page with the password typed. */
    private static Result passwordLogin(String phone, String typed) {
        // The stored password is always PASSWORD while the typed one is a parameter, so the
        // wrong-password test can use the same path.
        StandIn.admin("password?account=" + phone + "&password=" + PASSWORD);
        Result result = open(StandIn.startGame());
        click(shown(LoginDialog.class), R.id.tv_psd_login);
        LoginDialog page = shown(LoginDialog.class);
        type(page, R.id.et_input_phone, phone);
        type(page, R.id.et_input_passowrd, typed);
        click(page, R.id.cb_login_agreement);
        click(page, R.id.tv_password_login);
        return result;
    }

    private static void assertLoggedIn(Result result, String phone) {
        StandIn.await(result::done);
        assertEquals(0, result.code);
        assertEquals("+86-" + phone, result.data.get("phone"));
        assertFalse(result.data.get("userid").isEmpty());
    }

    @Test
    public void passwordLoginWithImageCode() {
        // In these tests, imagecodeType 1 opens InputGraphicVerCodeDialog, 2 opens
        // QuickValidateDialog and 4 hands over to Geetest.
        StandIn.admin("challenge?account=13800000011&kind=captcha&imagecodeType=1&code=4711");
        Result result = passwordLogin("13800000011", PASSWORD);

        InputGraphicVerCodeDialog captcha = await(InputGraphicVerCodeDialog.class);
        type(captcha, R.id.et_input_graphic_ver_code, "4711");
        click(captcha, R.id.tv_graphic_ver_code_confirm);
        assertLoggedIn(result, "13800000011");
        // The captcha dialog is dismissed once the code has been accepted.
        assertFalse(captcha.isShowing());
    }

    @Test
    public void passwordLoginWithWebCheck() {
        StandIn.admin("challenge?account=13800000012&kind=captcha&imagecodeType=2&code=web-ok");
        Result result = passwordLogin("13800000012", PASSWORD);

        QuickValidateDialog check = await(QuickValidateDialog.class);
        WebView web = check.findViewById(R.id.webview_quick_validate);
        // what the page's button does: VALIDATE.validate(code)
        ((AndroidJSObject) shadowOf(web).getJavascriptInterface("VALIDATE")).validate("web-ok");
        assertLoggedIn(result, "13800000012");
        assertFalse(check.isShowing());
    }

    @Test
    public void passwordLoginWithGeetest() throws Exception {
        StandIn.admin("challenge?account=13800000013&kind=captcha&imagecodeType=4");
        Result result = passwordLogin("13800000013", PASSWORD);

        // The real SDK takes the stand-in's gtData as its api1 answer and opens its loading dialog; its next
        // step is an https request to its own service (and then its captcha page needs JavaScript), so on this
        // host it ends in its onFailed. The test then gives the listener the result the solved captcha would.
        StandIn.await(() -> geetestConfig() != null);
        GT3ConfigBean config = geetestConfig();
        assertEquals("standin-gt", config.getApi1Json().getString("gt"));
        String challenge = config.getApi1Json().getString("challenge");
        config.getListener().onDialogResult("{\"geetest_challenge\":\"" + challenge
                + "\",\"geetest_validate\":\"v1\",\"geetest_seccode\":\"v1|jordan\"}");
        assertLoggedIn(result, "13800000013");
    }

    /** The GT3ConfigBean that the Geetest SDK's loading view (its dialog's content) holds; the SDK gives no other handle. */
    private static GT3ConfigBean geetestConfig() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Geetest's dialog class is matched by package prefix because it is not imported;
            // dialogs without a window are skipped.
            if (d.getClass().getName().startsWith("com.geetest") && d.getWindow() != null) {
                // The loading view is the first child of the dialog's content frame; it can be
                // missing, which the next line handles.
                View loading = ((ViewGroup) d.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
                // Only the fields declared on the loading view's own class are scanned, and the
                // first one of type GT3ConfigBean is read.
                for (Field f : loading == null ? new Field[0] : loading.getClass().getDeclaredFields()) {
                    if (f.getType() == GT3ConfigBean.class) {
                        try {
                            f.setAccessible(true);
                            return (GT3ConfigBean) f.get(loading);
                        } catch (IllegalAccessException e) {
                            // The checked exception is wrapped so that the lambda polling through
                            // StandIn.await can call this method.
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
        // Null until the Geetest dialog shows its loading view, which is why the caller polls.
        return null;
    }

    @Test
    public void passwordLoginThroughTheSafePhone() {
        StandIn.admin("challenge?account=13800000014&kind=safePhone&phone=13900000014");
        Result result = passwordLogin("13800000014", PASSWORD);

        CommonDialog confirm = await(CommonDialog.class);
        assertTrue(text(confirm, R.id.tv_dialog_des_0).contains("139****0014"));
        click(confirm, R.id.tv_dialog_confirm);
        CusLoginSendSmsDialog sms = await(CusLoginSendSmsDialog.class);
        // The get-code button is already disabled when the dialog appears, because a code was sent
        // to the safe phone on confirmation.
        assertFalse(view(sms, R.id.tv_get_sms_code).isEnabled());
        type(sms, R.id.et_sms_code, smsCode("13900000014"));
        click(sms, R.id.tv_enter_game);
        assertLoggedIn(result, "13800000014");
        // After a successful login the SMS dialog closes.
        assertFalse(sms.isShowing());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() {
        Result result = passwordLogin("13800000015", "not-it");
        LoginDialog page = shown(LoginDialog.class);
        // The server's message arrives as a toast; the game callback is not called.
        StandIn.await(() -> "账号或密码错误。".equals(lastToast()));

        assertFalse(result.done());
        // isShown is true only when the button and all its ancestors are visible, so the password
        // page is still in front.
        assertTrue(view(page, R.id.tv_password_login).isShown());
    }
}
