/*
 * Shows an image verification code loaded from checkCodeUrl and sends what the user types to
 * LoginController.doCheckCodeVerify. Tapping the image loads checkCodeUrl again. On a failed check
 * the controller hands back a fresh guid and image URL. These replace the stored ones, so the next
 * image load and the next submit use them. The image is then redrawn, the error toasted and the
 * input cleared. The dialog closes on success, or when no new image URL comes back.
 */
package com.galmera.gameplus.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.CheckCodeCallback;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ImageLoader;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.gson.GsonUtil;

import java.util.HashMap;

/**
 * 输入图形方式验证码界面
 */

public class InputGraphicVerCodeDialog extends BaseDialog {
    private final String TAG = "InputGraphicVerCodeDialog";
    private String checkCodeGuid;
    private String checkCodeUrl;
    private String phone;
    private String type;
    private EditText inputCodeEt;
    private ImageView codePic;
    private boolean voiceMsg;
    private ErrorCallback callback;
    private boolean isOnlySmsPage;


    /**
     * 构造函数
     *
     * @param context
     * @param themeResId
     */
    public InputGraphicVerCodeDialog(Context context, int themeResId, String phone, String checkCodeGuid, String checkCodeUrl, String type, boolean voiceMsg, ErrorCallback pCallback, boolean isOnlySmsPage) {
        super(context, themeResId);
        this.checkCodeGuid = checkCodeGuid;
        this.checkCodeUrl = checkCodeUrl;
        this.phone = phone;
        this.type = type;
        this.voiceMsg = voiceMsg;
        this.callback = pCallback;
        this.isOnlySmsPage = isOnlySmsPage;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_dialog_input_graphic_ver_code);
        // Back presses and outside taps don't dismiss it, so the close icon is the way out short
        // of a successful check.
        this.setCancelable(false);
        findViewById(R.id.iv_close).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                cancel();
            }
        });
        inputCodeEt = findViewById(R.id.et_input_graphic_ver_code);

        UIKit.initHint(getContext(), inputCodeEt, ResourceFinder.getAttrId(getContext(), "gl_input_cue"));
        final TextView confirm = findViewById(R.id.tv_graphic_ver_code_confirm);

        codePic = findViewById(R.id.iv_graphic_ver_code);
        codePic.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Reads the field, so after a failed check a tap shows the latest image URL rather
                // than the one passed to the constructor.
                ImageLoader.showImage(getContext(), codePic, checkCodeUrl);
            }
        });
        ImageLoader.showImage(getContext(), codePic, checkCodeUrl);

        confirm.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Trimmed so stray spaces around the typed code are not sent.
                String inputCode = inputCodeEt.getText().toString().trim();
                String stringData;
                HashMap map = new HashMap(2);
                map.put("picCode", inputCode);
                // With Config.ptLogin set, the code travels as a JSON object with a single picCode
                // key, e.g. "ab12" becomes {"picCode":"ab12"}; otherwise the bare text is sent.
                if (Config.ptLogin) {
                    stringData = GsonUtil.toJson(map);
                } else {
                    stringData = inputCode;
                }
                Log.d(TAG, "picCode: " + inputCode);
                // Passes 1 where QuickValidateDialog passes 2; guid, phone, type, voiceMsg, the
                // ErrorCallback and isOnlySmsPage go through unchanged from the constructor or the
                // last failed check.
                LoginController.getInstance().doCheckCodeVerify(InputGraphicVerCodeDialog.this
                        , getContext(), 1, checkCodeGuid, stringData, phone, type, voiceMsg, new CheckCodeCallback() {
                            @Override
                            public void callback(int code, String errorMsg, String checkCodeGuid, String url) {
                                com.galmera.gameplus.utils.log.Log.debug(TAG, "doCheckCodeLogin Callback," +
                                        "code = " + code + ",message = " + errorMsg + ",url = " + url);
                                // A code of 0 closes the dialog; nothing else is done here on
                                // success.
                                if (code == 0) {
                                    cancel();

                                } else {
                                    // Stored before the empty-URL test, so the fields hold the
                                    // controller's latest values even when the dialog then closes.
                                    InputGraphicVerCodeDialog.this.checkCodeGuid = checkCodeGuid;
                                    InputGraphicVerCodeDialog.this.checkCodeUrl = url;
                                    // With no new image URL there is nothing to retry against, so
                                    // the dialog closes instead of leaving an outdated picture up.
                                    if (TextUtils.isEmpty(url)) {
                                        cancel();
                                        return;
                                    }
                                    //更新图片
                                    ImageLoader.showImage(getContext(), codePic, checkCodeUrl);
                                    ToastUtil.showMessage(getContext(), errorMsg);
                                    // Cleared so the next attempt starts from an empty field for
                                    // the new image.
                                    inputCodeEt.setText("");
                                }
                            }
                        }, callback, isOnlySmsPage);
            }
        });
        // Hands the input field and the confirm button to BtnBgHelper once the confirm listener is
        // in place.
        BtnBgHelper.setBtnBg(inputCodeEt,confirm);
    }

    @Override
    public String getPageName() {
        return "图形验证码";
    }
}
