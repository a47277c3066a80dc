/*
 * Runnable that asks the server once, through ServerApi.checkPayResult, for the status of an order
 * and turns the reply into a code and message. A non-zero request code is passed on as is. Status
 * 1 becomes 0 with a success text, and any other status becomes -1 with the server's message.
 * Results are delivered on the Activity's UI thread when an Activity is present.
 */
package com.galmera.gameplus.pay;

import android.app.Activity;

import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.CheckPayResultResponse;
import com.galmera.gameplus.utils.log.Log;

public class CheckPayOrderStatusThread implements Runnable {
	private static final String TAG = "CheckPayOrderStatusThread";

	private Activity mActivity;
	private String mOrderId;
	private volatile CheckPayOrderStatusCallback mCallback = null;

	public CheckPayOrderStatusThread(Activity activity, String orderId, CheckPayOrderStatusCallback callback) {
		mActivity = activity;
		mCallback = callback;
		mOrderId = orderId;
	}

	@Override
	public void run() {
		ServerApi.checkPayResult(this, mActivity, mOrderId, new HttpDefaultCallback<CheckPayResultResponse>() {
			@Override
			public void callback(final int code, String msg, final CheckPayResultResponse data) {
				if (code != 0) {
					Log.debug(TAG, msg);
					doCallback(code, msg);
					return;
				}

				// A successful response with null data ends here without any callback.
				if (data == null) return;

				if (1 == data.getStatus()) {
					doCallback(0, "支付成功。");
				} else {
					doCallback(-1, data.getMessage());
				}
			}
		});
	}

	public void doCallback(final int code, final String msg) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The callback is cleared after use, so a later doCallback finds it null and
					// reports nothing.
					if (mCallback != null) {
						mCallback.callback(code, msg);
						mCallback = null;
					}
				}
			});
		} else if (mCallback != null) {
			mCallback.callback(code, msg);
			mCallback = null;
		}
	}

}
