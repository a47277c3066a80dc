/*
 * Last page before deletion: it shows the period from Config.ACCT_DELE_PERIOD and offers confirm
 * or cancel. Confirm asks the controller to send the final request, which moves to the complete
 * page on success. Cancel and the close icon both lead to the controller's exit prompt.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.deleteaccount.DeleAcctController;
import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;
import com.galmera.gameplus.utils.ResourceFinder;

public class DeleAcctHesitateView extends DeleteAcctView {

    @Override
    public void show() {
        // Returns without drawing if no dialog was given.
        if (deleDialog == null)
            return;
        deleDialog.replaceShowView("gl_view_writtenoff_hesitate");

        deleDialog.findViewById(R.id.tv_confirm_dele).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ErrorCallback is empty, so a failed confirm shows only dealFailMsg's toast
                // or timeout dialog and leaves this page in place.
                DeleAcctController.getInstance().doConfirmDele(DeleAcctHesitateView.this, deleDialog.getContext(),new ErrorCallback() {
                    @Override
                    public void callback(int code, String msg) {

                    }
                });
            }
        });
        // Cancel and close both go through doClose, so neither ends the flow without the
        // confirmation prompt.
        deleDialog.findViewById(R.id.tv_cancel_dele).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleAcctController.getInstance().doClose();
            }
        });
        deleDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleAcctController.getInstance().doClose();
            }
        });
        ((TextView) deleDialog.findViewById(R.id.tv_delete_tip1))
                .setText(String.format(
                        ResourceFinder.getString(deleDialog.getContext(), "gl_dele_acct_tips3"), Config.ACCT_DELE_PERIOD
                ));

    }

    @Override
    public void init(Context context, DeleteAccountDialog deleDialog) {
        super.init(context, deleDialog);
    }

    /**
     * Left empty; this page takes no action for Android Back.
     */
    @Override
    public void onClickAndroidBack() {
    }

}
