/*
 * Tracks whether the app is visible and in the foreground by counting activity lifecycle
 * callbacks. It also records when the app last moved between foreground and background. The
 * counters and timestamp are static, while state and isFirst belong to each registered instance.
 */
package com.galmera.gameplus.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
	public static final String TAG = "DataReport,MyLife";
    // Separate counters for started/stopped and resumed/paused.
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;
    /**
     * Time of the last background or foreground transition, read through changeCurrentTimeMillis;
     * it is 0 until the first transition.
     */
    private static long currentTimeMillis=0;

	/*
     * 1 in_activity 0 in_backgroud
     */
	private int state = 1;
    // Application is currently visible
    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    // Application is currently in foreground
    public static boolean isApplicationInForeground() {
        return resumed > paused;
    }

	public static long changeCurrentTimeMillis(){
		return currentTimeMillis;
	}

	private boolean isFirst = true;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
		if (resumed > paused) {
			state = 1;
			if (isFirst) {//第一次进入前台时不记录时间
				isFirst = false;
			} else {
				currentTimeMillis = System.currentTimeMillis();
				Log.d(TAG, "currentTimeMillis = " + currentTimeMillis);
			}
		}
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
        Log.d(TAG, "application is in foreground: " + (resumed > paused));
		// With one activity, a pause makes paused equal resumed, so the time is recorded here.
		// Switching activities also pauses one before resuming the next, so the switch briefly
		// counts as background.
		if(resumed <= paused) {
			state = 0;
			currentTimeMillis = System.currentTimeMillis();
        }
		Log.d(TAG, "currentTimeMillis = " + currentTimeMillis);

    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
        Log.d(TAG, "application is visible: " + (started > stopped));
    }
}
