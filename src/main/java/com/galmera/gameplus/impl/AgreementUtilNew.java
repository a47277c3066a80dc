/*
 * Persists the newest agreement version with its service and privacy URLs in SharedPreferences;
 * the getters return an empty string until updateAgreementVersion has stored them.
 */
package com.galmera.gameplus.impl;

import android.content.Context;

import com.galmera.gameplus.utils.SharedPreferencesUtil;

/**
 * new agreement util
 */
public class AgreementUtilNew {
    /**
     * Argument order matters: url1 is saved as the service URL and url2 as the privacy URL.
     */
    public static void updateAgreementVersion(Context context, String version, String url1, String url2){
        // No getter in this class reads the version key back.
        SharedPreferencesUtil.setSharedPreferences(context, "KEY_AGREEMENT_VERSION_NEW", version);
        SharedPreferencesUtil.setSharedPreferences(context, "KEY_AGREEMENT_SERVICE_URL", url1);
        SharedPreferencesUtil.setSharedPreferences(context, "KEY_AGREEMENT_PRIVACY_URL", url2);
    }
    public static String getAgreementServiceUrl(Context context){
        return SharedPreferencesUtil.getSharedPreferencesValue(context, "KEY_AGREEMENT_SERVICE_URL", "");
    }

    public static String getAgreementPrivacyUrl(Context context){
        return SharedPreferencesUtil.getSharedPreferencesValue(context, "KEY_AGREEMENT_PRIVACY_URL", "");
    }
}
