/*
 * Helpers the pay tests share. pay() calls the SDK's purchase entry and returns a
 * LoginPages.Result that the callback fills. started() picks up the Activity the SDK asked the
 * game to start and brings it up under Robolectric, keeping its controller in the static pages
 * list. destroyFinished() later tears down the finished ones. weChatReturns() builds the intent a
 * WeChat pay result arrives with and runs it through the same list, so its entry Activity is also
 * destroyed once it finishes.
 */
package com.galmera.gameplus.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.login.LoginPages;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velrizo.sdk.wxapi.WXPayEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.galmera.gameplus.login.LoginPages.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the pay flows: log in through the SDK's dialog, take up the pay page the game was asked to start, play WeChat. */
public final class PaySteps {

    /**
     * Controllers of every Activity built by start(); it is static, so entries stay between calls
     * until destroyFinished removes them.
     */
    private static final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    private PaySteps() {
    }

    /** GamePlus.my_payInGameProduct as a game calls it (group g1, area 1, product p1); the answer goes to the Result. */
    public static LoginPages.Result pay(Activity game, String orderId) {
        LoginPages.Result result = new LoginPages.Result();
        GamePlus.my_payInGameProduct(null, game, "g1", orderId, "1", "p1", "", "ext", result::set);
        return result;
    }


    /** Waits until the game has been asked to start an Activity of this type, then creates and resumes it. */
    public static <T extends Activity> T started(Activity game, Class<T> type) {
        // A one-element array lets the polling lambda keep the intent it took;
        // getNextStartedActivity consumes each intent, so the same start is never picked up twice.
        Intent[] intent = {null};
        StandIn.await(() -> (intent[0] = shadowOf(game).getNextStartedActivity()) != null);
        ComponentName component = intent[0].getComponent();
        // A missing component compares as null, so a wrong start fails with the whole intent in
        // the message.
        assertEquals("started " + intent[0], type.getName(), component == null ? null : component.getClassName());
        return start(type, intent[0]);
    }

    /** Destroys the pages started here that have finished, as Android does once they are gone. */
    public static void destroyFinished() {
        // destroy() returns the controller, which is never null here, so the predicate is true
        // exactly for finishing pages. Because of the short-circuit &&, only those are driven
        // through pause, stop and destroy and then dropped.
        pages.removeIf(page -> page.get().isFinishing() && page.pause().stop().destroy() != null);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the Activity up to resumed, as a real start would.
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        pages.add(page);
        return page.get();
    }

    /**
     * WeChat returning a pay result: starts the game's WXPayEntryActivity with the extras the WeChat app sends
     * (the token, the message fields with their checksum, and the PayResp), which the WeChat SDK's handleIntent checks.
     */
    public static void weChatReturns(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // The PayResp, including its errCode, is written into the extras the entry Activity will
        // read back.
        resp.toBundle(extras);
        String content = "weixin://pay/result";
        int version = Build.SDK_INT;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, version)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.b.a(content, version, "com.tencent.mm"));
        start(WXPayEntryActivity.class, intent);
        // Idling runs the entry Activity's handling of the intent; if it finished itself,
        // destroyFinished then destroys it.
        shadowOf(Looper.getMainLooper()).idle();
        destroyFinished();
    }
}
