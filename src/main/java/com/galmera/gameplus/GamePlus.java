/*
 * A static entry point for a game SDK that keeps shared state in static fields of Config and
 * Assembly and hands the real work to ServerApi, LoginController, PayImpl and the third-party
 * login classes. my_initGame stores the app id, app version, promoter id and application context,
 * then activates with the server. my_loginView and both payment entry points throw
 * IllegalStateException while Config.APP_ID is blank, so my_initGame must run first.
 * my_getAppConfiguration copies the server's settings into Config and picks the first login page.
 * Both payment paths check the stored login info, then run checkTokenWithAutoLogin, which
 * validates the token on the server and passes through LoginController.startPay before any order
 * or pay page is opened.
 */
package com.galmera.gameplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.galmera.gameplus.callback.ConfigurationCallback;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.LoginCallback;
import com.galmera.gameplus.callback.PayCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Assembly;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.deleteaccount.DeleAcctController;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dianquanpay.PayDianquanActivity;
import com.galmera.gameplus.impl.AgreementUtil;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.RequestConstant;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.AgreementDetail;
import com.galmera.gameplus.impl.object.AppConfigurationResponse;
import com.galmera.gameplus.impl.object.CheckTokenResponse;
import com.galmera.gameplus.impl.object.GetAgreementVersionAContent;
import com.galmera.gameplus.impl.object.GetErrorCodeResponse;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.faceverify.FaceVerifyView;
import com.galmera.gameplus.login.thirdLogin.DaoyuLogin;
import com.galmera.gameplus.login.thirdLogin.QQLogin;
import com.galmera.gameplus.login.thirdLogin.WeiboLogin;
import com.galmera.gameplus.pay.OrderModel;
import com.galmera.gameplus.pay.PayImpl;
import com.galmera.gameplus.utils.EnvUtil;
import com.galmera.gameplus.utils.FileUtil;
import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.LogIDUtil;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.log.LogLevel;
import com.galmera.gameplus.utils.network.HttpUtil;
import com.greport.ghomelog.GalmeRaLog;
import com.greport.ghomelog.model.IMEIUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GamePlus
{
    public static final String TAG = "GamePlus";
    /**
     * Set to true only at the end of my_initGame and never cleared here. Together with a matching
     * Config.APP_ID it turns a repeat call with the same app id into a no-op.
     */
    private static boolean initFlag = false; //初始化标志

    /**
     * Returns Config.GHUME_CHANNEL_ID when it is non-empty, otherwise the channel read from the
     * manifest. Payment orders use this value as their channel, and the payment logs print it.
     */
    public static String getCPSChildChannelCode(Context context) {
        if(StringUtils.isEmpty(Config.GHUME_CHANNEL_ID)){
            return ManifestUtil.getApplicationChannel(context);
        }else{
            return Config.GHUME_CHANNEL_ID;
        }
    }

    /**
     * func 初始化游戏参数
     * @param _context 上下文
     * @param _appid 游戏标识
     * @param _isDebugMode 是否为调试模式
     */
    public static void my_initGame(Context _context, String _appid, boolean _isDebugMode)
    {
        Log.debug(TAG, "GamePlus.my_initGame() gameId=" + _appid);
        // The sandbox switch happens before the null check, so a call that then throws
        // IllegalArgumentException has still changed the HTTP environment.
        HttpUtil.setSandbox(_isDebugMode);
        // 上下文/ID不能为空
        if(_context == null || _appid == null)
        {
            throw new IllegalArgumentException("Parameter is null.");
        }

        // Only an already initialized SDK with the same app id returns early. A different app id
        // runs the whole sequence again, including activation and the area reset.
        if(initFlag && Config.APP_ID.equals(_appid)) {
            return;
        }
        Config.APP_ID = _appid;
        // When the package lookup fails, the stack trace is printed and APP_VERSION keeps whatever
        // value it had before.
        try {
            Config.APP_VERSION = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The built-in SDK version is applied only when none is set, so a non-blank value passed
        // to my_setSdkVersion before init is kept.
        if(StringUtils.isBlank(Config.SDK_VERSION)) {
            Config.SDK_VERSION = "5.1.1.1";
        }

        // 初始化推广ID
        if(StringUtils.isNull(Config.PROMOTERID) && StringUtils.isNull(Config.PROMOTERID =
                SharedPreferencesUtil.getSharedPreferencesValue(_context, "APPLICATION_PROMOTERID", ""))) {
            // 如果内存中没有该参数，则进行初使化处理
            preInitialize(_context);
        }

        // The application context is stored, and the market code is set up, before activation, so
        // both are in place when ServerApi.activate runs.
        EnvUtil.setApplicationContext(_context.getApplicationContext());
        ManifestUtil.initMarketCode(_context);
        // 激活/初始化
        ServerApi.activate(_context,_context,null);

        // The area id is cleared in Config and in the log globals on every full init. A new area
        // has to be supplied through my_setGameArea afterwards.
        initFlag = true;
        Config.AREA_ID = "";
        GalmeRaLogUtil.setGLogGlobalParams("area_id", "");

    }

    /**
     * 初始化errorCode
     * @param _context
     * @param appId
     * @param language
     */
    public static void my_initErrorCodeList(Object tag, final Activity _context, String appId, String language){
        // The locally stored error-code list is loaded first. The server list is fetched
        // afterwards and replaces it only when the request returns code 0, so on failure the local
        // messages stay in use.
        ErrorCodeUtil.initErrorCodeList(_context);
        ServerApi.getErrorCodeList(tag, _context, "0", new HttpDefaultCallback<GetErrorCodeResponse>() {
            @Override
            public void callback(int _code, String _msg, GetErrorCodeResponse _obj) {
                Log.debug(TAG, "getErrorCodeList code = " + _code + ",message = " + _msg);
                if(_code == 0){
                    ErrorCodeUtil.updateErrorCodeList(_context,_obj);
                }
            }
        });
    }

    public static void my_doPostRequest(Object tag, Activity _context, String _pageUrl, String _paramInString,String sign, HttpCallback _callback)
    {
        // The ad trace id is added as one more query parameter. The sign is forwarded exactly as
        // the caller passed it.
        _paramInString += "&adTraceId=" + Config.NVWA_TRACE_ID;
        ServerApi.postSign(tag, _context, _pageUrl, _paramInString, sign, _callback);
    }

    public static String my_getMessageByErrorCode(String errorCode,String message){
       return ErrorCodeUtil.getMessageByErrorCode(errorCode,message);
    }

    //获取区服信息
    public static void my_getAreaConfiguration(Object tag, Context _context, ConfigurationCallback _callback){
        // Converts the raw map response into a string: the callback gets the toString of the
        // "data" entry, or an empty string when the map or the entry is null. A null callback
        // means the response is dropped.
        ServerApi.getAreaConfiguration(tag,_context,new HttpCallback() {
            @Override
            public void callback(int _code, String _msg, Map<?, ?> _obj) {
                if(_callback != null){
                    String data = "";
                    if(_obj != null && _obj.get("data") != null){
                        data = _obj.get("data").toString();
                    }
                    _callback.callback(_code,_msg,data);
                }
            }
        });
    }

    /**
     * 获取商品配置列表
     */
    public static void my_getProductConfiguration(Object tag, Context _context, final GetDataCallback _callback){
        // Pure delegation, with the caller's callback handed straight to ServerApi.
        ServerApi.getProductConfiguration(tag,_context,_callback);
    }

    public static void my_getAppConfiguration(Object tag, final Activity _context, String marketcode, final ErrorCallback _callback){
        Log.debug(TAG, "my_getAppConfiguration channelCode = " + marketcode);
        // The response handler writes the server settings into global Config fields that the login
        // pages and third-party logins read later.
        ServerApi.getAppConfiguration(tag, _context, marketcode, new HttpDefaultCallback<AppConfigurationResponse>() {
            @Override
            public void callback(int _code, String _msg, AppConfigurationResponse _data) {
                Log.debug(TAG, "my_getAppConfiguration callback -> code = " + _code + ", data= " + _data);
                // Config is changed only when the code is 0 and the response body is present. The
                // error callback at the end runs in both cases with the original code and message.
                if(_code == 0 && _data != null){
                    int logLevel = LogLevel.getLogLevel(_data.getLog_level());
                    my_setLogLevel(logLevel);
                    GamePlus.my_setGReportLogLevel(_context, LogLevel.getLogLevel(_data.getGreport_log_level()));
                    Config.WEIBO_APPKEY = _data.getWeibo_appKey();
                    Config.WEIBO_REDIRECTURL = _data.getWeibo_redirectUrl();
                    Config.WEIXIN_APPID = _data.getWeixin_appId();
                    Config.WEIXIN_OPENID = _data.getWeixin_key();
                    Config.QQ_APPID = _data.getQq_appId();
                    Config.QQ_SCOPE = _data.getQq_scope();
                    Config.DAOYU_CLIENTID = _data.getDaoyu_clientid();
                    Config.WEGAME_APPID = _data.getWegame_appid();
                    Config.WEGAME_COMPANYID = _data.getWegame_companyId();
                    Config.WEGAME_CLIENTID = _data.getWegame_clientid();
                    //微游戏登录URL地址，若无则使用默认地址
                    Config.WEGAME_LOGIN_URL = _data.getWegame_loginUrl() ;
                    // A missing or empty login URL from the server falls back to a built-in
                    // address.
                    if(Config.WEGAME_LOGIN_URL==null || Config.WEGAME_LOGIN_URL.isEmpty()) {
                        Config.WEGAME_LOGIN_URL = "https://login.gameplus.example/mobile-auth" ;
                    }

                    Config.GAME_NAME = _data.getGame_name();
                    Config.NEEDFLOATWINDOWAPERMISSION = _data.getNeed_float_window_permission();
                    Config.BRAND_LOGO = _data.getBrand_logo();
                    Config.BRAND_NAME = _data.getBrand_name();
                    // Only the exact string "1" turns these flags on. Null, "0" or any other value
                    // gives false, because "1".equals(null) is false.
                    Config.SHOW_GUEST_CONFIRM = "1".equals(_data.getShow_guest_confirm());

                    // 默认下载地址
                    Config.DAOYU_DOWNLOAD_URL = _data.getDaoyu_download_url() == null || _data.getDaoyu_download_url().isEmpty() ?
                            "http://a.gameplus.example/u8000" : _data.getDaoyu_download_url();

                    Assembly.agreementVersion = _data.getAgreementVersion();

                    Config.VOICE_TIP_ONE = _data.getVoicetip_one();
                    Config.VOICE_TIP_TWO = _data.getVoicetip_two();
                    Config.VOICE_BUTTON = "1".equals(_data.getVoicetip_button());


                    //为1时保留，为空或其他值时置为0
                    if(_data.getLogin_limit_enable() != null &&  _data.getLogin_limit_enable().equals("1")) {
                        Config.LOGIN_LIMIT_ENABLE =  _data.getLogin_limit_enable() ;
                    } else {
                        Config.LOGIN_LIMIT_ENABLE =  "0" ;
                    }
                    // The device id server is replaced only when the server reports is_match "0".
                    // The new value is set in Config.MEM_DEVICE_ID_SERVER, passed to GalmeRaLog
                    // and written to the cache file.
                    if (_data.getIs_match().equals("0")) {
                        GalmeRaLog.setDeviceIdServer(Config.MEM_DEVICE_ID_SERVER = _data.getNew_device_id_server());
                        //存入缓存
                        FileUtil.writeFile(_context, Config.DEVICE_ID_SERVER_FILE_NAME, _data.getNew_device_id_server());
                    }
                    Config.THIRD_LOGIN_CHANGE_BIND_DAYS = _data.getThirdlogin_change_bind_days();
                    Config.ACCT_DELE_PERIOD = _data.getAccountDeletionPeriod();
                    Config.LOGIN_BUTTONS = _data.getLogin_button();
                    Config.LOGIN_ICONS= _data.getLogin_icon();
                    // When the server sends no login buttons, the list falls back to the single
                    // "official" button.
                    if (_data.getLogin_button() == null || _data.getLogin_button().length == 0) {
                        Config.LOGIN_BUTTONS = new String[]{"official"};
                    }
                    // 只保留第一个登录按钮
                    Config.LOGIN_BUTTONS = new String[]{Config.LOGIN_BUTTONS[0]};

                    // A null or empty list enables both SMS and password login. Otherwise each
                    // mode is enabled only if it is named. For example, ["smsLogin"] gives
                    // smsLoginEnable true and staticLoginEnable false.
                    if (_data.getOfficial_auth_func() == null || _data.getOfficial_auth_func().length == 0) {
                        Config.smsLoginEnable = Config.staticLoginEnable = true;
                    } else {
                        Config.smsLoginEnable = Arrays.asList(_data.getOfficial_auth_func()).contains("smsLogin");
                        Config.staticLoginEnable = Arrays.asList(_data.getOfficial_auth_func()).contains("staticLogin");
                    }
                    // Must run after LOGIN_BUTTONS and the two login-mode flags above are set,
                    // because it reads all three.
                    defaultStartLoginPage();
                }
                if (_callback != null) {
                    _callback.callback(_code, _msg);
                }
            }
        });
    }

    /**
     * Picks which official login page opens first. For "official", SMS is shown when SMS login is
     * enabled, otherwise the password page; for example, smsLoginEnable false gives
     * FIRST_SHOW_PWD_LOGIN true. For "officialPt", the password page is preferred and ptLogin is
     * set. Any other button leaves the flags unchanged.
     */
    private static void defaultStartLoginPage() {
        if(Config.LOGIN_BUTTONS.length == 1 && Config.LOGIN_BUTTONS[0] != null
                && Config.LOGIN_BUTTONS[0].equals("official")){
            Config.FIRST_SHOW_SMS_LOGIN = Config.smsLoginEnable;
            Config.FIRST_SHOW_PWD_LOGIN = !Config.smsLoginEnable;
        }else{
            if(Config.LOGIN_BUTTONS.length == 1 && Config.LOGIN_BUTTONS[0] != null
                    && Config.LOGIN_BUTTONS[0].equals("officialPt")){
                Config.FIRST_SHOW_PWD_LOGIN = Config.staticLoginEnable;
                Config.FIRST_SHOW_SMS_LOGIN = !Config.staticLoginEnable;
                Config.ptLogin = true;
            }
        }
    }

    /**
     * func 获取ticket
     * @param _context 上下文
     * @param _appid 登录appid
     * @param _areaid 区服ID
     * @param callback 回调方法
     */
    public static void my_getTicket(Object tag, Context _context, String _appid, String _areaid,  ResultCallback callback)
    {
        // 上下文/回调不能为空
        if(_context == null || callback == null)
        {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Only the context and callback are checked. The app id and area id go to the server as
        // given, even if null.
        ServerApi.getTicket(tag, _context,_appid,_areaid,callback);
    }

    /**
     * func 显示登录框
     * @param _context 上下文
     * @param callback 回调方法
     */
    public static void my_loginView(Activity _context, LoginCallback callback, boolean _isFullscreen, boolean _isPortrait)
    {
        Log.debug(TAG, "GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);

        // 上下文不能为空
        if(_context == null )
        {
            throw new IllegalArgumentException("Parameter is null.");
        }

        // 检测是否已经初始化
        if (StringUtils.isBlank(Config.APP_ID))
        {
            throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
        }
        // Fullscreen forces portrait. For example, _isFullscreen true with _isPortrait false
        // leaves Assembly.isPortrait true.
        Assembly.isFullscreen = _isFullscreen;
        Assembly.isPortrait = _isPortrait;

        if(Assembly.isFullscreen){
            Assembly.isPortrait = true;
        }

        // The login page uses the Config.loginStyleNew style, while the payment re-login in
        // checkTokenWithAutoLogin uses Config.loginStyle.
        LoginController.getInstance().startLogin(_context, ResourceFinder.getStyleId(_context, Config.loginStyleNew), callback);
    }


    /**
     * 登出
     * @param _callback
     */
    public static void my_logout(Object tag, final Activity _activity, final ResultCallback _callback)
    {
        Log.debug(TAG, "GamePlus.my_logout()");
        if(_activity == null)
        {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Reads the user id, auto key and guest id from the stored login info before the server
        // call, because dolocalLogout clears that info afterwards.
        LoginInfoModel loginDto = LoginData.getLoginInfo(_activity);
        String userId =loginDto.getUserid();
        String autokey = loginDto.getAutokey();
        String guestId = loginDto.getGuestId();
        // Whatever code the server returns, the callback goes on to clear the local login state.
        // The server result is only logged.
        ServerApi.logout(tag, _activity, Config.AREA_ID,autokey, userId,guestId, new ResultCallback() {
            @Override
            public void callback(int _code, String _msg, Map<String, String> _obj) {
               Log.debug(TAG,"my_logout callback,code = " +_code +",msg = " + _msg);
                dolocalLogout(_activity,_callback);
            }
        });
    }

    /**
     * 注销账号
     * @param context
     * @param callback
     */
    public static void deleteAcct(Context context, ResultCallback callback) {
        // Delegates the whole account deletion flow, including reporting its result to the
        // callback, to DeleAcctController.
        DeleAcctController.getInstance().startDele(context, callback);
    }

    public static void my_logoutView(Activity _context, ResultCallback callback)
    {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(_context);
        // The callback below is invoked with code 0 as soon as doLogout returns. It does not wait
        // for any server result.
        LoginController.getInstance().doLogout(activityWeakReference.get());
        if(callback != null){
            callback.callback(0, "", null);
        }
    }

    /**
     * 第三方登录时需要该方法
     * @param _context
     * @param _requestCode
     * @param _resultCode
     * @param _data
     */
    public static void my_onActivityResult(Activity _context, int _requestCode, int _resultCode, Intent _data)
    {

        // Every activity result is forwarded to the third-party login handlers.
        WeiboLogin.onActivityResult(_context, _requestCode, _resultCode, _data);
        QQLogin.getInstance().onActivityResult(_context, _requestCode, _resultCode, _data);
        DaoyuLogin.onActivityResult(_context, _requestCode, _resultCode, _data);
    }

    /**
     * 人脸认证权限申请结果
     * @param _context
     * @param _requestCode
     * @param _permissions
     * @param _grantResults
     */
    public static void my_onRequestPermissionsResult(Activity _context, int _requestCode, String[] _permissions, int[] _grantResults)
    {
        // Forwards the permission results unchanged, so face verification can continue once the
        // user has answered the permission prompt.
        FaceVerifyView.onPermissionResult(_context, _requestCode, _permissions, _grantResults);
    }

    /**
     * 游戏内购买商品
     * @param _context
     * @param groupId
     * @param _orderid
     * @param _areaId
     * @param _productId
     * @param codeKey
     * @param _extend
     * @param _callback
     */
    public static void my_payInGameProduct(final Object tag, final Activity _context,final String groupId,final String _orderid, final String _areaId,final String _productId,final String codeKey,final String _extend, final PayCallback _callback)
    {
        Log.debug(TAG, "GamePlus.my_payInGameProduct() groupId=" + groupId+ "orderid=" + _orderid + ";areaid=" + _areaId + ";productid=" + _productId
                + ";codeKey=" +codeKey+ ";extend=" + _extend+";marketCode="+GamePlus.getCPSChildChannelCode(_context));

        // Only the context, area id and product id are validated. The group id, order id, code key
        // and extend may be null.
        if(_context == null || _areaId == null || _productId == null || _productId.isEmpty())
            throw new IllegalArgumentException("Parameter is wrong.");


        // 检测是否已经初始化
        if (StringUtils.isBlank(Config.APP_ID))
            throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");


        // 检测是否已经登录
        LoginInfoModel loginDto = LoginData.getLoginInfo(_context);
        // The user counts as not logged in when there is no login info, or when the user id, guest
        // id and auto key are all empty. For example, a guest with only a guest id passes this
        // check.
        if((loginDto == null) || ((StringUtils.isEmpty(loginDto.getUserid()) && StringUtils.isEmpty(loginDto.getGuestId())) && StringUtils.isEmpty(loginDto.getAutokey())))
        {
            _callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_USER_NOT_LOGIN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_USER_NOT_LOGIN, "请先登录！"), new HashMap<String, String>());

        } else { // 已经登录
            // 检查登陆状态是否过期
            checkTokenWithAutoLogin(tag, _context, new ErrorCallback() {
                @Override
                public void callback(int _code, String _msg) {
                    // On a failed token check the raw message is shown as a toast. The callback
                    // receives the message looked up from the error-code table, with the raw
                    // message as the fallback.
                    if (_code != 0) {
                        ToastUtil.showMessage(_context, _msg);
                        _callback.callback(_code, ErrorCodeUtil.getMessageByErrorCode("" + _code, _msg), new HashMap<String, String>());
                    } else {
                        // The order is built only after the token check and the startPay login
                        // step have both succeeded. It carries the current Config.TOKEN, the
                        // Android-id based device id, the MAC, the log id and an empty SIM id.
                        OrderModel orderDto = new OrderModel();
                        orderDto.setAppid(Config.APP_ID);
                        orderDto.setAreaid(_areaId);
                        orderDto.setChannel(getCPSChildChannelCode(_context));
                        orderDto.setExtend(_extend);
                        orderDto.setOrderid(_orderid);
                        orderDto.setProductid(_productId);
                        orderDto.setDeviceid(IMEIUtil.getDeviceIdAndroidId(_context));
                        orderDto.setSimid("");
                        orderDto.setMac(IMEIUtil.getMac(_context));
                        orderDto.setToken(Config.TOKEN);
                        orderDto.setLogid(LogIDUtil.id(_context));
                        orderDto.setCodeKey(codeKey);
                        orderDto.setGroupId(groupId);
                        // The user id comes from the login info read before the asynchronous token
                        // check, not from a fresh read.
                        PayImpl.goPayActivity(_context, loginDto.getUserid(), groupId, _orderid, _areaId, _productId,_extend, _callback,orderDto);
                    }
                }
            });
        }
    }


    /**
     *choose the H5 pay by 点券
     */
    public static void payInGameWebDianquan(final Object tag, final Activity _context, final String extendStr, final PayCallback _callback){
        // extendStr must be a JSON object with a required "area" key and an optional "group" key.
        // The same JSON also becomes the query string of the pay page URL.
        Log.debug(TAG, "GamePlus.payInGameWebDianquan() extendStr=" + extendStr+", cpsChannelCode=" + GamePlus.getCPSChildChannelCode(_context));
        if(_context == null || extendStr == null)
            throw new IllegalArgumentException("Parameter is wrong.");
        // 检测是否已经初始化
        if (StringUtils.isBlank(Config.APP_ID))
            throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
        // 检测是否已经登录
        LoginInfoModel loginDto = LoginData.getLoginInfo(_context);
        if((loginDto == null) || ((StringUtils.isEmpty(loginDto.getUserid()) && StringUtils.isEmpty(loginDto.getGuestId())) && StringUtils.isEmpty(loginDto.getAutokey())))
        {
            _callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_USER_NOT_LOGIN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_USER_NOT_LOGIN, "请先登录！"), new HashMap<String, String>(1));

        } else { // 已经登录
            // 检查登陆状态是否过期
            checkTokenWithAutoLogin(tag, _context, new ErrorCallback() {
                @Override
                public void callback(int _code, String _msg) {
                    if (_code != 0) {
                        ToastUtil.showMessage(_context, _msg);
                        _callback.callback(_code, ErrorCodeUtil.getMessageByErrorCode("" + _code, _msg), new HashMap<String, String>());
                    } else {
                        // 正常流程
                        try {
                            // An invalid JSON string or a missing "area" key throws JSONException.
                            // The catch below reports it as a parameter error.
                            JSONObject extendParam = new JSONObject(extendStr);
                            String area = extendParam.getString("area");
                            String group = extendParam.has("group") ? extendParam.getString("group") : "";
                            // The activity is passed as the request tag. The ticket is requested
                            // for the current app id and the area from extendStr.
                            my_getTicket(_context, _context, Config.APP_ID, area, new ResultCallback() {
                                @Override
                                public void callback(int code, String message, Map<String, String> obj) {
                                    // Success requires code 0 and a result map. The ticket from
                                    // that map is the one extra query parameter added to the pay
                                    // page URL.
                                    if (code == 0 && obj != null) {
                                        // 获取ticket成功
                                        HashMap<String, String> params = new HashMap<String, String>(2);
                                        String ticket = obj.get("ticket");
                                        params.put("ticket", ticket);

                                        String url = RequestConstant.getDianQuanPayPreOrderUrl();
                                        // The request URL is the pre-order URL followed by the
                                        // query string that JsonUtils builds from the extendStr
                                        // fields plus the ticket.
                                        String reqUrl = url + JsonUtils.getUrlStringFromJson(extendStr, params);
                                        // The result handler is a static field on the pay activity
                                        // and is set before the activity starts, so each call
                                        // replaces the previous handler. The game receives the pay
                                        // URL, action name, order id, area and group alongside the
                                        // code and message.
                                        PayDianquanActivity.event = (code1, orderid, actionName, msg) -> {
                                            Map<String,String> map=new HashMap<>();
                                            map.put("payPageUrl",reqUrl);
                                            map.put("actionName",actionName);
                                            map.put("orderId",orderid);
                                            map.put("areaid",area);
                                            map.put("groupid",group);
                                            _callback.callback(code1, msg, map); // 游戏根据返回code自行判断做相应处理
                                        };
                                        Intent intent = new Intent(_context, PayDianquanActivity.class);
                                        intent.putExtra("payPageUrl", reqUrl);
                                        _context.startActivity(intent);
                                    } else {
                                        // When getting the ticket fails, the ticket call's code,
                                        // message and map are passed to the game unchanged.
                                        _callback.callback(code, message, obj);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Reached when parsing extendStr fails, for example when "area" is
                            // missing. The caller gets ERROR_PARAMS_ERROR with its table message.
                            if (_callback != null) {
                                _callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_PARAMS_ERROR), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PARAMS_ERROR, "参数错误"), new HashMap<String, String>());
                            }
                        }
                    }
                }
            });
        }
    }



    /**
     * Runs the same login check and token check as the payment methods but creates no order. On
     * success the code and message from the token check are passed through unchanged.
     */
    public static void my_scanLoginPayCheckToken(Object tag, final Activity _context, final ErrorCallback _callback) {
        // 检测是否已经登录
        LoginInfoModel loginDto = LoginData.getLoginInfo(_context);
        if((loginDto == null) || ((StringUtils.isEmpty(loginDto.getUserid()) && StringUtils.isEmpty(loginDto.getGuestId())) && StringUtils.isEmpty(loginDto.getAutokey())))
        {
            _callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_USER_NOT_LOGIN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_USER_NOT_LOGIN, "请先登录！"));
        } else {
            checkTokenWithAutoLogin(tag, _context, new ErrorCallback() {
                @Override
                public void callback(int _code, String _msg) {
                    if (_code != 0) {
                        ToastUtil.showMessage(_context, _msg);
                        _callback.callback(_code, ErrorCodeUtil.getMessageByErrorCode("" + _code, _msg));
                    } else {
                        _callback.callback(_code, _msg);
                    }
                }
            });
        }
    }


    /**
     * 角色上报游戏区服
     * @param _context
     * @param _areaId
     */
    public static void my_reportRole(Object tag, Context _context, String roleId, String roleName, String roleLevel, String _areaId, ResultCallback _callback)
    {
        // The role values are passed in ServerApi's order: name, level, then id.
        ServerApi.reportRole(tag, _context, roleName, roleLevel, roleId, _areaId, _callback);
    }
    /**
     * 修改区服
     * @param _areaId
     */
    public static void my_setGameArea(Object tag, Context _context, String _areaId)
    {
        // 检测区服
        if(_context == null || StringUtils.isNull(_areaId))
        {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Config.AREA_ID is updated first. A failure while setting the log parameter is only
        // logged and does not stop the server update, which sends an empty group id.
        Config.AREA_ID = _areaId;
        try{
            GalmeRaLogUtil.setGLogGlobalParams("area_id", _areaId);
        }catch (Exception e){
            Log.error(TAG, e.getMessage());
        }
        ServerApi.updateUserGameAreaInfo(tag, _context, LoginData.getLoginInfo(_context).getUserid(), _areaId, "");
    }

    /**
     * 修改区服
     * @param _areaId
     */
    public static void my_setGameArea(Object tag, Context _context, String _areaId, String _groupId)
    {
        // 检测区服
        if(_context == null || StringUtils.isNull(_areaId))
        {
            // Unlike the three-argument overload, bad input here is reported through a dialog
            // instead of an exception, and the method returns without changing any state.
            Log.error(TAG, "-1086977 Parameter is null.");
            BaseDialog dialog = showDialog(_context, "系统异常(错误码:-1086977)");
            dialog.show();
            return;
        }
        Config.AREA_ID = _areaId;
        // The group id is not validated, so it is stored and sent as given, even when null.
        Config.GROUP_ID = _groupId;
        try{
            GalmeRaLogUtil.setGLogGlobalParams("area_id", _areaId);
            GalmeRaLogUtil.setGLogGlobalParams("group_id", _groupId);
        }catch (Exception e){
            Log.error(TAG, e.getMessage());
        }
        ServerApi.updateUserGameAreaInfo(tag,_context, LoginData.getLoginInfo(_context).getUserid(), _areaId, _groupId);
    }

    /**
     * Builds a dialog whose single confirm button cancels it. The dialog is returned without being
     * shown, so callers must call show() themselves.
     */
    public static CommonDialog showDialog(Context context , String hint)
    {
        return CommonDialog.createDlg(context,hint, new CommonDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.cancel();
            }
        },"确定",null,"", null,true,false);
    }

    /**
     * 设置游戏引擎
     * @param _gameEngine
     */
    public static void my_setGameEngine(String _gameEngine)
    {
        Log.debug(TAG, "GamePlus.setGameEngine() " + _gameEngine);

        // A blank engine name is ignored, and the previously set engine stays in place.
        if(!StringUtils.isBlank(_gameEngine))
        {
            Config.GAME_ENGINE = _gameEngine;
        }
    }

    /**
     * 设置日志级别（仅打印）
     * @param _logLevel
     */
    public static void my_setLogLevel(int _logLevel)
    {
        Log.debug(TAG, "GamePlus.setLogEnabled() " + _logLevel);
    }

    public static void my_setGReportLogLevel(Context context, int _logLevel)
    {
    }

    public static void my_setReleaseEnvironment(boolean isRelease)
    {
        Log.debug(TAG, "GamePlus.setReleaseEnvironment() " + isRelease);
    }
    /**
     * 设置SDK版本号
     * <br>可选
     * @param _sdkVersion
     */
    public static void my_setSdkVersion(String _sdkVersion)
    {
        Log.debug(TAG, "GamePlus.setSdkVersion() " + _sdkVersion);

        // SDK版本不能为空
        if(!StringUtils.isBlank(_sdkVersion))
        {
            // A non-blank value set before my_initGame stops init from applying its built-in
            // default version.
            Config.SDK_VERSION = _sdkVersion;
        }
    }

    /**
     * 设置内部渠道代码
     * @param _marketCode
     */
    public static void my_setMarketCode(String _marketCode)
    {
        Log.debug(TAG, "GamePlus.setMarketCode() " + _marketCode);

        // 值不能为空
        if(!StringUtils.isBlank(_marketCode))
        {
            // Writes straight to ManifestUtil.marketCode. A blank value leaves the current code
            // unchanged.
            ManifestUtil.marketCode = _marketCode;
        }
    }

    /**
     * 渠道sdk版本
     * @param _sdkVersion
     */
    public static void my_setChannelSdkVersion(String _sdkVersion)
    {
        Log.debug(TAG, "GamePlus.setChannelSdkVersion() " + _sdkVersion);

        // A blank value is ignored, and the previous channel SDK version stays in place.
        if(!StringUtils.isBlank(_sdkVersion))
            Config.CHANNEL_SDK_VERSION = _sdkVersion;
    }


    /**
     * 协议版本需要更新时更新协议
     */
    public static void my_updateAgreement(Activity _context)
    {
        // Compares against Assembly.agreementVersion, which my_getAppConfiguration fills in.
        // Called before the configuration arrives, it uses whatever version Assembly already
        // holds.
        if(AgreementUtil.isAgreementNeedUpdate(_context, Assembly.agreementVersion)){
            AgreementUtil.updateAgreement(_context, Assembly.agreementVersion);
        }
    }

    public static String getDeviceId(Context _context){
        // Uses the same Android-id based device id that is placed in payment orders.
        return IMEIUtil.getDeviceIdAndroidId(_context);
    }

    /**
     * func 预初始化
     *      初始化SDK时操作
     * @param _context 上下文
     */
    private static void preInitialize(Context _context){
        // 设置推广ID参数
        String promoterId = ManifestUtil.getMetaData(_context, "APPLICATION_PROMOTERID");
        // Runs only when my_initGame found the promoter id neither in memory nor in shared
        // preferences. The manifest meta-data value is saved to preferences only when non-null, so
        // the next init can read it from preferences.
        Config.PROMOTERID = promoterId;
        if(!StringUtils.isNull(Config.PROMOTERID))
            SharedPreferencesUtil.setSharedPreferences(_context, "APPLICATION_PROMOTERID", Config.PROMOTERID);
    }

    /**
     * 检查token状态，有效时通过登录控制器进入支付流程，否则回调错误。
     *
     * @param _context 上下文

     * @param _callback 结果回调
     */
    private static void checkTokenWithAutoLogin(final Object tag, final Activity _context, final ErrorCallback _callback) {
        // Token为空，返回未登录
        if (StringUtils.isNull(Config.TOKEN)) {
            // An empty token counts as not logged in, and no network call is made. The message
            // comes from the error table with an empty fallback.
            _callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_USER_NOT_LOGIN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_USER_NOT_LOGIN, ""));
        } else {
            // 验证token是否过期
            ServerApi.checkToken(tag, _context, new HttpDefaultCallback<CheckTokenResponse>() {
                @Override
                public void callback(int _code, String _msg, CheckTokenResponse _data) {
                    // 无法检查token状态，直接返回错误
                    if (_code != 0) {
                        // When the token state cannot be read, the server's code and message are
                        // passed through unchanged.
                        _callback.callback(_code, _msg);

                    } else {
                        // 成功获取状态，判断账号登陆状态
                        int status = _data.getStatus();
                        int loginStatus = _data.getLogin_status();

                        // 正常登录状态
                        if (1 == status && 1 == loginStatus) {
                            // Both status and login_status must equal 1. The flow then goes
                            // through LoginController.startPay. Its code 0 becomes success, a
                            // login cancel is reported as ERROR_PAY_CANCEL, and any other code is
                            // passed through.
                            LoginController.getInstance().startPay(_context, ResourceFinder.getStyleId(_context, Config.loginStyle), new LoginCallback() {
                                @Override
                                public void callback( int code, String msg, Map<String, String> params) {
                                    if (code == 0) {
                                        _callback.callback(0, msg);
                                    } else if (ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL.equals(code + "")) {
                                        _callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_PAY_CANCEL), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PAY_CANCEL, ""));
                                    } else {
                                        _callback.callback(code, msg);
                                    }
                                }
                            });
                        } else {// 登录过期
                            // Any other status combination is treated as an expired session and
                            // reported with code -1 and a fixed message.
                            _callback.callback(-1, "当前账号可能已在其他设备登录，请重新登录后再次尝试。");
                        }
                    }
                }
            });
        }
    }

    private static void dolocalLogout(final Activity _activity, final ResultCallback _callback){
        // The reset runs on the UI thread. ServerApi is reset and the stored login info is cleared
        // before the callback reports code 0.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ServerApi.reset();
                LoginData.setLoginInfo(_activity, null);
                if(_callback != null)
                {
                    Log.debug(TAG, "GamePlus.my_logout callback");
                    _callback.callback(Integer.parseInt("0"), "注销成功。", new HashMap<String,String>());
                }
            }
        });
    }

    public static void changeThirdBindPhone(Object tag, Context _context,String phone,String code,HttpCallback callback){
        // Delegates binding a phone number to the third-party account to ServerApi, passing the
        // phone and verification code unchanged.
        ServerApi.thirdAccountBindPhone(tag,_context,phone,code,callback);
    }

    public static void getAgreementContentNew(Object tag, Context _context, String type, String language, String channel, HttpDefaultCallback<GetAgreementVersionAContent> _callback){
        ServerApi.getAgreementAll(tag, _context, type, language, channel, new HttpDefaultCallback<GetAgreementVersionAContent>() {
            @Override
            public void callback(int _code, String _msg, GetAgreementVersionAContent _data) {
                // 登录页的协议链接打开这里下发的地址：type 1 服务协议，type 2 隐私政策
                if (_data != null && _data.agreements != null) {
                    // Config is updated before the caller's callback runs, so the callback can
                    // already read the new URLs. When several entries share a type, the last one
                    // wins.
                    for (AgreementDetail agreement : _data.agreements) {
                        if (agreement.type == 1) {
                            Config.AGREEMENT_URL_SERVICE = agreement.url;
                        }
                        if (agreement.type == 2) {
                            Config.AGREEMENT_URL_PRIVACY = agreement.url;
                        }
                    }
                }
                // The caller's callback runs for every response, including errors and a null body.
                _callback.callback(_code, _msg, _data);
            }
        });
    }
}
