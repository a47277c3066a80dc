/*
 * Hosts every deletion page in one dialog: each page calls replaceShowView with its layout name,
 * which replaces the whole content view, and the integer constants identify those pages for
 * DeleAcctController.showPageView.
 */
package com.galmera.gameplus.deleteaccount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.log.Log;

public class DeleteAccountDialog extends BaseDialog {

    /**
     * Page ids in flow order, 1 through 6; showPageView compares its type argument against these
     * values.
     */
    public static int DELE_CONDITION_VIEW = 1;
    public static int DELE_AGREEMENT_VIEW = 2;
    public static int DELE_REAL_INFO_VIEW = 3;
    public static int DELE_SEND_SMS_VIEW = 4;
    public static int DELE_HESITATE_VIEW = 5;
    public static int DELE_COMPLETE_VIEW = 6;

    private final String TAG = DeleteAccountDialog.class.getSimpleName();

    public DeleteAccountDialog(Context context, int style) {
        super(context, style);
        // Sets an owner Activity only when given one; any other context leaves no owner set.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Neither a tap outside nor Back dismisses, so leaving goes through the page buttons that
        // answer the caller.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void show() {
        Log.debug(TAG, "show");
        super.show();
    }

    /**
     * Views from the previous layout are gone after this, so findViewById must follow it.
     */
    public void replaceShowView(String layoutname) {
        setContentView(ResourceFinder.getLayoutId(getContext(), layoutname));
    }

}
