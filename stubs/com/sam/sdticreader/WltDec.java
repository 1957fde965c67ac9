/*
 * Stand-in for the ID reader vendor's photo codec: decodes the bytes as an ordinary image
 * (PNG, JPEG, ...) instead of the card's compressed photo format.
 */
package com.sam.sdticreader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class WltDec {

    public static Bitmap decodeToBitmap(byte[] wlt) {
        return BitmapFactory.decodeByteArray(wlt, 0, wlt.length);
    }
}
