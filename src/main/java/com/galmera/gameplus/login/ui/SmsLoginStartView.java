/*
 * Builds and runs the phone-number and SMS-code login page inside the shared LoginDialog, plus a
 * row of third-party login icons. init must run before show, because show reads the icon name and
 * label maps that init fills. show inflates the layout, builds a countdown timer and the agreement
 * prompt, and wires every control; each path that sends the number to LoginController first joins
 * the country code and the typed number through getInputAcctStr. Sending a code goes through
 * getSmsCode, whose callback reaches smsCodeStatusRefresh to start or reset the countdown, and
 * hide cancels that timer.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.adapter.LoginIconAdapter;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.listener.TextInItemClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.login.model.LoginIconModel;
import com.galmera.gameplus.login.thirdLogin.DaoyuLogin;
import com.galmera.gameplus.login.thirdLogin.QQLogin;
import com.galmera.gameplus.login.thirdLogin.WeGameLogin;
import com.galmera.gameplus.login.thirdLogin.WeiXinLogin;
import com.galmera.gameplus.login.thirdLogin.WeiboLogin;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One login page driven by LoginController; the back icon, hardware back and the prefilled number
 * depend on the constructor arguments.
 */
public class SmsLoginStartView extends LoginView {

    //短信登录倒计时
    public CountDownTimer countDownTimer;
    //上个页面传入的输入手机
    private final String phoneStr;
    //记录是否支持返回按钮
    private final boolean enableBack;

    /**
     * canBack decides both the back icon's visibility and whether the hardware back key does
     * anything; phoneStr is split by PhoneStrUtil in show into its country code and its number.
     */
    public SmsLoginStartView(boolean canBack, String phoneStr) {
        enableBack = canBack;
        this.phoneStr = phoneStr;
    }

    /**
     * Keyed by the config name; the value is the drawable name handed to LoginIconModel for that
     * icon.
     */
    private final Map<String, String> originIconNameMap = new HashMap<>(8);
    /**
     * Keyed by the config name; the value is the label shown under the icon, which the adapter
     * hands back on click and the switch in show matches against.
     */
    private final Map<String, String> originIconTextMap = new HashMap<>(8);
    private GridView gvLoginIcons;
    /**
     * Config names this page can handle; any other entries in Config.LOGIN_ICONS are dropped.
     */
    private final ArrayList<String> originIcConfigNames = new ArrayList<>();

    @Override
    public void init(Activity activity, LoginDialog loginDialog) {
        super.init(activity, loginDialog);
        // The order added here does not set icon order; icons follow the order of
        // Config.LOGIN_ICONS.
        originIcConfigNames.add("wegame");
        originIcConfigNames.add("qq");
        originIcConfigNames.add("weibo");
        originIcConfigNames.add("weixin");
        originIcConfigNames.add("daoyu");

        originIconNameMap.put("weixin", "gl_weixin");
        originIconNameMap.put("qq", "gl_qq");
        originIconNameMap.put("weibo", "gl_sina");
        originIconNameMap.put("wegame", "gl_wegame");
        originIconNameMap.put("daoyu", "gl_daoyu_land");

        originIconTextMap.put("weixin", "微信");
        originIconTextMap.put("qq", "QQ");
        originIconTextMap.put("weibo", "微博");
        originIconTextMap.put("wegame", "WeGame");
        originIconTextMap.put("daoyu", "叨鱼");
    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(R.layout.gl_view_sms_login_start);
        final TextView smsCodeView = loginDialog.findViewById(R.id.tv_get_sms_code);
        final EditText phoneEdit = loginDialog.findViewById(R.id.et_input_phone);
        final EditText codeEdit = loginDialog.findViewById(R.id.et_sms_code);
        UIKit.initHint(loginDialog, phoneEdit, R.attr.gl_input_cue);
        UIKit.initHint(loginDialog, codeEdit, R.attr.gl_input_cue);
        final TextView btnEnterGame = loginDialog.findViewById(R.id.tv_enter_game);
        final TextView tvCountryCode = loginDialog.findViewById(R.id.tv_country_code);

        // Counts down Config.SMS_WAIT_TIME seconds in one-second ticks; it is only built here and
        // is started by smsCodeStatusRefresh once a send succeeds.
        countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59999 ms left shows as 59.
                smsCodeView.setText(millisUntilFinished / 1000 + " '");
            }

            @Override
            public void onFinish() {
                // Re-enables the button that a successful send disabled, so the user can request
                // another code.
                smsCodeView.setEnabled(true);
                smsCodeView.setText(R.string.gl_get_ver_code);
            }
        };

        //允许输入法弹出
        if (loginDialog.getWindow() != null) {
            // Clearing this flag lets the soft keyboard open for the phone and code fields.
            loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        //SPAN设置协议文字颜色和点击事件
        final MySpannableString agreementText = new MySpannableString(ResourceFinder.getString(ctx.get(), "gl_agreement"));
        // Each tap on one of the two highlighted phrases opens a fresh AgreementDialog loaded with
        // that document's URL.
        agreementText.setTextClick("服务协议", new MySpannableString.OnClickListener() {
            @Override
            public void onClick() {
                AgreementDialog ad = new AgreementDialog(ctx.get(), R.style.gl_app_theme_light);
                ad.setContentUrl(Config.AGREEMENT_URL_SERVICE);
                ad.show();
            }
        });

        agreementText.setTextClick("隐私政策", new MySpannableString.OnClickListener() {
            @Override
            public void onClick() {
                AgreementDialog ad = new AgreementDialog(ctx.get(), R.style.gl_app_theme_light);
                ad.setContentUrl(Config.AGREEMENT_URL_PRIVACY);
                ad.show();
            }
        });

        // Colors only the two phrases that carry click handlers above.
        agreementText.setTextStyle(ColorHelper.getColor(ctx.get(), R.color.gl_span_blue_text)
                , new String[]{"服务协议", "隐私政策"});

        final CheckBox agreementCb = loginDialog.findViewById(R.id.cb_login_agreement);

        // Built once per show and reused by the enter-game button and the icon grid whenever the
        // agreement box is unchecked. Confirming stores true under agreement_checkbox_selected and
        // ticks the box but does not start a login, so the user must tap again; refusing stores
        // false and cancels the dialog.
        final CommonDialog noCheckDialog = new CommonDialog.Builder(ctx.get())
                .setDescribe1(ResourceFinder.getString(ctx.get(), "gl_read_agreement"))
                .setDescribe2(agreementText)
                .setHighlightColor(Color.TRANSPARENT)
                .setConfirmStr(ResourceFinder.getString(ctx.get(), "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        SharedPreferencesUtil.setSharedPreferences(ctx.get(), "agreement_checkbox_selected", true);
                        agreementCb.setChecked(true);
                    }
                })
                .setCancelStr(ResourceFinder.getString(ctx.get(), "gl_refuse"))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        SharedPreferencesUtil.setSharedPreferences(ctx.get(), "agreement_checkbox_selected", false);
                        dialog.cancel();
                    }
                })
                .isCustomAlertDialog(true)
                .create();

        /**
         * 点击获取验证码
         */
        smsCodeView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Passes the views themselves so the send callback can update the same button.
                getSmsCode(smsCodeView, phoneEdit, tvCountryCode);
            }
        });

        /**
         * 选择国家区号
         */
        tvCountryCode.setText(PhoneStrUtil.getPhoneCountryCode(phoneStr));
        // The picker reports the chosen code in data2; a value that StringUtils.isNull treats as
        // null leaves the current code unchanged.
        tvCountryCode.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                CountryCodeDialog countryCodeDialog = new CountryCodeDialog(ctx.get(),
                        R.style.gl_app_theme_light, new GetDataCallback() {
                    @Override
                    public void callback(int num, String data, String data2) {
                        if (!StringUtils.isNull(data2)) {
                            //给支持 切换 区号
                            tvCountryCode.setText(data2);
                        }
                    }
                });
                countryCodeDialog.show();
            }
        });
        /**
         * 进入游戏
         */
        btnEnterGame.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Login is blocked until the agreement box is ticked; the prompt is shown instead.
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    enterGame(tvCountryCode, phoneEdit, codeEdit);
                }
            }
        });
        //密码登陆
        final TextView tvPsdLogin = loginDialog.findViewById(R.id.tv_psd_login);
        // INVISIBLE rather than GONE keeps the entry's space in the layout when password login is
        // off.
        initPwdLoginEnable(tvPsdLogin);
        // Hands the combined code and number to the password page so it can start from what was
        // typed here.
        tvPsdLogin.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                //帐号密码登录
                LoginController.getInstance().doClickPwdLogin(
                        getInputAcctStr(tvCountryCode, phoneEdit));

            }
        });

        //注册
        final TextView tvRegister = loginDialog.findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                goBrowserRegister();
            }
        });
        // The register link and its divider are shown or hidden together by Config.ptLogin.
        tvRegister.setVisibility(Config.ptLogin ? View.VISIBLE : View.GONE);
        loginDialog.findViewById(R.id.v_divider).setVisibility(Config.ptLogin ? View.VISIBLE : View.GONE);

        //关闭窗体
        loginDialog.findViewById(R.id.iv_close).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });


        //返回按钮
        final View ivBack = loginDialog.findViewById(R.id.iv_back);
        // INVISIBLE keeps the back icon's space so the header does not shift.
        ivBack.setVisibility(enableBack ? View.VISIBLE : View.INVISIBLE);
        ivBack.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Saves the current input on the controller before going back so the previous page
                // can reuse it.
                LoginController.getInstance().setInputPhoneStr(
                        getInputAcctStr(tvCountryCode, phoneEdit));
                LoginController.getInstance().doBack();
            }
        });


        // Created once per show; the number passed here is replaced through setPhoneNumber before
        // every show below.
        final VoiceCodeDialog voiceCodeDialog = new VoiceCodeDialog(ctx.get(), R.style.gl_app_theme_light, getInputAcctStr(tvCountryCode, phoneEdit), LoginContants.TYPE_SEND_SMS_LOGIN);
        loginDialog.findViewById(R.id.tv_get_voice_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same checks as getSmsCode: an empty trimmed number shows a toast, then the
                // number split on # is passed with the region code to isPhoneFormatWrong, and a
                // wrong format stops here.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtil.showMessage(ctx.get(), ctx.get().getResources().getString(R.string.gl_input_phone_msg));
                    return;
                }
                String regionCode = tvCountryCode.getText().toString();
                String phoneNumId = phoneEdit.getText().toString().trim();
                String[] idAndAcc = phoneNumId.split("#");
                if (PhoneStrUtil.isPhoneFormatWrong(ctx.get(), regionCode, idAndAcc)) {
                    return;
                }

                // Refreshes the dialog's number and the controller's stored input from the current
                // fields right before showing.
                voiceCodeDialog.setPhoneNumber(getInputAcctStr(tvCountryCode, phoneEdit));
                LoginController.getInstance().setInputPhoneStr(getInputAcctStr(tvCountryCode, phoneEdit));
                voiceCodeDialog.show();
            }
        });
        BtnBgHelper.setBtnBg(phoneEdit, codeEdit, btnEnterGame);

        //设置上个页面传入的手机号
        phoneEdit.setText(PhoneStrUtil.getPhoneNum(phoneStr));

        TextView tvAgreement = loginDialog.findViewById(R.id.tv_agreement);
        // The prompt dialog and this view use the same spannable, so both carry the same clickable
        // phrases.
        tvAgreement.setText(agreementText);
        //默认状态下，textView 里面 点击span会变色..
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.TRANSPARENT);

        TextView gl_version = loginDialog.findViewById(R.id.gl_version);
        // Fills the version placeholder of the gl_version_txt pattern.
        gl_version.setText(String.format(ResourceFinder.getString(ctx.get(), "gl_version_txt"), "10.3.0.1"));

        tvCountryCode.setVisibility(View.VISIBLE);
        phoneEdit.setHint(R.string.gl_input_phone_msg);

        // The grid starts hidden and is shown by showOtherLogin only after the adapter is set.
        gvLoginIcons = loginDialog.findViewById(R.id.view_select_other_login);
        gvLoginIcons.setSelector(new ColorDrawable(Color.TRANSPARENT));
        final ArrayList<LoginIconModel> rightModels = new ArrayList<>();
        gvLoginIcons.setVisibility(View.GONE);
        gvLoginIcons.setEnabled(true);

        // Keeps only known names, in config order. Example: LOGIN_ICONS of qq, weixin, foo gives
        // two models, QQ then 微信, and two columns; without a config list the model list stays
        // empty and no column count is set.
        if (Config.LOGIN_ICONS != null && Config.LOGIN_ICONS.length > 0) {
            for (String tempModel : Config.LOGIN_ICONS) {
                if (originIcConfigNames.contains(tempModel)) {
                    rightModels.add(new LoginIconModel(originIconTextMap.get(tempModel), originIconNameMap.get(tempModel)));
                }
            }
            // One column per kept icon puts all icons in a single row.
            gvLoginIcons.setNumColumns(rightModels.size());
        }
        LoginIconAdapter adapter = new LoginIconAdapter(ctx.get(), rightModels, new TextInItemClickListener() {
            @Override
            public void onTextClick(String text) {
                // The label decides which provider starts; agreement is checked first, exactly as
                // for the enter-game button.
                if (text != null) {
                    if (!agreementCb.isChecked()) {
                        noCheckDialog.show();
                    } else {

                        switch (text) {
                            case "微信":
                                new WeiXinLogin(ctx.get()).login();
                                break;
                            case "QQ":
                                QQLogin.getInstance().login(ctx.get());
                                break;
                            case "WeGame":
                                weGameLogin();
                                break;
                            case "微博":
                                new WeiboLogin().startLogin(ctx.get());
                                break;
                            case "叨鱼":
                                new DaoyuLogin(ctx.get()).startLogin();
                                break;
                            default:
                                break;
                        }
                        // Posted for every non-null label once the agreement is ticked, including
                        // labels that fall to the default branch.
                        Map<String, String> logParams = new HashMap<>();
                        logParams.put("thirdLoginTypeName", text);
                        GalmeRaLogUtil.gLogPost("GHomeThirdLogin", "ClickThirdIconLogin", logParams);

                    }
                }

            }
        });
        gvLoginIcons.setAdapter(adapter);

        // Must run after the adapter is set so the row appears already filled.
        showOtherLogin();

    }

    private void showOtherLogin() {
        // Visibility follows the length of the configured list, not the number of icons kept; a
        // missing list hides the row.
        gvLoginIcons.setVisibility(Config.LOGIN_ICONS != null && Config.LOGIN_ICONS.length > 0 ? View.VISIBLE : View.GONE);
    }

    private void weGameLogin() {
        // The full-screen style is looked up by name at runtime rather than through R.
        WeGameLogin dialog = new WeGameLogin(ctx.get(), ResourceFinder.getStyleId(ctx.get(), "gl_custom_dialog_fullScreen"));
        dialog.show();
    }

    //登录拼接字符串
    private String getInputAcctStr(TextView tvCountryCode, EditText phoneEdit) {
        // Every call to LoginController on this page uses this one join, so all of them see the
        // number in the same format.
        return PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), phoneEdit.getText());
    }

    @Override
    public void onClickAndroidBack() {
        // When back is disabled the hardware key is ignored and the page stays.
        if (enableBack) {
            LoginController.getInstance().doBack();
        }
    }

    /**
     * 根据配置显示或隐藏密码登录入口
     */
    public void initPwdLoginEnable(View PsdLoginView) {
        if (Config.staticLoginEnable) {
            PsdLoginView.setVisibility(View.VISIBLE);
        } else {
            PsdLoginView.setVisibility(View.INVISIBLE);
        }
    }


    public void enterGame(final TextView tvCountryCode, EditText phoneEdit, EditText codeEdit) {
        // Unlike getSmsCode, no checks run here on the number or the code; the trimmed code and
        // the joined number go straight to doSmsLogin.
        String smsCode = codeEdit.getText().toString().trim();

        LoginController.getInstance().doSmsLogin(null, ctx.get(), getInputAcctStr(tvCountryCode, phoneEdit), smsCode, LoginContants.TYPE_SMSLOGIN_LOGIN);
    }

    /**
     * Validates before sending: an empty number shows a toast, and a format that
     * isPhoneFormatWrong rejects returns without a request.
     */
    public void getSmsCode(final TextView textView, EditText phoneEdit, final TextView tvCountryCode) {
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            ToastUtil.showMessage(ctx.get(), ResourceFinder.getString(ctx.get(), "gl_input_phone_msg"));
            return;
        }

        String regionCode = tvCountryCode.getText().toString();
        String phoneNumId = phoneEdit.getText().toString().trim();
        String[] idAndAcc = phoneNumId.split("#");
        if (PhoneStrUtil.isPhoneFormatWrong(ctx.get(), regionCode, idAndAcc)) {
            return;
        }

        // Stores the input first so other pages can restore it whatever the send result.
        LoginController.getInstance().setInputPhoneStr(getInputAcctStr(tvCountryCode, phoneEdit));

        // The result comes back as num and data and is routed to smsCodeStatusRefresh for the same
        // button.
        LoginController.getInstance().doClickSendSms(this, ctx.get(), getInputAcctStr(tvCountryCode, phoneEdit), LoginContants.TYPE_SEND_SMS_LOGIN, false, new ErrorCallback() {
            @Override
            public void callback(int num, String data) {
                smsCodeStatusRefresh(textView, num, data);
            }
        });
    }

    public void smsCodeStatusRefresh(TextView smsCodeView, int num, String data) {

        // num of 0 means the send succeeded: the button is disabled and the countdown starts. Any
        // other value shows data as a toast and restores the button at once. After hide the timer
        // is null, so a late success does not start it.
        if (num == 0) {
            smsCodeView.setEnabled(false);
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        } else {
            ToastUtil.showMessage(ctx.get(), data);
            smsCodeView.setEnabled(true);

            smsCodeView.setText(R.string.gl_get_ver_code);

        }


    }


    @Override
    public String getPageName() {
        // Name this page reports for itself.
        return "短信登录流程";
    }


    @Override
    public void hide() {
        // Cancelling stops ticks from writing to views of a hidden page, and nulling makes any
        // later smsCodeStatusRefresh skip the start.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        loginDialog = null;
        super.hide();
    }
}
