/*
 * Shows a page in LoginDialog where the user enters real name and ID number and sends them to
 * LoginController.doFillRealInfo. Four constructor values shape the page. force hides the cancel
 * button, and hasBack allows the back icon and Android Back. forpay also hides the back icon and
 * is passed along with the request. A non-empty notification replaces the default tip text. Back,
 * close and cancel are each handed over to LoginController.
 */
package com.galmera.gameplus.login.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;

public class FillRealInfoView extends LoginView {
    private EditText realNameEt;
    private EditText idEt;
    /**
     * When true the cancel button is GONE, so the page can only be left by confirming, closing or
     * going back.
     */
    private boolean force;
    private boolean hasBack = false;

    /**
     * Hides the back icon even when hasBack is true, and is passed on to doFillRealInfo.
     */
    private boolean forpay = false;
    /**
     * Empty keeps the layout's own tip text.
     */
    private String mRealInfoNotification = "";

    public FillRealInfoView(boolean force, boolean hasBack, boolean forpay, String str) {
        this.force = force;
        this.hasBack = hasBack;
        this.forpay = forpay;
        this.mRealInfoNotification = str;
    }

    @Override
    public void onClickAndroidBack() {
        // Android Back depends only on hasBack, so with forpay it still goes back even though the
        // icon is hidden.
        if (hasBack) {
            LoginController.getInstance().doBack();
        }
    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(R.layout.gl_view_fill_real_name);
        //有实名提示文案时替换默认提示
        TextView textView = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_real_tip"));
        if (!StringUtils.isEmpty(mRealInfoNotification)) {
            textView.setText(mRealInfoNotification);
        }
        View back = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_back"));
        back.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        // The icon shows only when hasBack is true and forpay is false; e.g. hasBack true with
        // forpay true hides it.
        back.setVisibility((forpay || !hasBack) ? View.INVISIBLE : View.VISIBLE);

        loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });

        TextView cancel = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_cancel_real_name"));
        // GONE removes the button from the layout, unlike the back icon, which keeps its space.
        cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Cancel sends no data; what follows is left to LoginController.
                LoginController.getInstance().doClickCancelFillRealInfo();
            }
        });

        realNameEt = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "et_fill_real_name"));
        idEt = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "et_fill_id"));
        UIKit.initHint(loginDialog, realNameEt, ResourceFinder.getAttrId(ctx.get(), "gl_input_cue"));
        UIKit.initHint(loginDialog, idEt, ResourceFinder.getAttrId(ctx.get(), "gl_input_cue"));
        TextView tvConfirm = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_confirm_real_name"));
        BtnBgHelper.setBtnBg(idEt, realNameEt, tvConfirm);

        loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_fill_name_toast")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // An info dialog with fixed text whose only button cancels it.
                new CommonDialog.Builder(ctx.get()).setDescribe1("您的身份证信息仅用于实名补填，我们不会将此信息用于其他任何场景。")
                        .setDescribe2("*海外用户请联系客服。")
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
                // Name and ID are trimmed, forpay goes with the request, and the callback ignores
                // status and msg.
                LoginController.getInstance().doFillRealInfo(FillRealInfoView.this, ctx.get(), realNameEt.getText().toString().trim(), idEt.getText().toString().trim(),
                        forpay, new ErrorCallback() {
                            @Override
                            public void callback(int status, String msg) {

                            }
                        });
            }
        });
    }

    @Override
    public String getPageName() {
        return "实名认证页面";
    }
}
