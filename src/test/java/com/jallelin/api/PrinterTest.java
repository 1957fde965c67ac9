/*
 * Checks the bytes that RskApi's print calls send, as the shadow records them: a command name
 * followed by hex. Text and QR are GBK encoded, bitmaps go out as 1B4B bands eight dots high or
 * through the bitmap cache, and oversize bitmaps are refused before anything is sent.
 */
package com.jallelin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rskdevice.ShadowRskApi;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    @Before
    public void setUp() {
        ShadowRskApi.reset();
    }

    // 8 x 8 dots, white but for the top left and the bottom right dot
    private static Bitmap corners(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(7, 7, Color.BLACK);
        return bitmap;
    }

    @Test
    public void printsTextAndQrAsGbk() {
        assertEquals(0, RskApi.PrintChars("AB中"));
        assertEquals(0, RskApi.PrintQR("中1"));
        assertEquals(0, RskApi.PrintChars(""));
        // 中 is D6D0 in GBK; the empty string is sent as nothing at all.
        assertEquals(Arrays.asList("chars 4142D6D0", "qr D6D031"), ShadowRskApi.printed());
    }

    @Test
    public void printsBitmapOneEscKRowPerEightDots() {
        assertEquals(0, RskApi.PrintBitmap(corners(8, 16)));
        // Each band is 1B4B, then the width 0800 with the low byte first, then one byte per column
        // with the top dot as bit 7: column 0 gives 80 and column 7 gives 01. Rows 8 to 15 are
        // white, so the second band is all zero.
        assertEquals(Arrays.asList("chars 1B4B08008000000000000001", "chars 1B4B08000000000000000000"),
                ShadowRskApi.printed());
    }

    @Test
    public void printsBitmapThroughTheCache() {
        assertEquals(0, RskApi.PrintBitmapToCache(corners(8, 8)));
        assertEquals(0, RskApi.PrintBitmapCache());
        assertEquals(Arrays.asList("bitmap size 8x8", "bitmap 8000000000000001", "chars 1B4C"),
                ShadowRskApi.printed());
    }

    @Test
    public void refusesBitmapsTooLargeForTheHead() {
        assertEquals(1, RskApi.PrintBitmap(corners(392, 8)));
        assertEquals(1, RskApi.PrintBitmapToCache(corners(392, 8)));
        assertEquals(1, RskApi.PrintBitmapToCache(corners(384, 251)));
        assertTrue(ShadowRskApi.printed().isEmpty());
    }

    @Test
    public void restoresBitmapFromHex() {
        Bitmap bitmap = RskApi.GetHexBitmap(new byte[] {(byte) 0x80, 0x01}, 8, 2);
        assertEquals(Color.BLACK, bitmap.getPixel(0, 0));
        assertEquals(Color.WHITE, bitmap.getPixel(1, 0));
        assertEquals(Color.BLACK, bitmap.getPixel(7, 1));
        // Width 12 gives null even though two bytes could hold the row; one byte is too few for 8
        // by 2.
        assertNull(RskApi.GetHexBitmap(new byte[2], 12, 1));
        assertNull(RskApi.GetHexBitmap(new byte[1], 8, 2));
    }
}
