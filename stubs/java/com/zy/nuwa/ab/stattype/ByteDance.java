// Stand-in for the NuWa attribution SDK (com.zy.nuwa; no registry serves it).
// Stat type for ByteDance (Ocean Engine); toString is what the stand-in logs.
package com.zy.nuwa.ab.stattype;

public class ByteDance implements IStatType {
    private final String appId;
    private final String cpsChannel;

    public ByteDance(String appId, String cpsChannel) {
        this.appId = appId;
        this.cpsChannel = cpsChannel;
    }

    @Override
    public String toString() {
        return "ByteDance{appId=" + appId + ", cpsChannel=" + cpsChannel + "}";
    }
}
