/*
 * Mutable holder for string fields: a result and message, a follow-up action with check-code GUID,
 * URL, image type and size, and SMS send details, plus one CaptchaParams reference. Each field
 * also has a getter/setter pair, and every field except captchaParams is public, so direct writes
 * and setter calls change the same state. No method does more than read or assign a single field,
 * and no getter substitutes a value for null.
 */
package com.galmera.gameplus.impl.object;

public class GeneralModel {
    /**
     * Each public string starts empty rather than null, so a fresh instance can be read with
     * length or equals; a setter passed null replaces that empty default with null.
     */
    public String result = "";
    public String message = "";
    public String existAppMid = "";
    public String checkCodeGuid = "";
    public String checkCodeUrl = "";
    /**
     * nextAction字段
     * checkCode 表示要进行check操作
     */
    public String nextAction = "";
    public String imagecodeType = "";
    public String sdg_height = "";
    public String sdg_width = "";
    /** smsSendGuid 快速验证码guid**/
    public String smsSendGuid = "";
    /**lastSafePhone 发送 验证码后，设备最后一次使用的账号 手机号**/
    public String lastSafePhone = "";
    /**
     * captchaParams is the one private field and the one with no initializer, so getCaptchaParams
     * returns null until setCaptchaParams runs.
     */
    private CaptchaParams captchaParams;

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

    public CaptchaParams getCaptchaParams() {
        return captchaParams;
    }

    public void setCaptchaParams(CaptchaParams captchaParams) {
        this.captchaParams = captchaParams;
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

    /**
     * Getters here return the field exactly as stored, e.g. after setResult(null) getResult()
     * gives null, not an empty string.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExistAppMid() {
        return existAppMid;
    }

    public void setExistAppMid(String existAppMid) {
        this.existAppMid = existAppMid;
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
}
