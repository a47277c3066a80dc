/*
 * Shows a modal dialog where the user asks for an SMS code for a fixed account and then signs in
 * with it. onCreate sets the layout and calls init, which builds the countdown and starts it at
 * once. A click on the get-code label asks LoginController to send an SMS, and its callback goes
 * through smsCodeStatusRefresh to lock or reset the label. The enter button sends the account, the
 * guid and the typed code. The dialog closes itself only on status 0, and both cancel and dismiss
 * stop the timer.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.ToastUtil;

/**
 * 标准账号登录短信验证码发送、校验弹框。
 */
public class CusLoginSendSmsDialog extends BaseDialog {

    /**
     * Account sent with both the resend request and the login request; it is fixed for the
     * dialog's life.
     */
    final String mAccountStr;
    /**
     * Passed as-is to the SMS login request only; the resend click does not pass it.
     */
    private final String mSmsSendGuid;
    /**
     * Built in init, so it is null until onCreate has run; the null checks in cancel and dismiss
     * cover a dialog closed before that.
     */
    public CountDownTimer countDownTimer;

    public CusLoginSendSmsDialog(Context ctx, String account, String guid) {
        super(ctx, R.style.gl_app_theme_light);
        // Only an Activity context becomes the owner; the send click falls back to getContext()
        // when no owner was set.
        if (ctx instanceof Activity) {
            setOwnerActivity((Activity) ctx);
        }
        mAccountStr = account;
        mSmsSendGuid = guid;
        // Outside touches do not close it, and onKeyDown swallows Back, so within this class only
        // the close icon or a login with status 0 dismisses it.
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init looks up views in this layout, so it must run after setContentView.
        setContentView(R.layout.gl_dialog_input_sms_code);
        init();
    }

    public void init() {
        TextView getSmsCode = findViewById(R.id.tv_get_sms_code);
        EditText code = findViewById(R.id.et_sms_code);
        UIKit.initHint(this, code, R.attr.gl_input_cue);
        TextView enterGameBtn = findViewById(R.id.tv_enter_game);
        countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Shows whole seconds left by integer division, e.g. 42500 ms left gives 42 '.
                getSmsCode.setText(l / 1000 + " '");
            }

            @Override
            public void onFinish() {
                // Once the wait is over the label is clickable again and shows the get-code text.
                getSmsCode.setEnabled(true);
                getSmsCode.setText(ResourceFinder.getString(getContext(), "gl_get_ver_code"));
            }
        };
        // Status 0 with an empty message disables the label and starts the countdown as soon as
        // the dialog opens, so a new code can only be asked for after the first wait.
        smsCodeStatusRefresh(getSmsCode, 0, "");
        if (getWindow() != null) {
            // Clearing this window flag lets the code field work with the soft keyboard inside the
            // dialog.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        //点击发送短信
        getSmsCode.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The first argument is this click listener itself, and the callback's status is
                // handed straight to smsCodeStatusRefresh.
                LoginController.getInstance().doClickOnlySmsPagePt(
                        this,
                        getOwnerActivity() == null ? getContext() : getOwnerActivity(),
                        mAccountStr,
                        LoginContants.TYPE_SEND_SMS_LOGIN, false,
                        new ErrorCallback() {
                            @Override
                            public void callback(int status, String msg) {
                                smsCodeStatusRefresh(getSmsCode, status, msg);
                            }
                        });
            }
        });

        //点击登录
        enterGameBtn.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Unlike the send path, the first argument is null; the code is trimmed before it
                // is sent.
                LoginController.getInstance().doSmsLoginPt(
                        null,
                        getContext(),
                        mAccountStr, mSmsSendGuid,
                        code.getText().toString().trim(),//验证码
                        LoginContants.TYPE_SMSLOGIN_LOGIN,
                        new ErrorCallback() {
                            @Override
                            public void callback(int status, String msg) {
                                // Any other status leaves the dialog open with the typed code, and
                                // this callback shows no message of its own.
                                if (status == 0) {
                                    CusLoginSendSmsDialog.this.dismiss();
                                }
                            }
                        });
            }
        });

        //关闭弹框
        findViewById(R.id.iv_close).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                CusLoginSendSmsDialog.this.dismiss();
            }
        });

        BtnBgHelper.setBtnBg(code, enterGameBtn);
    }

    /**
     * Status 0 locks the label until the countdown's onFinish; any other status toasts msg and
     * resets the label at once, so a failed send can be retried without waiting.
     */
    public void smsCodeStatusRefresh(TextView getSmsCode, int status, String msg) {
        if (status == 0) {
            getSmsCode.setEnabled(false);
            countDownTimer.start();
        } else {
            ToastUtil.showMessage(getContext(), msg);
            getSmsCode.setEnabled(true);
            getSmsCode.setText(R.string.gl_get_ver_code);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 禁用返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back so it neither cancels nor dismisses the dialog; all
            // other keys get the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void cancel() {
        // Stops the timer so onTick and onFinish no longer touch the label once the dialog is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.cancel();
    }

    @Override
    public void dismiss() {
        // dismiss needs the same stop as cancel, since the close icon and a login with status 0
        // both call dismiss directly.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }
}
