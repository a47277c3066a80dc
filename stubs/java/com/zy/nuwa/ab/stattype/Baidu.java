// Stand-in for the NuWa attribution SDK (com.zy.nuwa; no registry serves it).
// Stat type for Baidu; toString is what the stand-in logs.
package com.zy.nuwa.ab.stattype;

public class Baidu implements IStatType {
    private final String appId;
    private final String appName;

    public Baidu(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    @Override
    public String toString() {
        return "Baidu{appId=" + appId + ", appName=" + appName + "}";
    }
}
