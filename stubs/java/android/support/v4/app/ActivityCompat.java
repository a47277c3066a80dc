// Stand-in for the old Android support library's android.support.v4.app.ActivityCompat (no longer
// served): the runtime-permission calls, delegated to the platform API (minSdk 23 has them).
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * Platform call only; the library answers by itself below API 23.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
