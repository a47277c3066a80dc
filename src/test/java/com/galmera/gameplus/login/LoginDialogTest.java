package com.galmera.gameplus.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.customized.AlphabetView;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.impl.object.GetAgreementVersionAContent;
import com.galmera.gameplus.login.model.CountryCodeModel;
import com.galmera.gameplus.utils.ResourceFinder;
import com.velrizo.sdk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.galmera.gameplus.login.LoginPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login dialog's own helpers: country code, voice code, agreement links, close and back. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    /** Parameters of the last SMS send the stand-in received. */
    private static JSONObject lastSmsSend() throws JSONException {
        JSONArray sends = StandIn.requests("/v1/basic/smssend");
        // Reads the last recorded send; if none was recorded, getJSONObject throws.
        return sends.getJSONObject(sends.length() - 1).getJSONObject("params");
    }

    @Test
    public void pickedCountryCodeIsTheOneTheSmsGoesTo() throws JSONException {
        Activity game = StandIn.startGame();
        open(game);
        LoginDialog page = shown(LoginDialog.class);
        click(page, R.id.tv_country_code);
        // The picker's list sits inside an alphabet list view, so finding it takes two steps.
        ListView countries = await(CountryCodeDialog.class).findViewById(R.id.alphabet_listView_country_code)
                .findViewById(R.id.gl_tal_list_view);
        // Finds +852 by its code rather than by a fixed position.
        for (int i = 0; i < countries.getCount(); i++) {
            if ("+852".equals(((CountryCodeModel) countries.getAdapter().getItem(i)).getCode())) {
                countries.performItemClick(null, i, 0);
            }
        }

        assertEquals("+852", text(page, R.id.tv_country_code));
        // Picking a country closes the picker.
        assertNull(shown(CountryCodeDialog.class));
        type(page, R.id.et_input_phone, "91234567");
        click(page, R.id.tv_get_sms_code);
        smsCode("91234567");
        assertEquals("+852-91234567", lastSmsSend().getString("phone"));
    }

    @Test
    public void voiceCodeIsAskedForByCall() throws JSONException {
        Activity game = StandIn.startGame();
        open(game);
        LoginDialog page = shown(LoginDialog.class);
        type(page, R.id.et_input_phone, "13800000701");
        click(page, R.id.tv_get_voice_code);
        click(await(VoiceCodeDialog.class), R.id.tv_voice_confirm);

        smsCode("13800000701");
        // A voice code goes through the same SMS endpoint. It is marked by voiceMsg 1, and the
        // number carries the shown country code.
        assertEquals("1", lastSmsSend().getString("voiceMsg"));
        assertEquals(text(page, R.id.tv_country_code) + "-13800000701", lastSmsSend().getString("phone"));
        assertEquals("语音验证码已发送，请注意接听来电。", lastToast());
    }

    /** Taps the link on the words in the agreement line; returns the URL its dialog loads, once that page shows. */
    private static String openLink(LoginDialog page, String words) {
        TextView agreement = view(page, R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // Finds the words in the plain text so that the span over them can be picked.
        int at = text.toString().indexOf(words);
        text.getSpans(at, at + words.length(), ClickableSpan.class)[0].onClick(agreement);
        // the dialog stays hidden until its page has loaded
        AgreementDialog dialog = (AgreementDialog) ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.webview_agreement);
        String url = shadowOf(web).getLastLoadedUrl();
        // Robolectric's WebView never loads anything, so finishing the page by hand is what makes
        // the dialog show.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(dialog.isShowing());
        // Back closes the agreement dialog and leaves the login page ready for the next link.
        dialog.onBackPressed();
        return url;
    }

    @Test
    public void agreementLinksOpenTheServersPages() {
        Activity game = StandIn.startGame();
        GetAgreementVersionAContent[] agreements = {null};
        // Loads the agreement content first; the test expects the login dialog's links to come
        // from this reply.
        GamePlus.getAgreementContentNew(null, game, "791000", "login", "1.0.1",
                new HttpDefaultCallback<GetAgreementVersionAContent>() {
                    @Override
                    public void callback(int code, String msg, GetAgreementVersionAContent data) {
                        agreements[0] = data;
                    }
                });
        StandIn.await(() -> agreements[0] != null);

        open(game);
        LoginDialog page = shown(LoginDialog.class);
        assertEquals(StandIn.base() + "/agreement/service.html", openLink(page, "服务协议"));
        assertEquals(StandIn.base() + "/agreement/privacy.html", openLink(page, "隐私政策"));
    }

    @Test
    public void closeButtonCancelsTheLogin() {
        Activity game = StandIn.startGame();
        Result result = open(game);
        LoginDialog page = shown(LoginDialog.class);

        click(page, R.id.iv_close);
        // The close prompt's confirm button keeps the login open, while its cancel button gives up
        // the login with code -100.
        click(await(CommonDialog.class), R.id.tv_dialog_confirm);
        assertTrue(page.isShowing());
        click(page, R.id.iv_close);
        click(await(CommonDialog.class), R.id.tv_dialog_cancel);

        assertEquals(-100, result.code);
        assertFalse(page.isShowing());
    }

    @Test
    public void backOnTheSavedAccountListCancelsTheLogin() {
        Activity game = StandIn.startGame();
        // A first SMS login followed by a view logout leaves a saved account, so the dialog opens
        // on the saved account list.
        Result first = smsLogin(game, "13800000702");
        StandIn.await(first::done);
        GamePlus.my_logoutView(game, null);

        Result result = open(game);
        LoginDialog page = shown(LoginDialog.class);
        // A full back key press, down then up, is swallowed by the list page; only its back arrow
        // cancels.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isShowing());
        click(page, R.id.iv_back);

        assertEquals(-100, result.code);
        assertFalse(page.isShowing());
    }

    @Test
    public void letterStripWithoutLettersDrawsNothing() {
        // The letter list is static state set before the view exists. With it empty, the test
        // passes as long as draw does not throw.
        AlphabetView.initList(new String[0]);
        AlphabetView strip = new AlphabetView(RuntimeEnvironment.getApplication());
        strip.layout(0, 0, 40, 520);
        strip.draw(new Canvas(Bitmap.createBitmap(40, 520, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void showWithoutAnActivityShowsNoDialog() {
        Activity game = StandIn.startGame();
        LoginDialog dialog = new LoginDialog(game, ResourceFinder.getStyleId(game, Config.loginStyleNew),
                LoginDialog.MODE_LOGIN, new Result()::set);
        // With a null activity, show returns without showing anything.
        dialog.show(null);
        assertFalse(dialog.isShowing());
    }
}
