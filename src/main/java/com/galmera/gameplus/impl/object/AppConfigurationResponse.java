/*
 * Holds the app's configuration as a plain bean of private fields with get/set pairs and a
 * toString for logging. Most values are strings, including yes/no and "1" style switches, so
 * callers compare text rather than booleans. Each string field starts non-null and mostly empty.
 * The three arrays start null and the deletion period starts at 0. No method validates or converts
 * anything: whatever a setter receives, its getter returns unchanged.
 */
package com.galmera.gameplus.impl.object;

import java.util.Arrays;

public class AppConfigurationResponse{
    /**
     * An empty string is the unset state for most string fields, so a getter returns "" and not
     * null unless a setter has stored null.
     */
    private String 	display_thirdaccout = "";
    private String greport_log_level = "";
    private String guest_enable = "";
    private String log_level = "";
    /**
     * Starts as "0" rather than empty. Only a getter exists, so through this class's methods it
     * stays "0".
     */
    private String hide_country_code = "0";

    private String weibo_appKey = "";
    private String weibo_redirectUrl = "";

    private String weixin_appId = "";
    private String weixin_key = "";

    private String qq_appId = "";
    private String qq_scope = "";

    /**
     * The non-empty default "1.0.0" is what getAgreementVersion returns until setAgreementVersion
     * replaces it.
     */
    private String agreementVersion = "1.0.0";

    /**
     * Also starts non-empty; the getter returns this default until setDaoyu_download_url is
     * called.
     */
    private String daoyu_download_url = "http://a.sdo.com/u8000";

    /**
     * 是否在游客模式下的弹窗添加确认按钮，如果需要确认按钮，则值为"1"
     */
    private String show_guest_confirm = "";

    private String voicetip_one = ""; //注册账号引导文1
    private String voicetip_two = ""; //注册账号引导文2
    private String voicetip_button = "";//执行语音登录时的引导按钮

    //是否允许顶号登录 yes/no
    private String login_limit_enable = "";

    //是否需要悬浮窗 yes/no
    private String need_float_window_permission = "";

    //游戏内展示游戏的中文名
    private String game_name = "";
    //Logo
    private String brand_logo = "";

    //品牌馆 brand_name = 品牌的中文名
    private String brand_name = "";

    //是否本地配置
    private String is_match = "";

    //新的设备id生成方式 yes服务器生成 no为本地生成
    private String new_device_id_server = "";

    //是否强制用户同意隐私协议
    private String force_show_agreement = "1";

    //第三方账号修改绑定手机号时 取当前时间距离过期时间的间隔
    private String thirdlogin_change_bind_days = "30";
    //统一身份下的clientid
    private String daoyu_clientid = "";

    //wegame 登录配置
    private String wegame_loginUrl = "";
    private String wegame_clientid = "";
    private String wegame_appid = "";
    private String wegame_companyId = "";

    /**
     * The array fields default to null, so getLogin_button, getLogin_icon and
     * getOfficial_auth_func return null until they are set.
     */
    private String [] login_button;
    private String [] login_icon;
    private String [] official_auth_func;

    /**
     * A primitive int with no initializer, so it reads 0 until setAccountDeletionPeriod is called.
     */
    private int accountDeletionPeriod;


    /**
     * Returns the stored array itself, not a copy, so element changes made by one caller are seen
     * by every later reader.
     */
    public String[] getOfficial_auth_func() {
        return official_auth_func;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through this object.
     */
    public void setOfficial_auth_func(String[] official_auth_func) {
        this.official_auth_func = official_auth_func;
    }

    public int getAccountDeletionPeriod() {
        return accountDeletionPeriod;
    }

    public void setAccountDeletionPeriod(int accountDeletionPeriod) {
        this.accountDeletionPeriod = accountDeletionPeriod;
    }
    public String getWegame_clientid() {
        return wegame_clientid;
    }

    public void setWegame_clientid(String wegame_clientid) {
        this.wegame_clientid = wegame_clientid;
    }

    public String getWegame_appid() {
        return wegame_appid;
    }

    public void setWegame_appid(String wegame_appid) {
        this.wegame_appid = wegame_appid;
    }

    public String getWegame_companyId() {
        return wegame_companyId;
    }

    public void setWegame_companyId(String wegame_companyId) {
        this.wegame_companyId = wegame_companyId;
    }
    public void setBrand_logo(String brand_logo) {
        this.brand_logo = brand_logo;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_logo() {
        return brand_logo;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getNeed_float_window_permission() {
        return need_float_window_permission;
    }

    public void setNeed_float_window_permission(String need_float_window_permission) {
        this.need_float_window_permission = need_float_window_permission;
    }

    public String getLogin_limit_enable() {
        return login_limit_enable;
    }

    /**
     * The yes/no text is stored exactly as given, so differences in case or spacing reach the
     * caller's comparison unchanged.
     */
    public void setLogin_limit_enable(String login_limit_enable) {
        this.login_limit_enable = login_limit_enable;
    }

    public String getVoicetip_one() {
        return voicetip_one;
    }
    public void setVoicetip_one(String voicetip_one) {
        this.voicetip_one = voicetip_one;
    }

    public String getVoicetip_two() {
        return voicetip_two;
    }

    public void setVoicetip_two(String voicetip_two) {
        this.voicetip_two = voicetip_two;
    }

    public String getVoicetip_button() {
        return voicetip_button;
    }

    public void setVoicetip_button(String voicetip_button) {
        this.voicetip_button = voicetip_button;
    }

    public String getShow_guest_confirm() {
        return show_guest_confirm;
    }

    public void setShow_guest_confirm(String show_guest_confirm) {
        // Stored as given, with no check that the value is "1" or empty.
        this.show_guest_confirm = show_guest_confirm;
    }

    public String getDisplay_thirdaccout() {
        return display_thirdaccout;
    }

    public void setDisplay_thirdaccout(String display_thirdaccout) {
        this.display_thirdaccout = display_thirdaccout;
    }

    public String getGreport_log_level() {
        return greport_log_level;
    }

    public void setGreport_log_level(String greport_log_level) {
        this.greport_log_level = greport_log_level;
    }

    public String getGuest_enable() {
        return guest_enable;
    }

    public void setGuest_enable(String guest_enable) {
        this.guest_enable = guest_enable;
    }

    public String getLog_level() {
        return log_level;
    }

    public void setLog_level(String log_level) {
        this.log_level = log_level;
    }

    public String getWeibo_appKey() {
        return weibo_appKey;
    }

    public void setWeibo_appKey(String weibo_appKey) {
        this.weibo_appKey = weibo_appKey;
    }

    public String getWeibo_redirectUrl() {
        return weibo_redirectUrl;
    }

    public void setWeibo_redirectUrl(String weibo_redirectUrl) {
        this.weibo_redirectUrl = weibo_redirectUrl;
    }

    public String getWeixin_appId() {
        return weixin_appId;
    }

    public void setWeixin_appId(String weixin_appId) {
        this.weixin_appId = weixin_appId;
    }

    public String getWeixin_key() {
        return weixin_key;
    }

    public void setWeixin_key(String weixin_key) {
        this.weixin_key = weixin_key;
    }

    public String getQq_appId() {
        return qq_appId;
    }
    public String getQq_scope() {
        return qq_scope;
    }

    public void setQq_scope(String qq_scope) {
        this.qq_scope = qq_scope;
    }

    public void setQq_appId(String qq_appId) {
        this.qq_appId = qq_appId;
    }

    public String getAgreementVersion() {
        return agreementVersion;
    }

    /**
     * Overwrites the "1.0.0" default; passing null makes getAgreementVersion return null.
     */
    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public String getDaoyu_download_url() {
        return daoyu_download_url;
    }

    public void setDaoyu_download_url(String daoyu_download_url) {
        this.daoyu_download_url = daoyu_download_url;
    }

    /**
     * game_name has a getter but no setter, so through these methods it keeps its initial empty
     * string.
     */
    public String getGame_name(){
        return game_name;
    }

    public void setIs_match(String is_match) {
        this.is_match = is_match;
    }
    public String getIs_match() {
        return is_match;
    }

    public String getNew_device_id_server() {
        return new_device_id_server;
    }

    /**
     * Like login_limit_enable, this is kept as raw yes/no text with no validation.
     */
    public void setNew_device_id_server(String new_device_id_server) {
        this.new_device_id_server = new_device_id_server;
    }

    public String getForce_show_agreement() {
        return force_show_agreement;
    }

    /**
     * Storing "" or null here replaces the "1" default, and nothing here restores it.
     */
    public void setForce_show_agreement(String force_show_agreement) {
        this.force_show_agreement = force_show_agreement;
    }

    public String getThirdlogin_change_bind_days() {
        return thirdlogin_change_bind_days;
    }

    public void setThirdlogin_change_bind_days(String thirdlogin_change_bind_days) {
        this.thirdlogin_change_bind_days = thirdlogin_change_bind_days;
    }

    public String getDaoyu_clientid() {
        return daoyu_clientid;
    }

    public void setDaoyu_clientid(String daoyu_clientid) {
        this.daoyu_clientid = daoyu_clientid;
    }
    /**
     * Handles the array like getOfficial_auth_func: the stored reference is returned directly.
     */
    public String[] getLogin_button() {
        return login_button;
    }

    public void setLogin_button(String[] login_button) {
        this.login_button = login_button;
    }

    public String[] getLogin_icon() {
        return login_icon;
    }

    public void setLogin_icon(String[] login_icon) {
        this.login_icon = login_icon;
    }

    @Override
    public String toString() {
        // Prints every field except official_auth_func, accountDeletionPeriod and
        // hide_country_code. The wegame_loginUrl value appears under the label wegame_redirectUrl.
        // Arrays go through Arrays.toString, which prints "null" for an unset array and [a, b] for
        // a two-element one.
        return "AppConfigurationResponse{" +
                "display_thirdaccout='" + display_thirdaccout + '\'' +
                ", greport_log_level='" + greport_log_level + '\'' +
                ", guest_enable='" + guest_enable + '\'' +
                ", log_level='" + log_level + '\'' +
                ", weibo_appKey='" + weibo_appKey + '\'' +
                ", weibo_redirectUrl='" + weibo_redirectUrl + '\'' +
                ", weixin_appId='" + weixin_appId + '\'' +
                ", weixin_key='" + weixin_key + '\'' +
                ", qq_appId='" + qq_appId + '\'' +
                ", qq_scope='" + qq_scope + '\'' +
                ", agreementVersion='" + agreementVersion + '\'' +
                ", daoyu_download_url='" + daoyu_download_url + '\'' +
                ", show_guest_confirm='" + show_guest_confirm + '\'' +
                ", voicetip_one='" + voicetip_one + '\'' +
                ", voicetip_two='" + voicetip_two + '\'' +
                ", voicetip_button='" + voicetip_button + '\'' +
                ", login_limit_enable='" + login_limit_enable + '\'' +
                ", need_float_window_permission='" + need_float_window_permission + '\'' +
                ", game_name='" + game_name + '\'' +
                ", brand_logo='" + brand_logo + '\'' +
                ", brand_name='" + brand_name + '\'' +
                ", is_match='" + is_match + '\'' +
                ", new_device_id_server='" + new_device_id_server + '\'' +
                ", force_show_agreement='" + force_show_agreement + '\'' +
                ", thirdlogin_change_bind_days='" + thirdlogin_change_bind_days + '\'' +
                ", daoyu_clientid='" + daoyu_clientid + '\'' +
                ", wegame_redirectUrl='" + wegame_loginUrl + '\'' +
                ", wegame_clientid='" + wegame_clientid + '\'' +
                ", wegame_appid='" + wegame_appid + '\'' +
                ", wegame_companyId='" + wegame_companyId + '\'' +
                ", login_button=" + Arrays.toString(login_button) +
                ", login_icon=" + Arrays.toString(login_icon) +
                '}';
    }

    /**
     * These accessors read and write the same field that toString prints under the
     * wegame_redirectUrl label.
     */
    public String getWegame_loginUrl() {
        return wegame_loginUrl;
    }

    public void setWegame_loginUrl(String wegame_loginUrl) {
        this.wegame_loginUrl = wegame_loginUrl;
    }

    public String getHide_country_code() {
        return hide_country_code;
    }
}
