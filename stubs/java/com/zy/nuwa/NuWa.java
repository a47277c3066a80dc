// Stand-in for the NuWa attribution SDK (com.zy.nuwa; no registry serves it).
// Records what it is given (init params, stat type, lifecycle calls) to android.util.Log under the
// tag "NuWa", so a test can read it back through Robolectric's ShadowLog; no network. init answers
// success at once with the attribution relationship it was set up with.
package com.zy.nuwa;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.zy.nuwa.ab.BaseParams;
import com.zy.nuwa.ab.stattype.IStatType;
import com.zy.nuwa.model.RelationshipModel;

public class NuWa {
    private static final String TAG = "NuWa";

    public interface IInitCallback {
        void onResult(boolean isOK, String msg, RelationshipModel relationshipModel);
    }

    public static void init(Application application, BaseParams params, IStatType statType, IInitCallback callback) {
        Log.i(TAG, "init " + params + " " + statType);
        callback.onResult(true, "success", new RelationshipModel(statType, params));
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getName());
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getName());
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity.getClass().getName());
    }
}
