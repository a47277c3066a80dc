/*
 * Tests the face-check step of a login. faceLogin starts a login that asks for a face check, with
 * query-style options such as showSkip=1 as its third argument, and faceDialog returns the check
 * dialog now showing. WbCloudFaceVerifySdk.faceSimilarity sets the similarity the face SDK
 * reports, before the confirm button is clicked. The server's answers then lead to completion, a
 * retry or a cancel. Each test uses its own phone number, so accounts share no state between
 * tests.
 */
package com.galmera.gameplus.thirdlogin;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.LoginPages;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.velrizo.sdk.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galmera.gameplus.login.LoginPages.click;
import static com.galmera.gameplus.login.LoginPages.lastToast;
import static com.galmera.gameplus.login.LoginPages.text;
import static com.galmera.gameplus.thirdlogin.ThirdLogins.faceDialog;
import static com.galmera.gameplus.thirdlogin.ThirdLogins.faceLogin;
import static com.galmera.gameplus.StandIn.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyTest {

    /** The params of the newest request the stand-in received on this path. */
    private static JSONObject lastParams(String path) throws Exception {
        JSONArray r = requests(path);
        // Throws JSONException if the path saw no request, since index -1 is out of range for
        // getJSONObject.
        return r.getJSONObject(r.length() - 1).getJSONObject("params");
    }

    /** The game got its login, with the ticket the SDK keeps for the logged-in user. */
    private static void assertLoggedIn(Activity game, LoginPages.Result result) {
        StandIn.await(result::done);
        assertEquals(0, result.code);
        // The ticket handed to the game must equal the one LoginData stored for this Activity.
        assertEquals(LoginData.getLoginInfo(game).getTicket(), result.data.get("ticket"));
    }

    @Test
    public void passedFaceCheckCompletesTheLogin() throws Exception {
        Activity game = StandIn.startGame();
        // This is the similarity the face SDK will report for this check, so it is set before
        // confirming.
        WbCloudFaceVerifySdk.faceSimilarity = "92";
        LoginPages.Result result = faceLogin(game, "13800000501", "");

        Dialog confirm = faceDialog();
        // Without the skip option the dialog shows a close icon and hides the cancel button.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_cancel_verify).getVisibility());
        click(confirm, R.id.tv_confirm_verify);

        assertLoggedIn(game, result);
        assertEquals("92", lastParams("/api/faceVerify/verifyResult").getString("similarity"));
        // Afterwards the server's account record for this number reads face false.
        assertFalse(StandIn.admin("account?account=13800000501").getJSONObject("data").getBoolean("face"));
    }

    @Test
    public void lowSimilarityIsAskedToRetry() throws Exception {
        Activity game = StandIn.startGame();
        // nothing queued: the server judges the similarity the face SDK found
        WbCloudFaceVerifySdk.faceSimilarity = "5";
        LoginPages.Result result = faceLogin(game, "13800000502", "");
        click(faceDialog(), R.id.tv_confirm_verify);

        // faceDialog now returns the retry prompt, with its own tip and button text.
        Dialog retry = faceDialog();
        assertEquals("人脸核验未通过，请重试。", text(retry, R.id.tv_verify_tip));
        assertEquals("重试", text(retry, R.id.tv_confirm_verify));
        // Changed before clicking retry, so the second check reports 88.
        WbCloudFaceVerifySdk.faceSimilarity = "88";
        click(retry, R.id.tv_confirm_verify);

        assertLoggedIn(game, result);
        JSONArray checks = requests("/api/faceVerify/verifyResult");
        // The last two checks are 5 and then 88, so the retry sent a new result.
        assertEquals("5", checks.getJSONObject(checks.length() - 2).getJSONObject("params").getString("similarity"));
        assertEquals("88", checks.getJSONObject(checks.length() - 1).getJSONObject("params").getString("similarity"));
    }

    @Test
    public void failAnswerCancelsTheLogin() {
        Activity game = StandIn.startGame();
        WbCloudFaceVerifySdk.faceSimilarity = "10";
        // faceResults=fail queues a fail answer, so the similarity of 10 is not judged.
        LoginPages.Result result = faceLogin(game, "13800000503", "&faceResults=fail");
        click(faceDialog(), R.id.tv_confirm_verify);

        StandIn.await(result::done);
        // The game receives -100, and the failure is shown as a toast.
        assertEquals(-100, result.code);
        assertEquals("人脸核验失败。", lastToast());
    }

    @Test
    public void skipButtonSkipsTheFaceCheck() throws Exception {
        Activity game = StandIn.startGame();
        LoginPages.Result result = faceLogin(game, "13800000504", "&showSkip=1");
        Dialog confirm = faceDialog();
        // With showSkip the close icon is hidden, and the cancel button acts as skip.
        assertEquals(View.GONE, confirm.findViewById(R.id.iv_close).getVisibility());
        click(confirm, R.id.tv_cancel_verify);
        assertLoggedIn(game, result);
        // The skip button reports action 3.
        assertEquals("3", lastParams("/api/faceVerify/sendAction").getString("action"));
    }

    @Test
    public void skipButtonWithoutFaceParams() {
        Activity game = StandIn.startGame();
        // The same skip, with faceParams=0 added; the login must still complete.
        LoginPages.Result result = faceLogin(game, "13800000506", "&showSkip=1&faceParams=0");
        click(faceDialog(), R.id.tv_cancel_verify);
        assertLoggedIn(game, result);
    }

    @Test
    public void leavingTheFacePageSkipsWhereSkipIsAllowed() throws Exception {
        Activity game = StandIn.startGame();
        // the user leaves the face page: the face SDK answers no result
        WbCloudFaceVerifySdk.faceSimilarity = null;
        LoginPages.Result result = faceLogin(game, "13800000505", "&showSkip=1");
        click(faceDialog(), R.id.tv_confirm_verify);
        assertLoggedIn(game, result);
        // Leaving the page where skip is allowed reports action 0, not the skip button's 3.
        assertEquals("0", lastParams("/api/faceVerify/sendAction").getString("action"));
    }
}
