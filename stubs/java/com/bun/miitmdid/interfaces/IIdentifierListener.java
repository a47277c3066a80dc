// Stand-in for the MSA OAID SDK (com.bun.miitmdid; no registry serves it).
// Receives the id supplier from MdidSdkHelper.InitSdk.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
