package com.evrovel.scan.utils;

import android.os.Build;

public class VersionUtils {

    /**
     * Builds older than Android 7.0 drive the scanner through the device SDK; newer ones talk to
     * the device's scan service by broadcasts.
     */
    public static boolean isOldBuildVersion() {
        // SDK 23 (Android 6.0) counts as old; 24 (7.0) and up as new.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }
}
