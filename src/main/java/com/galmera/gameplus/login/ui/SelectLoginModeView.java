/*
 * Builds the login-mode selection screen inside the login dialog. show() inflates the layout, uses
 * Config.LOGIN_BUTTONS to style up to two large buttons and Config.LOGIN_ICONS to fill a grid of
 * third-party icons, then wires every click to a login flow. init() must run before show(),
 * because show() reads the lookup tables and the agreement span and reminder dialog that init()
 * builds, and relies on loginBtIconInit() having replaced null config arrays with empty ones. Each
 * login entry point first checks the agreement checkbox and shows the reminder dialog if it is
 * unchecked. Official logins end in showLoginMainPage(), which picks the password or SMS page
 * through LoginController.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.adapter.LoginIconAdapter;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.listener.TextInItemClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.model.LoginIconModel;
import com.galmera.gameplus.login.model.SelectLoginModeConstant;
import com.galmera.gameplus.login.thirdLogin.DaoyuLogin;
import com.galmera.gameplus.login.thirdLogin.QQLogin;
import com.galmera.gameplus.login.thirdLogin.WeGameLogin;
import com.galmera.gameplus.login.thirdLogin.WeiXinLogin;
import com.galmera.gameplus.login.thirdLogin.WeiboLogin;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.ImageLoader;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectLoginModeView extends LoginView {

    /**
     * Icon key to the image resource name passed into LoginIconModel for the grid.
     */
    private Map<String, String> originIconNameMap = new HashMap<>(8);
    /**
     * Icon key to the label shown in the grid; these values are the same strings as the case
     * labels of the icon click switch in show(), so a change here must be mirrored there.
     */
    private Map<String, String> originIconTextMap = new HashMap<>(8);

    /**
     * Keys that the two large buttons understand; a LOGIN_BUTTONS entry not in this list leaves
     * that button with its layout defaults (or hides the second one).
     */
    private ArrayList<String> originBtConfigNames = new ArrayList<>();
    /**
     * Keys allowed in the icon grid; LOGIN_ICONS entries not listed here are skipped when the grid
     * is built.
     */
    private ArrayList<String> originIcConfigNames = new ArrayList<>();
    private Map<String, Integer> originButtonBgResMap = new HashMap<>(8);
    private Map<String, String> originButtonName = new HashMap<>(8);
    /**
     * A value of 0 means no left icon, in which case the button's compound drawables are cleared.
     */
    private Map<String, Integer> originButtonLeftResMap = new HashMap<>(8);
    private Map<String, Integer> originButtonTextColor = new HashMap<>(8);
    /**
     * Replaced by a new dialog on every agreement link tap, so it only ever refers to the most
     * recently opened one.
     */
    private AgreementDialog agreementDialog;
    /**
     * Built once in agreementInit() and shown by every login entry point while the agreement
     * checkbox is unchecked.
     */
    private CommonDialog noCheckDialog;
    private MySpannableString agreementSpan;
    private GridView gvLoginIcons;
    private LinearLayout lLFirstLoginBt;
    private LinearLayout lLSecondLoginBt;
    private TextView otherLoginTv;
    private View otherLoginView;
    private Animation otherLoginLeftAnim;
    private Animation otherLoginRightAnim;
    private ImageView otherLoginLeftIv;
    private ImageView otherLoginRightIv;
    private Animation otherLoginTextAnim;
    private Animation showLoginModeAnim;
    private CheckBox agreementCb;
    private TextView tvFirstLoginBt;

    /**
     * 协议初始化
     */
    private void agreementInit() {
        // The same span object is later shown both in this reminder dialog and in tv_agreement in
        // show(), so its click handlers work from either place.
        agreementSpan = new MySpannableString(ctx.get().getResources().getString(R.string.gl_agreement));
        agreementSpan.setTextClick("服务协议", new MySpannableString.OnClickListener() {
            @Override
            public void onClick() {
                // A fresh dialog is created per tap and loaded with the service agreement URL.
                agreementDialog = new AgreementDialog(ctx.get(), R.style.gl_app_theme_light);
                agreementDialog.setContentUrl(Config.AGREEMENT_URL_SERVICE);
                agreementDialog.show();
            }
        });
        agreementSpan.setTextClick("隐私政策", new MySpannableString.OnClickListener() {
            @Override
            public void onClick() {
                // Same as the service link, but loaded with the privacy policy URL.
                agreementDialog = new AgreementDialog(ctx.get(), R.style.gl_app_theme_light);
                agreementDialog.setContentUrl(Config.AGREEMENT_URL_PRIVACY);
                agreementDialog.show();
            }
        });
        agreementSpan.setTextStyle(ColorHelper.getColor(ctx.get(), R.color.gl_span_blue_text), new String[]{"服务协议", "隐私政策"});
        // The confirm handler touches agreementCb, which is only assigned in show(); this works
        // because the dialog is only shown from handlers that show() installs.
        noCheckDialog = new CommonDialog.Builder(ctx.get())
                .setDescribe1(ResourceFinder.getString(ctx.get(), "gl_read_agreement"))
                .setDescribe2(agreementSpan)
                .setHighlightColor(Color.TRANSPARENT)
                .setConfirmStr(ResourceFinder.getString(ctx.get(), "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View confirm) {
                        // Accepting stores the choice and ticks the checkbox, so the user's next
                        // tap on a login entry goes through.
                        SharedPreferencesUtil.setSharedPreferences(ctx.get(), "agreement_checkbox_selected", true);
                        agreementCb.setChecked(true);
                    }
                })
                .setCancelStr(ResourceFinder.getString(ctx.get(), "gl_refuse"))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View confirm) {
                        // Refusing stores false and cancels the dialog, leaving the checkbox as it
                        // was.
                        SharedPreferencesUtil.setSharedPreferences(ctx.get(), "agreement_checkbox_selected", false);
                        dialog.cancel();
                    }
                })
                .isCustomAlertDialog(true)
                .create();
    }

    /**
     * 登录按钮 名字、背景、字体等相关初始化
     */
    private void loginBtIconInit() {
        //定义支持的按钮列表
        originBtConfigNames.add("official");
        originBtConfigNames.add("officialPt");
        originBtConfigNames.add("daoyu");
        originBtConfigNames.add("wegame");
        //定义支持的登录方式列表
        originIcConfigNames.add("wegame");
        originIcConfigNames.add("qq");
        originIcConfigNames.add("weibo");
        originIcConfigNames.add("weixin");
        originIcConfigNames.add("daoyu");
        //登录icon或者bt的按钮名称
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
        //登录bt的按钮框背景色
        originButtonBgResMap.put("official", SelectLoginModeConstant.MODE_OFFICIAL_BUTTON_BG);
        originButtonBgResMap.put("officialPt", SelectLoginModeConstant.MODE_PT_BUTTON_BG);
        originButtonBgResMap.put("daoyu", SelectLoginModeConstant.MODE_DAOYU_BUTTON_BG);
        originButtonBgResMap.put("wegame", SelectLoginModeConstant.MODE_WEGAME_BUTTON_BG);
        //登录bt的按钮左侧图
        originButtonLeftResMap.put("official", 0);
        originButtonLeftResMap.put("officialPt", 0);
        originButtonLeftResMap.put("daoyu", SelectLoginModeConstant.MODE_DAOYU_BUTTON_LEFT_DRAWABLE);
        originButtonLeftResMap.put("wegame", SelectLoginModeConstant.MODE_WEGAME_BUTTON_LEFT_DRAWABLE);
        //登录bt的按钮名称
        originButtonName.put("official", "手机账号");
        originButtonName.put("officialPt", "其他账号");
        originButtonName.put("daoyu", "叨鱼登录");
        originButtonName.put("wegame", "WeGame登录");
        //登录bt的按钮的文字颜色
        originButtonTextColor.put("official", Color.WHITE);
        originButtonTextColor.put("officialPt", Color.WHITE);
        originButtonTextColor.put("daoyu", Color.BLACK);
        originButtonTextColor.put("wegame", Color.BLACK);

        // Null config arrays become empty so show() and the click handlers can read .length and
        // index them without null checks.
        if (Config.LOGIN_ICONS == null) {
            Config.LOGIN_ICONS = new String[]{};
        }
        if (Config.LOGIN_BUTTONS == null) {
            Config.LOGIN_BUTTONS = new String[]{};
        }
    }

    /**
     * Used when LOGIN_BUTTONS is empty: the first button gets the "official" background, label and
     * text color with no left icon, and the second is hidden. Its click handler then falls through
     * to officialPhoneLogin() because the array has no entries.
     */
    private void showDefaultOfficial() {
        //默认展示官方登录
        lLFirstLoginBt.setVisibility(View.VISIBLE);
        Drawable backgroundDrawable = ctx.get().getResources().getDrawable(SelectLoginModeConstant.MODE_OFFICIAL_BUTTON_BG, null);
        lLFirstLoginBt.setBackground(backgroundDrawable);
        tvFirstLoginBt.setCompoundDrawables(null, null, null, null);
        tvFirstLoginBt.setText("手机账号");
        tvFirstLoginBt.setTextColor(originButtonTextColor.get("official"));
        lLSecondLoginBt.setVisibility(View.GONE);
    }

    /**
     * wegame登录
     */
    private void weGameLogin() {
        // Opens the full-screen style dialog for this flow; shared by the first button, the second
        // button and the icon grid.
        final WeGameLogin weGameLogin = new WeGameLogin(ctx.get(),
                ResourceFinder.getStyleId(ctx.get(), "gl_custom_dialog_fullScreen"));
        weGameLogin.show();
    }

    /**
     * 显示第三方登录
     */
    private void showOtherLogin() {
        // Runs at the end of show(): the grid is visible whenever any icon key is configured, even
        // if none of them matched a known key. otherLoginView is made invisible, so the expand
        // animation wired to it in show() is not triggered from this screen.
        if (Config.LOGIN_ICONS.length > 0) {
            gvLoginIcons.setVisibility(View.VISIBLE);
        } else {
            gvLoginIcons.setVisibility(View.INVISIBLE);
        }
        otherLoginView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void init(Activity activity, LoginDialog dialog) {
        // The base init runs first so ctx and the dialog are ready before the agreement span and
        // lookup tables are built from them.
        super.init(activity, dialog);
        agreementInit();
        loginBtIconInit();
    }

    /**
     * Back presses are ignored on this page.
     */
    @Override
    public void onClickAndroidBack() {
    }

    @Override
    public void show() {
        super.show();
        // The layout must be inflated into the dialog before any findViewById below, since every
        // view is looked up in it.
        loginDialog.showView(R.layout.gl_view_select_login_mode);

        ImageView ivLogo = loginDialog.findViewById(R.id.iv_logo);
        ImageLoader.showImage(ctx.get(), ivLogo, Config.BRAND_LOGO, true);

        lLFirstLoginBt = loginDialog.findViewById(R.id.ll_login_mode_first);
        tvFirstLoginBt = loginDialog.findViewById(R.id.tv_login_first);
        lLSecondLoginBt = loginDialog.findViewById(R.id.tv_login_mode_second);
        TextView tvSecondLoginBt = loginDialog.findViewById(R.id.tv_login_second);
        otherLoginTv = loginDialog.findViewById(R.id.tv_login_mode_other);
        agreementCb = loginDialog.findViewById(R.id.cb_login_agreement);

        otherLoginLeftAnim = AnimationUtils.loadAnimation(ctx.get(), R.anim.gl_select_login_mode_left);
        otherLoginRightAnim = AnimationUtils.loadAnimation(ctx.get(), R.anim.gl_select_login_mode_right);
        otherLoginTextAnim = AnimationUtils.loadAnimation(ctx.get(), R.anim.gl_select_login_mode_text_scale);
        showLoginModeAnim = AnimationUtils.loadAnimation(ctx.get(), R.anim.gl_show_select_login_mode);

        otherLoginLeftIv = loginDialog.findViewById(R.id.iv_other_login_left);
        otherLoginRightIv = loginDialog.findViewById(R.id.iv_other_login_right);

        gvLoginIcons = loginDialog.findViewById(R.id.view_select_other_login);

        gvLoginIcons.setSelector(new ColorDrawable(Color.TRANSPARENT));
        final ArrayList<LoginIconModel> loginIconModelList = new ArrayList<>();

        otherLoginView = loginDialog.findViewById(R.id.view_other_login);

        TextView tvVersion = loginDialog.findViewById(R.id.gl_version);
        tvVersion.setText("V10.3.0.1");

        // The grid starts hidden; showOtherLogin() at the end of show() sets its final visibility.
        gvLoginIcons.setVisibility(View.GONE);
        loginDialog.findViewById(R.id.iv_close).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        lLFirstLoginBt.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // No login starts until the agreement is accepted; the reminder dialog lets the
                // user accept it in place.
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                    return;
                }
                // Only index 0 decides the flow: "daoyu", "wegame" and "officialPt" start their
                // flows, while "official", any unknown key or an empty array fall through to phone
                // login. For example {"wegame","official"} opens the wegame dialog here.
                if (Config.LOGIN_BUTTONS.length >= 1) {
                    if (Config.LOGIN_BUTTONS[0].equals("daoyu")) {
                        DaoyuLogin daoyuLogin = new DaoyuLogin(ctx.get());
                        daoyuLogin.startLogin();
                        return;
                    } else if (Config.LOGIN_BUTTONS[0].equals("wegame")) {
                        weGameLogin();
                        return;
                    } else if (Config.LOGIN_BUTTONS[0].equals("officialPt")) {
                        officialPtLogin();
                        return;
                    }
                }
                officialPhoneLogin();
            }
        });

        // Same agreement check as the first button.
        lLSecondLoginBt.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                    return;
                }
                // With fewer than two entries this button does nothing, which matches the layout
                // code hiding it in those cases. With two entries, any key other than the three
                // named ones goes to phone login.
                if (Config.LOGIN_BUTTONS.length >= 2) {
                    if (Config.LOGIN_BUTTONS[1].equals("daoyu")) {
                        DaoyuLogin daoyuLogin = new DaoyuLogin(ctx.get());
                        daoyuLogin.startLogin();
                    } else if (Config.LOGIN_BUTTONS[1].equals("wegame")) {
                        weGameLogin();
                    } else if (Config.LOGIN_BUTTONS[1].equals("officialPt")) {
                        officialPtLogin();
                    } else {
                        officialPhoneLogin();
                    }
                }
            }
        });

        gvLoginIcons.setEnabled(true);
        // Reveal handler for the icon grid: it disables itself so the animations play once, and
        // keeps the grid disabled for 1000 ms on the main looper so taps during the show animation
        // are ignored.
        otherLoginView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                otherLoginView.setEnabled(false);
                otherLoginLeftIv.startAnimation(otherLoginLeftAnim);
                otherLoginRightIv.startAnimation(otherLoginRightAnim);
                otherLoginTv.startAnimation(otherLoginTextAnim);
                gvLoginIcons.setVisibility(View.VISIBLE);

                gvLoginIcons.setEnabled(false);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gvLoginIcons.setEnabled(true);
                    }
                }, 1000);
                gvLoginIcons.startAnimation(showLoginModeAnim);
            }
        });
        // Button layout depends on the entry count; with more than two entries none of these
        // branches runs and both buttons keep their layout defaults, while the click handlers
        // still read indices 0 and 1.
        if (Config.LOGIN_BUTTONS.length == 0) {
            showDefaultOfficial();
        } else if (Config.LOGIN_BUTTONS.length == 1) {
            if (originBtConfigNames.contains(Config.LOGIN_BUTTONS[0])) {
                lLFirstLoginBt.setVisibility(View.VISIBLE);
                tvFirstLoginBt.setText(originButtonName.get(Config.LOGIN_BUTTONS[0]));
                Integer buttonTextColor = originButtonTextColor.get(Config.LOGIN_BUTTONS[0]);
                // A missing or zero color keeps the layout's text color.
                if (buttonTextColor != null && buttonTextColor != 0) {
                    tvFirstLoginBt.setTextColor(buttonTextColor);
                }

                // A missing or zero resource id keeps the layout's background.
                Integer backgroundResId = originButtonBgResMap.get(Config.LOGIN_BUTTONS[0]);
                if (backgroundResId != null && backgroundResId != 0) {
                    Drawable backgroundDrawable = ctx.get().getResources().getDrawable(backgroundResId, null);
                    lLFirstLoginBt.setBackground(backgroundDrawable);
                }
                Integer iconResId = originButtonLeftResMap.get(Config.LOGIN_BUTTONS[0]);
                if (iconResId != null && iconResId != 0) {
                    Drawable iconDrawable = ctx.get().getResources().getDrawable(iconResId, null);
                    // setCompoundDrawables draws each drawable with its own bounds, so the bounds
                    // of the layout's existing left drawable are copied onto the new icon.
                    Drawable[] drawables = tvFirstLoginBt.getCompoundDrawables();
                    if (drawables[0] != null) {
                        iconDrawable.setBounds(drawables[0].getBounds());
                    }
                    tvFirstLoginBt.setCompoundDrawables(iconDrawable, null, null, null);
                } else {
                    tvFirstLoginBt.setCompoundDrawables(null, null, null, null);
                }

            }
            // Only one button is configured, so the second is always hidden in this branch.
            lLSecondLoginBt.setVisibility(View.GONE);
        } else if (Config.LOGIN_BUTTONS.length == 2) {
            if (originBtConfigNames.contains(Config.LOGIN_BUTTONS[0])) {
                lLFirstLoginBt.setVisibility(View.VISIBLE);
                // Same styling steps as the single-button case, applied to the first button from
                // index 0.
                Integer backgroundResId = originButtonBgResMap.get(Config.LOGIN_BUTTONS[0]);
                if (backgroundResId != null && backgroundResId != 0) {
                    Drawable backgroundDrawable = ctx.get().getResources().getDrawable(backgroundResId, null);
                    lLFirstLoginBt.setBackground(backgroundDrawable);
                }
                tvFirstLoginBt.setText(originButtonName.get(Config.LOGIN_BUTTONS[0]));
                Integer buttonTextColor = originButtonTextColor.get(Config.LOGIN_BUTTONS[0]);
                // Unlike the other branches, only null is checked here before applying the color.
                if (buttonTextColor != null) {
                    tvFirstLoginBt.setTextColor(buttonTextColor);
                }
                Integer iconResId = originButtonLeftResMap.get(Config.LOGIN_BUTTONS[0]);
                if (iconResId != null && iconResId != 0) {
                    Drawable iconDrawable = ctx.get().getResources().getDrawable(iconResId, null);
                    Drawable[] drawables = tvFirstLoginBt.getCompoundDrawables();
                    if (drawables[0] != null) {
                        iconDrawable.setBounds(drawables[0].getBounds());
                    }
                    tvFirstLoginBt.setCompoundDrawables(iconDrawable, null, null, null);
                } else {
                    tvFirstLoginBt.setCompoundDrawables(null, null, null, null);
                }
            }

            // The second button is styled from index 1 if its key is known, otherwise hidden.
            if (originBtConfigNames.contains(Config.LOGIN_BUTTONS[1])) {
                lLSecondLoginBt.setVisibility(View.VISIBLE);
                Integer backgroundResId = originButtonBgResMap.get(Config.LOGIN_BUTTONS[1]);
                if (backgroundResId != null && backgroundResId != 0) {
                    Drawable backgroundDrawable = ctx.get().getResources().getDrawable(backgroundResId, null);
                    lLSecondLoginBt.setBackground(backgroundDrawable);
                }
                tvSecondLoginBt.setText(originButtonName.get(Config.LOGIN_BUTTONS[1]));
                Integer buttonTextColor = originButtonTextColor.get(Config.LOGIN_BUTTONS[1]);
                if (buttonTextColor != null && buttonTextColor != 0) {
                    tvSecondLoginBt.setTextColor(buttonTextColor);
                }
                Integer iconResId = originButtonLeftResMap.get(Config.LOGIN_BUTTONS[1]);
                if (iconResId != null && iconResId != 0) {
                    Drawable iconDrawable = ctx.get().getResources().getDrawable(iconResId, null);
                    Drawable[] drawables = tvSecondLoginBt.getCompoundDrawables();
                    if (drawables[0] != null) {
                        iconDrawable.setBounds(drawables[0].getBounds());
                    }
                    tvSecondLoginBt.setCompoundDrawables(iconDrawable, null, null, null);
                } else {
                    tvSecondLoginBt.setCompoundDrawables(null, null, null, null);
                }
            } else {
                lLSecondLoginBt.setVisibility(View.GONE);
            }
        }
        // Models are added in config order, skipping unknown keys, and the column count equals the
        // number of matches so all icons sit in one row. For example {"qq","foo","weixin"} yields
        // two models and two columns.
        if (Config.LOGIN_ICONS != null && Config.LOGIN_ICONS.length > 0) {
            for (String curLc : Config.LOGIN_ICONS) {
                if (originIcConfigNames.contains(curLc)) {
                    loginIconModelList.add(new LoginIconModel(originIconTextMap.get(curLc), originIconNameMap.get(curLc)));
                }
            }
            gvLoginIcons.setNumColumns(loginIconModelList.size());

        }
        // The adapter callback receives a label; null is ignored, and the agreement check runs
        // before any login starts.
        LoginIconAdapter loginIconAdapter = new LoginIconAdapter(ctx.get(), loginIconModelList, new TextInItemClickListener() {
            @Override
            public void onTextClick(String thirdLoginType) {
                if (thirdLoginType != null) {
                    if (!agreementCb.isChecked()) {
                        noCheckDialog.show();
                        return;
                    }
                    // Labels are matched against the values of originIconTextMap; an unmatched
                    // label starts no login.
                    switch (thirdLoginType) {
                        case "QQ":
                            QQLogin.getInstance().login(ctx.get());
                            break;
                        case "微信":
                            new WeiXinLogin(ctx.get()).login();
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
                    // The click is logged for every non-null label after the switch, including
                    // labels that matched no case.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("thirdLoginTypeName", thirdLoginType);
                    GalmeRaLogUtil.gLogPost("GHomeThirdLogin", "ClickThirdIconLogin", map);
                }
            }
        });
        gvLoginIcons.setAdapter(loginIconAdapter);

        // LinkMovementMethod is needed for the clickable spans in the agreement text to receive
        // taps; the transparent highlight hides the tap highlight.
        TextView tvAgreement = loginDialog.findViewById(R.id.tv_agreement);
        tvAgreement.setText(agreementSpan);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.TRANSPARENT);

        showOtherLogin();
    }

    /**
     * 账号登录
     */
    public void officialPhoneLogin() {
        // Marks the flow as non-interworking before choosing a page.
        Config.ptLogin = false;
        boolean doPwdLogin;
        // The password page is forced only when SMS login is off and static login is on; every
        // other combination lets showLoginMainPage() prefer SMS. For example smsLoginEnable=true
        // with staticLoginEnable=true gives the SMS page.
        if (!Config.smsLoginEnable && Config.staticLoginEnable) {
            doPwdLogin = true;
        } else {
            doPwdLogin = false;
        }
        showLoginMainPage(doPwdLogin);
    }

    /**
     * 互通登录
     */
    public void officialPtLogin() {
        // Marks the flow as interworking; here static login being enabled is enough to go straight
        // to the password page.
        Config.ptLogin = true;
        boolean doPwdLogin = Config.staticLoginEnable;
        showLoginMainPage(doPwdLogin);
    }

    /**
     * Picks the page: password when requested, otherwise SMS if enabled, otherwise password as the
     * fallback. For example officialPtLogin() with staticLoginEnable=false and
     * smsLoginEnable=false still ends on the password page.
     */
    public void showLoginMainPage(boolean doPwdLogin) {
        if (doPwdLogin) {
            LoginController.getInstance().doClickPwdLogin("");
        } else if (Config.smsLoginEnable) {
            LoginController.getInstance().doClickSmsLogin("");
        } else {
            LoginController.getInstance().doClickPwdLogin("");
        }
    }

    @Override
    public String getPageName() {
        // Fixed page name for this view, returned to callers of getPageName().
        return "登录首页";
    }
}
