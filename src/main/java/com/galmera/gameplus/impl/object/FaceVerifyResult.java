/*
 * Plain holder of three public strings that callers assign directly; toString prints each in
 * single quotes, showing an unset field as null.
 */
package com.galmera.gameplus.impl.object;

public class FaceVerifyResult {
    public String nextAction;
    public String promptMsg;
    public String ticket;

    @Override
    public String toString() {
        return "FaceVerifyResult{" +
                "nextAction='" + nextAction + '\'' +
                ", promptMsg='" + promptMsg + '\'' +
                ", ticket='" + ticket + '\'' +
                '}';
    }
}
