// Stand-in for the Tencent Cloud face-verify SDK (com.tencent.cloud.huiyansdkface.facelight; no
// registry serves it). initSdk checks the InputData it is given (every field non-empty, a mode
// set) and answers onLoginSuccess or onLoginFailed. startWbFaceVerifySdk plays the camera and the
// compare server: the face in front of the camera is given by the test hook faceSimilarity, and
// the result is a success when it reaches PASS_SIMILARITY, else a compare failure.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    /**
     * Test hook: the similarity (0-100, as text) the compare step finds for the face in front of
     * the camera. null: the user leaves the face page and the SDK answers with no result.
     */
    public static String faceSimilarity;

    private static final float PASS_SIMILARITY = 70f;
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle bundle, WbCloudFaceVerifyLoginListener listener) {
        InputData data = (InputData) bundle.getSerializable("inputData");
        if (data == null || isEmpty(data.faceId) || isEmpty(data.agreementNo) || isEmpty(data.openApiAppId)
                || isEmpty(data.openApiAppVersion) || isEmpty(data.openApiNonce) || isEmpty(data.openApiUserId)
                || isEmpty(data.openApiSign) || data.verifyMode == null || isEmpty(data.keyLicence)) {
            listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "-1", "传入参数有误", "inputData has an empty field"));
            return;
        }
        inputData = data;
        listener.onLoginSuccess();
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        if (faceSimilarity == null) {
            listener.onFinish(null);
            return;
        }
        if (Float.parseFloat(faceSimilarity) >= PASS_SIMILARITY) {
            listener.onFinish(new WbFaceVerifyResult(true, inputData.agreementNo, faceSimilarity, null));
        } else {
            listener.onFinish(new WbFaceVerifyResult(false, inputData.agreementNo, faceSimilarity,
                    new WbFaceError("WBFaceErrorDomainCompareServer", "-2", "比对失败", "similarity below " + PASS_SIMILARITY)));
        }
    }

    public void release() {
        inputData = null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static class InputData implements Serializable {
        final String faceId;
        final String agreementNo;
        final String openApiAppId;
        final String openApiAppVersion;
        final String openApiNonce;
        final String openApiUserId;
        final String openApiSign;
        final FaceVerifyStatus.Mode verifyMode;
        final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
