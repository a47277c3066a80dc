/*
 * Drives the example game end to end inside a Robolectric test with native graphics. It first
 * registers the activities listed in the example manifest with the shadow package manager, then
 * builds and sets up GameActivity, which starts the SDK calls. It then waits until the latest
 * shown dialog is a LoginDialog, renders that dialog's decor view into a bitmap and saves it as a
 * PNG. Registration comes first so the package manager already knows those activities while the
 * game runs.
 */
package com.velrizo.sdk.example;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.login.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric against the server that -Dgameplus.server names (see README):
 * declares the activities of example/AndroidManifest.xml, starts GameActivity, waits for the login dialog and
 * writes it to target/example-login.png. Its name keeps it out of the plain `mvn test` run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleGameLauncher {

    @Test
    public void runTheExampleGame() throws Exception {
        declareActivities(new File("example/AndroidManifest.xml"));
        Robolectric.buildActivity(GameActivity.class).setup();

        // Blocks until the condition holds. GameActivity opens the login view only after
        // my_getAppConfiguration reports code 0, so this wait also covers the configuration
        // request.
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        Dialog login = ShadowDialog.getLatestDialog();
        View window = login.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height, and the view draws itself
        // into it through the canvas.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File png = new File("target/example-login.png");
        // mkdirs creates target when it is missing; its result is not checked, since an existing
        // directory serves just as well.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher] login dialog written to " + png.getAbsolutePath());
    }

    /** Registers each activity of the game's manifest part with the package manager, as installing the game would. */
    private static void declareActivities(File manifest) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The default factory is not namespace-aware, so attributes are read by their literal
        // prefixed names such as android:name.
        NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest)
                .getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            ActivityInfo info = new ActivityInfo();
            // Every activity is placed in the running application's package, whatever package the
            // manifest itself declares.
            info.packageName = app.getPackageName();
            info.name = activity.getAttribute("android:name");
            // Only the literal string true counts; a missing attribute yields an empty string and
            // so false.
            info.exported = "true".equals(activity.getAttribute("android:exported"));
            shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
            System.out.println("[launcher] declared " + info.name);
        }
    }
}
