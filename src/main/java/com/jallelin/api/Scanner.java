/*
 * Wraps the scanner natives in one shared object. Its worker thread polls ScannerRead while
 * resumed, decodes each read as UTF-8 or GB2312 by the chosen mode, and posts the text through a
 * Handler to the registered listener. Open powers the scanner and starts the worker, which waits
 * paused until Start; after each result the worker pauses and stops the scanner again. Start, Stop
 * and Close use mThread, so Open must come first, and Close ends the worker and drops the shared
 * instance.
 */
package com.jallelin.api;

import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;

//扫描器
public class Scanner {
	/**
	 * Created lazily by getInstance and cleared by Close, so the next getInstance builds a fresh
	 * object with mode 0 and no listener.
	 */
	private static Scanner sInstance	=	null;
	private ScanThread mThread;
	private ScannerResult mOnScanResult;
	/**
	 * Read by the worker at each decode, so a change applies to the next result.
	 */
	private int mMode	=	0;//0-utf8,其他-gb2312

	public static Scanner getInstance(){
		if (sInstance == null)
			sInstance	= new Scanner();
		return sInstance;
	}

	public interface ScannerResult{
		void onGetResult(String barCode);
	}

	//编码模式 0-utf8,其他-gb2312
	public void SetCodeMode(int nMode)
	{
		mMode = nMode;
	}

	public void SetOnScanResultListener(ScannerResult onScanResult){
		mOnScanResult	= onScanResult;
	}

	//串口初始化
	public int SetPort(int iBaudRate)
	{
		return RskApi.ScannerSetPort(iBaudRate);
	}

	public int Open() {
		int nResult = RskApi.ScannerOpenPower();

		// Only the first Open starts a worker; a repeated Open powers the scanner again but keeps
		// the existing thread.
		if (mThread == null) {
			mThread = new ScanThread();
			mThread.start();
		}
		return nResult;
	}

	public int Close() {
		RskApi.ScannerStop();
		mThread.closeThread();
		mThread = null;
		sInstance = null;
		return RskApi.ScannerClosePower();
	}
	
	public int Start() {
		// The worker is resumed before the hardware starts, so it is already polling when the
		// first bytes arrive.
		mThread.onThreadResume();
		return RskApi.ScannerStart();
	}

	public int Stop() {
		mThread.onThreadPause();
		return RskApi.ScannerStop();
	}

	//扫描线程
	class ScanThread extends Thread {
		private boolean isClose = false;
		/**
		 * Starts paused, so a newly started worker blocks in onThreadWait until Start resumes it.
		 */
		private boolean isPause = true;

		public synchronized void onThreadPause() {
			isPause = true;
		}

		private void onThreadWait(){
			try {
				// The paused check and the wait happen under the same monitor that onThreadResume
				// and closeThread use, so a resume cannot slip between them and be lost. An
				// interrupt here is caught and printed, and the loop then checks isClose.
				synchronized (this) {  
					if (isPause) wait();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public synchronized void onThreadResume() {
			isPause = false;
	        notify();
	    }

		public synchronized void closeThread() {
			try {
				// Clearing the pause and notifying wakes a waiting worker; the interrupt breaks a
				// Thread.sleep, whose InterruptedException ends run.
				setClose(true);
				isPause = false;
		        notify();
				interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }

		public boolean isClose() {
			return isClose;
		}

		public void setClose(boolean isClose) {
			this.isClose = isClose;
		}

	    @Override
	    public void run() {
	      try {
				String barcode	=	"";
				byte[] bData = new byte[1000];
				int nMax = 1000;
				int len;
				while (!isClose && !isInterrupted()) {
					if (!isPause) {
						len = RskApi.ScannerRead(bData, nMax);
						if (len > 0) {
							// A lone byte with a value below 20 is discarded without pausing, and
							// polling continues.
							if (len == 1 && bData[0] < 20)
								continue;

							try {
								// Only the len bytes just read are decoded.
								if (mMode == 0)
									barcode = new String(bData, 0, len, "UTF-8");
								else
									barcode = new String(bData, 0, len, "GB2312");
							} catch (UnsupportedEncodingException e) {
							}

							if(mOnScanResult != null){
								Message message = new Message();
								// what = 1 is the only code myHandler acts on.
								message.what = 1;
								message.obj = barcode;
								myHandler.sendMessage(message);
							}
							// Scanning pauses itself after each result, so Start must be called
							// again to read the next code. The worker pauses itself, as Close may
							// already have dropped mThread.
							onThreadPause();
							RskApi.ScannerStop();
						} else
							Thread.sleep(10);
					} else
						onThreadWait();
				}
			} catch (InterruptedException e) {
				System.out.println("Exiting by Exception");
	      }
	    }
	}

	//在主线程回调扫描结果
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread whose Looper the Handler was bound to when the Scanner was
			// created. The listener is checked again because it may be cleared after the message
			// was posted.
			switch (msg.what) {
				case 1:
					if (mOnScanResult != null)
						mOnScanResult.onGetResult((String)msg.obj);
					break;
			}
			super.handleMessage(msg);
		}
	};
}
