/*
 * Wraps the Tracking library as an Sdk implementation that turns game events into Tracking calls.
 * init needs a third_app_key entry in its params. It pre-initialises and then initialises Tracking
 * with that key and the child channel code, and only then sets the inherited isSDKInit flag.
 * register, login, pay, checkOutOrder and the event methods return early until that flag is set.
 * Each forwarded event is followed by a gLogPost record. confirmExitApp shuts Tracking down, while
 * enterServer, updateRoleLevel, rechargeFirstTime and passNewGuid only write a debug line.
 */
package com.galmera.gameplus.sdk;

import android.app.Activity;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.pay.FromWebOrderInfo;
import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.galmera.gameplus.utils.log.Log;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.Map;

public class ReyunSdk extends Sdk {

    private final String TAG = "ReyunSdk";
    /**
     * Category passed to gLogPost for every Tracking call this class reports.
     */
    private final String REYUN_SDK_API_CALL = "ReyunSdk";

    //统计类型
    private final String configTypeName;

    /**
     * Stored as given and returned unchanged by getConfigTypeName.
     */
    public ReyunSdk(String configTypeName) {
        this.configTypeName = configTypeName;
    }

    @Override
    public String getConfigTypeName() {
        return configTypeName;
    }


    @Override
    public void confirmExitApp(Activity activity) {
        Log.debug(TAG, "ReYunSdk->confirmExitApp");
        // 关闭热云SDK
        Tracking.exitSdk();
        GalmeRaLogUtil.gLogPost(activity, REYUN_SDK_API_CALL, "Tracking.exitSdk()");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.debug(TAG, "ReYunSdk->onDestroy");
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void register(Map<String, String> data) {
        if (!isSDKInit) {
            return;
        }
        Log.debug(TAG, "ReYunSdk->register-> data:" + data);
        // userId is passed on as read; a missing key sends null both to Tracking and to the log
        // record.
        String userId = data.get("userId");
        Tracking.setRegisterWithAccountID(userId);

        Map<String, String> iLogRecord = new HashMap<>();
        iLogRecord.put("userId", userId);
        GalmeRaLogUtil.gLogPost(REYUN_SDK_API_CALL, "Tracking.setRegisterWithAccountID", iLogRecord);
    }

    @Override
    public void login(Map<String, String> data) {
        // Unlike register, this also returns quietly when data is null.
        if (!isSDKInit || data == null) {
            return;
        }
        Log.debug(TAG, "ReYunSdk->login-> data:" + data);
        String userId = data.get("userId");
        Tracking.setLoginSuccessBusiness(userId);

        Map<String, String> iLogRecord = new HashMap<>();
        iLogRecord.put("userId", userId);
        GalmeRaLogUtil.gLogPost(REYUN_SDK_API_CALL, "Tracking.setLoginSuccessBusiness", iLogRecord);
    }

    @Override
    public void enterServer(Activity activity, String strData) {
        if (!isSDKInit) {
            return;
        }
        // Only the guard and a debug line run here; no Tracking event is sent for entering a
        // server.
        Log.debug(TAG, "ReYunSdk->setEvent");

    }

    @Override
    public void updateRoleLevel(Activity activity, String strData) {
        if (!isSDKInit) {
            return;
        }
        Log.debug(TAG, "ReYunSdk->updateRoleLevel");

    }

    @Override
    public void rechargeFirstTime(String strData) {
        if (!isSDKInit) {
            return;
        }
        Log.debug(TAG, "ReYunSdk->rechargeFirstTime");

    }

    @Override
    public void passNewGuid(Activity activity, String strData) {
        if (!isSDKInit) {
            return;
        }
        Log.debug(TAG, "ReYunSdk->passNewGuid");

    }

    @Override
    public void changeGameStage(String gameStage) {
        if (!isSDKInit) {
            return;
        }
        // After the guard this calls the empty base changeGameStage, so nothing reaches Tracking.
        super.changeGameStage(gameStage);
    }

    @Override
    public void init(Activity activity, Map<String, String> params) {
        Log.debug(TAG, "ReYunSdk->init params:" + params);
        // Null params end init with isSDKInit still false, so every guarded event method keeps
        // returning early.
        if (params == null) {
            return;
        }
        // The channel comes from GamePlus, not from params; only the app key is taken from the
        // server-supplied map.
        String channelId = GamePlus.getCPSChildChannelCode(activity);
        String appKey = params.get("third_app_key");
        // When StringUtils.isNull rejects the key, a failure record is posted under the init
        // call's name and isSDKInit stays false.
        if (StringUtils.isNull(appKey)) {
            Log.warn(TAG, "ReYunSdk->init failed-> appKey is empty");
            Map<String, String> iLogRecord = new HashMap<>();
            iLogRecord.put("success", "false");
            iLogRecord.put("message", "appKey is empty");
            GalmeRaLogUtil.gLogPost(REYUN_SDK_API_CALL, "Tracking.initWithKeyAndChannelId", iLogRecord);
            return;
        }
        // preInit receives the application context and key before initWithKeyAndChannelId gets the
        // Application and an InitParameters carrying the key and channel.
        Tracking.preInit(activity.getApplicationContext(), appKey);
        Log.debug(TAG, "appKey: " + appKey + ", channel: " + channelId);
        InitParameters initParameters = new InitParameters();
        initParameters.appKey = appKey;
        initParameters.channelId = channelId;
        Tracking.initWithKeyAndChannelId(activity.getApplication(), initParameters);
        // Set only after both Tracking calls return, so an exception from either leaves the SDK
        // marked uninitialised.
        isSDKInit = true;

        Map<String, String> iLogRecord = new HashMap<>();
        iLogRecord.put("appKey", appKey);
        iLogRecord.put("channelId", channelId);
        iLogRecord.put("success", "true");
        iLogRecord.put("sdkVersion", "1.9.7");
        GalmeRaLogUtil.gLogPost(REYUN_SDK_API_CALL, "Tracking.initWithKeyAndChannelId", iLogRecord);
    }

    @Override
    public void createRole(String strData) {

    }

    @Override
    public void pay(Map<String, String> data) {
        if (!isSDKInit) {
            return;
        }
        Log.debug(TAG, "ReYunSdk->pay data:" + data);
        if (data == null) return;
        String isSuccess = data.get("is_success");
        // Only a payment whose is_success is exactly "true" is sent; "false", "TRUE" or a missing
        // value return without a Tracking call.
        if (!(isSuccess != null && isSuccess.equals("true"))) {
            return;
        }
        String orderId = data.get("order_id");
        String payType = data.get("pay_channel");
        String moneyType = data.get("currency_type");
        String tmpCurrencyAmount = data.get("currency_amount");
        // The amount is sent as given: "6.5" is sent as 6.5. A missing or empty amount sends 0,
        // and a non-numeric one makes parseFloat throw NumberFormatException.
        float currencyAmount = 0;
        if (tmpCurrencyAmount != null && !tmpCurrencyAmount.isEmpty()) {
            currencyAmount = Float.parseFloat(tmpCurrencyAmount);
        }
        // Order id, pay channel and currency type pass through unchanged; with currency_amount
        // "30" the call receives 30.0f.
        Tracking.setPayment(orderId, payType, moneyType, currencyAmount);

        Map<String, String> iLogRecord = new HashMap<>();
        iLogRecord.put("transactionId", orderId);
        iLogRecord.put("paymentType", payType);
        iLogRecord.put("currencyType", moneyType);
        iLogRecord.put("tmpCurrencyAmount", tmpCurrencyAmount);
        // putAll runs after the four puts, so a data entry with the same key, such as
        // tmpCurrencyAmount, replaces the value set above; all other data entries are logged as
        // well.
        iLogRecord.putAll(data);
        GalmeRaLogUtil.gLogPost(REYUN_SDK_API_CALL, "Tracking.setPayment", iLogRecord);
    }

    @Override
    public void checkOutOrder(Map<String, String> data) {
        if (!isSDKInit) {
            return;
        }
        Log.debug(TAG, "ReYunSdk->checkOutOrder data:" + data);
        if (data == null) return;
        // The order arrives as a JSON string under orderJson and is parsed into FromWebOrderInfo;
        // a null result ends the call with nothing sent or logged.
        String orderJson = data.get("orderJson");
        FromWebOrderInfo webOrderInfo = GsonUtil.fromJson(orderJson, FromWebOrderInfo.class);
        if (webOrderInfo == null) return;
        String tmpCurrencyAmount = webOrderInfo.currencyAmount;
        // As in pay, the amount is not rounded: "6.5" is sent as 6.5.
        float currencyAmount = 0;
        if (tmpCurrencyAmount != null && !tmpCurrencyAmount.isEmpty()) {
            currencyAmount = Float.parseFloat(tmpCurrencyAmount);
        }
        // Only order id, currency type and amount reach Tracking, while the log below records the
        // raw JSON string rather than the parsed fields.
        Tracking.setOrder(webOrderInfo.orderId, webOrderInfo.currencyType, currencyAmount);

        Map<String, String> iLogRecord = new HashMap<>();
        iLogRecord.put("orderJsonInfo", data.get("orderJson"));
        GalmeRaLogUtil.gLogPost(REYUN_SDK_API_CALL, "Tracking.setOrder", iLogRecord);
    }

    /**
     * These lifecycle callbacks are empty, and onPause, onResume and onDestroy send nothing to
     * Tracking either.
     */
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
}
