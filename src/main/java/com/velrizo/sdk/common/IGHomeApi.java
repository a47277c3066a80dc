/*
 * Holds only an empty nested Callback interface, which declares no methods.
 */
package com.velrizo.sdk.common;

public interface IGHomeApi {
    interface Callback {
    }
}
