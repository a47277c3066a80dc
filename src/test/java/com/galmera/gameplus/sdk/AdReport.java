/*
 * Test helpers that edit this app's manifest meta-data through Robolectric's package-manager
 * shadow, and read back the messages ShadowLog captured under a tag. metaData writes into the
 * ApplicationInfo the package manager hands out, so later meta-data reads see the values. logs
 * turns the captured items into their message strings, in capture order.
 */
package com.galmera.gameplus.sdk;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test support for the attribution SDKs: manifest meta-data, the stand-ins' logs and the server's record. */
final class AdReport {

    private AdReport() {
    }

    /** Sets manifest meta-data (key, value, key, value…) of this app as the package manager reports it. */
    static void metaData(String... keyValues) {
        // The shadow's internal mutable PackageInfo is edited in place, so its applicationInfo is
        // what later lookups through the package manager return.
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        // A manifest without meta-data leaves the Bundle null, so one is created before the first
        // put. Keys already present are kept, and a repeated key is overwritten.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        // Arguments are read in pairs, so an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            info.metaData.putString(keyValues[i], keyValues[i + 1]);
        }
    }

    /** What a stand-in logged under its tag, oldest first. */
    static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

}
