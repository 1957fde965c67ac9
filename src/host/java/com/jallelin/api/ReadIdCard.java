package com.jallelin.api;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rskdevice.ShadowRskApi;

/**
 * Example of the device SDK: an ID card is put on the reader of the device stand-in, read with
 * ICard and its text printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadIdCard {

    @Test
    public void readIdCard() {
        // Fixed-width fields: name padded to 15 characters, address to 35, authority to 15; 110
        // characters in all.
        String text = String.format("%-15s%s%s%s%-35s%s%-15s%s%s", "李四", "2", "01", "19851230",
                "广东省广州市天河区一号", "44010619851230002X", "广州市公安局天河分局", "20150101", "20350101");
        // Padded to 128 characters, which UTF-16LE encodes as 256 bytes.
        ShadowRskApi.putCard(String.format("%-128s", text).getBytes(StandardCharsets.UTF_16LE), new byte[0], new byte[0]);

        ICard.Open();
        ICardInfo info = new ICardInfo();
        int result = ICard.Read(info);
        System.out.println("ICard.Read: " + result);
        System.out.println(info);
        ICard.Close();
    }
}
