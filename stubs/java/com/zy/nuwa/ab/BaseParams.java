// Stand-in for the NuWa attribution SDK (com.zy.nuwa; no registry serves it).
// The device ids the app hands to NuWa.init; toString is what the stand-in logs.
package com.zy.nuwa.ab;

public class BaseParams {
    private final String androidId;
    private final String oaid;
    private final String imei;
    private final String imei2;
    private final String deviceIdServer;
    private final String appUuid;

    public BaseParams(String androidId, String oaid, String imei, String imei2, String deviceIdServer, String appUuid) {
        this.androidId = androidId;
        this.oaid = oaid;
        this.imei = imei;
        this.imei2 = imei2;
        this.deviceIdServer = deviceIdServer;
        this.appUuid = appUuid;
    }

    @Override
    public String toString() {
        return "BaseParams{androidId=" + androidId + ", oaid=" + oaid + ", imei=" + imei + ", imei2=" + imei2
                + ", deviceIdServer=" + deviceIdServer + ", appUuid=" + appUuid + "}";
    }
}
