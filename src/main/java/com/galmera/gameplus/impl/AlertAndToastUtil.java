package com.galmera.gameplus.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

public class AlertAndToastUtil {
	private static final String TAG = "AlertAndToastUtil";
	
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One dialog is shared across calls from the same activity. Later messages replace its text;
	 * a call from another activity builds a new one for that activity.
	 */
	private static AlertDialog dialog = null;
	private static Object synObj = new Object();

	public static void showMessage(final Activity act,
			final String errorMsg, final int type) {

		Log.debug(TAG, "showMessage " + type);

		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				// Type 1 shows the dialog, type 2 a toast; other values do nothing.
				switch (type) {
				case 1: {
					handler.post(new Runnable() {

						@Override
						public void run() {
							synchronized (synObj) {
								if (dialog != null && dialog.getOwnerActivity() == act) {
									dialog.setMessage(errorMsg);
								} else {
									dialog = new AlertDialog.Builder(act)
											.setMessage(errorMsg).setPositiveButton("OK",
													null).show();
									dialog.setOwnerActivity(act);
								}
								
								// Called again so a reused dialog that was dismissed reappears.
								dialog.show();
							}
						}
					});
				}
					break;
				case 2: {
					ToastUtil.showMessage(act, errorMsg);
				}
					break;
				}
			}
		});
	}
}
