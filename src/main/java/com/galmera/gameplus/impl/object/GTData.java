/*
 * Mutable holder for three private strings, each with a plain getter and setter; nothing is
 * checked, so a field stays null until its setter runs.
 */
package com.galmera.gameplus.impl.object;

public class GTData {
    private String challenge;
    private String validate;
    private String seccode;
    
    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }
    
    public void setValidate(String validate) {
        this.validate = validate;
    }
    
    public void setSeccode(String seccode) {
        this.seccode = seccode;
    }
    
    public String getChallenge() {
        return challenge;
    }
    
    public String getValidate() {
        return validate;
    }
    
    public String getSeccode() {
        return seccode;
    }
}
