/*
 * Holds a deletion register time and a flow id, both kept as strings.
 */
package com.galmera.gameplus.impl.object;

public class DeleAcctCompleteResp {

    public String deletionRegisterTime;
    public String deleteFlowId;
}
