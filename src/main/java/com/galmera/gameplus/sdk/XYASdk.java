/*
 * Connects the host Sdk interface to static XYASDK calls. init reads the XYA_SDK_GAME_ID manifest
 * meta-data. When it is empty, init reports success without starting XYASDK. Otherwise the XYASDK
 * init callback sets isSDKInit and reports SUCCESS or FAIL to the callback saved by
 * setSDKInitCallback, so that setter has to run before init. The gated event methods build XYASDK
 * arguments from game data, with a server id of the form "zoneId-groupId", and then post a log of
 * the call. Pause, resume, exit and permission results are forwarded with no init check.
 */
package com.galmera.gameplus.sdk;

import android.app.Activity;

import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;
import com.xy.adsdk.XYASDK;
import com.xy.adsdk.callback.XYAInitCallBack;
import com.xy.adsdk.data.XYAChannelData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter that forwards game events to XYASDK and logs each call through GalmeRaLogUtil. Most
 * event methods do nothing until init has succeeded and isSDKInit is true.
 */
public class XYASdk extends Sdk {
    private final String TAG = "XYASdk";


    /**
     * Used only as the sdkVersion value in the init log entries.
     */
    private final String XYA_SDK_VERSION = "3.0.8";
    /**
     * The label passed as the first argument to every gLogPost call in this class.
     */
    private final String XYA_SDK_API_CALL = "XYASdk";


    /**
     * Read inside the XYASDK init callbacks; while it is null, init results are not reported.
     */
    private SDKInitCallback initCallback;
    private final String configTypeName;

    public XYASdk(String configTypeName) {
        this.configTypeName = configTypeName;
    }



    /**
     * Only the oaid_str entry is copied. A null map gives an empty oaid, and a map without the key
     * passes null to setOaid.
     */
    private XYAChannelData getXyaChannelData(Map<String, String> data) {
        XYAChannelData channelData = new XYAChannelData();
        String oaid_str;
        if(data==null){
            oaid_str = "";
        }else{
            oaid_str = data.get("oaid_str");
        }

        channelData.setOaid(oaid_str);

        Log.debug(TAG, "channelData: " + channelData);

        return channelData;
    }



    @Override
    public void setSDKInitCallback(SDKInitCallback sdkInitCallback) {
        super.setSDKInitCallback(sdkInitCallback);

        Log.debug(TAG, "XYASdk->setSDKInitCallback");
        initCallback = sdkInitCallback;
    }

    @Override
    public String getConfigTypeName() {
        return configTypeName;
    }


    @Override
    public void confirmExitApp(Activity activity) {
        Log.debug(TAG, "XYASdk->confirmExitApp");
        // No isSDKInit check, so this runs even when XYASDK was never started.
        XYASDK.exitApp();
        GalmeRaLogUtil.gLogPost(activity,XYA_SDK_API_CALL,"XYASDK.exitApp()");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.debug(TAG, "XYASdk->onDestroy");
    }

    @Override
    public void register(Map<String, String> data) {
        // register and login both end in XYASDK.login; only the isRegister=true log entry tells
        // them apart.
        if (!isSDKInit) return;
        if (data == null) {
            return;
        }

        Log.debug(TAG, "XYASdk->register-> data:" + data);
        // userId is null if the key is missing, and it is passed on unchanged.
        String userId = data.get("userId");

        XYASDK.login(userId);
        Map<String,String> logParams = new HashMap<>();
        logParams.put("userId",userId);
        logParams.put("isRegister","true");
        GalmeRaLogUtil.gLogPost(XYA_SDK_API_CALL,"XYASDK.login(userId);",logParams);
    }

    @Override
    public void login(Map<String, String> data) {
        if (!isSDKInit) return;
        if(data==null) return;

        Log.debug(TAG, "XYASdk->login-> data:" + data);
        String userId = data.get("userId");


        XYASDK.login(userId);
        Map<String,String> logParams = new HashMap<>();
        logParams.put("userId",userId);
        GalmeRaLogUtil.gLogPost(XYA_SDK_API_CALL,"XYASDK.login(userId)",logParams);

    }

    @Override
    public void enterServer(Activity activity, String data) {
        if (!isSDKInit) return;
        // Only logs; no XYASDK call is made.
        Log.debug(TAG, "XYASdk->setEvent");

    }

    @Override
    public void updateRoleLevel(Activity activity, String roleInfoStr) {
        if (!isSDKInit) return;
        Log.debug(TAG, "XYASdk->updateRoleLevel");
        try {
            // Invalid or null JSON goes to the catch, which posts an errorMsg log. Missing keys
            // become "" through optString, e.g. zoneId "3" with no groupId gives sid "3-".
            JSONObject roleJson = new JSONObject(roleInfoStr);
                String zoneId = roleJson.optString("zoneId");
                 String groupId = roleJson.optString("groupId");
                 String sid = zoneId+"-"+groupId;
                 String roleId = roleJson.optString("roleId");
                 String roleLevel = roleJson.optString("roleLevel");
                 String roleName = roleJson.optString("roleName");
                 XYASDK.upgradeLevel(sid,roleLevel,roleId,roleName);

                    Map<String,String> logParams = new HashMap<>();
                    logParams.put("sid",sid);
                    logParams.put("roleLevel",roleLevel);
                    logParams.put("roleId",roleId);
                    logParams.put("roleName",roleName);
                    GalmeRaLogUtil.gLogPost(XYA_SDK_API_CALL,"XYASDK.upgradeLevel(sid,level,roleId,roleName)",logParams);


        } catch (Exception e) {
            Log.error(TAG,"获取role info fail: "+e.getMessage());
            Map<String,String> logParams = new HashMap<>();
            logParams.put("errorMsg","role Json info error");
            GalmeRaLogUtil.gLogPost(XYA_SDK_API_CALL,"XYASDK.upgradeLevel(sid,level,roleId,roleName)",logParams);
        }
    }

    @Override
    public void rechargeFirstTime(String rechargeTime) {
        if (!isSDKInit) return;
    }

    @Override
    public void passNewGuid(Activity activity, String guid) {
        if (!isSDKInit) return;
    }

    @Override
    public void changeGameStage(String stage) {
        if (!isSDKInit) return;

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        // Forwarded with no init check, including when the game id was empty and XYASDK was never
        // started.
        XYASDK.onPause(activity);
        GalmeRaLogUtil.gLogPost(activity,XYA_SDK_API_CALL,"XYASDK.onPause(activity)");
    }

    @Override
    public void onResume(Activity activity) {
        XYASDK.onResume(activity);
        GalmeRaLogUtil.gLogPost(activity,XYA_SDK_API_CALL,"XYASDK.onResume(activity)");
    }


    @Override
    public void init(Activity activity, Map<String, String> data) {

        // Whether XYASDK is started at all depends on this meta-data value.
        String xyagameid = ManifestUtil.getMetaData(activity, "XYA_SDK_GAME_ID");
        Log.debug(TAG, "XYASdk->init params:"+data);

        if (StringUtils.isEmpty(xyagameid)) {
            Log.debug(TAG, "xyasdkgameidisempty, ignore");
            if (null != initCallback) {
                // Reports SUCCESS even though XYASDK was not started; isSDKInit is not set here,
                // so this path does not enable the gated methods.
                initCallback.callback(ResultCode.SUCCESS);
            }
            return;
        }


        // The channel data is built before init and passed as the last argument.
        XYAChannelData channelData = getXyaChannelData(data);
        XYASDK.init(activity, new XYAInitCallBack() {
            @Override
            public void onSuccess() {
                // Set before the host callback runs, so event methods called from within that
                // callback already pass the gate.
                isSDKInit = true;
                Log.debug(TAG, "XYASdk->init onSuccess");

                if (null != initCallback) {
                    Log.debug(TAG, "XYASdk->initCallback onSuccess 0");
                    initCallback.callback(ResultCode.SUCCESS);
                }

                Map<String,String> logParams = new HashMap<>();
                logParams.put("success","true");
                logParams.put("sdkVersion",XYA_SDK_VERSION);
                GalmeRaLogUtil.gLogPost(XYA_SDK_API_CALL,"XYASDK.init(context,XYAInitCallBack,XYAChannelData)",logParams);

            }

            @Override
            public void onFail(String errRes, String data) {
                Log.debug(TAG, "XYASdk->init onFail:" + errRes + ", " + data);

                // Reset to false so that a failed init keeps every gated method a no-op.
                isSDKInit = false;
                if (null != initCallback) {
                    Log.debug(TAG, "XYASdk->initCallback onSuccess -1");
                    initCallback.callback(ResultCode.FAIL);
                }

                Map<String,String> logParams = new HashMap<>();
                logParams.put("success","false");
                logParams.put("failMsg",errRes);
                logParams.put("failMsg1",data);
                logParams.put("sdkVersion",XYA_SDK_VERSION);
                GalmeRaLogUtil.gLogPost(XYA_SDK_API_CALL,"XYASDK.init(context,XYAInitCallBack,XYAChannelData)",logParams);
            }
        }, channelData);
    }

    @Override
    public void pay(Map<String, String> data) {
        if (!isSDKInit) return;


        Log.debug(TAG, "XYASdk->pay" + " data:" + data);


        // Reports only confirmed payments: null data, or an is_success value other than exactly
        // "true" (for example "TRUE"), returns without calling XYASDK.
        if (data == null) return;
        String is_success = data.get("is_success");
        boolean success = is_success != null && is_success.equals("true");
        if (!success) return;

        String orderid = data.get("order_id");

        // The amount is passed on as the text received, with no parsing.
        String money = data.get("currency_amount");
        String zoneId = data.get("area_id");
        String groupId = data.get("group_id");

        // server id is "zone-group"
        String sid = zoneId + "-" + groupId;
        String roleId = data.get("role_id");
        String roleName = data.get("role_name");

        XYASDK.pay(money, orderid,sid,roleId,roleName);

        Map<String,String> logParams = new HashMap<>();
        logParams.put("money",money);
        logParams.put("orderid",orderid);
        logParams.put("sid",sid);
        logParams.put("roleId",roleId);
        logParams.put("roleName",roleName);

        // The raw payment map is added after the derived keys, so both naming styles are logged,
        // e.g. "orderid" and "order_id".
        logParams.putAll(data);
        GalmeRaLogUtil.gLogPost(XYA_SDK_API_CALL,"XYASDK.pay(money,orderid,sid,roleId,roleName)",logParams);

    }

    @Override
    public void checkOutOrder(Map<String, String> data) {
        if (!isSDKInit) return;
    }

    @Override
    public void createRole(String roleInfoStr) {
        if (!isSDKInit) return;

        try {
            JSONObject roleJson = new JSONObject(roleInfoStr);
            String zoneId = roleJson.optString("zoneId");
            String groupId = roleJson.optString("groupId");
            String sid = zoneId+"-"+groupId;
            String roleId = roleJson.optString("roleId");
            String roleName = roleJson.optString("roleName");
            // A missing or non-numeric create time becomes 0, and it reaches XYASDK as the text
            // "0".
            long roleCreateTime = StringUtils.str2Long(roleJson.optString("roleCreateTime"), 0L);
            XYASDK.createRole(sid, roleId, roleName,roleCreateTime+"");

            // raw map: the create time is logged as a number
            Map logParams = new HashMap<>();
            logParams.put("sid",sid);
            logParams.put("roleId",roleId);
            logParams.put("roleName",roleName);
            logParams.put("roleCreateTime",roleCreateTime);

            GalmeRaLogUtil.gLogPost(XYA_SDK_API_CALL,"XYASDK.createRole(sid,roleId,roleName,createTime)",logParams);

        } catch (Exception e) {
            // Unlike updateRoleLevel, a parse failure here posts no log entry.
            Log.error(TAG,"获取role info fail: "+e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded regardless of isSDKInit.
        XYASDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        GalmeRaLogUtil.gLogPost(activity,XYA_SDK_API_CALL,"XYASDK.onRequestPermissionsResult()");

    }

}
