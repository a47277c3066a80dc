/*
 * Public-field holder pairing two int versions with two URL strings and two body strings; there
 * are no methods.
 */
package com.galmera.gameplus.impl.object;

public class GetAgreementInfoResponse {
    public int serviceAgreementVersion;
    public int privacyPolicyVersion;
    public String servicerAgreementUrl;
    public String privacyPolicyUrl;
    public String servicerAgreement;
    public String privacyPolicy;
}
