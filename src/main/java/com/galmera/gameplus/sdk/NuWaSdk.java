/*
 * Wraps the NuWa attribution library as an Sdk implementation. init reads four manifest metadata
 * values and picks a stat type from the channel value. It fills in a random app UUID when Config
 * holds an empty one, then starts NuWa with device identifiers from IMEIUtil and Config. The
 * inherited isSDKInit flag is set just before NuWa.init runs, so any later init call returns at
 * once, whatever the callback later reports. Only onPause, onResume and onDestroy forward to NuWa,
 * each followed by a log post; the other event and lifecycle overrides are empty.
 */
package com.galmera.gameplus.sdk;

import android.app.Activity;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;
import com.greport.ghomelog.model.IMEIUtil;
import com.zy.nuwa.NuWa;
import com.zy.nuwa.ab.BaseParams;
import com.zy.nuwa.ab.stattype.Baidu;
import com.zy.nuwa.ab.stattype.ByteDance;
import com.zy.nuwa.ab.stattype.GDT;
import com.zy.nuwa.ab.stattype.IStatType;
import com.zy.nuwa.ab.stattype.KuaiShou;
import com.zy.nuwa.ab.stattype.UC;
import com.zy.nuwa.model.RelationshipModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class NuWaSdk extends Sdk {

    private final String TAG = "NuWaSdk";
    /**
     * Category passed to GalmeRaLogUtil.gLogPost for calls into NuWa; GHOME_LOG below is used only
     * for the missing-channel report.
     */
    private final String NUWA_SDK_API_CALL = "NuWaSdk";
    private final String GHOME_LOG = "GHomeLog";

    //统计类型
    private final String configTypeName;

    /**
     * Stored as given and returned unchanged by getConfigTypeName; init never reads it.
     */
    public NuWaSdk(String configTypeName) {
        this.configTypeName = configTypeName;
    }

    @Override
    public String getConfigTypeName() {
        return configTypeName;
    }

    @Override
    public void init(final Activity activity, Map<String, String> data) {
        Log.debug(TAG, "NuWaSdk->init");
        // SdkProvider.init 已初始化过时，服务端列表中的 nuwa 不再重复初始化
        if (isSDKInit) {
            return;
        }

        //获取媒体分配的 appid, secret
        final String nvwaAppId = ManifestUtil.getMetaData(activity, "NUWA_APP_ID");
        // Name and secret may be null or empty, since only the channel is checked. Each stat type
        // gets just the values it takes; only the CHANNEL_TYPE_GDT branch passes the secret.
        final String nvwaAppName = ManifestUtil.getMetaData(activity, "NUWA_APP_NAME");
        final String nvwaAppSecret = ManifestUtil.getMetaData(activity, "NUWA_APP_SECRET");
        final String nvwaAppChannel = ManifestUtil.getMetaData(activity, "NUWA_APP_CHANNEL");
        // With no channel no stat type can be chosen, so the gap is reported under GHOME_LOG. init
        // then returns with isSDKInit still false, so a later call can try again.
        if (StringUtils.isEmpty(nvwaAppChannel)) {
            Log.debug(TAG, "NUWA_APP_CHANNEL is empty");
            Map<String, String> iLogRecord = new HashMap<>();
            iLogRecord.put("msg", "config NUWA_APP_CHANNEL is empty");
            GalmeRaLogUtil.gLogPost(GHOME_LOG, "", iLogRecord);
            return;
        }
        // Chosen by exact, case-sensitive equals against NuWaChannelType.channelName; an unknown
        // value leaves it null, which skips NuWa.init below. Example: zy_nuwa_plugin_baidu builds
        // the stat type from app id and app name only, without the child channel code.
        IStatType statType = null;
        if (nvwaAppChannel.equals(NuWaChannelType.CHANNEL_TYPE_BYTEDANCE.channelName)) {
            statType = new ByteDance(nvwaAppId, GamePlus.getCPSChildChannelCode(activity));
        } else if (nvwaAppChannel.equals(NuWaChannelType.CHANNEL_TYPE_GDT.channelName)) {
            statType = new GDT(nvwaAppId, nvwaAppSecret, GamePlus.getCPSChildChannelCode(activity));
        } else if (nvwaAppChannel.equals(NuWaChannelType.CHANNEL_TYPE_BAIDU.channelName)) {
            statType = new Baidu(nvwaAppId, nvwaAppName);
        } else if (nvwaAppChannel.equals(NuWaChannelType.CHANNEL_TYPE_UC.channelName)) {
            statType = new UC(nvwaAppId, nvwaAppName, GamePlus.getCPSChildChannelCode(activity));
        } else if (nvwaAppChannel.equals(NuWaChannelType.CHANNEL_TYPE_KS.channelName)) {
            statType = new KuaiShou(nvwaAppId, nvwaAppName, GamePlus.getCPSChildChannelCode(activity));
        }
        //UUID为空时生成一个随机UUID
        if (Objects.equals(Config.NVWA_APP_UUID, "")) {
            Config.NVWA_APP_UUID = String.valueOf(UUID.randomUUID());
        }
        if (statType != null) {
            Log.debug(TAG, "do nuwa.init");
            // Set before NuWa.init rather than in the callback, so the guard at the top blocks
            // repeat calls even while the result is still pending.
            isSDKInit = true;
            // NuWa gets the Application rather than the activity. BaseParams takes Android ID,
            // OAID, both IMEI values, the server device id and the app UUID, in that order.
            NuWa.init(activity.getApplication(),
                    new BaseParams(
                            IMEIUtil.getAndroidId(activity),
                            Config.DEVICE_OAID,
                            IMEIUtil.getImei(activity),
                            IMEIUtil.getImei2(activity),
                            Config.MEM_DEVICE_ID_SERVER,
                            Config.NVWA_APP_UUID), statType, new NuWa.IInitCallback() {
                        @Override
                        public void onResult(boolean isOK, String msg, RelationshipModel relationshipModel) {
                            Log.debug(TAG, "isOK: " + isOK + ", msg: " + msg + ", relationshipModel: " + relationshipModel);

                            Map<String, String> iLogRecord = new HashMap<>();
                            iLogRecord.put("oaid", Config.DEVICE_OAID);
                            iLogRecord.put("imei1", IMEIUtil.getImei(activity));
                            iLogRecord.put("imei2", IMEIUtil.getImei2(activity));
                            iLogRecord.put("deviceId", Config.MEM_DEVICE_ID_SERVER);
                            iLogRecord.put("appUuid", Config.NVWA_APP_UUID);
                            iLogRecord.put("nvwaAppId", nvwaAppId);
                            iLogRecord.put("nvwaAppChannel", nvwaAppChannel);
                            //密钥不写入日志
                            iLogRecord.put("nvwaAppSecret", StringUtils.isEmpty(nvwaAppSecret) ? "" : "******");
                            iLogRecord.put("isOk", isOK ? "true" : "false");
                            iLogRecord.put("msg", msg != null ? msg : "");
                            iLogRecord.put("sdkVersion", "1.0.1");
                            GalmeRaLogUtil.gLogPost(NUWA_SDK_API_CALL, "NuWa.init", iLogRecord);
                        }
                    });
        }
    }

    /**
     * Payment, order, account and role events are not forwarded to NuWa; these overrides only fill
     * the abstract Sdk contract.
     */
    @Override
    public void pay(Map<String, String> data) {

    }

    @Override
    public void checkOutOrder(Map<String, String> data) {

    }

    @Override
    public void register(Map<String, String> map) {
    }

    @Override
    public void createRole(String data) {
    }

    @Override
    public void updateRoleLevel(Activity activity, String strData) {

    }

    @Override
    public void enterServer(Activity activity, String strData) {

    }

    @Override
    public void login(Map<String, String> data) {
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
    public void onDestroy(Activity activity) {
        Log.debug(TAG, "NuWaSdk->onDestroy");
        // Each forwarding hook calls NuWa first and then posts a log entry naming the NuWa method
        // that ran.
        NuWa.onDestroy(activity);
        GalmeRaLogUtil.gLogPost(activity, NUWA_SDK_API_CALL, "NuWa.onDestroy");
    }


    @Override
    public void onPause(Activity activity) {
        Log.debug(TAG, "NuWaSdk->onPause");
        NuWa.onPause(activity);
        GalmeRaLogUtil.gLogPost(activity, NUWA_SDK_API_CALL, "NuWa.onPause");
    }

    @Override
    public void onResume(Activity activity) {
        Log.debug(TAG, "NuWaSdk->onResume");
        // Same pattern as onPause: NuWa.onResume, then a log post with the activity.
        NuWa.onResume(activity);
        GalmeRaLogUtil.gLogPost(activity, NUWA_SDK_API_CALL, "NuWa.onResume");
    }

}
