/*
 * Holds four account strings and an int appid, each public and also exposed through a
 * getter/setter pair; nothing is validated or derived.
 */
package com.galmera.gameplus.impl.object;

public class ModifyExtendAccResponse {

    public String extendMid;
    public String parentMId;
    public String accname;
    public String accdesc;
    /**
     * appid is the only int and starts at zero, while the four strings stay null until assigned.
     */
    public int appid;

    public String getExtendMid() {
        return extendMid;
    }

    public void setExtendMid(String extendMid) {
        this.extendMid = extendMid;
    }

    public String getParentMId() {
        return parentMId;
    }

    public void setParentMId(String parentMId) {
        this.parentMId = parentMId;
    }

    public String getAccname() {
        return accname;
    }

    public void setAccname(String accname) {
        this.accname = accname;
    }

    public String getAccdesc() {
        return accdesc;
    }

    public void setAccdesc(String accdesc) {
        this.accdesc = accdesc;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }
}
