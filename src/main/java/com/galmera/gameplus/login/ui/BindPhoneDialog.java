/*
 * Runs a dialog where the user picks a country code, enters a phone number, requests an SMS or
 * voice verification code and binds the number through GamePlus.changeThirdBindPhone. Clicks on
 * the code, voice, bind and close views arrive in onClick, which drops rapid repeats and
 * dispatches by comparing against ids resolved by name. A successful SMS request starts a
 * CountDownTimer that keeps the SMS button disabled until it finishes, and cancel and dismiss stop
 * that timer. The caller's ResultCallback hears code 0 after a successful bind and code 5 when the
 * user closes the dialog.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrizo.sdk.R;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.FastClickChecker;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "BindPhoneDialog ";
    /**
     * Supplied by the caller; receives 0 with an empty map after a successful bind, 5 when closed.
     */
    private final ResultCallback callback;
    private TextView tvCountryCode;
    public static boolean hasShowDialog = false;
    private TextView getSmsCode;
    /**
     * Created in init, so it stays null if the dialog is cancelled or dismissed before onCreate
     * runs.
     */
    private CountDownTimer timer;
    private EditText phone;
    private EditText code;
    private FastClickChecker checker = new FastClickChecker();
    /**
     * Built once in init and reused; its phone number is refreshed before every show.
     */
    private VoiceCodeDialog dlg;

    public BindPhoneDialog(Activity ctx, int themeResId, ResultCallback callback) {
        super(ctx, themeResId);
        this.callback = callback;
        setOwnerActivity(ctx);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Disables the SMS code button and starts the countdown of the verification code.
     */
    private void startCountDownTimer() {
        // Disabled first so taps during the countdown do nothing; after a successful request only
        // the timer's onFinish re-enables it.
        getSmsCode.setEnabled(false);
        timer.start();
    }

    private String getPhoneStr() {
        // Joins the shown country code and the raw phone text with a hyphen, e.g. "+1" and "555"
        // give "+1-555"; trim touches only the outer ends.
        return (tvCountryCode.getText() + "-" + phone.getText()).trim();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view in it.
        this.setContentView(R.layout.gl_view_bind_phone);
        init();
    }

    public void init() {
        // Counts down Config.SMS_WAIT_TIME seconds in one-second steps; onTick shows whole seconds
        // left by integer division, so 45300 ms shows "45 '".
        timer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getSmsCode.setText(millisUntilFinished / 1000 + " '");
            }

            @Override
            public void onFinish() {
                getSmsCode.setEnabled(true);
                getSmsCode.setText(getContext().getResources().getString(R.string.gl_get_ver_code));
            }
        };
        TextView bindPhone = findViewById(R.id.tv_bind);
        getSmsCode = findViewById(ResourceFinder.getId(getContext(), "tv_get_sms_code"));
        getSmsCode.setOnClickListener(this);
        final TextView tvGetVoiceCode = findViewById(ResourceFinder.getId(getContext(), "tv_get_voice_code"));
        tvGetVoiceCode.setOnClickListener(BindPhoneDialog.this);
        phone = findViewById(ResourceFinder.getId(getContext(), "et_input_phone"));
        code = findViewById(ResourceFinder.getId(getContext(), "et_sms_code"));
        UIKit.initHint(this, phone, ResourceFinder.getAttrId(getContext(), "gl_input_cue"));
        UIKit.initHint(this, code, ResourceFinder.getAttrId(getContext(), "gl_input_cue"));
        tvCountryCode = findViewById(ResourceFinder.getId(getContext(), "tv_country_code"));
        // This row gets its own NoFastClickListener, so its clicks open the country picker here
        // instead of reaching onClick.
        View ll_country_code = findViewById(ResourceFinder.getId(getContext(), "view_country_code"));
        findViewById(ResourceFinder.getId(getContext(), "view_country_code"));
        ll_country_code.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                //打开国家列表信息
                CountryCodeDialog dialog = new CountryCodeDialog(getContext(), ResourceFinder.getStyleId(getContext(), "gl_app_theme_light"), new GetDataCallback() {
                    @Override
                    public void callback(int errorCode, String message, String data) {
                        // Keeps the current code when the picker returns data that
                        // StringUtils.isNull rejects.
                        if (tvCountryCode != null && !StringUtils.isNull(data))
                            tvCountryCode.setText(data);
                    }
                });
                dialog.show();
            }
        });
        ImageView ivClose = findViewById(ResourceFinder.getId(getContext(), "iv_close"));
        ivClose.setOnClickListener(this);
        findViewById(ResourceFinder.getId(getContext(), "ll_tip")).setVisibility(View.INVISIBLE);
        // Created while the phone field is still as laid out, so the number given here is replaced
        // through setPhoneNumber in the voice branch.
        dlg = new VoiceCodeDialog(getContext(), ResourceFinder.getStyleId(getContext(), "gl_app_theme_light"), getPhoneStr(), LoginContants.TYPE_SEND_SMS_BIND_PHONE);

        BtnBgHelper.setBtnBg(phone, code, bindPhone);
        bindPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One FastClickChecker guards every view routed here, so a quick second tap on any of them
        // is dropped.
        if (checker.isFastClick())
            return;

        // These ids come from ResourceFinder at run time rather than compile-time constants, so an
        // if-else chain is used instead of a switch.
        final int idBtnGetSmsCode = ResourceFinder.getId(getContext(), "tv_get_sms_code");
        final int idBindPhone = ResourceFinder.getId(getContext(), "tv_bind");
        final int idTvGetVoiceCode = ResourceFinder.getId(getContext(), "tv_get_voice_code");
        final int idViewCountryCode = ResourceFinder.getId(getContext(), "view_country_code");
        final int idCloseBtn = ResourceFinder.getId(getContext(), "iv_close");

        if (v.getId() == idBtnGetSmsCode) {
            String phoneStr = phone.getText().toString().trim();
            if (phoneStr.isEmpty()) {
                ToastUtil.showMessage(getContext(), ResourceFinder.getString(getContext(), "gl_input_phone_msg"));
                return;
            }

            // The trimmed number is split on "#" and checked against the chosen country code; a
            // wrong format ends the click with no request sent.
            if (PhoneStrUtil.isPhoneFormatWrong(getContext(), tvCountryCode.getText().toString(),
                    phone.getText().toString().trim().split("#"))) return;

            // The hyphenated form goes to LoginController, while the request itself uses the form
            // PhoneStrUtil.getPhoneStr builds.
            LoginController.getInstance().setInputPhoneStr(getPhoneStr());
            String cellphone = PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), phoneStr);
            LoginController.getInstance().doClickSendSms(this, getOwnerActivity(), cellphone,
                    LoginContants.TYPE_SEND_SMS_BIND_PHONE, false, new ErrorCallback() {
                        @Override
                        public void callback(int errorCode, String message) {
                            // Only errorCode 0 starts the countdown; any other code shows the
                            // returned message and leaves the button usable for a retry.
                            if (errorCode == 0) {
                                startCountDownTimer();
                            } else {
                                ToastUtil.showMessage(getContext(), message);
                                getSmsCode.setEnabled(true);
                                getSmsCode.setText(ResourceFinder.getString(getContext(), "gl_get_ver_code"));
                            }
                        }
                    });
        } else if (v.getId() == idBindPhone) {
            //绑定手机号
            GamePlus.changeThirdBindPhone(this, getContext(), phone.getText().toString().trim(), code.getText().toString().trim(), new HttpCallback() {
                @Override
                public void callback(int errCode, String errMsg, Map<?, ?> dataMap) {
                    // The bind sends the bare trimmed number, without the country code, together
                    // with the trimmed code the user typed.
                    Log.d(TAG, "doThirdBindPhone: code: " + errCode + ", msg: " + errMsg + ", map: " + dataMap);
                    // With a null callback nothing further happens: no preference is saved, no
                    // toast appears and the dialog stays open.
                    if (callback != null) {
                        if (errCode == 0) {
                            // Preferences are written before the callback runs, so the caller
                            // already sees the bound number and the no-change flag.
                            SharedPreferencesUtil.setSharedPreferences(getContext(), "gl_bindphone", phone.getText().toString().trim());//绑定手机号
                            SharedPreferencesUtil.setSharedPreferences(getContext(), "KEY_LOGIN_CAN_CHANGE_BIND", 0);//不能更换绑定
                            //成功
                            callback.callback(0, errMsg, new HashMap<>());
                            BindPhoneDialog.this.dismiss();
                        } else {
                            // On failure the dialog stays open so the user can correct the code
                            // and try again.
                            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else if (v.getId() == idTvGetVoiceCode) {
            // Same checks as the SMS branch, except the empty-number message is a fixed string
            // rather than a resource.
            if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                ToastUtil.showMessage(getContext(), "请输入手机号码。");
                return;
            }
            if (PhoneStrUtil.isPhoneFormatWrong(getContext(), tvCountryCode.getText().toString(),
                    phone.getText().toString().trim().split("#"))) return;

            dlg.setPhoneNumber(getPhoneStr());
            LoginController.getInstance().setInputPhoneStr(getPhoneStr());
            dlg.show();
        } else if (v.getId() == idViewCountryCode) {
            //打开国家列表信息
            CountryCodeDialog dialog = new CountryCodeDialog(getContext(), ResourceFinder.getStyleId(getContext(), "gl_app_theme_light"), new GetDataCallback() {
                @Override
                public void callback(int errorCode, String message, String data) {
                    if (tvCountryCode != null && !StringUtils.isNull(data))
                        tvCountryCode.setText(data);
                }
            });
            dialog.show();
        } else if (v.getId() == idCloseBtn) {
            // Closing reports code 5 with an empty map before dismissing.
            callback.callback(5, "换绑取消。", new HashMap<>(0));
            BindPhoneDialog.this.dismiss();
        }
    }

    /**
     * Together with setCanceledOnTouchOutside(false), swallowing the back key means the user
     * cannot leave with the back key or an outside tap; the close button and a successful bind
     * dismiss it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Disallow the back button
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void cancel() {
        // Stopping the timer keeps onTick and onFinish from updating the button after the dialog
        // is gone; the null check covers a dialog whose onCreate never ran.
        if (timer != null)
            timer.cancel();

        super.cancel();
    }

    @Override
    public void dismiss() {
        if (timer != null)
            timer.cancel();

        super.dismiss();
    }

    @Override
    public void show() {
        // Dialog calls onCreate on the first show, which is where the views and timer are set up.
        super.show();
    }
}
