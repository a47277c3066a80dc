// Stand-in for the XY ad/attribution SDK (com.xy.adsdk; no registry serves it).
// Result of XYASDK.init.
package com.xy.adsdk.callback;

public interface XYAInitCallBack {
    void onSuccess();

    void onFail(String errRes, String data);
}
