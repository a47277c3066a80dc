/*
 * Builds the HTTP endpoint addresses the SDK calls. Each one appends a fixed path to a base host
 * read from DomainSettings at call time, so a host change there affects every later call and no
 * state is held here. Most paths go on the normal host. Payment paths use the pay host, the
 * agreement list uses the agreement host and face verification uses the face-verify host. A few
 * methods choose between the unified-identity path and the plain account path from Config.ptLogin
 * and LoginData.isSndaIdThirdAcct, so those flags must be set before such a URL is requested.
 */
package com.galmera.gameplus.impl;

import com.velrizo.sdk.common.DomainSettings;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginData;

public class RequestConstant {
    /**
     * 根据域名配置生成请求链接
     */

    //短信验证码
    public static String getRequestSmsCodeUrl() {
        // The host is fetched on each call rather than cached, which is why every endpoint here is
        // a method and not a static final field.
        return DomainSettings.getGHomeDomainNormal() + "/v1/basic/smssend";
    }
    
    //短信登录
    public static String smsLogin() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/smsLogin";
    }
    
    //短信验证码校验
    public static String smsAuth() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/smsAuth";
    }    



    //小号登录
    public static String smallAccountLogin() {
        // The extended-account paths (login, query, modify) all sit in the /v1/account family on
        // the normal host.
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/extendAccLogin";
    }

    //获取小号列表
    public static String querySmallAccount() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/queryExtendAcc";
    }

    //修改小号信息
    public static String modifyExtendAcc() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/modifyExtendAcc";
    }

    public static String getLoginUrl() {
        // Only Config.ptLogin decides here. When it is true the unified-identity login path is
        // returned; otherwise the account login path is. The third-account flag plays no part,
        // unlike in the picture-check methods below.
        if (Config.ptLogin) {
            return DomainSettings.getGHomeDomainNormal() + "/v1/accountUnification/login";
        }
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/login";
    }

    public static String getAuthUrl() {
        // Password auth has no ptLogin branch and always uses the account path, even when
        // getLoginUrl picks the unified one.
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/pwdAuth";
    }

    public static String getThirdAccountBindPhoneUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/thirdAccountBindPhone";
    }

    public static String getThirdAccountChangePhoneUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/thirdAccountChangePhone";
    }

    public static String getThirdRealInfoBindPhone() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/thirdRealInfoBindPhone";
    }

    public static String getThirdAccountTicketLogin() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/thirdAccountTicketLogin";
    }

    public static String getDaoyuAuthLoginUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/daoyuAuthLogin";
    }

    public static String getAutoLoginUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/loginauto";
    }

    public static String getCheckCodeSendSmsUrl() {
        // Both flags are read on each call. With ptLogin true and isSndaIdThirdAcct false, the
        // unified path is used. Any other combination, for example ptLogin true with
        // isSndaIdThirdAcct true, falls back to /v1/basic/picCheckSmsSend2.
        if (Config.ptLogin  && !LoginData.isSndaIdThirdAcct) {
            return DomainSettings.getGHomeDomainNormal() + "/v1/accountUnification/picCheckSmsSend";//统一身份登录的接口
        }
        return DomainSettings.getGHomeDomainNormal() + "/v1/basic/picCheckSmsSend2";
    }

    public static String getCheckCodeLoginUrl() {
        // Uses the same two-flag test as getCheckCodeSendSmsUrl, so a send and the login that
        // follows pick the same family as long as the flags do not change between the two calls.
        if (Config.ptLogin  && !LoginData.isSndaIdThirdAcct) {
            return DomainSettings.getGHomeDomainNormal() + "/v1/accountUnification/picCheckLogin";
        }
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/checkCodeLogin";
    }

    public static String getCheckCodeAuthUrl() {
        // There is no unified-identity branch here; this auth path stays in the account family
        // whatever the flags.
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/checkCodeAuth";
    }

    public static String getGuestLoginUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/guestLogin";
    }

    public static String getGuestUpgradeUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/guestUpgradeLogin";
    }

    public static String getActiveUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/active";
    }

    public static String getActivateCheckUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/activation";
    }

    public static String getResetPasswordUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/resetpasswdlogin";
    }

    public static String getFillRealInfoUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/fillRealInfo";
    }

    public static String getLogoutUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/logout";
    }

    public static String getTicketUrl(){
        // The ticket path lives under /v1/open rather than /v1/account, on the same normal host.
        return DomainSettings.getGHomeDomainNormal() + "/v1/open/getticket2";
    }

    public static String getErrorCodeUrl(){
        return DomainSettings.getGHomeDomainNormal() + "/v1/basic/getcode";
    }

    public static String getPublickeyUrl(){
        return DomainSettings.getGHomeDomainNormal() + "/v1/basic/publickey";
    }

    public static String getHandShakeUrl(){
        return DomainSettings.getGHomeDomainNormal() + "/v1/basic/handshake";
    }
    public static String getCheckTokenUrl(){

        return DomainSettings.getGHomeDomainNormal() + "/v1/basic/checktoken";
    }

    public static String getQueryChannelInfoUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/ioschannel/queryChannelInfo";
    }

    public static String getAreaConfigurationUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/basic/getAreaList";
    }

    public static String getAppInitConfigurationUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/initialize";
    }

    public static String getProductConfigurationUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/basic/getProductList";
    }

	public static String getLoginAreaUrl(){
        return DomainSettings.getGHomeDomainNormal() + "/v1/basic/loginarea";
	}
	
	public static String getPayWeb() {
        // Uses the pay host, not the normal host, so payment requests follow that host setting
        // separately.
        return DomainSettings.getGHomeDomainPay() + "/v1/pay/entrance";
    }

    public static String getPayResultUrlForOrderId() {
        // The order-status query also uses the pay host, so it follows the same setting as
        // getPayWeb.
        return DomainSettings.getGHomeDomainPay() + "/v1/gchannel/pay/orderstatus";
    }
    
    public static String getReportRoleUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/reportRole";
    }

    public static String getSetPasswordUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/setAccPassword";
    }

    public static String getLimitDataUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/innerUserCount";
    }
    public static String getAgreementAll() {
        // Uses the agreement host with a path outside the /v1 scheme.
        return DomainSettings.getGHomeAgreementHost() + "/agreement/all";
    }

    public static String getFaceVerifyInit(){
        // The three face-verify methods share this host and the /api/faceVerify prefix.
        return DomainSettings.getGHomeDomainFaceVerify() + "/api/faceVerify/init";
    }
    public static String faceResultVerify(){
        return DomainSettings.getGHomeDomainFaceVerify() + "/api/faceVerify/verifyResult";
    }

    public static String faceVerifyAction(){
        return DomainSettings.getGHomeDomainFaceVerify() + "/api/faceVerify/sendAction";
    }
   //通知服务端取消扫码登录
    public static String getReportCancelScanLogin() {
        // This QR-code cancel path is the only /v1/gqrcode path here.
        return DomainSettings.getGHomeDomainNormal() + "/v1/gqrcode/cancelQRCode";
    }

   //账号注销初始化
   public static String getAcctDeletionInitialize(){
       // The deletion paths (initialize, check real info, check SMS code, confirm) are all on the
       // normal host under /v1/account.
       return DomainSettings.getGHomeDomainNormal() + "/v1/account/acctDeletionInitialize";
   }

    //账号注销检测实名信息
    public static String getDeleAcctCheckReal(){
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/checkRealInfo4AcctDeletion";
    }

    public static String getCheckSmsCodeAcctDele(){
        return DomainSettings.getGHomeDomainNormal() + "/v1/account/checkSmsCode4AcctDeletion";
    }

   public static String getConfirmAcctDele(){
       return DomainSettings.getGHomeDomainNormal() + "/v1/account/comfirmAcctDeletion";
   }


    public static String getPtConfirmGetSmsCodeUrl(){
        // The unified-identity SMS paths are returned without testing Config.ptLogin, so the
        // caller is the one that chooses them.
        return DomainSettings.getGHomeDomainNormal() + "/v1/accountUnification/confirmSmsSend";
    }

    public static String getPtAcctSmsSendUrl(){
        return DomainSettings.getGHomeDomainNormal() + "/v1/accountUnification/smsSend";
    }


    public static String getPtSmsLoginUrl() {
        return DomainSettings.getGHomeDomainNormal() + "/v1/accountUnification/smsLogin";
    }

    public static String getDianQuanPayPreOrderUrl(){
        // A fixed absolute address that is not built from DomainSettings, so host settings never
        // change it. It ends in '?' so the caller can append the query string directly.
        return "https://mpay.u.sdo.com/h5cashier?";
    }
}
