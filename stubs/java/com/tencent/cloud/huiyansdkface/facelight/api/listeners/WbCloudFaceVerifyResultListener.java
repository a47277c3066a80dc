// Stand-in for the Tencent Cloud face-verify SDK (no registry serves it).
// Result of WbCloudFaceVerifySdk.startWbFaceVerifySdk (null when the user left without one).
package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

public interface WbCloudFaceVerifyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
