/*
 * Holds a message string and an int flag, both public and also exposed by getters and setters;
 * isLimit is zero and limitMsg null until set.
 */
package com.galmera.gameplus.impl.object;

public class LimitDataResponse {

    public String limitMsg;
    public int isLimit;

    public String getLimitMsg() {
        return limitMsg;
    }

    public void setLimitMsg(String limitMsg) {
        this.limitMsg = limitMsg;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }
}
