/*
 * Sends game events such as init, register or login, payment, role changes, orders and lifecycle
 * calls to a shared list of third-party Sdk objects, each created by reflection. init asks the
 * server for a config. Its callback sets mEnable and mEnableEventTypes, then initSDKs creates and
 * initialises every enabled Sdk in the returned list and adds it to mSdkList. Most submit and
 * notify methods return early unless mEnable is true and the event's type id is in
 * mEnableEventTypes. Payment, register and order flows first get a ticket from
 * GamePlus.my_getTicket, then query the server and check its needReport flag before passing the
 * data on. Lifecycle methods reach every Sdk in mSdkList with no mEnable check, and the shared
 * fields are written from server callbacks without any synchronisation shown.
 */
package com.galmera.gameplus.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.NvwaParamsInitResponse;
import com.galmera.gameplus.impl.object.QueryPurchaseInfoResponse;
import com.galmera.gameplus.impl.object.ThirdAccountID;
import com.galmera.gameplus.impl.object.ThirdInitialize;
import com.galmera.gameplus.pay.FromWebOrderInfo;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.galmera.gameplus.utils.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SdkProvider {
    static final String TAG = "SdkProvider";
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance returns
     * this one object for the whole process.
     */
    private static final SdkProvider INSTANCE = new SdkProvider();

    /**
     * These four names are instance constants. Each is passed to its Sdk's constructor in
     * getSdkByName and has the same text as one of that method's case labels.
     */
    public final String HEAD_LINE_CONFIG_NAME = "headline";
    public final String REYUN_CONFIG_NAME = "reyun";
    public final String NUWA_CONFIG_NAME = "nuwa";
    public final String XYSDK_CONFIG_NAME = "xyasdk";

    /**
     * Replaced as a whole by the server's list in init's callback. Until then it is empty, so
     * every contains check against it fails.
     */
    private List<Integer> mEnableEventTypes = new ArrayList<>();

    /**
     * Stays false until init's server callback runs. It becomes true only when needReport is 1 and
     * the event type list includes the init event id.
     */
    private boolean mEnable = false;

    public static SdkProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Items are added only in getSdkByName and never removed. Every loop over this list, lifecycle
     * calls included, reaches each Sdk created so far.
     */
    final List<Sdk> mSdkList;

    private SdkProvider() {

        mSdkList = new ArrayList<>();
    }

    /**
     * Loads and initialises the Sdks named in the server config, then makes sure the caller's
     * callback is answered once, either here or by the xyasdk Sdk.
     */
    private void initSDKs(final Activity activity, final List<ThirdInitialize.ThirdConfig> sdkWrapperList, final SDKInitCallback callback) {
        // When reporting is disabled no Sdk is loaded from the list, but the caller still gets
        // SUCCESS so its startup can go on.
        if (!mEnable) {
            if (callback != null) {
                callback.callback(ResultCode.SUCCESS);
            }
            return;
        }

        //xyasdk 由其自身回调 callback,否则在此处回调
        boolean isCallBack = false;

        // Once an enabled "xyasdk" entry yields an Sdk, the callback goes to that Sdk through
        // setSDKInitCallback and this method no longer calls it at the end.
        for (Iterator<ThirdInitialize.ThirdConfig> it = sdkWrapperList.iterator(); it.hasNext(); ) {
            ThirdInitialize.ThirdConfig thirdConfig = it.next();
            if ((thirdConfig != null)) {
                // Only a value of exactly 1 enables an entry. Null entries and any other value are
                // skipped without being reported.
                if (thirdConfig.getEnable() == 1) {
                    Sdk sdk;
                    if ("xyasdk".equals(thirdConfig.getThirdSdkName())) {
                        sdk = getSdkByName(thirdConfig.getThirdSdkName());
                        reportEventToServer(activity, SDKEventType.EVENT_TYPE_INIT.typeId);
                        if (sdk != null) {
                            isCallBack = true;
                            // The callback is set before init so the Sdk already holds it when its
                            // own initialisation finishes.
                            sdk.setSDKInitCallback(callback);
                            sdk.init(activity, thirdConfig.toConfigMap());
                        }
                    } else {
                        sdk = getSdkByName(thirdConfig.getThirdSdkName());
                        reportEventToServer(activity, SDKEventType.EVENT_TYPE_INIT.typeId);
                        if (sdk != null) {
                            sdk.init(activity, thirdConfig.toConfigMap());
                        }
                    }
                }
            }
        }

        // Covers an empty list, a list with no enabled xyasdk entry, and an xyasdk entry whose
        // class is not packaged (getSdkByName gives null). In all of these SUCCESS is sent from
        // here.
        if (!isCallBack && callback != null) {
            callback.callback(ResultCode.SUCCESS);
        }
    }

    /**
     * 请求充值信息
     *
     * @param activity
     * @param orderInfo
     * @param ticket
     */
    private void requestPayInfoAndNotify(final Context activity, final Map<String, String> orderInfo, String ticket) {
        // Called once a ticket is in hand. Asks the server about the order, merges its fields into
        // orderInfo and gives the merged map to every Sdk.
        Log.debug(TAG, "SdkProvider->requestPayInfoAndNotify->orderInfo: " + orderInfo);
        // The values are read before the async query. action_name, area_id and group_id are
        // written back from these copies, so changes made to the map in the meantime are
        // overwritten.
        final String orderId = orderInfo != null ? orderInfo.get("order_id") : "";
        final String actionName = orderInfo != null ? orderInfo.get("action_name") : "";
        final String areaId = orderInfo != null ? orderInfo.get("area_id") : "";
        final String groupId = orderInfo != null ? orderInfo.get("group_id") : "";
        SdkServerApi.queryOrderPurchase(this, activity, ticket, orderId, SDKEventType.EVENT_TYPE_PAY_SUCCESS.typeId, new HttpDefaultCallback<QueryPurchaseInfoResponse>() {
            @Override
            public void callback(int code, String message, QueryPurchaseInfoResponse data) {
                Log.debug(TAG, "SdkProvider->requestPayInfoAndNotify->callback->code: " + code + ", message: " + message + ", data: " + data);
                if (data != null && data.getNeedReport() != 1) {
                    return;
                }
                if (data != null && orderInfo != null) {
                    // orderInfo must be a mutable map, because the server's fields are written
                    // into it in place.
                    orderInfo.put("is_success", data.isSuccess());
                    orderInfo.put("goods_type", data.getContentType());
                    orderInfo.put("goods_name", data.getContentName());
                    orderInfo.put("goods_id", data.getContentId());
                    // The count is turned into a string for the String map; a count of 3 is stored
                    // as "3".
                    orderInfo.put("goods_num", data.getContentNum() + "");
                    orderInfo.put("pay_channel", data.getPaymentChannel());
                    orderInfo.put("currency_amount", data.getCurrencyAmount());
                    orderInfo.put("order_info", data.toString());
                    orderInfo.put("action_name", actionName);
                    orderInfo.put("currency_type", data.getCurrency());
                    orderInfo.put("area_id", areaId);
                    orderInfo.put("group_id", groupId);
                    orderInfo.put("role_id", data.getRoleId());
                    orderInfo.put("role_name", data.getRoleName());
                }
                reportEventToServer(activity, SDKEventType.EVENT_TYPE_PAY_SUCCESS.typeId);
                // Every loaded Sdk gets the same map object after the merge.
                for (Sdk sdk : mSdkList) {
                    sdk.pay(orderInfo);
                }
            }
        });
    }

    /**
     * 注册/登录后请求用户唯一Id
     *
     * @param activity
     * @param registerData
     * @param ticket
     * @param isNewAccount
     */
    private void requestIdentityAfterRegisterFinished(final Context activity, final Map<String, String> registerData, String ticket, final boolean isNewAccount) {
        // Fetches the account's identity with the ticket, stores it under "userId" and then sends
        // register or login to the Sdks.
        SdkServerApi.queryAccountIdentity(this, activity, ticket, new HttpDefaultCallback<ThirdAccountID>() {
            @Override
            public void callback(int code, String message, ThirdAccountID data) {
                Log.debug(TAG, "SdkProvider->requestIdentityAfterRegisterFinished->queryAccountIdentity code:" + code + " message:" + message + "  data:" + data);
                // userId is overwritten only on code 0 with data. Otherwise any userId already in
                // registerData is kept.
                if (code == 0 && data != null) {
                    registerData.put("userId", data.getIdentity());
                }
                // This check uses needReport, not code. If the code is non-zero but needReport is
                // 1, the userId already in the map is the one sent on.
                if (data != null && data.getNeedReport() == 1) {
                    setUserID(registerData.get("userId"));
                    submitRegisterLogin(activity, registerData, isNewAccount);
                }
            }
        });
    }

    /**
     * 注册/登录
     *
     * @param activity
     * @param data
     * @param enableRegister
     */
    private void submitRegisterLogin(final Context activity, final Map<String, String> data, boolean enableRegister) {
        reportEventToServer(activity, enableRegister ? SDKEventType.EVENT_TYPE_REGISTER.typeId : SDKEventType.EVENT_TYPE_LOGIN.typeId);
        // A true flag sends register, false sends login. Each branch is gated by its own event
        // type id, so for example login can be enabled while register is not.
        if (enableRegister) {
            android.util.Log.d(TAG, "SdkProvider ->submitRegisterLogin -> register");
            if (!mEnableEventTypes.contains(SDKEventType.EVENT_TYPE_REGISTER.typeId)) {
                return;
            }
            for (Sdk sdk : mSdkList) {
                sdk.register(data);
            }
        } else {
            android.util.Log.d(TAG, "SdkProvider -> submitRegisterLogin -> login");
            if (!mEnableEventTypes.contains(SDKEventType.EVENT_TYPE_LOGIN.typeId)) {
                return;
            }
            for (Sdk sdk : mSdkList) {
                sdk.login(data);
            }
        }
    }

    /**
     * Returns the loaded Sdk whose config type name matches. If none matches, it creates one of
     * the four known kinds through a public one-argument String constructor and appends it to
     * mSdkList. Unknown names and classes that are not packaged give null. A null name throws
     * NullPointerException at equals or at the switch.
     */
    private Sdk getSdkByName(String thirdSdkName) {
        for (Sdk sdk : mSdkList) {
            if (thirdSdkName.equals(sdk.getConfigTypeName())) {
                return sdk;
            }
        }
        String sdkClassName = null;
        switch (thirdSdkName) {
            case "xyasdk":
                sdkClassName = "com.galmera.gameplus.sdk.XYASdk";
                try {
                    // The class is looked up by name, so the app builds and runs without the
                    // vendor module. A missing class falls through to break and the method returns
                    // null.
                    Sdk sdk = (Sdk) Class.forName(sdkClassName).getConstructor(String.class).newInstance(XYSDK_CONFIG_NAME);

                    mSdkList.add(sdk);
                    Log.debug(TAG, "SdkProvider->getSdkByName XYASdk new instance success");
                    return sdk;
                } catch (ClassNotFoundException exception) {
                    // SDK 未打包进来,跳过
                } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException exception) {
                    // A class that is present but has no usable String constructor, or whose
                    // constructor throws, stops the caller with a RuntimeException instead of
                    // being skipped.
                    throw new RuntimeException(exception);
                }
                break;

            case "headline":
                sdkClassName = "com.galmera.gameplus.sdk.HeadlineSdk";
                try {
                    // The same reflective pattern is used for each case. The Sdk is added to the
                    // list before init is called on it, so it gets lifecycle calls even if its
                    // init does not finish.
                    Sdk sdk = (Sdk) Class.forName(sdkClassName).getConstructor(String.class).newInstance(HEAD_LINE_CONFIG_NAME);
                    mSdkList.add(sdk);
                    Log.debug(TAG, "SdkProvider->getSdkByName headline new instance success");
                    return sdk;
                } catch (ClassNotFoundException exception) {
                    // SDK 未打包进来,跳过
                } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException exception) {
                    throw new RuntimeException(exception);
                }

                break;
            case "nuwa":
                sdkClassName = "com.galmera.gameplus.sdk.NuWaSdk";
                try {
                    Sdk sdk = (Sdk) Class.forName(sdkClassName).getConstructor(String.class).newInstance(NUWA_CONFIG_NAME);
                    mSdkList.add(sdk);
                    Log.debug(TAG, "SdkProvider->getSdkByName nuwa new instance success");
                    return sdk;
                } catch (ClassNotFoundException exception) {
                    // SDK 未打包进来,跳过
                } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException exception) {
                    throw new RuntimeException(exception);
                }
                break;
            case "reyun":
                sdkClassName = "com.galmera.gameplus.sdk.ReyunSdk";
                try {
                    Sdk sdk = (Sdk) Class.forName(sdkClassName).getConstructor(String.class).newInstance(REYUN_CONFIG_NAME);
                    mSdkList.add(sdk);
                    Log.debug(TAG, "SdkProvider->getSdkByName reyun new instance success");
                    return sdk;
                } catch (ClassNotFoundException exception) {
                    // SDK 未打包进来,跳过
                } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException exception) {
                    throw new RuntimeException(exception);
                }
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * 通知所有已加载的 SDK 确认退出游戏。
     *
     * @param activity 用来弹出对话框的 Activity
     */
    public void confirmExitApp(Activity activity) {
        // Only the global flag gates this; there is no event type check for exit.
        if (!mEnable) {
            return;
        }

        Log.debug(TAG, "SdkProvider->confirmExitApp");
        for (Sdk sdk : mSdkList) {
            sdk.confirmExitApp(activity);
        }
    }

    /**
     * 初始化
     *
     * @param activity
     * @param callback
     */
    public void init(final Activity activity, final SDKInitCallback callback) {
        // Nuwa is created and initialised with a null config before the server answers, whatever
        // that answer is. Lifecycle calls therefore reach it even while mEnable stays false. If
        // the server list later enables "nuwa", getSdkByName returns this same instance, whose
        // init then returns at once.
        Log.debug(TAG, "SdkProvider->initialize");

        //init nuwa
        Sdk nuWaSdk = getSdkByName(NUWA_CONFIG_NAME);
        reportEventToServer(activity, SDKEventType.EVENT_TYPE_INIT.typeId);
        if (nuWaSdk != null) {
            nuWaSdk.init(activity, null);
        }

        //init NuWa
        SdkServerApi.nvwaParamsInit(this, activity, new HttpDefaultCallback<NvwaParamsInitResponse>() {
            @Override
            public void callback(int code, String message, NvwaParamsInitResponse data) {
                if (data != null) {
                    // The trace id is stored whenever data arrives, whatever the code. Nothing
                    // here orders this answer relative to the initialize answer below.
                    Config.NVWA_TRACE_ID = data.traceId;
                }
            }
        });

        //init others
        SdkServerApi.initialize(this, activity, new HttpDefaultCallback<ThirdInitialize>() {
            @Override
            public void callback(int code, String message, ThirdInitialize data) {
                Log.debug(TAG, "SdkProvider->init->code:" + code + ", message: " + message + ", data: " + data);
                // On success, answering the callback is left to initSDKs. On failure the server's
                // code goes straight to the callback and mEnable is not changed, so on a first
                // call it stays false.
                if (code == 0 && data != null) {
                    mEnableEventTypes = data.getEventTypes();
                    // With needReport 1 and the init id in the list, reporting turns on. With
                    // needReport 1 but no init id, it stays off, and initSDKs then answers SUCCESS
                    // without loading anything.
                    mEnable = data.getNeedReport() == 1 && mEnableEventTypes.contains(SDKEventType.EVENT_TYPE_INIT.typeId);
                    initSDKs(activity, data.getReportSdkConfig(), callback);
                    return;
                }
                if (callback != null) {
                    callback.callback(code);
                }
            }
        });
    }

    /**
     * 账号登录/注册完成，设置账号ID
     *
     * @param userID
     */
    public void setUserID(String userID) {
        // Also reached from requestIdentityAfterRegisterFinished, where this check applies again
        // after the async lookup.
        if (!mEnable) {
            return;
        }
        Log.debug(TAG, "SdkProvider->setUserID");
        for (Sdk sdk : mSdkList) {
            sdk.setUserID(userID);
        }
    }

    /**
     * notify after the pay action finished
     *
     * @param activity  activity
     * @param orderInfo 支付相关信息
     */
    public void notifyAfterPayFinished(final Context activity, final Map<String, String> orderInfo) {
        if (!mEnable) {
            return;
        }
        // Payment needs both the global flag and the pay-success event type; either one missing
        // drops the event with no callback.
        if (!mEnableEventTypes.contains(SDKEventType.EVENT_TYPE_PAY_SUCCESS.typeId)) {
            return;
        }


        Log.debug(TAG, "SdkProvider->notifyAfterPayFinished");
        // A ticket is needed before the order can be queried. A non-zero code or a null result
        // drops the event silently.
        GamePlus.my_getTicket(activity, activity, Config.APP_ID, Config.AREA_ID, new ResultCallback() {
            @Override
            public void callback(int code, String status, Map<String, String> result) {
                Log.debug(TAG, "SdkProvider->notifyAfterPayFinished->getTicket  code:" + code + " message" + status);
                if (code != 0 || result == null) {
                    return;
                }
                requestPayInfoAndNotify(activity, orderInfo, result.get("ticket"));
            }
        });
    }

    /**
     * 注册完成
     *
     * @param activity     activity
     * @param registerData 用户信息
     */
    public void notifyAfterRegisterFinished(final Context activity, final Map<String, String> registerData) {
        if (!mEnable) {
            return;
        }
        Log.debug(TAG, "SdkProvider->notifyAfterRegisterFinished");
        // The null check comes after the flag check, so a disabled provider returns before looking
        // at the data.
        if (registerData == null) {
            return;
        }
        // Read before the async ticket call. Only the exact string "1" counts as a new account;
        // null, "0" or "true" all lead to login.
        final boolean isNewAccount = "1".equals(registerData.get("isNewUser"));

        GamePlus.my_getTicket(activity, activity, Config.APP_ID, Config.AREA_ID, new ResultCallback() {
            @Override
            public void callback(int code, String status, Map<String, String> result) {
                Log.debug(TAG, "SdkProvider->notifyAfterRegisterFinished->getTicket  code:" + code + " message" + status);
                if (code != 0 || result == null) {
                    return;
                }
                requestIdentityAfterRegisterFinished(activity, registerData, result.get("ticket"), isNewAccount);
            }
        });
    }

    /**
     * 上报进入游戏UI界面
     *
     * @param data 进入游戏的角色信息
     */
    public void submitDataForChangeGameStage(final Context activity, String data) {

        // Only mEnable gates this; no event type id is checked.
        if (!mEnable) {
            return;
        }
        android.util.Log.d(TAG, "SdkProvider->submitDataForChangeGameStage");

        for (Sdk sdk : mSdkList) {
            sdk.changeGameStage(data);
        }
    }

    /**
     * 上报角色成功创建
     *
     * @param data 创建的角色信息
     */
    public void submitDataForCreateRole(final Context activity, String data) {
        // The role event is sent to the three-argument reporter before the flag checks, so it goes
        // out even when the Sdks are disabled.
        reportEventToServer(activity, SDKEventType.EVENT_TYPE_CREATE_ROLE.typeId, data);
        if (!mEnable) {
            return;
        }
        if (!mEnableEventTypes.contains(SDKEventType.EVENT_TYPE_CREATE_ROLE.typeId)) {
            return;
        }

        android.util.Log.d(TAG, "SdkProvider->submitDataForCreateRole");

        for (Sdk sdk : mSdkList) {
            sdk.createRole(data);
        }
    }

    /**
     * 选择服务器并进入游戏
     *
     * @param data 进入游戏的角色信息
     */
    public void submitDataForEnterServer(final Activity activity, String data) {
        // Like role creation, reported first. Forwarding to the Sdks needs only mEnable, with no
        // event type check.
        reportEventToServer(activity, SDKEventType.EVENT_TYPE_ENTER_SERVER.typeId, data);
        if (!mEnable) {
            return;
        }

        android.util.Log.d(TAG, "SdkProvider->submitDataForEnterServer");
        for (Sdk sdk : mSdkList) {
            sdk.enterServer(activity, data);
        }
    }

    /**
     * 上报角色等级提升
     *
     * @param data 提升的角色信息
     */
    public void submitDataForUpdateRoleLevel(final Activity activity, String data) {
        // Reported before any gate. The level-up event type must also be enabled for the Sdks to
        // be called.
        reportEventToServer(activity, SDKEventType.EVENT_TYPE_LEVEL_UP.typeId, data);
        if (!mEnable) {
            return;
        }

        android.util.Log.d(TAG, "SdkProvider->submitDataForUpdateRoleLevel");
        if (!mEnableEventTypes.contains(SDKEventType.EVENT_TYPE_LEVEL_UP.typeId)) {
            return;
        }

        for (Sdk sdk : mSdkList) {
            sdk.updateRoleLevel(activity, data);
        }
    }

    /**
     * 玩家通过新手引导
     *
     * @param data 角色信息
     */
    public void submitPassNewGuid(final Activity activity, String data) {
        // Both the global flag and the pass-guide event type must be enabled for the Sdks to be
        // called.
        if (!mEnable) {
            return;
        }

        android.util.Log.d(TAG, "SdkProvider->submitPassNewGuid");
        if (!mEnableEventTypes.contains(SDKEventType.EVENT_TYPE_PASS_GUID.typeId)) {
            return;
        }

        for (Sdk sdk : mSdkList) {
            sdk.passNewGuid(activity, data);
        }
    }

    /**
     * 首次充值
     *
     * @param data 角色信息
     */
    public void submitFirstRecharge(String data) {
        // Takes no Activity or Context. Gated by mEnable and the first-recharge event type.
        if (!mEnable) {
            return;
        }

        android.util.Log.d(TAG, "SdkProvider->submitFirstRecharge");
        if (!mEnableEventTypes.contains(SDKEventType.EVENT_TYPE_FIRST_RECHARGE.typeId)) {
            return;
        }

        for (Sdk sdk : mSdkList) {
            sdk.rechargeFirstTime(data);
        }
    }

    /**
     * 玩家提交订单前调用
     *
     * @param activity
     * @param orderInfo 提升订单的角色信息
     */
    public void checkoutOrder(final Activity activity, final Map<String, String> orderInfo) {
        if (!mEnable) {
            return;
        }

        android.util.Log.d(TAG, "SdkProvider->checkoutOrder");
        if (!mEnableEventTypes.contains(SDKEventType.EVENT_TYPE_CREATE_ORDER.typeId)) {
            return;
        }
        // The order id comes from the JSON held under "orderJson". If parsing gives null, for
        // example when the key is absent, the order is not reported.
        final FromWebOrderInfo info = GsonUtil.fromJson(orderInfo.get("orderJson"), FromWebOrderInfo.class);

        if (info == null) return;

        GamePlus.my_getTicket(activity, activity, Config.APP_ID, Config.AREA_ID, new ResultCallback() {
            @Override
            public void callback(int code, String status, Map<String, String> result) {
                android.util.Log.d(TAG, "SdkProvider->notifyAfterPayFinished->getTicket  code:" + code + " message" + status);
                if (code != 0 || result == null) {
                    return;
                }
                // The server is queried with the parsed order id. The Sdks later get the caller's
                // original orderInfo map, not the parsed object.
                SdkServerApi.queryOrderPurchase(this, activity, result.get("ticket"), info.orderId, SDKEventType.EVENT_TYPE_CREATE_ORDER.typeId, new HttpDefaultCallback<QueryPurchaseInfoResponse>() {
                    @Override
                    public void callback(int code, String message, QueryPurchaseInfoResponse data) {
                        android.util.Log.d(TAG, "SdkProvider->checkoutOrder code:" + code + " message:" + message + "  data:" + data);
                        // Unlike the payment path, a null answer also stops here, so Sdks hear
                        // about the order only when the server explicitly asks for a report.
                        if (data == null || data.getNeedReport() != 1) {
                            return;
                        }
                        reportEventToServer(activity, SDKEventType.EVENT_TYPE_CREATE_ORDER.typeId);
                        for (Sdk sdk : mSdkList) {
                            sdk.checkOutOrder(orderInfo);
                        }
                    }
                });
            }
        });


    }

    /**
     * Lifecycle methods skip the mEnable check, so the nuwa Sdk created in init gets them even
     * while reporting is disabled.
     */
    public void onStart(Activity activity) {
        android.util.Log.d(TAG, "SdkProvider->onStart");
        for (Sdk sdk : mSdkList) {
            sdk.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        android.util.Log.d(TAG, "SdkProvider->onRestart");
        for (Sdk sdk : mSdkList) {
            sdk.onRestart(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onStop(Activity activity) {
        android.util.Log.d(TAG, "SdkProvider->onStop");
        for (Sdk sdk : mSdkList) {
            sdk.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        android.util.Log.d(TAG, "SdkProvider->onDestroy");
        // The stored app UUID is cleared before the Sdks are told about onDestroy.
        Config.NVWA_APP_UUID = "";
        for (Sdk sdk : mSdkList) {
            sdk.onDestroy(activity);
        }
    }

    public void onPause(Activity activity) {
        android.util.Log.d(TAG, "SdkProvider->onPause");
        for (Sdk sdk : mSdkList) {
            sdk.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        android.util.Log.d(TAG, "SdkProvider->onResume");
        for (Sdk sdk : mSdkList) {
            sdk.onResume(activity);
        }
    }

    public void onCreate(Activity activity) {
        android.util.Log.d(TAG, "SdkProvider->onCreate");
        for (Sdk sdk : mSdkList) {
            sdk.onCreate(activity);
        }
    }

    /**
     * Permission results reach every loaded Sdk unchanged, whatever the request code.
     */
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        android.util.Log.d(TAG, "SdkProvider->onRequestPermissionsResult");
        for (Sdk sdk : mSdkList) {
            sdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * 不携带数据的事件不上报
     *
     * @param activity
     */
    public void reportEventToServer(Context activity, int type) {
    }

    /**
     * 通知后台上报事件
     *
     * @param activity
     * @param type     事件id
     * @param data     事件数据
     */
    public void reportEventToServer(final Context activity, int type, final String data) {
        // Maps an event type id to a reporting name: level up gives "role_level", create role
        // gives "role_create" and enter server gives "role_login". This runs whatever mEnable is
        // set to.
        String eventName = "";
        if (type == SDKEventType.EVENT_TYPE_LEVEL_UP.typeId) {
            eventName = "role_level";
        } else if (type == SDKEventType.EVENT_TYPE_CREATE_ROLE.typeId) {
            eventName = "role_create";
        } else if (type == SDKEventType.EVENT_TYPE_ENTER_SERVER.typeId) {
            eventName = "role_login";
        }
        // Any other type id, such as pay success, leaves the name empty and sends nothing.
        if ("".equals(eventName)) return;

        //事件上报到nuwa
        SdkServerApi.nvwaEventReport(this, activity, eventName, data, new HttpDefaultCallback<Void>() {
            @Override
            public void callback(int code, String message, Void data) {
            }
        });
    }


}
