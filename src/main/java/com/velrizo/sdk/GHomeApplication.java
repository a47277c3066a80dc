/*
 * Initializes third-party SDKs when the app process starts, driven by manifest meta-data. onCreate
 * first loads the OAID native library, then configures the XYA ad SDK only if a game id is
 * present, then builds a map of game, channel and version fields and initializes GalmeRaLog with
 * it. Only after that does it request the OAID, which is stored into Config.DEVICE_OAID. On
 * Android P and later, a process other than the main one gives WebView its own data directory
 * suffix. Logging setup failures are caught and logged, so onCreate always continues.
 */
package com.velrizo.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;

import com.velrizo.sdk.common.BaseApplication;
import com.velrizo.sdk.common.DomainSettings;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.oaid.OaidSDKHelper;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.greport.ghomelog.FileHelper;
import com.greport.ghomelog.GalmeRaLog;
import com.greport.ghomelog.GalmeRaLogConfig;
import com.xy.adsdk.XYASDK;
import com.xy.adsdk.data.XYGameInfo;

import java.io.File;
import java.util.HashMap;

public class GHomeApplication extends BaseApplication {

    /**
     * Manifest meta-data keys read through ManifestUtil.getMetaData; the XYA keys configure the ad
     * SDK, and the APPLICATION keys feed the log fields.
     */
    private static final String XYA_SDK_GAME_ID = "XYA_SDK_GAME_ID";
    private static final String XYA_SDK_PATH = "XYA_SDK_PATH";
    private static final String XYA_SDK_CHANNEL_TYPE = "XYA_SDK_CHANNEL_TYPE";
    private static final String XYA_SDK_MAPPING_ID = "XYA_SDK_MAPPING_ID";
    private static final String APPLICATION_KEY = "APPLICATION_KEY";
    private static final String APPLICATION_SUPER_CHANNEL = "APPLICATION_SUPER_CHANNEL";
    private static final String APPLICATION_CHANNEL= "APPLICATION_CHANNEL";

    private void XYASDKConfigSet () {
        String game_id = ManifestUtil.getMetaData(this, XYA_SDK_GAME_ID);
        // Without a game id the XYA SDK is not initialized at all, and the remaining keys are
        // never read.
        if(StringUtils.isEmpty(game_id)) {
            Log.d(GHomeApplication.class.getSimpleName(), "xyasdkgameidisempty, ignore");
            return;
        }
        String path = ManifestUtil.getMetaData(this, XYA_SDK_PATH);
        String channelType = ManifestUtil.getMetaData(this, XYA_SDK_CHANNEL_TYPE);
        String mappingid = ManifestUtil.getMetaData(this, XYA_SDK_MAPPING_ID);
        XYGameInfo game = new XYGameInfo();
        game.setGameId(game_id);
        // A missing path, and likewise a missing mapping id, becomes an empty string rather than
        // null before it reaches XYGameInfo.
        game.setPath(null == path ? "" : path);
        // Maps the channel-type string to an integer by exact, case-sensitive match, so any other
        // value, including null, falls through to 6.
        if ("XYASDK.CHANNEL_TYPE_MGHW".equals(channelType)) {
            game.setChannelType(0);
        } else if ("XYASDK.CHANNEL_TYPE_MGOPPO".equals(channelType)) {
            game.setChannelType(1);
        } else if ("XYASDK.CHANNEL_TYPE_MGXIAOMI".equals(channelType)) {
            game.setChannelType(2);
        } else if ("XYASDK.CHANNEL_TYPE_MGVIVO".equals(channelType)) {
            game.setChannelType(3);
        } else if ("XYASDK.CHANNEL_TYPE_BILI".equals(channelType)) {
            game.setChannelType(5);
        } else {
            game.setChannelType(6);
        }
        game.setMappingId(null == mappingid ? "" : mappingid);
        XYASDK.initApplication(this, game);
    }
    
    /**
     * 获取当前进程名
     * @param context
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        // Scans the running processes for the one whose pid equals this process and returns its
        // name; it returns null for a null context or when no entry matches.
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        OaidSDKHelper.getOAIDHelper().loadLibrary("msaoaidsec");
        // XYA SDK 初始化
        XYASDKConfigSet();

        // The app key drives the gameId, appId and sdkAppId log fields.
        String appkey = ManifestUtil.getMetaData(this,APPLICATION_KEY);
        GHomeLogInit(this,appkey);
        // 获取 OAID：其结果写入日志，故在日志初始化之后
        OaidSDKHelper.getOAIDHelper().setOaidLis(oaid -> Config.DEVICE_OAID = oaid);
        // The listener is set before certInitOAID, so a result delivered during that call is not
        // missed.
        OaidSDKHelper.getOAIDHelper().certInitOAID(this);
        // From Android P, one WebView data directory cannot be shared by several processes of an
        // app, so each secondary process uses its process name as suffix. The main process, whose
        // name equals the package name, keeps the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                // 非主进程使用 processName 作为目录后缀。
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public void GHomeLogInit(Context context,String appkey) {
        // Reset on every call, so the test flag is true only when this run found a non-empty test
        // file.
        GalmeRaLogConfig.IS_GPOP_TEST = false;
        try {
            GamePlus.my_setSdkVersion(Version.VERSION);
            HashMap<String, Object> layerMap = new HashMap<String, Object>();
            // The same app key, converted by str2Int with 0 as the second argument, fills all
            // three id fields.
            layerMap.put("gameId", StringUtils.str2Int(appkey, 0));
            layerMap.put("appId", StringUtils.str2Int(appkey, 0));
            layerMap.put("sdkAppId", StringUtils.str2Int(appkey, 0));
            layerMap.put("sdkVersion", Version.VERSION);
            layerMap.put("channelId",ManifestUtil.getApplicationSuperChannel(context));
            layerMap.put("subChannelId",GamePlus.getCPSChildChannelCode(context));
            // channehId and subChannehId are raw meta-data values, kept apart from the channelId
            // and subChannelId computed by the helpers above.
            layerMap.put("channehId", ManifestUtil.getMetaData(context,APPLICATION_SUPER_CHANNEL));
            layerMap.put("subChannehId", ManifestUtil.getMetaData(context,APPLICATION_CHANNEL));
            layerMap.put("productId", Config.GHOME_SDK_LOG_PRODUCT_ID);

            // A GTest.txt file at the external storage root turns on test mode: its content
            // becomes Config.GPOP_GUID and the file_uuid field.
            if (FileHelper.isFileExist(
                    Environment.getExternalStorageDirectory().getAbsolutePath() +
                            File.separator + "GTest.txt")) {
                String fileGuid = FileHelper.readFile(
                        Environment.getExternalStorageDirectory().getAbsolutePath() +
                                File.separator + "GTest.txt");
                Config.GPOP_GUID = fileGuid;
                layerMap.put("file_uuid", fileGuid);
                GalmeRaLogConfig.IS_GPOP_TEST = !StringUtils.isEmpty(Config.GPOP_GUID);
            }
            // Runs last, so the map already holds every field, including file_uuid when the test
            // file was read.
            GalmeRaLog.init(context, DomainSettings.getGHomeLogHost(), layerMap);
        } catch (Exception e) {
            Log.e("GHomeApplication", "exception: " + e.getMessage());
        }

    }
}
