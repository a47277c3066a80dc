/*
 * Mutable holder for account strings such as userid, guestId, phone, autokey and ticket, flags
 * about real-name info and phone binding, check-code step fields, SMS send details and a
 * CaptchaParams reference. Public strings start empty and private ints start at zero, so an
 * untouched instance is blank rather than null for almost every field. Getters come in two kinds:
 * the identity getters from getResult to getSubName turn null into an empty string, while all
 * others return the field as stored. isGuest derives guest status from guestId alone, and toString
 * renders most fields on one line.
 */
package com.galmera.gameplus.impl.object;

public class LoginInfoModel {
    /**
     * Public string fields start empty, not null, so reading an untouched field never yields null;
     * a setter or direct write can still store null.
     */
    public String result = "";
    public String message = "";
    public String userid = "";
    public String guestId = "";
    public String subName = "";
    public String phone = "";
    public String is_bind = "";
    public String autokey = "";
    public String ticket = "";
    // 1 表示激活信息，0，表示未激活信息
    public String activation = "";
    public String tip = "";
    public String has_realInfo = "";
    public String realInfo_force_pay = "";
    public String realInfo_status_pay = "";
    /**
     * hasExtendAccs is the only public int and starts at zero, so it reads zero until a setter or
     * direct write changes it.
     */
    public int hasExtendAccs = 0;
    public String noPassword = "";
    public String nextAction = "";
    public String imagecodeType = "";
    public String checkCodeUrl = "";
    public String checkCodeGuid = "";
    public String prompt_msg = "";
    public String subDesc = "";
    public String sdg_height = "";
    public String sdg_width = "";
    /** 绑定手机号**/
    private String bindPhone = "";
    /** 是否强制绑定手机号**/
    private int show_bind = 0;
    /** 是否可以跳过 绑定手机号**/
    private int can_skip_bind = 0;
    /** 设备新用户创建游戏角色间隔天数**/
    private int skip_period = 0;
    /** 是否改绑**/
    private int can_change_phone = 0;
    /** 是否认证完成**/
    private int isSndaidThird = 0;
    /**
     * captchaParams and faceInitInfo have no initializer and stay null until set, unlike the other
     * private strings, which start empty.
     */
    private CaptchaParams captchaParams;
    private String smsSendGuid = "";
    private String lastSafePhone = "";
    /**
     * isPt is a private int starting at zero; toString does not print it, nor smsSendGuid,
     * lastSafePhone or faceInitInfo.
     */
    private int isPt = 0;
    /**
     * isNewUser is held as a string and defaults to the text "0" rather than empty, so it differs
     * from every other string default here.
     */
    private String isNewUser = "0";
    private String faceInitInfo;
    /**
     * realInfoNotification is public yet also has accessors, and unlike the other public strings
     * it starts null.
     */
    public String realInfoNotification;


    public String getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(String isNewUser) {
        this.isNewUser = isNewUser;
    }

    public CaptchaParams getCaptchaParams() {
        return captchaParams;
    }

    public void setCaptchaParams(CaptchaParams captchaParams) {
        this.captchaParams = captchaParams;
    }

    public void setFaceInitInfo(String faceInitInfo) {
        this.faceInitInfo = faceInitInfo;
    }

    public String getFaceInitInfo() {
        return faceInitInfo;
    }

    public String getRealInfoNotification() {
        return realInfoNotification;
    }

    public void setRealInfoNotification(String realInfoNotification) {
        this.realInfoNotification = realInfoNotification;
    }

    /**
     * Strings appear in single quotes, ints and captchaParams bare; string concatenation prints an
     * unset reference as null, so this never throws on empty state.
     */
    @Override
    public String toString() {
        return "LoginInfoModel{" +
                "result='" + result + '\'' +
                ", message='" + message + '\'' +
                ", userid='" + userid + '\'' +
                ", guestId='" + guestId + '\'' +
                ", subName='" + subName + '\'' +
                ", phone='" + phone + '\'' +
                ", is_bind='" + is_bind + '\'' +
                ", autokey='" + autokey + '\'' +
                ", ticket='" + ticket + '\'' +
                ", activation='" + activation + '\'' +
                ", tip='" + tip + '\'' +
                ", has_realInfo='" + has_realInfo + '\'' +
                ", isNewUser='" + isNewUser + '\'' +
                ", realInfo_force_pay='" + realInfo_force_pay + '\'' +
                ", realInfo_status_pay='" + realInfo_status_pay + '\'' +
                ", hasExtendAccs=" + hasExtendAccs +
                ", noPassword='" + noPassword + '\'' +
                ", nextAction='" + nextAction + '\'' +
                ", imagecodeType='" + imagecodeType + '\'' +
                ", checkCodeUrl='" + checkCodeUrl + '\'' +
                ", checkCodeGuid='" + checkCodeGuid + '\'' +
                ", prompt_msg='" + prompt_msg + '\'' +
                ", subDesc='" + subDesc + '\'' +
                ", sdg_height='" + sdg_height + '\'' +
                ", sdg_width='" + sdg_width + '\'' +
                ", bindPhone='" + bindPhone + '\'' +
                ", show_bind=" + show_bind +
                ", can_skip_bind=" + can_skip_bind +
                ", skip_period=" + skip_period +
                ", can_change_phone=" + can_change_phone +
                ", isSndaidThird=" + isSndaidThird +
                ", captchaParams=" + captchaParams +
                ", realInfoNotification='" + realInfoNotification + '\'' +
                '}';
    }

    public String getSdg_height() {
        return sdg_height;
    }

    public void setSdg_height(String sdg_height) {
        this.sdg_height = sdg_height;
    }

    public String getSdg_width() {
        return sdg_width;
    }

    public void setSdg_width(String sdg_width) {
        this.sdg_width = sdg_width;
    }

    public String getRealInfo_force_pay() {
        return realInfo_force_pay;
    }

    public void setRealInfo_force_pay(String realInfo_force_pay) {
        this.realInfo_force_pay = realInfo_force_pay;
    }

    public String getRealInfo_status_pay() {
        return realInfo_status_pay;
    }

    public void setRealInfo_status_pay(String realInfo_status_pay) {
        this.realInfo_status_pay = realInfo_status_pay;
    }

    public String getHas_realInfo() {
        return has_realInfo;
    }

    public void setHas_realInfo(String has_realInfo) {
        this.has_realInfo = has_realInfo;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getActivation() {
        return activation;
    }

    public void setActivation(String activation) {
        this.activation = activation;
    }

    /**
     * From getResult through getSubName, each getter turns a stored null into an empty string,
     * e.g. after setUserid(null), getUserid() returns "" rather than null.
     */
    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserid() {
        return userid == null ? "" : userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGuestId() {
        return guestId == null ? "" : guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAutokey() {
        return autokey == null ? "" : autokey;
    }

    public void setAutokey(String autokey) {
        this.autokey = autokey;
    }

    public String getTicket() {
        return ticket == null ? "" : ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getSubName() {
        return subName == null ? "" : subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    /**
     * From here on, as with the getters above getResult, the field comes back as stored with no
     * null fallback.
     */
    public String getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(String is_bind) {
        this.is_bind = is_bind;
    }

    /**
     * True when guestId holds at least one character, e.g. the empty default gives false and "g1"
     * gives true. It reads the field directly, not through getGuestId, so it expects guestId to be
     * non-null.
     */
    public boolean isGuest() {
        return guestId.length() > 0;
    }

    public int getHasExtendAccs() {
        return hasExtendAccs;
    }

    public void setHasExtendAccs(int hasExtendAccs) {
        this.hasExtendAccs = hasExtendAccs;
    }

    public String getNextAction() {
        return nextAction;
    }

    public void setNextAction(String nextAction) {
        this.nextAction = nextAction;
    }

    public String getImagecodeType() {
        return imagecodeType;
    }

    public void setImagecodeType(String imagecodeType) {
        this.imagecodeType = imagecodeType;
    }

    public String getCheckCodeGuid() {
        return checkCodeGuid;
    }

    public void setCheckCodeGuid(String checkCodeGuid) {
        this.checkCodeGuid = checkCodeGuid;
    }

    public String getCheckCodeUrl() {
        return checkCodeUrl;
    }

    public void setCheckCodeUrl(String checkCodeUrl) {
        this.checkCodeUrl = checkCodeUrl;
    }

    public String getNoPassword() {
        return noPassword;
    }

    public void setNoPassword(String noPassword) {
        this.noPassword = noPassword;
    }

    public String getPrompt_msg() {
        return prompt_msg;
    }

    public void setPrompt_msg(String prompt_msg) {
        this.prompt_msg = prompt_msg;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public void setSubDesc(String subDesc) {
        this.subDesc = subDesc;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    /**
     * The binding flags below are private ints that all start at zero, so an instance never filled
     * from outside reports zero for each.
     */
    public int getShow_bind() {
        return show_bind;
    }

    public void setShow_bind(int show_bind) {
        this.show_bind = show_bind;
    }

    public int getCan_skip_bind() {
        return can_skip_bind;
    }

    public void setCan_skip_bind(int can_skip_bind) {
        this.can_skip_bind = can_skip_bind;
    }

    public int getSkip_period() {
        return skip_period;
    }

    public void setSkip_period(int skip_period) {
        this.skip_period = skip_period;
    }

    public int getCan_change_phone() {
        return can_change_phone;
    }

    public void setCan_change_phone(int can_change_phone) {
        this.can_change_phone = can_change_phone;
    }

    public int getIsSndaidThird() {
        return isSndaidThird;
    }

    public void setIsSndaidThird(int isSndaidThird) {
        this.isSndaidThird = isSndaidThird;
    }

    public int getIsPt() {
        return isPt;
    }

    public void setIsPt(int isPt) {
        this.isPt = isPt;
    }

    /**
     * lastSafePhone and smsSendGuid start empty; like the other plain getters, these return null
     * only if a setter stored null.
     */
    public String getLastSafePhone() {
        return lastSafePhone;
    }

    public void setLastSafePhone(String lastSafePhone) {
        this.lastSafePhone = lastSafePhone;
    }

    public String getSmsSendGuid() {
        return smsSendGuid;
    }

    public void setSmsSendGuid(String smsSendGuid) {
        this.smsSendGuid = smsSendGuid;
    }
}
