/*
 * Shows the phone number linked to the account, which it reads from the shared-preferences key
 * `gl_bindphone`. `init()` runs from `onCreate` and picks one of two modes. If a phone is stored,
 * the dialog shows the masked number and a rebind button that is enabled only when
 * `KEY_LOGIN_CAN_CHANGE_BIND` is 1. If none is stored, the same button becomes a plain confirm.
 * `onClick` reads the mode from `isNeedShowPhone`, which `init()` sets. Closing, or confirming in
 * the no-phone mode, reports code 5 to the callback. Rebinding first asks for confirmation in a
 * `CommonDialog`, then hands the same callback on to a `ChangeBindPhoneDialog`.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.utils.FastClickChecker;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;

import java.util.HashMap;

public class ShowBindedPhoneDialog extends BaseDialog implements View.OnClickListener {
    private ResultCallback callback;
    /**
     * This is true only when a bound phone was found, and it makes the button in `onClick` start a
     * rebind rather than cancel.
     */
    private boolean isNeedShowPhone = false;
    private static final String TAG = "ShowBindedPhoneDialog";
    private FastClickChecker checker = new FastClickChecker();
    private String mBindedPhone;

    /**
     * The owner activity is stored so that `ChangeBindPhoneDialog` can later be created on it.
     * Touches outside the dialog do not dismiss it.
     */
    public ShowBindedPhoneDialog(Activity activity, int theme, ResultCallback callback) {
        super(activity, theme);
        this.callback = callback;
        setOwnerActivity(activity);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_view_show_bind_phone);
        init();
    }

    public void init() {
        ImageView closeIv = findViewById(ResourceFinder.getId(getContext(), "iv_close"));
        TextView rebindTv = findViewById(ResourceFinder.getId(getContext(), "tv_rebind_phone"));
        TextView bindedPhoneTv = findViewById(ResourceFinder.getId(getContext(), "tv_binded_phone"));
        // The empty-string default stands for "no phone stored" and selects the no-phone branch
        // below.
        String mbindPhone = SharedPreferencesUtil.getSharedPreferencesValue(getContext(), "gl_bindphone", "");
        mBindedPhone = mbindPhone;
        // Example: "13812345678" becomes "138****5678", built from the first three characters,
        // four stars, and characters 7 to 10. The length check keeps both `substring` calls in
        // range. Characters past index 10 are dropped, and a shorter non-empty value leaves the
        // text view unchanged.
        if (mbindPhone != null && !mbindPhone.equals("") && mbindPhone.length() >= 11) {
            // Mask the middle digits of the bound phone number
            bindedPhoneTv.setText(mbindPhone.substring(0, 3) + "****" + mbindPhone.substring(7, 11));
        }
        rebindTv.setOnClickListener(this);
        // The button starts out disabled, and the mode branch below decides whether to enable it.
        rebindTv.setEnabled(false);
        closeIv.setOnClickListener(this);
        TextView content = findViewById(ResourceFinder.getId(getContext(), "tv_content"));
        View ll_show_phone = findViewById(ResourceFinder.getId(getContext(), "ll_show_phone"));
        TextView tv_phone_login = findViewById(ResourceFinder.getId(getContext(), "tv_phone_login"));

        if (mBindedPhone != null && !mBindedPhone.equals("")) {
            ll_show_phone.setVisibility(View.VISIBLE);
            tv_phone_login.setVisibility(View.GONE);
            rebindTv.setText(getContext().getResources().getString(R.string.gl_dlg_bindphonerebind));
            isNeedShowPhone = true;
            // The message states the waiting period taken from
            // `Config.THIRD_LOGIN_CHANGE_BIND_DAYS`.
            content.setText("亲爱的用户，您" + Config.THIRD_LOGIN_CHANGE_BIND_DAYS + "天后可再次变更关联手机账号。");
            int canChangeBind = SharedPreferencesUtil.getSharedPreferencesValue(getContext(), "KEY_LOGIN_CAN_CHANGE_BIND", 0);
            // Only a stored value of 1 allows rebinding. A missing key reads as 0, so the button
            // stays disabled.
            if (canChangeBind == 1) {
                rebindTv.setEnabled(true);
            } else {
                rebindTv.setEnabled(false);
            }
        } else {
            ll_show_phone.setVisibility(View.GONE);
            tv_phone_login.setVisibility(View.VISIBLE);
            rebindTv.setText(getContext().getResources().getString(R.string.gl_confirm_str));
            isNeedShowPhone = false;
            // With no bound phone, the button only confirms and closes the dialog, so it is always
            // enabled.
            rebindTv.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that `FastClickChecker` flags as too rapid are ignored for both buttons.
        if (checker.isFastClick()){
            return;
        }
        if (v.getId() == ResourceFinder.getId(getContext(), "iv_close")) {
            dismiss();
            // Closing reports result code 5 with an empty map, the same result as confirming in
            // the no-phone mode.
            callback.callback(5, "变更取消", new HashMap<String, String>(0));
        } else if (v.getId() == ResourceFinder.getId(getContext(), "tv_rebind_phone")) {
            if (!isNeedShowPhone) {
                callback.callback(5, "变更取消", new HashMap<String, String>(0));
                dismiss();
            } else {
                CommonDialog.Builder customBuilder = new CommonDialog.Builder(getContext());
                CommonDialog confirmDialog = customBuilder.setDescribe1( "此次变更后" + Config.THIRD_LOGIN_CHANGE_BIND_DAYS + "天内不能再次变更，确认继续变更已关联手机号。")
                        .setCancelStr( "取消" )
                        .setConfirmStr("确定")
                        .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View which) {
                                dialog.cancel();
                            }
                        })
                        .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View which) {
                                dialog.cancel();
                                // The change dialog receives the original callback, so its outcome
                                // reaches the caller of this dialog. `BindPhoneDialog`'s static
                                // `hasShowDialog` flag is cleared before the change dialog is
                                // shown.
                                ChangeBindPhoneDialog changeDialog = new ChangeBindPhoneDialog(getOwnerActivity(), R.style.gl_app_theme_light, callback);
                                BindPhoneDialog.hasShowDialog = false;
                                changeDialog.show();
                                // On this path this dialog closes without calling the callback
                                // itself, leaving the result to `ChangeBindPhoneDialog`.
                                dismiss();
                            }
                        }).create();
                confirmDialog.show();
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

}
