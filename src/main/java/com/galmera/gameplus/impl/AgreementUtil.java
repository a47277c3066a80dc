/*
 * Keeps a locally cached agreement HTML file in step with a server-side version.
 * isAgreementNeedUpdate compares a dotted version string with the one stored under
 * "agreement_version". updateAgreement downloads into the newest-file name and, on success, swaps
 * it into the current file name and records the version. invokeWebView shows the cached file when
 * one exists, otherwise the bundled asset. The version is saved only after the swap, so a failed
 * download leaves the next check still reporting an update.
 */
package com.galmera.gameplus.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.FileUtil;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.Util;
import com.galmera.gameplus.utils.log.Log;

import java.io.IOException;
import java.util.Map;

/**
 * 协议更新
 */

public class AgreementUtil {
	private static final String TAG = "AgreementUtil";

	/**
	 * 是否需要更新协议文件
	 */
	public static boolean isAgreementNeedUpdate(Activity ctx,
			String newVersionStr) {
		String oldVersionStr = SharedPreferencesUtil.getSharedPreferencesValue(
				ctx, "agreement_version", "");
		// An empty stored value means no version was ever recorded.
		if (oldVersionStr.length() == 0) {
			// 第一次打开
			return true;
		} else {
			String oldVersion[] = oldVersionStr.split("\\.");
			String newVersion[] = newVersionStr.split("\\.");
			// Parts compare as integers, so "1.10" beats "1.9" (10 > 9); a non-numeric part throws
			// NumberFormatException out of this method.
			for (int i = 0; i < Math.min(oldVersion.length, newVersion.length); i++) {
				if (Integer.valueOf(newVersion[i]) > Integer
						.valueOf(oldVersion[i])) {
					return true;
				} else if (Integer.valueOf(newVersion[i]) < Integer
						.valueOf(oldVersion[i])) {
					return false;
				}
			}
			// 新版本号更长时，多出的非零部分也表示更新（如 1.0 -> 1.0.1）
			for (int i = oldVersion.length; i < newVersion.length; i++) {
				if (Integer.valueOf(newVersion[i]) > 0) {
					return true;
				}
			}
			// Extra parts on the old side are ignored, so old "1.0.1" against new "1.0" returns
			// false.
			return false;
		}
	}

	/**
	 * 更新协议
	 */
	public static void updateAgreement(final Activity ctx,
			final String version) {
		ServerApi.updateAgreement(ctx, ctx,
				Config.agreement_newest_filename, new HttpCallback() {

					@Override
					public void callback(int errcode, String errmsg,
							Map<?, ?> dataMap) {
						Log.debug(TAG, "updateAgreement callback code = "
								+ errcode);
						if (errcode == 0) {
							// The old file is deleted before the rename so the new file can take
							// its name.
							FileUtil.deleteFile(ctx
									.getFileStreamPath(Config.agreement_filename));
							FileUtil.renameFile(
									ctx.getFileStreamPath(Config.agreement_newest_filename),
									ctx.getFileStreamPath(Config.agreement_filename));
							SharedPreferencesUtil.setSharedPreferences(ctx,
									"agreement_version", version);
						}
					}

				});
	}

	public static void invokeWebView(final Activity activity, WebView webView) {
		String path = activity.getFileStreamPath(Config.agreement_filename)
				.getAbsolutePath();
		if (Util.isExistDataCache(activity, Config.agreement_filename)) {
			try {
				String data = FileUtil.readFileAsString(path,"UTF-8");
				// Using the file's own path as the base URL lets relative links in the cached HTML
				// resolve next to it.
				webView.loadDataWithBaseURL("file:///" + path, data,
			"text/html", "UTF-8", null);
			} catch (IOException e) {
					e.printStackTrace();
			}
		} else {
			webView.loadUrl("file:///android_asset/agreement.html");
		}
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Any download link is handed to an app-market viewer; if no activity can handle
				// it, the exception is swallowed and nothing opens.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_APP_MARKET);
				intent.setData(Uri.parse(url));
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

	}
}
