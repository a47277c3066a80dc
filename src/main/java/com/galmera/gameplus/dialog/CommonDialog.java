/*
 * Builds generic message dialogs with optional title, remind, advice and ad image, up to three
 * description blocks, and confirm, cancel and close buttons. The Builder collects texts, listeners
 * and flags. create() inflates one of four layouts, fills the views, and wires each button to call
 * its listener and then cancel the dialog. By default it also installs a key listener that
 * swallows Back. The static createDlg overloads and showDlg wrap the Builder for a single
 * description and make the dialog non-cancelable. pageName starts as the class name, and create()
 * replaces it when the content matches particular strings or the ad is shown.
 */
package com.galmera.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.utils.ResourceFinder;

import java.lang.ref.WeakReference;

public class CommonDialog extends BaseDialog {
    /**
     * Public and mutable so that Builder.create() can overwrite it; getPageName() returns whatever
     * value is set last.
     */
    public String pageName;

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        pageName = getClass().getSimpleName();
    }

    /**
     * Shortest overload: default layout with the close button hidden. The cancel listener and text
     * are applied only when cancelStr is non-empty. With null or "" the cancelListener is dropped,
     * and create() hides the cancel button and its placeholder.
     */
    public static CommonDialog createDlg(Context context, String describe, CommonDialog.OnClickListener confirmListener,
                                         String confirmStr, CommonDialog.OnClickListener cancelListener, String cancelStr,
                                         OnClickListener closeListener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context)
                .setDescribe1(describe)
                .setConfirmOnClickListener(confirmListener)
                .setConfirmStr(confirmStr)
                .setCloseKeyListener(closeListener);
        if (cancelStr != null && cancelStr.length() > 0) {
            builder = builder.setCancelOnClickListener(cancelListener)
                    .setCancelStr(cancelStr);
        }
        CommonDialog dlg = builder.create();
        // With cancelable false, only the buttons or calling code close the dialog.
        dlg.setCancelable(false);
        return dlg;
    }

    /**
     * Same as the first overload, except that isCustomAlertDialog(true) makes create() inflate
     * gl_dialog_common2 and skip the title, remind, advice and ad block.
     */
    public static CommonDialog createDlg(Context context, String describe, CommonDialog.OnClickListener confirmListener,
                                         String confirmStr, CommonDialog.OnClickListener cancelListener, String cancelStr,
                                         OnClickListener closeListener, boolean isCustomAlertDialog) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context)
                .setDescribe1(describe)
                .setConfirmOnClickListener(confirmListener)
                .setConfirmStr(confirmStr)
                .setCloseKeyListener(closeListener)
                .isCustomAlertDialog(isCustomAlertDialog);
        if (cancelStr != null && cancelStr.length() > 0) {
            builder = builder.setCancelOnClickListener(cancelListener)
                    .setCancelStr(cancelStr);
        }
        CommonDialog dlg = builder.create();
        dlg.setCancelable(false);
        return dlg;
    }

    /**
     * showCloseBtn(true) makes the close image visible. Tapping it calls closeListener and then
     * cancels the dialog.
     */
    public static CommonDialog createDlg(Context context, String describe, CommonDialog.OnClickListener confirmListener,
                                         String confirmStr, CommonDialog.OnClickListener cancelListener, String cancelStr,
                                         OnClickListener closeListener, boolean isCustomAlertDialog, boolean showCloseBtn) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context)
                .setDescribe1(describe)
                .setConfirmOnClickListener(confirmListener)
                .setConfirmStr(confirmStr)
                .setCloseKeyListener(closeListener)
                .isCustomAlertDialog(isCustomAlertDialog)
                .showCloseBtn(showCloseBtn);
        if (cancelStr != null && cancelStr.length() > 0) {
            builder = builder.setCancelOnClickListener(cancelListener)
                    .setCancelStr(cancelStr);
        }
        CommonDialog dlg = builder.create();
        dlg.setCancelable(false);
        return dlg;
    }

    /**
     * Called with the dialog and the tapped view. The close button passes null as the view.
     */
    public interface OnClickListener {
        void onClick(Dialog dialog, View view);
    }

    // 创建一个弹窗
    public static void showDlg(Context context, String describe, CommonDialog.OnClickListener confirmListener,
                               String confirmStr, CommonDialog.OnClickListener cancelListener, String cancelStr,
                               OnClickListener closeListener) {
        // Always picks the custom layout variant and shows the dialog immediately. The close
        // button stays hidden because showCloseBtn is never set here.
        final CommonDialog dlg = createDlg(context, describe, confirmListener, confirmStr, cancelListener, cancelStr,
                closeListener, true);
        if (dlg != null) {
            dlg.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    /**
     * Setters only store values and return this for chaining; no view is touched until create().
     * The String and SpannableString setters for the same slot fill separate fields, and create()
     * prefers the String when both are set.
     */
    public static class Builder {
        /**
         * Held weakly so that the builder does not keep the Context alive. create() calls
         * context.get() for every lookup, so it must run while the Context is still reachable.
         */
        private WeakReference<Context> context;
        private String title;
        private String describe0;
        private String describe1;
        private String describe2;
        private SpannableString describeSpan1;
        private SpannableString describeSpan2;
        private String remind;
        private SpannableString remindSpan;
        private String advice;
        private String confirmStr;
        private String cancelStr;
        /**
         * -1 is the unset marker. create() applies any other value to describes2 as its highlight
         * color.
         */
        private int highLightColor = -1;
        private OnClickListener confirmOnClickListener = null;
        private OnClickListener cancelOnClickListener = null;
        private OnClickListener closeOnClickListener = null;
        private boolean showDaoyuAd = false;//是否显示广告
        /**
         * When null, create() installs a listener that consumes Back. When set, this listener
         * replaces that default entirely.
         */
        private DialogInterface.OnKeyListener backKeyOnClickListener = null;
        /**
         * The layout flags are checked in the order custom, new, bigger, and the first true one
         * wins. For example, customAlertDialog and newBiggerDialog both true gives
         * gl_dialog_common2.
         */
        private boolean customAlertDialog = false;
        private boolean newAlertDialog = false;
        private boolean newBiggerDialog = false;
        private boolean showClose = false;//显示关闭按钮

        public Builder(Context context) {
            this.context = new WeakReference<>(context);
        }

        public CommonDialog create() {
            // Each call builds a new dialog, so one Builder can create several dialogs that share
            // the same listeners.
            final CommonDialog commonDialog = new CommonDialog(
                    context.get(),
                    ResourceFinder.getStyleId(context.get(), "gl_app_theme_light")
            );


            if (customAlertDialog) {
                commonDialog.setContentView(R.layout.gl_dialog_common2);
            } else if (newAlertDialog) {
                commonDialog.setContentView(R.layout.gl_dialog_new_common);
            } else if (newBiggerDialog) {
                commonDialog.setContentView(R.layout.gl_dialog_bigger_common);
            } else {
                // Only the default layout has title, remind, advice and ad views, and this block
                // fills them. The other three layouts skip it.
                commonDialog.setContentView(R.layout.gl_dialog_common);
                TextView titleView = commonDialog.findViewById(ResourceFinder.getId(context.get(), "tv_dialog_title"));
                TextView remindView = commonDialog.findViewById(ResourceFinder.getId(context.get(), "tv_dialog_remind"));
                TextView adviceview = commonDialog.findViewById(ResourceFinder.getId(context.get(), "tv_dialog_advice"));
                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setText(title);
                    // A title equal to the gl_bind_succ resource string gets a fixed page label.
                    // The ad check and the describe1 check further down can overwrite it.
                    if (title.equals(ResourceFinder.getString(context.get(), "gl_bind_succ"))) {
                        commonDialog.pageName = "帐号绑定成功结果页";
                    }
                    titleView.setVisibility(View.VISIBLE);
                }
                // The view is hidden only when both the String and the span are empty. When both
                // are set, the String is shown.
                if (TextUtils.isEmpty(remind) && TextUtils.isEmpty(remindSpan)) {
                    remindView.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(remind)) {
                        remindView.setText(remindSpan);
                    } else {
                        remindView.setText(remind);
                    }
                }
                if (TextUtils.isEmpty(advice)) {
                    adviceview.setVisibility(View.GONE);
                } else {
                    adviceview.setText(advice);
                    adviceview.setVisibility(View.VISIBLE);
                }
                ImageView daoyuAd = commonDialog.findViewById(ResourceFinder.getId(context.get(), "iv_dialog_ad"));
                // Runs after the title check, so a shown ad replaces a title-based page label.
                if (showDaoyuAd) {
                    commonDialog.pageName = "叨鱼下载页面";
                    daoyuAd.setVisibility(View.VISIBLE);
                } else {
                    daoyuAd.setVisibility(View.GONE);
                }

            }

            // These ids are looked up in whichever layout was inflated, so every one of the four
            // layouts needs them.
            TextView confirmView = commonDialog.findViewById(ResourceFinder.getId(context.get(), "tv_dialog_confirm"));
            TextView cancelView = commonDialog.findViewById(ResourceFinder.getId(context.get(), "tv_dialog_cancel"));
            View cancelPlaceholderView = commonDialog.findViewById(ResourceFinder.getId(context.get(), "view_dialog_cancel_placeholder"));
            ImageView closeImg = commonDialog.findViewById(ResourceFinder.getId(context.get(), "iv_close"));
            if (showClose) {
                closeImg.setVisibility(View.VISIBLE);
            } else {
                closeImg.setVisibility(View.GONE);
            }
            // The click handler is attached even while the image is hidden. The listener runs
            // before cancel(), so it still sees the dialog open, and it receives null instead of
            // the view.
            closeImg.setOnClickListener(new NoFastClickListener() {
                @Override
                public void onNoFastClick(View v) {
                    if (closeOnClickListener != null) {
                        closeOnClickListener.onClick(commonDialog, null);
                    }
                    commonDialog.cancel();
                }
            });

            // A null or empty confirmStr hides the button and attaches no click handler to it.
            if (TextUtils.isEmpty(confirmStr)) {
                confirmView.setVisibility(View.GONE);
            } else {
                confirmView.setText(confirmStr);
                confirmView.setOnClickListener(new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        if (confirmOnClickListener != null) {
                            confirmOnClickListener.onClick(commonDialog, v);
                        }
                        commonDialog.cancel();
                    }
                });
                confirmView.setVisibility(View.VISIBLE);
            }
            // The placeholder view is shown and hidden together with the cancel button.
            if (TextUtils.isEmpty(cancelStr)) {
                cancelView.setVisibility(View.GONE);
                cancelPlaceholderView.setVisibility(View.GONE);
            } else {
                cancelView.setText(cancelStr);
                cancelView.setOnClickListener(new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        if (cancelOnClickListener != null) {
                            cancelOnClickListener.onClick(commonDialog, v);
                        }
                        commonDialog.cancel();
                    }
                });
                cancelView.setVisibility(View.VISIBLE);
                cancelPlaceholderView.setVisibility(View.VISIBLE);
            }

            ScrollView descriptions0 = commonDialog.findViewById(ResourceFinder.getId(context.get(), "sv_des_0"));
            TextView describes0 = commonDialog.findViewById(ResourceFinder.getId(context.get(), "tv_dialog_des_0"));
            TextView describes1 = commonDialog.findViewById(ResourceFinder.getId(context.get(), "tv_dialog_des_1"));
            TextView describes2 = commonDialog.findViewById(ResourceFinder.getId(context.get(), "tv_dialog_des_2"));

            // LinkMovementMethod makes clickable spans set through setDescribe2(SpannableString)
            // respond to taps. The highlight color applies to those pressed links.
            describes2.setMovementMethod(LinkMovementMethod.getInstance());
            if (highLightColor != -1) {
                describes2.setHighlightColor(highLightColor);
            }
            // describe0 sits inside a ScrollView, so the ScrollView is hidden rather than the
            // TextView.
            if (TextUtils.isEmpty(describe0)) {
                descriptions0.setVisibility(View.GONE);
            } else {
                descriptions0.setVisibility(View.VISIBLE);
                describes0.setText(describe0);
            }
            // Same precedence as remind: the String wins over the span. The displayed text is then
            // compared with the gl_read_agreement string, and a match sets the page label last,
            // overriding the title and ad labels.
            if (TextUtils.isEmpty(describe1) && TextUtils.isEmpty(describeSpan1)) {
                describes1.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(describe1)) {
                    describes1.setText(describeSpan1);
                } else {
                    describes1.setText(describe1);
                }
                describes1.setVisibility(View.VISIBLE);
                CharSequence cs = describes1.getText();
                if (cs.toString().equals(ResourceFinder.getString(context.get(), "gl_read_agreement"))) {
                    commonDialog.pageName = "用户服务协议确认页";
                }
            }
            if (TextUtils.isEmpty(describe2) && TextUtils.isEmpty(describeSpan2)) {
                describes2.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(describe2)) {
                    describes2.setText(describeSpan2);
                } else {
                    describes2.setText(describe2);
                }
                describes2.setVisibility(View.VISIBLE);
            }

            // The default listener consumes every Back event, both key down and key up, so the
            // dialog stays open. Other keys return false and keep their normal handling.
            if (backKeyOnClickListener == null) {
                commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            //如果不写return true,它会调用默认的行为，dialog就会消失
                            return true;
                        } else {
                            return false;
                        }

                    }
                });
            } else {
                commonDialog.setOnKeyListener(backKeyOnClickListener);
            }
            return commonDialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCloseKeyListener(OnClickListener listener) {
            this.closeOnClickListener = listener;
            return this;
        }

        public Builder setBackKeyListener(DialogInterface.OnKeyListener listener) {
            this.backKeyOnClickListener = listener;
            return this;
        }

        /**
         * String only; the text is shown in the scrollable top block.
         */
        public Builder setDescribe0(String describe) {
            this.describe0 = describe;
            return this;
        }

        public Builder setDescribe1(String describe) {
            this.describe1 = describe;
            return this;
        }

        public Builder setDescribe2(String describe) {
            this.describe2 = describe;
            return this;
        }

        /**
         * Applied only to describes2, and only when the value is not -1.
         */
        public Builder setHighlightColor(int color) {
            this.highLightColor = color;
            return this;
        }

        /**
         * Shown only when setDescribe1(String) left describe1 null or empty.
         */
        public Builder setDescribe1(SpannableString describe) {
            this.describeSpan1 = describe;
            return this;
        }

        /**
         * Shown only when setDescribe2(String) left describe2 null or empty; clickable spans work
         * because describes2 uses LinkMovementMethod.
         */
        public Builder setDescribe2(SpannableString describe) {
            this.describeSpan2 = describe;
            return this;
        }

        public Builder setRemind(String remind) {
            this.remind = remind;
            return this;
        }

        /**
         * Shown only when setRemind(String) left remind null or empty, and only in the default
         * layout.
         */
        public Builder setRemind(SpannableString remind) {
            this.remindSpan = remind;
            return this;
        }

        public Builder setConfirmStr(String str) {
            this.confirmStr = str;
            return this;
        }

        public Builder setCancelStr(String str) {
            this.cancelStr = str;
            return this;
        }

        public Builder setConfirmOnClickListener(OnClickListener listener) {
            this.confirmOnClickListener = listener;
            return this;
        }

        public Builder setCancelOnClickListener(OnClickListener listener) {
            this.cancelOnClickListener = listener;
            return this;
        }

        /**
         * Shown only in the default layout; null or empty hides the advice view.
         */
        public Builder setAdvice(String advice) {
            this.advice = advice;
            return this;

        }

        /**
         * One-way, since no setter clears it. It has an effect only in the default layout, where
         * it also sets a fixed page label.
         */
        public Builder showDaoyuAd() {
            this.showDaoyuAd = true;
            return this;
        }

        /**
         * The highest-priority layout flag; when true, newAlertDialog and newBiggerDialog are
         * ignored.
         */
        public Builder isCustomAlertDialog(boolean customAlertDialog) {
            this.customAlertDialog = customAlertDialog;
            return this;
        }

        public Builder isNewAlertDialog(boolean newAlertDialog) {
            this.newAlertDialog = newAlertDialog;
            return this;
        }

        public Builder isNewBiggerDialog(boolean newBiggerDialog) {
            this.newBiggerDialog = newBiggerDialog;
            return this;
        }

        /**
         * Controls only whether the close image is visible; its click handler is attached either
         * way.
         */
        public Builder showCloseBtn(boolean showClose) {
            this.showClose = showClose;
            return this;
        }
    }
}
