// Stand-in for the decoding part of the classic zxing Android port (no registry serves it).
// Closes the scan screen after five minutes without a scan, so an idle camera does not keep
// running; every scan (onActivity) starts the five minutes again.
package com.google.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        onActivity(activity);
    }

    public void onActivity(Activity activity) {
        this.activity = activity;
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
