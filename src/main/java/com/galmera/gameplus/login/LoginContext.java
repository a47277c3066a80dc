/*
 * Holds the mutable state of one login flow in public fields that other login code reads and
 * writes directly. It also turns the signed-in user's data into the string map handed back when
 * login finishes.
 */
package com.galmera.gameplus.login;

import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.model.LoginResult;
import com.galmera.gameplus.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录登录流程中的参数
 */
public class LoginContext {

    //当前用户数据，登录成功后有值
    public LoginInfoModel loginData = null;
    //服务端登录鉴权成功后返回的数据
    public LoginResult loginResult = new LoginResult();
    //帐号登录中的phone，切换帐号时才有值
    public String loginPhoneStr;
    //弹出输入账号界面后输入的phone
    public String inputPhoneStr;
    //是否是游客帐号
    public boolean isGuest = false;    //游客标志
    //是否是pt 账号（第三方绑定的账号）
    public String isPtAcct = "0";
    public String userId;

    public LoginContext() {
    }


    /**
     * Returns an empty map while loginData is null; otherwise it returns seven keys. The userid
     * entry uses the guest id when StringUtils.isNull rejects the user id, and isGuest is written
     * as "true" or "false".
     */
    public Map<String, String> getLoginDoneData() {
        Map<String, String> resultMap = new HashMap<>(9);
        if (loginData == null) {
            return resultMap;
        }
        resultMap.put("phone", loginData.getPhone());
        resultMap.put("ticket", loginData.getTicket());
        String userId = loginData.getUserid();
        if (StringUtils.isNull(userId)) {
            userId = loginData.getGuestId();
        }
        resultMap.put("userid", userId);
        resultMap.put("isNewUser", loginData.getIsNewUser());
        resultMap.put("isGuest", loginData.isGuest() ? "true" : "false");
        resultMap.put("prompt", loginData.getPrompt_msg());
        resultMap.put("isPt", loginData.getIsPt() + "");
        return resultMap;
    }

}
