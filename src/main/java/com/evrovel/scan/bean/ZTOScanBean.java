/*
 * Holds shared string constants for broadcast actions and extra keys, plus one mutable static
 * counter of remaining auto-scan passes.
 */
package com.evrovel.scan.bean;

public class ZTOScanBean {

    public static final String scan_receive_action = "com.android.zto.pda.receiver";
    public static final String scan_setting_action = "com.android.zto.pda.settings";
    public static final String scanner_interval = "long_scan_interval";
    public static final String extra_scanner_scan_continue = "long_scan";
    public static final String extra_scan = "scan";
    public static final String get_pda_sn = "get_sn";
    public static final String statusbar = "statusbar";
    public static final String key_home = "key_home";
    public static final String model = "model";
    public static final String SWITCH_STATE = "com.evrovel.action.STATUSBAR_SWITCH_STATE";
    public static final String HOMEKEY_SWITCH_STATE = "com.evrovel.action.HOMEKEY_SWITCH_STATE";
    public static final String SET_DATETIME = "com.evrovel.action.SET_DATETIME";
    public static final String systime = "systime";
    /**
     * Read and decremented by the cycle-scan loop, one per pass; the loop runs only while it is
     * above zero, so from 30 with no other writer a run makes at most 30 passes.
     */
    public static int scanNoBarcode = 30;

}
