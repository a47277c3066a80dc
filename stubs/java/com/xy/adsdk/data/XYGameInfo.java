// Stand-in for the XY ad/attribution SDK (com.xy.adsdk; no registry serves it).
// Game settings handed to XYASDK.initApplication; toString is what the stand-in logs.
package com.xy.adsdk.data;

public class XYGameInfo {
    private String gameId;
    private String path;
    private int channelType;
    private String mappingId;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }

    @Override
    public String toString() {
        return "XYGameInfo{gameId=" + gameId + ", path=" + path + ", channelType=" + channelType + ", mappingId=" + mappingId + "}";
    }
}
