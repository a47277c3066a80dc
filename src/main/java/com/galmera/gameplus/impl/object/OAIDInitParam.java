/*
 * Wraps a single public string, oaidCertParam, which stays null until assigned.
 */
package com.galmera.gameplus.impl.object;

public class OAIDInitParam {
    public String oaidCertParam;
}
