/*
 * Opens dialogs directly on an activity and drives them under Robolectric, reading WebView, dialog
 * and toast state through shadows. The agreement dialog passes each choice to its listener and
 * stores an agreement in shared preferences. The float-limit tip calls back only from its get
 * button. The message helper shows type 1 as an alert that is reused while its activity lives, and
 * type 2 as a toast.
 */
package com.galmera.gameplus.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.AgreementOperationDialog;
import com.galmera.gameplus.impl.AlertAndToastUtil;
import com.galmera.gameplus.impl.FloatLimitDialog;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.velrizo.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.galmera.gameplus.login.LoginPages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The agreement and tip dialogs a game opens itself. */
@RunWith(RobolectricTestRunner.class)
public class GameDialogsTest {

    @Test
    public void agreementOperationDialogAsksAndOpensLinks() {
        Activity game = StandIn.startGame();
        String link = StandIn.base() + "/agreement/service.html";
        // setContentUrl is given HTML here, and the dialog loads it as data with a base URL.
        String html = "<p>请阅读并同意<a href='" + link + "'>服务协议</a></p>";
        List<Boolean> answers = new ArrayList<>();
        AgreementOperationDialog dialog = new AgreementOperationDialog(game, R.style.gl_app_theme_light);
        dialog.setContentUrl(html);
        dialog.setOperationListener(answers::add);
        dialog.show();

        WebView web = view(dialog, R.id.webview_agreement);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The dialog's window stays invisible until onPageFinished. Robolectric's WebView never
        // loads anything, so the test calls onPageFinished by hand.
        assertEquals(View.INVISIBLE, dialog.getWindow().getDecorView().getVisibility());
        client.onPageFinished(web, "about:blank");
        assertEquals(View.VISIBLE, dialog.getWindow().getDecorView().getVisibility());

        // Returning true means the dialog handles the link itself by opening a new
        // AgreementDialog, instead of navigating inside this WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        AgreementDialog page = (AgreementDialog) ShadowDialog.getLatestDialog();
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview_agreement)).getLastLoadedUrl());
        page.dismiss();

        click(dialog, R.id.bt_agree);
        assertFalse(dialog.isShowing());
        // Agreeing stores the checkbox state under this preference key; false is the default when
        // nothing was stored.
        assertTrue(SharedPreferencesUtil.getSharedPreferencesValue(game, "agreement_checkbox_selected", false));

        AgreementOperationDialog again = new AgreementOperationDialog(game, R.style.gl_app_theme_light);
        again.setContentUrl(html);
        again.setOperationListener(answers::add);
        again.show();
        click(again, R.id.bt_disagree);
        assertFalse(again.isShowing());
        // The listener received true for agree, then false for disagree: one answer per dialog.
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void floatLimitDialogShowsEachTimeAfterAButtonClosedIt() {
        Activity game = StandIn.startGame();
        Result got = new Result();
        FloatLimitDialog tip = new FloatLimitDialog(game, R.style.gl_app_theme_light, got::set, "请开启悬浮窗权限");
        tip.show();
        assertTrue(tip.isShowing());
        assertEquals("请开启悬浮窗权限", text(tip, R.id.tv_msg));
        // The get button calls back with code 0 and closes the tip. The cancel button closes it
        // without calling back, so cancelled is never done.
        click(tip, R.id.bt_get);
        assertEquals(0, got.code);
        assertFalse(tip.isShowing());

        Result cancelled = new Result();
        // A new tip still shows after the previous one was closed by a button.
        FloatLimitDialog second = new FloatLimitDialog(game, R.style.gl_app_theme_light, cancelled::set, "请开启悬浮窗权限");
        second.show();
        assertTrue(second.isShowing());
        click(second, R.id.bt_cancel);
        assertFalse(second.isShowing());
        assertFalse(cancelled.done());
    }

    @Test
    public void tipDialogsShowTheGamesMessage() {
        Activity game = StandIn.startGame();
        AlertAndToastUtil.showMessage(game, "网络异常，请稍后重试。", 1);
        // showMessage posts to the main looper, so the alert only exists after the looper is
        // idled. The toast type appears without idling.
        shadowOf(game.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常，请稍后重试。", shadowOf(alert).getMessage().toString());
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(alert.isShowing());

        AlertAndToastUtil.showMessage(game, "请重新登录。", 1);
        shadowOf(game.getMainLooper()).idle();
        // The same AlertDialog object is shown again with the new message; no second dialog is
        // created.
        assertTrue(alert.isShowing());
        assertEquals("请重新登录。", shadowOf(alert).getMessage().toString());

        AlertAndToastUtil.showMessage(game, "已复制。", 2);
        assertEquals("已复制。", lastToast());
    }

    @Test
    public void tipDialogOfAFinishedActivityIsNotReused() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        AlertAndToastUtil.showMessage(first.get(), "网络异常，请稍后重试。", 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog old = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        old.dismiss();
        first.pause().stop().destroy();

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AlertAndToastUtil.showMessage(game, "请重新登录。", 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The alert cached for the destroyed activity is replaced by a new one bound to the live
        // activity.
        assertNotSame(old, alert);
        assertTrue(alert.isShowing());
        assertEquals("请重新登录。", shadowOf(alert).getMessage().toString());
    }
}
