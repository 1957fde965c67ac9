/*
 * Drives repeated hardware scanning on a dedicated handler thread. Starting posts one runnable
 * that loops: it stops any scan in progress through the service matched by Build.MODEL, waits a
 * time chosen by whether data arrived, triggers a new scan, then waits about 2.4 seconds in 3 ms
 * steps. The volatile cycleScanning flag, the shared ScanConfig.isAutoScan switch and the
 * ZTOScanBean.scanNoBarcode counter together end the loop, while the synchronized control methods
 * set the flag and manage queued runs and the thread.
 */
package com.evrovel.scan.implinterface;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.util.Log;

import com.evrovel.scan.NotificationService;
import com.evrovel.scan.ScanConfig;
import com.evrovel.scan.bean.ZTOScanBean;

public class EvrovelCycleScan implements CycleScanControl {
    /**
     * 用来记录循环扫描状态
     */
    private volatile boolean cycleScanning = false;
    /**
     * 用来设置开关
     */
    public static boolean isGetData = false;

    /**
     * Set when a run starts and, on G1, whenever a pass finds data; endTime minus this measures
     * how long no data has arrived.
     */
    private long startTime;
    private long endTime;
    /**
     * 60000 ms; on G1, once more than this passes with no data, the pre-scan wait grows from 800
     * ms to 5000 ms.
     */
    private long threshold = 60 * 1000;

    /**
     * 获取循环扫描状态
     *
     * @return 当前状态
     */
    @Override
    public boolean isCycleScanning() {
        return cycleScanning;
    }


    /**
     * Created on the first start and cleared by release; mHandler posts to its looper.
     */
    CycleScanThread ct;
    private Handler mHandler;


    /**
     * Sets both flags before posting so the loop condition holds. A repeat call while a loop runs
     * queues another run behind it on the same single thread, never two at once.
     */
    @Override
    public synchronized void startCycleScan() {
        this.cycleScanning = true;//设置标志位 开始扫描
        ScanConfig.isAutoScan = true;
        if (ct == null) {
            ct = new CycleScanThread("myCycleScanThread");
            ct.start();
            mHandler = new Handler(ct.getLooper());

            mHandler.post(mBackgroundRunnable);
        } else if (mHandler != null && mBackgroundRunnable != null) {
            mHandler.post(mBackgroundRunnable);
        }
    }

    /**
     * Clears the flag so a running loop exits at its next check and drops runs still queued;
     * sleeps already begun finish first, and the thread stays alive for a later start.
     */
    @Override
    public synchronized void stopCycleScan() {
        this.cycleScanning = false;//设置 不在循环
        if (mHandler != null && mBackgroundRunnable != null) {
            mHandler.removeCallbacks(mBackgroundRunnable);
        }
    }

    @Override
    public synchronized void releaseCycleScan() {
        this.cycleScanning = false;
        if (mHandler != null && mBackgroundRunnable != null) {
            mHandler.removeCallbacks(mBackgroundRunnable);
        }
        if (ct != null) {
            // The handler thread ends once a running loop has seen the flag; a later start builds
            // a new one.
            ct.quit();
            ct = null;
        }
    }

    private class CycleScanThread extends HandlerThread {

        public CycleScanThread(String name) {
            super(name);
        }

        public CycleScanThread(String name, int priority) {
            super(name, priority);
        }
    }


    /**
     * 设置一个通知，开启扫描
     */
    private Runnable mBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            cycleScanning = true;//设置标志位 开始扫描
            startTime = System.currentTimeMillis();
            // Each pass takes one from scanNoBarcode; at 0 the loop ends even while both flags are
            // set.
            while (cycleScanning && ScanConfig.isAutoScan && ZTOScanBean.scanNoBarcode > 0) {
                ZTOScanBean.scanNoBarcode--;
                // Each pass first stops the current scan on the matching device family; other
                // models skip the stop and scan calls and only wait.
                if ("EVROVEL_X9S".equals(Build.MODEL) || "EVROVEL_G2".equals(Build.MODEL)) {
                    try {
                        if (NotificationService.scanInterface != null) {
                            NotificationService.scanInterface.stop();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if ("S9".equals(Build.MODEL) || "R330".equals(Build.MODEL)) {
                    try {
                        if (NotificationService.getManager() != null){
                            NotificationService.getManager().stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                try {
                    //循环扫描等待时间
                    if (Build.MODEL.equals("G1")) {
                        if (isGetData) {// 如果获取到了数据
                            // 更新记录的时间
                            startTime = System.currentTimeMillis();
                            // 降低连续扫描的频率
                            Thread.sleep(ScanConfig.autoScanWaitTime);

                        } else {
                            // 如果间隔中一直没有数据，超过指定时间，则延长扫描间隔
                            endTime = System.currentTimeMillis();
                            // Example: with data last seen at t=0, a check at t=61000 gives 61000
                            // > 60000, so the wait is 5000 ms; at t=30000 it is 800 ms.
                            if (threshold < endTime - startTime) {
                                Thread.sleep(5000);
                            } else {
                                Thread.sleep(800);
                            }
                        }


                    } else {
                        if (isGetData) {// 如果获取到了数据
                            // 降低连续扫描的频率
                            Thread.sleep(ScanConfig.autoScanWaitTime);

                        } else {
                            // 没有获取到数据，短间隔等待
                            Thread.sleep(150);
                        }
                    }
                    // Rechecked after the sleep because stop may have run meanwhile.
                    if (cycleScanning && ScanConfig.isAutoScan) {
                        //调用扫描接口，打开扫描
                        if ("EVROVEL_X9S".equals(Build.MODEL) || "EVROVEL_G2".equals(Build.MODEL)) {
                            try {
                                if (NotificationService.scanInterface != null) {
                                    NotificationService.scanInterface.scan();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        } else if ("S9".equals(Build.MODEL) || "R330".equals(Build.MODEL)) {
                            try {
                                if (NotificationService.getManager() != null) {
                                    NotificationService.getManager().scan();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // Cleared after each trigger so the next pass's wait reflects only data
                        // arriving after this scan.
                        isGetData = false;
                    }
                    //分800次等待，每次3ms，在等待过程中只要cycleScanning 为false了就直接中止等待，跳出循环扫描
                    for (int i = 0; i < 800; i++) {
                        // Setting isGetData on this exit makes the next started run wait
                        // autoScanWaitTime before its first scan.
                        if (!cycleScanning) {
                            isGetData = true;
                            break;
                        }
                        Thread.sleep(3);
                    }

                } catch (InterruptedException e) {
                    // An interrupt is only logged; the while condition then decides whether to go
                    // on.
                    Log.i("testscan", " scanner.InterruptedException e4" + e);
                 }
            }
            // Keeps the shared counter from being left negative.
            if (ZTOScanBean.scanNoBarcode < 0) {
                ZTOScanBean.scanNoBarcode = 0;
            }
        }
    };
}
