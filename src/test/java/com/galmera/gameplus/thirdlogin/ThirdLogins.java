/*
 * Shared steps for the third-party login tests. They get the login dialog ready for an icon, press
 * an icon by its label, register other apps with Robolectric's package manager and check that a
 * finished login is the account StandIn reports. tap and open work on the dialog that
 * LoginPages.shown finds, so a dialog must already be showing. faceLogin and faceDialog drive an
 * SMS login with a face check as far as the camera permission and the check's dialog.
 */
package com.galmera.gameplus.thirdlogin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.LoginPages;
import com.galmera.gameplus.login.model.LoginIconModel;
import com.velrizo.sdk.R;

import org.json.JSONException;
import org.robolectric.shadows.ShadowActivity;

import static com.galmera.gameplus.login.LoginPages.click;
import static com.galmera.gameplus.login.LoginPages.shown;
import static com.galmera.gameplus.login.LoginPages.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support for third-party login: the login dialog's icon grid, the other apps, the stand-in's account. */
final class ThirdLogins {

    /** The WeChat app's signing certificate, which the WeChat SDK checks before it talks to the app. */
    static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    private ThirdLogins() {
    }

    /** Opens the login dialog from the game and ticks the agreement box, as a user does before an icon. */
    static LoginPages.Result open(Activity game) {
        // LoginPages.open gives the Result that tests later poll through done(); it is returned
        // unchanged after the click.
        LoginPages.Result result = LoginPages.open(game);
        click(shown(LoginDialog.class), R.id.cb_login_agreement);
        return result;
    }

    /** Taps the icon with this label (e.g. "QQ") in the icon grid of the page the login dialog shows. */
    static void tap(String label) {
        Dialog page = shown(LoginDialog.class);
        // Labels come from the adapter's LoginIconModel items, while the click goes through grid
        // child i. This pairing holds while the grid's first laid-out child is adapter position 0.
        GridView grid = view(page, R.id.view_select_other_login);
        ListAdapter icons = grid.getAdapter();
        for (int i = 0; i < icons.getCount(); i++) {
            if (label.equals(((LoginIconModel) icons.getItem(i)).getLoginIconBtText())) {
                // The click goes to the icon view inside the cell.
                click(grid.getChildAt(i).findViewById(R.id.iv_login_icon));
                return;
            }
        }
        // Only reached when no item has the label, e.g. tap("X") fails with "no icon X"; the first
        // match returns above.
        fail("no icon " + label);
    }

    /** Puts another app on the device (its package, optionally signed with cert). */
    static void install(Activity game, String packageName, String cert) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // A null cert leaves signatures unset, as for QQ; WeChat passes WECHAT_CERT, which
        // Signature takes as a hex string.
        if (cert != null) {
            app.signatures = new Signature[]{new Signature(cert)};
        }
        // Robolectric's package manager then lists the package as installed for the code under
        // test.
        shadowOf(game.getPackageManager()).installPackage(app);
    }

    /** Waits for the game's answer and checks it is the login of the stand-in's account (e.g. "301:token"). */
    static void assertLoggedInAs(LoginPages.Result result, String account) throws JSONException {
        // Blocks until result.done() turns true.
        StandIn.await(result::done);
        assertEquals(0, result.code);
        // The expected user id is looked up by the same key, e.g. "301:token" queries
        // account?account=301:token, with the key not URL-encoded.
        assertEquals(StandIn.admin("account?account=" + account).getJSONObject("data").getString("userid"),
                result.data.get("userid"));
        // isGuest must equal the string "false", so a guest login fails here.
        assertEquals("false", result.data.get("isGuest"));
    }

    /**
     * SMS login of phone, an account for which the stand-in asks the face check (steps: extra /standin/steps
     * options), up to the camera permission: the face page asks for it, the user grants it and the game hands the
     * answer to GamePlus.
     */
    static LoginPages.Result faceLogin(Activity game, String phone, String steps) {
        // steps is appended raw, so it must start with "&": "&x=1" gives
        // steps?account=<phone>&face=1&x=1, and "" adds nothing.
        StandIn.admin("steps?account=" + phone + "&face=1" + steps);
        LoginPages.Result result = LoginPages.smsLogin(game, phone);
        // Waits until the SMS login reaches the face page's permission request; only then is the
        // request read.
        StandIn.await(() -> shadowOf(game).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // The grant is recorded before GamePlus hears of it, so a permission check while the
        // result is handled sees CAMERA granted.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The request code and permissions go back exactly as asked, with one PERMISSION_GRANTED
        // per permission.
        GamePlus.my_onRequestPermissionsResult(game, asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        return result;
    }

    /** The face check's dialog (confirm or retry) once it shows. */
    static Dialog faceDialog() {
        // Waits until the shown Dialog holds tv_confirm_verify, so a different dialog showing
        // first does not end the wait.
        StandIn.await(() -> shown(Dialog.class) != null && shown(Dialog.class).findViewById(R.id.tv_confirm_verify) != null);
        return shown(Dialog.class);
    }

}
