/*
 * Holds the shared codes of the login flow. String values are the SMS purposes and check-code
 * kinds compared with server fields. Int values are login methods and check types. Several values
 * overlap: TYPE_SMSLOGIN_LOGIN and TYPE_SEND_SMS_LOGIN are both "4", and the string check-code
 * kinds reuse the numbers 1, 2 and 4 of the int LOGIN_CHECK values.
 */
package com.galmera.gameplus.login.model;

public class LoginContants
{
	public final static String TYPE_SEND_SMS_FINDPASSWORD = "1";
	public final static String TYPE_SEND_SMS_RESETPASSWORD = "2";
	public final static String TYPE_SEND_SMS_LOGIN = "4";
	public static final String TYPE_SEND_SMS_BIND_PHONE = "5";
	public static final String TYPE_SEND_SMS_CHANGE_BIND_PHONE = "6";
	public static final String TYPE_SEND_SMS_ACCOUNT_DELETE = "7";

	public static final String TYPE_SMSLOGIN_LOGIN = "4";
	public final static String TYPE_SMSLOGIN_FINDPASSWORD = "1";


	public final static String COMPANY_ID_WEIXIN = "300";
	public final static String COMPANY_ID_QQ = "301";
	public final static String COMPANY_ID_WEIBO = "302";

	/**
	 * Compared with LoginInfoModel.getImagecodeType(). GuestManager handles only IMAGE and QUICK.
	 */
	public final static String CODEKEY_TYPE_IMAGE = "1";
	public final static String CODEKEY_TYPE_QUICK = "2";
	public final static String CODEKEY_TYPE_GEETEST = "4";

	public final static String TYPE_CUSTOM_ACCOUNT_SMS_VALIDATE = "2";

	/**
	 * Recorded as the login method. PayManager sets LOGIN_METHOD_GUESTUPGRADE after a successful
	 * guest callback.
	 */
	public final static int LOGIN_METHOD_UNLOGIN = 0;
	public final static int LOGIN_METHOD_AUTOLOGIN = 1;
	public final static int LOGIN_METHOD_QUICKLOGIN = 2;
	public final static int LOGIN_METHOD_SMS = 3;
	public final static int LOGIN_METHOD_PASSWORD = 4;
	public final static int LOGIN_METHOD_RESETPASSWORD = 5;
	public final static int LOGIN_METHOD_GUEST = 6;
	public final static int LOGIN_METHOD_EXTEND = 7;
	public final static int LOGIN_METHOD_THIRD = 8;
	public final static int LOGIN_METHOD_GUESTUPGRADE = 9;

	public final static int LOGIN_CHECK_IMAGECODE = 1;
	public final static int LOGIN_CHECK_QUICKVALIDATE = 2;
	public final static int LOGIN_CHECK_GEETEST = 4;

}
