/*
 * Reset-password page: the user edits a phone number, requests an SMS or voice code, types a new
 * password, and submits through `LoginController.doResetPwdLogin`. The constructor splits the
 * incoming number into a country code and a local number with `PhoneStrUtil`. `show` fills the
 * views and wires the handlers. Phone strings sent out are built as country code, "-", then
 * number. The country code lives in `countryStr` and the code label, and the country picker
 * updates both. A `CountDownTimer` disables the get-code button for `Config.SMS_WAIT_TIME` seconds
 * after a successful send and is cancelled in `hide`.
 */
package com.galmera.gameplus.login.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ResetPasswordInputViewNew extends LoginView {

    private EditText phoneNumberEt;
    private EditText inputPsdEt;
    private EditText inputSmsCodeEt;
    private TextView getSmsCodeTv;
    private TextView countryCodeTv;
    /**
     * Caller-supplied title, shown in `tv_pagename` and returned by `getPageName`.
     */
    private String pageName;
    private String phoneNumberStr;
    /**
     * Country code used for the SMS and voice requests; the country picker replaces it.
     */
    private String countryStr;
    /**
     * Created at the end of `show`; started by `startCountDownTimer` and cancelled by `hide`.
     */
    private CountDownTimer countDownTimer;
    /**
     * Voice-code dialog built once per `show`; its number is refreshed before each display.
     */
    private VoiceCodeDialog dlg;

    /**
     * The parts are only stored here; `show` puts them into the country label and phone field.
     */
    public ResetPasswordInputViewNew(String phoneNum, String pageName) {
        this.pageName = pageName;
        countryStr = PhoneStrUtil.getPhoneCountryCode(phoneNum);
        phoneNumberStr = PhoneStrUtil.getPhoneNum(phoneNum);
    }

    @Override
    public void onClickAndroidBack() {
        // The hardware back key acts like the back icon.
        LoginController.getInstance().doBack();
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void show() {
        // Replaces the dialog's content with the reset layout; all view lookups below depend on
        // it.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx.get(), "gl_view_reset_password"));
        loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        inputSmsCodeEt = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "et_reset_psd_sms_code"));
        getSmsCodeTv = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_reset_psd_get_sms_code"));
        // `phoneNumberEt` is assigned further down in `show`, but before any click can happen, so
        // the listener reads a set field.
        getSmsCodeTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Requests an SMS code of type `TYPE_SEND_SMS_RESETPASSWORD` for `countryStr` plus
                // the typed number, without trimming it.
                LoginController.getInstance().doClickSendSms(ResetPasswordInputViewNew.this, ctx.get(), countryStr + "-" + phoneNumberEt.getText(), LoginContants.TYPE_SEND_SMS_RESETPASSWORD, false, new ErrorCallback() {
                    @Override
                    public void callback(int result, String msg) {
                        // A result of 0 means sent: the countdown starts and the toast shows the
                        // typed number up to its first "#".
                        if (result == 0) {
                            startCountDownTimer();
                            MySpannableString msp = new MySpannableString("已发送短信至\n" + phoneNumberEt.getText().toString().split("#")[0]);
                            msp.setFontStyle(ctx.get(), ResourceFinder.getStyleId(ctx.get(), "gl_bt_assistant_light"), phoneNumberEt.getText().toString());
                            ToastUtil.showMessage(ctx.get(), msp.toString());
                        } else {
                            // On failure the message is shown, and the button is re-enabled with
                            // its default label.
                            ToastUtil.showMessage(ctx.get(), msg);
                            getSmsCodeTv.setEnabled(true);
                            getSmsCodeTv.setText(ResourceFinder.getString(ctx.get(), "gl_get_ver_code"));
                        }
                    }
                });
            }
        });
        countryCodeTv = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_reset_psd_country_code"));
        phoneNumberEt = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "et_reset_psd_input_phone"));
        TextView pageNameTv = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_pagename"));
        pageNameTv.setText(pageName);
        countryCodeTv.setText(countryStr);
        phoneNumberEt.setText(phoneNumberStr);
        inputPsdEt = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "et_reset_psd_input_psd"));

        final TextView enterGameTv = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_reset_psd_enter_game"));
        List inputs = new ArrayList<>();
        inputs.add(phoneNumberEt);
        inputs.add(inputSmsCodeEt);
        inputs.add(inputPsdEt);
        // The three inputs and the submit button are passed to `BtnBgHelper` together.
        BtnBgHelper.setBtnBg(inputs, enterGameTv);
        UIKit.initHint(loginDialog, inputPsdEt, ResourceFinder.getAttrId(ctx.get(), "gl_input_cue"));
        enterGameTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Uses the country label's text, not `countryStr`; the two stay equal because the
                // picker sets both. The code and password are trimmed, the phone number is not.
                LoginController.getInstance().doResetPwdLogin(ResetPasswordInputViewNew.this, ctx.get(), countryCodeTv.getText().toString() + "-" + phoneNumberEt.getText().toString(), inputSmsCodeEt.getText().toString().trim(), inputPsdEt.getText().toString().trim());
            }
        });

        final TextView getVoiceTv = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_reset_psd_get_voice_code"));
        // Built with the number present when `show` runs; the click handler replaces it with the
        // trimmed current text and also stores that on `LoginController` before showing.
        dlg = new VoiceCodeDialog(ctx.get(), ResourceFinder.getStyleId(ctx.get(), "gl_app_theme_light"), countryStr + "-" + phoneNumberEt.getText(), LoginContants.TYPE_SEND_SMS_RESETPASSWORD);
        getVoiceTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                dlg.setPhoneNumber(countryStr + "-" + phoneNumberEt.getText().toString().trim());
                LoginController.getInstance().setInputPhoneStr(countryStr + "-" + phoneNumberEt.getText().toString().trim());
                dlg.show();
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "view_country_code")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                new CountryCodeDialog(ctx.get(), ResourceFinder.getStyleId(ctx.get(), "gl_app_theme_light"), new GetDataCallback() {
                    @Override
                    public void callback(int index, String name, String code) {
                        // A null code from the picker is ignored, so the label and `countryStr`
                        // keep the previous code.
                        if(countryCodeTv != null && !StringUtils.isNull(code)){
                            countryCodeTv.setText(code);
                            countryStr = code;
                        }
                    }
                }).show();
            }
        });
        // Runs for `Config.SMS_WAIT_TIME` seconds with 1-second ticks; the label shows whole
        // seconds left, so 45500 ms left shows "45 '".
        countDownTimer = new CountDownTimer(1000 * Config.SMS_WAIT_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getSmsCodeTv.setText(millisUntilFinished / 1000 + " '");
            }

            @Override
            public void onFinish() {
                // The button becomes usable again with its default label.
                getSmsCodeTv.setEnabled(true);
                getSmsCodeTv.setText(ResourceFinder.getString(ctx.get(), "gl_get_ver_code"));
            }
        };
    }

    @Override
    public void hide() {
        // Stops the timer so it no longer updates the button after the page is hidden; the null
        // check covers a `hide` before `show`.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.hide();
    }

    private void startCountDownTimer() {
        // Disabled before starting so no second request can be sent during the countdown;
        // `onFinish` re-enables it.
        getSmsCodeTv.setEnabled(false);
        countDownTimer.start();
    }
}
