package com.jallelin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.wellcom.GfpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FingerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private byte[] thumb;
    private byte[] index;

    @Before
    public void setUp() throws Exception {
        // The two images differ only in their last argument, so they serve as two different
        // fingers of the same width, 20.
        thumb = Images.png(20, 10, 5);
        index = Images.png(20, 10, 15);
        GfpUtils.setPresent(true);
        // No finger lies on the reader until a test puts one there.
        GfpUtils.setFinger(null);
    }

    @After
    public void tearDown() {
        // Close runs even when a test fails, so the next test starts with the reader closed.
        Finger.Close();
    }

    private String feature(byte[] finger) {
        // GetFeature reads whatever finger is on the reader, so the helper places the finger
        // first.
        GfpUtils.setFinger(finger);
        String[] feature = new String[1];
        assertEquals(0, Finger.GetFeature(feature));
        return feature[0];
    }

    @Test
    public void enrolsAndMatchesAFinger() {
        assertEquals(0, Finger.OpenPower());
        assertEquals(0, Finger.Open(context));
        // The reader is open but no finger is on it yet, so Detect answers 3. It answers 0 once
        // the thumb is placed.
        assertEquals(3, Finger.Detect());
        GfpUtils.setFinger(thumb);
        assertEquals(0, Finger.Detect());

        Bitmap[] bitmap = new Bitmap[1];
        String[] quality = new String[1];
        assertEquals(0, Finger.CaptureImage(bitmap, quality));
        assertEquals(20, bitmap[0].getWidth());
        assertEquals("25", quality[0]);
        String[] base64 = new String[1];
        assertEquals(0, Finger.CaptureImageBase64(base64, quality));
        // The Base64 capture is the raw PNG bytes encoded with NO_WRAP, which means no line
        // breaks.
        assertEquals(Base64.encodeToString(thumb, Base64.NO_WRAP), base64[0]);

        String[] template = new String[1];
        // The template is built from three features of the thumb. Matching the thumb scores 100.
        // Matching the index answers 5 and leaves score untouched, which is why score is reset to
        // null first.
        assertEquals(0, Finger.FeatureToTemplate(feature(thumb), feature(thumb), feature(thumb), template));
        String[] score = new String[1];
        assertEquals(0, Finger.Match(feature(thumb), template[0], score));
        assertEquals("100", score[0]);
        score[0] = null;
        assertEquals(5, Finger.Match(feature(index), template[0], score));
        assertNull(score[0]);

        // FingerVerify.Match on the decoded bytes gives the same results, and it answers 3 for a
        // null feature.
        assertEquals(0, FingerVerify.Match(Finger.decoderBase64(feature(thumb)), Finger.decoderBase64(template[0]), score));
        assertEquals("100", score[0]);
        assertEquals(5, FingerVerify.Match(Finger.decoderBase64(feature(index)), Finger.decoderBase64(template[0]), score));
        assertEquals(3, FingerVerify.Match(null, new byte[1], score));
        assertEquals(0, Finger.ClosePower());
    }

    @Test
    public void templateWithoutThirdFeatureRepeatsTheSecond() {
        Finger.Open(context);
        String[] template = new String[1];
        // With the third feature null, the template comes from index, thumb and thumb again.
        // Matching the thumb scores 66, which fits two of three parts matching.
        assertEquals(0, Finger.FeatureToTemplate(feature(index), feature(thumb), null, template));
        String[] score = new String[1];
        assertEquals(0, Finger.Match(feature(thumb), template[0], score));
        assertEquals("66", score[0]);
        // A null first feature answers 3. A second feature that is not a valid feature answers 5.
        assertEquals(3, Finger.FeatureToTemplate(null, feature(thumb), null, template));
        assertEquals(5, Finger.FeatureToTemplate(feature(thumb), "AAAA", null, template));
    }

    @Test
    public void answers3BeforeOpenAndAfterClose() {
        GfpUtils.setFinger(thumb);
        String[] out = new String[1];
        // Before Open every call answers 3 even with a finger on the reader, and after Close
        // Detect answers 3 again.
        assertEquals(3, Finger.Detect());
        assertEquals(3, Finger.CaptureImage(new Bitmap[1], out));
        assertEquals(3, Finger.CaptureImageBase64(out, out));
        assertEquals(3, Finger.GetFeature(out));
        assertEquals(3, Finger.FeatureToTemplate("a", "b", "c", out));
        assertEquals(3, Finger.Match("a", "b", out));
        Finger.Open(context);
        assertEquals(0, Finger.Detect());
        Finger.Close();
        assertEquals(3, Finger.Detect());
    }

    @Test
    public void reportsOpeningThroughTheCallback() {
        int[] result = {-1};
        // With no reader present, Open still returns 0, but the callback reports 1 and later calls
        // answer 3 as if the reader were not open.
        GfpUtils.setPresent(false);
        assertEquals(0, Finger.Open(context, r -> result[0] = r));
        assertEquals(1, result[0]);
        GfpUtils.setFinger(thumb);
        assertEquals(3, Finger.Detect());
        assertEquals(3, Finger.CaptureImage(new Bitmap[1], new String[1]));

        GfpUtils.setPresent(true);
        assertEquals(0, Finger.Open(context, r -> result[0] = r));
        assertEquals(0, result[0]);
        assertEquals(0, Finger.Detect());
    }

    @Test
    public void setPacketAuthorisesThePackage() {
        // SetPacket sends CANCEL_DIALOG_ACTION with the package name in the AuthoryPackageName
        // extra.
        assertEquals(0, Finger.SetPacket(context, "com.evrovel.scan"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.USB.CANCEL_DIALOG_ACTION", intent.getAction());
        assertEquals("com.evrovel.scan", intent.getStringExtra("AuthoryPackageName"));
    }
}
