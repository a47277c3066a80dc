/*
 * Runs phone login (SMS code, password, check code, setting a password) for a guest and then
 * upgrades that guest account to the authenticated account. Each server reply arrives in an
 * HttpDefaultCallback. A reply that carries data is stored in loginContext.loginData. The flow
 * then moves on through onCallback with a LoginStatus value, or ends in onFailed. Authentication
 * has to finish first, because the upgrade reads the ticket from loginContext.loginData. cbGuest
 * is the outcome listener for the whole flow: it is called on cancel or on the final confirm and
 * is then nulled, so it fires at most once.
 */
package com.galmera.gameplus.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginContext;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

public class GuestManager extends LoginManager
{
	private final static String TAG = "GuestManager";
	
	/**
	 * Listener for the result of the guest flow. In this file returnCode is 0 with the live
	 * loginContext on finish, or the parsed cancel code with a null context on cancel.
	 */
	public static interface Callback
	{
		public void callback(int returnCode, LoginContext loginContext, StatusCallback status);
	}
	
	/**
	 * Guest server id sent to every guestUpgrade call. tryGuestUpgrade asserts that it is
	 * non-empty.
	 */
	public String guestId = "";
	/**
	 * Set back to null after each call in this file, so a second cancel or finish does not notify
	 * again.
	 */
	public Callback cbGuest = null;
	/**
	 * Dialog shown when the upgrade reply asks for confirmation (next action "100"). When it is
	 * null, that reply leads to no further step.
	 */
	LoginConfirm confirmUpgrade = null;
	
	public GuestManager(LoginContext loginContext, String guestServerId, LoginConfirm confirm, Callback cbGuest)
	{
		this.loginContext = loginContext;
		guestId = guestServerId;
		confirmUpgrade = confirm;
		this.cbGuest = cbGuest;
	}
	
	/**
	 * All successful authentication paths in this file come through here (SMS, password, check
	 * code, set password), so each of them ends in a guest upgrade.
	 */
	private void onAuthSuccess(final StatusCallback _callback)
	{
		Log.debug(TAG, "onAuthSuccess");
		tryGuestUpgrade(_callback);
	}
	
	/**
	 * Shared result handler for password login and check-code login. It has three outcomes: show a
	 * check code (next action "8" with a risk handler), report a failure, or store the data and
	 * upgrade.
	 */
	private void onPwdLoginCallback(final LoginConfirm _confirm, final RiskCtrlInterface _riskConfirm, final String _phoneStr, final StatusCallback _callback, int code, String message, LoginInfoModel loginData) {
		// next action "8": the server asks for a check code before login
		if(loginData != null && "8".equals(loginData.getNextAction()) && _riskConfirm != null)
		{
			// An empty check-code type is treated as an image code.
			if(TextUtils.isEmpty(loginData.getImagecodeType()))
			{
				_riskConfirm.showImageCode(loginData.getCheckCodeGuid(), _phoneStr, loginData.getCheckCodeUrl(), "");
			}
			else
			{
				// Types other than QUICK ("2") and IMAGE ("1"), such as GEETEST ("4"), match no
				// case, so nothing is shown.
				switch (loginData.getImagecodeType()) {
					case LoginContants.CODEKEY_TYPE_QUICK:
						_riskConfirm.showQuickValidate(loginData.getCheckCodeGuid(), _phoneStr, loginData.getCheckCodeUrl(), "", loginData.getSdg_width(), loginData.getSdg_height());
						break;
					case LoginContants.CODEKEY_TYPE_IMAGE:
						_riskConfirm.showImageCode(loginData.getCheckCodeGuid(), _phoneStr, loginData.getCheckCodeUrl(), "");
						break;
				}
			}
		}
		else if(code != 0){
			// When the server asked for a check code but there is no risk handler (the check-code
			// path passes null), the guid and url go to the failure handler so they are not lost.
			Map<String,String> data = new HashMap<String, String>();
			if(loginData != null && "8".equals(loginData.getNextAction()))
			{
				data.put("checkCodeGuid", loginData.getCheckCodeGuid());
				data.put("checkCodeUrl", loginData.getCheckCodeUrl());
			}
			onPwdLoginFailedCallback(_confirm, _phoneStr, _callback, code, message, data);
		} else{
			// The phone is stored before the upgrade because tryGuestUpgrade reads both the ticket
			// and the phone from loginContext.loginData.
			loginData.setPhone(_phoneStr);
			loginContext.loginData = loginData;
			onAuthSuccess(_callback);
		}
	}
	
	/**
	 * Sends the ticket and guest id with no account description. The reply's next action chooses
	 * between asking for a description ("1"), asking for confirmation ("100"), or finishing
	 * directly.
	 */
	final void tryGuestUpgrade(final StatusCallback _callback)
	{
		Log.debug(TAG, "tryGuestUpgrade");
		assert guestId.length() != 0;
		
		ServerApi.guestUpgrade(this, context, loginContext.loginData.getTicket(), guestId, null,
				new HttpDefaultCallback<LoginInfoModel>() {
			
			@Override
			public void callback(int code, String message, LoginInfoModel loginData) {
				Log.debug(TAG, "onGuestUpgrade Callback,code = " + code + ",message = " + message);

				if(code == 0)
				{
					// The upgrade reply does not carry the phone, so it is copied over from the
					// authenticated data.
					loginData.setPhone(loginContext.loginData.getPhone());
					if("1".equals(loginData.getNextAction()))
					{
						Map<String,String> data = new HashMap<String, String>();
						data.put("phone", loginContext.loginData.getPhone());
						data.put("accName", loginData.getSubName());
						data.put("accDesc", loginData.getSubDesc());
						data.put("guestId", guestId);
						// The flow continues in doClickConfirmAccDesc, which repeats the upgrade
						// with the description the user entered.
						onCallback(LoginStatus.GUEST_UPGRADE_MODIFYDESC, _callback, data);
					}
					else if("100".equals(loginData.getNextAction()))
					{
						if(confirmUpgrade != null)
						{
							ErrorCallback retry = new ErrorCallback() {
								
								@Override
								public void callback(int code, String message) {
									tryGuestUpgrade(_callback);
								}
							};
							
							ErrorCallback close = new ErrorCallback() {
								
								@Override
								public void callback(int code, String message) {
									onCallback(LoginStatus.LOGIN_SMS, _callback, null);
								}
							};

							// Three of the four dialog actions run the upgrade again. Only the
							// close action sends the user back to the SMS login page.
							confirmUpgrade.confirm(message, retry, close, retry, retry);
						}
					}else{
						// Direct success: the upgraded data replaces the stored login. The guest's
						// quick-login entry is removed so it is not offered again.
						loginContext.loginData = loginData;
						onLoginSuccess(loginData, false, true, _callback);

						Map<String, String> data = new HashMap<String, String>();
						data.put("phone", loginContext.loginData.getPhone());
						QuickLoginData.removeQuickLoginData(context, loginData.getGuestId());
						onCallback(LoginStatus.GUEST_UPGRADE_DIRECT_SUCCESS, _callback, data);
					}
				}else{
					onFailed(code, message, _callback);
				}
			}
		});
	}
	
	@Override
	public void initJump()
	{
		super.initJump();
		// Inside the guest flow, closing the password or SMS page, or going back from the SMS
		// page, cancels the login instead of taking the default jump.
		mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);
		mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doClose"), LoginStatus.LOGIN_CANCEL);
		mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doBack"), LoginStatus.LOGIN_CANCEL);
	}
	
	@Override
	public void doSmsLogin(Object mark, Context context, final String _phoneStr, String code, final String type, final StatusCallback _callback) {
		ServerApi.smsAuth(mark, context, _phoneStr, code, type,
				new HttpDefaultCallback<LoginInfoModel>() {

					@Override
					public void callback(int code, String message, LoginInfoModel loginData) {
						Log.debug(TAG, "doSmsAuth Callback,code = " + code + ",message = " + message);

						if(code == 0)
						{
							loginData.setPhone(_phoneStr);
							loginContext.loginData = loginData;

							if(!"1".equals(loginData.getNoPassword()) && LoginContants.TYPE_SEND_SMS_LOGIN.equals(type))
							{
								onAuthSuccess(_callback);
							}else{
								Map<String,String> data = new HashMap<String, String>();
								data.put("phone", _phoneStr);
								onCallback(LoginStatus.LOGIN_SETPASSWORD, _callback, data);
							}
						}else{
							onFailed(code, message, _callback);
						}
					}
				});
	}

	@Override
	public void doPwdLogin(Object mark, Context context, final LoginConfirm _confirm, final RiskCtrlInterface _riskConfirm, final String _phoneStr, String pwd, final StatusCallback _callback) {
		ServerApi.pwdAuth(mark, context, _phoneStr, pwd,
				new HttpDefaultCallback<LoginInfoModel>() {

					@Override
					public void callback(int code, String message, LoginInfoModel loginData) {
						Log.debug(TAG, "onPwdAuth Callback,code = " + code + ",message = " + message);
						onPwdLoginCallback(_confirm, _riskConfirm, _phoneStr, _callback, code, message, loginData);
					}
				});
	}

	@Override
	public void checkCodePwdLogin(Object mark, Context context, int checkCodeType, final String _phoneStr, String pwd, String checkCode, String type, final StatusCallback _callback) {
		ServerApi.checkCodeAuth(mark, context, checkCodeType, checkCode, type,
				new HttpDefaultCallback<LoginInfoModel>() {
					@Override
					public void callback(int code, String message, LoginInfoModel loginData) {
						Log.debug(TAG, "checkCodeAuth code = " + code + ",message = " + message);
						onPwdLoginCallback(null, null, _phoneStr, _callback, code, message, loginData);
					}
				});
	}

	@Override
	public void doCancel(final LoginConfirm _confirm, final StatusCallback _callback) {
	}

	@Override
	public void onStartPage(final LoginConfirm _confirm, final StatusCallback _callback) {
		onCallback(LoginStatus.LOGIN_SMS, _callback, null);
	}

	@Override
	public void onJumpInit() {

	}

	@Override
	public void onJumpCancel(final StatusCallback _callback) {
		Log.debug(TAG, "onJumpCancel 1");
		if(cbGuest != null)
		{
			cbGuest.callback(Integer.parseInt(ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL), null, _callback);
			Log.debug(TAG, "onJumpCancel 2");
			cbGuest = null;
		}
	}

	@Override
	public void doSetPassword(Object mark, Context context, String pwd, final StatusCallback _callback) {
		// Uses the ticket stored by doSmsLogin. This is only reached after the SMS reply routed to
		// LOGIN_SETPASSWORD. On success the flow continues to the upgrade.
		ServerApi.setPassword(mark, context, loginContext.loginData.getTicket(), pwd, new HttpCallback() {

			@Override
			public void callback(int code, String message, Map<?, ?> data) {
				Log.debug(TAG, "doSetPassword Callback,code = " + code + ",message = " + message);
				if(code == 0)
				{
					onAuthSuccess(_callback);
				}else{
					onFailed(code, message, _callback);
				}
			}
		});
	}
	
	@Override
	public void doClickConfirmGuestUpgradeFinish(Context context, StatusCallback _callback) {
		// Final step of a guest upgrade: cbGuest gets code 0 and the current loginContext.
		if(cbGuest != null)
		{
			cbGuest.callback(Integer.parseInt("0"), loginContext, _callback);
			cbGuest = null;
		}
	}
	
	/**
	 * 提交账号描述并完成游客升级
	 * @param mark
	 * @param context
	 * @param _phoneStr
	 * @param _accDesc
	 * @param _callback
	 */
	@Override
	public void doClickConfirmAccDesc(Object mark, Context context, final String _phoneStr, final String _accDesc, final StatusCallback _callback) {
		// Unlike tryGuestUpgrade, this call sends the account description. Here
		// loginContext.loginData is replaced after onLoginSuccess runs.
		ServerApi.guestUpgrade(mark, context, loginContext.loginData.getTicket(), guestId, _accDesc, 
				new HttpDefaultCallback<LoginInfoModel>() {
			
			@Override
			public void callback(int code, String message, LoginInfoModel loginData) {
				if(code == 0)
				{
					loginData.setPhone(_phoneStr);
					onLoginSuccess(loginData, false, true, _callback);
					
					loginContext.loginData = loginData;
					
					Map<String,String> data = new HashMap<String, String>();
					data.put("phone", _phoneStr);
					data.put("accDesc", _accDesc);
					// The field is qualified because the context parameter hides it inside the
					// callback.
					QuickLoginData.removeQuickLoginData(GuestManager.this.context, loginData.getGuestId());
					onCallback(LoginStatus.GUEST_UPGRADE_EXTEND_SUCCESS, _callback, data);
					
				}else{
					onFailed(code, message, _callback);
				}
			}
		});
	}
}
