// Stand-in for the NuWa attribution SDK (com.zy.nuwa; no registry serves it).
// Stat type for Tencent GDT; toString is what the stand-in logs (without the secret).
package com.zy.nuwa.ab.stattype;

public class GDT implements IStatType {
    private final String appId;
    private final String secret;
    private final String cpsChannel;

    public GDT(String appId, String secret, String cpsChannel) {
        this.appId = appId;
        this.secret = secret;
        this.cpsChannel = cpsChannel;
    }

    @Override
    public String toString() {
        return "GDT{appId=" + appId + ", secret=" + (secret == null || secret.isEmpty() ? "" : "******") + ", cpsChannel=" + cpsChannel + "}";
    }
}
