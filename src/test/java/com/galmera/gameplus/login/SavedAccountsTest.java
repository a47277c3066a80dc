/*
 * Tests the saved-account side of the login dialog through the LoginPages helpers. Each test
 * starts a fresh game Activity through StandIn and logs accounts in by SMS, logging them out again
 * where the quick-login list is needed. It then reopens the dialog with open() and drives its
 * views. The Result each flow returns is polled with StandIn.await until done, and then its code
 * and its data map (userid, phone, isNewUser) are checked. QuickLoginData is read directly to
 * confirm what the list keeps on the device.
 */
package com.galmera.gameplus.login;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.login.model.QuickLoginData;
import com.velrizo.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galmera.gameplus.login.LoginPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Saved accounts: auto login, the quick-login list, removing an entry, switching account. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {

    /** SMS login of phone, then logout: the account stays in the saved list. Returns its userid. */
    private static String savedAccount(Activity game, String phone) {
        Result r = smsLogin(game, phone);
        StandIn.await(r::done);
        assertEquals(0, r.code);
        // Logging out is what makes the next open() show the saved list; without it the stored
        // autokey logs straight back in, as storedAutokeyLogsInWhenTheDialogOpens shows.
        GamePlus.my_logoutView(game, null);
        return r.data.get("userid");
    }

    /** Taps "enter game" on the saved-account list, accepting the agreement prompt first. */
    private static void enterQuickLogin(LoginDialog page) {
        // The agreement box starts unticked, so the first tap only raises the agreement prompt,
        // and confirming it just ticks the box. The second tap on "enter game" is what actually
        // logs in.
        click(page, R.id.tv_quick_login_enter_game);
        click(await(CommonDialog.class), R.id.tv_dialog_confirm);
        click(page, R.id.tv_quick_login_enter_game);
    }

    /**
     * Asks the adapter for a fresh view of the row (no convertView) and returns its arrow, whose
     * click removes that row, as the removal test shows.
     */
    private static View deleteArrow(LoginDialog page, int row) {
        ListView list = view(page, R.id.lv_quick_login_account);
        return list.getAdapter().getView(row, null, list).findViewById(R.id.iv_quick_login_select_arrow);
    }

    @Test
    public void storedAutokeyLogsInWhenTheDialogOpens() {
        Activity game = StandIn.startGame();
        Result first = smsLogin(game, "13800000401");
        StandIn.await(first::done);

        // No logout happened, so opening again logs in with no tap at all: same userid, and
        // isNewUser is "0" because the account already exists.
        Result again = open(game);

        assertEquals(0, again.code);
        assertEquals(first.data.get("userid"), again.data.get("userid"));
        assertEquals("0", again.data.get("isNewUser"));
    }

    @Test
    public void quickLoginFromTheSavedList() {
        Activity game = StandIn.startGame();
        String userId = savedAccount(game, "13800000402");

        Result result = open(game);
        enterQuickLogin(shown(LoginDialog.class));
        StandIn.await(result::done);

        assertEquals(0, result.code);
        assertEquals(userId, result.data.get("userid"));
        // The phone comes back with the "+86-" prefix although it was typed without one.
        assertEquals("+86-13800000402", result.data.get("phone"));
    }

    @Test
    public void removingASavedAccountAboveTheSelectedOneKeepsTheSelection() {
        Activity game = StandIn.startGame();
        String a = savedAccount(game, "13800000403");
        savedAccount(game, "13800000404");
        String c = savedAccount(game, "13800000405");

        Result result = open(game);
        LoginDialog page = shown(LoginDialog.class);
        ListView list = view(page, R.id.lv_quick_login_account);
        assertEquals(3, list.getCount());
        // Rows are newest first: deleting row 0 removes c (findQuickLoginItem then gives -1), and
        // entering afterwards logs in as a. So row 2 holds a, and removing the row above it must
        // move the selection from index 2 to 1 rather than leave it on a stale index.
        list.performItemClick(null, 2, 0);
        click(deleteArrow(page, 0));

        assertEquals(2, list.getCount());
        assertEquals(-1, QuickLoginData.findQuickLoginItem(game, c));
        enterQuickLogin(page);
        StandIn.await(result::done);
        assertEquals(a, result.data.get("userid"));
    }

    @Test
    public void otherAccountSwitchesToTheSmsPage() {
        Activity game = StandIn.startGame();
        String a = savedAccount(game, "13800000406");

        // A second phone logged in by SMS while another account is saved gets its own userid and
        // phone, not the saved account's.
        Result result = smsLogin(game, "13800000407");
        StandIn.await(result::done);

        assertEquals(0, result.code);
        assertFalse(a.equals(result.data.get("userid")));
        assertEquals("+86-13800000407", result.data.get("phone"));
    }

    /** An expired autokey: no auto login; from the list, "continue" goes to the SMS page with the phone, "cancel" drops the row. */
    @Test
    public void expiredAutokeyAsksToSwitchAccount() {
        Activity game = StandIn.startGame();
        savedAccount(game, "13800000408");
        Result last = smsLogin(game, "13800000409");
        StandIn.await(last::done);
        // Both autokeys are expired, so opening cannot log either saved account in by itself and
        // the Result stays open.
        StandIn.admin("expire?autokey=13800000408");
        StandIn.admin("expire?autokey=13800000409");

        Result result = open(game);
        LoginDialog page = shown(LoginDialog.class);
        assertFalse(result.done());
        ListView list = view(page, R.id.lv_quick_login_account);
        assertEquals(2, list.getCount());

        enterQuickLogin(page);
        // Cancelling the prompt drops the row from the list (2 to 1) without logging in.
        click(await(CommonDialog.class), R.id.tv_dialog_cancel);
        assertEquals(1, list.getCount());

        enterQuickLogin(page);
        // Confirming on the remaining row moves to the SMS page with that row's phone filled in
        // and also removes it from storage, so QuickLoginData is empty afterwards, and the login
        // still has not answered.
        click(await(CommonDialog.class), R.id.tv_dialog_confirm);
        assertEquals("13800000408", text(page, R.id.et_input_phone));
        assertTrue(QuickLoginData.isEmpty(game));
        assertFalse(result.done());
    }
}
