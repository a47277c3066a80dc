package com.galmera.gameplus.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.velrizo.sdk.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galmera.gameplus.login.LoginPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps after login that the server's answer asks for. */
@RunWith(RobolectricTestRunner.class)
public class LoginStepsTest {

    /**
     * QQ login (the stand-in's first icon), answered as the QQ app does through GamePlus.my_onActivityResult;
     * the account is "301:token". A QQ session left by an earlier test is ended first.
     */
    private static Result qqLogin(Activity game, String token) {
        GamePlus.my_logoutView(game, null);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package under the QQ app's name with Robolectric's package manager makes
        // that app appear installed on the test device.
        shadowOf(game.getPackageManager()).installPackage(qq);
        Result result = open(game);
        tapQq(shown(LoginDialog.class));
        // The token goes into both access_token and openid of the result intent; that pairing is
        // why the account key is "301:" plus the token.
        GamePlus.my_onActivityResult(game, 11101, Activity.RESULT_OK,
                new Intent().putExtra("access_token", token).putExtra("openid", token).putExtra("expires_in", "7776000"));
        return result;
    }

    private static void tapQq(LoginDialog page) {
        click(page, R.id.cb_login_agreement);
        // The QQ icon is the first cell of the other-login GridView, so getChildAt(0) is taken and
        // its icon view clicked.
        click(LoginPages.<GridView>view(page, R.id.view_select_other_login).getChildAt(0).findViewById(R.id.iv_login_icon));
    }

    private static JSONObject account(String key) throws JSONException {
        return StandIn.admin("account?account=" + key).getJSONObject("data");
    }

    @Test
    public void realNameStep() throws JSONException {
        StandIn.admin("steps?account=13800000601&realName=1");
        Activity game = StandIn.startGame();
        Result result = smsLogin(game, "13800000601");
        LoginDialog page = awaitPage(R.id.tv_real_tip);

        type(page, R.id.et_fill_real_name, "张三");
        type(page, R.id.et_fill_id, "11010119900101123X");
        click(page, R.id.tv_confirm_real_name);
        StandIn.await(result::done);

        assertEquals(0, result.code);
        assertEquals("张三", account("13800000601").getString("realName"));
    }

    @Test
    public void activationStep() {
        StandIn.admin("steps?account=13800000602&activation=ACT602");
        Activity game = StandIn.startGame();
        Result result = smsLogin(game, "13800000602");
        LoginDialog page = awaitPage(R.id.et_input_activate);

        // The spaces around the code check that surrounding whitespace does not stop the
        // activation from succeeding.
        type(page, R.id.et_input_activate, " ACT602 ");
        click(page, R.id.tv_activate_enter_game);
        StandIn.await(result::done);

        assertEquals(0, result.code);
    }

    @Test
    public void bindPhoneStep() throws JSONException {
        // canSkipBind=1 means the page could be refused; this test binds the phone instead.
        StandIn.admin("steps?account=301:qq603&bindPhone=1&canSkipBind=1");
        Activity game = StandIn.startGame();
        Result result = qqLogin(game, "qq603");
        LoginDialog page = awaitPage(R.id.tv_bind);

        type(page, R.id.et_input_phone, "13800000603");
        click(page, R.id.tv_get_sms_code);
        type(page, R.id.et_sms_code, smsCode("13800000603"));
        click(page, R.id.tv_bind);
        StandIn.await(result::done);

        assertEquals(0, result.code);
        assertEquals("13800000603", account("301:qq603").getString("bindPhone"));
    }

    @Test
    public void realNameWithPhoneStep() throws JSONException {
        // With canSkipBind=0 and both steps requested, one page takes name, ID, phone and SMS
        // code, and both values must reach the account.
        StandIn.admin("steps?account=301:qq604&realName=1&bindPhone=1&canSkipBind=0");
        Activity game = StandIn.startGame();
        Result result = qqLogin(game, "qq604");
        LoginDialog page = awaitPage(R.id.et_fill_id);

        type(page, R.id.et_fill_real_name, "李四");
        type(page, R.id.et_fill_id, "110101199001011234");
        type(page, R.id.et_input_phone, "13800000604");
        click(page, R.id.tv_get_sms_code);
        type(page, R.id.et_sms_code, smsCode("13800000604"));
        click(page, R.id.tv_confirm_real_name);
        StandIn.await(result::done);

        assertEquals(0, result.code);
        assertEquals("李四", account("301:qq604").getString("realName"));
        assertEquals("13800000604", account("301:qq604").getString("bindPhone"));
    }

    /** Whether the next auto login (the dialog opened again) stops at the bind page; there it refuses again. */
    private static boolean nextLoginAsksToBind(Activity game) {
        Result again = open(game);
        // An answer that is already done means the auto login went straight through without
        // stopping at the bind page.
        if (again.done()) {
            return false;
        }
        // Refusing again ends this auto login, so the next check starts with no login open.
        click(awaitPage(R.id.tv_refuse), R.id.tv_refuse);
        StandIn.await(again::done);
        return true;
    }

    /** QQ login of an account the server asks to bind a phone; refuses there, ticking "no remind" first if asked. */
    private static String refuseBinding(Activity game, String token, boolean noRemind) {
        StandIn.admin("steps?account=301:" + token + "&bindPhone=1&canSkipBind=1");
        Result result = qqLogin(game, token);
        LoginDialog page = awaitPage(R.id.tv_refuse);
        if (noRemind) {
            click(page, R.id.cb_no_remind);
        }
        click(page, R.id.tv_refuse);
        StandIn.await(result::done);
        // The returned userid is the key that refusedDaysAgo rewrites.
        return result.data.get("userid");
    }

    /** As if the user's last refusal had been days ago. */
    private static void refusedDaysAgo(Activity game, String userId, int days) {
        // The 86400000L literal makes the multiplication long: in int arithmetic, 25 days would be
        // 2,160,000,000 and overflow past 2,147,483,647.
        SharedPreferencesUtil.setSharedPreferences(game, userId, System.currentTimeMillis() - days * 86400000L);
    }

    /**
     * Refusing hides the bind page for a day; with "no remind" ticked, for the server's skip period (7 days here),
     * also when the page is closed with the box ticked.
     */
    @Test
    public void refusingToBindIsRemembered() {
        Activity game = StandIn.startGame();
        String plain = refuseBinding(game, "qq605", false);
        // A refusal without "no remind", made just now, still hides the bind page; backdating it
        // by two days makes the page ask again.
        assertFalse(nextLoginAsksToBind(game));
        refusedDaysAgo(game, plain, 2);
        assertTrue(nextLoginAsksToBind(game));

        String noRemind = refuseBinding(game, "qq606", true);
        // With "no remind" ticked, six days back is still inside the seven-day period; seven days
        // back reaches its end and the page returns.
        refusedDaysAgo(game, noRemind, 6);
        assertFalse(nextLoginAsksToBind(game));
        refusedDaysAgo(game, noRemind, 7);
        assertTrue(nextLoginAsksToBind(game));

        StandIn.admin("steps?account=301:qq607&bindPhone=1&canSkipBind=1");
        Result closed = qqLogin(game, "qq607");
        LoginDialog page = awaitPage(R.id.cb_no_remind);
        click(page, R.id.cb_no_remind);
        // Closing the bind page brings up a CommonDialog; cancelling it returns to the first login
        // page.
        click(page, R.id.iv_close);
        click(await(CommonDialog.class), R.id.tv_dialog_cancel);
        tapQq(page); // back on the first page; the QQ session logs in again
        StandIn.await(closed::done);
        // Two days back is past the plain one-day period but inside the seven days, so a false
        // result proves that closing with the box ticked stored a "no remind" refusal.
        refusedDaysAgo(game, closed.data.get("userid"), 2);
        assertFalse(nextLoginAsksToBind(game));
    }
}
