/*
 * A confirm dialog for a voice verification code. On creation it loads its layout, replaces the
 * two tip texts with Config values when those are non-empty, and wires the cancel and confirm
 * buttons through NoFastClickListener. Confirm first dismisses the dialog, then sends the request
 * through LoginController. Config.ptLogin, LoginData.isSndaIdThirdAcct and the type decide whether
 * the unified-account sender or the normal sender is used.
 */
package com.galmera.gameplus.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

/**
 * 语音验证码确认框：确认后以电话方式把验证码告知手机号
 */
public class VoiceCodeDialog extends BaseDialog {
    private final String TAG = "VoiceCodeDialog";
    /**
     * "+区号-手机号"，统一账号（ptLogin）页面为输入的账号
     */
    private String phone;
    /**
     * 短信类型，与同页面短信验证码一致（"4"登录、"2"重置密码、"5"绑定、"6"换绑、"7"注销）
     */
    private String type;

    public VoiceCodeDialog(Context context, int themeResId, String phone, String type) {
        super(context, themeResId);
        this.phone = phone;
        this.type = type;
    }

    /**
     * Lets the caller change the target number after construction; sendVoiceCode reads it only
     * when confirm is tapped, so a change made before then takes effect.
     */
    public void setPhoneNumber(String phone) {
        this.phone = phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_dialog_voice_code);
        // Touching outside does not close the dialog, so the user has to choose cancel or confirm.
        setCanceledOnTouchOutside(false);

        // 服务端配置的说明文字优先，否则用布局中的默认文字
        if (!TextUtils.isEmpty(Config.VOICE_TIP_ONE)) {
            ((TextView) findViewById(R.id.tv_voice_tip_one)).setText(Config.VOICE_TIP_ONE);
        }
        if (!TextUtils.isEmpty(Config.VOICE_TIP_TWO)) {
            ((TextView) findViewById(R.id.tv_voice_tip_two)).setText(Config.VOICE_TIP_TWO);
        }

        findViewById(R.id.tv_voice_cancel).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.tv_voice_confirm).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The dialog is dismissed before the request is sent; getContext still returns its
                // context afterwards, so sendVoiceCode can run after dismissal.
                dismiss();
                sendVoiceCode();
            }
        });
    }

    /**
     * 请求语音验证码；失败信息已由LoginController提示，这里只提示成功
     */
    private void sendVoiceCode() {
        final Context context = getContext();
        ErrorCallback callback = new ErrorCallback() {
            @Override
            public void callback(int code, String msg) {
                Log.debug(TAG, "voice code, code = " + code + ",msg = " + msg);
                if (code == 0) {
                    ToastUtil.showMessage(context, "语音验证码已发送，请注意接听来电。");
                }
            }
        };
        // 统一账号的登录页面用统一账号的发送接口
        if (Config.ptLogin && !LoginData.isSndaIdThirdAcct && "4".equals(type)) {
            // This path is taken only for type "4" with ptLogin on and no third-party account; for
            // example, type "2" under ptLogin still goes through doClickSendSms.
            LoginController.getInstance().doClickSendSmsPt(this, context, phone, type, true, callback);
        } else {
            LoginController.getInstance().doClickSendSms(this, context, phone, type, true, callback);
        }
    }

    @Override
    public String getPageName() {
        return "语音验证码";
    }
}
