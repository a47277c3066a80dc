// Stand-in for the MSA OAID SDK (com.bun.miitmdid; no registry serves it).
// The device ids the OAID service hands out.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
