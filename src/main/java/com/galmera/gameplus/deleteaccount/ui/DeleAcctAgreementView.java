/*
 * Renders either of the first two deletion pages from one layout. With enableBack false it is the
 * conditions page; with true it is the agreement page, which adds a back arrow, a tip with a
 * tappable agreement link and its own checkbox text. The next button follows the checkbox state
 * and, when checked, moves from conditions to agreement or from agreement to real-name
 * verification. The close icon hands off to the controller's exit prompt.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrizo.sdk.R;
import com.velrizo.sdk.common.DomainSettings;
import com.galmera.gameplus.deleteaccount.DeleAcctController;
import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;

public class DeleAcctAgreementView extends DeleteAcctView {

    /**
     * True for the agreement page (type 2), false for the conditions page (type 1).
     */
    private final boolean enableBack;
    private MySpannableString deleAgreementSpan;
    private CheckBox agreementCb;

    public DeleAcctAgreementView(boolean enableBack) {
        this.enableBack = enableBack;
    }

    @Override
    public void init(Context context, DeleteAccountDialog deleDialog) {
        super.init(context, deleDialog);
        // 初始化协议弹出框
        if (enableBack) {
            // Only the agreement page needs the span, so it stays null on the conditions page,
            // where show never reads it.
            deleAgreementSpan = new MySpannableString(ResourceFinder.getString(context, "gl_dele_acct_tips2"));
            // Tapping the bracketed agreement title inside the tip opens an AgreementDialog loaded
            // from the DomainSettings revocation URL; the same title is recoloured below.
            deleAgreementSpan.setTextClick("《通行证账号注销协议》", new MySpannableString.OnClickListener() {
                @Override
                public void onClick() {
                    AgreementDialog agreeDialog = new AgreementDialog(context, ResourceFinder.getStyleId(context, "gl_app_theme_light"));
                    agreeDialog.setContentUrl(DomainSettings.getGHomeRevokePrivacyUrl());
                    agreeDialog.show();
                }
            });
            deleAgreementSpan.setTextStyle(ColorHelper.getColor(context, ResourceFinder.getColorId(context, "gl_important_color")), new String[]{"《通行证账号注销协议》"});
        }
    }

    @Override
    public void show() {
        // Must run first: it inflates this page's layout, and every lookup below searches that
        // layout.
        deleDialog.replaceShowView("gl_view_writtenoff_condition");
        agreementCb = deleDialog.findViewById(R.id.cb_dele_agreement);

        // enableBack情况下设置
        if (enableBack) {
            ImageView ivBack = deleDialog.findViewById(R.id.iv_back);
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a fresh conditions page, so its checkbox comes back from a newly
                    // inflated layout.
                    DeleAcctController.getInstance().showPageView(DeleteAccountDialog.DELE_CONDITION_VIEW);
                }
            });
            ((TextView) deleDialog.findViewById(R.id.tv_delete_tiptitle))
                    .setText(ResourceFinder.getString(deleDialog.getContext(), "gl_dele_acct_agreement"));
            TextView tvTip1 = deleDialog.findViewById(R.id.tv_delete_tip1);
            tvTip1.setText(deleAgreementSpan);
            // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
            tvTip1.setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) deleDialog.findViewById(R.id.tv_dele_check_txt1))
                    .setText(ResourceFinder.getString(deleDialog.getContext(), "gl_dele_acct_checktxt2"));
        }

        final TextView btCheck = deleDialog.findViewById(R.id.tv_check);
        btCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances one step: conditions goes to agreement (2), and agreement goes to
                // real-name (3).
                if (agreementCb.isChecked()) {
                    DeleAcctController.getInstance().showPageView(
                            enableBack ? DeleteAccountDialog.DELE_REAL_INFO_VIEW : DeleteAccountDialog.DELE_AGREEMENT_VIEW);
                } else {
                    Toast.makeText(deleDialog.getContext(),
                            enableBack ? "请先阅读并勾选已阅读确认上述协议。" : "请先阅读并勾选已阅读确认上述条件。",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        deleDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleAcctController.getInstance().doClose();
            }
        });
        // The button starts matching the checkbox and then tracks it through the listener.
        btCheck.setEnabled(agreementCb.isChecked());
        agreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btCheck.setEnabled(isChecked);
            }
        });
    }

    /**
     * Left empty, so the page itself takes no action for Android Back.
     */
    @Override
    public void onClickAndroidBack() {
    }

}
