// Stand-in for the MSA OAID SDK (com.bun.miitmdid; no registry serves it).
// An empty supplier: not supported, not limited, no OAID ("").
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public String getOAID() {
        return "";
    }
}
