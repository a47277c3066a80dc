/*
 * Holds five public strings and one int, operationModel, which starts at zero; there are no
 * methods or derived values.
 */
package com.galmera.gameplus.impl.object;

public class UeInitModel {
    public String key;

    //1： 全安全模式， 2：老设备全安全模式，3：新设备半安全模式, 4老设备半安全模式
    public int operationModel;
    public String westoneAppId;
    public String license;
    public String passportIdAuth;
    public String ueFlowId;
}
