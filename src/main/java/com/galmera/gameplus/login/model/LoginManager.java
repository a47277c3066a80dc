/*
 * Runs a login flow as a state machine whose current page is the int field state. Each public do*
 * entry point does one of two things: it looks up the next state in mapJump under (current state,
 * operation name), or it sends a ServerApi request whose reply picks the next state. Success paths
 * reach onCallback, which records the previous state, sets the new one, clears or persists login
 * data for cancel and done, and reports both states to the StatusCallback. Failures mostly go
 * through onFailed with LOGIN_UNKNOWN for both states. After a server login, onLoginSuccess saves
 * the reply and queries face verification; onLoginContinue then picks the first pending follow-up
 * page or LOGIN_DONE. init or initNoInitRealInfoData must run first, since the stored context and
 * the jump table are used by almost every path.
 */
package com.galmera.gameplus.login.model;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.FaceVerifyInitInfo;
import com.galmera.gameplus.impl.object.FaceVerifyResult;
import com.galmera.gameplus.impl.object.GeneralModel;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginContext;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.faceverify.FaceVerifyView;
import com.galmera.gameplus.login.thirdLogin.ThirdLogin;
import com.galmera.gameplus.login.ui.QuickLoginView;
import com.galmera.gameplus.sdk.SdkProvider;
import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one login session's progress in public mutable fields that the HTTP callbacks below read
 * and write when the reply arrives. The state at that moment, not when the request was sent, is
 * what onCallback reports as the previous state.
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    /**
     * Set by init or initNoInitRealInfoData. Many callbacks use this field rather than the Context
     * passed to the method, so it has to be non-null before any request or dialog.
     */
    public Context context = null;
    /**
     * Transition table from (state, operation name) to the next state, filled by initJump and read
     * by onJump. As a TreeMap it orders keys by PairKey's comparison, and a lookup with no entry
     * makes onJump log the miss and do nothing.
     */
    public Map<PairKey, Integer> mapJump = new TreeMap<PairKey, Integer>();
    /**
     * Current page. onCallback overwrites it and passes the old value as preState; initData,
     * init(), needFaceVerifyInfo and the two guest callbacks also set it directly.
     */
    public int state = LoginStatus.LOGIN_INIT;
    /**
     * Records how the user got in. doBack and doBackExtend read it to choose where Back leads,
     * onLoginContinue reads it for the hasBack flag, and onCallback resets it to unlogged on
     * LOGIN_CANCEL.
     */
    public int loginMethod = LoginContants.LOGIN_METHOD_UNLOGIN;
    /**
     * Holds loginData and the loginResult flags. doPayGuestCallback and doGuestCallback replace
     * the whole object, so a reference kept by a caller can go stale.
     */
    public LoginContext loginContext = new LoginContext();

    /**
     * Full setup: stores the context, fills mapJump, then resets state to LOGIN_INIT and
     * re-initialises the loginResult flags through initData.
     */
    public void init(Context pContext) {
        context = pContext;
        initJump();
        initData();
    }

    /**
     * Same as init except that loginResult.init() is not called, so flags already held by
     * loginResult survive; only state is reset.
     */
    public void initNoInitRealInfoData(Context pContext) {
        context = pContext;
        initJump();
        state = LoginStatus.LOGIN_INIT;
    }

    /**
     * Marks the flow as unknown without touching the context, the jump table or the login results.
     */
    public void init() {
        state = LoginStatus.LOGIN_UNKNOWN;
    }

    /**
     * State and result flags are cleared before onStartPage chooses the first page, so nothing
     * left from an earlier session affects that choice.
     */
    public void doStart(LoginConfirm confirm, StatusCallback statusCallback) {
        initData();
        onStartPage(confirm, statusCallback);
    }

    /**
     * With no confirm, or on the guest page, closing follows the jump table at once. Otherwise the
     * confirm dialog decides: the callback in its third argument position runs the jump, and the
     * other three re-report the current state.
     */
    public void doClose(final LoginConfirm confirm, final StatusCallback _callback) {
        if (confirm == null) {
            onJump("doClose", _callback);
        } else if (LoginStatus.LOGIN_GUEST == state) {
            onJump("doClose", _callback);
        } else {
            ErrorCallback cancelCallback = new ErrorCallback() {
                @Override
                public void callback(int status, String errorMessage) {
                    // Reports the current state as both previous and new, so the page stays where
                    // it is.
                    onCallback(state, _callback, null);
                }
            };
            ErrorCallback closeCallback = new ErrorCallback() {
                @Override
                public void callback(int status, String errorMessage) {
                    onJump("doClose", _callback);
                }
            };
            confirm.confirm(null, cancelCallback, closeCallback, cancelCallback, cancelCallback);
        }
    }

    /**
     * On the activation or real-info page Back goes through doBackExtend. On the extended-account
     * page it returns to the entry page matching loginMethod. On every other page it follows
     * mapJump.
     */
    public void doBack(final StatusCallback callback) {
        Log.debug(TAG, "doBack state = " + state);
        if (LoginStatus.LOGIN_ACTIVE == state || LoginStatus.LOGIN_FILLREALINFO == state) {
            doBackExtend(callback);
        } else {
            if (LoginStatus.LOGIN_EXTENDACCLOGIN == state) {
                // Password and reset-password logins go back to the password page, and quick login
                // goes back to the quick-login list. SMS, auto-login and any other method go back
                // to the SMS page.
                if (LoginContants.LOGIN_METHOD_PASSWORD == loginMethod || LoginContants.LOGIN_METHOD_RESETPASSWORD == loginMethod) {
                    onCallback(LoginStatus.LOGIN_PASSWORD, callback, null);
                    return;
                } else if (LoginContants.LOGIN_METHOD_SMS == loginMethod) {
                    onCallback(LoginStatus.LOGIN_SMS, callback, null);
                    return;
                } else if (LoginContants.LOGIN_METHOD_AUTOLOGIN == loginMethod) {
                    onCallback(LoginStatus.LOGIN_SMS, callback, null);
                    return;
                } else if (LoginContants.LOGIN_METHOD_QUICKLOGIN == loginMethod) {
                    onCallback(LoginStatus.LOGIN_QUICKLOGIN, callback, null);
                    return;
                }
                onCallback(LoginStatus.LOGIN_SMS, callback, null);
                return;
            }
            // A state without a doBack entry in mapJump, such as LOGIN_GUEST, makes onJump ignore
            // the press.
            onJump("doBack", callback);
        }
    }

    /**
     * Cancelling is a plain table lookup for (state, "doCancel"). Example: on LOGIN_FILLREALINFO
     * the entry points back to the same state, so the page is re-reported unchanged.
     */
    public void doCancel(LoginConfirm confirm, final StatusCallback callback) {
        onJump("doCancel", callback);
    }

    /**
     * Clears the bind-phone requirement before re-running onLoginContinue, so neither bind-phone
     * branch there can match and the flow moves to the next pending step or to LOGIN_DONE.
     */
    public void doCloseView(StatusCallback callback) {
        loginContext.loginResult.setNeedBindPhone(false);
        onLoginContinue(callback);
    }

    /**
     * An extended-account login returns to the account list. Any other method drops the in-memory
     * login data and restarts page selection, and the quick-login list is shown if it still has
     * entries.
     */
    private void doBackExtend(final StatusCallback callback) {
        if (loginMethod == LoginContants.LOGIN_METHOD_EXTEND) {
            onCallback(LoginStatus.LOGIN_EXTENDACCLOGIN, callback, null);
        }else {
            onJumpInit();
            onStartPageNaive(true, false, new HashMap<String, String>(), callback);
        }
    }

    /**
     * Uses the same "doCancel" key as doCancel, so both share the mapJump entries.
     */
    public void doCancelLoginPage(final StatusCallback callback) {
        onJump("doCancel", callback);
    }

    /**
     * Only LOGIN_PASSWORD has a "doClickSmsLogin" entry and only LOGIN_SMS has a "doClickPwdLogin"
     * entry, so on any other page these two switches do nothing.
     */
    public void doClickSmsLogin(final StatusCallback callback) {
        onJump("doClickSmsLogin", callback);
    }

    public void doClickPwdLogin(final StatusCallback callback) {
        onJump("doClickPwdLogin", callback);
    }

    /**
     * Uses the operation name "doGuestUpgrade" as the mapJump key; onJump ignores the call when
     * the current state has no entry for it.
     */
    public void doGoGuestUpgrade(StatusCallback callback) {
        onJump("doGuestUpgrade", callback);
    }

    /**
     * Requests an SMS code. A reply with nextAction "8" opens the check UI chosen by
     * imagecodeType, provided a risk handler was given, and reports no state. Otherwise status 0
     * re-reports the current state and any other status goes to onFailed.
     */
    public void doClickSendSms(final Object tag, final Context context, final RiskCtrlInterface _riskConfirm, final String _phoneStr, final String _type,final boolean voiceMsg, final StatusCallback _callback) {
        ServerApi.sendSms(tag, context, _phoneStr, _type,voiceMsg, new HttpDefaultCallback<GeneralModel>() {
            public void callback(int status, String message, GeneralModel data) {
                if (data != null && "8".equals(data.getNextAction()) && _riskConfirm != null) {
                    if (!TextUtils.isEmpty(data.getImagecodeType())) {
                        String imagecodeType = data.getImagecodeType();
                        switch (imagecodeType) {
                            case "1"://普通图片验证码
                                // The check is keyed by smsSendGuid when the server sends one and
                                // by checkCodeGuid otherwise; every check type below makes the
                                // same choice.
                                String guid = StringUtils.isEmpty(data.getSmsSendGuid()) ? data.getCheckCodeGuid() : data.getSmsSendGuid();
                                _riskConfirm.showImageCode(guid, _phoneStr, data.getCheckCodeUrl(), _type);
                                break;
                            case "2"://快速验证码
                                String quickGuid = StringUtils.isEmpty(data.getSmsSendGuid()) ? data.getCheckCodeGuid() : data.getSmsSendGuid();
                                // The quick check also receives the width and height from the
                                // reply along with the guid, URL and message type.
                                _riskConfirm.showQuickValidate(quickGuid, _phoneStr, data.getCheckCodeUrl(),_type,data.getSdg_width(),data.getSdg_height());
                                break;
                            case "4"://gt 极验证
                                // The GT variant needs captchaParams with gtData present; gtData
                                // is serialized to JSON with GsonUtil before it is handed to the
                                // handler.
                                if (data.getCaptchaParams() != null && data.getCaptchaParams().getGtData() != null) {
                                    try {
                                        String json = GsonUtil.toJson(data.getCaptchaParams().gtData);
                                        String transid = StringUtils.isEmpty(data.getSmsSendGuid()) ? data.getCheckCodeGuid() : data.getSmsSendGuid();
                                        _riskConfirm.showGeeTestValidate(json, transid, _phoneStr, _type);
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                            // An imagecodeType other than "1", "2" or "4" shows nothing and
                            // reports nothing.
                            default:
                                break;
                        }
                    } else {
                        // When the reply names no imagecodeType, the plain image check is used.
                        String guid = StringUtils.isEmpty(data.getSmsSendGuid()) ? data.getCheckCodeGuid() : data.getSmsSendGuid();
                        _riskConfirm.showImageCode(guid, _phoneStr, data.getCheckCodeUrl(), _type);
                    }
                } else if (status == 0) {
                    onCallback(state, _callback, null);
                } else {
                    onFailed(status, message, _callback);
                }
            }
        });
    }

    /**
     * Routes a submitted check answer to one of two server calls; both replies come back through
     * the same StatusCallback.
     */
    public void doCheckCodeVerify(final Object tag, final Context context,int gcvtId, final String phoneNumber, String msgType,String checkCodeGuid, String checkCode, final boolean voiceMsg, final StatusCallback callback, boolean usePtSms) {
        // usePtSms always wins. Otherwise the password page (state 102) turns the check into a
        // login attempt, and checkCode is passed along as the verify code.
        if (usePtSms) {
            checkCodeSendSms(tag, context, gcvtId, phoneNumber, msgType, checkCodeGuid, checkCode, voiceMsg, callback);
        } else if (LoginStatus.LOGIN_PASSWORD == state) {
            //密码登录时验证码校验
            checkCodePwdLogin(tag, context, gcvtId, phoneNumber, msgType, checkCodeGuid, checkCode, callback);
        } else {
            checkCodeSendSms(tag, context, gcvtId, phoneNumber, msgType, checkCodeGuid, checkCode, voiceMsg, callback);
        }
    }

    /**
     * Checks the answer and sends the SMS in one request. The order of the branches matters: a
     * reply carrying a send guid and a last safe phone goes to onFailed with both values before
     * status 0 is even tested.
     */
    private void checkCodeSendSms(final Object tag, final Context _context, int gcvtId, final String phone,String msgType,
                                  String checkCodeGuid, String checkCode, boolean voiceMsg, final StatusCallback _callback){
        ServerApi.checkCodeSendSms(tag,_context,gcvtId,checkCodeGuid,checkCode,phone,msgType,voiceMsg, new HttpDefaultCallback<GeneralModel>() {
            @Override
            public void callback(int status, String message, GeneralModel data) {
                Log.debug(TAG, "checkCodeSendSms code = " + status + ",message = " + message);
                // !"".equals(x) is also true when x is null, so this branch needs only non-null
                // data whose two fields are not exactly the empty string.
                if (data != null && !"".equals(data.getSmsSendGuid()) && !"".equals(data.getLastSafePhone())) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("lastSafePhone", data.getLastSafePhone());
                    map.put("smsSendGuid", data.getSmsSendGuid());
                    onFailed(status, message, _callback, map);
                } else if (status == 711) {
                        showNoSafePhoneDialog(_context, message, null);
                        onFailed(status, message, _callback);
                    }
                 else if (status == 0) {
                    // The unified-account send guid goes along, so LoginController stores it.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("smsSendGuid", data.getSmsSendGuid());
                    onCallback(state, _callback, map);
                } else if ((data != null) && data.getNextAction() != null && data.getNextAction().equals("8")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("checkCodeGuid", data.getCheckCodeGuid());
                    map.put("checkCodeUrl", data.getCheckCodeUrl());
                    onFailed(status, message, _callback, map);
                } else {
                    onFailed(status, message, _callback);
                }
            }
        });
    }

    /**
     * 无安全手机提示弹框
     *
     * @param _context
     * @param message
     * @param callback
     */
    public void showNoSafePhoneDialog(final Context _context, String message, final ResultCallback callback) {

        // Both buttons call the optional callback with status 0. Only the confirm button also
        // opens the account page with an ACTION_VIEW intent.
        BaseDialog alertDialog = new CommonDialog.Builder(_context)
                .isNewAlertDialog(true)
                .setCancelStr("取消")
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View which) {
                        if (callback != null) {
                            callback.callback(0, "", null);
                        }
                    }
                })
                .setDescribe0(message)
                .setConfirmStr(ResourceFinder.getString(_context, "gl_pt_login_go_chrome"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View which) {
                        if (callback != null) {
                            callback.callback(0, "", null);
                        }
                        Uri url = Uri.parse("https://account.example");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(url);
                        context.startActivity(intent);
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Shows a face-verify prompt that offers retry or close. The close icon reports 0 and the
     * confirm button, relabelled to retry, reports 1; doVerifyFaceInfo treats 1 as retry and
     * anything else as cancel. The cancel view is hidden and outside touches do not dismiss the
     * dialog, so one of those two must be pressed.
     */
    static void showRetryDial(Context context, String message, final FaceVerifyView.DialCallback callback) {
        final Dialog dialog = new Dialog(context, ResourceFinder.getStyleId(context, "gl_app_theme_light"));
        dialog.setContentView(ResourceFinder.getLayoutId(context, "gl_faceverify_confirm_dialog"));
        dialog.setCanceledOnTouchOutside(false);
        ImageView closeView = (ImageView) dialog.findViewById(ResourceFinder.getId(context, "iv_close"));
        closeView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                // The callback runs before the dialog is cancelled, so a handler that opens a new
                // page does so while this dialog is still up.
                callback.onActionCallback(0);
                dialog.cancel();
            }
        });
        TextView confirmView = (TextView) dialog.findViewById(ResourceFinder.getId(context, "tv_confirm_verify"));
        confirmView.setText("重试");
        confirmView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                callback.onActionCallback(1);
                dialog.cancel();
            }
        });
        ((TextView) dialog.findViewById(ResourceFinder.getId(context, "tv_cancel_verify"))).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(ResourceFinder.getId(context, "tv_verify_tip"))).setText(message);
        dialog.show();
    }


    /**
     * Retries the password login with a check answer. The reply goes through onPwdLoginCallback
     * with no confirm and no risk handler, so a further check request or a safe-phone reply is
     * returned as failure-map data instead of opening any UI.
     */
    public void checkCodePwdLogin(final Object tag, final Context context, int gcvtId, final String phoneNumber, String msgType,String checkCodeGuid, String verifyCode, final StatusCallback _callback) {
        ServerApi.checkCodeLogin(tag,context,gcvtId,checkCodeGuid,verifyCode,new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int status, String message, LoginInfoModel data) {
                Log.debug(TAG, "checkCodeLogin code = " + status + ",message = " + message);
                onPwdLoginCallback(null,null,phoneNumber,_callback,status,message,data);
            }
        });
    }


    /**
     * Method "4" sets loginMethod to SMS and stores a quick-login entry unless the reply's
     * noPassword is "1". Any other method forces noPassword to "1" and leaves both loginMethod and
     * the quick-login list untouched.
     */
    public void doSmsLogin(final Object tag, final Context context, final String phone,String smsCode, final String method,final StatusCallback _callback) {
        ServerApi.smsLogin(tag,context,phone,smsCode,method,new HttpDefaultCallback<LoginInfoModel>(){
            public void callback(int status, String message, LoginInfoModel data) {
                Log.debug(TAG, "doSmsLogin Callback,code = " + status + ",message = " + message);
                Log.debug(TAG, "LoginInfoModel data = " + data);
                // setPasswordBack runs on both outcomes and points the LOGIN_SETPASSWORD/doBack
                // entry at LOGIN_INIT.
                if (status != 0) {
                    setPasswordBack(false);
                    onFailed(status, message, _callback);
                } else {
                    // The phone the user typed is copied into the reply, so saveLoginInfo records
                    // it as loginPhoneStr and the quick-login entry carries it.
                    data.setPhone(phone);
                    if ("4".equals(method)) {
                        setPasswordBack(true);
                        loginMethod = LoginContants.LOGIN_METHOD_SMS;
                        if (!"1".equals(data.getNoPassword())) {
                            QuickLoginData.setQuickLogin(LoginManager.this.context, data);
                        }
                        onLoginSuccess(data, false, false, _callback);
                    } else {
                        setPasswordBack(false);
                        data.setNoPassword("1");
                        onLoginSuccess(data, false, false, _callback);
                    }
                }
            }
        });
    }

    /**
     * On success the real info is marked as filled. With _forPay set the flow ends straight at
     * LOGIN_DONE; otherwise onLoginContinue picks the next pending step.
     */
    public void doFillRealName(final Object tag, final Context context, String realname, String idNumber, final boolean _forPay,final StatusCallback _callback) {
        ServerApi.fillRealInfo(tag,context,realname,idNumber,new HttpDefaultCallback<LoginInfoModel>(){
            public void callback(int status, String message, LoginInfoModel data) {
                Log.debug(TAG, "fillRealInfo Callback,code = " + status + ",message = " + message);
                if (status == 0) {
                    loginContext.loginResult.fillRealInfo();
                    if (_forPay) {
                        onCallback(LoginStatus.LOGIN_DONE, _callback, null);
                    } else {
                        onLoginContinue(_callback);
                    }
                } else {
                    onFailed(status, message, _callback);
                }
            }
        });

    }

    /**
     * Clears the activation flag on success, so onLoginContinue no longer selects LOGIN_ACTIVE.
     */
    public void doActivate(final Object tag, final Context context, String activateCode,final StatusCallback _callback) {
        ServerApi.activateCode(tag,context,activateCode,new HttpCallback(){
            public void callback(int status, String message, Map<?, ?> map) {
                Log.debug(TAG, "activateCode Callback,code = " + status + ",message = " + message);
                if (status == 0) {
                    loginContext.loginResult.setNeedActive(false);
                    onLoginContinue(_callback);
                } else {
                    onFailed(status, message, _callback);
                }
            }
        });
    }

    /**
     * The request goes through GamePlus rather than ServerApi. On success the bind flag is
     * cleared, the phone is copied into loginData and preferences, and KEY_LOGIN_CAN_CHANGE_BIND
     * is set to 1 before the flow continues.
     */
    public void doThirdBindPhone(final Object tag, final Context _context, final String phone, String verifyCode, final StatusCallback _callback) {
        GamePlus.changeThirdBindPhone(tag,_context,phone,verifyCode,new HttpCallback(){

            @Override
            public void callback(int status, String message, Map<?, ?> map) {
                android.util.Log.d(TAG,"doThirdBindPhone: code: "+status+", msg: "+message+", map: "+map);
                if (status == 0) {
                    loginContext.loginResult.setNeedBindPhone(false);
                    if (loginContext.loginData != null) {
                        loginContext.loginData.setBindPhone(phone);
                    }
                    SharedPreferencesUtil.setSharedPreferences(_context, "gl_bindphone", phone);
                    SharedPreferencesUtil.setSharedPreferences(_context, "KEY_LOGIN_CAN_CHANGE_BIND", 1);
                    onLoginContinue(_callback);
                } else {
                    onFailed(status, message, _callback);
                }
            }

        });
    }

    /**
     * Real info and phone are submitted in one request; on success both the real-info flag and the
     * bind-phone flag are updated before onLoginContinue runs.
     */
    public void doThirdFillRealBindPhone(final Object tag, final Context _context, String realname, String idNumber, final String phone, final String verifyCode, final StatusCallback _callback) {
        ServerApi.thirdAccountRealInfoBindPhone(tag,_context, realname, idNumber, phone, verifyCode, new HttpCallback() {
            @Override
            public void callback(int status, String message, Map<?, ?> map) {
                android.util.Log.d(TAG, "doThirdFillRealBindPhone: code: "+status+", msg: "+message+", map: "+map);
                if (status == 0) {
                    loginContext.loginResult.fillRealInfo();
                    loginContext.loginResult.setNeedBindPhone(false);
                    if (loginContext.loginData != null) {
                        loginContext.loginData.setBindPhone(phone);
                    }
                    // Unlike doThirdBindPhone, this path leaves KEY_LOGIN_CAN_CHANGE_BIND as it
                    // was.
                    SharedPreferencesUtil.setSharedPreferences(_context, "gl_bindphone", phone);
                    onLoginContinue(_callback);
                } else {
                    onFailed(status, message, _callback);
                }
            }
        });
    }

    /**
     * Status 32 with a confirm present asks the user, and whichever button is pressed the flow
     * moves to the SMS page. Any other status, or a missing confirm, goes to onFailed with the
     * map.
     */
    public void onPwdLoginFailedCallback(final LoginConfirm confirm,final String phoneNumber,final StatusCallback _callback,int status, String message, Map<String, String> map) {
        if (32 == status && confirm != null) {
            ErrorCallback confirmCallback = new ErrorCallback() {
                @Override
                public void callback(int status, String errorMessage) {
                    onCallback(LoginStatus.LOGIN_SMS, _callback, null);
                }
            };
            // The same callback fills all four positions, so dismissing the dialog in any way
            // leads to LOGIN_SMS.
            confirm.confirm(null, confirmCallback, confirmCallback, confirmCallback, confirmCallback);
        } else {
            onFailed(status, message, _callback, map);
        }
    }

    /**
     * Handles every password-login reply, trying branches in order; the first match wins. Order:
     * risk-check UI, safe-phone confirm through the handler, safe-phone data in a failure map,
     * status 711 dialog, success, then plain failure. The first three ignore status, so a check or
     * safe-phone reply is never treated as a login.
     */
    private void onPwdLoginCallback(LoginConfirm confirm, RiskCtrlInterface riskConfirm, String phoneNumber, StatusCallback callback, int status, String message, LoginInfoModel data) {
        if (data != null && "8".equals(data.getNextAction()) && riskConfirm != null) {
            if (!TextUtils.isEmpty(data.getImagecodeType())) {
                String imagecodeType = data.getImagecodeType();
                switch (imagecodeType) {
                    case "1":
                        String guid = StringUtils.isEmpty(data.getSmsSendGuid()) ? data.getCheckCodeGuid() : data.getSmsSendGuid();
                        // The message-type argument is empty on this path, while the SMS-send
                        // paths pass the caller's type.
                        riskConfirm.showImageCode(guid, phoneNumber, data.getCheckCodeUrl(), "");
                        break;
                    case "4":
                        if (data.getCaptchaParams() != null && data.getCaptchaParams().gtData != null) {
                            try {
                                String json = GsonUtil.toJson(data.getCaptchaParams().gtData);
                                String transid = StringUtils.isEmpty(data.getSmsSendGuid()) ? data.getCheckCodeGuid() : data.getSmsSendGuid();
                                riskConfirm.showGeeTestValidate(json, transid, phoneNumber, "");
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case "2":
                        String transid = StringUtils.isEmpty(data.getSmsSendGuid()) ? data.getCheckCodeGuid() : data.getSmsSendGuid();
                        riskConfirm.showQuickValidate(transid, phoneNumber, data.getCheckCodeUrl(),"",data.getSdg_width(),data.getSdg_height());
                        break;
                    default:
                        break;
                }
            } else {
                String guid = StringUtils.isEmpty(data.getSmsSendGuid()) ? data.getCheckCodeGuid() : data.getSmsSendGuid();
                riskConfirm.showImageCode(guid, phoneNumber, data.getCheckCodeUrl(), "");
            }
        } else if ((data != null) && !"".equals(data.getSmsSendGuid()) && !StringUtils.isEmpty(data.getLastSafePhone()) && riskConfirm != null) {
            riskConfirm.showSmsCodeConfirmGet(data.getSmsSendGuid(), data.getLastSafePhone());
        } else if ((data != null) && !"".equals(data.getSmsSendGuid()) && !StringUtils.isEmpty(data.getLastSafePhone())) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("lastSafePhone", data.getLastSafePhone());
            map.put("smsSendGuid", data.getSmsSendGuid());
            map.put("isPwdToSmsLogin", "true");
            onPwdLoginFailedCallback(confirm, phoneNumber, callback, status, message, map);
        } else if (status == 711) {
            showNoSafePhoneDialog(context, message, null);
            // confirm is replaced by null, so after the dialog a 711 reply always ends in onFailed
            // with an empty map.
            onPwdLoginFailedCallback(null, phoneNumber, callback, status, message, new HashMap<String, String>(1));
        } else if (status == 0) {
            if (data != null) {
                data.setPhone(phoneNumber);
            }
            // loginMethod is set before onLoginSuccess, so a later Back from the extended-account
            // page returns to the password page.
            loginMethod = LoginContants.LOGIN_METHOD_PASSWORD;
            QuickLoginData.setQuickLogin(context, data);
            onLoginSuccess(data, false, false, callback);
        } else {
            // Other failures carry the check guid and URL when nextAction is "8", so a caller
            // without a risk handler can still show the check.
            Map<String, String> map = new HashMap<>();
            if ((data != null) && "8".equals(data.getNextAction())) {
                map.put("checkCodeGuid", data.getCheckCodeGuid());
                map.put("checkCodeUrl", data.getCheckCodeUrl());
            }
            onPwdLoginFailedCallback(confirm, phoneNumber, callback, status, message, map);
        }
    }

    /**
     * Called with both the confirm and the risk handler, so check requests open directly in the UI
     * and status 32 can reach the dialog.
     */
    public void doPwdLogin(final Object tag, final Context context, final LoginConfirm _confirm, final RiskCtrlInterface _riskConfirm, final String _phoneStr, String _password, final StatusCallback _callback) {
        ServerApi.pwdLogin(tag,context,_phoneStr,_password,new HttpDefaultCallback<LoginInfoModel>(){
            @Override
            public void callback(int status, String message, LoginInfoModel data) {
                Log.debug(TAG, "onPwdLogin Callback,code = " + status + ",message = " + message);
                onPwdLoginCallback(_confirm, _riskConfirm, _phoneStr, _callback, status, message, data);
            }
        });
    }
    /**
     * Result handling matches doSmsLogin, but the login is tied to smsSendGuid from an earlier
     * send. method is not sent to the server; it only decides loginMethod, noPassword and the
     * quick-login entry locally.
     */
    public void doSmsLoginPt(final Object tag, final Context context, final String phone, final String smsSendGuid, final String smsCode, final String method, final StatusCallback _callback) {
        ServerApi.smsLoginPt(tag,context,phone,smsSendGuid,smsCode,new HttpDefaultCallback<LoginInfoModel>(){
            public void callback(int status, String message, LoginInfoModel data) {
                Log.debug(TAG, "doSmsLogin Callback,code = " + status + ",message = " + message + ", data = " + data);
                if (status != 0) {
                    setPasswordBack(false);
                    onFailed(status, message, _callback);
                } else {
                    data.setPhone(phone);
                    if ("4".equals(method)) {
                        setPasswordBack(true);
                        loginMethod = LoginContants.LOGIN_METHOD_SMS;
                        if (!"1".equals(data.getNoPassword())) {
                            QuickLoginData.setQuickLogin(LoginManager.this.context, data);
                        }
                        onLoginSuccess(data, false, false, _callback);
                    } else {
                        setPasswordBack(false);
                        data.setNoPassword("1");
                        onLoginSuccess(data, false, false, _callback);
                    }
                }
            }
        });
    }

    /**
     * The check branch matches doClickSendSms. Without a check, the reply goes first to the
     * safe-phone confirmation through the handler, then to status 711, then to success, and
     * finally to plain failure.
     */
    public void doClickSendSmsPt(final Object tag, final Context _context, final RiskCtrlInterface _riskConfirm, final String _accountStr, final String _type,final boolean voiceMsg, final StatusCallback _callback) {
        ServerApi.sendSmsPt(tag,_context,_accountStr,_type,voiceMsg,new HttpDefaultCallback<GeneralModel>() {
            public void callback(int status, String message, GeneralModel data) {
                if (data != null && "8".equals(data.getNextAction()) && _riskConfirm != null) {
                    if (!TextUtils.isEmpty(data.getImagecodeType())) {
                        String imagecodeType = data.getImagecodeType();
                        switch (imagecodeType) {
                            case "1"://普通图片验证码
                                String guid = StringUtils.isEmpty(data.getSmsSendGuid()) ? data.getCheckCodeGuid() : data.getSmsSendGuid();
                                _riskConfirm.showImageCode(guid, _accountStr, data.getCheckCodeUrl(), _type);
                                break;
                            case "2"://快速验证码
                                String quickGuid = StringUtils.isEmpty(data.getSmsSendGuid()) ? data.getCheckCodeGuid() : data.getSmsSendGuid();
                                _riskConfirm.showQuickValidate(quickGuid, _accountStr, data.getCheckCodeUrl(),_type,data.getSdg_width(),data.getSdg_height());
                                break;
                            case "4"://gt 极验证
                                if (data.getCaptchaParams() != null && data.getCaptchaParams().getGtData() != null) {
                                    try {
                                        String json = GsonUtil.toJson(data.getCaptchaParams().gtData);
                                        String transid = StringUtils.isEmpty(data.getSmsSendGuid()) ? data.getCheckCodeGuid() : data.getSmsSendGuid();
                                        _riskConfirm.showGeeTestValidate(json, transid, _accountStr, _type);
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        String guid = StringUtils.isEmpty(data.getSmsSendGuid()) ? data.getCheckCodeGuid() : data.getSmsSendGuid();
                        _riskConfirm.showImageCode(guid, _accountStr, data.getCheckCodeUrl(), _type);
                    }
                }else {
                    // This needs a risk handler; a safe-phone reply without one falls to the
                    // status checks below.
                    if ((data != null) && !"".equals(data.getSmsSendGuid()) && !StringUtils.isEmpty(data.getLastSafePhone()) && _riskConfirm != null) {
                        _riskConfirm.showSmsCodeConfirmGet(data.getSmsSendGuid(), data.getLastSafePhone());
                    } else {
                        if (status == 711) {
                            showNoSafePhoneDialog(_context, message, null);
                            onFailed(status, message, _callback);
                        } else if (status == 0) {
                            // The callback runs before Config.smsSendGuid is written, so a
                            // listener reading that field synchronously still sees the previous
                            // value. A null reply stores an empty string.
                            onCallback(state, _callback, null);
                            Config.smsSendGuid = data != null ? data.getSmsSendGuid() : "";
                        } else {
                            onFailed(status, message, _callback);
                        }
                    }
                }
            }
        });
    }

    /**
     * Success leaves the page unchanged by re-reporting the current state; failure goes to
     * onFailed.
     */
    public void doConfirmSendSmsPt(final Object tag, final Context context, final String smsSendGuid, final StatusCallback _callback) {
        ServerApi.confirmGetSmsCodePt(tag,context,smsSendGuid,new HttpDefaultCallback<GeneralModel>() {
            @Override
            public void callback(int status, String message, GeneralModel data) {
                if (status == 0) {
                    onCallback(state, _callback, null);
                } else {
                    onFailed(status, message, _callback);
                }
            }
        });
    }

    /**
     * loginMethod EXTEND makes onLoginContinue send hasBack "1" and makes doBackExtend return to
     * the account list.
     */
    public void doSmallAccountLogin(final Object tag, final Context context, final String smallAccountNo, final StatusCallback _callback) {
        ServerApi.smallAccountLogin(tag,context,smallAccountNo,new HttpDefaultCallback<LoginInfoModel>() {

            @Override
            public void callback(int status, String message, LoginInfoModel data) {
                Log.debug(TAG, "onSmallAccountLogin Callback,code = " + status + ",message = " + message);
                if (status != 0) {
                    onFailed(status, message, _callback);
                } else {
                    loginMethod = LoginContants.LOGIN_METHOD_EXTEND;
                    onLoginSuccess(data, false, false, _callback);
                }
            }
        });
    }

    /**
     * Three server-provided bind-phone settings are written to preferences before onLoginSuccess,
     * so whichever page the next state opens can read them.
     */
    public void doThirdLogin(final Object tag, final Context _context, final String accesstoken, final String companyId, final String verifyCode, final StatusCallback _callback) {
        ServerApi.thirdLogin(tag,_context,accesstoken,companyId,verifyCode,new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int status, String message, LoginInfoModel data) {
                Log.debug(TAG, "doThirdLogin Callback,code = " + status + ",message = " + message);
                if (status != 0) {
                    onFailed(status, message, _callback);
                } else {
                    loginMethod = LoginContants.LOGIN_METHOD_THIRD;
                    SharedPreferencesUtil.setSharedPreferences(_context,
                            "KEY_THIRD_BIND_PHONE_REFUSE_DAYS", data.getSkip_period());
                    SharedPreferencesUtil.setSharedPreferences(_context,
                            "KEY_LOGIN_SKIP_BIND", data.getCan_skip_bind());
                    SharedPreferencesUtil.setSharedPreferences(_context,
                            "KEY_LOGIN_CAN_CHANGE_BIND", data.getCan_change_phone());
                    onLoginSuccess(data, false, false, _callback);
                }
            }
        });
    }

    /**
     * Unlike doThirdLogin, this path does not write the bind-phone preferences, so values from an
     * earlier login remain.
     */
    public void doDaoyuAuthLogin(final Object tag, final Context context, final String accesstoken, final String clientId, final StatusCallback _callback) {
        ServerApi.daoyuAuthLogin(tag,context,accesstoken,clientId,new HttpDefaultCallback<LoginInfoModel>() {

            @Override
            public void callback(int status, String message, LoginInfoModel data) {
                Log.debug(TAG, "doDaoyuAuthLogin Callback,code = " + status + ",message = " + message);
                if (status != 0) {
                    onFailed(status, message, _callback);
                } else {
                    loginMethod = LoginContants.LOGIN_METHOD_THIRD;
                    onLoginSuccess(data, false, false, _callback);
                }
            }
        });
    }

    /**
     * When no face check is needed the flow stops at LOGIN_GUEST instead of continuing;
     * doClickGuestEnterGame later resumes it. loginData is set here and again by saveLoginInfo
     * inside onLoginSuccess.
     */
    public void doClickGuestLogin(final Object tag, final Context context, final StatusCallback _callback) {
        ServerApi.guestLogin(tag,context,new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int status, String message, LoginInfoModel data) {
                Log.debug(TAG, "doGuestLogin Callback,code = " + status + ",message = " + message);
                if (status != 0) {
                    onFailed(status, message, _callback);
                } else {
                    loginMethod = LoginContants.LOGIN_METHOD_GUEST;
                    loginContext.loginData = data;
                    onLoginSuccess(data, true, false, _callback);
                }
            }
        });
    }

    /**
     * Calls the five-argument onLoginSuccess with the quick-guest flag set, so without a face
     * check the flow stops at LOGIN_QUICK_GUEST instead.
     */
    public void doQuickGuestLogin(final Object tag, final Context context, final StatusCallback _callback) {
        ServerApi.guestLogin(tag,context,new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int status, String message, LoginInfoModel data) {
                Log.debug(TAG, "doGuestLogin Callback,code = " + status + ",message = " + message);
                if (status != 0) {
                    onFailed(status, message, _callback);
                } else {
                    loginMethod = LoginContants.LOGIN_METHOD_GUEST;
                    loginContext.loginData = data;
                    onLoginSuccess(data, true, true, false, _callback);
                }
            }
        });
    }


    /**
     * A guest joins the quick-login list only when the user enters the game; the remaining pending
     * steps then run.
     */
    public void doClickGuestEnterGame(StatusCallback callback) {
        QuickLoginData.setQuickLogin(context, loginContext.loginData);
        onLoginContinue(callback);
    }

    /**
     * Upgrading from the guest page always starts on the SMS page, without a mapJump lookup.
     */
    public void doClickGuestUpgrade(StatusCallback callback) {
        onCallback(LoginStatus.LOGIN_SMS, callback, null);
    }

    /**
     * Replaces initJump's LOGIN_SETPASSWORD/doBack target with LOGIN_INIT, so Back from the
     * set-password page clears login data and reruns onStartPage.
     */
    private void setPasswordBack(boolean passwordBack) {
        Log.debug(TAG, "passwordBack = " + passwordBack);
        mapJump.put(new PairKey(LoginStatus.LOGIN_SETPASSWORD, "doBack"), LoginStatus.LOGIN_INIT);
    }

    public void doClickConfirmAccDesc(final Object tag, final Context context, final String name, final String idnumber, final StatusCallback callback) {

    }

    /**
     * Only sets the log's global user_id from the login-done data; state is not changed and no
     * callback is made.
     */
    public void doClickConfirmGuestUpgradeFinish(Context context, StatusCallback callback) {
        //set global params
        GalmeRaLogUtil.setGLogGlobalParams("user_id", getLoginDoneData().get("userid"));
        Log.debug(TAG, "guest upgrade params userid = " + getLoginDoneData().get("userid"));
    }

    /**
     * The typed phone is kept in loginContext.inputPhoneStr, and the reset page is reported
     * directly rather than through mapJump.
     */
    public void doClickForgetPassword(String phoneStr, StatusCallback _callback) {
        loginContext.inputPhoneStr = phoneStr;
        onCallback(LoginStatus.LOGIN_RESET_PASSWORD, _callback, null);
    }

    /**
     * The first string sent to setPassword is empty. On success the password is marked as set,
     * loginMethod becomes PASSWORD, and the current loginData is stored as a quick-login entry
     * before the flow continues.
     */
    public void doSetPassword(final Object tag, final Context context, String passwordMD5, final StatusCallback _callback) {
        ServerApi.setPassword(tag,context,"", passwordMD5, new HttpCallback() {
            public void callback(int status, String message, Map<?, ?> map) {
                Log.debug(TAG, "doSetPassword Callback,code = " + status + ",message = " + message);
                if (status == 0) {
                    loginContext.loginResult.setPasswordSuccess();
                    loginMethod = LoginContants.LOGIN_METHOD_PASSWORD;
                    QuickLoginData.setQuickLogin(LoginManager.this.context, loginContext.loginData);
                    onLoginContinue(_callback);
                } else {
                    onFailed(status, message, _callback);
                }
            }
        });
    }

    /**
     * Resets the password and logs in with one request. Success shows a toast, marks the password
     * as set and stores a quick-login entry; loginMethod is left unchanged.
     */
    public void doResetPwdLogin(final Object tag, final Context context, final String phone, String smsCode,final String newPwdMd5, final StatusCallback _callback) {
        ServerApi.resetPwdLogin(tag,context,phone,smsCode,"",newPwdMd5,new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int status, String message, LoginInfoModel data) {
                Log.debug(TAG, "doResetPwdLogin Callback,code = " + status + ",message = " + message + ", data = " + (data != null ? data.toString() : ""));
                if (status == 0) {
                    ToastUtil.showMessage(LoginManager.this.context, "密码重置成功。");
                    loginContext.loginResult.setPasswordSuccess();
                    if (data != null) {
                        data.setPhone(phone);
                    }
                    QuickLoginData.setQuickLogin(LoginManager.this.context, data);
                    onLoginSuccess(data, false, false, _callback);
                } else {
                    onFailed(status, message, _callback);
                }
            }
        });
    }

    /**
     * Clears the area id, the in-memory login, ServerApi state, persisted login info, the
     * cancel-real-info flag and the typed phone, then logs out of third-party login through the
     * stored context. state and loginMethod keep their values.
     */
    public void doLogout(Context context) {
        Config.AREA_ID = "";
        saveLoginInfo(null);
        ServerApi.reset();
        LoginData.setLoginInfo(context, null);
        loginContext.loginResult.setSetCancelRealInfo(false);
        loginContext.inputPhoneStr = "";
        ThirdLogin.thirdLogout(this.context);

        GalmeRaLogUtil.setGLogGlobalParams("user_id", "");
        Log.debug(TAG, "set global params empty userId");
    }

    /**
     * Logs in with the stored quick-login entry for userId. If no entry exists it fails at once
     * with the generic login-failed code. Status 23 is returned as a failure for SDK logins;
     * otherwise it clears the agreement checkbox preference and lets the user choose through
     * confirm.
     */
    public void doQuickLogin(final Object tag, final Context context, final String userId, final boolean isSdkLogin, final LoginConfirm confirm, final QuickLoginView.QuickLoginCallback quickLoginCallback, final StatusCallback statusCallback) {
        QuickLoginModel.QuickItem autoLoginData = QuickLoginData.getQuickLoginData(this.context, userId);
        Log.debug(TAG, "userId = " + userId);
        if (autoLoginData == null) {
            onFailed(Integer.parseInt(ErrorCodeUtil.ERROR_LOGIN_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_LOGIN_FAILED, ""), statusCallback);
            return;
        }
        final String autokey = autoLoginData.getAutoKey();
        final String phoneStr = autoLoginData.getPhoneStr();
        final int isPt = autoLoginData.getIsPt();
        Log.debug(TAG, "autokey = " + autokey + " , phone = " + phoneStr + " , isPt = " + isPt);
        // This manager is passed as the request tag instead of the tag argument.
        ServerApi.autoLogin(this, this.context, autokey, new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int status, String message, LoginInfoModel data) {
                if (status == 0) {
                    data.setPhone(phoneStr);
                    loginMethod = LoginContants.LOGIN_METHOD_QUICKLOGIN;
                    QuickLoginData.setQuickLogin(LoginManager.this.context, data);
                    SharedPreferencesUtil.setSharedPreferences(context,
                            "KEY_THIRD_BIND_PHONE_REFUSE_DAYS", data.getSkip_period());
                    SharedPreferencesUtil.setSharedPreferences(context,
                            "KEY_LOGIN_SKIP_BIND", data.getCan_skip_bind());
                    SharedPreferencesUtil.setSharedPreferences(context,
                            "KEY_LOGIN_CAN_CHANGE_BIND", data.getCan_change_phone());
                    onLoginSuccess(data, false, false, statusCallback);
                } else if (23 == status) {
                    // SDK-driven logins get the failure back without any dialog or list change.
                    if (isSdkLogin) {
                        onFailed(status, message, statusCallback);
                        return;
                    }
                    SharedPreferencesUtil.setSharedPreferences(LoginManager.this.context, "agreement_checkbox_selected", false);
                    ErrorCallback cancelCallback = new ErrorCallback() {
                        @Override
                        public void callback(int status, String errorMessage) {
                            // Used in the confirm's third argument position. It cancels through
                            // mapJump, removes the entry and tells the quick-login view which
                            // userId was dropped.
                            doCancel(confirm, statusCallback);
                            //从列表中删除
                            QuickLoginData.removeQuickLoginData(LoginManager.this.context, userId);
                            if (quickLoginCallback != null) {
                                quickLoginCallback.callBack(userId);
                            }
                        }
                    };
                    ErrorCallback fallbackCallback = new ErrorCallback() {//切换账号
                        @Override
                        public void callback(int status, String errorMessage) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("phone", phoneStr);
                            map.put("isPt", isPt + "");
                            //去除自动登录
                            QuickLoginData.removeQuickLoginData(LoginManager.this.context, userId);
                            saveLoginInfo(null);
                            loginContext.inputPhoneStr = phoneStr;
                            // Removes the entry, clears login data and keeps the phone in
                            // inputPhoneStr, then opens the SMS or password page chosen by
                            // Config.FIRST_SHOW_SMS_LOGIN, skipping the quick-login list.
                            onStartPageNaive(false, false, map, statusCallback);
                        }
                    };
                    if (confirm != null) {
                        confirm.confirm(null, fallbackCallback, cancelCallback, fallbackCallback, fallbackCallback);
                    }
                } else {
                    onFailed(status, message, statusCallback);
                }
            }
        });
    }

    /**
     * cancelRealInfo receives true only when cancelling from the payment real-info page.
     */
    public void doClickCancelFillRealInfo(final StatusCallback callback) {
        loginContext.loginResult.cancelRealInfo(state == LoginStatus.PAY_FILLREALINFO);
        onLoginContinue(callback);
    }

    /**
     * Face verification is cleared locally first and the server is told afterwards;
     * sendFaceVerifySkip continues the flow whatever the reply.
     */
    public void doClickSkipFaceVerify(String orderNo, String action, final StatusCallback callback) {
        loginContext.loginResult.setNeedFaceVerify(false);
        sendFaceVerifySkip(orderNo, action, callback);
    }

    public void doFaceVerifyEnterGame(final StatusCallback callback) {
        loginContext.loginResult.setNeedFaceVerify(false);
        onLoginContinue(callback);
    }

    /**
     * Success adopts the given context and ends at LOGIN_DONE with its login-done data. On
     * failure: the first failure reports LOGIN_CANCEL with the old state as previous; a failure
     * while already cancelled reports LOGIN_UNKNOWN. Example: state LOGIN_GUEST fails →
     * callback(0, "", GUEST, CANCEL); failing again → previous CANCEL, new UNKNOWN.
     */
    public void doPayGuestCallback(int status, boolean isCharge, LoginContext loginContext, final StatusCallback callback) {
        Log.debug(TAG, "doPayGuestCallback code = " + status);
        if (status == 0) {
            this.loginContext = loginContext;
            onCallback(LoginStatus.LOGIN_DONE, callback, getLoginDoneData());
        } else {
            int curStatus = state;
            if (curStatus == LoginStatus.LOGIN_CANCEL) {
                onCallback(LoginStatus.LOGIN_UNKNOWN, callback, null);
            } else {
                state = LoginStatus.LOGIN_CANCEL;
                if (callback != null) {
                    // The callback is called directly instead of through onCallback, so
                    // LOGIN_CANCEL's side effects (loginMethod reset and saveLoginInfo(null)) do
                    // not happen here.
                    callback.callback(0, "", curStatus, state, new HashMap<>());
                }
            }
        }
    }

    /**
     * Success treats the upgraded account as a fresh login with loginMethod GUESTUPGRADE and runs
     * onLoginSuccess on the new context's loginData.
     */
    public void doGuestCallback(int status, boolean isCharge, LoginContext loginContext, final StatusCallback callback) {
        Log.debug(TAG, "doGuestCallback code = " + status);
        if (status == 0) {
            this.loginContext = loginContext;
            loginMethod = LoginContants.LOGIN_METHOD_GUESTUPGRADE;
            onLoginSuccess(loginContext.loginData, false, false, callback);
        } else {
            // Failure behaves as in doPayGuestCallback only when isCharge is false; with isCharge
            // set, no callback is made.
            if (!isCharge) {
                int curStatus = state;
                if (curStatus == LoginStatus.LOGIN_CANCEL) {
                    onCallback(LoginStatus.LOGIN_UNKNOWN, callback, null);
                } else {
                    state = LoginStatus.LOGIN_CANCEL;
                    if (callback != null) {
                        callback.callback(0, "", curStatus, state, new HashMap<>());
                    }
                }
            }
        }
    }

    /**
     * Skips the quick-login list and opens the SMS or password page chosen by
     * Config.FIRST_SHOW_SMS_LOGIN.
     */
    public void doOtherLogin(StatusCallback callback) {
        onStartPageNaive(false, false, new HashMap<>(), callback);
    }

    /**
     * After the removal the quick-login list is shown again only if it still has entries.
     */
    public void doQuickLoginRemove(Context context, String userId, StatusCallback callback) {
        QuickLoginData.removeQuickLoginData(context, userId);
        onStartPageNaive(true, false, new HashMap<>(), callback);
    }

    /**
     * Sends the face-match score for orderNo. A failed request or missing data shows a toast and
     * cancels through onCallback, which also clears login data. Otherwise nextAction decides:
     * retry asks the user, fail shows a toast and cancels, success stores the ticket and
     * continues; any other value does nothing.
     */
    public void doVerifyFaceInfo(Context context, String orderNo, String similarity, final StatusCallback callback) {
        ServerApi.faceInfoVerify(context, orderNo, similarity, new HttpDefaultCallback<FaceVerifyResult>() {
            @Override
            public void callback(int status, String message, FaceVerifyResult data) {

                if (data == null || status != 0) {
                    Toast.makeText(LoginManager.this.context, message, Toast.LENGTH_SHORT).show();
                    onCallback(LoginStatus.LOGIN_CANCEL, callback, null);
                    return;
                }

                // The flag is cleared before the switch, so on retry needFaceVerifyInfo has to set
                // it again for LOGIN_FACE_VERIFY to return.
                loginContext.loginResult.setNeedFaceVerify(false);
                switch (data.nextAction) {
                    case "retry":
                        showRetryDial(LoginManager.this.context, data.promptMsg, new FaceVerifyView.DialCallback() {
                            @Override
                            public void onActionCallback(int action) {
                                String actionName = "";
                                if (action == 1) {//点了重试
                                    // Retry fetches fresh face init data; any other button ends
                                    // the session through LOGIN_CANCEL.
                                    needFaceVerifyInfo(callback);
                                    actionName = "重试-重试";
                                } else {
                                    onCallback(LoginStatus.LOGIN_CANCEL, callback, null);
                                    actionName = "重试-关闭";
                                }
                                // The button choice is logged together with the app id, user id
                                // and the server's result.
                                Map<String, String> logMap = new HashMap<>();
                                logMap.put("appId", Config.APP_ID);
                                logMap.put("userId", loginContext.loginData != null ? loginContext.loginData.getUserid() : "");
                                logMap.put("scene", "faceVerify");
                                logMap.put("faceVerifyResult", data.toString());
                                logMap.put("actionButton", actionName);
                                GalmeRaLogUtil.gLogPost("FaceVerifyView", "FaceRetryConfirmPage", GalmeRaLogUtil.getJsonParams(logMap, "{}"));
                            }
                        });
                        break;
                    case "fail":
                        Toast.makeText(LoginManager.this.context, data.promptMsg, Toast.LENGTH_SHORT).show();
                        onCallback(LoginStatus.LOGIN_CANCEL, callback, null);
                        break;
                    case "success":
                        if (loginContext.loginData != null) {
                            // The ticket is stored on loginData only when it exists; either way
                            // onLoginContinue runs next.
                            loginContext.loginData.setTicket(data.ticket);
                        }
                        onLoginContinue(callback);
                        break;
                    default: {
                        break;
                    }
                }
            }
        });
    }

    public RealInfoData getRealInfoData() {
        return loginContext.loginResult.realInfoData;
    }

    public LoginContext getLoginContext() {
        return loginContext;
    }

    public String getGuestId() {
        return loginContext.loginData == null ? "" : loginContext.loginData.getGuestId();
    }

    /**
     * These three test only the current state, not the loginResult flags behind it.
     */
    public boolean isFillRealInfo() {
        return LoginStatus.LOGIN_FILLREALINFO == state;
    }

    public boolean isBindPhone() {
        return LoginStatus.LOGIN_BIND_PHONE == state;
    }

    public boolean isActivate() {
        return LoginStatus.LOGIN_ACTIVE == state;
    }

    /**
     * Reads the persisted login info. An empty autokey goes straight to page selection; otherwise
     * an auto-login is tried. getAutokey() has to return non-null, since isEmpty is called on it.
     */
    public void onStartPage(LoginConfirm confirm, final StatusCallback callback) {
        LoginInfoModel loginInfo = LoginData.getLoginInfo(context);
        final String autokey = loginInfo.getAutokey();
        final String phone = loginInfo.getPhone();
        if (autokey.isEmpty()) {
            onStartPageNaive(true, false, new HashMap<>(), callback);
        } else {
            tryAutoLogin(autokey, phone, confirm, callback);
        }
    }

    /**
     * On success the reply is handled like the other logins, with loginMethod AUTOLOGIN and the
     * bind-phone preferences written. Without a confirm, or on status 23, it falls back to page
     * selection without asking.
     */
    final void tryAutoLogin(final String autokey, final String phone, final LoginConfirm confirm, final StatusCallback callback) {
        ServerApi.autoLogin(this, context, autokey, new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int status, String message, LoginInfoModel data) {
                if (status == 0) {
                    loginMethod = LoginContants.LOGIN_METHOD_AUTOLOGIN;
                    data.setPhone(phone);

                    SharedPreferencesUtil.setSharedPreferences(context,
                            "KEY_THIRD_BIND_PHONE_REFUSE_DAYS", data.getSkip_period());
                    SharedPreferencesUtil.setSharedPreferences(context,
                            "KEY_LOGIN_SKIP_BIND", data.getCan_skip_bind());
                    SharedPreferencesUtil.setSharedPreferences(context,
                            "KEY_LOGIN_CAN_CHANGE_BIND", data.getCan_change_phone());

                    onLoginSuccess(data, false, false, callback);
                } else if (confirm == null) {
                    onStartPageNaive(true, false, new HashMap<>(), callback);
                } else if ((23 == status)) {
                    onStartPageNaive(true, false, new HashMap<>(), callback);
                } else {
                    String msg = null;
                    // Only this status passes the server message to the dialog; every other status
                    // passes null.
                    if (status == -10360602) {
                        msg = message;
                    }
                    ErrorCallback cancelCallback = new ErrorCallback() {
                        @Override
                        public void callback(int status, String errorMessage) {
                            // Retry calls this method again with the same arguments, so the dialog
                            // can repeat for as long as the user keeps retrying.
                            tryAutoLogin(autokey, phone, confirm, callback);
                        }
                    };
                    ErrorCallback fallbackCallback = new ErrorCallback() {
                        @Override
                        public void callback(int status, String errorMessage) {
                            // The fallback clears in-memory login data before choosing a page, so
                            // no previous user remains in loginContext.
                            saveLoginInfo(null);
                            onStartPageNaive(true, false, new HashMap<>(), callback);
                        }
                    };
                    confirm.confirm(msg, fallbackCallback, cancelCallback, fallbackCallback, fallbackCallback);
                }
            }
        });
    }

    /**
     * Chooses the entry page in this order: with isMapInput, SMS with the map; then the
     * quick-login list if requested and non-empty; then SMS or password by
     * Config.FIRST_SHOW_SMS_LOGIN. Example: isShowAutoInfo true, no quick-login entries and
     * FIRST_SHOW_SMS_LOGIN false gives LOGIN_PASSWORD.
     */
    final void onStartPageNaive(boolean isShowAutoInfo, boolean isMapInput, Map<String, String> map, StatusCallback callback) {
        if (isMapInput) {
            onCallback(LoginStatus.LOGIN_SMS, callback, map);
        } else if (isShowAutoInfo && !QuickLoginData.isEmpty(this.context)) {
            onCallback(LoginStatus.LOGIN_QUICKLOGIN, callback, null);
        } else if (Config.FIRST_SHOW_SMS_LOGIN) {
            onCallback(LoginStatus.LOGIN_SMS, callback, null);
        } else {
            boolean bPwd = Config.FIRST_SHOW_PWD_LOGIN;
            onCallback(LoginStatus.LOGIN_PASSWORD, callback, null);
        }
    }

    /**
     * Picks the next pending step from loginResult in a fixed priority order. Step handlers in
     * this class update loginResult and call back here, so the flow moves step by step until
     * LOGIN_DONE. Example: a result needing both a password and activation yields
     * LOGIN_SETPASSWORD first, because that check comes earlier.
     */
    final void onLoginContinue(final StatusCallback callback) {
        int status;
        Map<String, String> map = new HashMap<String, String>();
        assert (loginContext.loginData != null);
        // The combined real-info and phone page is chosen only when the real-info page would show,
        // a phone is required and skipping the binding is not allowed.
        if (loginContext.loginResult.isShowForLogin() && loginContext.loginResult.isNeedBindPhone() &&
                !loginContext.loginResult.isCanSkipBindPhone()) {
            Log.debug(TAG, "onLoginContinue->LoginStatus.LOGIN_REALINFO_BIND_PHONE");
            status = LoginStatus.LOGIN_REALINFO_BIND_PHONE;
            map.put("realInfoNotification", loginContext.loginData.getRealInfoNotification());
        } else if (loginContext.loginResult.isNeedSetPassword()) {
            status = LoginStatus.LOGIN_SETPASSWORD;
            Log.debug(TAG, "onLoginContinue->loginContext.loginResult.isNeedSetPassword()->true");
            map.put("phone", loginContext.loginData.getPhone());
        } else if (loginContext.loginResult.isHasExtendAcc()) {
            Log.debug(TAG, "onLoginContinue->loginContext.loginResult.isHasExtendAcc()->true");
            status = LoginStatus.LOGIN_EXTENDACCLOGIN;

        } else if (loginContext.loginResult.isShowForLogin()) {
            Log.debug(TAG, "onLoginContinue->loginContext.loginResult.isShowForLogin()->true");
            status = LoginStatus.LOGIN_FILLREALINFO;
            map.put("force", "1");
            // hasBack is "1" only for extended-account logins, which have an account list to
            // return to.
            map.put("hasBack", ((loginMethod == LoginContants.LOGIN_METHOD_EXTEND) ? "1" : "0"));
            map.put("realInfoNotification", loginContext.loginData.getRealInfoNotification());
        } else if (loginContext.loginResult.isNeedActive()) {
            Log.debug(TAG, "onLoginContinue->loginContext.loginResult.isNeedActive()->true");
            status = LoginStatus.LOGIN_ACTIVE;
            map.put("hasBack", ((loginMethod == LoginContants.LOGIN_METHOD_EXTEND) ? "1" : "0"));
        } else if (loginContext.loginResult.isNeedBindPhone()) {
            status = LoginStatus.LOGIN_BIND_PHONE;
            Log.debug(TAG, "onLoginContinue->loginContext.loginResult.isNeedBindPhone()->true");
        } else if (loginContext.loginResult.isNeedFaceVerify()) {
            status = LoginStatus.LOGIN_FACE_VERIFY;
            map.put("faceInitData", GsonUtil.toJson(loginContext.loginData.getFaceInitInfo()));
        } else {
            // The agreement status preference is written only on the done path.
            SharedPreferencesUtil.setSharedPreferences(context, "agreement_status", "ghome_reopen");
            Log.debug(TAG, "onLoginContinue->final else login done");
            status = LoginStatus.LOGIN_DONE;
            // The map is replaced by the login-done data; onCallback then persists loginData,
            // because the new state is LOGIN_DONE.
            map = getLoginDoneData();
        }
        onCallback(status, callback, map);
    }

    /**
     * Resets state and the result flags but keeps loginData and loginMethod.
     */
    private void initData() {
        state = LoginStatus.LOGIN_INIT;
        loginContext.loginResult.init();
    }

    /**
     * Short form with the quick-guest flag off; the other two flags move one position to the right
     * in the long form.
     */
    public void onLoginSuccess(LoginInfoModel data, boolean isGuestLogin, boolean isGuestUpgrade, StatusCallback callback) {
        onLoginSuccess(data, false, isGuestLogin, isGuestUpgrade, callback);
    }

    /**
     * The order matters: the reply is saved and the result flags reset before update(context,
     * data) refills them from the reply, and only then does the face-verify query decide the next
     * state. data has to be non-null.
     */
    public void onLoginSuccess(final LoginInfoModel data, final boolean _quickGuestLogin, final boolean _guestLogin, final boolean _guestUpgrade, final StatusCallback _callback) {
        Log.debug(TAG, "onLoginSuccess data = " + data);
        saveLoginInfo(data);
        initData();
        loginContext.loginResult.update(context, data);

        String isNewUser = data.getIsNewUser();
        // New users, with isNewUser "1", trigger a registration notice to the SdkProvider before
        // the face query is sent.
        if (isNewUser != null && isNewUser.equals("1")) {
            HashMap<String, String> paraCol = new HashMap<>();
            paraCol.put("method", "mobile");
            paraCol.put("result_code", "0");
            paraCol.put("isNewUser", isNewUser);
            paraCol.put("userId", data.getUserid());

            SdkProvider.getInstance().notifyAfterRegisterFinished(context, paraCol);
        }

        ServerApi.getFaceVerifyInfo(context, Config.APP_ID, Config.TOKEN, new HttpDefaultCallback<FaceVerifyInitInfo>() {
            @Override
            public void callback(int status, String message, FaceVerifyInitInfo info) {
                // There is no face check when the request fails, returns nothing or openFace is
                // not "1". Quick-guest and guest logins then stop on their own pages, and a plain
                // login continues.
                if (status != 0 || info == null || !info.openFace.equals("1")) {
                    if (_quickGuestLogin) {
                        onCallback(LoginStatus.LOGIN_QUICK_GUEST, _callback, null);
                        return;
                    }
                    if (_guestLogin) {
                        onCallback(LoginStatus.LOGIN_GUEST, _callback, null);
                        return;
                    }
                    if (!_guestUpgrade) {
                        onLoginContinue(_callback);
                        return;
                    }

                } else {
                    // When the face check is on, guest flags are ignored and onLoginContinue runs.
                    // The init info is stored on loginData as JSON and saved again, so
                    // LOGIN_FACE_VERIFY can send it as faceInitData.
                    loginContext.loginResult.setNeedFaceVerify(true);
                    data.setFaceInitInfo(GsonUtil.toJson(info));
                    saveLoginInfo(data);
                    onLoginContinue(_callback);
                }
            }
        });

    }

    /**
     * Called by the retry button. If the face check is still on, it sets the face flag and
     * goVerifyImmediately and stores the info on loginData, so onLoginContinue reopens
     * LOGIN_FACE_VERIFY. Otherwise onLoginContinue still runs and can finish the login.
     */
    final void needFaceVerifyInfo(final StatusCallback _statusCallback) {
        Log.error(TAG, "needFaceVerifyInfo from retry");
        ServerApi.getFaceVerifyInfo(context, Config.APP_ID, Config.TOKEN, new HttpDefaultCallback<FaceVerifyInitInfo>() {
            @Override
            public void callback(int status, String message, FaceVerifyInitInfo data) {
                if (status == 0 && data != null && data.openFace.equals("1")) {
                    Log.error(TAG, "needFaceVerifyInfo from retry http callback: data: " + data.toString());
                    // With state reset here, onCallback reports LOGIN_INIT rather than the face
                    // page as the previous state.
                    state = LoginStatus.LOGIN_INIT;
                    loginContext.loginResult.setNeedFaceVerify(true);
                    data.goVerifyImmediately = true;
                    loginContext.loginData.setFaceInitInfo(GsonUtil.toJson(data));
                    saveLoginInfo(loginContext.loginData);
                }
                Log.error(TAG, "needFaceVerifyInfo onLoginContinue(_statusCallback);");
                onLoginContinue(_statusCallback);
            }
        });
    }

    /**
     * Fills the transition table. put replaces existing entries, so calling this again restores
     * these defaults, including the SETPASSWORD/doBack entry that setPasswordBack overrides.
     * Targets from backToInitInputPage are fixed at the time of the call, so a later change of
     * Config.smsLoginEnable has no effect until this runs again.
     */
    public void initJump() {
        Log.debug(TAG, "initJump");
        mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doBack"), LoginStatus.LOGIN_SELECTMODE);
        mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);
        mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClickSmsLogin"), LoginStatus.LOGIN_SMS);
        mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClickForgetPassword"), LoginStatus.LOGIN_RESET_PASSWORD);
        mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doCancel"), backToInitInputPage());

        mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doClose"), LoginStatus.LOGIN_CANCEL);
        mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doBack"), LoginStatus.LOGIN_SELECTMODE);
        mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doCancel"), backToInitInputPage());
        mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doClickPwdLogin"), LoginStatus.LOGIN_PASSWORD);

        mapJump.put(new PairKey(LoginStatus.LOGIN_EXTENDACCLOGIN, "doClose"), LoginStatus.LOGIN_CANCEL);
        mapJump.put(new PairKey(LoginStatus.LOGIN_EXTENDACCLOGIN, "doBack"), LoginStatus.LOGIN_INIT);

        // Closing the guest page goes to mode selection; in this state doClose also skips the
        // confirm dialog.
        mapJump.put(new PairKey(LoginStatus.LOGIN_GUEST, "doClose"), LoginStatus.LOGIN_SELECTMODE);

        mapJump.put(new PairKey(LoginStatus.GUEST_UPGRADE_MODIFYDESC, "doClose"), LoginStatus.LOGIN_CANCEL);
        mapJump.put(new PairKey(LoginStatus.GUEST_UPGRADE_MODIFYDESC, "doBack"), LoginStatus.LOGIN_SELECTMODE);

        mapJump.put(new PairKey(LoginStatus.LOGIN_RESET_PASSWORD, "doBack"), LoginStatus.LOGIN_PASSWORD);
        mapJump.put(new PairKey(LoginStatus.LOGIN_RESET_PASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);

        mapJump.put(new PairKey(LoginStatus.LOGIN_SETPASSWORD, "doBack"), backToInitInputPage());
        mapJump.put(new PairKey(LoginStatus.LOGIN_SETPASSWORD, "doCancel"), backToInitInputPage());
        mapJump.put(new PairKey(LoginStatus.LOGIN_SETPASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);

        // On the activation page Back does not use this table; doBack sends it through
        // doBackExtend.
        mapJump.put(new PairKey(LoginStatus.LOGIN_ACTIVE, "doClose"), backToInitInputPage());
        mapJump.put(new PairKey(LoginStatus.LOGIN_ACTIVE, "doCancel"), LoginStatus.LOGIN_CANCEL);

        // Cancel on either real-info page maps back to the same page, so onJump re-reports it and
        // the user stays there.
        mapJump.put(new PairKey(LoginStatus.LOGIN_FILLREALINFO, "doCancel"), LoginStatus.LOGIN_FILLREALINFO);
        mapJump.put(new PairKey(LoginStatus.LOGIN_FILLREALINFO, "doClose"), backToInitInputPage());

        mapJump.put(new PairKey(LoginStatus.LOGIN_QUICKLOGIN, "doBack"), LoginStatus.LOGIN_CANCEL);
        mapJump.put(new PairKey(LoginStatus.LOGIN_QUICKLOGIN, "doClose"), LoginStatus.LOGIN_CANCEL);

        mapJump.put(new PairKey(LoginStatus.PAY_FILLREALINFO, "doCancel"), LoginStatus.PAY_FILLREALINFO);
        // Closing the payment real-info page ends at LOGIN_DONE, and onCallback then persists
        // loginData.
        mapJump.put(new PairKey(LoginStatus.PAY_FILLREALINFO, "doClose"), LoginStatus.LOGIN_DONE);

        mapJump.put(new PairKey(LoginStatus.LOGIN_BIND_PHONE, "doClose"), backToInitInputPage());

        mapJump.put(new PairKey(LoginStatus.LOGIN_REALINFO_BIND_PHONE, "doClose"), backToInitInputPage());

        mapJump.put(new PairKey(LoginStatus.LOGIN_FACE_VERIFY, "doCancel"), LoginStatus.LOGIN_CANCEL);
        mapJump.put(new PairKey(LoginStatus.LOGIN_FACE_VERIFY, "doClose"), backToInitInputPage());
    }

    /**
     * When a jump lands on LOGIN_PASSWORD, onJump routes it through onJumpPassword instead of
     * calling onCallback directly.
     */
    public int backToInitInputPage() {
        return Config.smsLoginEnable ? LoginStatus.LOGIN_SMS : LoginStatus.LOGIN_PASSWORD;
    }

    /**
     * Sets or clears the in-memory login and the fields derived from it. Passing null resets
     * userId to null, the phone to "" and isPtAcct to "0", but leaves isGuest unchanged.
     */
    public void saveLoginInfo(LoginInfoModel data) {
        loginContext.loginData = data;
        if (data != null) {
            String userId = data.getUserid();
            // userId falls back to guestId when StringUtils.isNull reports the user id as missing.
            if (StringUtils.isNull(userId)) {
                userId = data.getGuestId();
            }
            // isGuest follows guestId alone: it is true whenever guestId is non-empty, even if a
            // user id is present.
            if (TextUtils.isEmpty(data.getGuestId())) {
                loginContext.isGuest = false;
            } else {
                loginContext.isGuest = true;
            }
            loginContext.userId = userId;
            loginContext.loginPhoneStr = data.getPhone();
            loginContext.isPtAcct = String.valueOf(data.getIsPt());
        } else {
            loginContext.userId = null;
            loginContext.loginPhoneStr = "";
            loginContext.isPtAcct = "0";
        }
        Log.debug(TAG, "saveLoginInfo isGuest = " + loginContext.isGuest + loginContext);
    }

    /**
     * The flow continues whatever the reply status; a non-empty ticket is copied onto loginData
     * first, before onLoginContinue runs.
     */
    public void sendFaceVerifySkip(String orderNo, String action, final StatusCallback _callback) {
        ServerApi.skipFaceVerify(context, orderNo, action, new HttpDefaultCallback<FaceVerifyResult>() {
            @Override
            public void callback(int status, String message, FaceVerifyResult data) {
                if (data != null && data.ticket != null && !data.ticket.equals("")) {
                    if (loginContext.loginData != null) {
                        loginContext.loginData.setTicket(data.ticket);
                    }
                }
                // Logging happens after the flow has moved on, so it does not delay the next page.
                onLoginContinue(_callback);

                Map<String, String> logMap = new HashMap<>();
                logMap.put("appId", Config.APP_ID);
                logMap.put("userId", LoginData.getLoginInfo(context) != null ? LoginData.getLoginInfo(context).getUserid() : "");
                logMap.put("scene", "faceVerify");
                logMap.put("sendActionReturn", GsonUtil.toJson(data));
                //region GLOG
                GalmeRaLogUtil.gLogPost("FaceVerifyView", "sendAction", GalmeRaLogUtil.getJsonParams(logMap, "{}"));
                //endregion GLOG
            }
        });
    }

    /**
     * Central state change: it saves the old state and sets the new one, then applies side effects
     * before the callback. LOGIN_CANCEL resets loginMethod and clears login data, LOGIN_DONE
     * persists loginData, and either guest-upgrade success clears isGuest and the guest
     * quick-login entry. Example: state LOGIN_SMS with _status LOGIN_PASSWORD gives callback(0,
     * "", LOGIN_SMS, LOGIN_PASSWORD, {}).
     */
    public void onCallback(int _status, StatusCallback callback, Map<String, String> data) {

        Log.debug(TAG, "status = " + _status + " , state = " + state);
        int preState = state;
        state = _status;

        // Side effects run before the callback, so a listener already sees the cleared or
        // persisted login data.
        if (LoginStatus.LOGIN_CANCEL == state) {
            loginMethod = LoginContants.LOGIN_METHOD_UNLOGIN;
            saveLoginInfo(null);
        } else if (LoginStatus.LOGIN_DONE == state) {
            LoginData.setLoginInfo(context, this.loginContext.loginData);
        } else if (LoginStatus.GUEST_UPGRADE_EXTEND_SUCCESS == state || LoginStatus.GUEST_UPGRADE_DIRECT_SUCCESS == state) {
            loginContext.isGuest = false;
            QuickLoginData.removeQuickLoginGuestData(context);
        }

        // A null map is replaced by an empty one, so listeners on this path always receive a map.
        if (callback != null) {
            if (data == null) {
                data = new HashMap<String, String>();
            }
            Log.debug(TAG, "onCallback data = " + data);
            callback.callback(0, "", preState, state, data);
        }
    }

    /**
     * Failure leaves state untouched and reports LOGIN_UNKNOWN for both states with a null map; a
     * null callback drops the error.
     */
    public void onFailed(int status, String message, StatusCallback callback) {
        if (callback != null) {
            callback.callback(status, message, LoginStatus.LOGIN_UNKNOWN, LoginStatus.LOGIN_UNKNOWN, null);
        }
    }

    /**
     * Same as above, but passes the map, which may carry retry data such as check guids, the last
     * safe phone or the send guid.
     */
    public void onFailed(int status, String message, StatusCallback callback, Map<String, String> map) {
        if (callback != null) {
            callback.callback(status, message, LoginStatus.LOGIN_UNKNOWN, LoginStatus.LOGIN_UNKNOWN, map);
        }
    }

    public Map<String, String> getLoginDoneData() {
        return loginContext.getLoginDoneData();
    }

    /**
     * Looks up (state, op) in mapJump; a miss only logs. LOGIN_INIT clears login data and restarts
     * through onStartPage, and LOGIN_CANCEL and LOGIN_PASSWORD go through their hooks. Any other
     * target is reported as the new state. Example: on LOGIN_SMS, "doClickPwdLogin" finds
     * LOGIN_PASSWORD and calls onJumpPassword.
     */
    public void onJump(String op, StatusCallback callback) {
        Log.debug(TAG, "onJump op = " + op + ",state = " + state);
        Integer status = mapJump.get(new PairKey(state, op));
        if (status == null) {
            Log.error(TAG, "onJump error:" + this.getClass().getName() + op + ",state = " + state);
            return;
        }
        Log.debug(TAG, "onJump op = " + op + ",state = " + state + ",new = " + status);
        // status is an Integer; comparing it with == to an int constant unboxes it, so the
        // comparison is by value.
        if (status == LoginStatus.LOGIN_INIT) {
            onJumpInit();
            onStartPage(null, callback);
        } else if (LoginStatus.LOGIN_CANCEL == status) {
            Log.debug(TAG, "onJumpCancel " + status);
            onJumpCancel(callback);
        } else if (LoginStatus.LOGIN_PASSWORD == status) {
            onJumpPassword(callback);
        } else {
            Log.debug(TAG, "onCallback(status, cb, null) " + status);
            onCallback(status, callback, null);
        }
    }

    /**
     * Also called by doBackExtend before the start page is chosen again.
     */
    public void onJumpInit() {
        saveLoginInfo(null);
    }

    /**
     * A public, overridable hook; the cancel it reports clears login data and resets loginMethod
     * inside onCallback.
     */
    public void onJumpCancel(StatusCallback callback) {
        Log.debug(TAG, "protected onJumpCancel");
        onCallback(LoginStatus.LOGIN_CANCEL, callback, null);
    }

    public void onJumpPassword(StatusCallback callback) {
        onCallback(LoginStatus.LOGIN_PASSWORD, callback, null);
    }
}
