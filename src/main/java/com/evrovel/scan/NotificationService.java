/*
 * Keeps one scanner manager for the whole process while the service lives. onCreate builds an
 * S9ScannerManager with this service as context and, on the EVROVEL_X9S and EVROVEL_G2 models
 * only, binds the device's scan service, whose interface then appears in the static scanInterface.
 * onDestroy unbinds, clears scanInterface and closes and drops the manager. Other code reaches
 * both through static members, so they are null before onCreate and after onDestroy.
 */
package com.evrovel.scan;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.evrovel.scan.manager.S9ScannerManager;
import com.evrovel.scanservice.IScanInterface;

/**
 * The app's background service: it opens the scanner when created and closes it when destroyed.
 * On EVROVEL_X9S and EVROVEL_G2 it also binds the device's scan service.
 */
public class NotificationService extends Service {
	private static final String TAG = "NotificationService";
	private static final String SCAN_SERVICE_PACKAGE = "com.evrovel.scanservice";

	/**
	 * Static, so any class can get it through getManager without holding the service. It is set in
	 * onCreate and nulled in onDestroy.
	 */
	private static S9ScannerManager manager;
	/**
	 * The device's scan service while it is bound, else null.
	 */
	public static IScanInterface scanInterface;

	/**
	 * Holds bindService's result. unbindService on a connection that was never bound throws
	 * IllegalArgumentException, so unbinding waits for a true here.
	 */
	private boolean scanServiceBound = false;

	private ServiceConnection scanConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface returns the local Stub itself when the binder lives in this process, and
			// otherwise a proxy to the remote one.
			scanInterface = IScanInterface.Stub.asInterface(service);
			Log.d(TAG, "scan service connected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			scanInterface = null;
		}
	};

	public static S9ScannerManager getManager() {
		return manager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		manager = new S9ScannerManager(this);
		if ("EVROVEL_X9S".equals(Build.MODEL) || "EVROVEL_G2".equals(Build.MODEL)) {
			Intent intent = new Intent(IScanInterface.Stub.DESCRIPTOR);
			intent.setPackage(SCAN_SERVICE_PACKAGE);
			// Android 5.0 and later reject implicit intents for bindService, so the package makes
			// the intent explicit.
			scanServiceBound = bindService(intent, scanConnection, BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onDestroy() {
		if (scanServiceBound) {
			unbindService(scanConnection);
			scanServiceBound = false;
		}
		// Cleared here because onServiceDisconnected is not called when the service unbinds
		// itself.
		scanInterface = null;
		manager.close();
		manager = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind to this service; it runs only as a started service.
		return null;
	}
}
