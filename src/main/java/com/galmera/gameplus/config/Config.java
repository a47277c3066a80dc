/*
 * Holds process-wide settings as public static fields: identifiers for the game, server, channel
 * and device, login-screen switches, keys for third-party login services, agreement file names and
 * addresses, and string constants used as lookup keys. It has no methods and is never instantiated
 * here, so every reader sees the same values. Any class can overwrite a non-final field at any
 * time, and that write is then visible everywhere. Most fields keep the default shown until other
 * code assigns them.
 */
package com.galmera.gameplus.config;

public class Config {
    // 游戏渠道ID
    public static String PLATFORM_ID = "0";
    // 友盟追击Id
    public static String NVWA_TRACE_ID = "";
    // 女娲唯一标识
    public static String NVWA_APP_UUID = "";
    /**
     * 游戏APP ID<p>
     * 此为账号服务器返回的自增ID，不是平台提供的appKey<p>
     * 若游戏服接入且由游戏服分发游戏ID，则填写由游戏服分发的游戏ID
     */
    public static String APP_ID = "";
    // 游戏服ID
    public static String AREA_ID = "";
    // 渠道ID
    public static String GROUP_ID = "";
    //游戏版本号
    public static String APP_VERSION = "";
    //SDK版本号
    public static String SDK_VERSION = "";
    //渠道引擎版本号
    public static String CHANNEL_SDK_VERSION = "";
    //游戏包的开发语言，一般指游戏使用的引擎（如cocos2d,unity等），一般在不同的平台，游
    //戏名字相同，但所使用的客户端不同，或由不同的公司开发，则游戏名字和引擎有关，需要在
    //登录请求中带上，需要在初始化SDK的时候给该字段赋值
    public static String GAME_ENGINE = "android";
    /**
     * 友盟
     */
    public static String PROMOTERID = "";
    /**
     * 随机
     */
    public static String RANDOM_KEY = "";
    /**
     * 游戏服务器返回的cp token
     */
    public static String TOKEN = "";
    /**
     * 错误码
     */
    public static String errorCode_filename = "SNDA_ErrorCode";
    /**
     * 用户协议文件名
     */
    public static String agreement_filename = "SNDA_Agreement.html";
    /**
     * 最新协议文件名
     */
    public static String agreement_newest_filename = "SNDA_Agreement_newest.html";
    /**用户协议*/
    public static String AGREEMENT_URL = "http://agreement.example/protocol/android/agreement.html";
    /**用户服务协议*/
    public static String AGREEMENT_URL_SERVICE = "";
    /**用户隐私协议*/
    public static String AGREEMENT_URL_PRIVACY = "";

    /**
     * Fixed key text; being final, it cannot be reassigned at runtime the way the settings above
     * can.
     */
    public static final String KEY_AGREEMENT_VERSION = "agreement_version";

    /**
     * Two style codes, 0 and 1; nothing here checks that a style value passed around is one of
     * them.
     */
    public static final int STYLE_BLACK = 0;
    public static final int STYLE_WHITE = 1;
    /**请求流水ID*/
    public static String FLOW_ID = "";
    /** 企业版要求显示第三方账号登陆 */
    public static boolean DISPLAY_THRIDACCOUNT = false;
    /** 移动版需求是否需要显示游客登录  true: 开启;false或其他: 不开启*/
    public static boolean GUEST_ENABLE = false;
    /** 微博appkey*/
    public static String WEIBO_APPKEY = "";
    /** 微博redirectUrl*/
    public static String WEIBO_REDIRECTURL = "";
    /** 微信appID*/
    public static String WEIXIN_APPID = "";
    /** 微信openID*/
    public static String WEIXIN_OPENID = "";
    /** qqAPP ID*/
    public static String QQ_APPID = "";
    /** qq scope*/
    public static String QQ_SCOPE = "";
    /** DAOYU ClientId*/
    public static String DAOYU_CLIENTID = "";
    /** wegame appid*/
    public static String WEGAME_APPID = "";
    /** wegame clientId*/
    public static String WEGAME_CLIENTID = "";
    /** wegame company id*/
    public static String WEGAME_COMPANYID = "";
    /** WEGAME LOGIN URL*/
    public static String WEGAME_LOGIN_URL = "";
    /** 登录button显示控制 */
    public static String[] LOGIN_BUTTONS;
    /**
     * Both arrays have no initializer, so they stay null, not empty, until assigned; reading their
     * length or looping over them needs a null check first.
     */
    public static String[] LOGIN_ICONS;
    /**
     * 移动版是否首次显示手机登录 第一启动时调用accountlist 判断用户类型 query_uid() true：手机 false：登录账号
     */
    public static boolean FIRST_SHOW_SMS_LOGIN = false;
    public static boolean FIRST_SHOW_PWD_LOGIN = false;

    /**游戏名称*/
    public static String GAME_NAME = "";
    public static String NEEDFLOATWINDOWAPERMISSION = "";

    /** 手机短信验证时间cout*/
    public static int SMS_WAIT_TIME = 60;

    /** 语音验证码时间cout*/
    public static int VOICE_WAIT_TIME = 60;

    /** 道娱游戏下载地址*/
    public static String DAOYU_DOWNLOAD_URL = "http://short.example/u8000";

    /**界面风格*/
    public static String loginStyle = "gl_app_theme_light";

    /**界面风格 灰色按钮样式*/
    public static String loginStyleNew = "gl_app_theme_login_spec";

    public static boolean SHOW_GUEST_CONFIRM = false;

    /**
     * Starts at -1, outside the 1 and 0 the note lists, so a reader can tell the type has not been
     * set yet.
     */
    public static int DEVICE_TYPE = -1;// 设备是否是平板 1：平板 0:手机

    /** 语音按钮说明1文字*/
    public static String VOICE_TIP_ONE = "";
    /** 语音按钮说明2文字*/
    public static String VOICE_TIP_TWO = "";

    /**是否显示语音按钮*/
    public static boolean VOICE_BUTTON = false;

    /**是否开启游客登陆限制*/
    public static String LOGIN_LIMIT_ENABLE = "";

    /**游戏显示品牌*/
    public static String BRAND_NAME = "";

    public static String BRAND_LOGO = "";

    public static String BRAND_FILE_NAME = "gl_logo";
    /**
     * These keys are the same text as their constant names, while KEY_AGREEMENT_VERSION and the
     * scene values below use other text; any lookup compares the literal, not the constant's name.
     */
    public static final String KEY_AGREEMENT_VERSION_NEW = "KEY_AGREEMENT_VERSION_NEW";
    public static final String KEY_AGREEMENT_PRIVACY_URL = "KEY_AGREEMENT_PRIVACY_URL";
    public static final String KEY_AGREEMENT_SERVICE_URL = "KEY_AGREEMENT_SERVICE_URL";
    public static final String KEY_AGREEMENT_REQUEST_SCENE = "agreement_status";
    /**
     * Scene codes for install, reopen and logout, then codes for a URL and for content; being
     * plain strings, a value with different spelling matches none of them.
     */
    public static final String AGREEMENT_SCENE_INSTALL = "ghome_install";
    public static final String AGREEMENT_SCENE_REOPEN = "ghome_reopen";
    public static final String AGREEMENT_SCENE_LOGOUT = "ghome_logout";
    public static final String AGREEMENT_SCENE_URL = "agreement_url";
    public static final String AGREEMENT_SCENE_CONTENT = "agreement_content";
    public static final String KEY_AGREEMENT_CHECKBOX_SELECTED = "agreement_checkbox_selected";

    /**内存ID服务器相关数据*/
    public static String DEVICE_OAID = "";
    /**
     * DEVICE_ID_SERVER_FILE_NAME is the only field in this group with a non-empty default; the
     * other two start empty.
     */
    public static String MEM_DEVICE_ID_SERVER = "";
    public static String DEVICE_ID_SERVER_FILE_NAME = "deviSevK.gh";
    /** 每次登录拉取不限次数跳过设置*/
    public static final String KEY_THIRD_BIND_PHONE_REFUSE_DAYS = "KEY_THIRD_BIND_PHONE_REFUSE_DAYS";
    public static final String KEY_LOGIN_SKIP_BIND = "KEY_LOGIN_SKIP_BIND";
    public static final String KEY_LOGIN_CAN_CHANGE_BIND = "KEY_LOGIN_CAN_CHANGE_BIND";//改绑开关

    /**
     * Kept as a string, not a boolean: its note gives only "0" and "1" meanings, and the empty
     * default matches neither.
     */
    public static String THIRD_LOGIN_CHANGE_BIND_DAYS = "";//第三方改绑开关   0：关闭  1：开启
    public static String GHOME_SDK_LOG_PRODUCT_ID = "galmera";

    /**guid*/
    public static String GPOP_GUID = "";

    /**channelId*/
    public static String GHUME_CHANNEL_ID = "";

    /**version*/
    public static String GHUME_VERSION = "";

    public static boolean WB_REGISTERED = false;

    /**  删除账号相关字段 **/
    public static String deleAcctFlowId = "";
    public static int ACCT_DELE_PERIOD = 0;//缓冲期

    /**  第三方登录实人信息补录 **/
    public static String SERVER_REAL_INFO_TIP = "";

    /**是否是信任登录**/
    public static Boolean ptLogin = false;

    /**是否显示手机短信登录 **/
    public static Boolean smsLoginEnable = true;
    /**
     * These flags, like ptLogin, are boxed Boolean, so null can be assigned; testing such a null
     * in an if or with ! throws NullPointerException on unboxing.
     */
    public static Boolean staticLoginEnable = true;


    public static String smsSendGuid = "";
    //gpop 迎新功能 注销的url
    public static String ptUnregisterUrl= "https://short.example/uzx";
    //gpop 迎新功能 找回密码的url
    public static String ptForgetPwdUrl= "https://account.example/index/findPassword";
    //gpop 迎新功能 注册页面url
    public static String ptAccountRegisterUrl = "https://register.example";
}
