package com.jallelin.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.wellcom.GfpUtils;

/**
 * Static holder for the device handle; every capture and match call returns 3 while it is null,
 * and Open closes the old one before replacing it.
 */
public class Finger {
	static GfpUtils mgfp = null;

	// 收到消息时抛出异常，用于跳出 Looper.loop()
	static Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			throw new RuntimeException();
		}
	};

	/**
	 * 指纹模块电源控制
	 * @return 错误码
	 */
	public static int OpenPower() {
		return RskApi.FingerOpenPower();
	}

	public static int ClosePower() {
		return RskApi.FingerClosePower();
	}

	public static int SetPacket(Context context, String packageName){
		Intent testIntent = new Intent("com.android.USB.CANCEL_DIALOG_ACTION");
		testIntent.putExtra("AuthoryPackageName", packageName);
		context.sendBroadcast(testIntent);
		return 0;
	}
	/**
	 * 打开指纹模块
	 * @param context
	 * @return 错误码
	 */
	public static int Open(Context context) {
		Close();
		mgfp = new GfpUtils(context.getApplicationContext());
		if (mgfp.openWelDevice() != 0) {
			// time starts at 5, so "time-- < 0" is false on the first check and the loop body runs
			// once: one 200 ms wait, one retry, then a final third attempt.
			int time = 5;
			do{
					// The worker thread sleeps 200 ms and then posts to myHandler, whose exception
					// ends the loop() call below, giving a delay that keeps the looper's queue
					// running.
					new Thread() {
						public void run() {
							try {
								sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							myHandler.sendEmptyMessage(0);     //延时之后发送消息给handler
						}
					}.start();
					try {
						Looper.loop();//循环消息队列
					} catch (Exception e) {
					}
				if (mgfp.openWelDevice() == 0)
					return 0;
			}while (time -- < 0);
			// The third attempt's code is returned as is, so a non-zero device code can reach the
			// caller.
			return mgfp.openWelDevice();
		}

		return 0;
	}

    public interface FingerResult{
		void  onGetResult( int result);
	}

	/**
	 * 打开指纹模块
	 * @param  context
	 * @return 错误码
	 */
	public static int Open(Context context, FingerResult OnFingerResult) {
		Close();
		mgfp = new GfpUtils(context.getApplicationContext());
		// The result arrives through OnFingerResult; the returned 0 says nothing about whether the
		// device opened.
		mgfp.Open(OnFingerResult);
		return 0;
	}

	/**
	 * 关闭指纹模块
	 * @return 错误码
	 */
	public static int Close() {
		if (mgfp != null) {
			mgfp.closeWelDevice();
			mgfp = null;
		}
		return 0;
	}

	/**
	 * 检测指纹采集区是否有手指放下
	 * @return 0 手指放下
	 * 3 未检测到手指或设备未打开
	 */
	public static int Detect() {

		if (mgfp == null) return 3;
		String[] mStr = mgfp.fingerDetect();
		// Only the pair "0","1" counts as a finger present; any other code is reported as 3.
		if (mStr[0].equals("0") && mStr[1].equals("1"))
			return 0;
		else
			return 3;
	}

	/**
	 * 获取指纹图像
	 * @param bitmap 图像数据
	 * @param info[0] 图像质量
	 * @return 错误码
	 */
	public static int CaptureImage(Bitmap[] bitmap, String[] info) {
		if (mgfp == null) return 3;

		String[] mStr = mgfp.captureImage(3);
		if (mStr[0].equals("0")) {
			String[] mStr2 = mgfp.getImageQuality(mStr[1]);
			// Decodes the Base64 image into a Bitmap; quality comes from mStr2[1] whatever
			// mStr2[0] says.
			bitmap[0] = getFpBitmap(mStr[1]);
			info[0] = mStr2[1];
			return 0;
		} else
			return 3;
	}

	public static int CaptureImageBase64(String[] strBase, String[] info) {
		if (mgfp == null) return 3;

		String[] mStr = mgfp.captureImage(3);
		if (mStr[0].equals("0")) {
			String[] mStr2 = mgfp.getImageQuality(mStr[1]);
			strBase[0] = mStr[1];
			info[0] = mStr2[1];
			return 0;
		} else
			return 3;
	}

	/**
	 * 获取指纹特征值
	 * @param str 特征值 Base64格式
	 * @return 错误码
	 */
	public static int GetFeature(String[] str) {
		if (mgfp == null) return 3;
		String[] mStr = mgfp.getFeature(3);
		if (mStr[0].equals("0")) {
			str[0] = mStr[1];
			return 0;
		} else {
			return 3;
		}
	}

	/**
	 * 指纹特征值合成模板
	 * @param Ftr1 第一次指纹特征值
	 * @param Ftr2 第二次指纹特征值
	 * @param Ftr3 第三次指纹特征值，为null时使用Ftr2
	 * @param template  指纹模板
	 * @return 错误码
	 */
	public static int FeatureToTemplate(String Ftr1, String Ftr2,String Ftr3, String[] template) {
		if (mgfp == null) return 3;
		if (Ftr1 == null) return 3;
		if (Ftr2 == null) return 3;
		// Passing null as the third feature builds the template from Ftr1, Ftr2, Ftr2.
		if (Ftr3 == null)
			Ftr3 = Ftr2;
		String[] mStr = mgfp.FeatureToTemplate(Ftr1, Ftr2, Ftr3);
		if (mStr[0].equals("0")) {
			template[0] = mStr[1];
			return 0;
		} else {
			return 5;
		}
	}

	/**
	 * 比对指纹特征值
	 * @param Ftr 指纹特征值
	 * @param Mb  指纹模板
	 * @param score  比对分数
	 * @return 错误码
	 */
	public static int Match(String Ftr, String Mb, String[] score) {
		int iRet = 3;
		if (mgfp == null) return iRet;
		if (Ftr == null) return iRet;
		if (Mb == null) return iRet;
		String[] mStr = mgfp.match(Ftr, Mb, 3);
		// The device code is passed straight through when non-zero, so callers can see codes other
		// than 0, 3 and 5.
		iRet = Integer.parseInt(mStr[0]);
		if (iRet == 0) {
			int match = Integer.parseInt(mStr[1]);
			// A match code of 0 with a score below 5 is reported as 5, and score[0] stays
			// unchanged.
			if (match < 5) {
				iRet = 5;
			} else {
				score[0] = mStr[1];
			}
		}
		return iRet;
	}

	// Base64 转成Bitmap格式图片
	private static Bitmap getFpBitmap(String strImage) {
		byte[] charBmp = decoderBase64(strImage);
		return BitmapFactory.decodeByteArray(charBmp, 0, charBmp.length);
	}


	/**
	 * 编码
	 */
	public static String encodeBase64(byte[] buffer) {
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}

	public static byte[] decoderBase64(String base64Code) {
		return Base64.decode(base64Code, Base64.DEFAULT);
	}
}
