package com.galmera.gameplus.deleteaccount;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.customized.AlphabetListView;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.LoginPages;
import com.velrizo.sdk.R;
import com.velrizo.sdk.common.DomainSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galmera.gameplus.login.LoginPages.click;
import static com.galmera.gameplus.login.LoginPages.text;
import static com.galmera.gameplus.login.LoginPages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    /** What the game's ResultCallback received (code stays MIN_VALUE until it is called). */
    private final LoginPages.Result result = new LoginPages.Result();

    @Test
    public void wholeFlowDeletesTheAccount() throws Exception {
        String phone = "13900000091";
        Activity game = LoginPages.loggedInGame(phone);
        // This checks the precondition that a user is logged in, because the final check is that
        // deletion clears the login.
        assertFalse(LoginData.getLoginInfo(game).getUserid().isEmpty());
        DeleteAccountDialog dlg = startDeletion(game);

        // conditions page: the button follows the box
        assertFalse(dlg.findViewById(R.id.tv_check).isEnabled());
        // The first agree passes the conditions page. The second, after the link check, passes the
        // agreement page.
        agree(dlg);

        // agreement page: its link opens the revoke agreement
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.iv_back).getVisibility());
        TextView tip = dlg.findViewById(R.id.tv_delete_tip1);
        Spanned tipText = (Spanned) tip.getText();
        // Takes the first clickable span in the tip, which has to cover the agreement title.
        ClickableSpan link = tipText.getSpans(0, tipText.length(), ClickableSpan.class)[0];
        assertEquals("《通行证账号注销协议》", tipText.subSequence(tipText.getSpanStart(link), tipText.getSpanEnd(link)).toString());
        // Calling the span directly opens an AgreementDialog, which is then read back as the
        // latest dialog.
        link.onClick(tip);
        // (its window stays invisible until the page has loaded, which no WebView does here)
        AgreementDialog agreement = (AgreementDialog) ShadowDialog.getLatestDialog();
        WebView web = agreement.findViewById(R.id.webview_agreement);
        assertEquals(DomainSettings.getGHomeRevokePrivacyUrl(), shadowOf(web).getLastLoadedUrl());
        click(agreement, R.id.iv_close);
        // Closing the agreement leaves the deletion dialog on its agreement page, so ticking there
        // moves on.
        agree(dlg);

        passRealName(dlg, "张三", "11010119900307001X");

        // SMS page: a type 7 code to the phone typed, then the countdown
        type(dlg, R.id.et_input_phone, phone);
        click(dlg, R.id.tv_get_sms_code);
        // The get-code button turns disabled when the countdown starts, which shows that the send
        // finished.
        StandIn.await(() -> !dlg.findViewById(R.id.tv_get_sms_code).isEnabled());
        assertEquals("7", StandIn.admin("sms?phone=" + phone).getJSONObject("data").getString("type"));
        type(dlg, R.id.et_sms_code, LoginPages.smsCode(phone));
        click(dlg, R.id.tv_next_step);

        // hesitation page shows the server's period
        StandIn.await(() -> dlg.findViewById(R.id.tv_confirm_dele) != null);
        assertTrue(text(dlg, R.id.tv_delete_tip1).contains("15天"));
        click(dlg, R.id.tv_confirm_dele);

        // complete page
        StandIn.await(() -> dlg.findViewById(R.id.tv_comp) != null);
        assertTrue(text(dlg, R.id.tv_delete_tip_comp).contains(" 15天"));
        click(dlg, R.id.tv_comp);

        assertEquals(0, result.code);
        assertEquals("账号注销申请已提交。", result.msg);
        assertFalse(dlg.isShowing());
        assertTrue(LoginData.getLoginInfo(game).getUserid().isEmpty());
        assertTrue(StandIn.admin("account?account=" + phone).getJSONObject("data").getBoolean("deleted"));
    }

    @Test
    public void backKeepsTheDialogAndClosingWithItsConfirmGivesMinusOne() {
        DeleteAccountDialog dlg = startDeletion(LoginPages.loggedInGame("13900000092"));

        // Back is swallowed: the dialog stays up and no result is sent.
        dlg.onBackPressed();
        assertTrue(dlg.isShowing());
        click(dlg, R.id.iv_close);
        // The confirm dialog's tv_dialog_cancel button is the one that abandons deletion, giving
        // code -1 and closing the deletion dialog.
        click(LoginPages.await(CommonDialog.class), R.id.tv_dialog_cancel);

        assertEquals(-1, result.code);
        assertEquals("取消注销账号", result.msg);
        assertFalse(dlg.isShowing());
    }

    @Test
    public void wrongSmsCodeKeepsTheSmsPage() throws Exception {
        String phone = "13900000093";
        DeleteAccountDialog dlg = startDeletion(LoginPages.loggedInGame(phone));
        agree(dlg);
        agree(dlg);
        passRealName(dlg, "李四", "110101199003070028");

        // a country code from the picker, then a voice code of type 7 to that number
        click(dlg, R.id.view_country_code);
        AlphabetListView countries = LoginPages.await(CountryCodeDialog.class).findViewById(R.id.alphabet_listView_country_code);
        // Picks the row at position 1, which the next assertion shows is +852; no row view is
        // passed.
        countries.listView.performItemClick(null, 1, 1);
        assertEquals("+852", text(dlg, R.id.tv_country_code));
        type(dlg, R.id.et_input_phone, phone);
        click(dlg, R.id.tv_get_voice_code);
        click(LoginPages.await(VoiceCodeDialog.class), R.id.tv_voice_confirm);
        StandIn.await(() -> "语音验证码已发送，请注意接听来电。".equals(LoginPages.lastToast()));
        JSONArray sends = StandIn.requests("/v1/basic/smssend");
        JSONObject voice = sends.getJSONObject(sends.length() - 1).getJSONObject("params");
        // Joining phone, type and voiceMsg into one string checks all three at once: the country
        // code and number joined by a hyphen, type 7, and voiceMsg 1 for a voice call.
        assertEquals("+852-" + phone + " 7 1", voice.getString("phone") + " " + voice.getString("type") + " " + voice.getString("voiceMsg"));
        // Clearing the toasts means the wait below sees only the toast for the wrong code.
        ShadowToast.reset();
        type(dlg, R.id.et_sms_code, "000000");
        click(dlg, R.id.tv_next_step);

        // The failure shows only as a toast. The dialog stays on the SMS page and the callback is
        // not called.
        StandIn.await(() -> LoginPages.lastToast() != null);
        assertEquals("验证码错误或已失效。", LoginPages.lastToast());
        assertTrue(dlg.isShowing());
        assertNotNull(dlg.findViewById(R.id.et_sms_code));
        assertFalse(result.done());
    }


    /**
     * Opens the dialog with the shared result as its callback and waits until the dialog is shown.
     */
    private DeleteAccountDialog startDeletion(Activity game) {
        GamePlus.deleteAcct(game, result::set);
        return LoginPages.await(DeleteAccountDialog.class);
    }

    /** Ticks the box of the conditions or agreement page and goes on. */
    private static void agree(DeleteAccountDialog dlg) {
        click(dlg, R.id.cb_dele_agreement);
        click(dlg, R.id.tv_check);
    }

    /** Fills the real-name page and waits for the SMS page. */
    private static void passRealName(DeleteAccountDialog dlg, String name, String idCard) {
        type(dlg, R.id.et_fill_real_name, name);
        type(dlg, R.id.et_fill_id, idCard);
        click(dlg, R.id.tv_next_step);
        // The SMS page replaces the real-name page, so its code field appearing means the server
        // accepted the name and id.
        StandIn.await(() -> dlg.findViewById(R.id.et_sms_code) != null);
    }
}
