/*
 * Shows the bind-phone prompt inside the shared login dialog for a third-party account and
 * connects its controls to LoginController. The constructor marks the session as a third-party
 * account. show() must run before anything else, because it inflates the layout, builds the
 * countdown timer and the voice-code dialog, and looks up every view the click handlers use.
 * Asking for an SMS code first checks the number and hands it to LoginController; a zero result
 * then disables the button for a countdown, and binding sends the typed number and code. Refusing
 * or closing stores the no-remind choice in shared preferences under the user id, and hide() stops
 * the timer.
 */
package com.galmera.gameplus.login.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

/**
 * 绑定手机号对话框，在三方登陆时，会先提示，如果有必要，可以进行绑定。
 */

public class BindPhoneView extends LoginView {
    private static final String TAG = "BindPhoneDialog ";
    private EditText phone;
    private EditText code;
    private TextView getSmsCode;
    private TextView tvCountryCode;
    /**
     * Created at the end of show(); its phone number is updated from the fields each time before
     * it is displayed.
     */
    private VoiceCodeDialog dlg;
    private CountDownTimer countDownTimer;
    /**
     * Number passed to the constructor; show() writes it into the phone field only when it is
     * non-null and non-empty.
     */
    private String mBindedPhone = "";
    public static boolean hasShowDialog = false;

    public BindPhoneView(String bindedPhone) {
        super();
        // In this class the flag is cleared again only by the close button and the back handler;
        // refusing leaves it set.
        LoginData.isSndaIdThirdAcct = true;
        mBindedPhone = bindedPhone;
    }

    /**
     * Disables the SMS button so no second request can go out while counting, and onFinish enables
     * it again. countDownTimer is created in show(), so calling this before show() throws
     * NullPointerException.
     */
    private void startCountDownTimer() {
        getSmsCode.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * With Config.ptLogin the bare trimmed number is returned. Otherwise country code and number
     * are joined with a dash and only the ends of the whole string are trimmed, e.g. "+1" and
     * "555" give "+1-555". Both fields are assigned in show(), so this works only after it.
     */
    private String getPhoneStr() {
        if (Config.ptLogin) {
            return phone.getText().toString().trim();
        }
        return (tvCountryCode.getText() + "-" + phone.getText()).trim();
    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(R.layout.gl_view_bind_phone);
        // Counts down Config.SMS_WAIT_TIME seconds, ticking once a second.
        countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59700 ms left shows as "59 '".
                getSmsCode.setText(millisUntilFinished / 1000 + " '");
            }

            @Override
            public void onFinish() {
                // Puts the button back to its first enabled state and label once the wait ends.
                getSmsCode.setEnabled(true);
                getSmsCode.setText(ResourceFinder.getString(ctx.get(), "gl_get_ver_code"));
            }
        };
        TextView tvBind = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_bind"));
        tvBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bare trimmed number without the country code. The result is only
                // logged here, so any follow-up comes from LoginController.
                LoginController.getInstance().doThirdBindPhone(BindPhoneView.this,
                        BindPhoneView.this.ctx.get(), phone.getText().toString().trim(),
                        code.getText().toString().trim(), new ErrorCallback() {
                            @Override
                            public void callback(int code, String msg) {
                                Log.i("BindPhoneView", "code = " + code + ", msg = " + msg);
                            }
                        });
            }
        });//绑定手机号

        getSmsCode = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_get_sms_code"));
        getSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = phone.getText().toString().trim();
                if (phoneNumber.length() == 0) {
                    ToastUtil.showMessage(ctx.get(),
                            ResourceFinder.getString(ctx.get(), "gl_input_phone_msg"));
                    return;
                }

                // Splits the typed text on '#' and lets PhoneStrUtil judge the parts against the
                // chosen country code; a wrong format stops the request here.
                String[] mIsOverSeaIds = phone.getText().toString().trim().split("#");
                if (PhoneStrUtil.isPhoneFormatWrong(ctx.get(), tvCountryCode.getText().toString(), mIsOverSeaIds)) {
                    return;
                }

                // The controller keeps the dash-joined form from getPhoneStr(). The SMS request
                // instead gets the string that PhoneStrUtil.getPhoneStr builds from the same
                // country code and number.
                LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                LoginController.getInstance().doClickSendSms(BindPhoneView.this, ctx.get(), PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), phoneNumber), LoginContants.TYPE_SEND_SMS_BIND_PHONE, false, new ErrorCallback() {
                    @Override
                    public void callback(int code, String msg) {
                        // Code 0 means the request went out, so the countdown starts. Any other
                        // code shows the message and resets the button's enabled state and label.
                        if (code == 0) {
                            startCountDownTimer();
                        } else {
                            ToastUtil.showMessage(ctx.get(), msg);
                            getSmsCode.setEnabled(true);
                            getSmsCode.setText(ResourceFinder.getString(ctx.get(), "gl_get_ver_code"));
                        }
                    }
                });
            }
        });//BindPhoneDialog 获取短信验证码

        TextView tv_get_voice_code = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_get_voice_code"));
        tv_get_voice_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                    ToastUtil.showMessage(ctx.get(), "请输入手机号码。");
                    return;
                }

                String[] mIsOverSeaIds = phone.getText().toString().trim().split("#");
                if (PhoneStrUtil.isPhoneFormatWrong(ctx.get(), tvCountryCode.getText().toString(), mIsOverSeaIds)) {
                    return;
                }

                // The dialog was built with the number present when show() ran, so it is updated
                // to the current input before each display.
                dlg.setPhoneNumber(getPhoneStr());
                LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                dlg.show();
            }
        });//BindPhoneDialog 获取语音验证码

        phone = loginDialog.findViewById(R.id.et_input_phone);
        code = loginDialog.findViewById(R.id.et_sms_code);
        UIKit.initHint(loginDialog, phone, ResourceFinder.getAttrId(ctx.get(), "gl_input_cue"));
        UIKit.initHint(loginDialog, code, ResourceFinder.getAttrId(ctx.get(), "gl_input_cue"));

        // A null or empty number leaves the field as it was inflated.
        if(mBindedPhone != null && !mBindedPhone.isEmpty()){
            phone.setText(mBindedPhone);
        }

        tvCountryCode = loginDialog.findViewById(R.id.tv_country_code);
        loginDialog.findViewById(R.id.view_country_code).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                new CountryCodeDialog(ctx.get(), ResourceFinder.getStyleId(ctx.get(),
                        "gl_app_theme_light"), new GetDataCallback() {
                    @Override
                    public void callback(int code, String countryName, String countryCode) {
                        // A null country code from the picker, as judged by StringUtils.isNull,
                        // leaves the current code unchanged.
                        if (tvCountryCode != null && !StringUtils.isNull(countryCode)) {
                            tvCountryCode.setText(countryCode);
                        }
                    }
                }).show();
            }
        });

        CheckBox cbNoRemind = loginDialog.findViewById(R.id.cb_no_remind);
        TextView cueTv = loginDialog.findViewById(R.id.tv_no_remind);

        // The day count for the label comes from preferences and shows 0 when the key was never
        // stored.
        int cueDay = SharedPreferencesUtil.getSharedPreferencesValue(ctx.get(), "KEY_THIRD_BIND_PHONE_REFUSE_DAYS", 0);
        cueTv.setText(cueDay + "日内不再提示");
        loginDialog.findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without stored login info nothing is recorded and the view just closes. With it,
                // both branches store the refusal time under the user id, and under userId +
                // "isCheckRefuse" they store whether the no-remind box was ticked.
                if (LoginData.getLoginInfo(ctx.get()) != null) {
                    if (cbNoRemind.isChecked()) {
                        String userId = LoginController.getInstance().getLoginUserId();
                        SharedPreferencesUtil.setSharedPreferences(ctx.get(),
                                userId + "isCheckRefuse", true);
                        SharedPreferencesUtil.setSharedPreferences(ctx.get(), userId,
                                System.currentTimeMillis());
                    } else {
                        String userId = LoginController.getInstance().getLoginUserId();
                        SharedPreferencesUtil.setSharedPreferences(ctx.get(),
                                userId + "isCheckRefuse", false);
                        SharedPreferencesUtil.setSharedPreferences(ctx.get(), userId,
                                System.currentTimeMillis());
                    }
                }
                LoginController.getInstance().doCloseView();
            }
        });

        ImageView iv_close = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_close"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the third-party flag set in the constructor before the view closes.
                LoginData.isSndaIdThirdAcct = false;

                // Unlike the refuse button, closing stores the choice only when the box is checked,
                // and does not check for login info first.
                if (cbNoRemind.isChecked()) {
                    String userId = LoginController.getInstance().getLoginUserId();
                    SharedPreferencesUtil.setSharedPreferences(ctx.get(),
                            userId + "isCheckRefuse", true);
                    SharedPreferencesUtil.setSharedPreferences(ctx.get(), userId,
                            System.currentTimeMillis());
                }
                LoginController.getInstance().doClose();
            }
        });

        View llTip = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "ll_tip"));
        // The tip is hidden when KEY_LOGIN_SKIP_BIND is 0, which is also the result when it was
        // never stored; any other value leaves it as laid out.
        if (SharedPreferencesUtil.getSharedPreferencesValue(ctx.get(), "KEY_LOGIN_SKIP_BIND", 0) == 0) {
            llTip.setVisibility(View.GONE);
        }
        // Must stay after phone and tvCountryCode are looked up, because getPhoneStr() reads both
        // and would throw on null.
        dlg = new VoiceCodeDialog(ctx.get(), ResourceFinder.getStyleId(ctx.get(), "gl_app_theme_light"), getPhoneStr(), LoginContants.TYPE_SEND_SMS_BIND_PHONE);
        BtnBgHelper.setBtnBg(phone, code, tvBind);
    }

    @Override
    public void onClickAndroidBack() {
        // Only the flag is cleared here; this method does not close the view.
        LoginData.isSndaIdThirdAcct = false;
    }

    @Override
    public void hide() {
        // Stops the countdown so no tick or finish callback changes the button after the view is
        // hidden. The null check covers hide() running before show().
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.hide();
    }
}
