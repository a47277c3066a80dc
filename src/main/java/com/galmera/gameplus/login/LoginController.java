/*
 * Runs the login and pay screens of the SDK as one shared controller, which turns user actions
 * into calls on a LoginDispatcher and turns the dispatcher's answers into UI changes. Each public
 * do* method hands the dispatcher a StatusCallback from getCallback; answers hop to the main
 * thread and reach callbackUI. There, code 0 with a page change swaps the visible LoginView or
 * ends the flow through onLoginSuccess or onLoginCancel, and error codes become a toast or an
 * alert according to ErrorCodeUtil. RiskCtrlInterface hooks open image-code, quick-validate,
 * GeetestCodeBind or confirm-send dialogs when the dispatcher asks for extra checks. doStart or
 * doPayStart must run first, because they bind the activity and LoginDialog that pages and dialogs
 * are built from.
 */
package com.galmera.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.LoginCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.InputGraphicVerCodeDialog;
import com.galmera.gameplus.dialog.QuickValidateDialog;
import com.galmera.gameplus.geetest.GeetestCodeBind;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.object.FaceVerifyInitInfo;
import com.galmera.gameplus.login.faceverify.FaceVerifyView;
import com.galmera.gameplus.login.model.CheckCodeCallback;
import com.galmera.gameplus.login.model.LoginConfirm;
import com.galmera.gameplus.login.model.LoginStatus;
import com.galmera.gameplus.login.model.QuickLoginData;
import com.galmera.gameplus.login.model.RiskCtrlInterface;
import com.galmera.gameplus.login.model.StatusCallback;
import com.galmera.gameplus.login.ui.ActivateView;
import com.galmera.gameplus.login.ui.BindPhoneView;
import com.galmera.gameplus.login.ui.CusLoginSendSmsDialog;
import com.galmera.gameplus.login.ui.FillRealBindPhoneInfoView;
import com.galmera.gameplus.login.ui.FillRealInfoView;
import com.galmera.gameplus.login.ui.LoginView;
import com.galmera.gameplus.login.ui.PtSmsLoginStartView;
import com.galmera.gameplus.login.ui.PwdLoginStartView;
import com.galmera.gameplus.login.ui.QuickLoginView;
import com.galmera.gameplus.login.ui.ResetPasswordInputViewNew;
import com.galmera.gameplus.login.ui.SetPasswordInputView;
import com.galmera.gameplus.login.ui.SmsLoginStartView;
import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.galmera.gameplus.utils.log.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the state of one login or pay flow at a time: the weak activity and dialog references, the
 * page on screen and the caller's final callback.
 */
public class LoginController {
    private static final String TAG = "LoginController";
    /**
     * Created lazily by getInstance and set back to null by destroyInstance.
     */
    private static LoginController instance = null;

    /**
     * The check and the creation are not synchronized, so two threads calling at once could each
     * build a controller.
     */
    public static LoginController getInstance() {
        if (instance == null)
            instance = new LoginController();
        return instance;
    }

    /**
     * The current page is hidden before all references are dropped, so no view stays on screen.
     * The next getInstance builds a new controller with its own dispatcher. Answers that arrive
     * afterwards for the destroyed controller find no handler and are dropped.
     */
    public static void destroyInstance() {
        if (instance != null) {
            if (instance.viewCurrent != null)
                instance.viewCurrent.hide();
            instance.viewCurrent = null;
            instance.callback = null;
            instance.dlgLogin = null;
            instance.dispatcher = null;
            instance.uipostHandler = null;
            instance = null;
        }
    }

    /**
     * Set by doStart and doPayStart and null before them, so page building and dialogs need one of
     * those calls first; a weak reference keeps the static instance from holding the Activity
     * alive.
     */
    private WeakReference<Activity> activity = null;
    /**
     * Passed to every page's init in getPage, so pages attach to the dialog of the flow in
     * progress.
     */
    private WeakReference<LoginDialog> dlgLogin = null;
    /**
     * Receives every user action and owns the login context, such as inputPhoneStr and userId; it
     * is replaced only when destroyInstance drops the whole controller.
     */
    private LoginDispatcher dispatcher;
    /**
     * Final result receiver; onLoginSuccess and onLoginCancel clear it after one call, so a flow
     * reports its end at most once.
     */
    private LoginCallback callback = null;
    /**
     * Last connection-error or quick-login prompt given to the dispatcher; replaced by doStart and
     * doQuickLogin.
     */
    private LoginConfirm confirm = null;
    /**
     * The page now shown; onPageChanged hides it before showing the next, while success and cancel
     * drop it without calling hide.
     */
    private LoginView viewCurrent = null;
    /**
     * Bound to the main looper so UI work posted from dispatcher threads runs on the UI thread;
     * destroyInstance sets it to null, which turns postToUi into a no-op.
     */
    public Handler uipostHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts to the main thread. After destroyInstance the handler is gone, and the task is dropped.
     */
    private void postToUi(Runnable task) {
        if (uipostHandler != null)
            uipostHandler.post(task);
    }

    public LoginController() {
        dispatcher = new LoginDispatcher();
    }

    /**
     * 返回状态回调
     *
     * @return
     */
    private StatusCallback getCallback(final ResultCallback resultCallback) {
        // Passing null gives a callback that only drives pages, toasts and alerts; a non-null
        // resultCallback also gets the raw code, message and data after that handling, on the main
        // thread.
        return new StatusCallback() {
            @Override
            public void callback(final int code, final String msg, final int prevPage, final int currPage, final Map<String, String> data) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        callbackUI(code, msg, prevPage, currPage, data, resultCallback);
                    }
                });
            }
        };
    }

    /**
     * Runs on the main thread. A status changes the page only when code is 0 and prevPage differs
     * from currPage; for example code 0 with prevPage equal to currPage changes nothing on screen
     * and only reaches callback. Non-zero codes are classified by ErrorCodeUtil. Every branch,
     * including 711 and unclassified codes, still ends by passing the status to callback.
     */
    final void callbackUI(int code, String msg, int prevPage, int currPage, Map<String, String> data, ResultCallback callback) {
        Log.debug(TAG, "code = " + code + ",msg = " + msg + "prevPage = " + prevPage + ",currPage = " + currPage);
        Log.debug(TAG, "data: " + data);
        if (0 == code) {

            // Equal pages mean the dispatcher reports a result without moving, such as a finished
            // SMS send on the same page.
            if (prevPage != currPage) {

                // Cancel is checked before done, and both skip getPage, so neither status needs a
                // matching view.
                if (LoginStatus.LOGIN_CANCEL == currPage) {
                    onLoginCancel();
                } else if (LoginStatus.LOGIN_DONE == currPage) {
                    onLoginSuccess(data);
                } else {
                    android.util.Log.d(TAG, "onPageChanged(currPage, data), prevPage = " + prevPage + ",currPage = " + currPage);
                    onPageChanged(currPage, data);
                }
            }
        } else if (711 == code) {
            // no error UI for code 711
        } else if (ErrorCodeUtil.ERROR_TYPE_THOST == ErrorCodeUtil.getTypeByErrorCode("" + code) || ErrorCodeUtil.ERROR_TYPE_MSG == ErrorCodeUtil.getTypeByErrorCode("" + code)) {
            // Toast-type and message-type errors show the server message briefly with no dialog.
            ToastUtil.showMessage(activity.get(), msg);
        } else if (ErrorCodeUtil.ERROR_TYPE_ALERT == ErrorCodeUtil.getTypeByErrorCode("" + code)) {
            // Alert-type errors open a one-button dialog whose label ErrorCodeUtil picks for the
            // code, falling back to the confirm string resource.
            uipostHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErrorUI(msg, ErrorCodeUtil.getBtnTextByErrorCode("" + code, activity.get().getResources().getString(R.string.gl_confirm_str)));
                }
            });
        }

        // Runs after the UI handling, so a caller that opens its own UI does so after any page
        // swap.
        if (callback != null)
            callback.callback(code, msg, data);
    }

    /**
     * getPage has already initialised the new view, but it is shown only if it passes the
     * duplicate check below.
     */
    private void onPageChanged(int pageId, Map<String, String> data) {
        LoginView view = getPage(pageId, data);
        if (view == null)
            return;

        // A page of the same class as the current one is thrown away, which stops a repeated
        // status from rebuilding the same screen; FaceVerifyView is exempt, so new face-init data
        // always replaces the shown page.
        if (viewCurrent != null && viewCurrent.getClass() == view.getClass() && !viewCurrent.getClass().getSimpleName().equals("FaceVerifyView"))
            return;

        // Hiding first keeps at most one login page visible.
        if (viewCurrent != null)
            viewCurrent.hide();
        viewCurrent = view;
        viewCurrent.show();
    }

    /**
     * Short form for the normal flow; onlySmsPage defaults to false.
     */
    final void showCodekeyDlg(final String phone, String guid, String url, String type, final boolean voiceMsg, final ResultCallback callback) {
        showCodekeyDlg(phone, guid, url, type, voiceMsg,callback,false);
    }

    /**
     * The dialog's results are passed on to callback with null data, so a receiver must not read
     * the map; a null callback silently drops the result.
     */
    final void showCodekeyDlg(String phone, String guid, String url, String type, final boolean voiceMsg, final ResultCallback callback, boolean onlySmsPage) {

        // The dialog uses the theme found by name through ResourceFinder; activity.get() must be
        // non-null here.
        new InputGraphicVerCodeDialog(activity.get(),
                ResourceFinder.getStyleId(activity.get(), "gl_app_theme_verify_code"), phone, guid, url, type, voiceMsg,
                new ErrorCallback() {
                    @Override
                    public void callback(int code, String message) {
                        if (callback != null)
                            callback.callback(code, message, null);
                    }
                },onlySmsPage).show();
    }

    /**
     * Short form that passes onlySmsPage as false.
     */
    final void showQuickValidateDlg(String phone, String guid, String url, String type,
                                    final boolean voiceMsg, String width, String height, final ResultCallback callback) {
        showQuickValidateDlg(phone, guid, url, type, voiceMsg, width, height, callback, false);
    }

    final void showQuickValidateDlg(String phone, String guid, String url, String type,
                                    final boolean voiceMsg, String width, String height, final ResultCallback callback, boolean onlySmsPage) {
        // width and height come from the dispatcher's risk answer and size the validation page;
        // voiceMsg is accepted here but not passed to the dialog.
        Dialog dlg = new QuickValidateDialog(activity.get(), phone, guid, url, type, width, height,
                new ErrorCallback() {
                    @Override
                    public void callback(int code, String message) {
                        if (callback != null)
                            callback.callback(code, message, null);
                    }
                },onlySmsPage);
        dlg.show();
    }

    /**
     * result is called without a null check, so callers must pass a callback; every caller in this
     * class passes one from getResultCallback.
     */
    final void showGeeTestCode(String captchaData, String guid, String phone, String type, final ResultCallback result, boolean onlySmsPage, boolean voiceMsg) {
        new GeetestCodeBind(captchaData, guid, phone, type, new ErrorCallback() {
            @Override
            public void callback(int code, String message) {
                result.callback(code, message, null);
            }
        }, onlySmsPage, voiceMsg)
                .customVerify(activity.get());
    }

    /**
     * 取得关闭确认对象
     *
     * @return
     */
    private LoginConfirm getCloseConfirm() {
        // Prompt text follows dispatcher state in fixed priority: pay flow first, then real-name
        // fill, then phone binding, and the plain login-close text otherwise.
        LoginConfirm confirm = null;

        if (dispatcher.isPayProcess()) {
            // The pay prompt uses a literal question string instead of a resource.
            confirm = getConfirm("是否要退出支付流程？", activity.get().getResources().getString(R.string.gl_dlg_cancel_str), activity.get().getResources().getString(R.string.gl_dlg_confirm_exit_str));
        } else if (dispatcher.isFillRealInfo()) {
            confirm = getConfirm(activity.get().getResources().getString(R.string.gl_dlg_fillrealinfoclose_text),
                    activity.get().getResources().getString(R.string.gl_dlg_cancel_str), activity.get().getResources().getString(R.string.gl_confirm_str));
        } else if (dispatcher.isBindPhone()) {
            confirm = getConfirm(activity.get().getResources().getString(R.string.gl_dlg_binphoneclose_text), activity.get().getResources().getString(R.string.gl_dlg_cancel_str), activity.get().getResources().getString(R.string.gl_confirm_str));
        } else {
            confirm = getConfirm(activity.get().getResources().getString(R.string.gl_dlg_loginclose_text), activity.get().getResources().getString(R.string.gl_dlg_cancel_str), activity.get().getResources().getString(R.string.gl_dlg_confirm_exit_str));
        }

        return confirm;
    }

    /**
     * 取得确认对象
     *
     * @param _text
     * @param _okText
     * @param _cancelText
     * @return
     */
    private LoginConfirm getConfirm(final String _text, final String _okText, final String _cancelText) {
        // The returned confirm object shows nothing by itself; each confirm call posts a dialog to
        // the main thread. A non-null message from the dispatcher replaces _text, while the two
        // button labels stay fixed.
        return new LoginConfirm() {
            @Override
            public void confirm(String message, final ErrorCallback _okCallback, final ErrorCallback _cancelCallback,
                                final ErrorCallback _backCallback, final ErrorCallback _closeCallback) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        // _okText and _cancelText go on to showConfirmUI in the same order they
                        // were given to getConfirm.
                        showConfirmUI(message == null ? _text : message, _okText, _cancelText,
                                _okCallback, _cancelCallback, _backCallback, _closeCallback);
                    }
                });
            }
        };
    }

    /**
     * 显示确认框
     *
     * @param msg
     * @param _okText
     * @param _cancelText
     * @param _okCallback
     * @param _cancelCallback
     * @param _backCallback
     * @param _closeCallback
     */
    final void showConfirmUI(String msg, String _okText, String _cancelText, final ErrorCallback _okCallback, final ErrorCallback _cancelCallback, final ErrorCallback _backCallback, final ErrorCallback _closeCallback) {
        // Every button reports (0, "") to its matching ErrorCallback, so the receiver knows the
        // choice only from which callback fires; a null callback makes that button do nothing
        // beyond what CommonDialog does.
        CommonDialog.OnClickListener cancelCallback = new CommonDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                if (_cancelCallback != null)
                    _cancelCallback.callback(0, "");
            }
        };
        CommonDialog.OnClickListener okCallback = new CommonDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                if (_okCallback != null)
                    _okCallback.callback(0, "");
            }
        };
        CommonDialog.OnClickListener backCallback = new CommonDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                if (_backCallback != null)
                    _backCallback.callback(0, "");
            }
        };
        CommonDialog.OnClickListener closeCallback = new CommonDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                if (_closeCallback != null)
                    _closeCallback.callback(0, "");
            }
        };
        // The close listener is handed to CommonDialog together with the ok and cancel pairs.
        CommonDialog.showDlg(activity.get(), msg, okCallback, _okText, cancelCallback, _cancelText, closeCallback);
    }

    /**
     * One no-op listener serves both the button and close, and the null cancel text and listener
     * leave a single-button dialog.
     */
    private void showErrorUI(final String msg, final String btnText) {
        CommonDialog.OnClickListener callback = new CommonDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
            }
        };

        CommonDialog.showDlg(activity.get(), msg, callback, btnText, null, null, callback);
    }

    /**
     * 返回结果回调
     *
     * @param _callback
     * @return
     */
    final ResultCallback getResultCallback(final ErrorCallback _callback) {
        // Adapts a plain ErrorCallback to ResultCallback by dropping the data map and posting to
        // the main thread. Chained as getCallback(getResultCallback(cb)), cb runs one main-loop
        // turn after callbackUI has handled the page change.
        return new ResultCallback() {
            @Override
            public void callback(final int code, final String message, final Map<String, String> data) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        if (_callback != null)
                            _callback.callback(code, message);
                    }
                });
            }
        };
    }

    /**
     * Stored in the dispatcher's login context; getPage reads it to prefill the password, SMS and
     * reset-password pages.
     */
    public void setInputPhoneStr(String inputPhoneStr) {
        dispatcher.loginManager.getLoginContext().inputPhoneStr = inputPhoneStr;
    }

    /**
     * 开始登录
     *
     * @param activity 用于显示登录界面的父类Activity
     * @param styleId
     * @param callback 登录成功后回调
     */
    public void startLogin(Activity activity, int styleId, LoginCallback callback) {
        // Only builds and shows the dialog in login mode; this method binds no controller state,
        // which doStart does.
        LoginDialog dialog = new LoginDialog(activity, styleId, LoginDialog.MODE_LOGIN, callback);
        dialog.show(activity);
    }

    /**
     * 开始支付
     *
     * @param activity 父窗口
     * @param styleId
     * @param callback 支付成功的回调
     */
    public void startPay(Activity activity, int styleId, LoginCallback callback) {
        // Same as startLogin with the dialog in pay mode.
        LoginDialog dialog = new LoginDialog(activity, styleId, LoginDialog.MODE_PAY, callback);
        dialog.show(activity);
    }

    public void doStart(Activity activity, LoginDialog dialog, LoginCallback callback) {
        // Each start resets the third-account flag and makes a fresh flow id, which is set as the
        // global request_id log parameter so log lines of one flow share an id.
        LoginData.isSndaIdThirdAcct = false;
        Config.FLOW_ID = UUID.randomUUID().toString();
        GalmeRaLogUtil.setGLogGlobalParams("request_id", Config.FLOW_ID);

        // References are bound before dispatcher.init, which receives the activity from the new
        // weak reference.
        this.dlgLogin = new WeakReference<LoginDialog>(dialog);
        this.activity = new WeakReference<Activity>(activity);
        this.dispatcher.init(this.activity.get());
        // Clearing the current page makes sure the first page of this flow is shown even if it has
        // the same class as a page from an earlier flow.
        this.viewCurrent = null;
        this.callback = callback;
        this.confirm = getConfirm(this.activity.get().getResources().getString(R.string.gl_dlg_connect_error_str), this.activity.get().getResources().getString(R.string.gl_dlg_autologin_ok), this.activity.get().getResources().getString(R.string.gl_dlg_retry_str));
        // getCallback(null) is used because the flow's end goes to the stored LoginCallback
        // through onLoginSuccess or onLoginCancel.
        this.dispatcher.doStart(this.confirm, this.getCallback(null));
    }

    /**
     * Unlike doStart, this neither calls dispatcher.init nor resets LoginData.isSndaIdThirdAcct;
     * it only refreshes the flow id and the bound references.
     */
    public void doPayStart(Activity activity, LoginDialog dialog, LoginCallback callback) {
        Config.FLOW_ID = UUID.randomUUID().toString();
        GalmeRaLogUtil.setGLogGlobalParams("request_id", Config.FLOW_ID);

        this.dlgLogin = new WeakReference<LoginDialog>(dialog);
        this.activity = new WeakReference<Activity>(activity);
        this.viewCurrent = null;
        this.callback = callback;
        LoginConfirm confirm = getConfirm(this.activity.get().getResources().getString(R.string.gl_dlg_connect_error_str),
                this.activity.get().getResources().getString(R.string.gl_dlg_retry_str),
                this.activity.get().getResources().getString(R.string.gl_dlg_cancel_str));
        // The dispatcher gets two separate status callbacks, and both go through callbackUI with
        // no extra receiver.
        this.dispatcher.doPay(this.activity.get(), confirm, this.getCallback(null), this.getCallback(null));
    }

    public void doClose() {
        // The prompt is built from dispatcher state at the moment of the call, so its text matches
        // the stage the user is closing.
        this.dispatcher.doClose(this.getCloseConfirm(), this.getCallback(null));
    }

    /**
     * 返回处理
     */
    public void doBack() {
        this.dispatcher.doBack(this.getCallback(null));
    }

    public void doCancel() {
        // Sends the hardware back action to the visible page's own handler; with no page shown,
        // nothing happens.
        if (this.viewCurrent != null)
            this.viewCurrent.onClickAndroidBack();
    }

    /**
     * 取消登录流程
     */
    public void doCancel(boolean cancelKKE) {
        // Asks the dispatcher to cancel from the login page; an accepted cancel comes back as a
        // status that calls onLoginCancel.
        this.dispatcher.doCancelLoginPage(this.getCallback(null));
    }

    /**
     * 关闭流程
     */
    public void doCloseView() {
        this.dispatcher.doCloseWindow( this.getCallback(null));
    }

    /**
     * 点击密码登录
     *
     * @param phone
     */
    public void doClickPwdLogin(String phone) {
        // The phone is stored before dispatching so the password page built from the resulting
        // status opens prefilled.
        this.setInputPhoneStr(phone);
        this.dispatcher.doClickPwdLogin(this.getCallback(null));
    }

    public void doClickSmsLogin(String phone) {
        // Same ordering as doClickPwdLogin, so the SMS page gets the typed phone.
        this.setInputPhoneStr(phone);
        this.dispatcher.doClickSmsLogin(this.getCallback(null));
    }

    /**
     * 点击忘记密码
     *
     * @param htmlPage
     */
    public void doClickForgetPassword(Activity activity, String htmlPage) {
        // The activity passed here is used for the forgot-password page instead of the bound one.
        this.dispatcher.doClickForgetPassword(activity, htmlPage, this.getCallback(null));
    }

    /**
     * 填写实名信息
     *
     * @param name      姓名
     * @param id        身份证号
     * @param forPay    是否支付流程
     * @param _callback 回调
     */
    public void doFillRealInfo(Object target, Context context, String name, String id,
                               boolean forPay, final ErrorCallback _callback) {
        // The inline ResultCallback is not wrapped by getResultCallback, so _callback runs inside
        // callbackUI on the same main-loop turn, right after any page change.
        this.dispatcher.doFillRealName(target, context, name, id, forPay, this.getCallback(new ResultCallback() {
            @Override
            public void callback(int code, String message, Map<String, String> data) {
                if (_callback != null)
                    _callback.callback(code, message);
            }
        }));
    }

    /**
     * 激活
     *
     * @param _callback
     */
    public void doActivate(Object target, Context context, String activateCode, final ErrorCallback _callback) {
        // _callback gets only code and message, one main-loop turn after callbackUI.
        this.dispatcher.doActivate(target, context, activateCode, this.getCallback(this.getResultCallback(_callback)));
    }

    /**
     * 第三方绑定手机
     */
    public void doThirdBindPhone(Object target, Context context, String phone, String verifyCode, ErrorCallback callback) {
        this.dispatcher.doThirdBindPhone(target, context, phone, verifyCode, getCallback(getResultCallback(callback)));
    }

    /**
     * 第三方补充实名及绑定手机
     **/
    public void doThirdFillRealBindPhone(Object target, Context context, String realName, String idNumber
            , String phone, String verifyCode, ErrorCallback callback) {
        this.dispatcher.doThirdFillRealBindPhone(target, context, realName, idNumber, phone, verifyCode
                , getCallback(getResultCallback(callback)));
    }

    /**
     * Risk-control hooks can be called from any thread, so each one posts its dialog to the main
     * thread; every dialog result reaches callback through getResultCallback. Here
     * showSmsCodeConfirmGet does nothing.
     */
    public void doClickSendSms(Object target, final Context context, final String phone, final String type, final boolean voiceMsg, final ErrorCallback callback) {
        RiskCtrlInterface riskCtrl = new RiskCtrlInterface() {
            @Override
            public void showImageCode(final String guid, final String phone, final String url, final String type) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        showCodekeyDlg(phone, guid, url, type, voiceMsg, getResultCallback(callback));
                    }
                });
            }

            @Override
            public void showQuickValidate(final String guid, final String phone,
                                          final String url, final String type,
                                          final String width, final String height
            ) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        showQuickValidateDlg(phone, guid, url, type, voiceMsg, width, height, getResultCallback(callback));
                    }
                });
            }

            @Override
            public void showGeeTestValidate(final String captchaData, final String guid, final String phone, final String type) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        showGeeTestCode(captchaData, guid, phone, type, getResultCallback(callback), false, voiceMsg);
                    }
                });
            }

            @Override
            public void showSmsCodeConfirmGet(String smsSendGuid, String lastSafePhone) {

            }
        };
        this.dispatcher.doClickSendSms(target, context, riskCtrl, phone, type, voiceMsg, this.getCallback(this.getResultCallback(callback)));
    }

    /**
     * 发送短信验证
     *
     * @param context  上下文
     * @param phone    手机号
     * @param isVoice  是否语音验证
     * @param callback 回调
     */
    public void doClickSendSmsPt(Object target, final Context context, final String phone, final String type, final boolean isVoice, final ErrorCallback callback) {
        // Same as doClickSendSms, except that showSmsCodeConfirmGet asks the user before an SMS
        // goes to the account's safe phone.
        RiskCtrlInterface riskCtrl = new RiskCtrlInterface() {
            @Override
            public void showImageCode(final String guid, final String phone, final String url, final String type) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        showCodekeyDlg(phone, guid, url, type, isVoice, getResultCallback(callback));
                    }
                });
            }

            @Override
            public void showQuickValidate(final String guid, final String phone,
                                          final String url, final String type,
                                          final String width, final String height
            ) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        showQuickValidateDlg(phone, guid, url, type, isVoice, width, height, getResultCallback(callback));
                    }
                });
            }

            @Override
            public void showGeeTestValidate(final String captchaData, final String guid, final String phone, final String type) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        showGeeTestCode(captchaData, guid, phone, type, getResultCallback(callback), false, isVoice);
                    }
                });
            }

            @Override
            public void showSmsCodeConfirmGet(final String smsSendGuid, final String lastSafePhone) {
                // After destroyInstance the handler is null and no confirm dialog is shown.
                if (uipostHandler == null)
                    return;
                // The tip resource is a format string that gets the safe phone from the
                // dispatcher.
                new CommonDialog.Builder(context)
                        .isNewAlertDialog(true)
                        .setDescribe0(String.format(ResourceFinder.getString(context, "gl_view_custom_login_send_tip"), lastSafePhone))
                        .setCancelStr("取消")
                        .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                // Cancel reports -100 straight to the caller, without a
                                // main-thread post.
                                callback.callback(-100, "取消发送验证码");
                            }
                        })
                        .setConfirmStr("确认发送")
                        .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                // The listener object is passed as target. Only a code-0 answer
                                // stores the guid in Config.smsSendGuid, and the caller gets the
                                // answer either way.
                                doConfirmSendSmsPt(this, context, smsSendGuid, new ErrorCallback() {
                                    @Override
                                    public void callback(int code, String message) {
                                        if (code == 0) {
                                            Config.smsSendGuid = smsSendGuid;
                                        }
                                        callback.callback(code, message);
                                    }
                                });
                            }
                        })
                        .create().show();
            }
        };
        this.dispatcher.doClickSendSmsPt(target, context, riskCtrl, phone, type, isVoice, this.getCallback(this.getResultCallback(callback)));
    }

    /**
     * 短信验证（仅短信验证页面）
     *
     * @param context  上下文
     * @param phone    手机号
     * @param isVoice  是否语音验证
     * @param callback 回调
     */
    public void doClickOnlySmsPagePt(Object target, final Context context, final String phone, final String type, final boolean isVoice, final ErrorCallback callback) {
        // Same risk handling as doClickSendSmsPt, but image, quick and Geetest dialogs get
        // onlySmsPage as true; the dispatcher call is the same one.
        RiskCtrlInterface riskCtrl = new RiskCtrlInterface() {
            @Override
            public void showImageCode(final String guid, final String phone, final String url, final String type) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        showCodekeyDlg(phone, guid, url, type, isVoice, getResultCallback(callback), true);
                    }
                });
            }

            @Override
            public void showQuickValidate(final String guid, final String phone,
                                          final String url, final String type,
                                          final String width, final String height

            ) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        showQuickValidateDlg(phone, guid, url, type, isVoice, width, height, getResultCallback(callback), true);
                    }
                });
            }

            @Override
            public void showGeeTestValidate(final String captchaData, final String guid, final String phone, final String type) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        showGeeTestCode(captchaData, guid, phone, type, getResultCallback(callback), true, isVoice);
                    }
                });
            }

            @Override
            public void showSmsCodeConfirmGet(final String smsSendGuid, final String lastSafePhone) {
                if (uipostHandler == null)
                    return;
                new CommonDialog.Builder(context)
                        .isNewAlertDialog(true)
                        .setDescribe0(String.format(ResourceFinder.getString(context, "gl_view_custom_login_send_tip"), lastSafePhone))
                        .setCancelStr("取消")
                        .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                callback.callback(-100, "取消发送验证码");
                            }
                        })
                        .setConfirmStr("确认发送")
                        .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                doConfirmSendSmsPt(this, context, smsSendGuid, new ErrorCallback() {
                                    @Override
                                    public void callback(int code, String message) {
                                        if (code == 0) {
                                            Config.smsSendGuid = smsSendGuid;
                                        }
                                        callback.callback(code, message);
                                    }
                                });
                            }
                        })
                        .create().show();
            }
        };
        this.dispatcher.doClickSendSmsPt(target, context, riskCtrl, phone, type, isVoice, this.getCallback(this.getResultCallback(callback)));
    }

    /**
     * 点击提示的确认发送
     *
     * @param context      上下文
     * @param smsSendGuid  短信guid
     * @param errorCallback
     */
    public void doConfirmSendSmsPt(Object target, Context context, String smsSendGuid, final ErrorCallback errorCallback) {
        // Sends the SMS the user approved in a confirm-send dialog, identified by the guid the
        // dispatcher returned with the risk answer.
        this.dispatcher.doConfirmSendSmsPt(target, context, smsSendGuid, this.getCallback(this.getResultCallback(errorCallback)));
    }

    /**
     * 短信验证码登录
     *
     * @param phone     手机号
     * @param smsSendGuid 验证码guid
     * @param smsCode   验证码
     * @param type      短信类型
     * @param _callback 回调
     */
    public void doSmsLoginPt(Object target, Context context, String phone, String smsSendGuid, String smsCode, String type, final ErrorCallback _callback) {
        // The guid from the send step pairs the typed code with the SMS that was sent.
        this.dispatcher.doSmsLoginPt(target, context, phone, smsSendGuid, smsCode, type, this.getCallback(this.getResultCallback(_callback)));
    }
    
    /**
     * The dispatcher takes phone, msgType, guid and checkCode in a different order than this
     * method's own parameters. pageCallback gets guid and url from data, or "" when data is null;
     * a missing key still yields null.
     */
    public void doCheckCodeVerify(Object target, final Context context, int type, String guid, String checkCode, String phone, String msgType, final boolean voiceMsg, final CheckCodeCallback pageCallback, final ErrorCallback callback,boolean onlySmsPage) {
        this.dispatcher.doCheckCodeVerify(target, context, type, phone, msgType, guid, checkCode, voiceMsg, this.getCallback(new ResultCallback() {
            @Override
            public void callback(int errorCode, String message, Map<String, String> data) {
                if (pageCallback != null) {
                    pageCallback.callback(errorCode, message,
                            data == null ? "" : data.get("checkCodeGuid"),
                            data == null ? "" : data.get("checkCodeUrl")
                    );
                }
                // Both smsSendGuid and lastSafePhone present means the server wants consent before
                // texting the safe phone, so a confirm dialog opens and the caller is told later;
                // otherwise the result goes on at once.
                if (data != null
                        && !StringUtils.isEmpty(data.get("smsSendGuid"))
                        && !StringUtils.isEmpty(data.get("lastSafePhone"))) {
                    new CommonDialog.Builder(context)
                            .isNewBiggerDialog(true)
                            .setDescribe0(String.format(ResourceFinder.getString(context, "gl_view_custom_login_send_tip"), data.get("lastSafePhone")))
                            .setCancelStr("取消")
                            .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    if (callback != null) {
                                        // Cancel reports -1 here, where the send-SMS flows report
                                        // -100.
                                        callback.callback(-1, "取消发送");
                                    }
                                }
                            })
                            .setConfirmStr("确认发送")
                            .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    doConfirmSendSmsPt(this, context, data.get("smsSendGuid"), new ErrorCallback() {
                                        @Override
                                        public void callback(int code, String message) {
                                            // Only on code 0 is the guid kept, and when data marks
                                            // a switch from password to SMS login, an SMS-input
                                            // dialog opens for that phone and guid.
                                            if (code == 0) {
                                                Config.smsSendGuid = data.get("smsSendGuid");
                                                if ("true".equals(data.get("isPwdToSmsLogin"))) {
                                                    new CusLoginSendSmsDialog(context, phone, Config.smsSendGuid).show();
                                                }
                                            }
                                            if (callback != null) {
                                                callback.callback(code, message);
                                            }
                                        }
                                    });
                                }
                            })
                            .create().show();
                } else {
                    // Without a confirm step, any returned guid is still kept so a later SMS login
                    // can use it.
                    if (data != null && !StringUtils.isEmpty(data.get("smsSendGuid"))) {
                        Config.smsSendGuid = data.get("smsSendGuid");
                    }
                    if (callback != null) {
                        callback.callback(errorCode, message);
                    }
                }
            }
        }),onlySmsPage);
    }

    /**
     * 短信登录
     *
     * @param _context  上下文
     */
    public void doSmsLogin(Object target, Context _context, String phone, String code, String type) {
        // With getCallback(null), success or failure shows only as page changes, toasts or alerts.
        this.dispatcher.doSmsLogin(target, _context, phone, code, type, this.getCallback(null));
    }

    /**
     * 密码登录
     */
    public void doPwdLogin(Object target, final Context context, final String acct, final String password, final ErrorCallback callback) {
        // The account is stored as the input phone, so later SMS or reset pages prefill it.
        this.setInputPhoneStr(acct);

        // Password login never uses voice codes, so every risk dialog gets voiceMsg false.
        RiskCtrlInterface riskCtrl = new RiskCtrlInterface() {
            @Override
            public void showImageCode(String guid, String phone, String url, String type) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        showCodekeyDlg(phone, guid, url, type, false, getResultCallback(callback));
                    }
                });
            }

            @Override
            public void showQuickValidate(String guid, String phone, String url,
                                          String type, String width, String height
            ) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        showQuickValidateDlg(phone, guid, url, type, false, width, height, getResultCallback(callback));
                    }
                });
            }

            @Override
            public void showGeeTestValidate(String captchaData, String guid, String phone, String type) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        showGeeTestCode(captchaData, guid, phone, type, getResultCallback(callback), false, false);
                    }
                });
            }

            // This dialog has no cancel listener, and the caller's callback is not told about the
            // confirm; on a code-0 send, an SMS-input dialog opens for the account and the
            // returned id.
            @Override
            public void showSmsCodeConfirmGet(String smsId, final String safePhone) {
                if (uipostHandler == null)
                    return;
                new CommonDialog.Builder(context)
                        .isNewAlertDialog(true)
                        .setDescribe0(String.format(ResourceFinder.getString(context, "gl_view_custom_login_send_tip"), safePhone))
                        .setCancelStr("取消")
                        .setConfirmStr("确认发送")
                        .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                doConfirmSendSmsPt(this, context, smsId, new ErrorCallback() {
                                    @Override
                                    public void callback(int code, String message) {
                                        if (code == 0) {
                                            new CusLoginSendSmsDialog(context, acct, smsId).show();
                                        }
                                    }
                                });
                            }
                        })
                        .create().show();
            }
        };
        // The confirm uses the gl_dlg_fk_text prompt with a null second label.
        this.dispatcher.doPwdLogin(target, context, getConfirm(context.getResources().getString(R.string.gl_dlg_fk_text), context.getResources().getString(R.string.gl_confirm_str), null), riskCtrl, acct, password, this.getCallback(this.getResultCallback(callback)));
    }

    /**
     * 第三方登录
     *
     * @param token      token
     * @param companyId  third company id
     * @param verifyCode verify code
     */
    public void doThirdLogin(Object target, Context context, String token, String companyId, String verifyCode) {
        // Results flow only through page and error handling.
        this.dispatcher.doThirdLogin(target, context, token, companyId, verifyCode, this.getCallback(null));
    }

    /**
     * @param code  授权码
     * @param clientId 叨鱼clientId
     */
    public void doDaoyuAuthLogin(Object target, Context context, String code, String clientId) {
        // Results flow only through page and error handling.
        this.dispatcher.doDaoyuAuthLogin(target, context, code, clientId, this.getCallback(null));
    }

    /**
     * 设置密码
     *
     * @param password password
     */
    public void doSetPassword(Object target, Context context, String password) {
        // The resulting status moves to the next page or ends the flow.
        this.dispatcher.doSetPassword(target, context, password, this.getCallback(null));
    }

    public void doResetPwdLogin(Object target, Context context, String phone, String code, String password) {
        // Phone, SMS code and new password go out in one call.
        this.dispatcher.doResetPwdLogin(target, context, phone, code, password, this.getCallback(null));
    }

    public void doClickCancelFillRealInfo() {
        // A status from the dispatcher decides the next page after the user declines real-name
        // entry.
        this.dispatcher.doClickCancelFillRealInfo(this.getCallback(null));
    }

    public void doLogout(Context context) {
        // Goes straight to the dispatcher with no status callback, so no page changes or error UI
        // follow.
        this.dispatcher.doLogout(context);
    }

    public void doQuickLogin(Object target, Context context, String uid, boolean requirePwd, QuickLoginView.QuickLoginCallback callback) {
        // Replaces the stored connect-error confirm with the quick-login failure prompt, whose
        // cancel label is a literal.
        this.confirm = this.getConfirm(context.getResources().getString(R.string.gl_autologin_fail_tips), context.getResources().getString(R.string.gl_autologin_fail_goon), "取消");
        // QuickLoginView's own callback goes to the dispatcher next to the status callback, so the
        // quick-login page can react directly.
        this.dispatcher.doQuickLogin(target, context, uid, requirePwd, this.confirm, callback, this.getCallback(null));
    }

    public void doQuickLoginOther() {
        // Switches from quick login to another login method.
        this.dispatcher.doOtherLogin(this.getCallback(null));
    }

    public void doQuickLoginRemove(Context context, String uid) {
        // Removes a saved quick-login account by uid.
        this.dispatcher.doQuickLoginRemove(context, uid, this.getCallback(null));
    }

    public void doVerifyFaceInfo(Context context, String orderNo, String score) {
        // orderNo and score come from the face verification result.
        this.dispatcher.doVerifyFaceInfo(context, orderNo, score, this.getCallback(null));
    }

    public void doClickSkipFaceVerify(String orderNo, String action) {
        // action tells the dispatcher which skip choice was made.
        this.dispatcher.doClickSkipFaceVerify(orderNo, action, this.getCallback(null));
    }

    public void doFaceVerifyEnterGame() {
        // Continues into the game after face verification.
        this.dispatcher.doFaceVerifyEnterGame(this.getCallback(null));
    }


    /********************************从dispatcher中取数据************************************/
    public String getLoginUserId() {
        // Reads from the dispatcher's login context, so it reflects the latest login of the flow.
        return this.dispatcher.getLoginContext().userId;
    }

    /********************************登录成功************************************/

    /**
     * 登录成功
     *
     * @param _data 登录返回数据
     */
    public void onLoginSuccess(Map<String, String> _data) {
        //remove view
        this.viewCurrent = null;

        // An empty map replaces null data so the caller never gets null, and clearing callback
        // afterwards makes later success or cancel statuses report nothing.
        if (this.callback != null) {
            int code = 0;
            String msg = "";
            Map<String, String> data = _data;

            if (null == data) {
                data = new HashMap<String, String>();
            }

            this.callback.callback(code, msg, data);
            this.callback = null;
        }
    }

    /**
     * 取消登录
     */
    public void onLoginCancel() {
        //remove view
        this.viewCurrent = null;
        // Reports -100, with the message taken from ErrorCodeUtil for the login-cancel code and
        // the literal text as fallback; the number-to-text round trip gives the same -100.
        if (this.callback != null) {
            int code = -100;
            String msg = "登录窗口关闭。";
            Map<String, String> data = new HashMap<String, String>();

            msg = ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL, msg);
            this.callback.callback(Integer.parseInt(code + ""), msg, data);
            this.callback = null;
        }
    }

    /**
     * Page ids map to views as follows: 101 SMS start (pt or plain by Config.ptLogin), 102
     * password, 104 set password, 105 real-name fill, 106 activate, 108 face verify, 112 quick
     * login, 115 bind phone, 116 real-name plus bind phone, 117 reset password, 301 real-name fill
     * before paying. Pages 104, 105, 106, 115, 116 and 301 read data without a null check, so
     * their statuses must carry a map. Any other id returns null.
     */
    public LoginView getPage(int pageId, Map<String, String> data) {
        // Builds and initialises a view but does not show it; onPageChanged decides whether to
        // swap it in.
        LoginView view = null;

        if (LoginStatus.LOGIN_PASSWORD == pageId) {
            view = new PwdLoginStartView(Boolean.FALSE, this.dispatcher.getLoginContext().inputPhoneStr);
        } else if (LoginStatus.LOGIN_SMS == pageId) {
            // Config.ptLogin chooses which SMS start page is used.
            if (Config.ptLogin) {
                view = new PtSmsLoginStartView(false, this.dispatcher.getLoginContext().inputPhoneStr);
            } else {
                view = new SmsLoginStartView(false, this.dispatcher.getLoginContext().inputPhoneStr);
            }
        } else if (pageId == LoginStatus.LOGIN_RESET_PASSWORD) {
            view = new ResetPasswordInputViewNew(this.dispatcher.getLoginContext().inputPhoneStr, "重置密码");
        } else if (LoginStatus.LOGIN_SETPASSWORD == pageId) {
            String phone = data.get("phone");
            view = new SetPasswordInputView(phone, "设置密码");
        } else if (LoginStatus.LOGIN_FILLREALINFO == pageId) {
            String force = data.get("force");
            String showBack = data.get("hasBack");
            // The real-name tip from the server is kept in Config so the pay-time fill page, which
            // gets no tip of its own, shows the last one received.
            Config.SERVER_REAL_INFO_TIP = data.get("realInfoNotification");
            view = new FillRealInfoView("1".equals(force), "1".equals(showBack), false, Config.SERVER_REAL_INFO_TIP);
        } else if (LoginStatus.PAY_FILLREALINFO == pageId) {
            view = new FillRealInfoView("1".equals(data.get("force")), false, true, Config.SERVER_REAL_INFO_TIP);
        } else if (LoginStatus.LOGIN_ACTIVE == pageId) {
            String showBack = data.get("hasBack");
            view = new ActivateView("1".equals(showBack));
        } else if (LoginStatus.LOGIN_QUICKLOGIN == pageId) {
            view = new QuickLoginView(QuickLoginData.getQuickLogin(activity.get()));
        } else if (pageId == LoginStatus.LOGIN_BIND_PHONE) {
            view = new BindPhoneView(data.get("phone"));
        } else if (pageId == LoginStatus.LOGIN_REALINFO_BIND_PHONE) {
            // An earlier tip wins; the data tip is used only when none is stored.
            if (StringUtils.isEmpty(Config.SERVER_REAL_INFO_TIP)) Config.SERVER_REAL_INFO_TIP = data.get("realInfoNotification");
            view = new FillRealBindPhoneInfoView(true, false);
        } else if (pageId == LoginStatus.LOGIN_FACE_VERIFY) {
            // Face verify gets no view when data is null, so onPageChanged leaves the current page
            // in place.
            if (data != null) {
                view = new FaceVerifyView(GsonUtil.fromJson(data.get("faceInitData"), FaceVerifyInitInfo.class));
            }
        }

        // Every built view is bound to the flow's activity and LoginDialog before it is returned.
        if (view != null)
            view.init(activity.get(), dlgLogin.get());

        return view;
    }
}
