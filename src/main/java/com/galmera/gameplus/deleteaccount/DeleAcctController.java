/*
 * Runs the account-deletion flow as a shared singleton: startDele stores the context and the
 * caller's ResultCallback and asks the server to open a flow. On success one DeleteAccountDialog
 * is shown and its content is swapped page by page through showPageView. The real-name, SMS and
 * confirm requests each advance one page on code 0 and otherwise go through dealFailMsg. The
 * caller is answered at most once, by doCloseCallback on failure or exit or by doComplete at the
 * end, and both dismiss the dialog. Pages reach the controller through getInstance, so startDele
 * must come first.
 */
package com.galmera.gameplus.deleteaccount;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.deleteaccount.ui.DeleAcctAgreementView;
import com.galmera.gameplus.deleteaccount.ui.DeleAcctCompleteView;
import com.galmera.gameplus.deleteaccount.ui.DeleAcctHesitateView;
import com.galmera.gameplus.deleteaccount.ui.DeleAcctRealInfoView;
import com.galmera.gameplus.deleteaccount.ui.DeleAcctSendSmsView;
import com.galmera.gameplus.deleteaccount.ui.DeleteAcctView;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.DeleAcctCompleteResp;
import com.galmera.gameplus.impl.object.DeleAcctIniResp;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DeleAcctController {

    /**
     * Created on the first getInstance call; destroyInstance drops it so the next call starts with
     * empty state.
     */
    private static DeleAcctController instance = null;
    /**
     * Weak so the static instance holds no strong reference to the context; every UI call reads it
     * through get().
     */
    private WeakReference<Context> mContext;
    private DeleteAcctView viewCurrent = null;
    private DeleteAccountDialog mDeleDialog = null;
    /**
     * Nulled after it is invoked so a later close or completion cannot report again.
     */
    private ResultCallback mCallback = null;

    private DeleAcctController() {
    }

    public static DeleAcctController getInstance() {
        if (instance == null) {
            instance = new DeleAcctController();
        }
        return instance;
    }

    public static void destroyInstance() {
        instance = null;
    }

    // 处理错误的逻辑
    private void dealFailMsg(int code, String msg, ErrorCallback cb) {
        // Code 708 opens the timeout dialog. Any other code toasts msg only when ErrorCodeUtil
        // maps its string form to type 1, 2 or 3, and is silent otherwise. In every case cb, if
        // given, then gets the same code and msg.
        if (708 == code) {
            // 超时特殊化处理
            showTimeOutTip();
        } else {
            int type = ErrorCodeUtil.getTypeByErrorCode(code + "");
            if (2 == type
                    || 3 == type
                    || 1 == type)
                ToastUtil.showMessage(mContext.get(), msg);
        }
        if (cb != null) {
            cb.callback(code, msg);
        }
    }

    // 显示超时提示
    private void showTimeOutTip() {
        // The confirm slot is labelled cancel and its listener does nothing, leaving the flow
        // open; the cancel slot, labelled to confirm exit, ends the flow with -1.
        new CommonDialog.Builder(mContext.get())
                .setDescribe2("操作超时，请重试！")
                .setHighlightColor(Color.TRANSPARENT)
                .setConfirmStr("取消")
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View which) {
                    }
                })
                .setCancelStr("确认退出")
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View which) {
                        doCloseCallback(-1, "操作超时，请重试！");
                    }
                })
                .isCustomAlertDialog(true)
                .create()
                .show();
    }

    // 关闭后的回调
    private void doCloseCallback(int resultCode, String msg) {
        // Ends the flow without deletion: the caller gets resultCode, msg and an empty map, then
        // the dialog is dismissed. Both are nulled, so a repeat call does nothing.
        viewCurrent = null;
        if (mCallback != null) {
            mCallback.callback(resultCode, msg, new HashMap<String, String>(0));
            mCallback = null;
        }
        if (mDeleDialog != null) {
            mDeleDialog.dismiss();
            mDeleDialog = null;
        }
    }

    /**
     * Calling again replaces the context and callback, so only the latest caller is answered.
     */
    public void startDele(Context context, ResultCallback callback) {
        mContext = new WeakReference<>(context);
        mCallback = callback;
        initDeleAcct();
    }

    /**
     * On code 0 with data, the flow id and deletion period go into static Config fields, and the
     * hesitate and complete pages show the period. Any dialog left from an earlier run is
     * dismissed, and a new one themed by Config.loginStyle opens on the conditions page. Anything
     * else, including code 0 with no data, ends the flow with the server's code and msg.
     */
    public void initDeleAcct() {
        ServerApi.deleteAccountInit(mContext.get(), mContext.get(), new HttpDefaultCallback<DeleAcctIniResp>() {
            @Override
            public void callback(int code, String msg, DeleAcctIniResp data) {
                if (code == 0 && data != null) {
                    Config.deleAcctFlowId = data.deleteFlowId;
                    Config.ACCT_DELE_PERIOD = data.accountDeletionPeriod;

                    if (mDeleDialog != null) mDeleDialog.dismiss();
                    mDeleDialog = new DeleteAccountDialog(mContext.get(),
                            ResourceFinder.getStyleId(mContext.get(), Config.loginStyle));
                    mDeleDialog.show();
                    showPageView(DeleteAccountDialog.DELE_CONDITION_VIEW);
                } else {
                    doCloseCallback(code, msg);
                }
            }
        });
    }

    public void showPageView(int type) {
        showPageView(type, "");
    }

    /**
     * Builds the page for type, where 1 and 2 are the same view without and with the back arrow.
     * It initializes that page against the current dialog, hides the old page and shows the new
     * one. timeInfo reaches only the complete page (6). A new view is built on every call, so
     * revisiting a page resets it.
     */
    public void showPageView(int type, String timeInfo) {
        DeleteAcctView newView = null;
        if (type == DeleteAccountDialog.DELE_CONDITION_VIEW) {
            // init的时候执行
            newView = new DeleAcctAgreementView(false);
        } else if (type == DeleteAccountDialog.DELE_AGREEMENT_VIEW) {
            // 点击button执行
            newView = new DeleAcctAgreementView(true);
        } else if (type == DeleteAccountDialog.DELE_REAL_INFO_VIEW) {
            newView = new DeleAcctRealInfoView();
        } else if (type == DeleteAccountDialog.DELE_SEND_SMS_VIEW) {
            newView = new DeleAcctSendSmsView();
        } else if (type == DeleteAccountDialog.DELE_HESITATE_VIEW) {
            newView = new DeleAcctHesitateView();
        } else if (type == DeleteAccountDialog.DELE_COMPLETE_VIEW) {
            newView = new DeleAcctCompleteView(timeInfo);
        }

        if (newView != null)
            newView.init(mContext.get(), mDeleDialog);

        if (viewCurrent != null) {
            viewCurrent.hide();
            viewCurrent = null;
        }

        viewCurrent = newView;
        viewCurrent.show();
    }

    // 校验实名信息
    public void doCheckRealInfo(final Object tag, final Context context, String realName, String idCardno, final ErrorCallback cb) {
        ServerApi.deleAcctRealInfo(tag, context, realName, idCardno, new HttpDefaultCallback<DeleAcctIniResp>() {
            @Override
            public void callback(int code, String msg, DeleAcctIniResp data) {
                // Code 0 alone counts as success here; the response body is not read.
                if (code == 0) {
                    showPageView(DeleteAccountDialog.DELE_SEND_SMS_VIEW);
                } else {
                    dealFailMsg(code, msg, cb);
                }
            }
        });
    }

    // 校验短信码
    public void doCheckDeleSms(final Object tag, final Context context, String phone, String smsCode, String smsType, final ErrorCallback cb) {
        ServerApi.deleAcctCheckSms(tag, context, phone, smsCode, smsType, new HttpDefaultCallback<DeleAcctIniResp>() {
            @Override
            public void callback(int code, String msg, DeleAcctIniResp data) {
                // Code 0 moves to the hesitation page (5) without reading the body.
                if (code == 0) {
                    showPageView(DeleteAccountDialog.DELE_HESITATE_VIEW);
                } else {
                    dealFailMsg(code, msg, cb);
                }
            }
        });
    }

    // 确认注销
    public void doConfirmDele(final Object tag, final Context context, final ErrorCallback cb) {
        ServerApi.deleAcctConfirm(tag, context, new HttpDefaultCallback<DeleAcctCompleteResp>() {
            @Override
            public void callback(int code, String msg, DeleAcctCompleteResp data) {
                // Success also needs a body, since the complete page shows its
                // deletionRegisterTime; code 0 without one is treated as a failure.
                if (code == 0 && data != null) {
                    // 显示完成页面
                    showPageView(DeleteAccountDialog.DELE_COMPLETE_VIEW, data.deletionRegisterTime);
                } else {
                    dealFailMsg(code, msg, cb);
                }
            }
        });
    }

    // 关闭
    public void doClose() {
        // Uses the same button arrangement as the timeout prompt: the confirm slot keeps the flow
        // open, and the cancel slot answers the caller with -1 and dismisses the deletion dialog.
        new CommonDialog.Builder(mContext.get())
                .setDescribe2(ResourceFinder.getString(mContext.get(), "gl_dele_acct_close_confirm"))
                .setHighlightColor(Color.TRANSPARENT)
                .setConfirmStr(mContext.get().getResources().getString(R.string.gl_dlg_cancel_str))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View which) {
                        // 点击取消
                    }
                })
                .setCancelStr(mContext.get().getResources().getString(R.string.gl_dlg_confirm_exit_str))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View which) {
                        // 点击确认退出
                        doCloseCallback(-1, "取消注销账号");
                    }
                })
                .isCustomAlertDialog(true)
                .create()
                .show();
    }

    // 完成后的关闭
    public void doComplete() {
        // ServerApi is reset and the stored login info cleared only when a caller is still
        // waiting. Both happen before the callback, so they are done by the time the caller
        // receives code 0 with the gl_dele_acct_request_success text. The dialog is dismissed
        // either way.
        viewCurrent = null;
        if (mCallback != null) {
            ServerApi.reset();
            LoginData.setLoginInfo(mContext.get(), null);
            mCallback.callback(
                    0, ResourceFinder.getString(mContext.get(), "gl_dele_acct_request_success"),
                    new HashMap<String, String>(0)
            );
            mCallback = null;
        }
        if (mDeleDialog != null) {
            mDeleDialog.dismiss();
            mDeleDialog = null;
        }
    }

}
