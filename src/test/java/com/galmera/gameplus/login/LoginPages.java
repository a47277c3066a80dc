package com.galmera.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.velrizo.sdk.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the login dialog: open it from the game, find its dialogs and views, type and click. */
public final class LoginPages {

    private LoginPages() {
    }

    /** What a game callback (LoginCallback, ResultCallback, PayCallback: pass result::set) received; code stays MIN_VALUE until it is called. */
    public static final class Result {
        /**
         * MIN_VALUE is the "not called yet" marker; a callback that itself reported MIN_VALUE
         * would still look unfinished to done().
         */
        public int code = Integer.MIN_VALUE;
        public String msg;
        public Map<String, String> data;

        public void set(int code, String msg, Map<String, String> data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public boolean done() {
            return code != Integer.MIN_VALUE;
        }
    }

    /** GamePlus.my_loginView as a game calls it; returns once the login dialog shows a page or the game has its answer. */
    public static Result open(Activity game) {
        Result result = new Result();
        GamePlus.my_loginView(game, result::set, false, true);
        // The dialog can exist before any page is inflated into its content view, so the child
        // count is checked too. An immediate answer, such as an auto login, also ends the wait.
        StandIn.await(() -> result.done() || (shown(LoginDialog.class) != null
                && ((ViewGroup) shown(LoginDialog.class).findViewById(android.R.id.content)).getChildCount() > 0));
        return result;
    }

    /** The newest showing dialog of this type (or a subclass), else null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dismissed dialogs stay in getShownDialogs, so the list is walked from the newest entry
        // and each one is checked with isShowing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** Waits for a showing dialog of this type and returns it. */
    public static <T extends Dialog> T await(Class<T> type) {
        StandIn.await(() -> shown(type) != null);
        // shown is evaluated again after the wait, so the dialog returned is the newest one at the
        // moment of return.
        return shown(type);
    }

    /** Waits until the login dialog shows the page that holds a view with this id, and returns the dialog. */
    public static LoginDialog awaitPage(int id) {
        StandIn.await(() -> shown(LoginDialog.class) != null && shown(LoginDialog.class).findViewById(id) != null);
        return shown(LoginDialog.class);
    }

    public static <T extends View> T view(Dialog dialog, int id) {
        T v = dialog.findViewById(id);
        // The failure message names both the id and the dialog, so a view missing from the current
        // page is easy to trace.
        assertNotNull("no view " + id + " in " + dialog, v);
        return v;
    }

    public static void type(Dialog dialog, int id, String text) {
        // The explicit TextView witness fixes view's generic return type; EditText inputs are
        // TextViews, so this covers them.
        LoginPages.<TextView>view(dialog, id).setText(text);
    }

    public static String text(Dialog dialog, int id) {
        return LoginPages.<TextView>view(dialog, id).getText().toString();
    }

    /** performClick on the real view; the clock first moves past the buttons' fast-click guard. */
    public static void click(Dialog dialog, int id) {
        click(LoginPages.<View>view(dialog, id));
    }

    public static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        // Running the looper after the click carries out whatever the click posted, so the caller
        // sees its effects straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** SMS login of phone from the first page (via "other account" when the saved-account list shows); the game's answer arrives in the Result. */
    public static Result smsLogin(Activity game, String phone) {
        Result result = open(game);
        LoginDialog page = shown(LoginDialog.class);
        // The "other account" link exists only on the saved-account page; on a fresh start the SMS
        // page comes first and this click is skipped.
        if (page.findViewById(R.id.tv_other_account_login) != null) {
            click(page, R.id.tv_other_account_login);
        }
        type(page, R.id.et_input_phone, phone);
        click(page, R.id.tv_get_sms_code);
        // The get-code button turns disabled once the send has been answered. Waiting for that
        // means the page has processed the send before the code is typed.
        StandIn.await(() -> !view(page, R.id.tv_get_sms_code).isEnabled());
        type(page, R.id.et_sms_code, smsCode(phone));
        click(page, R.id.cb_login_agreement);
        click(page, R.id.tv_enter_game);
        // Returns without waiting for the answer, because later pages (a limit notice, login
        // steps) may come first; callers do their own waiting.
        return result;
    }

    /** SMS login of phone through the SDK's own dialog, waited for; the game must have got 0. */
    public static void logIn(Activity game, String phone) {
        Result result = smsLogin(game, phone);
        StandIn.await(result::done);
        assertEquals(0, result.code);
    }

    /** A started game with phone logged in through the SDK's own SMS login page. */
    public static Activity loggedInGame(String phone) {
        Activity game = StandIn.startGame();
        logIn(game, phone);
        return game;
    }

    /** The last SMS code the stand-in sent to this phone (bare number), waiting for the send to arrive. */
    public static String smsCode(String phone) {
        // The admin answer's data is null until a code has been sent to this phone. The query is
        // polled until data appears, then made once more to read the code.
        StandIn.await(() -> StandIn.admin("sms?phone=" + phone).optJSONObject("data") != null);
        return StandIn.admin("sms?phone=" + phone).optJSONObject("data").optString("code");
    }

    /** Text of the newest toast, after the main looper has run (ToastUtil posts there). */
    public static String lastToast() {
        // Idling first makes sure a toast that has been posted but not yet shown is the one read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
