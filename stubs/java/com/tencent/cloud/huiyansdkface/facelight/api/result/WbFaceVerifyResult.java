// Stand-in for the Tencent Cloud face-verify SDK (no registry serves it).
// Outcome of one face check: success flag, order number, similarity, and the error on failure.
// The stand-in makes no liveness check, so there is no live rate (null).
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {
    private final boolean success;
    private final String orderNo;
    private final String similarity;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, String orderNo, String similarity, WbFaceError error) {
        this.success = success;
        this.orderNo = orderNo;
        this.similarity = similarity;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getLiveRate() {
        return null;
    }

    public String getSimilarity() {
        return similarity;
    }

    public WbFaceError getError() {
        return error;
    }
}
