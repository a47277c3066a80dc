// Stand-in for the Daoyu open SDK (com.shengqu.daoyu.opensdk; no registry serves it).
// Makes the DYAPI bound to the calling Activity (the name "crate" is the SDK's own spelling).
package com.shengqu.daoyu.opensdk.openapi;

import android.app.Activity;

public class DYAPIFactory {

    public static DYAPI crateDYAPI(Activity activity) {
        return new DYAPI(activity);
    }
}
