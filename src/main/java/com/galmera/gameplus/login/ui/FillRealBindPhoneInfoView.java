/*
 * Shows a page inside LoginDialog where a third-party account user fills in real name, ID number,
 * phone number and SMS code, then sends all four in one request. The constructor sets the shared
 * flag LoginData.isSndaIdThirdAcct to true. The back and close paths clear it before
 * LoginController navigates away. In show, the get-code label checks the phone number, stores it
 * on LoginController and asks for an SMS; status 0 starts a countdown that hide cancels. Listeners
 * read fields that show assigns further down, which works because clicks only arrive after show
 * has returned.
 */
package com.galmera.gameplus.login.ui;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FillRealBindPhoneInfoView extends LoginView {

    private EditText phone;
    private EditText code;

    private EditText realNameEt;
    private EditText idEt;
    /**
     * When false the back icon is invisible and Android Back does nothing on this page.
     */
    private boolean hasBack = false;
    /**
     * Holds the country code picked in CountryCodeDialog; it is used in the format check and to
     * build the number for the SMS request.
     */
    private TextView tvCountryCode;
    private TextView getSmsCode;
    /**
     * A new timer is made on each show and cancelled in hide; it is null before the first show.
     */
    private CountDownTimer countDownTimer;

    public FillRealBindPhoneInfoView(boolean force, boolean hasBack) {
        // The static flag is set from construction, before show runs; back, close and Android Back
        // with hasBack reset it, while confirming leaves it set.
        LoginData.isSndaIdThirdAcct = true;
        this.hasBack = hasBack;
    }


    /**
     * 获取输入的手机号
     */
    private String getPhoneStr() {
        // With Config.ptLogin the bare number is returned; otherwise the code label and the number
        // are joined by a hyphen, e.g. 44 and 7700 give 44-7700, and only the ends of the joined
        // text are trimmed.
        if (Config.ptLogin) {
            return phone.getText().toString().trim();
        } else {
            return (tvCountryCode.getText() + "-" + phone.getText()).trim();
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDownTimer() {
        // Disabling first keeps the label from being clicked while the countdown runs; onFinish
        // enables it again.
        getSmsCode.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    public void onClickAndroidBack() {
        // Without a back option Android Back is ignored and the third-party flag stays true.
        if (hasBack) {
            LoginData.isSndaIdThirdAcct = false;
            LoginController.getInstance().doBack();
        }
    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(R.layout.gl_view_realname_bind);

        View back = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_back"));
        back.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Clears the shared flag before leaving, just as the close icon does.
                LoginData.isSndaIdThirdAcct = false;
                LoginController.getInstance().doBack();
            }
        });
        // The icon stays in the layout as INVISIBLE, so it keeps its space when hidden.
        back.setVisibility(!hasBack ? View.INVISIBLE : View.VISIBLE);

        loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginData.isSndaIdThirdAcct = false;
                LoginController.getInstance().doClose();
            }
        });


        realNameEt = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "et_fill_real_name"));
        idEt = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "et_fill_id"));
        UIKit.initHint(loginDialog, realNameEt, ResourceFinder.getAttrId(ctx.get(), "gl_input_cue"));
        UIKit.initHint(loginDialog, idEt, ResourceFinder.getAttrId(ctx.get(), "gl_input_cue"));
        TextView tvConfirm = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_confirm_real_name"));
        // This button is looked up again below as sure with the same id, so it is also passed to
        // the later BtnBgHelper call that includes phone and code.
        BtnBgHelper.setBtnBg(idEt, realNameEt, tvConfirm);

        loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_fill_name_toast")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The tip text comes from Config.SERVER_REAL_INFO_TIP, and the dialog's only
                // button cancels it.
                new CommonDialog.Builder(ctx.get()).setDescribe0(Config.SERVER_REAL_INFO_TIP)
                        .setConfirmStr("我知道了")
                        .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                dialog.cancel();
                            }
                        }).create().show();
            }
        });

        tvConfirm.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The phone sent here is the bare field text without the country code, unlike the
                // SMS request; all four values are trimmed, and the callback ignores status and
                // msg.
                LoginController.getInstance().doThirdFillRealBindPhone(FillRealBindPhoneInfoView.this,
                        ctx.get(),
                        realNameEt.getText().toString().trim(),
                        idEt.getText().toString().trim(),
                        phone.getText().toString().trim(),
                        code.getText().toString().trim(),
                        new ErrorCallback() {
                            @Override
                            public void callback(int status, String msg) {

                            }
                        });
            }
        });

        //倒计时
        countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Counts down Config.SMS_WAIT_TIME seconds in one-second ticks, e.g. 17900 ms left
                // shows 17 '; getSmsCode is assigned below, but the timer only starts from its
                // click, so it is set by then.
                getSmsCode.setText(l / 1000 + " '");
            }

            @Override
            public void onFinish() {
                getSmsCode.setEnabled(true);
                getSmsCode.setText(ResourceFinder.getString(ctx.get(), "gl_get_ver_code"));
            }
        };

        // Same id as tvConfirm, so this is the same confirm button.
        TextView sure = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_confirm_real_name"));
        getSmsCode = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_get_sms_code"));
        // Unlike the other clicks on this page this is a plain OnClickListener; the label stays
        // enabled until the send callback reports status 0.
        getSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneStr = phone.getText().toString().trim();
                // An empty number shows a toast and stops before the format check and before any
                // request.
                if (phoneStr.isEmpty()) {
                    ToastUtil.showMessage(ctx.get(), ResourceFinder.getString(ctx.get(), "gl_input_phone_msg"));
                    return;
                }
                //判断手机号格式是否合法
                if (PhoneStrUtil.isPhoneFormatWrong(ctx.get(), tvCountryCode.getText().toString(), phone.getText().toString().trim().split("#"))) {
                    return;
                }

                // Stores the number in the form getPhoneStr builds, which depends on
                // Config.ptLogin, before the SMS is requested.
                LoginController.getInstance().setInputPhoneStr(getPhoneStr());

                //点获取验证码
                LoginController.getInstance().doClickSendSms(loginDialog,
                        ctx.get(),
                        PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), phoneStr),
                        LoginContants.TYPE_SEND_SMS_BIND_PHONE,
                        false,
                        new ErrorCallback() {
                            @Override
                            public void callback(int status, String msg) {
                                // Status 0 starts the countdown; any other status toasts msg and
                                // restores the label so the user can try again at once.
                                if (status == 0) {
                                    startCountDownTimer();
                                } else {
                                    ToastUtil.showMessage(ctx.get(), msg);
                                    getSmsCode.setEnabled(true);
                                    getSmsCode.setText(ResourceFinder.getString(ctx.get(), "gl_get_ver_code"));
                                }
                            }
                        });
            }
        });

        // phone and code are only found here, after the listeners that read them were set up;
        // those reads happen on clicks, once show has finished.
        phone = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "et_input_phone"));
        code = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "et_sms_code"));
        UIKit.initHint(loginDialog, phone, ResourceFinder.getAttrId(ctx.get(), "gl_input_cue"));
        UIKit.initHint(loginDialog, code, ResourceFinder.getAttrId(ctx.get(), "gl_input_cue"));

        tvCountryCode = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_country_code"));

        loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "view_country_code")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                CountryCodeDialog dialog = new CountryCodeDialog(ctx.get(), ResourceFinder.getStyleId(ctx.get(), "gl_app_theme_light"), new GetDataCallback() {
                    @Override
                    public void callback(int status, String msg, String data) {
                        // The picked code replaces the label only when StringUtils.isNull(data) is
                        // false; status is not checked.
                        if (tvCountryCode != null && !StringUtils.isNull(data)) {
                            tvCountryCode.setText(data);
                        }
                    }
                });
                dialog.show();
            }
        });

        List<View> viewList = new ArrayList<>();
        viewList.add(phone);
        viewList.add(code);
        viewList.add(realNameEt);
        viewList.add(idEt);

        // All four inputs go to BtnBgHelper together with the confirm button.
        BtnBgHelper.setBtnBg(viewList, sure);
    }

    @Override
    public void hide() {
        // Stops the countdown when the page is hidden so it no longer updates the label; the next
        // show builds a fresh timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.hide();
    }

    @Override
    public String getPageName() {
        return "实名认证加绑定手机页面";
    }
}
