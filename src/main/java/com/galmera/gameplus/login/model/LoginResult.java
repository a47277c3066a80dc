/*
 * Keeps the per-login flags that decide which follow-up steps to show: set password, activation,
 * phone binding, extend accounts and real-name info. init clears everything. update recomputes the
 * server-driven flags from a LoginInfoModel. Setters let later steps change single flags. Some
 * getters combine two flags, so a step stops being needed once it is done.
 */
package com.galmera.gameplus.login.model;

import android.content.Context;

import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.TimeUtil;

public class LoginResult
{
	private boolean isNeedSetPassword = false;
	private boolean hasSetPassword = false;
	private boolean isNeedActive = false;
	private boolean isExtendAccLogin = false;
	private boolean hasExtendAcc = false;
	private boolean isNeedBindPhone = false;
	private boolean canSkipBindPhone = false;
	private boolean hasBindPhone = false;
	private boolean isSndaIdThirdAcct = false;
	private boolean isNeedFaceVerify = false;
	
	public RealInfoData realInfoData = new RealInfoData();

	/**
	 * Decides whether the bind-phone prompt is suppressed, from a timestamp stored under the user
	 * id. No stored time gives false and writes nothing. Example without refusal: stored today, so
	 * days is 0, which is less than 1, and the result is true. Stored yesterday gives days 1, so
	 * the timestamp is reset to now and the result is false. After a refusal the window is
	 * KEY_THIRD_BIND_PHONE_REFUSE_DAYS; with its default 0, days < 0 never holds.
	 */
	private boolean isInHideDays(Context context, String userId)
	{
		long hideTimes = SharedPreferencesUtil.getSharedPreferencesValue(context, userId, 0l);
		if(hideTimes <= 0)
			return false;
		int days = TimeUtil.diffDays(hideTimes, System.currentTimeMillis());
		final boolean isCheckRefuse = SharedPreferencesUtil.getSharedPreferencesValue(context, userId + "isCheckRefuse", false);
		if(isCheckRefuse)
		{
			int refuseShowDays = SharedPreferencesUtil.getSharedPreferencesValue(context, "KEY_THIRD_BIND_PHONE_REFUSE_DAYS", 0);
			if(days < refuseShowDays)
				return true;
		}else{
			if(days < 1)
				return true;
		}
		SharedPreferencesUtil.setSharedPreferences(context, userId, System.currentTimeMillis());
		return false;
	}
	
	public boolean isNeedFaceVerify() {
		return isNeedFaceVerify;
	}

	public void setNeedFaceVerify(boolean isNeedFaceVerify) {
		this.isNeedFaceVerify = isNeedFaceVerify;
	}

	public void init()
	{
		isNeedSetPassword = false;
		hasSetPassword = false;
		isNeedActive = false;
		isExtendAccLogin = false;
		hasExtendAcc = false;
		isNeedBindPhone = false;
		hasBindPhone = false;
		canSkipBindPhone = false;
		isNeedFaceVerify = false;
		isSndaIdThirdAcct = false;
		realInfoData.initData();
	}
	
	/**
	 * A null model leaves every flag unchanged. hasSetPassword, isExtendAccLogin and hasBindPhone
	 * are not touched here, so they keep their values across updates.
	 */
	public void update(Context context, LoginInfoModel loginInfoModel)
	{
		if(loginInfoModel == null)
			return;
		isNeedSetPassword = "1".equals(loginInfoModel.getNoPassword());
		isNeedActive = "1".equals(loginInfoModel.getActivation());
		canSkipBindPhone = 1 == loginInfoModel.getCan_skip_bind();
		// Because of short-circuiting, isInHideDays, and its timestamp write, runs only when the
		// server sets show_bind to 1.
		isNeedBindPhone = 1 == loginInfoModel.getShow_bind() && !isInHideDays(context, loginInfoModel.getUserid());
		isSndaIdThirdAcct = 1 == loginInfoModel.getIsSndaidThird();
		realInfoData.updateRealInfo(loginInfoModel);
		hasExtendAcc = loginInfoModel.getHasExtendAccs() > 0;
	}

	
	public void cancelRealInfo(boolean isForPay)
	{
		if(isForPay)
			realInfoData.cancelPayRealInfo();
		else
			realInfoData.cancelRealInfo();
	}
	
	public void setSetCancelRealInfo(boolean showed)
	{
		realInfoData.setHasShowFullRealInfoForPay(showed);
	}
	
	public void fillRealInfo()
	{
		realInfoData.fillRealInfo();
	}
	
	public void setPasswordSuccess()
	{
		hasSetPassword = true;
	}

	/**
	 * True only until setPasswordSuccess is called, even if a later update sets isNeedSetPassword
	 * again.
	 */
	public boolean isNeedSetPassword()
    {
		return isNeedSetPassword && !hasSetPassword;
	}
	
	/**
	 * False when the current login is itself an extend-account login.
	 */
	public boolean isHasExtendAcc()
	{
		return hasExtendAcc && !isExtendAccLogin;
	}

    public boolean isShowForLogin(){

        return realInfoData.showForLogin();
    }

	public void setNeedActive(boolean needActive)
	{
		isNeedActive = needActive;
	}

	public boolean isNeedActive()
	{
		return isNeedActive;
	}

	public boolean isNeedBindPhone() {
		return isNeedBindPhone;
	}

	public void setNeedBindPhone(boolean needBindPhone) {
		this.isNeedBindPhone = needBindPhone;
	}

	public boolean isHasBindPhone() {
		return hasBindPhone;
	}

	public void setHasBindPhone(boolean hasBindPhone) {
		this.hasBindPhone = hasBindPhone;
	}

	public boolean isCanSkipBindPhone() {
		return canSkipBindPhone;
	}

	public void setCanSkipBindPhone(boolean canSkipBindPhone) {
		this.canSkipBindPhone = canSkipBindPhone;
	}

	public boolean isSndaIdThirdAcct() {
		return isSndaIdThirdAcct;
	}

	public void setSndaIdThirdAcct(boolean isSndaIdThirdAcct) {
		this.isSndaIdThirdAcct = isSndaIdThirdAcct;
	}
}
