/*
 * Common base for the SDK's dialogs. It lays content out edge to edge and lets it extend into
 * display cutouts where the platform supports that. It wraps show() so that a failure to show does
 * not propagate to the caller. It supplies a default page name that subclasses override with fixed
 * labels.
 */
package com.galmera.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class BaseDialog extends Dialog{

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout flags are applied on every version. The short-edge cutout mode exists only from
        // API 28, so older versions get the flags alone.
        if (getWindow() != null) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Any exception from Dialog.show() is printed and swallowed, so the dialog simply does not
        // appear instead of crashing the caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Defaults to the runtime subclass's simple name, for example "AgreementDialog" unless that
     * class overrides this method.
     */
    public String getPageName(){
        return getClass().getSimpleName();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
