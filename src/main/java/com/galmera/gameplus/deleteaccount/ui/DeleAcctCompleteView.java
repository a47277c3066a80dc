/*
 * Final page after the deletion request is accepted. init builds a tip from gl_dele_acct_tips4
 * with the registration time and the deletion period highlighted. show puts that tip on the
 * complete layout, whose button calls doComplete to clear the login and answer the caller.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.deleteaccount.DeleAcctController;
import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;

public class DeleAcctCompleteView extends DeleteAcctView {

    private final String timeInfo;
    private MySpannableString tipsSpan;

    public DeleAcctCompleteView(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    @Override
    public void show() {
        // Returns without drawing if no dialog was given.
        if (deleDialog == null)
            return;
        deleDialog.replaceShowView("gl_view_writtenoff_complete");

        deleDialog.findViewById(ResourceFinder.getId(deleDialog.getContext(), "tv_comp"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleAcctController.getInstance().doComplete();
                    }
                });

        ((TextView) deleDialog.findViewById(
                ResourceFinder.getId(deleDialog.getContext(), "tv_delete_tip_comp"))).setText(tipsSpan);
    }

    @Override
    public void init(Context context, DeleteAccountDialog deleDialog) {
        super.init(context, deleDialog);
        // 日期格式化
        String formatStr = ResourceFinder.getString(context, "gl_dele_acct_tips4");
        // String.format fills timeInfo first and Config.ACCT_DELE_PERIOD second; the period was
        // set by initDeleAcct earlier in the flow. The period is then matched with a leading
        // space, so with a period of 15 the text " 15" is what gets coloured.
        tipsSpan = new MySpannableString(String.format(formatStr, timeInfo, Config.ACCT_DELE_PERIOD));
        // 设置特殊样式
        tipsSpan.setTextStyle(
                ColorHelper.getColor(context, ResourceFinder.getColorId(context, "gl_important_color")),
                new String[]{timeInfo,
                " "+Config.ACCT_DELE_PERIOD}
        );

    }

    @Override
    public void onClickAndroidBack() {
    }

}
