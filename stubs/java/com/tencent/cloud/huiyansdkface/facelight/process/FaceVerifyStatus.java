// Stand-in for the Tencent Cloud face-verify SDK (no registry serves it).
// Face-verify modes; the project uses GRADE.
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE
    }
}
