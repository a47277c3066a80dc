/*
 * Runs a Geetest captcha in the SDK's custom flow and forwards the result to the login server
 * check. customVerify creates the GT3GeetestUtils and its config, attaches the listener and starts
 * the flow. The SDK then calls onButtonClick, which hands it the stored captchaData as api1 JSON
 * and asks it to fetch the challenge. When the user finishes, onDialogResult closes the dialog and
 * packs challenge, validate and seccode into a CaptchaGInfo. It serializes that with Gson and
 * passes it, with the guid, phone, callType and flags given to the constructor, to
 * LoginController.doCheckCodeVerify.
 */
package com.galmera.gameplus.geetest;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.impl.object.CaptchaGInfo;
import com.galmera.gameplus.impl.object.GTData;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.CheckCodeCallback;
import com.galmera.gameplus.utils.gson.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极验验证码校验
 */
public class GeetestCodeBind {
    /**
     * Keys read from the SDK's result JSON; getString throws JSONException if any one is absent,
     * so a partial result never reaches the verify call.
     */
    private static final String GEETEST_SECCODE = "geetest_seccode";
    private static final String GEETEST_VALIDATE = "geetest_validate";
    private static final String GEETEST_CHALLENGE = "geetest_challenge";

    private String TAG = GeetestCodeBind.class.getSimpleName();

    /**
     * Set once by the constructor; guid, phone and callType are passed unchanged to
     * doCheckCodeVerify, while captchaData is the api1 JSON text parsed in onButtonClick.
     */
    private String guid;
    private String phone;
    private String callType;
    private String captchaData;

    // 验证码
    private GT3ConfigBean gt3ConfigBean;
    private GT3GeetestUtils gt3GeetestUtils;

    private ErrorCallback mCallback;

    /**
     * Both flags are read when the result arrives rather than at construction, so assigning them
     * before the user finishes the captcha changes what doCheckCodeVerify receives.
     */
    public boolean isOnlySmsPage;
    public boolean voiceMsg;


    public GeetestCodeBind(String data, String guid, String phone, String callType, ErrorCallback callback, boolean isOnlySmsPage, boolean voiceMsg) {
        this.guid = guid;
        this.phone = phone;
        this.callType = callType;
        this.captchaData = data;
        this.mCallback = callback;
        this.isOnlySmsPage = isOnlySmsPage;
        this.voiceMsg = voiceMsg;
    }

    /**
     * The listener reads gt3GeetestUtils and gt3ConfigBean when its callbacks fire, so
     * customVerify must have set both first.
     */
    private GT3Listener getGT3Listener(final Context context) {
        return new GT3Listener() {
            /**
             * 验证码加载就绪
             */
            @Override
            public void onDialogReady(String duration) {
                Log.d(TAG, "GT3BaseListener-->onDialogReady-->" + duration);
            }

            /**
             * 验证码加载完成
             */
            @Override
            public void onReceiveCaptchaCode(int msg) {
                Log.d(TAG, "GT3BaseListener-->onReceiveCaptchaCode-->" + msg);
            }

            /**
             * 验证结果回调
             */
            @Override
            public void onDialogResult(String msg) {
                // Dismissed before parsing, so the dialog closes even when the result cannot be
                // parsed.
                gt3GeetestUtils.dismissGeetestDialog();
                Log.d(TAG, "GT3BaseListener-->onDialogResult-->" + msg);

                try {
                    JSONObject jo = new JSONObject(msg);
                    String geetestSeccode = jo.getString(GEETEST_SECCODE);
                    String geetestValidate = jo.getString(GEETEST_VALIDATE);
                    String geetestChallenge = jo.getString(GEETEST_CHALLENGE);

                    CaptchaGInfo captchaInfo = new CaptchaGInfo();
                    GTData data = new GTData();
                    data.setChallenge(geetestChallenge);
                    data.setValidate(geetestValidate);
                    data.setSeccode(geetestSeccode);
                    captchaInfo.gtData = data;

                    // This JSON string is the captcha payload argument of the verify call; the raw
                    // SDK message is not forwarded.
                    String captchaInfoJsonData = GsonUtil.toJson(captchaInfo);
                    Log.d(TAG, "captchaInfoJsonData: " + captchaInfoJsonData);

                    // Passes this instance together with both callbacks; the anonymous
                    // CheckCodeCallback only handles the toast and cleanup, and mCallback and
                    // isOnlySmsPage go along as separate arguments.
                    LoginController.getInstance().doCheckCodeVerify(GeetestCodeBind.this, context, 4,
                            guid, captchaInfoJsonData, phone, callType, GeetestCodeBind.this.voiceMsg, new CheckCodeCallback() {

                                @Override
                                public void callback(int code, String message, String token, String jumpUrl) {
                                    com.galmera.gameplus.utils.log.Log.debug(TAG, "doCheckCodeLogin Callback,code = " + code + ",message = " + message + ",url = " + jumpUrl);
                                    // Only code 0 shows the success toast and destroys the SDK
                                    // helper; any other code is just logged here.
                                    if (code == 0) {
                                        Toast.makeText(context, "验证成功。", Toast.LENGTH_SHORT).show();
                                        if (gt3GeetestUtils != null) {
                                            gt3GeetestUtils.destory();
                                        }
                                    }
                                }
                            }, mCallback, isOnlySmsPage);
                } catch (JSONException e) {
                    // On a parse failure nothing is sent and neither callback is invoked; the
                    // stack trace is the only trace.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatistics(String msg) {
                Log.d(TAG, "GT3BaseListener-->onStatistics-->" + msg);
            }

            @Override
            public void onClosed(int msg) {
                Log.d(TAG, "GT3BaseListener-->onClosed-->" + msg);
            }

            @Override
            public void onSuccess(String msg) {
                Log.d(TAG, "GT3BaseListener-->onSuccess-->" + msg);
            }

            @Override
            public void onFailed(GT3ErrorBean errorBean) {
                Log.e(TAG, "GT3BaseListener-->onFailed-->" + errorBean.toString());

            }

            /**
             * 自定义api1回调，通知接入者拉起验证
             */
            @Override
            public void onButtonClick() {
                JSONObject api1Json = null;
                try {
                    // If captchaData is null or not valid JSON, the exception is caught and
                    // api1Json stays null, which is still passed to the config before getGeetest
                    // runs.
                    api1Json = new JSONObject(captchaData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gt3ConfigBean.setApi1Json(api1Json);
                gt3GeetestUtils.getGeetest();
            }

        };
    }

    /**
     * 自定义验证流程
     */
    public void customVerify(final Context context) {
        // Each call builds a fresh helper and config, replacing the ones the listener reads, so a
        // second call redirects any pending callbacks to the new objects.
        gt3GeetestUtils = new GT3GeetestUtils(context);
        // 配置bean文件
        gt3ConfigBean = new GT3ConfigBean();
        // 设置验证模式
        gt3ConfigBean.setPattern(1);
        // 点空白处是否消失
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        // 设置web加载超时
        gt3ConfigBean.setTimeout(10000);
        // 设置webview加载超时
        gt3ConfigBean.setWebviewTimeout(10000);
        // 设置语言
        gt3ConfigBean.setLang("zh");
        // 设置回调监听
        gt3ConfigBean.setListener(getGT3Listener(context));
        // 开启验证
        gt3GeetestUtils.init(gt3ConfigBean);

        // Must follow init; in the custom flow the SDK waits for onButtonClick to supply api1 data
        // before showing the challenge.
        gt3GeetestUtils.startCustomFlow();
    }

}
