/*
 * Drives a barcode scanner along one of two paths chosen by VersionUtils.isOldBuildVersion(). Old
 * builds use the Scanner SDK object with a result listener; newer builds use broadcast commands
 * and a dynamically registered receiver for scan data. Both paths handle decoded text the same
 * way. A non-empty code stops the cycle scan, is rebroadcast as extra "data" under
 * com.android.zto.pda.receiver, and, in auto-scan mode, schedules a cycle restart. An empty code
 * schedules another single scan instead. The constructor opens the scanner immediately, and
 * close() cancels pending posts and detaches the listener or unregisters the receiver.
 */
package com.evrovel.scan.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.evrovel.scan.ScanConfig;
import com.evrovel.scan.bean.ZTOScanBean;
import com.evrovel.scan.implinterface.CycleScanControl;
import com.evrovel.scan.implinterface.EvrovelCycleScan;
import com.evrovel.scan.utils.VersionUtils;
import com.jallelin.api.Scanner;

public class S9ScannerManager {
	public Context mContext;
	public View view;
	public int scanType;
	private CycleScanControl cs;
	public Scanner.ScannerResult mOnResultListener = new Scanner.ScannerResult() {
		
		@Override
		public void onGetResult(String code) {
			Log.e("onReceive", code);
			if (code != null && !code.isEmpty()) {
				// A negative ZTOScanBean.scanNoBarcode makes the next code be swallowed. For
				// example, at -1 the first code only resets the counter to 0; the next code is
				// delivered and sets it to 30.
				if (ZTOScanBean.scanNoBarcode < 0) {
					ZTOScanBean.scanNoBarcode = 0;
				} else {
					ZTOScanBean.scanNoBarcode = 30;
					try {
						if (cs != null) {
							cs.stopCycleScan();
						}
						// One shared Intent is reused for every result, so each putExtra
						// overwrites the previous "data" value.
						result.putExtra("data", code);
						mContext.sendBroadcast(result);
						if (ScanConfig.isAutoScan) {
							handler.postDelayed(startCycle, ScanConfig.autoScanWaitTime);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
			} else {
				// In auto mode an empty read retries after ScanConfig.autoScanWaitTime, through
				// scanAgain rather than the cycle scan.
				if (ScanConfig.isAutoScan) {
					handler.postDelayed(scanAgain, ScanConfig.autoScanWaitTime);
				}
			}
		

		}
	};
	public static final String ACTION_BARCODE_SERVICE_BROADCAST = "action_barcode_broadcast";
	public static final String KEY_BARCODE = "key_barcode";
	private static final String TAG = "S9ScannerManager";
	/**
	 * Tracks whether the SDK result listener is attached, so open() attaches it only once.
	 */
	private boolean hasRegister = false;
	private Scanner scanner;
	private Intent result;

	/**
	 * Set true by open(); on old builds scan() does nothing until then.
	 */
	private boolean isOpen = false;
	// Auto scan waits in the main thread's queue, not by sleeping in a receiver or listener.
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Posted after a delivered code to restart the cycle scan once the wait elapses.
	 */
	private Runnable startCycle = new Runnable() {
		@Override
		public void run() {
			if (cs != null) {
				cs.startCycleScan();
			}
		}
	};
	private Runnable scanAgain = new Runnable() {
		@Override
		public void run() {
			scan();
		}
	};

	public S9ScannerManager(Context context) {
		mContext = context;
		Log.d("gkdebug", "S570ScannerManager");
		// Only old builds create the SDK Scanner; on newer builds the scanner field stays null and
		// only the broadcast branches run.
		if(VersionUtils.isOldBuildVersion()){
			scanner = Scanner.getInstance();
			scanner.SetOnScanResultListener(mOnResultListener);
		}

		// Set before open(), so open() does not attach the listener a second time.
		hasRegister = true;
		cs = new EvrovelCycleScan();
		result = new Intent();
		result.setAction("com.android.zto.pda.receiver");
		open();
	}

	/**
	 * Sends a caller-supplied string with the same action and extra key as real scan results,
	 * using a fresh Intent each time.
	 */
	public void sendBroadcast(String result) {
		Intent mintent = new Intent();
		mintent.setAction("com.android.zto.pda.receiver");
		mintent.putExtra("data", result);
		mContext.sendBroadcast(mintent);
	}

	public void scan() {
		if(VersionUtils.isOldBuildVersion()){
			if (scanner != null && isOpen) {
				Log.d("gkdebug", "scanner.Start()");
				scanner.Start();
			}
		}else{
			Intent intent = new Intent();
			intent.setAction("com.evrovel.action.START_SCAN");
			mContext.sendBroadcast(intent);
			Log.e(TAG, "scan: " );
		}

	}

	public void close() {
		// Drops any queued startCycle or scanAgain, so no scan is triggered after closing.
		handler.removeCallbacksAndMessages(null);
		if(VersionUtils.isOldBuildVersion()){
			scanner.Close();
			if (hasRegister) {
				scanner.SetOnScanResultListener(null);
				hasRegister = false;
			}
		}else{
			Intent intent = new Intent();
			intent.setAction("com.evrovel.action.SCAN_SWITCH");
			// Extra 0 switches the scanner off; open() sends 1 to switch it on.
			intent.putExtra("extra",0);
			mContext.sendBroadcast(intent);
			if(hasRegister){
				hasRegister = false;
			}
			// Matches the registration made in open() on newer builds.
			mContext.unregisterReceiver(receiver);
		}
	}
	/**
	 * 定义广播接收者 只收藏 action 为 "com.evrovel.action.GET_SCANDATA" 的信息
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		/* 当广播到来时,执行的动作 */
		@Override
		public void onReceive(Context context, Intent intent) {
			/* 判断进定义意图意图类型 */
			if (intent.getAction().equals("com.evrovel.action.GET_SCANDATA")) {
				// The bytes are decoded with the platform default charset and trimmed, so a
				// whitespace-only payload counts as empty and triggers a retry in auto mode.
				byte[] barcode = intent.getExtras().getByteArray("data");
				String code = new String(barcode).trim();
				Log.e("onReceive", code);
				Log.e("onReceive", intent.getAction());
				if (code != null && !code.isEmpty()) {

					if (ZTOScanBean.scanNoBarcode < 0) {
						ZTOScanBean.scanNoBarcode = 0;
					} else {
						ZTOScanBean.scanNoBarcode = 30;
						try {

							if (cs != null) {
								cs.stopCycleScan();
							}
							result.putExtra("data", code);

							mContext.sendBroadcast(result);

							if (ScanConfig.isAutoScan) {
								handler.postDelayed(startCycle, ScanConfig.autoScanWaitTime);
							}
						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				} else {
					if (ScanConfig.isAutoScan) {
						handler.postDelayed(scanAgain, ScanConfig.autoScanWaitTime);
					}
				}

			}
		}
	};


	/**
	 * Attaches the listener and opens the SDK scanner on old builds. On newer builds it broadcasts
	 * the switch-on command and registers the scan-data receiver.
	 */
	public void open() {
		if(VersionUtils.isOldBuildVersion()){
			if (!hasRegister) {
				scanner.SetOnScanResultListener(mOnResultListener);
				hasRegister = true;
			}
			scanner.Open();
		}else {
			Intent openintent = new Intent();
			openintent.setAction("com.evrovel.action.SCAN_SWITCH");
			openintent.putExtra("extra",1);
			mContext.sendBroadcast(openintent);
			rigisterBroad();
			Log.e(TAG, "opened: " );
		}
		isOpen = true;
	}

	/**
	 * Registers the receiver for scan-data broadcasts only; the receiver also checks the action
	 * itself.
	 */
	public void rigisterBroad(){
		final IntentFilter intfilter = new IntentFilter();
		intfilter.addAction("com.evrovel.action.GET_SCANDATA");
		mContext.registerReceiver(receiver, intfilter);
	}

	/**
	 * Halts the current scan without closing the scanner or cancelling pending auto-scan posts.
	 */
	public void stop(){
		if(VersionUtils.isOldBuildVersion()){
			scanner.Stop();
		}else{
			Intent intent = new Intent();
			intent.setAction("com.evrovel.action.STOP_SCAN");
			mContext.sendBroadcast(intent);
		}

	}
}
