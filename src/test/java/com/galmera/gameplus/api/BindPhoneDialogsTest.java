/*
 * Drives the bind-phone and change-bind dialogs through their views against the StandIn backend.
 * Each step checks both the SDK's stored state and the backend's account record. Each test logs in
 * a different account number, so the tests share no account state on the backend.
 */
package com.galmera.gameplus.api;

import android.app.Activity;
import android.view.View;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.login.ui.BindPhoneDialog;
import com.galmera.gameplus.login.ui.ChangeBindPhoneDialog;
import com.galmera.gameplus.login.ui.ShowBindedPhoneDialog;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.velrizo.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galmera.gameplus.login.LoginPages.*;
import static org.junit.Assert.*;

/** The bind / change-bind dialogs a game opens itself, for a logged-in third-party-style account. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneDialogsTest {

    @Test
    public void bindPhoneDialogBindsThePhone() throws Exception {
        Activity game = loggedInGame("13800002001");
        Result got = new Result();
        BindPhoneDialog dialog = new BindPhoneDialog(game, R.style.gl_app_theme_light, got::set);
        dialog.show();
        // The tip row starts INVISIBLE, so it is hidden but still takes layout space.
        assertEquals(View.INVISIBLE, view(dialog, R.id.ll_tip).getVisibility());

        type(dialog, R.id.et_input_phone, "13800002101");
        click(dialog, R.id.tv_get_sms_code);
        StandIn.await(() -> !view(dialog, R.id.tv_get_sms_code).isEnabled());
        // The backend records the SMS request. A bind request is recorded with type "5", while the
        // change flow below is recorded with "6".
        assertEquals("5", StandIn.admin("sms?phone=13800002101").getJSONObject("data").getString("type"));

        type(dialog, R.id.et_sms_code, "000000");
        click(dialog, R.id.tv_bind);
        // A wrong code shows the error toast and leaves the dialog open, so the user can retry.
        StandIn.await(() -> "验证码错误或已失效。".equals(lastToast()));
        assertTrue(dialog.isShowing());

        type(dialog, R.id.et_sms_code, smsCode("13800002101"));
        click(dialog, R.id.tv_bind);
        StandIn.await(got::done);
        assertEquals(0, got.code);
        assertFalse(dialog.isShowing());
        assertEquals("13800002101", SharedPreferencesUtil.getSharedPreferencesValue(game, "gl_bindphone", ""));
        // A successful bind shows up in three places: the local number, the change-bind flag set
        // to 0, and the backend account.
        assertEquals(0, SharedPreferencesUtil.getSharedPreferencesValue(game, "KEY_LOGIN_CAN_CHANGE_BIND", -1));
        assertEquals("13800002101", StandIn.admin("account?account=13800002001").getJSONObject("data").getString("bindPhone"));

        Result closed = new Result();
        BindPhoneDialog again = new BindPhoneDialog(game, R.style.gl_app_theme_light, closed::set);
        again.show();
        click(again, R.id.iv_close);
        // A second bind dialog still opens after binding, and closing it without binding reports
        // code 5 instead of 0.
        assertEquals(5, closed.code);
        assertFalse(again.isShowing());
    }

    @Test
    public void boundPhoneIsShownAndChangedBehindIt() throws Exception {
        Activity game = loggedInGame("13800002002");
        // The rebind button checked below is enabled only because this flag is set to 1.
        SharedPreferencesUtil.setSharedPreferences(game, "KEY_LOGIN_CAN_CHANGE_BIND", 1);
        Result got = new Result();
        ShowBindedPhoneDialog shown = new ShowBindedPhoneDialog(game, R.style.gl_app_theme_light, got::set);
        shown.show();
        // The number is masked so that only its first three and last four digits show.
        assertEquals("138****2002", text(shown, R.id.tv_binded_phone));
        assertTrue(text(shown, R.id.tv_content).contains("30天后"));
        assertEquals(game.getString(R.string.gl_dlg_bindphonerebind), text(shown, R.id.tv_rebind_phone));

        click(shown, R.id.tv_rebind_phone);
        // Rebinding first asks for confirmation in a CommonDialog. Confirming opens
        // ChangeBindPhoneDialog and closes the dialog that showed the number.
        click(await(CommonDialog.class), R.id.tv_dialog_confirm);
        ChangeBindPhoneDialog change = await(ChangeBindPhoneDialog.class);
        assertFalse(shown.isShowing());

        type(change, R.id.et_input_phone, "13800002102");
        click(change, R.id.tv_get_sms_code);
        StandIn.await(() -> !view(change, R.id.tv_get_sms_code).isEnabled());
        assertEquals("6", StandIn.admin("sms?phone=13800002102").getJSONObject("data").getString("type"));
        type(change, R.id.et_sms_code, smsCode("13800002102"));
        click(change, R.id.tv_bind);
        StandIn.await(got::done);

        assertEquals(0, got.code);
        assertEquals("换绑成功。", got.msg);
        assertFalse(change.isShowing());
        assertEquals("13800002102", SharedPreferencesUtil.getSharedPreferencesValue(game, "gl_bindphone", ""));
        assertEquals("13800002102", StandIn.admin("account?account=13800002002").getJSONObject("data").getString("bindPhone"));

        // changed once: the button stays off; with no bound phone it only confirms
        ShowBindedPhoneDialog after = new ShowBindedPhoneDialog(game, R.style.gl_app_theme_light, got::set);
        after.show();
        assertFalse(view(after, R.id.tv_rebind_phone).isEnabled());
        SharedPreferencesUtil.setSharedPreferences(game, "gl_bindphone", "");
        Result none = new Result();
        ShowBindedPhoneDialog noPhone = new ShowBindedPhoneDialog(game, R.style.gl_app_theme_light, none::set);
        noPhone.show();
        // Emptying gl_bindphone is enough to switch the dialog to its no-phone layout, where the
        // phone-login view shows.
        assertEquals(View.VISIBLE, view(noPhone, R.id.tv_phone_login).getVisibility());
        assertEquals(game.getString(R.string.gl_confirm_str), text(noPhone, R.id.tv_rebind_phone));
        click(noPhone, R.id.tv_rebind_phone);
        assertEquals(5, none.code);
        assertFalse(noPhone.isShowing());
    }
}
