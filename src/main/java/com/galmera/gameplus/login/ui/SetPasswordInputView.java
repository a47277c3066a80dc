/*
 * Shows the login step where a user sets a password for a phone number that was parsed out of the
 * `name` string. The constructor splits `name` into a country code and a number, and `show()`
 * later puts them on screen, so the constructor's work must be done before `show()` runs. `show()`
 * loads the layout into `loginDialog` and routes back and close to `LoginController`. It then
 * hands the trimmed password to `doSetPassword` together with this view and the current context.
 */
package com.galmera.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;

public class SetPasswordInputView extends LoginView{
    private TextView countryCodeTv;
    private TextView phoneNumberTv;
    private EditText inputPsdEt;
    private TextView enterGameTv;
    /**
     * This default is the simple class name, but the only constructor always replaces it with the
     * caller's page name.
     */
    private String pageName = SetPasswordInputView.this.getClass().getSimpleName();
    private String countryStr;
    private String phoneNumberStr;

    @Override
    public String getPageName(){
        return pageName;
    }
    /**
     * `name` is expected to hold both a country code and a number; `PhoneStrUtil` extracts each
     * part. `pageName` also becomes the title text that `show()` sets.
     */
    public SetPasswordInputView(String name,String pageName){
        this.pageName = pageName;
        countryStr = PhoneStrUtil.getPhoneCountryCode(name);
        phoneNumberStr = PhoneStrUtil.getPhoneNum(name);
    }
    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void show() {
        // `showView` must come first, because every `findViewById` below looks up views in the
        // layout it has just loaded.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx.get(), "gl_view_set_password_input"));
        loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_close")).setOnClickListener(new NoFastClickListener(){
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });

        countryCodeTv = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_reset_psd_country_code"));
        phoneNumberTv = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_reset_psd_phone"));
        TextView pageTitleTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_pagename"));
        pageTitleTv.setText(pageName);

        countryCodeTv.setText(countryStr);
        phoneNumberTv.setText(phoneNumberStr);
        inputPsdEt = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "et_reset_psd_input_psd"));
        enterGameTv = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_reset_psd_enter_game"));
        BtnBgHelper.setBtnBg(inputPsdEt,enterGameTv);
        UIKit.initHint(loginDialog, inputPsdEt, ResourceFinder.getAttrId(ctx.get(), "gl_input_cue"));
        enterGameTv.setOnClickListener(new NoFastClickListener(){
            @Override
            public void onNoFastClick(View v) {
                // Trimming removes leading and trailing spaces before submission. An empty field
                // reaches `doSetPassword` as an empty string, since this view performs no check of
                // its own.
                LoginController.getInstance().doSetPassword(SetPasswordInputView.this,ctx.get(),
                        inputPsdEt.getText().toString().trim());
            }
        });
    }
}
