/*
 * Runs the change-bound-phone flow in a standalone dialog owned by an activity and reports the
 * outcome through the ResultCallback given to the constructor. onCreate inflates the same
 * bind-phone layout, and init() then finds the views and builds the countdown timer and voice-code
 * dialog. init() also routes the SMS, voice-code, bind and close clicks to the single onClick
 * method, which drops clicks that FastClickChecker reports as too fast. A successful change stores
 * the new number in preferences, reports code 0 and dismisses; the close button reports code 5 and
 * dismisses. The back key is swallowed, and dismiss() and cancel() both stop the countdown.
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
import android.widget.TextView;
import android.widget.Toast;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.impl.ServerApi;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeBindPhoneDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "ChangeBindPhoneDialog";
    private final FastClickChecker checker = new FastClickChecker();
    private EditText phone;
    private EditText code;
    private TextView getSmsCode;
    private TextView tvCountryCode;
    private VoiceCodeDialog dlg;
    private CountDownTimer countDownTimer;

    /**
     * Both reports pass a new empty HashMap as the third argument, so receivers get no data in it.
     */
    private final ResultCallback callback;

    /**
     * Registers the activity as owner so getOwnerActivity() can supply it to the SMS request, and
     * turns off dismissal by touching outside the dialog.
     */
    public ChangeBindPhoneDialog(Activity activity, int theme, ResultCallback callback) {
        super(activity, theme);
        this.callback = callback;
        setOwnerActivity(activity);
        setCanceledOnTouchOutside(false);
    }

    private void startCountDownTimer() {
        getSmsCode.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * Always joins country code and number with a dash, e.g. "+1" and "555" give "+1-555"; there
     * is no bare-number mode here.
     */
    private String getPhoneStr() {
        return (tvCountryCode.getText() + "-" + phone.getText()).trim();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_view_bind_phone);
        init();
    }

    /**
     * Called from onCreate after setContentView, which every findViewById here depends on. The
     * timer callbacks use getSmsCode, which is assigned later, but they only run after this method
     * returns.
     */
    public void init() {
        countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getSmsCode.setText(millisUntilFinished / 1000 + " '");
            }

            @Override
            public void onFinish() {
                getSmsCode.setEnabled(true);
                getSmsCode.setText(ResourceFinder.getString(getContext(), "gl_get_ver_code"));
            }
        };
        TextView tvBind = findViewById(ResourceFinder.getId(getContext(), "tv_bind"));

        getSmsCode = findViewById(ResourceFinder.getId(getContext(), "tv_get_sms_code"));
        getSmsCode.setOnClickListener(this);//获取短信验证码

        TextView tv_get_voice_code = findViewById(ResourceFinder.getId(getContext(), "tv_get_voice_code"));
        tv_get_voice_code.setOnClickListener(this);//获取语音验证码

        phone = findViewById(ResourceFinder.getId(getContext(), "et_input_phone"));
        code = findViewById(ResourceFinder.getId(getContext(), "et_sms_code"));
        UIKit.initHint(this, phone, ResourceFinder.getAttrId(getContext(), "gl_input_cue"));
        UIKit.initHint(this, code, ResourceFinder.getAttrId(getContext(), "gl_input_cue"));

        tvCountryCode = findViewById(ResourceFinder.getId(getContext(), "tv_country_code"));
        findViewById(ResourceFinder.getId(getContext(), "view_country_code"));
        findViewById(R.id.view_country_code).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                new CountryCodeDialog(getContext(),
                        ResourceFinder.getStyleId(getContext(), "gl_app_theme_light"),
                        new GetDataCallback() {
                            @Override
                            public void callback(int code, String countryName, String countryCode) {
                                if (tvCountryCode != null && !StringUtils.isNull(countryCode)) {
                                    tvCountryCode.setText(countryCode);
                                }
                            }
                        }).show();
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(this);
        // INVISIBLE hides the tip but keeps its space in the layout, unlike GONE.
        findViewById(R.id.ll_tip).setVisibility(View.INVISIBLE);
        // Built after phone and tvCountryCode are assigned because getPhoneStr() reads both;
        // reordering would throw on null.
        dlg = new VoiceCodeDialog(getContext(), R.style.gl_app_theme_light, getPhoneStr(), LoginContants.TYPE_SEND_SMS_CHANGE_BIND_PHONE);

        List<EditText> EditList = new ArrayList<>();
        EditList.add(phone);
        EditList.add(code);
        BtnBgHelper.setBtnBg(EditList, tvBind);

        tvBind.setOnClickListener(this);//换绑确认按钮
    }

    @Override
    public void onClick(View view) {
        // Every click routed here is dropped when the checker reports it as too fast.
        if (!checker.isFastClick()) {
            if (view.getId() == R.id.tv_get_sms_code) {
                String phoneNumber = phone.getText().toString().trim();
                if (phoneNumber.isEmpty()) {
                    ToastUtil.showMessage(getContext(), ResourceFinder.getString(getContext(), "gl_input_phone_msg"));
                    return;
                }

                String[] mIsOverSeaIds = phone.getText().toString().trim().split("#");
                if (PhoneStrUtil.isPhoneFormatWrong(getContext(), tvCountryCode.getText().toString(), mIsOverSeaIds)) {
                    return;
                }

                // The controller keeps the dash-joined form, while the request carries
                // PhoneStrUtil's format of the same parts. The owning activity, not the dialog
                // context, is passed along.
                LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                LoginController.getInstance().doClickSendSms(ChangeBindPhoneDialog.this, getOwnerActivity(), PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), phoneNumber), LoginContants.TYPE_SEND_SMS_CHANGE_BIND_PHONE, false, new ErrorCallback() {
                    @Override
                    public void callback(int code, String msg) {
                        // A non-zero code shows the message and enables the button again with its
                        // original label.
                        if (code == 0) {
                            startCountDownTimer();
                        } else {
                            ToastUtil.showMessage(getContext(), msg);
                            getSmsCode.setEnabled(true);
                            getSmsCode.setText(ResourceFinder.getString(getContext(), "gl_get_ver_code"));
                        }
                    }
                });
            } else if (view.getId() == R.id.tv_bind) {
                // Sends the bare trimmed number and code without the country code.
                ServerApi.thirdAccountChangePhone(ChangeBindPhoneDialog.this,
                        getContext(), phone.getText().toString().trim(),
                        code.getText().toString().trim(), new HttpCallback() {
                            @Override
                            public void callback(int code, String msg, Map<?, ?> map) {
                                Log.d(TAG, "doThirdBindPhone: code: " + code + ", msg: " + msg + ", map: " + map);
                                if (code == 0) {
                                    // On success the new number is stored under "gl_bindphone" and
                                    // KEY_LOGIN_CAN_CHANGE_BIND is set to 0 before the caller is
                                    // told, then the dialog closes. On failure the dialog stays
                                    // open and shows the message.
                                    SharedPreferencesUtil.setSharedPreferences(getContext(), "gl_bindphone", phone.getText().toString().trim());
                                    SharedPreferencesUtil.setSharedPreferences(getContext(), "KEY_LOGIN_CAN_CHANGE_BIND", 0);
                                    callback.callback(0, "换绑成功。", new HashMap<>(0));
                                    dismiss();
                                } else {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });//换绑手机号
            } else if (view.getId() == ResourceFinder.getId(getContext(), "tv_get_voice_code")) {

                if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                    ToastUtil.showMessage(getContext(), "请输入手机号码。");
                    return;
                }

                String[] mIsOverSeaIds = phone.getText().toString().trim().split("#");
                if (PhoneStrUtil.isPhoneFormatWrong(getContext(), tvCountryCode.getText().toString(), mIsOverSeaIds)) {
                    return;
                }

                // The voice dialog was created with the number present during init(), so it is
                // given the current input before each display.
                dlg.setPhoneNumber(getPhoneStr());
                LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                dlg.show();
            } else if (view.getId() == R.id.view_country_code) {
                new CountryCodeDialog(getContext(), ResourceFinder.getStyleId(getContext(),
                        "gl_app_theme_light"), new GetDataCallback() {
                    @Override
                    public void callback(int code, String countryName, String countryCode) {
                        if (tvCountryCode != null && !StringUtils.isNull(countryCode)) {
                            tvCountryCode.setText(countryCode);
                        }
                    }
                }).show();
            } else if (view.getId() == R.id.iv_close) {
                // The caller is told of the cancel with code 5 before the dialog is dismissed.
                callback.callback(5, "换绑取消。", new HashMap<>(0));
                dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it neither cancels the dialog nor reaches the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键。
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // Cancels the countdown so its callbacks stop changing the button once the dialog is gone.
        // The null check covers dismiss() before onCreate ran.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void cancel() {
        // Stops the countdown on this path as well; CountDownTimer.cancel() does nothing harmful
        // when the timer is already stopped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.cancel();
    }

    @Override
    public void show() {
        super.show();
    }
}
