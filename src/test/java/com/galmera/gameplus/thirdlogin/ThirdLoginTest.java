/*
 * Robolectric tests that tap each third-party icon in a started game's login dialog and follow the
 * login to its end. Each test opens the dialog through ThirdLogins and taps an icon. It reads what
 * the SDK launched from Robolectric's shadows, plays back the other side's answer and checks the
 * game's result with assertLoggedInAs. QQ and Daoyu answer through GamePlus.my_onActivityResult,
 * WeChat through MMessageActV2 into the entry Activity, and WeGame through its page's JavaScript
 * interface.
 */
package com.galmera.gameplus.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.LoginPages;
import com.galmera.gameplus.login.thirdLogin.WeGameLogin;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velrizo.sdk.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.galmera.gameplus.login.LoginPages.await;
import static com.galmera.gameplus.login.LoginPages.lastToast;
import static com.galmera.gameplus.login.LoginPages.shown;
import static com.galmera.gameplus.StandIn.requests;
import static com.galmera.gameplus.thirdlogin.ThirdLogins.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @Test
    public void qqIconLogsIn() throws Exception {
        Activity game = StandIn.startGame();
        // QQ goes in with no signature; the test expects the launch below with only its package
        // present.
        install(game, "com.tencent.mobileqq", null);
        LoginPages.Result result = open(game);
        tap("QQ");

        // The SDK starts QQ for a result on the game Activity; its requestCode is handed back
        // unchanged below, as Android would.
        ShadowActivity.IntentForResult toQQ = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQQ.intent.getPackage());
        // the QQ app answers the game's Activity, which hands the answer to GamePlus
        Intent answer = new Intent().putExtra("access_token", "qq-token-1").putExtra("openid", "qq-open-1")
                .putExtra("expires_in", "7776000");
        GamePlus.my_onActivityResult(game, toQQ.requestCode, Activity.RESULT_OK, answer);
        // The expected account key is a fixed prefix, a colon and the access_token from the
        // answer.
        assertLoggedInAs(result, "301:qq-token-1");
    }

    @Test
    public void weiboIconStopsAtTheSdksNativeLibrary() throws Exception {
        Activity game = StandIn.startGame();
        LoginPages.Result result = open(game);
        // Counts ticket-login requests before the tap, so the last check shows the tap added none.
        int logins = requests("/v1/account/thirdAccountTicketLogin").length();
        // registerApp loads the Weibo SDK's Android-only native library, which the JVM cannot load
        UnsatisfiedLinkError stop = assertThrows(UnsatisfiedLinkError.class, () -> tap("微博"));
        // The message must name the SDK's library, so some other link failure does not pass.
        assertTrue(stop.getMessage().contains("sharewind"));
        // Nothing was registered and the game gave no answer.
        assertFalse(Config.WB_REGISTERED);
        assertFalse(result.done());
        assertEquals(logins, requests("/v1/account/thirdAccountTicketLogin").length());
    }

    @Test
    public void weChatIconLogsInThroughTheEntryActivity() throws Exception {
        Activity game = StandIn.startGame();
        LoginPages.Result result = open(game);
        tap("微信");
        // With no WeChat package the tap only shows this toast and starts no Activity.
        assertEquals("微信未安装或未启动。", lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        install(game, "com.tencent.mm", WECHAT_CERT);
        // The same tap, now with a signed WeChat installed, must send an Intent to it.
        tap("微信");
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilds the SDK's auth request from the Intent extras to read its scope and state.
        SendAuth.Req asked = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", asked.scope);

        // WeChat answers through the SDK's channel to the game's <package>.wxapi.WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        // The answer echoes the request's state.
        resp.state = asked.state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.bundle = bundle;
        // The sender reports WeChat's package name but starts Activities through the Robolectric
        // Application, whose shadow records the Intent read next.
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        Intent toEntry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(game.getPackageName() + ".wxapi.WXEntryActivity", toEntry.getComponent().getClassName());
        // Creates, starts and resumes the Activity class the Intent names, with that Intent.
        Activity entry = Robolectric.buildActivity(Class.forName(toEntry.getComponent().getClassName())
                .asSubclass(Activity.class), toEntry).setup().get();

        assertLoggedInAs(result, "300:wx-code-1");
        // The entry Activity finishes itself once it has passed the answer on.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weGamePageLogsInAndItsCloseCancels() throws Exception {
        Activity game = StandIn.startGame();
        LoginPages.Result result = open(game);
        tap("WeGame");
        WeGameLogin page = await(WeGameLogin.class);
        WebView web = page.findViewById(R.id.wv_wegame_login);
        // The object bound as wegamelogin is a WeGameLogin; calling closeWindow on it does what
        // the page's close button does.
        WeGameLogin bridge = (WeGameLogin) shadowOf(web).getJavascriptInterface("wegamelogin");
        bridge.closeWindow();
        // Closing hides the page, leaves the login unanswered and keeps the login dialog showing.
        assertFalse(page.isShowing());
        assertFalse(result.done());
        assertTrue(shown(LoginDialog.class).isShowing());

        tap("WeGame");
        page = await(WeGameLogin.class);
        web = page.findViewById(R.id.wv_wegame_login);
        // what the page's button does (Robolectric's WebView loads nothing, so the test fetches the page)
        String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        // Each group keeps its quotes: weGameLoginCallback("tk","vf") gives "tk" and "vf" with
        // their quotes, ready to parse as JSON strings.
        Matcher call = Pattern.compile("weGameLoginCallback\\((\"[^\"]*\"),(\"[^\"]*\")\\)").matcher(html);
        assertTrue(html, call.find());
        // Wrapping the literal as {"t":"tk"} lets org.json undo any escapes and yields tk.
        String ticket = new JSONObject("{\"t\":" + call.group(1) + "}").getString("t");
        String verifier = new JSONObject("{\"v\":" + call.group(2) + "}").getString("v");
        ((WeGameLogin) shadowOf(web).getJavascriptInterface("wegamelogin")).weGameLoginCallback(ticket, verifier);

        // The WeGame key is Config.WEGAME_COMPANYID, a colon and the ticket; the verifier is not
        // part of it.
        assertLoggedInAs(result, Config.WEGAME_COMPANYID + ":" + ticket);
        assertFalse(page.isShowing());
        JSONArray logins = requests("/v1/account/thirdAccountTicketLogin");
        // The verifier must travel in the last ticket-login request as params.code_verify.
        assertEquals(verifier, logins.getJSONObject(logins.length() - 1).getJSONObject("params").getString("code_verify"));
    }

    @Test
    public void daoyuIconLogsInWithTheAppsCode() throws Exception {
        Activity game = StandIn.startGame();
        LoginPages.Result result = open(game);
        tap("叨鱼");

        ShadowActivity.IntentForResult toDaoyu = shadowOf(game).getNextStartedActivityForResult();
        // The Daoyu launch carries the configured client id as client_id.
        assertEquals(Config.DAOYU_CLIENTID, toDaoyu.intent.getStringExtra("client_id"));
        // the Daoyu app answers the game's Activity, which hands the answer to GamePlus
        GamePlus.my_onActivityResult(game, toDaoyu.requestCode, Activity.RESULT_OK, new Intent().putExtra("code", "dy-code-1"));
        // Daoyu's key is daoyu: followed by the code from the answer.
        assertLoggedInAs(result, "daoyu:dy-code-1");
    }
}
