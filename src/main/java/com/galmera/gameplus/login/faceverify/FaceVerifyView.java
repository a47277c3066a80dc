/*
 * Drives a face-verification step of login: it checks the camera permission, may show a
 * confirmation dialog, then initialises the cloud face SDK and starts its face page. The
 * constructor stores the init info and skip flag in static fields, so the static callbacks and
 * permission handler all read the most recently constructed instance's data. Control runs from
 * show() or onPermissionResult to showFaceDia, then optionally through showConfirmDial, then
 * preShowFacePage, which calls showFacePage only after SDK login succeeds. Each outcome ends in a
 * LoginController call (verify, skip, close, cancel or enter game), and most branches post an
 * analytics log through GalmeRaLogUtil.
 */
package com.galmera.gameplus.login.faceverify;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.object.FaceVerifyInitInfo;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.ui.LoginView;
import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.PermissionMgrHelper;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.galmera.gameplus.utils.log.Log;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * @Describe 人脸识别
 */

public class FaceVerifyView extends LoginView {
    /**
     * Log tag shared by Log, android.util.Log and the analytics posts below.
     */
    static String TAG = FaceVerifyView.class.getSimpleName();
    /**
     * Static so the static dialog and SDK callbacks can read it; true only when showSkip is
     * exactly "1", and it decides whether the close icon or the skip button is shown and how a
     * null SDK result is handled.
     */
    private static boolean isShowSkip = false;
    /**
     * Static copy of the last non-null init info; the static methods read it instead of an
     * instance field, so a new FaceVerifyView replaces it for every pending callback.
     */
    static FaceVerifyInitInfo faceVerifyInitInfo = null;

    /**
     * A null argument leaves both static fields unchanged, so the previous skip flag and init info
     * stay in effect.
     */
    public FaceVerifyView(FaceVerifyInitInfo _faceVerifyInitInfo) {
        if (_faceVerifyInitInfo != null) {
            isShowSkip = _faceVerifyInitInfo.showSkip != null && _faceVerifyInitInfo.showSkip.equals("1");
            faceVerifyInitInfo = _faceVerifyInitInfo;
        }
    }


    /*************
     * 处理权限申请结果
     ****************/

    public static void onPermissionResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // 161 is the same request code show() passes to requestPermissions, so only that camera
        // request is handled here.
        if (requestCode == 161) {
            // Only the first result is checked because show() requests a single permission
            // (CAMERA).
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //有权限
                showFaceDia(context);
            } else {
                //无权限
                PermissionMgrHelper.goAppPermissionSetting(context, "请前往手机设置->应用管理中打开相机权限。", new PermissionMgrHelper.PermissionActionCallback() {
                    @Override
                    public void onCallback(int requestCode) {
                        // Declining to grant the camera permission cancels login after the
                        // settings prompt reports back; the callback's request code is not used.
                        LoginController.getInstance().doCancel(true);
                    }
                });

            }
        }
    }


    /**
     * Carries the chosen button from showConfirmDial: 1 means verify now, 2 means skip.
     */
    public interface DialCallback {
        void onActionCallback(int button);
    }

    /*
     * 弹出是否刷脸对话框
     * */
    private static void showConfirmDial(Context ctx,final DialCallback callback) {
        // Built as a plain Dialog so the same layout serves both skippable and mandatory flows;
        // the visibility switches below pick which controls appear.
        final Dialog dialog = new Dialog(ctx, ResourceFinder.getStyleId(ctx,"gl_app_theme_light"));
        dialog.setContentView(ResourceFinder.getLayoutId(ctx, "gl_faceverify_confirm_dialog"));
        // Touching outside cannot dismiss the dialog, so it only closes through one of the three
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        ImageView clearView = (ImageView) dialog.findViewById(ResourceFinder.getId(ctx, "iv_close"));
        // The close icon appears only in the mandatory flow, where it is the sole way out; in the
        // skippable flow the skip button takes its place.
        clearView.setVisibility(isShowSkip ? View.GONE : View.VISIBLE);
        clearView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Close opens a second confirmation; cancelling it leaves the face dialog open,
                // and only confirming exits.
                new CommonDialog.Builder(ctx).isNewAlertDialog(true).setDescribe0("确认退出登录吗")
                        .setCancelStr("取消")
                        .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog exitDialog, View which) {
                            }
                        })
                        .setConfirmStr("确认退出")
                        .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog exitDialog, View which) {
                                LoginController.getInstance().doCancel(true);
                                // The face dialog is cancelled after doCancel, so login is already
                                // being cancelled when it disappears; no DialCallback fires on
                                // this path.
                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();

            }
        });

        dialog.findViewById(ResourceFinder.getId(ctx, "tv_confirm_verify")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Callback runs before the dialog is cancelled, so any dialog or page the callback
                // opens is created while this dialog is still showing.
                callback.onActionCallback(1);
                dialog.cancel();
            }
        });
        TextView cancelBtn = (TextView) dialog.findViewById(ResourceFinder.getId(ctx, "tv_cancel_verify"));
        // Mirror of the close icon: the skip button is visible only when isShowSkip is true.
        cancelBtn.setVisibility(isShowSkip ? View.VISIBLE : View.GONE);
        cancelBtn.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                callback.onActionCallback(2);
                dialog.cancel();
            }
        });
        Log.error(TAG, "needFaceVerifyInfo111showFaceVerify showConfirmDial");
        dialog.show();
    }

    /**
     * @Describe 显示人脸验证确认弹窗
     */
    private static void showFaceDia(Context ctx) {
        // Read into a local for the null check; the nested callbacks still read the static field,
        // so it is assumed to stay set.
        FaceVerifyInitInfo initInfo = faceVerifyInitInfo;
        if (initInfo == null) {
            Log.error(TAG, "faceVerifyInfo is null");
            return;
        }
        // Four cases: skippable or mandatory, each either asking first or, when
        // goVerifyImmediately is true, falling through to start verification directly.
        if (isShowSkip) {
            if (!initInfo.goVerifyImmediately) {
                showConfirmDial(ctx, new DialCallback() {
                    @Override
                    public void onActionCallback(int button) {
                        // 1: 确认进行人脸识别
                        // 2: 点击跳过（取消）
                        String actionButton = "可跳过-去验证";
                        // Any button other than 0 or 2 starts verification; in the skippable flow
                        // a skip reports the order number (or "" when faceParams is null) with
                        // reason code "3".
                        if(button == 0 || button == 2) {
                            LoginController.getInstance().doClickSkipFaceVerify(faceVerifyInitInfo.faceParams != null ? faceVerifyInitInfo.faceParams.orderNo : "","3");
                            actionButton = "跳过";
                        }else {
                            preShowFacePage(ctx);
                        }
                        postGLogData(ctx,actionButton);
                    }
                });
                return;
            }
        } else {
            if (!initInfo.goVerifyImmediately) {
                showConfirmDial(ctx, new DialCallback() {
                    @Override
                    public void onActionCallback(int button) {
                        // 1: 确认进行人脸识别
                        // 2: 点击跳过（取消）
                        String actionButton = "强制-去验证";
                        // In the mandatory flow there is no skip button, so the skip branch calls
                        // doClose instead of recording a skip.
                        if(button == 0 || button == 2) {
                            LoginController.getInstance().doClose();
                            actionButton = "关闭强制人脸";
                        }else {
                            preShowFacePage(ctx);
                        }
                        postGLogData(ctx,actionButton);
                    }
                });
                return;
            }
        }
        // Reached only when goVerifyImmediately is true; it is logged with the retry label rather
        // than a button label.
        preShowFacePage(ctx);
        postGLogData(ctx,"重试人脸");
    }

    /**
     * Posts one analytics event under the name showFacePage carrying the app id, current login
     * user id and the label of the action taken; "{}" is the fallback passed to getJsonParams.
     */
    private static void postGLogData(Context ctx,String actionButton) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", Config.APP_ID);
        params.put("userId", LoginController.getInstance().getLoginUserId());
        params.put("scene", "faceVerify");
        params.put("actionButton", actionButton);
        GalmeRaLogUtil.gLogPost(TAG, "showFacePage", GalmeRaLogUtil.getJsonParams(params, "{}"));
    }

    private static void preShowFacePage(Context context) {
        // Without SDK parameters there is nothing to verify, so the player enters the game
        // directly and the event records that the init info was null.
        if (faceVerifyInitInfo == null || faceVerifyInitInfo.faceParams == null) {
            LoginController.getInstance().doFaceVerifyEnterGame();
            Map<String, Object> params = new HashMap<>();
            params.put("appId", Config.APP_ID);
            params.put("userId", LoginController.getInstance().getLoginUserId());
            params.put("scene", "faceVerify");
            params.put("faceVerifyInitInfo", "null");
            GalmeRaLogUtil.gLogPost(TAG, "showFacePage", GalmeRaLogUtil.getJsonParams(params, "{}"));
            return;
        }

        android.util.Log.d(TAG, "openCloudFaceService");
        // The Bundle is the only input the SDK receives; the inputData key and GRADE mode fix how
        // it performs the check.
        Bundle bundle = new Bundle();
        // 传入必要参数
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                faceVerifyInitInfo.faceParams.faceId,
                faceVerifyInitInfo.faceParams.orderNo,
                faceVerifyInitInfo.faceParams.wbAppId, // 应用唯一标识
                faceVerifyInitInfo.faceParams.apiVersion, // 活体检测的api版本
                faceVerifyInitInfo.faceParams.nonce,
                faceVerifyInitInfo.faceParams.userId,
                faceVerifyInitInfo.faceParams.sign,
                FaceVerifyStatus.Mode.GRADE, // 模式
                faceVerifyInitInfo.faceParams.license);
        bundle.putSerializable("inputData", inputData);
        bundle.putBoolean("isEnableLog", false); // 是否打印log
        android.util.Log.i(TAG, "WbCloudFaceVerifySdk initSdk");
        // 进行sdk初始化
        WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                // Posting to the main looper starts the face page on the UI thread whichever
                // thread delivers this callback.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFacePage(context);
                    }
                });

                // The analytics event is posted right after scheduling, so it may be sent before
                // showFacePage actually runs.
                Map<String, Object> params = new HashMap<>();
                params.put("appId", Config.APP_ID);
                params.put("userId", LoginController.getInstance().getLoginUserId());
                params.put("scene", "faceVerify");
                params.put("faceApiVersion", faceVerifyInitInfo.faceParams.apiVersion);
                params.put("onLoginSuccess", "onLoginSuccess");
                GalmeRaLogUtil.gLogPost(TAG, "initSdk", GalmeRaLogUtil.getJsonParams(params, "{}"));
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                android.util.Log.e(TAG, error != null ? error.toString() : "");
                // An SDK login failure does not block the player: it enters the game directly, and
                // the error text is logged and sent with the event.
                LoginController.getInstance().doFaceVerifyEnterGame();
                Map<String, Object> params = new HashMap<>();
                params.put("appId", Config.APP_ID);
                params.put("userId", LoginController.getInstance().getLoginUserId());
                params.put("scene", "faceVerify");
                params.put("faceApiVersion", faceVerifyInitInfo.faceParams.apiVersion);
                params.put("tencentErrorInfo", error != null ? error.toString() : "");
                GalmeRaLogUtil.gLogPost(TAG, "initSdk", GalmeRaLogUtil.getJsonParams(params, "{}"));
            }
        });
    }

    static void showFacePage(Context ctx) {
        android.util.Log.d(TAG, "showFacePage 111111");
        // sdk初始化成功后启动刷脸sdk
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(ctx, new WbCloudFaceVerifyResultListener() {
            /*
             * 刷脸验证结果回调
             */
            @Override
            public void onFinish(WbFaceVerifyResult result) {
                // The SDK is released first on every result, including null, so any later attempt
                // must go through initSdk again.
                WbCloudFaceVerifySdk.getInstance().release();
                android.util.Log.d(TAG, "刷脸WbFaceVerifyResult 1111111");
                if (result == null) {
                    android.util.Log.i(TAG, "sdk返回结果为空！");
                    // With a null result, a skippable flow records a skip and enters the game once the
                    // skip is answered. A mandatory flow cancels login.
                    if (isShowSkip) {
                        LoginController.getInstance().doClickSkipFaceVerify(faceVerifyInitInfo.faceParams.orderNo,"0");
                    }else {
                        LoginController.getInstance().doCancel(true);
                    }
                    return;
                }
                // Success and failure are only logged here; both reach doVerifyFaceInfo below,
                // which receives the order number and similarity.
                if (result.isSuccess()) {
                    android.util.Log.d(TAG, "刷脸成功! liveRate=" + result.getLiveRate() + "; similarity="
                            + result.getSimilarity());
                } else {
                    WbFaceError error = result.getError();
                    if (error != null) {
                        android.util.Log.e(TAG, "刷脸失败！" + "domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc="
                                + error.getDesc() + ";reason=" + error.getReason());
                        // Only compare-server failures carry meaningful liveRate and similarity,
                        // so those values are logged just for that domain.
                        if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                            android.util.Log.e(TAG, "对比失败，liveRate=" + result.getLiveRate() + "; similarity="
                                    + result.getSimilarity());
                        }
                    } else {
                        android.util.Log.e(TAG, "sdk返回error为空！");
                    }
                }
                // A null similarity is sent as "0", for example when liveness failed before any
                // comparison was made.
                LoginController.getInstance().doVerifyFaceInfo(ctx, result.getOrderNo(), result.getSimilarity()!=null ? result.getSimilarity() : "0");
                Map<String, Object> params = new HashMap<>();
                params.put("appId", Config.APP_ID);
                params.put("userId", LoginController.getInstance().getLoginUserId());
                params.put("scene", "faceVerify");
                params.put("faceApiVersion", faceVerifyInitInfo.faceParams.apiVersion);
                // The whole result object is serialised to JSON for the analytics event, error
                // details included.
                params.put("wbFaceVerifyResult", GsonUtil.toJson(result));
                GalmeRaLogUtil.gLogPost(TAG, "wbFaceVerifyResult-onFinish", GalmeRaLogUtil.getJsonParams(params, "{}"));
            }
        });
    }

    /**
     * The empty override means a back press on this page takes no action here.
     */
    @Override
    public void onClickAndroidBack() {
    }

    @Override
    public void init(Activity ctx, LoginDialog loginDialog) {
        super.init(ctx, loginDialog);
    }

    @Override
    public String getPageName() {
        return "腾讯人脸识别页面";
    }

    @Override
    public void show() {
        Log.debug(TAG, "needFaceVerify showFaceVerify");
        // Below API 23, no runtime request is made. If the camera permission is missing,
        // the player is sent to app settings and login is cancelled at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // ctx is a reference wrapper; get() supplies the Activity that both the permission
            // check and the settings prompt need.
            if (ActivityCompat.checkSelfPermission(ctx.get(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                PermissionMgrHelper.goAppPermissionSetting(ctx.get(), "请前往手机设置->应用管理中打开相机权限。", null);
                LoginController.getInstance().doCancel(true);
                return;
            }
        } else {
            //无相机权限时申请
            if (ActivityCompat.checkSelfPermission(ctx.get(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] permission = new String[]{Manifest.permission.CAMERA};
                // Returns without showing the page; the result arrives through onPermissionResult,
                // which opens the face dialog if the permission is granted.
                ActivityCompat.requestPermissions(ctx.get(), permission, 161);
                return;
            }
        }
        // Reached only with the camera permission held; the page is shown before the face dialog
        // so the dialog appears over it.
        super.show();
        showFaceDia(ctx.get());
    }
}
