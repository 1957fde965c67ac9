/*
 * Stand-in for the device behind the native library RskApi: a Robolectric shadow of RskApi's
 * static initializer, so that no library is loaded, and of the native methods that the Java code
 * calls. It holds what lies in front of each reader as the raw bytes that reader returns (the ID
 * card's text, photo, fingerprint and newer address, the SAM id, the barcode, UHF tags and their
 * memory), answers NOTHING_THERE when nothing is there, and records what the printer receives.
 */
package rskdevice;

import com.jallelin.api.PublicMethod;
import com.jallelin.api.RskApi;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RskApi.class)
public class ShadowRskApi {
	/** The status of a reader with nothing in front of it, or of a request it cannot serve. */
	public static final int NOTHING_THERE = 1;

	private static final List<String> printed = new ArrayList<>();
	private static byte[] cardText, cardPhoto, cardFinger, cardAddress, samId;
	private static byte[] barcode;
	private static boolean scanning, inventory;
	private static final Deque<byte[]> tags = new ArrayDeque<>();
	// reserved (kill and access passwords), EPC, TID and user memory of the tag on the UHF reader
	private static final byte[][] tagMemory = new byte[4][];
	private static byte uhfPower, uhfRegion;

	static {
		reset();
	}

	/** Takes everything off the readers and clears what the printer received. */
	public static synchronized void reset() {
		printed.clear();
		cardText = cardPhoto = cardFinger = samId = barcode = null;
		cardAddress = new byte[0];
		scanning = inventory = false;
		tags.clear();
		tagMemory[0] = new byte[8];
		tagMemory[1] = new byte[16];
		tagMemory[2] = new byte[12];
		tagMemory[3] = new byte[64];
		uhfPower = uhfRegion = 0;
	}

	/** What the printer received, in order: the command's name and its bytes in hex. */
	public static synchronized List<String> printed() {
		return new ArrayList<>(printed);
	}

	/** Puts an ID card on the reader: its text (UTF-16LE), photo and fingerprint, each may be empty. */
	public static synchronized void putCard(byte[] text, byte[] photo, byte[] finger) {
		cardText = text;
		cardPhoto = photo;
		cardFinger = finger;
	}

	/** Gives the ID card a newer address (UTF-16LE); a card has none until then. */
	public static synchronized void putAddress(byte[] address) {
		cardAddress = address;
	}

	/** Puts the 16 bytes of the SAM id in the ID card reader. */
	public static synchronized void putSam(byte[] id) {
		samId = id;
	}

	/** Holds a barcode in front of the scanner. */
	public static synchronized void putBarcode(byte[] code) {
		barcode = code;
	}

	/** Brings a tag into the UHF reader's field for one inventory, as PC + EPC + RSSI. */
	public static synchronized void putTag(byte[] pcEpcRssi) {
		tags.add(pcEpcRssi);
	}

	/** Writes the memory bank (0 reserved, 1 EPC, 2 TID, 3 user) of the tag on the UHF reader. */
	public static synchronized void putTagMemory(int bank, byte[] data) {
		tagMemory[bank] = data.clone();
	}

	/**
	 * Empty, so RskApi's own static block never runs.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	//////////////////////////////// printer ////////////////////////////////

	private static synchronized int print(String command, byte[] data, int length) {
		printed.add(command + " " + PublicMethod.bytesToHexString(data, 0, length));
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static int PrintChars(byte[] mString, int nLength) {
		return print("chars", mString, nLength);
	}

	@Implementation
	protected static int PrintQR(byte[] mString, int nLength) {
		return print("qr", mString, nLength);
	}

	@Implementation
	protected static int PrintSetBitmap(byte[] mData, int nLength) {
		return print("bitmap", mData, nLength);
	}

	@Implementation
	protected static synchronized int PrintSetBitmapWH(int nWidth, int nHight) {
		printed.add("bitmap size " + nWidth + "x" + nHight);
		return RskApi.ERR_SUCCESS;
	}

	//////////////////////////////// ID card reader ////////////////////////////////

	@Implementation
	protected static int ICardOpenPort() {
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static int ICardSetSerial(String nData) {
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static int ICardOpenPower() {
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static int ICardClosePower() {
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static int ICardResetSAM() {
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static synchronized int ICardReadSAM(byte[] pData, int[] pLength) {
		if (samId == null)
			return NOTHING_THERE;
		System.arraycopy(samId, 0, pData, 0, samId.length);
		pLength[0] = samId.length;
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static synchronized int ICardFind() {
		return cardText == null ? NOTHING_THERE : RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static int ICardSelect() {
		return ICardFind();
	}

	// A frame is a header of big-endian two-byte lengths, then the parts one after the other.
	private static int frame(byte[] pData, int[] pLength, byte[]... parts) {
		int index = parts.length * 2;
		for (int i = 0; i < parts.length; i++) {
			pData[i * 2] = (byte) (parts[i].length >> 8);
			pData[i * 2 + 1] = (byte) parts[i].length;
			System.arraycopy(parts[i], 0, pData, index, parts[i].length);
			index += parts[i].length;
		}
		pLength[0] = index;
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static synchronized int ICardRead(byte[] pData, int[] pLength) {
		if (cardText == null)
			return NOTHING_THERE;
		return frame(pData, pLength, cardText, cardPhoto);
	}

	@Implementation
	protected static synchronized int ICardReadAll(byte[] pData, int[] pLength) {
		if (cardText == null)
			return NOTHING_THERE;
		return frame(pData, pLength, cardText, cardPhoto, cardFinger);
	}

	// The newer address comes after a header like ReadAll's; pLength counts the address's bytes.
	@Implementation
	protected static synchronized int ICardReadAddress(byte[] pData, int[] pLength) {
		if (cardText == null)
			return NOTHING_THERE;
		frame(pData, pLength, cardAddress, new byte[0], new byte[0]);
		pLength[0] = cardAddress.length;
		return RskApi.ERR_SUCCESS;
	}

	//////////////////////////////// fingerprint power ////////////////////////////////

	@Implementation
	protected static int FingerOpenPower() {
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static int FingerClosePower() {
		return RskApi.ERR_SUCCESS;
	}

	//////////////////////////////// barcode scanner ////////////////////////////////

	@Implementation
	protected static int ScannerSetPort(int iBaudRate) {
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static int ScannerOpenPower() {
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static synchronized int ScannerClosePower() {
		scanning = false;
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static synchronized int ScannerStart() {
		scanning = true;
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static synchronized int ScannerStop() {
		scanning = false;
		return RskApi.ERR_SUCCESS;
	}

	// Gives the code once, while scanning; otherwise 0 bytes.
	@Implementation
	protected static synchronized int ScannerRead(byte[] bScanLen, int iScanLen) {
		if (!scanning || barcode == null)
			return 0;
		int length = Math.min(barcode.length, iScanLen);
		System.arraycopy(barcode, 0, bScanLen, 0, length);
		barcode = null;
		return length;
	}

	//////////////////////////////// UHF reader ////////////////////////////////

	@Implementation
	protected static int HeUHFConnect() {
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static int HeUHFDisconnect() {
		return RskApi.ERR_SUCCESS;
	}

	private static int nextTag(byte[] pData, byte[] pLength) {
		byte[] tag = tags.poll();
		if (tag == null)
			return NOTHING_THERE;
		System.arraycopy(tag, 0, pData, 0, tag.length);
		pLength[0] = (byte) tag.length;
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static synchronized int HeUHFInventorySingle(byte[] pData, byte[] pLength, int iTimeout) {
		return nextTag(pData, pLength);
	}

	@Implementation
	protected static synchronized int HeUHFInventoryStart() {
		inventory = true;
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static synchronized int HeUHFInventoryGet(byte[] pData, byte[] pLength) {
		return inventory ? nextTag(pData, pLength) : NOTHING_THERE;
	}

	@Implementation
	protected static synchronized int HeUHFInventoryStop() {
		inventory = false;
		return RskApi.ERR_SUCCESS;
	}

	// A word offset or count, big-endian at index in the block, in bytes.
	private static int bytes(byte[] pData, int index) {
		return ((pData[index] & 0xFF) << 8 | (pData[index + 1] & 0xFF)) * 2;
	}

	/*
	 * The block is the access password (4 bytes), the filter's bank, word offset, word count and
	 * data (1 + 2 + 2 + 4 bytes), then the bank, word offset and word count to read or write. The
	 * access password must be the tag's, bytes 4 to 7 of reserved memory, and the words must lie
	 * in the bank.
	 */
	private static boolean opens(byte[] pData) {
		int bank = pData[13];
		return Arrays.equals(Arrays.copyOfRange(pData, 0, 4), Arrays.copyOfRange(tagMemory[0], 4, 8))
				&& bank >= 0 && bank <= 3 && bytes(pData, 14) + bytes(pData, 16) <= tagMemory[bank].length;
	}

	@Implementation
	protected static synchronized int HeUHFReadData(byte[] pData, byte[] pRetData) {
		if (!opens(pData))
			return NOTHING_THERE;
		System.arraycopy(tagMemory[pData[13]], bytes(pData, 14), pRetData, 0, bytes(pData, 16));
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static synchronized int HeUHFWriteData(byte[] pData, byte[] pRetData) {
		if (!opens(pData) || pRetData.length < bytes(pData, 16))
			return NOTHING_THERE;
		System.arraycopy(pRetData, 0, tagMemory[pData[13]], bytes(pData, 14), bytes(pData, 16));
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static synchronized int HeUHFSetPower(byte iPower) {
		uhfPower = iPower;
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static synchronized int HeUHFGetPower(byte[] pPower) {
		pPower[0] = uhfPower;
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static synchronized int HeUHFSetRegion(byte iOption) {
		uhfRegion = iOption;
		return RskApi.ERR_SUCCESS;
	}

	@Implementation
	protected static synchronized int HeUHFGetRegion(byte[] pPower) {
		pPower[0] = uhfRegion;
		return RskApi.ERR_SUCCESS;
	}
}
