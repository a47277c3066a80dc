/*
 * Integer state ids for the login pages and outcomes. They are used as the state half of PairKey
 * jump keys and as arguments to onCallback. The ranges group them: 0–3 are common outcomes, 1xx
 * are login pages, 2xx are guest-upgrade results and 3xx are payment steps.
 */
package com.galmera.gameplus.login.model;

public class LoginStatus
{
	//公共
	public final static int LOGIN_INIT = 0;
	public final static int LOGIN_CANCEL = 1;
	public final static int LOGIN_DONE = 2;
	public final static int LOGIN_UNKNOWN = 3;

	//登录
	public final static int LOGIN_SELECTMODE = 100;
	public final static int LOGIN_SMS = 101;
	public final static int LOGIN_PASSWORD = 102;
	public final static int LOGIN_EXTENDACCLOGIN = 103;
	public final static int LOGIN_SETPASSWORD = 104;
	public final static int LOGIN_FILLREALINFO = 105;
	public final static int LOGIN_ACTIVE = 106;
	public final static int LOGIN_GUEST = 107;
	public final static int LOGIN_FACE_VERIFY = 108;
	public final static int LOGIN_QUICKLOGIN = 112;
	public final static int LOGIN_PAY_GUEST_GRADE = 113;
	public final static int LOGIN_QUICK_GUEST = 114;
	public final static int LOGIN_BIND_PHONE = 115;
	public final static int LOGIN_REALINFO_BIND_PHONE = 116;
	public final static int LOGIN_RESET_PASSWORD = 117;

	//游客升级
	public final static int GUEST_UPGRADE_MODIFYDESC = 201;
	public final static int GUEST_UPGRADE_EXTEND_SUCCESS = 202;
	public final static int GUEST_UPGRADE_DIRECT_SUCCESS = 203;
	public final static int GUEST_UPGRADE_CANCEL = 204;

	//充值
	public final static int PAY_FILLREALINFO = 301;
}
