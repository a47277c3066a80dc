// Stand-in for the XY ad/attribution SDK (com.xy.adsdk; no registry serves it).
// Channel data handed to XYASDK.init (the device OAID).
package com.xy.adsdk.data;

public class XYAChannelData {
    private String oaid;

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public String toString() {
        return "XYAChannelData{oaid=" + oaid + "}";
    }
}
