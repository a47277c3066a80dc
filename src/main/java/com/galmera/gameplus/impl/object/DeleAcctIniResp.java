/*
 * Carries a deletion flow id, a company id and an integer deletion period.
 */
package com.galmera.gameplus.impl.object;

public class DeleAcctIniResp {
    public String deleteFlowId;
    public String companyId;
    public int accountDeletionPeriod;
}
