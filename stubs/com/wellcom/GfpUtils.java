/*
 * Stand-in for the fingerprint reader vendor's device class: the members Finger calls, each
 * answering a String[] as the device does, [0] the status ("0" for success) and [1] the result.
 * The reader is present or absent, and the finger on it is an image (PNG bytes) placed through
 * setFinger. A feature is derived from that image, so the same finger gives the same feature; a
 * template is built from three features, and a feature scores 100 against a template built from
 * three captures of its finger and 0 against another finger's.
 */
package com.wellcom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.jallelin.api.Finger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class GfpUtils {
	private static final int FEATURE_SIZE = 32;
	private static final String[] NO_FINGER = {"3", ""};
	private static final String[] BAD_DATA = {"1", ""};

	private static boolean present = true;
	private static byte[] finger;
	private boolean open;

	/** Connects or disconnects the reader. */
	public static void setPresent(boolean isPresent) {
		present = isPresent;
	}

	/** Puts a finger on the reader as its image (PNG bytes), or takes it off with null. */
	public static void setFinger(byte[] png) {
		finger = png;
	}

	public GfpUtils(Context context) {
	}

	public int openWelDevice() {
		open = present;
		return open ? 0 : 1;
	}

	public void Open(Finger.FingerResult onResult) {
		onResult.onGetResult(openWelDevice());
	}

	public void closeWelDevice() {
		open = false;
	}

	public String[] fingerDetect() {
		if (!open)
			return new String[] {"1", "0"};
		return new String[] {"0", finger != null ? "1" : "0"};
	}

	public String[] captureImage(int timeout) {
		if (!open || finger == null)
			return NO_FINGER;
		return new String[] {"0", Base64.encodeToString(finger, Base64.NO_WRAP)};
	}

	/** The quality is the share of the image that the finger's ridges darken, in percent. */
	public String[] getImageQuality(String image) {
		byte[] png = Base64.decode(image, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
		if (bitmap == null)
			return BAD_DATA;
		int dark = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (Color.luminance(bitmap.getPixel(x, y)) < 0.5f)
					dark++;
			}
		}
		return new String[] {"0", "" + dark * 100 / (bitmap.getWidth() * bitmap.getHeight())};
	}

	public String[] getFeature(int timeout) {
		String[] image = captureImage(timeout);
		if (!image[0].equals("0"))
			return image;
		try {
			byte[] feature = MessageDigest.getInstance("SHA-256").digest(finger);
			return new String[] {"0", Base64.encodeToString(feature, Base64.NO_WRAP)};
		} catch (NoSuchAlgorithmException e) {
			return BAD_DATA;
		}
	}

	public String[] FeatureToTemplate(String ftr1, String ftr2, String ftr3) {
		byte[] template = new byte[FEATURE_SIZE * 3];
		String[] features = {ftr1, ftr2, ftr3};
		for (int i = 0; i < features.length; i++) {
			byte[] feature = Base64.decode(features[i], Base64.DEFAULT);
			if (feature.length != FEATURE_SIZE)
				return BAD_DATA;
			System.arraycopy(feature, 0, template, i * FEATURE_SIZE, FEATURE_SIZE);
		}
		return new String[] {"0", Base64.encodeToString(template, Base64.NO_WRAP)};
	}

	public String[] match(String ftr, String template, int timeout) {
		byte[] feature = Base64.decode(ftr, Base64.DEFAULT);
		byte[] features = Base64.decode(template, Base64.DEFAULT);
		if (feature.length != FEATURE_SIZE || features.length != FEATURE_SIZE * 3)
			return BAD_DATA;
		int same = 0;
		for (int i = 0; i < features.length; i += FEATURE_SIZE) {
			if (Arrays.equals(feature, Arrays.copyOfRange(features, i, i + FEATURE_SIZE)))
				same++;
		}
		return new String[] {"0", "" + same * 100 / 3};
	}
}
