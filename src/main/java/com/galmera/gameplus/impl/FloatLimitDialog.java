/*
 * Shows a tip dialog with one message line and two buttons, using a layout looked up by name;
 * touches outside do not close it. The get button reports result code 0, an empty message and null
 * data to the callback, then closes. The cancel button only closes. A static flag shared by every
 * instance records whether one is showing.
 */
package com.galmera.gameplus.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.log.Log;

public class FloatLimitDialog extends BaseDialog implements View.OnClickListener {
    private ResultCallback callback;
    public int initLayoutId;
    private static final String TAG = "LoginLimitDialog ";
    private String mTips;
    public static boolean hasShowDialog = false;


    public FloatLimitDialog(Activity context, int themeResId, ResultCallback callback, String tips) {
        super(context, themeResId);
        this.callback = callback;
        setOwnerActivity(context);
        // Looked up by resource name at construction so onCreate can inflate it; the text view and
        // buttons are then found by R ids.
        initLayoutId = ResourceFinder.getLayoutId(context, "gl_pt_float_permission");
        mTips = tips;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayoutId);
        // Must run after setContentView; before it, findViewById returns null and setText would
        // throw.
        init();
    }

    public void init(){
        TextView tv_msg = findViewById(R.id.tv_msg);
        TextView bt_get = findViewById(R.id.bt_get);
        TextView bt_cancel = findViewById(R.id.bt_cancel);

        tv_msg.setText(mTips);

        bt_get.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() ==  R.id.bt_get) {
            // The callback runs before dismiss, so it is reached while the dialog is still open.
            callback.callback(0, "", null);
            dismiss();
        }else if (v.getId() ==  R.id.bt_cancel){
            dismiss();
        }
    }

    @Override
    public void show() {
        Log.debug(TAG," hasShowDialog="+hasShowDialog);
        // hasShowDialog is static and shared by all instances: it is set while a dialog shows, and a
        // show() in that time dismisses and clears it instead. Any dismiss clears it too.
        if (!hasShowDialog) {
            hasShowDialog = true;
            super.show();
        }else{
            hasShowDialog = false;
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        hasShowDialog = false;
        super.dismiss();
    }
}
