/*
 * Runs the phone-verification step of account deletion. Each show swaps in the SMS layout, builds
 * a fresh countdown timer, and wires country-code picking, SMS and voice-code requests, the
 * next-step check and close. An SMS request goes through LoginController only after the number
 * passes the empty and format checks. Only a success code starts the countdown, which keeps the
 * get-code button disabled until it ends. The next step hands the typed phone and code to
 * DeleAcctController, and hide cancels the timer that show created.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.deleteaccount.DeleAcctController;
import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

public class DeleAcctSendSmsView extends DeleteAcctView {
    /**
     * These views and the timer are set by show, so they are null until it has run.
     */
    private EditText etPhone, etSmsCode;
    private TextView tvCountryCode, getSmsCode;
    private CountDownTimer countDownTimer;

    /**
     * The button is disabled before counting starts, so no second request can begin; onFinish
     * enables it again.
     */
    private void startCountDownTimer() {
        getSmsCode.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * Joins the country-code label and the typed number with a dash, so "+1" and "5551234" give
     * "+1-5551234". Only the ends of the whole string are trimmed, so spaces inside the number
     * stay.
     */
    private String getPhoneStr() {
        return (tvCountryCode.getText() + "-" + etPhone.getText()).trim();
    }

    @Override
    public void init(Context context, DeleteAccountDialog deleDialog) {
        super.init(context, deleDialog);
    }

    @Override
    public void show() {
        if (deleDialog == null) return;
        deleDialog.replaceShowView("gl_view_writtenoff_send_sms");
        etPhone = deleDialog.findViewById(R.id.et_input_phone);
        etSmsCode = deleDialog.findViewById(R.id.et_sms_code);
        getSmsCode = deleDialog.findViewById(R.id.tv_get_sms_code);
        // Runs for Config.SMS_WAIT_TIME seconds and ticks each second. The tick shows whole
        // seconds left, so 59500 ms remaining reads "59 '".
        countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getSmsCode.setText(millisUntilFinished / 1000 + " '");
            }
            @Override
            public void onFinish() {
                getSmsCode.setEnabled(true);
                getSmsCode.setText(ResourceFinder.getString(deleDialog.getContext(), "gl_get_ver_code"));
            }
        };

        if (deleDialog.getWindow() != null) {
            // Clearing this flag lets the dialog window work with the soft keyboard, so the phone
            // and code fields can take input.
            deleDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        tvCountryCode = deleDialog.findViewById(R.id.tv_country_code);
        // Starts from the code PhoneStrUtil returns for an empty argument. A pick in the country
        // dialog replaces it unless StringUtils.isNull reports the picked code as null.
        tvCountryCode.setText(PhoneStrUtil.getPhoneCountryCode(""));
        deleDialog.findViewById(R.id.view_country_code).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                new CountryCodeDialog(deleDialog.getContext(), R.style.gl_app_theme_light, new GetDataCallback() {
                    @Override
                    public void callback(int code, String countryName, String countryCode) {
                        if (tvCountryCode != null && !StringUtils.isNull(countryCode)) {
                            tvCountryCode.setText(countryCode);
                        }
                    }
                }).show();
            }
        });
        getSmsCode.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                String phone = etPhone.getText().toString().trim();
                // An empty number shows a prompt and returns before the format check or any
                // request.
                if (phone.length() == 0) {
                    ToastUtil.showMessage(deleDialog.getContext(), ResourceFinder.getString(deleDialog.getContext(), "gl_input_phone_msg"));
                    return;
                }

                if (PhoneStrUtil.isPhoneFormatWrong(deleDialog.getContext(), tvCountryCode.getText().toString(), etPhone.getText().toString().trim().split("#"))) {
                    return;
                }
                // The dashed form is stored on LoginController before sending. The request itself
                // gets the string PhoneStrUtil.getPhoneStr builds from the same code and number,
                // and prefers the owner activity as its context.
                LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                LoginController.getInstance().doClickSendSms(DeleAcctSendSmsView.this, deleDialog.getOwnerActivity() == null ? deleDialog.getContext() : deleDialog.getOwnerActivity(),
                        PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), phone), LoginContants.TYPE_SEND_SMS_ACCOUNT_DELETE, false, new ErrorCallback() {
                            @Override
                            public void callback(int code, String msg) {
                                // Only code 0 starts the countdown. Any other code shows the
                                // returned message and restores the button to enabled with its
                                // default text.
                                if (code == 0) {
                                    startCountDownTimer();
                                } else {
                                    ToastUtil.showMessage(deleDialog.getContext(), msg);
                                    getSmsCode.setEnabled(true);
                                    getSmsCode.setText(ResourceFinder.getString(deleDialog.getContext(), "gl_get_ver_code"));
                                }
                            }
                        });
            }
        });

        // Built once per show with the number as it stands then, usually before anything is typed.
        // The click below sets the current number on it before showing it.
        final VoiceCodeDialog dlg = new VoiceCodeDialog(deleDialog.getContext(),
                R.style.gl_app_theme_light, getPhoneStr(), LoginContants.TYPE_SEND_SMS_ACCOUNT_DELETE);
        deleDialog.findViewById(R.id.tv_get_voice_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the empty and format checks of the SMS path, but the empty-number prompt
                // here is a fixed literal rather than a resource string.
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    ToastUtil.showMessage(deleDialog.getContext(), "请输入手机号码。");
                    return;
                }

                if (PhoneStrUtil.isPhoneFormatWrong(deleDialog.getContext(),
                        tvCountryCode.getText().toString(),
                        etPhone.getText().toString().trim().split("#"))) {
                    return;
                }

                dlg.setPhoneNumber(getPhoneStr());
                LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                dlg.show();
            }
        });

        TextView nextStep = deleDialog.findViewById(R.id.tv_next_step);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the trimmed phone without its country code, the trimmed SMS code and the
                // account-delete send type.
                DeleAcctController.getInstance().doCheckDeleSms(DeleAcctSendSmsView.this,
                        deleDialog.getContext(),
                        etPhone.getText().toString().trim(),
                        etSmsCode.getText().toString().trim(),
                        LoginContants.TYPE_SEND_SMS_ACCOUNT_DELETE,
                        new ErrorCallback() {
                            @Override
                            public void callback(int code, String msg) {
                            }
                });
            }
        });
        deleDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleAcctController.getInstance().doClose();
            }
        });

        UIKit.initHint(deleDialog, etPhone, R.attr.gl_input_cue);
        UIKit.initHint(deleDialog, etSmsCode, R.attr.gl_input_cue);
        BtnBgHelper.setBtnBg(etPhone, etSmsCode, nextStep);
    }

    @Override
    public void hide() {
        // The timer is null if show never ran. Cancelling it stops ticks from writing to the
        // get-code label after the page leaves.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.hide();
    }

    @Override
    public void onClickAndroidBack() {}
}
