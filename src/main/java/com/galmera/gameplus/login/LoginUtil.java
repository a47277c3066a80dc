/*
 * Shows a login error to the user in a form that ErrorCodeUtil chooses from the error code.
 * Message-type codes get a toast, and alert-type codes get a one-button dialog built on the UI
 * thread.
 */
package com.galmera.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.velrizo.sdk.R;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.utils.ToastUtil;

public class LoginUtil {


    /**
     * 错误提示框
     * @param _activity
     * @param code
     * @param msg
     */
    public static void showError(final Activity _activity, final int code, final String msg) {
        // The int code is turned into a string for each lookup. Any type other than THOST, MSG or
        // ALERT shows nothing.
        if (ErrorCodeUtil.ERROR_TYPE_THOST == ErrorCodeUtil.getTypeByErrorCode(code + "") ||
                ErrorCodeUtil.ERROR_TYPE_MSG == ErrorCodeUtil.getTypeByErrorCode(code + "")) {
            ToastUtil.showMessage(_activity, msg);
        } else if (ErrorCodeUtil.ERROR_TYPE_ALERT == ErrorCodeUtil.getTypeByErrorCode(code + "")) {
            // Dialog creation is posted to the UI thread, so the alert branch can be entered from
            // any thread.
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The button label comes from ErrorCodeUtil for this code, which is also given
                    // the localized confirm string.
                    String btnText = ErrorCodeUtil.getBtnTextByErrorCode(code + "", _activity.getResources().getString(R.string.gl_confirm_str));
                    showErrorUI(_activity, msg, btnText);
                }
            });
        }
    }

    private static void showErrorUI(final Activity activity, final String msg, final String btnText) {
        // One no-op listener is passed to both listener arguments, so a click does only what
        // CommonDialog does by itself.
        CommonDialog.OnClickListener listener = new CommonDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                //do nothing
            }
        };
        CommonDialog.showDlg(activity, msg, listener, btnText, null, null, listener);
    }
}
