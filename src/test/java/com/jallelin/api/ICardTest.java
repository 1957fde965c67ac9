/*
 * Checks how ICard turns raw reader bytes into ICardInfo fields, bitmaps and strings. It uses the
 * Robolectric shadow of RskApi, which serves whatever card or SAM id a test puts in place and
 * answers status 1 when nothing is there. Each test starts from a reset shadow and an opened
 * reader.
 */
package com.jallelin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rskdevice.ShadowRskApi;

@RunWith(RobolectricTestRunner.class)
public class ICardTest {

    // The card's 128 characters of text, as UTF-16LE.
    private static byte[] text(String sex, String nation) {
        // Fixed widths: name 15, sex 1, nation 2, birth date 8, address 35, ID number 18,
        // authority 15, then two dates of 8 each; the 110 characters are padded to 128, which is
        // 256 bytes of UTF-16LE.
        String s = String.format("%-15s%s%s%s%-35s%s%-15s%s%s", "张三", sex, nation, "19900102",
                "北京市东城区景山前街4号", "11010119900102123X", "北京市公安局", "20200101", "20400101");
        return String.format("%-128s", s).getBytes(StandardCharsets.UTF_16LE);
    }

    @Before
    public void setUp() {
        // Reset keeps one test's card, SAM id or address out of the next.
        ShadowRskApi.reset();
        assertEquals(0, ICard.SetPort("/dev/ttyS1"));
        assertEquals(0, ICard.OpenPort());
        assertEquals(0, ICard.Open());
        assertEquals(0, ICard.ResetSAM());
    }

    @Test
    public void readsSamId() {
        // The expected fields read little-endian: 0xE8,0x03,0,0 gives 1000 and 20,0,0,0 gives 20,
        // each zero-padded to ten digits.
        ShadowRskApi.putSam(new byte[] {0x05, 0, 0x01, 0, 1, 0, 0, 0, (byte) 0xE8, 0x03, 0, 0, 20, 0, 0, 0});
        String[] samid = new String[1];
        assertEquals(0, ICard.ReadSAM(samid));
        assertEquals("05.01-1-0000001000-0000000020", samid[0]);
    }

    @Test
    public void readsCardTextAndPhoto() throws Exception {
        ShadowRskApi.putCard(text("1", "01"), Images.png(10, 12, 0), new byte[0]);
        ICardInfo info = new ICardInfo();
        assertEquals(0, ICard.Read(info));
        // Padded fields keep their trailing spaces, codes 1 and 01 become 男 and 汉族, and the dates
        // gain dashes.
        assertEquals(String.format("姓名:%-15s\n", "张三")
                + "性别:男\n"
                + "民族:汉族\n"
                + "出生日期:1990-01-02\n"
                + String.format("住址:%-35s\n", "北京市东城区景山前街4号")
                + "身份证号码:11010119900102123X\n"
                + String.format("签发机关:%-15s\n", "北京市公安局")
                + "有效期起始日期:2020-01-01\n"
                + "有效期截止日期:2040-01-01\n", info.toString());
        assertEquals(12, info.getPhotoBitmap().getHeight());
        assertNull(info.getFingerBitmap());
        String[] address = new String[1];
        // The shadow puts the address after a six-byte header and returns only the address's
        // length.
        ShadowRskApi.putAddress("北京市西城区".getBytes(StandardCharsets.UTF_16LE));
        assertEquals(0, ICard.ReadAddress(address));
        assertEquals("北京市西城区", address[0]);
        assertEquals(0, ICard.Close());
    }

    @Test
    public void readsAllWithFingerprint() throws Exception {
        ShadowRskApi.putCard(text("2", "56"), Images.png(10, 12, 0), Images.png(6, 4, 0));
        ICardInfo info = new ICardInfo();
        assertEquals(0, ICard.ReadAll(info));
        assertEquals("女", info.sex);
        assertEquals("基诺", info.nation_str);
        assertEquals("11010119900102123X", info.id_num);
        assertEquals(10, info.getPhotoBitmap().getWidth());
        assertEquals(6, info.getFingerBitmap().getWidth());
    }

    @Test
    public void readAllSkipsEmptyParts() throws Exception {
        // Code 9 becomes 未说明, and empty photo and fingerprint parts give null bitmaps without
        // failing ReadAll.
        ShadowRskApi.putCard(text("9", "02"), new byte[0], new byte[0]);
        ICardInfo info = new ICardInfo();
        assertEquals(0, ICard.ReadAll(info));
        assertEquals("未说明", info.sex);
        assertEquals("蒙古", info.nation_str);
        assertNull(info.getPhotoBitmap());
        assertNull(info.getFingerBitmap());
    }

    @Test
    public void failsWithoutCardOrSam() {
        // After reset there is no card text or SAM id, so each read gets status 1; the output
        // array stays null and the info prints empty fields.
        ICardInfo info = new ICardInfo();
        String[] samid = new String[1];
        assertNotEquals(0, ICard.Read(info));
        assertNotEquals(0, ICard.ReadAll(info));
        assertNotEquals(0, ICard.ReadAddress(samid));
        assertNotEquals(0, ICard.ReadSAM(samid));
        assertNull(samid[0]);
        assertTrue(info.toString().startsWith("姓名:\n"));
    }

    @Test
    public void reportsUnreadableTextAs1() throws Exception {
        ShadowRskApi.putCard(text("1", "57"), Images.png(10, 12, 0), new byte[0]);
        assertEquals(1, ICard.Read(new ICardInfo()));
        // 129 spaces are one character more than the 128 the text holds.
        ShadowRskApi.putCard(String.format("%129s", "").getBytes(StandardCharsets.UTF_16LE), new byte[0], new byte[0]);
        assertEquals(1, ICard.ReadAll(new ICardInfo()));
    }
}
