package com.evrovel.scan;

/**
 * Settings of automatic (cycle) scanning.
 */
public class ScanConfig {
    /**
     * True once a cycle scan starts.
     */
    public static boolean isAutoScan = false;
    /**
     * Milliseconds to wait between automatic scans.
     */
    public static long autoScanWaitTime = 1000;
}
