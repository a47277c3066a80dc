/*
 * Keeps at most one waiting dialog in a static field. showUI creates and shows a new dialog only
 * when none is showing and the context leads to an Activity; hideUI dismisses the dialog and
 * clears the field. The dialog cannot be cancelled by the back key or by touching outside, so only
 * hideUI closes it.
 */
package com.galmera.gameplus.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.velrizo.sdk.R;

/**
 * 请求/加载中的等待框，同一时刻只有一个
 */
public class WaitingDialog extends BaseDialog {

    private static WaitingDialog instance;

    private WaitingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_dialog_waiting);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示等待框；已显示时不重复显示。context不属于Activity（如Application）时不显示
     */
    public static void showUI(Context context, int themeResId) {
        if (instance != null && instance.isShowing()) {
            return;
        }
        if (findActivity(context) == null) {
            return;
        }
        // A previous instance that still exists but is no longer showing is simply replaced.
        instance = new WaitingDialog(context, themeResId);
        instance.show();
    }

    /**
     * 隐藏等待框；没有显示时什么也不做
     */
    public static void hideUI(Context context) {
        if (instance == null) {
            return;
        }
        instance.dismiss();
        instance = null;
    }

    /**
     * context可能是对话框的ContextThemeWrapper，逐层向内找Activity
     */
    private static Activity findActivity(Context context) {
        // Each getBaseContext step peels off one wrapper. An Application has no Activity beneath
        // it, so the loop ends at a context that is not a wrapper and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public String getPageName() {
        return "加载中";
    }
}
