/*
 * Holds an identity string and an int needReport flag, both private with one getter and one setter
 * each; needReport starts at zero and identity at null.
 */
package com.galmera.gameplus.impl.object;

public class ThirdAccountID {
    private String identity;
    private int needReport;

    public int getNeedReport() {
        return needReport;
    }

    public void setNeedReport(int needReport) {
        this.needReport = needReport;
    }

    /**
     * Only identity is printed, so needReport never appears in this output.
     */
    @Override
    public String toString() {
        return "ThirdAccountID{" +
                "identity='" + identity + '\'' +
                '}';
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
