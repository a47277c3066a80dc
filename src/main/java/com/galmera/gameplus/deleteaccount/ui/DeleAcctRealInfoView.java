/*
 * Shows the real-name step of account deletion. It swaps the dialog's content to the real-info
 * layout, wires the next-step and close buttons, and hands the typed name and ID to the
 * controller's check. The controller is reached through its singleton on each click, and show
 * needs the dialog stored by init.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.deleteaccount.DeleAcctController;
import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;

public class DeleAcctRealInfoView extends DeleteAcctView {
    private EditText realNameEt, idEt;

    @Override
    public void init(Context context, DeleteAccountDialog deleDialog) {
        super.init(context, deleDialog);
    }

    @Override
    public void show() {
        // With no dialog stored by init there is nothing to inflate into, so the page shows
        // nothing.
        if (deleDialog == null) return;
        deleDialog.replaceShowView("gl_view_writtenoff_fill_realinfo");

        TextView nextStep = deleDialog.findViewById(R.id.tv_next_step);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read when the button is clicked, not when the listener is set;
                // they are assigned further down in this method, before any click can happen. The
                // ID is trimmed and lower-cased, so " 12X " is sent as "12x".
                DeleAcctController.getInstance().doCheckRealInfo(DeleAcctRealInfoView.this,
                        deleDialog.getContext(), realNameEt.getText().toString().trim(),
                        idEt.getText().toString().trim().toLowerCase(),
                        new ErrorCallback() {
                    @Override
                    public void callback(int code, String msg) {
                    }
                });
            }
        });
        deleDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleAcctController.getInstance().doClose();
            }
        });

        realNameEt = deleDialog.findViewById(R.id.et_fill_real_name);
        idEt = deleDialog.findViewById(R.id.et_fill_id);

        UIKit.initHint(deleDialog, realNameEt, R.attr.gl_input_cue);
        UIKit.initHint(deleDialog, idEt, R.attr.gl_input_cue);
        BtnBgHelper.setBtnBg(idEt, realNameEt, nextStep);
    }

    /**
     * Back does nothing on this page.
     */
    @Override
    public void onClickAndroidBack() {}
}
