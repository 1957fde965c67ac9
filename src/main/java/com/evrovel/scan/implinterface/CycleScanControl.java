/*
 * Contract for starting, stopping, querying and releasing repeated scanning.
 */
package com.evrovel.scan.implinterface;

public interface CycleScanControl {

    boolean isCycleScanning();

    void startCycleScan();

    void stopCycleScan();

    void  releaseCycleScan();

}
