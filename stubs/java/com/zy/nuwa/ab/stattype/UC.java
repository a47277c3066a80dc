// Stand-in for the NuWa attribution SDK (com.zy.nuwa; no registry serves it).
// Stat type for UC; toString is what the stand-in logs.
package com.zy.nuwa.ab.stattype;

public class UC implements IStatType {
    private final String appId;
    private final String appName;
    private final String cpsChannel;

    public UC(String appId, String appName, String cpsChannel) {
        this.appId = appId;
        this.appName = appName;
        this.cpsChannel = cpsChannel;
    }

    @Override
    public String toString() {
        return "UC{appId=" + appId + ", appName=" + appName + ", cpsChannel=" + cpsChannel + "}";
    }
}
