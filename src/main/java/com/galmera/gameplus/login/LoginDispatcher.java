/*
 * Routes login, real-name, face-verification and guest flows from callers to whichever
 * LoginManager is current, held in the manager field. Almost every public method passes its
 * arguments unchanged to that manager. The guest-upgrade and pay paths replace it for a while with
 * a GuestManager or PayManager built on the current login context. The callback given to those
 * managers puts the previous manager back before it reports the result. init gives the base
 * loginManager its Context, and calling init again also drops any manager that was swapped in.
 */
package com.galmera.gameplus.login;

import android.content.Context;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.model.GuestManager;
import com.galmera.gameplus.login.model.LoginConfirm;
import com.galmera.gameplus.login.model.LoginManager;
import com.galmera.gameplus.login.model.PayManager;
import com.galmera.gameplus.login.model.RiskCtrlInterface;
import com.galmera.gameplus.login.model.StatusCallback;
import com.galmera.gameplus.login.ui.QuickLoginView;
import com.galmera.gameplus.utils.StringUtils;

public class LoginDispatcher {
    private static final String TAG = "LoginDispatcher";

    /**
     * Base manager, created once per dispatcher. doPay always reads real-name data from this one,
     * even while manager points at a swapped-in GuestManager or PayManager.
     */
    public LoginManager loginManager = new LoginManager();

    /**
     * Target of every forwarded call. It starts as the same object as loginManager and is
     * reassigned during guest-upgrade and pay flows, so queries such as isFillRealInfo answer for
     * whichever manager is active.
     */
    public LoginManager manager = loginManager;

    public void init(Context context) {
        loginManager.init(context);
        // Resets the current manager to the base one, discarding any GuestManager or PayManager
        // left by a flow that has not finished.
        manager = loginManager;
    }

    public LoginContext getLoginContext() {
        return manager.getLoginContext();
    }

    public void doStart(LoginConfirm loginConfirm, StatusCallback callback) {
        manager.doStart(loginConfirm, callback);
    }

    public void doGameGuestUpgrade(final Context context, LoginConfirm loginConfirm, final StatusCallback callback) {
        String guestId = "";
        // A guest id from stored login info is preferred. Because doClickGuestUpgrade gets isLogin
        // false, a non-null stored id replaces the current manager's own id.
        LoginInfoModel loginInfoModel = LoginData.getLoginInfo(context);
        if (null != loginInfoModel) {
            guestId = loginInfoModel.getGuestId();
        }

        // Reinitializes the current manager before doClickGuestUpgrade captures it as the manager
        // to restore when the upgrade ends.
        manager.init();
        this.doClickGuestUpgrade(context, false, guestId, loginConfirm, callback);
    }

    //支付页游客升级
    public void doPay(final Context context, LoginConfirm loginConfirm, StatusCallback payCallback, final StatusCallback callback) {
        // Guest id precedence: stored login info comes first, then the current manager's id if the
        // stored one is null per StringUtils.isNull. For example, stored "g7" is used, while a
        // stored null falls back to manager.getGuestId().
        String curGuestId = manager.getGuestId();
        LoginInfoModel loginInfoModel = LoginData.getLoginInfo(context);
        if (null != loginInfoModel) {
            curGuestId = loginInfoModel.getGuestId();
        }
        if (StringUtils.isNull(curGuestId)) {
            curGuestId = manager.getGuestId();
        }
        // Captured so the pay callback can restore it. The anonymous class can only read a final
        // local.
        final LoginManager oldManager = manager;
        PayManager payManager = new PayManager(manager.getLoginContext(), curGuestId, loginConfirm, new GuestManager.Callback() {
            @Override
            public void callback(int result, LoginContext loginContext, StatusCallback payCallback) {
                // Puts the pre-pay manager back, reinitializes it and reports the result with
                // isLogin false, so later forwarded calls go to it again.
                manager = oldManager;
                manager.init();
                manager.doPayGuestCallback(result, false, loginContext, payCallback);
            }
        });
        // The PayManager is set up and made current before doPay runs, so dispatcher calls made
        // while paying, such as doClickPayGuestUpgrade, reach it.
        payManager.initNoInitRealInfoData(context);
        manager = payManager;
        // Real-name data comes from the base loginManager, not from manager, so it does not depend
        // on which manager was current before the swap.
        payManager.doPay(loginManager.getRealInfoData(), payCallback);
    }

    public void doBack(StatusCallback callback) {
        manager.doBack(callback);
    }

    public void doCancel(LoginConfirm loginConfirm, StatusCallback callback) {
        manager.doCancel(loginConfirm, callback);
    }

    public void doClose(LoginConfirm loginConfirm, StatusCallback callback) {
        manager.doClose(loginConfirm, callback);
    }

    public void doCloseWindow(StatusCallback callback) {
        manager.doCloseView(callback);
    }

    //取消登陆页
    public void doCancelLoginPage(StatusCallback callback) {
        manager.doCancelLoginPage(callback);
    }

    //点击手机短信登录
    public void doClickSmsLogin(StatusCallback callback) {
        manager.doClickSmsLogin(callback);
    }

    //点击帐号登录
    public void doClickPwdLogin(StatusCallback callback) {
        manager.doClickPwdLogin(callback);
    }

    //点击忘记密码
    public void doClickForgetPassword(Context context, String account, StatusCallback callback) {
        manager.doClickForgetPassword(account, callback);
    }

    //点击实名认证
    public void doFillRealName(Object owner, Context context, String name, String id, boolean forPay, StatusCallback callback) {
        manager.doFillRealName(owner, context, name, id, forPay, callback);
    }

    //点击激活
    public void doActivate(Object owner, Context context, String activateCode, StatusCallback callback) {
        manager.doActivate(owner, context, activateCode, callback);
    }

    public void doThirdBindPhone(Object owner, Context context, String phone, String verifyCode, final StatusCallback callback) {
        manager.doThirdBindPhone(owner, context, phone, verifyCode, callback);
    }

    public void doThirdFillRealBindPhone(Object owner, Context context, String realName, String idNumber, String phone, String verifyCode, final StatusCallback callback) {
        manager.doThirdFillRealBindPhone(owner, context, realName, idNumber, phone, verifyCode, callback);
    }

    //点击发送短信（正常登陆）
    public void doClickSendSms(Object owner, Context context, RiskCtrlInterface riskCtrl, String phone, String type, boolean voiceMsg, StatusCallback callback) {
        manager.doClickSendSms(owner, context, riskCtrl, phone, type, voiceMsg, callback);
    }

    public void doCheckCodeVerify(Object owner, Context context, int checkCodeType, String phone, String msgType, String checkCodeGuid, String checkCode, boolean voiceMsg, StatusCallback callback, boolean onlySmsPage) {
        manager.doCheckCodeVerify(owner, context, checkCodeType, phone, msgType, checkCodeGuid, checkCode, voiceMsg, callback, onlySmsPage);
    }

    //sms login
    public void doSmsLogin(Object owner, Context context, String phone, String code, String type, StatusCallback callback) {
        manager.doSmsLogin(owner, context, phone, code, type, callback);
    }

    //点击发送短信（平台一键登录）
    public void doClickSendSmsPt(Object owner, Context context, RiskCtrlInterface riskCtrl, String phone, String type, boolean voiceMsg, StatusCallback callback) {
        manager.doClickSendSmsPt(owner, context, riskCtrl, phone, type, voiceMsg, callback);
    }

    //确认发送短信（平台一键登录）
    public void doConfirmSendSmsPt(Object owner, Context context, String smsSendGuid, StatusCallback callback) {
        manager.doConfirmSendSmsPt(owner, context, smsSendGuid, callback);
    }

    //sms login
    public void doSmsLoginPt(Object owner, Context context, String phone, String smsSendGuid, String smsCode, String type, StatusCallback callback) {
        manager.doSmsLoginPt(owner, context, phone, smsSendGuid, smsCode, type, callback);
    }

    //pwd login
    public void doPwdLogin(Object owner, Context context, LoginConfirm loginConfirm, RiskCtrlInterface riskCtrl, String account, String pwd, StatusCallback callback) {
        manager.doPwdLogin(owner, context, loginConfirm, riskCtrl, account, pwd, callback);
    }

    public void doSmallAccountLogin(Object owner, Context context, String account, StatusCallback callback) {
        manager.doSmallAccountLogin(owner, context, account, callback);
    }

    //点击游客登录
    public void doClickGuestLogin(Object owner, Context context, StatusCallback callback) {
        manager.doClickGuestLogin(owner, context, callback);
    }


    //免操作游客登录
    public void doQuickGuestLogin(Object owner, Context context, StatusCallback callback) {
        manager.doQuickGuestLogin(owner, context, callback);
    }

    // 点击第三方登录
    public void doThirdLogin(Object owner, Context context, String token, String companyId, String verifyCode, StatusCallback callback) {
        manager.doThirdLogin(owner, context, token, companyId, verifyCode, callback);
    }


    public void doDaoyuAuthLogin(Object owner, Context context, String authCode, String clientId, StatusCallback callback) {
        manager.doDaoyuAuthLogin(owner, context, authCode, clientId, callback);
    }

    //点击游客进入游戏
    public void doClickGuestEnterGame(StatusCallback callback) {
        manager.doClickGuestEnterGame(callback);
    }

    //点击游客升级
    public void doClickGuestUpgrade(final Context context, final boolean isLogin, String guestId, LoginConfirm loginConfirm, final StatusCallback callback) {
        // Example: isLogin false with guestId "g1" upgrades g1. Either isLogin true or a null
        // guestId upgrades manager.getGuestId() instead.
        String curGuestId = manager.getGuestId();
        if (!isLogin && !StringUtils.isNull(guestId)) {
            curGuestId = guestId;
        }

        // Captured before the swap so the callback can restore exactly the manager that was active
        // when the upgrade began.
        final LoginManager oldManager = manager;
        GuestManager guestManager = new GuestManager(manager.getLoginContext(), curGuestId, loginConfirm, new GuestManager.Callback() {
            @Override
            public void callback(int result, LoginContext loginContext, StatusCallback oldCallback) {
                // Restores the previous manager first, then hands it the result together with the
                // caller's isLogin flag and the callback the GuestManager returns.
                manager = oldManager;
                manager.doGuestCallback(result, isLogin, loginContext, oldCallback);
            }
        });
        // The GuestManager gets its Context before it becomes current and receives the upgrade
        // click, so later forwarded calls during the upgrade reach it.
        guestManager.init(context);
        manager = guestManager;
        manager.doClickGuestUpgrade(callback);
    }

    public void doClickPayGuestUpgrade(final Context context, LoginConfirm loginConfirm, final StatusCallback callback) {
        // Ignores its context and confirm arguments and sends the click to whatever manager is
        // current, which after doPay is the PayManager.
        manager.doClickGuestUpgrade(callback);
    }

    //点击确认短信描述
    public void doClickConfirmAccDesc(Object owner, Context context, String phone, String accDesc, final StatusCallback callback) {
        manager.doClickConfirmAccDesc(owner, context, phone, accDesc, callback);
    }

    //点击密码设置和修改
    public void doSetPassword(Object owner, Context context, String pwd, final StatusCallback callback) {
        manager.doSetPassword(owner, context, pwd, callback);
    }

    //点击重置密码
    public void doResetPwdLogin(Object owner, Context context, String phone, String smsCode, String password, final StatusCallback callback) {
        manager.doResetPwdLogin(owner, context, phone, smsCode, password, callback);
    }


    public void doClickCancelFillRealInfo(final StatusCallback callback) {
        manager.doClickCancelFillRealInfo(callback);
    }


    /***
     * 登出
     *
     * @param activity
     */
    public void doLogout(Context activity) {
        manager.doLogout(activity);
    }


    //快速登录
    public void doQuickLogin(Object owner, Context context, final String account, final boolean isHasPwd, LoginConfirm loginConfirm, QuickLoginView.QuickLoginCallback quickLoginCallback, final StatusCallback callback) {
        manager.doQuickLogin(owner, context, account, isHasPwd, loginConfirm, quickLoginCallback, callback);
    }

    //其他登录方式
    public void doOtherLogin(final StatusCallback callback) {
        manager.doOtherLogin(callback);
    }


    public void doQuickLoginRemove(Context context, String account, StatusCallback callback) {
        manager.doQuickLoginRemove(context, account, callback);
    }


    public void doClickConfirmGuestUpgradeFinish(final Context context, final StatusCallback callback) {
        // Acts only during a guest upgrade. Otherwise the call does nothing and the callback is
        // never invoked.
        if (manager instanceof GuestManager) {
            manager.doClickConfirmGuestUpgradeFinish(context, callback);
        }
    }

    //发起人脸认证
    public void doVerifyFaceInfo(final Context context, String orderNo, String similarity, StatusCallback callback) {
        manager.doVerifyFaceInfo(context, orderNo, similarity, callback);
    }

    //点击跳过人脸认证
    public void doClickSkipFaceVerify(String orderNo, String action, StatusCallback callback) {
        manager.doClickSkipFaceVerify(orderNo, action, callback);
    }

    public void doFaceVerifyEnterGame(StatusCallback callback) {
        manager.doFaceVerifyEnterGame(callback);
    }


    /***
     * 是否游客升级中
     */
    public boolean isGuestProcess() {
        // True whenever the current manager is a GuestManager instance, as set by
        // doClickGuestUpgrade and cleared by its callback or by init.
        return manager instanceof GuestManager;
    }

    public boolean isPayProcess() {
        // True whenever the current manager is a PayManager instance, as set by doPay and cleared
        // by its callback or by init.
        return manager instanceof PayManager;
    }


    //是否实名确认
    public boolean isFillRealInfo() {
        // Answers for the current manager, so during a guest or pay flow it reflects the
        // swapped-in manager's state rather than the base one.
        return manager.isFillRealInfo();
    }

    //是否激活
    public boolean isActivate() {
        return manager.isActivate();
    }

    //是否绑定手机
    public boolean isBindPhone() {
        return manager.isBindPhone();
    }

    /***
     * 开启游客登录，参数不起作用
     */
    public void setGuestEnable(boolean flag) {
        Config.GUEST_ENABLE = true;
    }

}
