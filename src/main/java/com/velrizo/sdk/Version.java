/*
 * Holds the SDK version string that GHomeApplication passes to GamePlus and to the log fields.
 */
package com.velrizo.sdk;

public class Version {

    public final static String VERSION = "10.3.0.1";
}
