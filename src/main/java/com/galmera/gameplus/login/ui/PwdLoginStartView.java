/*
 * Builds the password-login page inside the login dialog and sends every user action to
 * LoginController. init() fills the icon tables, and show() then inflates the layout and wires the
 * account and password fields, the buttons, the agreement text and a grid of third-party login
 * icons built from those tables. Config.ptLogin switches between two modes: account mode uses a
 * free-text account, a register link and a forget-password URL, while phone mode shows a
 * country-code picker and joins the code with the number. An unchecked agreement box blocks both
 * the password login and the icon logins and opens a confirmation dialog instead.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.adapter.LoginIconAdapter;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.listener.TextInItemClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state for one password-login page; init must run before show, since show reads the
 * icon tables that init fills.
 */
public class PwdLoginStartView extends LoginView {

    /**
     * Controls whether the back arrow is visible and whether the hardware back press does
     * anything.
     */
    private boolean enableBack;
    /**
     * Account string passed in when the page opens; in phone mode it is split into a country code
     * and a number for display.
     */
    private String inputPhoneStr;
    private GridView gvLoginIcons;
    /**
     * Maps a config key from Config.LOGIN_ICONS to the drawable resource name the adapter shows.
     */
    private Map<String, String> originIconNameMap = new HashMap<>(8);
    /**
     * Maps a config key to its display label; the label is also the value onTextClick switches on,
     * so a label changed here needs the matching case changed there.
     */
    private Map<String, String> originIconTextMap = new HashMap<>(8);
    /**
     * Whitelist of recognised config keys; the icon order on screen follows Config.LOGIN_ICONS,
     * not this list.
     */
    private ArrayList<String> originIcConfigNames = new ArrayList<>();
    /**
     * enableBack is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public PwdLoginStartView(Boolean enableBack, String inputPhoneStr) {
        this.enableBack = enableBack;
        this.inputPhoneStr = inputPhoneStr;
    }

    /**
     * Visibility depends only on whether Config.LOGIN_ICONS has entries, and this runs after the
     * adapter is set.
     */
    private void showOtherLogin() {
        if (Config.LOGIN_ICONS != null && Config.LOGIN_ICONS.length > 0){
            gvLoginIcons.setVisibility(View.VISIBLE);
        } else{
            gvLoginIcons.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the third-party dialog with the full-screen custom style looked up by name.
     */
    private void weGameLogin() {
        WeGameLogin weGameLogin = new WeGameLogin(ctx.get(), ResourceFinder.getStyleId(ctx.get(), "gl_custom_dialog_fullScreen"));
        weGameLogin.show();
    }


    /**
     * When back is disabled the hardware back press is consumed with no effect.
     */
    @Override
    public void onClickAndroidBack() {

        if (enableBack) {
            LoginController.getInstance().doBack();
        }

    }

    @Override
    public void init(Activity activity, LoginDialog loginDialog) {
        // The base init runs first; the tables below are filled afterwards, so init is the step
        // that makes icons available to show.
        super.init(activity, loginDialog);
        originIcConfigNames.add("wegame");
        originIcConfigNames.add("qq");
        originIcConfigNames.add("weibo");
        originIcConfigNames.add("weixin");
        originIcConfigNames.add("daoyu");
        originIconNameMap.put("weixin","gl_weixin");
        originIconNameMap.put("qq","gl_qq");
        originIconNameMap.put("weibo","gl_sina");
        originIconNameMap.put("wegame","gl_wegame");
        originIconNameMap.put("daoyu","gl_daoyu_land");
        // These labels are the exact strings matched by the switch in onTextClick.
        originIconTextMap.put("weixin","微信");
        originIconTextMap.put("qq","QQ");
        originIconTextMap.put("weibo","微博");
        originIconTextMap.put("wegame","WeGame");
        originIconTextMap.put("daoyu","叨鱼");
    }

    @Override
    public void show() {
        // The base show runs before the layout is inflated, and every findViewById below depends
        // on this layout.
        super.show();
        loginDialog.showView(R.layout.gl_view_login_password_start);
        if(loginDialog.getWindow()!=null){
            // Clearing this flag lets the window work with the input method normally, so the
            // keyboard can show for the text fields.
            loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        CheckBox agreementCb = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "cb_login_agreement"));

        // The same spannable is used in the confirmation dialog and in the on-page agreement text;
        // each clickable phrase is matched by its text.
        MySpannableString agreementText = new MySpannableString(ResourceFinder.getString(ctx.get(), "gl_agreement"));
        agreementText.setTextClick("服务协议", new MySpannableString.OnClickListener() {
            @Override
            public void onClick() {
                AgreementDialog protocolDialog = new AgreementDialog(ctx.get(), ResourceFinder.getStyleId(ctx.get(), "gl_app_theme_light"));
                protocolDialog.setContentUrl(Config.AGREEMENT_URL_SERVICE);
                protocolDialog.show();
            }
        });
        agreementText.setTextClick("隐私政策", new MySpannableString.OnClickListener() {
            @Override
            public void onClick() {
                AgreementDialog protocolDialog = new AgreementDialog(ctx.get(), ResourceFinder.getStyleId(ctx.get(), "gl_app_theme_light"));
                protocolDialog.setContentUrl(Config.AGREEMENT_URL_PRIVACY);
                protocolDialog.show();
            }
        });
        agreementText.setTextStyle(ColorHelper.getColor(ctx.get(), R.color.gl_span_blue_text), new String[]{"服务协议", "隐私政策"});
        // Built once per show and reused by both the password button and the icon grid when the
        // box is unchecked.
        final BaseDialog noCheckDialog = new CommonDialog.Builder(ctx.get())
                .setDescribe1(ResourceFinder.getString
                        (ctx.get(), "gl_read_agreement"))
                .setDescribe2(agreementText)
                .setHighlightColor(Color.TRANSPARENT)
                .setConfirmStr(ResourceFinder.getString(ctx.get(), "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View which) {
                        // Stores the acceptance in shared preferences under the fixed key, then
                        // ticks the on-page box so the next tap goes through.
                        SharedPreferencesUtil.setSharedPreferences(ctx.get(), "agreement_checkbox_selected", true);
                        agreementCb.setChecked(true);
                    }
                })
                .setCancelStr(ResourceFinder.getString(ctx.get(), "gl_refuse"))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View which) {
                        // Stores the refusal and closes only the dialog; the box stays unchecked.
                        SharedPreferencesUtil.setSharedPreferences(ctx.get(), "agreement_checkbox_selected", false);
                        dialog.cancel();
                    }
                })
                .isCustomAlertDialog(true)
                .create();
        //手机号输入框
        final EditText edPhone = loginDialog.findViewById(R.id.et_input_phone);
        // Account mode accepts any text instead of the layout's input type.
        if (Config.ptLogin) {
            edPhone.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        //密码输入框
        final EditText edPassword = loginDialog.findViewById(R.id.et_input_passowrd);

        UIKit.initHint(this.loginDialog, edPhone,ResourceFinder.getAttrId(ctx.get(), "gl_input_cue"));
        UIKit.initHint(this.loginDialog, edPassword,ResourceFinder.getAttrId(ctx.get(), "gl_input_cue"));

        // Phone mode shows only the number part, because the country code goes into its own view
        // on the next lines.
        String inputPhone = Config.ptLogin ? this.inputPhoneStr : PhoneStrUtil.getPhoneNum(this.inputPhoneStr); // 非pt登录时去除国家区号显示
        edPhone.setText(inputPhone);

        final TextView tvCountryCode = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_country_code"));
        // Shows the code taken from the incoming string; the picker can replace it later.
        tvCountryCode.setText(PhoneStrUtil.getPhoneCountryCode(this.inputPhoneStr));
        tvCountryCode.setVisibility(Config.ptLogin ? View.GONE : View.VISIBLE) ;

        //返回
        ImageView ivBack = loginDialog.findViewById(R.id.iv_back);
        ivBack.setVisibility(enableBack ? View.VISIBLE : View.INVISIBLE);
        ivBack.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Passes the current account back to the controller first, so the previous page
                // can prefill it.
                LoginController.getInstance().setInputPhoneStr(getInputAcctStr(tvCountryCode, edPhone));
                LoginController.getInstance().doBack();
            }
        });
        //关闭
        ((ImageView) loginDialog.findViewById(R.id.iv_close)).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });

        //选择国家
        tvCountryCode.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                Dialog countryCodeDialog = new CountryCodeDialog(ctx.get(), R.style.gl_app_theme_light, new GetDataCallback() {
                    @Override
                    public void callback(int code, String info, String data) {
                        // A null or empty selection keeps the current code.
                        if (!StringUtils.isNull(data)) {
                            tvCountryCode.setText(data);
                        }
                    }
                });
                countryCodeDialog.show();
            }
        });


        //忘记密码
        TextView tvForgetPassword = loginDialog.findViewById(R.id.tv_forget_password);
        tvForgetPassword.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The behaviour depends on the mode; see clickForgetPwd.
                clickForgetPwd(tvCountryCode, edPhone);
            }
        });


        final TextView tvSwitchSmsLogin = loginDialog.findViewById(R.id.tv_switch_sms_login);
        // The link is visible only when SMS login is enabled in Config.
        initSmsLoginEnable(tvSwitchSmsLogin);
        tvSwitchSmsLogin.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                //切换至短信登录
                LoginController.getInstance().doClickSmsLogin(getInputAcctStr(tvCountryCode, edPhone));
            }
        });
        //注册
        TextView tvRegister = loginDialog.findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                goBrowserRegister();
            }
        });
        // The register link appears only in account mode.
        tvRegister.setVisibility(Config.ptLogin ? View.VISIBLE : View.GONE) ;

        //分割线
        View vDivider = loginDialog.findViewById(R.id.v_divider);
        // The divider shows only when all three flags are true.
        boolean showDivider = Config.ptLogin && Config.smsLoginEnable && Config.staticLoginEnable ;
        vDivider.setVisibility( showDivider ? View.VISIBLE : View.GONE) ;
        // 静态密码登录
        TextView tvPasswordLogin = loginDialog.findViewById(R.id.tv_password_login);
        tvPasswordLogin.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Login is attempted only with the agreement box checked; otherwise the
                // confirmation dialog opens.
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    // The password is trimmed, and the account comes from getInputAcctStr, so it
                    // follows the current mode.
                    String pwdString = edPassword.getText().toString().trim();
                    LoginController.getInstance().doPwdLogin(this, ctx.get(),
                            getInputAcctStr(tvCountryCode, edPhone), pwdString, new ErrorCallback() {
                                @Override
                                public void callback(int state, String msg) {
                                }
                            });
                }
            }
        });

        TextView tvAgreement = loginDialog.findViewById(R.id.tv_agreement);
        tvAgreement.setText(agreementText);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.TRANSPARENT);

        BtnBgHelper.setBtnBg(edPhone, edPassword, tvPasswordLogin);

        TextView tvVersion = loginDialog.findViewById(R.id.gl_version);
        tvVersion.setText(String.format(ResourceFinder.getString(ctx.get(), "gl_version_txt"), "10.3.0.1"));

        // Sets the mode-specific hint, overriding the hint prepared above for the phone field.
        if (Config.ptLogin){
            tvCountryCode.setVisibility(View.GONE);
            edPhone.setHint(R.string.gl_login_view_input_hint_1);
        }else{
            tvCountryCode.setVisibility(View.VISIBLE);
            edPhone.setHint(R.string.gl_input_phone_msg);
        }

        gvLoginIcons  = loginDialog.findViewById(R.id.view_select_other_login);
        gvLoginIcons.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ArrayList<LoginIconModel> loginIconModels = new ArrayList<>();
        // The grid starts hidden; showOtherLogin decides its final visibility after the adapter is
        // attached.
        gvLoginIcons.setVisibility(View.GONE);
        gvLoginIcons.setEnabled(true);
        String[] loginIcons = Config.LOGIN_ICONS;
        if (loginIcons != null && loginIcons.length > 0) {
            // Unrecognised keys are skipped. For example, ["qq","abc","weixin"] yields two models,
            // QQ first and then 微信, and two columns.
            for (String loginIcon : loginIcons) {
                if (originIcConfigNames.contains(loginIcon)) {
                    loginIconModels.add(new LoginIconModel(originIconTextMap.get(loginIcon), originIconNameMap.get(loginIcon)));
                }
            }
            // One column per recognised icon keeps all icons in a single row.
            gvLoginIcons.setNumColumns(loginIconModels.size());
        }
        // 设置GridView的适配器
        LoginIconAdapter loginIconAdapter = new LoginIconAdapter(ctx.get(), loginIconModels,
        new TextInItemClickListener(){

            @Override
            public void onTextClick(String name) {
                // A null label does nothing; a label is only acted on after the agreement check
                // passes.
                if (name != null) {
                    if (!agreementCb.isChecked()) {
                        noCheckDialog.show();
                        return;
                    }
                    // Dispatch is by display label; a label with no case starts no login but is
                    // still logged below.
                    switch (name) {
                        case "微信":
                            WeiXinLogin weiXinLogin = new WeiXinLogin(ctx.get());
                            weiXinLogin.login();
                            break;
                        case "QQ":
                            QQLogin.getInstance().login(ctx.get());
                            break;
                        case "微博":
                            WeiboLogin weiboLogin = new WeiboLogin();
                            weiboLogin.startLogin(ctx.get());
                            break;
                        case "WeGame":
                            weGameLogin();
                            break;
                        case "叨鱼":
                            DaoyuLogin daoyuLogin = new DaoyuLogin(ctx.get());
                            daoyuLogin.startLogin();
                            break;
                    }
                    // The analytics event records the tapped label after the login flow has been
                    // started.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("thirdLoginTypeName", name);
                    GalmeRaLogUtil.gLogPost("GHomeThirdLogin", "ClickThirdIconLogin",params);
                }
            }
        });
        gvLoginIcons.setAdapter(loginIconAdapter);
        showOtherLogin();
    }

    /**
     * Public so the SMS toggle's visibility is decided in one place from Config.smsLoginEnable.
     */
    public void initSmsLoginEnable(View tvSwitchSmsLogin) {
        tvSwitchSmsLogin.setVisibility(Config.smsLoginEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Account mode opens the configured forget-password URL with an ACTION_VIEW intent; phone mode
     * hands the current account to the controller's forget-password flow.
     */
    public void clickForgetPwd(TextView tvCountryCode, EditText edPhone) {
        if (Config.ptLogin) {
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setData(Uri.parse(Config.ptForgetPwdUrl));
            ctx.get().startActivity(intent2);
        } else {
            LoginController.getInstance().doClickForgetPassword(ctx.get(), getInputAcctStr(tvCountryCode, edPhone));
        }
    }

    /**
     * Builds the account string the controller expects: in account mode the trimmed field text, in
     * phone mode the picked country code joined with the typed number by PhoneStrUtil.
     */
    public String getInputAcctStr(TextView tvCountryCode, EditText edPhone) {
        String inputAcctStr;
        if (Config.ptLogin) {
            inputAcctStr = edPhone.getText().toString().trim() ;
        } else {
            inputAcctStr = PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), edPhone.getText()) ;
        }
        return inputAcctStr ;
    }

    @Override
    public void hide() {
        // The dialog reference is dropped before the base hide runs, so this page does not hold on
        // to it once hidden.
        loginDialog = null;
        super.hide();
    }

    @Override
    public String getPageName() {
        // Fixed page name returned to callers of getPageName.
        return "静态密码登录流程";
    }
}
