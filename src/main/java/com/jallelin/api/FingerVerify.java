/*
 * Matches two fingerprint byte arrays via GfpVerifyJni: 3 for null input, 0 with score from slot
 * 2, else 5.
 */
package com.jallelin.api;

import com.wellcom.jni.GfpVerifyJni;

public class FingerVerify {
	public static int Match(byte[] Ftr, byte[] Mb, String[] score) {
		if (Ftr == null) return 3;
		if (Mb == null) return 3;
		String[] mStr = GfpVerifyJni.FPIImageMatch(Ftr ,Mb);
		if (mStr[0].equals("0")) {
			score[0] = mStr[2];
			return 0;
		} else {
			return 5;
		}
	}
}
