/*
 * Tracks whether a logged-in user must complete real-name information, separately for login and
 * for payment, and whether that prompt was already completed or dismissed. updateRealInfo sets the
 * requirements from login data, fillRealInfo and the cancel methods record the user's response,
 * and the show methods combine both.
 */
package com.galmera.gameplus.login.model;

import com.galmera.gameplus.impl.object.LoginInfoModel;

public class RealInfoData {
    private boolean isNeedFullRealInfo = false;
    private boolean isForceFullRealInfo = false;
    private boolean isPayNeedFullRealInfo = false;
    private boolean isPayForceFullRealInfo = false;
    private boolean hasShowFullRealInfo = false;             // 用于登陆时判断
    private boolean hasShowFullRealInfoForPay = false;       // 用于支付时判断
    private boolean hasFullRealInfo = false;

    public RealInfoData() {
        initData();
    }

    public void initData() {
        isNeedFullRealInfo = false;
        isForceFullRealInfo = false;
        isPayNeedFullRealInfo = false;
        isPayForceFullRealInfo = false;
        hasFullRealInfo = false;
        hasShowFullRealInfo = false;
    }

    public void updateRealInfo(LoginInfoModel loginData) {
        // In this case login is both needed and forced, while payment follows its own two fields;
        // any other value leaves every flag untouched.
        if ("0".equals(loginData.getHas_realInfo())) {
            isNeedFullRealInfo = true;
            isForceFullRealInfo = true;
            isPayNeedFullRealInfo = "1".equals(loginData.getRealInfo_status_pay());
            isPayForceFullRealInfo = "1".equals(loginData.getRealInfo_force_pay());
        }
    }

    public void fillRealInfo() {
        hasFullRealInfo = true;
    }

    public void cancelRealInfo() {
        hasShowFullRealInfo = true;
    }

    public void cancelPayRealInfo() {
        hasShowFullRealInfoForPay = true;
    }

    public void setHasShowFullRealInfoForPay(boolean hasShow) {
        hasShowFullRealInfoForPay = hasShow;
    }

    public boolean showForLogin() {
        return isNeedFullRealInfo && !hasFullRealInfo && !hasShowFullRealInfo;
    }

    public boolean isForceForLogin() {
        return isForceFullRealInfo;
    }

    /**
     * Completing the info or dismissing the pay prompt suppresses it; otherwise either the need
     * flag or the force flag is enough to show it.
     */
    public boolean showForPay() {
        if (hasShowFullRealInfoForPay) return false;
        if (hasFullRealInfo) return false;
        if (isPayNeedFullRealInfo || isPayForceFullRealInfo) return true;
        return false;
    }

    public boolean isForceForPay() {
        return isPayForceFullRealInfo;
    }
}
