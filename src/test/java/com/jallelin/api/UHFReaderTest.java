/*
 * Runs UHFReader against the shadowed UHF reader, which hands out queued tag records one per
 * inventory and checks the access password and word range on each memory access. The tests cover
 * single and continuous inventory, PC, EPC and RSSI parsing, short records, user memory writes and
 * reads, and power and region.
 */
package com.jallelin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rskdevice.ShadowRskApi;

@RunWith(RobolectricTestRunner.class)
public class UHFReaderTest {
    // PC 3000, EPC E20034120102030405060708, RSSI -650 (tenths) little-endian, one more byte
    private static final byte[] TAG = PublicMethod.hexStringToBytes("3000E2003412010203040506070876FD01");

    @Before
    public void setUp() {
        ShadowRskApi.reset();
        assertEquals(0, UHFReader.Connect());
    }

    /**
     * The filter fields are fixed, and the shadow's check ignores them.
     */
    private static UHFBlockInfo block(String ap, String mb, String off, String len, String data) {
        UHFBlockInfo info = new UHFBlockInfo();
        info.ap = ap;
        info.mbby = "1";
        info.offby = "32";
        info.lenby = "4";
        info.databy = "E2003412";
        info.mb = mb;
        info.off = off;
        info.len = len;
        info.data = data;
        return info;
    }

    @Test
    public void inventoriesOneTag() {
        ShadowRskApi.putTag(TAG);
        UHFEpc epc = new UHFEpc();
        assertEquals(0, UHFReader.InventorySingle(epc, 100));
        assertEquals("3000", epc.pc);
        assertEquals("E20034120102030405060708", epc.epc);
        assertEquals("-65", epc.rssi);
        // The queue is empty after one inventory, so the second one fails.
        assertNotEquals(0, UHFReader.InventorySingle(new UHFEpc(), 100));
        assertEquals(0, UHFReader.Disconnect());
    }

    @Test
    public void inventoriesContinuously() {
        ShadowRskApi.putTag(TAG);
        // 0A00 little-endian is 10 tenths, which is expected as rssi 1.
        ShadowRskApi.putTag(PublicMethod.hexStringToBytes("3400AABB0A0000"));
        UHFEpc epc = new UHFEpc();
        assertEquals(0, UHFReader.InventoryStart());
        assertEquals(0, UHFReader.InventoryGet(epc));
        assertEquals("E20034120102030405060708", epc.epc);
        assertEquals(0, UHFReader.InventoryGet(epc));
        assertEquals("3400", epc.pc);
        assertEquals("AABB", epc.epc);
        assertEquals("1", epc.rssi);
        assertNotEquals(0, UHFReader.InventoryGet(epc));
        assertEquals(0, UHFReader.InventoryStop());
    }

    @Test
    public void rejectsRecordsShorterThan3Bytes() {
        ShadowRskApi.putTag(new byte[] {0x30, 0x00});
        ShadowRskApi.putTag(new byte[] {0x30, 0x00});
        UHFEpc epc = new UHFEpc();
        // Each call takes one record; on status 1, epc is left untouched.
        assertEquals(1, UHFReader.InventorySingle(epc, 100));
        UHFReader.InventoryStart();
        assertEquals(1, UHFReader.InventoryGet(epc));
        assertNull(epc.pc);
    }

    @Test
    public void writesAndReadsTagMemory() {
        // Bytes 4 to 7 of reserved memory, 12345678, are the access password each block must
        // carry.
        ShadowRskApi.putTagMemory(0, PublicMethod.hexStringToBytes("0000000012345678"));
        // Word offset 1 and count 2 put CAFEBABE in user bytes 2 to 5; reading words 0 to 3 then
        // shows it between two zero words.
        assertEquals(0, UHFReader.WriteData(block("12345678", "3", "1", "2", "CAFEBABE")));
        UHFBlockInfo read = block("12345678", "3", "0", "4", null);
        assertEquals(0, UHFReader.ReadData(read));
        assertEquals("0000CAFEBABE0000", read.data);
    }

    @Test
    public void refusesAWrongAccessPassword() {
        ShadowRskApi.putTagMemory(0, PublicMethod.hexStringToBytes("0000000012345678"));
        UHFBlockInfo read = block("00000000", "3", "0", "4", null);
        // 00000000 does not match 12345678, so the shadow refuses and read.data stays null.
        assertNotEquals(0, UHFReader.ReadData(read));
        assertNull(read.data);
        assertNotEquals(0, UHFReader.WriteData(block("00000000", "3", "0", "2", "CAFEBABE")));
    }

    @Test
    public void keepsPowerAndRegion() {
        byte[] value = new byte[1];
        // The shadow stores power and region and hands them back, so each Get returns the last
        // Set.
        assertEquals(0, UHFReader.SetPower((byte) 27));
        assertEquals(0, UHFReader.GetPower(value));
        assertEquals(27, value[0]);
        assertEquals(0, UHFReader.SetRegion((byte) 2));
        assertEquals(0, UHFReader.GetRegion(value));
        assertEquals(2, value[0]);
    }
}
