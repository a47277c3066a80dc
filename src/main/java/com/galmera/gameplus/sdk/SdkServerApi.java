/*
 * Sends backend HTTP requests through GHomeHttp, each built from a parameter map. initialize,
 * queryAccountIdentity and queryOrderPurchase fill common fields with fillParams and send a GET to
 * the adv host. nvwaParamsInit and nvwaEventReport add fields with fillNvWaCommonParams, attach a
 * device-info JSON string as extendInfo and send a POST to the Zy domain. The static Config fields
 * are shared state: MEM_DEVICE_ID_SERVER is read and may be loaded from a file, and NVWA_APP_UUID
 * is created on first use. Results reach the caller asynchronously through the HttpDefaultCallback
 * it passes in.
 */
package com.galmera.gameplus.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velrizo.sdk.common.DomainSettings;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.GHomeHttp;
import com.galmera.gameplus.impl.object.NvwaParamsInitResponse;
import com.galmera.gameplus.impl.object.QueryPurchaseInfoResponse;
import com.galmera.gameplus.impl.object.ThirdAccountID;
import com.galmera.gameplus.impl.object.ThirdInitialize;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.utils.FileUtil;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;
import com.greport.ghomelog.GalmeRaLog;
import com.greport.ghomelog.model.PhoneInfoUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

public class SdkServerApi {
    private static final String TAG = "SdkServerApi";
    /* Initialize */
    private static final String INITIALIZE = "/integration/appReport/initialize";
    /* Account ID Identity */
    private static final String ACCOUNT_IDENTITY = "/integration/appReport/getAccountIdentity";
    /* Order Purchase */
    private static final String ORDER_PURCHASE = "/integration/appReport/getOrder";
    /**
     * The NVWA paths are joined to DomainSettings.getGHomeZyDomain(), not to the adv host used by
     * the three paths above.
     */
    private static final String NVWA_SDK_PARAMS_INIT = "/adi/client/init";
    /**
     * Ends in a slash because nvwaEventReport appends the event name, e.g. event "login" gives
     * "/adi/client/report/login".
     */
    private static final String NVWA_SDK_EVENT_REPORT = "/adi/client/report/";

    /**
     * Initialize.
     *
     * @param tag      HTTP request tag.
     * @param callback An {@link HttpDefaultCallback}.
     */
    public static void initialize(Object tag, Context context, HttpDefaultCallback<ThirdInitialize> callback) {
        Log.debug(TAG, "initialize()");

        // Passing null makes fillParams allocate the map, so this request carries only the common
        // fields.
        Map<String, String> params = fillParams(context, null);

        // This GET overload takes three extra arguments (null, true, true) that the other two GET
        // calls leave out; what they do is decided inside GHomeHttp.
        GHomeHttp.get(tag, context, DomainSettings.getGHomeAdvHost() + INITIALIZE, params, callback, null, true, true);
    }

    /**
     * Query the account ID of the third sdk.
     *
     * @param tag      Cancel the HTTP request Tag
     * @param context  Context
     * @param ticket   User login ticket
     * @param callback Network request callback
     */
    public static void queryAccountIdentity(Object tag, Context context, String ticket, HttpDefaultCallback<ThirdAccountID> callback) {
        Log.debug(TAG, "queryAccountIdentity  ticket = " + ticket);
        Map<String, String> params = new HashMap<>();
        // Caller-specific keys go in first, and fillParams then adds the common keys, replacing
        // any entry with the same name.
        params.put("ticket", ticket);
        Map<String, String> fillParams = fillParams(context, params);
        GHomeHttp.get(tag, context, DomainSettings.getGHomeAdvHost() + ACCOUNT_IDENTITY, fillParams, callback);
    }

    /**
     * Query order payment
     *
     * @param tag       Cancel the HTTP request Tag
     * @param context   Context
     * @param ticket    User login ticket
     * @param orderId   Order number
     * @param eventType Event type
     * @param callback  Network request callback
     */
    public static void queryOrderPurchase(Object tag, Context context, String ticket, String orderId, int eventType, HttpDefaultCallback<QueryPurchaseInfoResponse> callback) {
        Log.debug(TAG, "queryOrderPurchase  ticket = " + ticket + " orderId:" + orderId);
        Map<String, String> params = new HashMap<>();
        params.put("ticket", ticket);
        params.put("orderId", orderId);
        // The int is sent as its decimal text, e.g. 3 becomes "3".
        params.put("eventType", eventType + "");
        Map<String, String> fillParams = fillParams(context, params);
        GHomeHttp.get(tag, context, DomainSettings.getGHomeAdvHost() + ORDER_PURCHASE, fillParams, callback);
    }

    /**
     * Adds the per-request NVWA fields to the caller's map in place, and callers depend on that
     * because nothing is returned. uniqueId is a new random UUID on every call. Unlike fillParams,
     * appChannel here comes from ManifestUtil.getApplicationChannel, not from the CPS child
     * channel code.
     */
    private static void fillNvWaCommonParams(Context context, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("uniqueId", UUID.randomUUID().toString());
        params.put("channel", ManifestUtil.getApplicationSuperChannel(context));
        params.put("appChannel", ManifestUtil.getApplicationChannel(context));
        params.put("cpsAppChannel", GamePlus.getCPSChildChannelCode(context));
        // Device id lookup order: in-memory value, then the file in the app files dir, then an
        // empty string. A successful file read caches the value in Config and in GalmeRaLog, so
        // later calls skip the file.
        if (!StringUtils.isEmpty(Config.MEM_DEVICE_ID_SERVER)) {
            params.put("deviceIdServer", Config.MEM_DEVICE_ID_SERVER);
        } else if (FileUtil.isFileExist(context.getFilesDir().getAbsolutePath() + File.separator + Config.DEVICE_ID_SERVER_FILE_NAME)) {
            try {
                String deviceid = FileUtil.readFileAsString(context.getFilesDir().getAbsolutePath() + File.separator + Config.DEVICE_ID_SERVER_FILE_NAME,"UTF-8");
                Config.MEM_DEVICE_ID_SERVER = deviceid;
                GalmeRaLog.setDeviceIdServer(Config.MEM_DEVICE_ID_SERVER);
                params.put("deviceIdServer", Config.MEM_DEVICE_ID_SERVER);
            } catch (IOException e) {

            }
        } else {
            params.put("deviceIdServer", "");
        }

    }

    /**
     * Takes the PhoneInfoUtil JSON, removes deviceId, and adds appUuid, deviceIdServer and os. Any
     * exception, such as phone info that is not valid JSON, returns "{}", so callers always get
     * parseable JSON text.
     */
    private static String getPhoneInfoForNvwa(Context context) {
        try {
            String phoneinfo = PhoneInfoUtil.getInfoJson(context);
            JSONObject obj = new JSONObject(phoneinfo);
            obj.remove("deviceId");
            // The app UUID is created only while the field is still empty and is then reused by
            // every later NVWA call in the process.
            if (Objects.equals(Config.NVWA_APP_UUID, "")) {
                Config.NVWA_APP_UUID = String.valueOf(UUID.randomUUID());
            }
            obj.put("appUuid", Config.NVWA_APP_UUID);
            // Uses the same device id lookup as fillNvWaCommonParams and caches a successful file
            // read. If the read throws, deviceIdServer is left out of the JSON.
            if (!StringUtils.isEmpty(Config.MEM_DEVICE_ID_SERVER)) {
                obj.put("deviceIdServer", Config.MEM_DEVICE_ID_SERVER);
            } else if (FileUtil.isFileExist(context.getFilesDir().getAbsolutePath() + File.separator + Config.DEVICE_ID_SERVER_FILE_NAME)) {
                try {
                    String deviceid = FileUtil.readFileAsString(context.getFilesDir().getAbsolutePath() + File.separator + Config.DEVICE_ID_SERVER_FILE_NAME,"UTF-8");
                    Config.MEM_DEVICE_ID_SERVER = deviceid;
                    GalmeRaLog.setDeviceIdServer(Config.MEM_DEVICE_ID_SERVER);
                    obj.put("deviceIdServer", Config.MEM_DEVICE_ID_SERVER);
                } catch (IOException e) {

                }
            } else {
                obj.put("deviceIdServer", "");
            }
            // A fixed os value of 0; getRoleInfoJsonStr writes the same value.
            obj.put("os", 0);
            return obj.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Merges the game's role JSON with the device JSON for event reports. get() throws on a
     * missing roleId, roleName, zoneId or zoneName, and then the whole result falls back to "{}".
     * Numeric fields go through str2Long with a default of 0, so a value such as "abc" becomes 0.
     */
    private static String getRoleInfoJsonStr(Context context, String roleJson) {
        try {
            JSONObject gameRole = new JSONObject(roleJson);
            JSONObject nvwaObj = new JSONObject(getPhoneInfoForNvwa(context));
            long roleCreateTime = StringUtils.str2Long(gameRole.optString("roleCreateTime"), 0L);

            JSONObject result = new JSONObject();
            result.put("roleId", gameRole.get("roleId"));
            result.put("roleName", gameRole.get("roleName"));
            result.put("roleLevel", StringUtils.str2Long(gameRole.optString("roleLevel"), 0L));
            result.put("zoneId", gameRole.get("zoneId"));
            result.put("zoneName", gameRole.get("zoneName"));
            result.put("roleCtime", roleCreateTime);
            result.put("shiftLevel", StringUtils.str2Long(gameRole.optString("roleLevel"), 0L));
            result.put("fight", StringUtils.str2Long(gameRole.optString("power"), 0L));
            result.put("os", 0);
            // Uses the logged-in user id as a number, with str2Long's default of 0 when it cannot
            // be read as one.
            result.put("ucid", StringUtils.str2Long(LoginController.getInstance().getLoginUserId(), 0L));

            // Device fields are copied last, so they replace role keys that share a name; "os" is
            // in both.
            Iterator<String> iterator = nvwaObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                result.put(key, nvwaObj.get(key));
            }

            return result.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Sends the app id, package name, fixed epOs/epMode values, the device JSON and the common
     * NVWA fields as a POST.
     */
    public static void nvwaParamsInit(Object tag, Context context, HttpDefaultCallback<NvwaParamsInitResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", Config.APP_ID);
        params.put("packageName", context.getPackageName());
        params.put("epOs", "android");
        params.put("epMode", "native");
        params.put("extendInfo", getPhoneInfoForNvwa(context));
        fillNvWaCommonParams(context, params);

        GHomeHttp.post(tag, context, DomainSettings.getGHomeZyDomain() + NVWA_SDK_PARAMS_INIT, null, params, callback);
    }

    public static void nvwaEventReport(Object tag, Context context, String event, String roleInfo, HttpDefaultCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        // Sends Config.NVWA_TRACE_ID as it stands when the method is called.
        params.put("traceId", Config.NVWA_TRACE_ID);
        params.put("extendInfo", getRoleInfoJsonStr(context, roleInfo));
        // The common fields are added after traceId and extendInfo, so a common key with one of
        // those names would replace it.
        fillNvWaCommonParams(context, params);

        GHomeHttp.post(tag, context, DomainSettings.getGHomeZyDomain() + NVWA_SDK_EVENT_REPORT + event, null, params, callback);
    }

    /**
     * tip monitor
     *
     * @param tag       Cancel the HTTP request Tag
     * @param context   Context
     * @param eventType Event type
     * @param callback  Network request callback
     */
    public static void reportSDKEvent(Object tag, Context context, int eventType, HttpDefaultCallback<Void> callback) {
    }

    /**
     * Changes and returns the given map, or a new one when it is null. deviceId is copied straight
     * from MEM_DEVICE_ID_SERVER with no file fallback, so it holds whatever is cached in memory at
     * that moment. If the package lookup fails, the stack trace is printed and appVersion is left
     * out.
     */
    private static Map<String, String> fillParams(Context context, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("appId", Config.APP_ID);
        params.put("platform", Config.PLATFORM_ID);
        params.put("areaId", Config.AREA_ID);
        params.put("channel", ManifestUtil.getApplicationSuperChannel(context));
        // appChannel here is the CPS child channel code, unlike in the NVWA requests.
        params.put("appChannel", GamePlus.getCPSChildChannelCode(context));

        params.put("sdkVersion", "10.3.0.1");
        params.put("deviceId", Config.MEM_DEVICE_ID_SERVER);
        try {
            params.put("appVersion",context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }


}
