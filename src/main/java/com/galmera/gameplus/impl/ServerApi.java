/*
 * Builds the request parameters for this SDK's server calls and sends them through GHomeHttp. The
 * calls cover device activation, password, SMS and third-party login, real-name and phone binding,
 * configuration lookups, face verification and account deletion. Most public static methods reject
 * a null ctx (and usually a null callback), fill a fresh HashMap with fixed keys, take the
 * endpoint from RequestConstant and call GHomeHttp.post, postSecurity, get or download. Shared
 * state lives in Config: getAppConfiguration loads MEM_DEVICE_ID_SERVER from a file, and many
 * later calls send that value as device_id_server. A few methods wrap the caller's callback to
 * reshape the result or, in activate, to retry once.
 */
package com.galmera.gameplus.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.Callback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.AppConfigurationResponse;
import com.galmera.gameplus.impl.object.CheckPayResultResponse;
import com.galmera.gameplus.impl.object.CheckTokenResponse;
import com.galmera.gameplus.impl.object.DeleAcctCompleteResp;
import com.galmera.gameplus.impl.object.DeleAcctIniResp;
import com.galmera.gameplus.impl.object.FaceVerifyInitInfo;
import com.galmera.gameplus.impl.object.FaceVerifyResult;
import com.galmera.gameplus.impl.object.GeneralModel;
import com.galmera.gameplus.impl.object.GetAgreementVersionAContent;
import com.galmera.gameplus.impl.object.GetErrorCodeResponse;
import com.galmera.gameplus.impl.object.GetTicketResponse;
import com.galmera.gameplus.impl.object.LimitDataResponse;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.impl.object.ModifyExtendAccResponse;
import com.galmera.gameplus.impl.object.ReportRoleResponse;
import com.galmera.gameplus.impl.object.SmallAccountModel;
import com.galmera.gameplus.impl.object.UeInitModel;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.utils.FileUtil;
import com.galmera.gameplus.utils.LogIDUtil;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;
import com.greport.ghomelog.GalmeRaLog;
import com.greport.ghomelog.model.IMEIUtil;
import com.greport.ghomelog.model.PhoneInfoUtil;
import com.velrizo.sdk.common.DomainSettings;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务器数据访问API
 */
public class ServerApi {

    /**
     * Log tag passed to every Log.debug call in this class, so these messages can be filtered
     * together.
     */
    private static final String TAG = "ServerApi";

    /**
     * Delegates entirely to GHomeHttp.reset; no state of its own is kept here, since every method
     * builds its parameters afresh on each call.
     */
    public static void reset() {
        GHomeHttp.reset();
    }

    /**
     * Throws IllegalArgumentException unless both ctx and callback are non-null. The userId
     * argument goes out under the key phone, not userId. device_id_server comes from Config, so it
     * holds whatever getAppConfiguration last loaded, or the initial value if that has not run.
     */
    public static void smallAccountLogin(Object tag, final Context ctx, final String userId, final HttpDefaultCallback<LoginInfoModel> callback) {
        if (ctx != null && callback != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
            params.put("phone", userId);
            params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);

            GHomeHttp.postSecurity(tag, ctx, RequestConstant.smallAccountLogin(), params, callback);
        } else {
            throw new IllegalArgumentException("Parameter is null.");
        }
    }

    /**
     * 查询COP小号列表
     * @param tag 对象
     * @param ctx 环境上下文
     * @param userId 用户Id
     * @param callback 查询完成后的回调
     */
    public static void querySmallAccount(Object tag, final Context ctx, final String userId, final HttpDefaultCallback<SmallAccountModel> callback) {
        // userId is logged before the null check, so it is written to the debug log even when the
        // call then throws.
        Log.debug(TAG, "querySmallAccount userId= " + userId);
        if (ctx != null && callback != null) {
            // The device id is looked up only after ctx is known to be non-null, because IMEIUtil
            // needs a context to read it.
            String deviceId = IMEIUtil.getDeviceIdAndroidId(ctx);

            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("deviceid", deviceId);

            GHomeHttp.postSecurity(tag, ctx, RequestConstant.querySmallAccount(), params, callback);
        } else {
            throw new IllegalArgumentException("Parameter is null.");
        }
    }


    /**
     * 扩展账号的名字和描述
     * @param tag  对象
     * @param ctx 环境上下文
     * @param accName 账号名字
     * @param accDesc 账号描述
     * @param callback 请求完成后的回调
     */
    public static void modifyExtendAcc(Object tag, final Context ctx, final String accName, final String accDesc, final HttpDefaultCallback<ModifyExtendAccResponse> callback) {
        // The name and description are sent as given; null values are not filtered, so the server
        // receives whatever HashMap.put stored for them.
        Log.debug(TAG, "modifyExtendAcc accName = " + accName + ",accDesc = " + accDesc);
        if (ctx != null && callback != null) {
            String deviceId = IMEIUtil.getDeviceIdAndroidId(ctx);

            Map<String, String> params = new HashMap<>();
            // The key for the name is all lower case (accname) while the description key is camel
            // case (accDesc); the server sees exactly these spellings.
            params.put("accname", accName);
            params.put("accDesc", accDesc);
            params.put("deviceid", deviceId);

            GHomeHttp.postSecurity(tag, ctx, RequestConstant.modifyExtendAcc(), params, callback);
        } else {
            throw new IllegalArgumentException("Parameter is null.");
        }
    }

    /**
     *  上报设备信息激活设备，失败时重试一次
     * @param tag the tag of this task for canceling
     * @param ctx Not null.
     * @param callback  callback
     */
    public static void activate(Object tag, final Context ctx, final Callback callback)
    {
        // Only ctx is required here: a null callback is accepted, and each branch of the response
        // handler checks it before use.
        if (ctx == null)
            throw new IllegalArgumentException("Parameter is null.");

        // The device id and device info JSON are computed once and then reused by the retry, so
        // both attempts send identical data.
        final String deviceId = IMEIUtil.getDeviceIdAndroidId(ctx);
        final String data = PhoneInfoUtil.getInfoJson(ctx);
        Log.debug(TAG, "activate device, upload deviceinfo> " + data);

        // The map is final so the anonymous retry handler can capture it and send it a second time
        // without rebuilding it.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        params.put("type", "android");
        params.put("androidId", IMEIUtil.getAndroidId(ctx));
        params.put("deviceid", deviceId);
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);

        // First attempt. A status of 0 counts as success and forwards the raw response map; any
        // other status triggers exactly one more post with the same URL and parameters, giving at
        // most two requests per call.
        GHomeHttp.post(tag, ctx, true, RequestConstant.getActiveUrl(), null, params, new HttpCallback() {
            @Override
            public void callback(int statusCode, String errorMessage, Map<?, ?> response) {
                if (statusCode == 0)
                {
                    if (callback != null)  callback.callback(response);
                }
                else { // retry
                    Log.debug(TAG, "activate device, upload deviceinfo again");
                    GHomeHttp.post(tag, ctx, true, RequestConstant.getActiveUrl(), null, params, new HttpCallback() {
                        @Override
                        public void callback(int statusCode, String errorMessage, Map<?, ?> response) {
                            if (statusCode == 0)
                            {
                                if (callback != null)  callback.callback(response);
                            }
                            else
                            {
                                // After the retry the callback fires with the response whatever the
                                // status, so a caller cannot tell from the call alone whether
                                // activation succeeded; a null callback is allowed and simply
                                // skipped.
                                if (callback != null)  callback.callback(response);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 激活码激活
     * @param tag
     * @param ctx
     * @param activateCode
     * @param callback
     */
    public static void activateCode(Object tag, final Context ctx, final String activateCode, HttpCallback callback) {
        // Only the activation code is sent; unlike most calls in this class there is no device id
        // in the parameters.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        final Map<String, String> params = new HashMap<String, String>();
        params.put("activation", activateCode);
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getActivateCheckUrl(), params, callback);
    }


    /**
     * 查询渠道配置
     * @param tag
     * @param ctx
     * @param gameId
     * @param channelCode
     * @param callback
     */
    public static void queryChannelInfo(Object tag, final Context ctx, final String gameId, final String channelCode, HttpCallback callback) {
        // Uses plain GHomeHttp.post with the boolean argument true and null before the parameter
        // map, the same call shape as activate, rather than postSecurity.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        final Map<String, String> params = new HashMap<String, String>();
        params.put("gameid", gameId);
        params.put("channelcode", channelCode);
        GHomeHttp.post(tag, ctx, true, RequestConstant.getQueryChannelInfoUrl(), null, params, callback);
    }



    /**
     * 参米帐号自动登录
     * @param tag
     * @param ctx
     * @param autoKey
     * @param callback
     */
    public static void autoLogin(Object tag, final Context ctx, String autoKey, HttpDefaultCallback<LoginInfoModel> callback){
        // Sends the stored autokey together with the device id and device_id_server; autoKey
        // itself is not checked, so a null key is sent as a null map value.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("autokey", autoKey);
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);

        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getAutoLoginUrl(), params, callback);
    }


    /**
     * 参米帐号发送验证码
     * @param tag
     * @param ctx
     * @param type
     * @param checkCodeGuid
     * @param checkCode
     * @param phone
     * @param msgType
     * @param supportVoice
     * @param callback
     */
    public static void checkCodeSendSms(Object tag, final Context ctx, int type, String checkCodeGuid, String checkCode, String phone, String msgType, boolean supportVoice,
                                 HttpDefaultCallback<GeneralModel> callback) {
        // The parameter set depends on two global flags rather than on the arguments alone, so the
        // same inputs can produce different requests depending on Config.ptLogin and
        // LoginData.isSndaIdThirdAcct.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        // The PT branch, taken when ptLogin is on and the account is not a third-party SNDA id,
        // sends only smsSendGuid and outInfo. The arguments type, phone, msgType and supportVoice
        // are then ignored.
        if(Config.ptLogin && !LoginData.isSndaIdThirdAcct){
            params.put("smsSendGuid", checkCodeGuid);
            params.put("outInfo", checkCode);
        }
        else{
            params.put("checkCodeGuid", checkCodeGuid);
            params.put("phone", phone);
            params.put("type", msgType);
            params.put("sms_new", "1");
            // supportVoice becomes the string 1 or 0, so true sends voiceMsg=1.
            params.put("voiceMsg", (supportVoice?"1":"0"));
            // The type chooses the key for the code. For example, type 2 sends outInfo plus
            // supportPic=2, type 4 sends outInfo alone, and any other value such as 1 or 3 sends
            // the code under checkCode.
            if (type == 2) {
                params.put("outInfo", checkCode);
                params.put("supportPic", "2");
            } else if (type == 4) {
                params.put("outInfo", checkCode);
            } else {
                params.put("checkCode", checkCode);
            }
        }


        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getCheckCodeSendSmsUrl(), params, callback);
    }


    /**
     * 参米帐号验证码登录
     * @param tag
     * @param ctx
     * @param type
     * @param checkCodeGuid
     * @param password
     * @param callback
     */
    public static void checkCodeLogin(Object tag, final Context ctx, int type, String checkCodeGuid, String password,
                                      HttpDefaultCallback<LoginInfoModel> callback){
        // As in checkCodeSendSms, the request shape depends on Config.ptLogin and
        // LoginData.isSndaIdThirdAcct; in the PT branch the type argument is ignored and password
        // is always sent as outInfo.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        if (Config.ptLogin && !LoginData.isSndaIdThirdAcct){
            params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
            params.put("checkCodeGuid", checkCodeGuid);
            params.put("outInfo", password);
        }
        else{
            params.put("checkCodeGuid", checkCodeGuid);
            params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
            // Types 2 and 4 both send the secret under outInfo. Every other type sends it under
            // password and adds supportPic=2; type 1, for example, yields password and supportPic.
            if (type == 2 || type == 4) {
                params.put("outInfo", password);
            } else {
                params.put("password", password);
                params.put("supportPic", "2");
            }
        }
        // Added after the if/else so both branches carry device_id_server.
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);

        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getCheckCodeLoginUrl(), params, callback);
    }


    /**
     * 请求验证码GUID
     * @param tag
     * @param ctx
     * @param type
     * @param checkCodeGuid
     * @param password
     * @param callback
     */
    public static void checkCodeAuth(Object tag, final Context ctx, int type, String checkCodeGuid, String password,
                                             HttpDefaultCallback<LoginInfoModel> callback){
        // Unlike checkCodeLogin this call does not look at Config.ptLogin and sends no
        // device_id_server.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("checkCodeGuid", checkCodeGuid);
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        // Type 2 sends outInfo, type 4 sends captchaInfo, and anything else sends password with
        // supportPic=2.
        if (type == 2) {
            params.put("outInfo", password);
        } else if (type == 4) {
            params.put("captchaInfo", password);
        } else {
            params.put("password", password);
            params.put("supportPic", "2");
        }

        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getCheckCodeAuthUrl(), params, callback);
    }


    /**
     * 查看订单的支付结果
     * @param ctx
     * @param orderId
     * @param callback
     */
    public static void checkPayResult(Object tag, final Context ctx, String orderId, HttpDefaultCallback<CheckPayResultResponse> callback){
        // Parameters are built without checking ctx or callback, and the request goes through
        // GHomeHttp.get with a trailing null argument; orderid is the only parameter.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderid", orderId);
        GHomeHttp.get(tag, ctx, RequestConstant.getPayResultUrlForOrderId(), params, callback, null);
    }


    /**
     * checkToken
     * @param ctx
     * @param callback
     */
    public static void checkToken(Object tag, final Context ctx, HttpDefaultCallback<CheckTokenResponse> callback){
        // Sends no parameters at all: both the slot before the body and the body map are null. The
        // server gets only what GHomeHttp adds on its own.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        GHomeHttp.post(tag, ctx, RequestConstant.getCheckTokenUrl(), null, null, callback);
    }


    /**
     * COP自助实名认证
     * @param tag
     * @param ctx
     * @param realName
     * @param cardNum
     * @param callback
     */
    public static void fillRealInfo(Object tag, final Context ctx, final String realName, final String cardNum, HttpDefaultCallback<LoginInfoModel> callback){
        // The ID card number goes under idcard and the real name under name; neither value is
        // checked or trimmed here.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("idcard", cardNum);
        params.put("name", realName);

        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getFillRealInfoUrl(), params, callback);
    }


    public static void ueInit(Object tag, final Context ctx, String _appId, String _channelCode, final HttpDefaultCallback<UeInitModel> callback){
    }


    /**
     * ue中心上报行为数据
     * @param tag
     * @param ctx
     * @param headers
     * @param callback
     */
    public static void ueReport(Object tag, final Context ctx, Map<String, String> headers, HttpCallback callback){
    }



    /**
     * 获取大区列表
     * @param ctx
     * @param callback
     */
    public static void getAreaConfiguration(Object tag, final Context ctx, HttpCallback callback){
        // No parameters and no argument checks; tag, ctx and callback are passed straight to
        // GHomeHttp.post.
        GHomeHttp.post(tag, ctx, RequestConstant.getAreaConfigurationUrl(), null, null, callback);
    }

    
    /**
     * 获取app配置信息
     * @param _channelCode 广告号
     * @param ctx
     * @param callback
     */
    public static void getAppConfiguration(final Object tag, final Context ctx, final String _channelCode, HttpDefaultCallback<AppConfigurationResponse> callback){
        // Besides fetching the configuration, this call loads the server-issued device id from
        // disk into Config.MEM_DEVICE_ID_SERVER and GalmeRaLog. Later login and SMS calls send
        // that value, so it should run before them.
        Log.debug(TAG, "getAppConfiguration channelCode = "+_channelCode);
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        String deviceId = IMEIUtil.getDeviceIdAndroidId(ctx);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", deviceId);
        // The device id file lives in the app's private files directory, and its name comes from
        // Config.DEVICE_ID_SERVER_FILE_NAME.
        String path = ctx.getFilesDir().getAbsolutePath();
        String deviceIdServerFile = path + File.separator + Config.DEVICE_ID_SERVER_FILE_NAME;// 设备码
        boolean isFileExist = FileUtil.isFileExist(deviceIdServerFile);
        if(isFileExist){
            try {
                // The file content is read as UTF-8 and stored in three places in this order: the
                // Config static, the GalmeRaLog setter, then the request parameters.
                Config.MEM_DEVICE_ID_SERVER = FileUtil.readFileAsString(deviceIdServerFile, "UTF-8");
                GalmeRaLog.setDeviceIdServer(Config.MEM_DEVICE_ID_SERVER);
                params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
            } catch (IOException e) {
                // If reading fails, the stack trace is printed and device_id_server is never put,
                // so the key is missing from the request. A missing file instead sends it as an
                // empty string.
                e.printStackTrace();
            }
        }
        else{
            params.put("device_id_server", "");
        }
        params.put("android_id", IMEIUtil.getAndroidId(ctx));
        params.put("android_oaid", Config.DEVICE_OAID);
        params.put("device_imei", IMEIUtil.getImei(ctx));
        // The result of checkSuFile is concatenated with an empty string, so whatever it returns
        // is sent as text.
        params.put("isRoot", PhoneInfoUtil.checkSuFile()+"");
        params.put("mac", IMEIUtil.getMac(ctx));

        // Uses the postSecurity overload that takes the extra true argument, as reportRole does.
        GHomeHttp.postSecurity(tag, ctx, true, RequestConstant.getAppInitConfigurationUrl(), params, callback);
    }


    /**
     * 获取错误码列表
     * @param ctx
     * @param _platform
     * @param callback
     */
    public static void getErrorCodeList(Object tag, final Context ctx, final String _platform, HttpDefaultCallback<GetErrorCodeResponse> callback){
        // The parameter names in the X- form are passed in the ordinary parameter map given to
        // GHomeHttp.get; how GHomeHttp places them in the request is decided there.
        Log.debug(TAG, "getErrorCodeUrl _platform = "+_platform);
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("X-APP-ID", Config.APP_ID);
        params.put("X-APP-VERSION", Config.APP_VERSION);
        params.put("X-CHANNEL", ManifestUtil.getApplicationSuperChannel(ctx));
        // Two channel values are sent: X-CHANNEL from the manifest super channel and
        // X-APPLICATION-CHANNEL from GamePlus's CPS child channel code.
        params.put("X-APPLICATION-CHANNEL", GamePlus.getCPSChildChannelCode(ctx));
        params.put("X-PLATFORM", _platform);
        params.put("support_html", "1");
        // support_type is one comma-separated string, not repeated keys.
        params.put("support_type", "1,2,3");
        GHomeHttp.get(tag, ctx, RequestConstant.getErrorCodeUrl(), params, callback);
    }


    /**
     * 获取联运3csigntoken
     * @param tag 对象
     * @param ctx 环境上下文
     * @param _appId 应用Id
     * @param _areaId 大区Id
     * @param callback 请求完成之后的回调
     */
    public static void getTicket(final Object tag, final Context ctx, String _appId, String _areaId, final ResultCallback callback){
        // Only ctx is required; a null callback is allowed, and the response is then still
        // received but dropped.
        if (ctx == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", _appId);
        params.put("areaid", _areaId);
        // seq is the current wall-clock time in milliseconds as a decimal string, so two calls
        // made within the same millisecond send the same seq.
        params.put("seq", ""+System.currentTimeMillis());
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getTicketUrl(), params, new HttpDefaultCallback<GetTicketResponse>() {
            @Override
            public void callback(int statusCode, String errorMessage, GetTicketResponse response) {
                // The caller always gets a map, never null. It is empty on failure, and holds a
                // single ticket entry only when the status is 0 and a response object was parsed.
                Map<String, String> mapResult = new HashMap<String, String>();

                // A status of 0 with a null response still reports status 0 to the caller, but
                // with an empty map, so callers should check for the ticket key rather than rely
                // on the status alone.
                if(statusCode == 0 && response != null){
                    String ticket = response.getTicket();
                    mapResult.put("ticket", ticket);
                }

                if(callback != null)
                    callback.callback(statusCode, errorMessage, mapResult);
            }
        });
    }

    /**
     * 获取产品配置信息
     * @param tag 对象
     * @param ctx 环境上下文
     * @param callback 请求完成之后的回调
     */
    public static void getProductConfiguration(Object tag, final Context ctx, final GetDataCallback callback) {
        // The raw response map is reduced to its data entry as a string before reaching the
        // GetDataCallback; a null callback makes the handler do nothing.
        GHomeHttp.post(tag, ctx, RequestConstant.getProductConfigurationUrl(), null, null, new HttpCallback() {
            @Override
            public void callback(int statusCode, String errorMessage, Map<?, ?> datas) {
                if (callback != null) {
                    String data = "";
                    // A null map gives data as the empty string. For a non-null map, toString is
                    // called on its data entry, so that entry must be present.
                    if(datas != null){
                        data = datas.get("data").toString();
                    }
                    callback.callback(statusCode, errorMessage, data);
                }
            }
        });
    }


    /**
     * 游客登录
     * @param tag
     * @param ctx
     * @param callback
     */
    public static void guestLogin(Object tag, final Context ctx, HttpDefaultCallback<LoginInfoModel> callback) {
        // Throws IllegalArgumentException on a null ctx or callback; supportAutoLogin=1 is always
        // sent.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        // LogIDUtil.id is called and logged on every call, even when the device id turns out to be
        // usable and the log id is not needed for the request.
        String logId = LogIDUtil.id(ctx);
        Log.debug(TAG, "guestLogin logid = "+logId);
        String deviceId = IMEIUtil.getDeviceIdAndroidId(ctx);
        // When StringUtils.isNull judges the device id empty, the log id is sent as deviceid
        // instead, so guest login always sends some identifier.
        if (StringUtils.isNull(deviceId))
            deviceId = logId;

        params.put("deviceid", deviceId);
        params.put("supportAutoLogin", "1");
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getGuestLoginUrl(), params, callback);
    }

    /**
     * 游客升级成正式账号
     * @param tag
     * @param ctx
     * @param sign
     * @param guestId
     * @param subDesc
     * @param callback
     */
    public static void guestUpgrade(Object tag, final Context ctx, String sign
            , String guestId,String subDesc
            , HttpDefaultCallback<LoginInfoModel> callback) {
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");
        Map<String, String> params = new HashMap<String, String>();

        params.put("guestId", guestId);
        params.put("guestType", "1");
        params.put("upgrade_ticket", sign);
        // subDesc is included only when it is non-null and has at least one character; an empty
        // string leaves the key out.
        if(subDesc != null && subDesc.length()>0){
            params.put("subDesc",subDesc );
        }
        String logId = LogIDUtil.id(ctx);
        Log.debug(TAG, "guestUpgrade logid = "+logId);
        String deviceId = IMEIUtil.getDeviceIdAndroidId(ctx);
        // Same device-id fallback as guestLogin: the log id replaces a device id that
        // StringUtils.isNull rejects.
        if (StringUtils.isNull(deviceId))
            deviceId = logId;
        params.put("deviceid", deviceId);
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);

        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getGuestUpgradeUrl(), params, callback);
    }


    /**
     * 登出接口
     * userId 非空时用 userId，否则用 userId2
     * @param tag
     * @param ctx
     * @param area
     * @param autokey
     * @param userId
     * @param userId2
     * @param callback
     */
    public static void logout(Object tag, final Context ctx, String area, String autokey, String userId, String userId2, final ResultCallback callback){
        Log.debug(TAG, "logout");
        if (ctx == null)
            throw new IllegalArgumentException("Parameter is null.");

        // userId must not be null, since equals is called on it. Any non-empty userId replaces
        // userId2; for example, userId "" with userId2 "u2" sends user_id=u2, while userId "u1"
        // sends u1.
        if(!userId.equals(""))
            userId2 = userId;

        Map<String, String> params = new HashMap<String, String>();
        params.put("area", area);
        params.put("autokey", autokey);
        params.put("user_id", userId2);

        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getLogoutUrl(), params, new GetDataCallback() {
            @Override
            public void callback(int statusCode, String errorMessage, String data) {
                // The response body is discarded. The caller receives only the status and message
                // plus an empty map, and a null callback is allowed.
                Map<String, String> mapResult = new HashMap<String, String>();

                if(callback != null)
                    callback.callback(statusCode, errorMessage, mapResult);
            }
        });
    }


    /**
     * 手机号密码认证
     * @param tag
     * @param ctx
     * @param phone
     * @param password
     * @param callback
     */
    public static void pwdAuth(Object tag, final Context ctx, String phone, String password, HttpDefaultCallback<LoginInfoModel> callback) {
        // The phone number is logged before the null check; the password is not.
        Log.debug(TAG, "pwdAuth phone = "+phone);
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        String deviceId = IMEIUtil.getDeviceIdAndroidId(ctx);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("deviceid", deviceId);
        // supportPic=2 is always added for password authentication, unlike pwdLogin, where it
        // depends on Config.ptLogin.
        params.put("supportPic", "2");

        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getAuthUrl(), params, callback);
    }


    /**
     * 手机号密码登录
     * @param tag
     * @param ctx
     * @param phone
     * @param password
     * @param callback
     */
    public static void pwdLogin(Object tag, final Context ctx, String phone, String password, HttpDefaultCallback<LoginInfoModel> callback){
        Log.debug(TAG, "pwdLogin phone = "+phone);
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        String deviceId = IMEIUtil.getDeviceIdAndroidId(ctx);
        Map<String, String> params = new HashMap<String, String>();
        // With ptLogin on, the phone argument is sent under account, with no supportPic or flag.
        // Otherwise it goes under phone and supportPic=2 and flag=2 are added.
        if(Config.ptLogin){
            params.put("deviceid", deviceId);
            params.put("account", phone);
            params.put("password", password);
            params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        }
        else{
            params.put("deviceid", deviceId);
            params.put("phone", phone);
            params.put("password", password);
            params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
            params.put("supportPic", "2");
            params.put("flag", "2");
        }
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getLoginUrl(), params, callback);
    }


    /**
     * 上报角色信息到服务器
     * @param tag
     * @param ctx
     * @param roleName
     * @param level
     * @param otherInfo
     * @param areaId
     * @param callback
     */
    public static void reportRole(Object tag, final Context ctx, String roleName, String level, String otherInfo, String areaId, final ResultCallback callback) {
        if (ctx == null)
            throw new IllegalArgumentException("Parameter is null.");

        // The otherInfo argument is sent under the key from, not otherInfo.
        Map<String, String> params = new HashMap<String, String>();
        params.put("roleName", roleName);
        params.put("level", level);
        params.put("from", otherInfo);
        params.put("areaId", areaId);

        GHomeHttp.postSecurity(tag, ctx, true, RequestConstant.getReportRoleUrl(), params, new HttpDefaultCallback<ReportRoleResponse>() {
            @Override
            public void callback(int statusCode, String errorMessage, ReportRoleResponse response) {
                // The parsed ReportRoleResponse is ignored; the caller gets only status and
                // message with null data, and a null callback is allowed.
                if(callback != null)
                    callback.callback(statusCode, errorMessage, null);
            }
        });
    }

    /**
     * 发验证码
     * @param tag
     * @param ctx
     * @param phone 不允许为null
     * @param msgType 不允许为null
     */
    public static void sendSms(Object tag, final Context ctx, String phone, String msgType, boolean supportVoice, HttpDefaultCallback<GeneralModel> callback)
    {
        // Both ctx and callback are required, and the Javadoc also asks for non-null phone and
        // msgType, though those are not checked here.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", msgType);
        params.put("sms_new", "1");
        params.put("supportPic", "2");
        params.put("voiceMsg", (supportVoice?"1":"0"));

        IMEIUtil.getDeviceIdAndroidId(ctx);
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getRequestSmsCodeUrl(), params, callback);
    }


    /**
     * 手机验证码登录
     * @param tag
     * @param ctx
     * @param phone
     * @param smscode
     * @param msgType
     * @param callback
     */
    public static void smsLogin(Object tag, final Context ctx, String phone, String smscode, String msgType, HttpDefaultCallback<LoginInfoModel> callback) {
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        // sms_new is always 1, and msgType goes out under sms_type rather than type, unlike
        // sendSms.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("smscode", smscode);
        params.put("sms_new", "1");
        params.put("sms_type", msgType);
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);

        GHomeHttp.postSecurity(tag, ctx, RequestConstant.smsLogin(), params, callback);
    }

    /**
     * PT账号发验证码
     * @param tag
     * @param ctx
     * @param smsSendGuid
     * @param callback
     */
    public static void confirmGetSmsCodePt(Object tag, final Context ctx, String smsSendGuid, HttpDefaultCallback<GeneralModel> callback) {
        // Sends only the GUID from an earlier PT send step plus device_id_server, and no device
        // id.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("smsSendGuid", smsSendGuid);
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getPtConfirmGetSmsCodeUrl(), params, callback);
    }

    /**
     * The type argument is sent unchanged, and supportVoice becomes 1 or 0 as in sendSms.
     */
    public static void sendSmsPt(Object tag, final Context ctx, String account, String type, boolean supportVoice, HttpDefaultCallback<GeneralModel> callback){
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("type", type);
        params.put("voiceMsg", (supportVoice?"1":"0"));
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);

        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getPtAcctSmsSendUrl(), params, callback);
    }

    /**
     * PT账号验证码登录
     * @param tag
     * @param ctx
     * @param account
     * @param smsSendGuid
     * @param smsCode
     * @param callback
     */
    public static void smsLoginPt(Object tag, final Context ctx, String account, String smsSendGuid, String smsCode, HttpDefaultCallback<LoginInfoModel> callback) {
        // The smsSendGuid from the PT send step and the user's code are sent together, so the GUID
        // ties this login to that earlier send.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        params.put("account", account);
        params.put("smsSendGuid", smsSendGuid);
        params.put("smscode", smsCode);
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);

        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getPtSmsLoginUrl(), params, callback);
    }


    /**
     * 手机验证码认证
     * @param tag
     * @param ctx
     * @param phone
     * @param smscode
     * @param msgType
     * @param callback
     */
    public static void smsAuth(Object tag, final Context ctx, String phone, String smscode, String msgType, HttpDefaultCallback<LoginInfoModel> callback) {
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        // Same fields as smsLogin except device_id_server, which this call does not send.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("smscode", smscode);
        params.put("sms_new", "1");
        params.put("sms_type", msgType);
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));

        GHomeHttp.postSecurity(tag, ctx, RequestConstant.smsAuth(), params, callback);
    }


    /**
     * 道御开放平台登录（SDK版本）
     * @param tag
     * @param ctx
     * @param daoyuToken
     * @param daoyuClientId
     * @param callback
     */
    public static void daoyuAuthLogin(Object tag, final Context ctx, String daoyuToken, String daoyuClientId, HttpDefaultCallback<LoginInfoModel> callback) {
        // The token goes out under the key authorization and the client id under daoyu_clientid,
        // alongside the device identifiers.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        params.put("authorization", daoyuToken);
        params.put("daoyu_clientid", daoyuClientId);
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getDaoyuAuthLoginUrl(), params, callback);
    }

    /**
     * 第三方渠道统一帐号登陆
     * @param tag
     * @param ctx
     * @param thirdTicket
     * @param channelCode
     * @param pkceVerifyCode
     * @param callback
     */
    public static void thirdLogin(Object tag, final Context ctx, String thirdTicket, String channelCode, String pkceVerifyCode, HttpDefaultCallback<LoginInfoModel> callback) {
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        // The channel code is sent under company_id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("company_id", channelCode);
        // third_ticket is sent in both branches. code_verify is added only when pkceVerifyCode is
        // non-null and not empty, so null and "" give the same request.
        if(pkceVerifyCode != null && !pkceVerifyCode.equals("")){
            params.put("third_ticket", thirdTicket);
            params.put("code_verify", pkceVerifyCode);
        }
        else{
            params.put("third_ticket", thirdTicket);
        }
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);

        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getThirdAccountTicketLogin(), params, callback);
    }


    /**
     * 更新游戏协议
     * @param tag
     * @param ctx
     * @param path
     * @param callback
     */
    public static void updateAgreement(Object tag, final Context ctx, String path, HttpCallback callback) {
        // The URL is built from the agreement host returned by DomainSettings plus a fixed path,
        // and the file is downloaded to the caller's path.
        GHomeHttp.download(tag, ctx, DomainSettings.getGHomeAgreementHost() + "/protocol/android/agreement.html", path, callback);
    }



    /**
     * There is no callback argument: the request goes out and the empty handler ignores the status
     * and response, so callers cannot learn the outcome.
     */
    public static void updateUserGameAreaInfo(Object tag, Context ctx, String userId, String areaCode, String groupId) {
        if (ctx == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("area", areaCode);
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        params.put("userid", userId);
        // group is sent only for a non-empty group id.
        if(groupId != null && groupId.length()>0){
            params.put("group", groupId);
        }

        GHomeHttp.post(tag, ctx, RequestConstant.getLoginAreaUrl(), null, params, new HttpCallback() {
            @Override
            public void callback(int statusCode, String errorMessage, Map<?, ?> response) {

            }
        });
    }
    /**
     *
     * 设置密码（SDK版本）
     * @param ctx
     * @param authTicket
     * @param password
     * @param callback
     */
    public static void setPassword(Object tag, Context ctx, String authTicket, String password, HttpCallback callback) {
        // Both ctx and callback are required. The password is always sent, while authTicket is
        // sent only when it is not null.
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        params.put("password", password);
        // StringUtils.isNull decides whether authTicket is included; when it is left out, the
        // server sees the request without that key.
        if(!StringUtils.isNull(authTicket))
            params.put("authTicket", authTicket);
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getSetPasswordUrl(), params, callback);
    }


    /**
     *
     * 重置密码（SDK版本）
     * @param ctx
     * @param phone
     * @param smscode
     * @param verifyGuid
     * @param newPassword
     * @param callback
     */
    public static void resetPwdLogin(Object tag, final Context ctx, String phone, String smscode, String verifyGuid, String newPassword, HttpDefaultCallback<LoginInfoModel> callback) {
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        params.put("password", newPassword);
        params.put("sms_new", "1");
        // The SMS code goes under code, not smscode as in the other SMS calls; group is always
        // sent as an empty string.
        params.put("code", smscode);
        params.put("group", "");
        params.put("phone", phone);

        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getResetPasswordUrl(), params, callback);
    }


    /**
     * 第三方账号绑定手机
     * @param tag
     * @param ctx
     * @param oldPhone
     * @param smscode
     * @param callback
     */
    public static void thirdAccountBindPhone(Object tag, final Context ctx, String oldPhone, String smscode, HttpCallback callback) {
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", oldPhone);
        params.put("smscode", smscode);
        // The type value is fixed per call: binding sends 5 here, and
        // thirdAccountRealInfoBindPhone sends 5 as well.
        params.put("type", "5");
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));


        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getThirdAccountBindPhoneUrl(), params, callback);
    }
    /**
     * Same shape as thirdAccountBindPhone but with the new phone number and a fixed type of 6.
     */
    public static void thirdAccountChangePhone(Object tag, Context ctx, String newPhone, String smscode, HttpCallback callback) {
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", newPhone);
        params.put("smscode", smscode);
        params.put("type", "6");
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));


        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getThirdAccountChangePhoneUrl(), params, callback);
    }
    /**
     * Sends the real name and ID card together with the phone and SMS code in one request, with
     * type 5.
     */
    public static void thirdAccountRealInfoBindPhone(Object tag, Context ctx, String name, String idCard, String newPhone, String smscode, HttpCallback callback) {
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("idcard", idCard);
        params.put("phone", newPhone);
        params.put("smscode", smscode);
        params.put("type", "5");
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getThirdRealInfoBindPhone(), params, callback);
    }


    /**
     * Requests every agreement for appId and scene. platform is always android and the channel
     * comes from GamePlus; the final false is passed to GHomeHttp.get.
     */
    public static void getAgreementAll(Object tag, final Context ctx, String appId, String scene, String version, final HttpDefaultCallback<GetAgreementVersionAContent> callback){
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");

        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", appId);
        params.put("scene", scene);
        params.put("channelCode", GamePlus.getCPSChildChannelCode(ctx));
        params.put("platform", "android");
        params.put("version", version);

        GHomeHttp.get(tag, ctx, RequestConstant.getAgreementAll(), params, callback, false);
    }

    /**
     * No tag argument here: ctx is passed as both tag and context to GHomeHttp.get.
     */
    public static void getFaceVerifyInfo(Context ctx, String appId, String authenToken, HttpDefaultCallback<FaceVerifyInitInfo> callback) {
        if (ctx == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> commonParams = getFaceVerifyCommonParams(ctx);
        // The common map is copied and then extended, so the keys set next would override common
        // keys of the same name, and the map returned by getFaceVerifyCommonParams is left
        // unchanged.
        Map<String, String> params = new HashMap<String, String>(commonParams);

        params.put("appId", appId);
        // scene is always mobile and authenType always 2; only appId and authenToken vary per
        // call.
        params.put("scene", "mobile");
        params.put("authenType", "2");
        params.put("authenToken", authenToken);

        GHomeHttp.get(ctx, ctx, RequestConstant.getFaceVerifyInit(), params, callback);
    }

    /**
     * Submits the face-verify result. The order number is sent as orderNo together with the similarity
     * score.
     */
    public static void faceInfoVerify(Context ctx, String orderNo, String similarity, HttpDefaultCallback<FaceVerifyResult> callback) {
        if (ctx == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        // Built the same way as getFaceVerifyInfo: copy the common map, then add the two result
        // fields.
        Map<String, String> commonParams = getFaceVerifyCommonParams(ctx);
        Map<String, String> params = new HashMap<String, String>(commonParams);

        params.put("orderNo", orderNo);
        params.put("similarity", similarity);

        GHomeHttp.get(ctx, ctx, RequestConstant.faceResultVerify(), params, callback);
    }

    /**
     * Sends the order number with the caller's action string on top of the common fields, and
     * passes ctx as the tag again.
     */
    public static void skipFaceVerify(Context ctx, String orderNo, String action, HttpDefaultCallback<FaceVerifyResult> callback) {
        if (ctx == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> commonParams = getFaceVerifyCommonParams(ctx);
        Map<String, String> params = new HashMap<String, String>(commonParams);

        params.put("orderNo", orderNo);
        params.put("action", action);

        GHomeHttp.get(ctx, ctx, RequestConstant.faceVerifyAction(), params, callback);
    }

    /**
     * Returns a new map on every call with four keys: the device id under deviceId (camel case,
     * unlike the deviceid used elsewhere), Build.ID under deviceManuId, the area id from Config,
     * and a fixed bizVersion literal.
     */
    private static Map<String, String> getFaceVerifyCommonParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", IMEIUtil.getDeviceIdAndroidId(context));
        params.put("deviceManuId", Build.ID);
        params.put("areaId", Config.AREA_ID);
        params.put("bizVersion", "10.3.0.1");
        return params;
    }


    /**
     * 取消扫码登录
     * @param tag
     * @param ctx
     * @param codeKey
     * @param callback
     */
    public static void cancelScanLogin(Object tag, final Context ctx, String codeKey, HttpCallback callback) {
        // Only ctx is checked, and its message differs from the other methods. The callback is
        // passed on as given.
        if (ctx == null) {
            throw new IllegalArgumentException("context is null.");
        }
        Map<String, String> paramsBody = new HashMap<String, String>();
        paramsBody.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        paramsBody.put("codekey", codeKey);
        GHomeHttp.post(tag, ctx, RequestConstant.getReportCancelScanLogin(), null, paramsBody, callback);
    }

    /**
     * First step of account deletion; it sends only the device id.
     */
    public static void deleteAccountInit(Object tag, final Context ctx, HttpDefaultCallback<DeleAcctIniResp> callback){
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");
        String deviceId = IMEIUtil.getDeviceIdAndroidId(ctx);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", deviceId);
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getAcctDeletionInitialize(), params, callback);
    }
    /**
     * The identity check and the SMS check both send Config.deleAcctFlowId, which is not set
     * anywhere here. Whatever value Config holds at call time ties these steps to the same flow.
     */
    public static void deleAcctRealInfo(Object tag, final Context ctx, String realName, String idCard, HttpDefaultCallback<DeleAcctIniResp> callback){
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");
        Map<String, String> params = new HashMap<String, String>();
        params.put("idcard", idCard);
        params.put("name", realName);
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        // The flow id is read from Config at call time, so a flow id that has not been set yet is
        // sent as whatever Config holds.
        params.put("deleteFlowId", Config.deleAcctFlowId);
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getDeleAcctCheckReal(), params, callback);
    }
    /**
     * The smsType argument is not added to the parameters; only phone, smscode, device id and flow
     * id are sent.
     */
    public static void deleAcctCheckSms(Object tag, final Context ctx, String phone, String smsCode,String smsType, HttpDefaultCallback<DeleAcctIniResp> callback){
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        params.put("phone", phone);
        params.put("smscode", smsCode);
        params.put("deleteFlowId", Config.deleAcctFlowId);
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getCheckSmsCodeAcctDele(), params, callback);
    }

    /**
     * Final deletion step; it sends just the device id and the current deleteFlowId.
     */
    public static void deleAcctConfirm(Object tag, final Context ctx, HttpDefaultCallback<DeleAcctCompleteResp> callback){
        if (ctx == null || callback == null)
            throw new IllegalArgumentException("Parameter is null.");
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
        params.put("deleteFlowId", Config.deleAcctFlowId);
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getConfirmAcctDele(), params, callback);
    }

    /**
     * The device id is looked up before anything else, so ctx must be non-null here even without
     * an explicit check.
     */
    public static void getLimitData(Object tag, final Context ctx, HttpDefaultCallback<LimitDataResponse> callback) {
        String deviceId = IMEIUtil.getDeviceIdAndroidId(ctx);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", deviceId);
        GHomeHttp.postSecurity(tag, ctx, RequestConstant.getLimitDataUrl(), params, callback);
    }

    /**
     * post带sign的请求
     * @param tag
     * @param activity
     * @param url
     * @param Entity
     * @param sign
     * @param callback
     */
    public static void postSign(Object tag, Activity activity, String url, String Entity, String sign, HttpCallback callback) {
        // Passes the entity and sign through unchanged, with null for the two other
        // optional arguments and false for the final flag.
        GHomeHttp.postSign(tag, activity, url, null, Entity, sign, null, callback,false);
    }

}
