/*
 * Adapts the guest flow to payment. A finished login or upgrade leads to a real-name check for
 * payment, which routes to PAY_FILLREALINFO or to LOGIN_DONE. onCallback catches LOGIN_DONE and
 * reports it to cbGuest once, with code 0, instead of passing it to the parent. doPay resets the
 * state to LOGIN_INIT. Only when no guest id is set does it install the given real-name data and
 * run the check right away. Closing a page goes through a confirm dialog, except on the real-info
 * page or when no dialog is given.
 */
package com.galmera.gameplus.login.model;

import android.content.Context;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginContext;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

public class PayManager extends GuestManager
{
	private final String TAG = "PayManager";
	
	public PayManager(LoginContext loginContext, String guestServerId, LoginConfirm confirm, Callback cbGuest) {
		super(loginContext, guestServerId, confirm, cbGuest);
	}

	private void onPayRealInfo(StatusCallback _callback)
	{
		if(loginContext.loginResult.realInfoData.showForPay())
		{
			Map<String, String> data = new HashMap<String, String>();
			// The page gets "1" when real-name info is mandatory for payment and "0" when it can
			// be skipped.
			data.put("force", loginContext.loginResult.realInfoData.isForceForPay() ? "1" : "0");
			onCallback(LoginStatus.PAY_FILLREALINFO, _callback, data);
			
		}else{
			onCallback(LoginStatus.LOGIN_DONE, _callback, null);
		}
	}
	
	@Override
	public void initJump()
	{
		super.initJump();
		mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);
		mapJump.put(new PairKey(LoginStatus.PAY_FILLREALINFO, "doClose"), LoginStatus.LOGIN_CANCEL);
		mapJump.put(new PairKey(LoginStatus.LOGIN_FILLREALINFO, "doClose"), LoginStatus.LOGIN_CANCEL);
	}

	@Override
	public void doClose(final LoginConfirm _confirm, final StatusCallback _callback) {
		if(_confirm == null)
		{
			onJumpCancel(_callback);
			return;
		}
		Log.debug(TAG, "doClose state = " + state);
		if(LoginStatus.LOGIN_FILLREALINFO == state)
		{
			onJumpCancel(_callback);
			return;
		}
		ErrorCallback retry = new ErrorCallback() {
			
			@Override
			public void callback(int code, String message) {
				// Reads the state field when the dialog action runs, not when the dialog was
				// created.
				onCallback(state, _callback, null);
			}
		};
		
		ErrorCallback close = new ErrorCallback() {

			@Override
			public void callback(int code, String message) {
				onJump("doClose", _callback);
			}
		};
		
		_confirm.confirm(null, retry, close, retry, retry);
	}

	@Override
	public void doClickConfirmGuestUpgradeFinish(Context context, StatusCallback _callback) {
		LoginData.setLoginInfo(this.context, loginContext.loginData);
		onPayRealInfo(_callback);
	}

	/**
	 * Code 0 records the login as a guest upgrade before reporting success. Any other code
	 * cancels.
	 */
	public void doGuestCallback(int code, LoginInfoModel loginInfoModel, StatusCallback _callback) {
		Log.debug(TAG, "doGuestCallback code = " + code);
		if(code == 0)
		{
			loginMethod = LoginContants.LOGIN_METHOD_GUESTUPGRADE;
			onLoginSuccess(loginInfoModel, false, false, _callback);
		}else{
			onCallback(LoginStatus.LOGIN_CANCEL, _callback, null);
		}
	}

	public void doPay(RealInfoData realInfoData, StatusCallback _callback)
	{
		state = LoginStatus.LOGIN_INIT;
        // When a guest id is set, only the state is reset here.
        if (StringUtils.isNull(guestId)) {
        	loginContext.loginResult.realInfoData = realInfoData;
        	onPayRealInfo(_callback);
        }
    }

	@Override
	public void onCallback(int state, StatusCallback _callback, Map<String, String> data) {
		Log.debug(TAG, "onCallback status = " + state);
		// LOGIN_DONE never reaches the parent. Once cbGuest has been used, a later LOGIN_DONE is
		// dropped.
		if(LoginStatus.LOGIN_DONE == state)
		{
			if (cbGuest != null) {
				int code = Integer.parseInt("0");
				cbGuest.callback(code, loginContext, _callback);
				cbGuest = null;
			}
		}else{
			super.onCallback(state, _callback, data);
		}
	}


	@Override
	public Map<String,String> getLoginDoneData()
	{
		// The payment flow returns no login-done data.
		return null;
	}
	
	@Override
	public String getGuestId()
	{
		return guestId;
	}

}
