/*
 * Holds a face-verify init result: two string switches, a goVerifyImmediately flag defaulting to
 * false, and a FaceParams block.
 */
package com.galmera.gameplus.impl.object;

public class FaceVerifyInitInfo {

    public boolean goVerifyImmediately = false;
    public String openFace;
    public String showSkip;
    public FaceParams faceParams;

    @Override
    public String toString() {
        // Leaves out goVerifyImmediately, and faceParams prints through Object's default toString
        // because FaceParams defines none.
        return "FaceVerifyInitInfo{" +
                "openFace='" + openFace + '\'' +
                ", showSkip='" + showSkip + '\'' +
                ", faceParams=" + faceParams +
                '}';
    }

    /**
     * A non-static inner class, so creating one needs an enclosing FaceVerifyInitInfo instance.
     */
    public class FaceParams {

        public String nonce;
        public String orderNo;
        public String sign;
        public String userId;
        public String wbAppId;
        public String apiVersion; //刷脸api版本
        public String license;
        public String faceId;
    }
}
