// Stand-in for the ReYun tracking SDK's entry class (com.reyun.tracking.sdk.Tracking; no registry
// serves it). Sits beside the tree's own com.reyun.tracking classes and uses its InitParameters and
// ReYunConst.TAG ("Tracking"). Records every call and what it is given to android.util.Log under
// that tag, so a test can read it back through Robolectric's ShadowLog; no network.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.reyun.tracking.common.ReYunConst;

public class Tracking {

    public static void preInit(Context context, String appKey) {
        Log.i(ReYunConst.TAG, "preInit appKey=" + appKey);
    }

    public static void initWithKeyAndChannelId(Application application, InitParameters parameters) {
        Log.i(ReYunConst.TAG, "initWithKeyAndChannelId appKey=" + parameters.appKey + " channelId=" + parameters.channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(ReYunConst.TAG, "setRegisterWithAccountID accountId=" + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(ReYunConst.TAG, "setLoginSuccessBusiness accountId=" + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.i(ReYunConst.TAG, "setPayment transactionId=" + transactionId + " paymentType=" + paymentType
                + " currencyType=" + currencyType + " currencyAmount=" + currencyAmount);
    }

    public static void setOrder(String orderId, String currencyType, float currencyAmount) {
        Log.i(ReYunConst.TAG, "setOrder orderId=" + orderId + " currencyType=" + currencyType + " currencyAmount=" + currencyAmount);
    }

    public static void exitSdk() {
        Log.i(ReYunConst.TAG, "exitSdk");
    }
}
