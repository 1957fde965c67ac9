/*
 * Static helpers over the HeUHF natives. The inventory methods fill a UHFEpc from one tag record,
 * taking PC, EPC and RSSI from a 100-byte buffer whose used length comes back as a single unsigned
 * byte. Continuous reading is InventoryStart, repeated InventoryGet, then InventoryStop. ReadData
 * and WriteData pack a UHFBlockInfo's string fields into a 256-byte command buffer of hex-decoded
 * bytes and big-endian 16-bit numbers, and ReadData stores the returned bytes as hex in the
 * object's data field.
 */
package com.jallelin.api;

public class UHFReader {

	public static int Connect()
	{
		return RskApi.HeUHFConnect();
	}
	public static int Disconnect()
	{
		return RskApi.HeUHFDisconnect();
	}

	//读单个标签数据,TimeOut为超时时间
	public static int InventorySingle(UHFEpc epc,int TimeOut)
	{
		byte[] uReadData = new byte[100];
		byte[] uReadLen = new byte[1];

		int nResult = RskApi.HeUHFInventorySingle(uReadData,uReadLen,TimeOut);
		if(nResult == RskApi.ERR_SUCCESS) {
			int nLen = uReadLen[0] & 0xFF;
			// A length under 3 cannot hold the RSSI bytes, and one over 100 would run past the
			// buffer. Both return 1 although the native call succeeded, leaving epc unchanged.
			if (nLen < 3 || nLen > uReadData.length)
				return 1;
			//RSSI位于数据末尾
			short shRssi = (short)((uReadData[nLen-2] << 8)|(uReadData[nLen-3] & 0xFF));
			// RSSI is little-endian across bytes nLen-3 and nLen-2 and stored in tenths: low 0x3C
			// with high 0xFC gives 0xFC3C = -964, and integer division yields -96.
			shRssi /= 10; //10倍

			epc.rssi = "" + shRssi;

			//前两个字节为PC
			epc.pc = PublicMethod.bytesToHexString(uReadData, 0, 2);
			//PC之后为EPC
			epc.epc = PublicMethod.bytesToHexString(uReadData, 2, nLen - 3);
		}
		// On a nonzero native status epc is not touched and the status is returned.
		return nResult;
	}
	//连续读标签开始
	public static int InventoryStart() {
		return RskApi.HeUHFInventoryStart();
	}
	//连续读标签取数据
	public static int InventoryGet(UHFEpc epc)
	{
		byte[] uReadData = new byte[100];
		byte[] uReadLen = new byte[1];

		int nResult = RskApi.HeUHFInventoryGet(uReadData,uReadLen);
		if(nResult == RskApi.ERR_SUCCESS) {
			int nLen = uReadLen[0] & 0xFF;
			// Same length check and record layout as InventorySingle.
			if (nLen < 3 || nLen > uReadData.length)
				return 1;
			//RSSI位于数据末尾
			short shRssi = (short)((uReadData[nLen-2] << 8)|(uReadData[nLen-3] & 0xFF));
			shRssi /= 10; //10倍

			epc.rssi = "" + shRssi;

			//前两个字节为PC
			epc.pc = PublicMethod.bytesToHexString(uReadData, 0, 2);
			//PC之后为EPC
			epc.epc = PublicMethod.bytesToHexString(uReadData, 2, nLen - 3);
		}
		return nResult;
	}
	//连续读标签结束
	public static int InventoryStop() {
		return RskApi.HeUHFInventoryStop();
	}

	//读卡数据,返回错误码
	public static int ReadData(UHFBlockInfo uhfBlockInfo) {
		byte[] blockInfo = new byte[256];
		byte[] pRetData = new byte[256];
		byte byIndex = 0;
		byte[] byteTmp = PublicMethod.hexStringToBytes(uhfBlockInfo.ap);
		// The ap hex must decode to at least 4 bytes for bytes 0-3, or arraycopy throws. The
		// layout then puts mbby at byte 4, offby at 5-6, lenby at 7-8, databy from 9, mb at 13,
		// off at 14-15 and len at 16-17.
		System.arraycopy(byteTmp, 0, blockInfo, 0, 4); byIndex+=4;

		blockInfo[byIndex++] = (byte) Integer.parseInt(uhfBlockInfo.mbby);

		int nTmp = Integer.parseInt(uhfBlockInfo.offby);
		// 16-bit values go high byte first: offby "258" becomes 0x01, 0x02. Non-numeric fields
		// make parseInt throw NumberFormatException.
		blockInfo[byIndex++] = (byte)(nTmp>>8);
		blockInfo[byIndex++] = (byte)nTmp;
		nTmp = Integer.parseInt(uhfBlockInfo.lenby);
		blockInfo[byIndex++] = (byte)(nTmp>>8);
		blockInfo[byIndex++] = (byte)nTmp;

		// Copies lenby bytes of the decoded databy while the index moves a fixed 4, so mb always
		// lands at byte 13.
		System.arraycopy(PublicMethod.hexStringToBytes(uhfBlockInfo.databy), 0, blockInfo, byIndex, nTmp); byIndex+=4;
		blockInfo[byIndex++] = (byte) Integer.parseInt(uhfBlockInfo.mb);
		nTmp = Integer.parseInt(uhfBlockInfo.off);
		blockInfo[byIndex++] = (byte)(nTmp>>8);
		blockInfo[byIndex++] = (byte)nTmp;
		nTmp = Integer.parseInt(uhfBlockInfo.len);
		blockInfo[byIndex++] = (byte)(nTmp>>8);
		blockInfo[byIndex++] = (byte)nTmp;

		int nResult = RskApi.HeUHFReadData(blockInfo,pRetData);
		if(nResult == RskApi.ERR_SUCCESS) {
			// nTmp now holds len, so twice that many bytes are converted: len 4 gives
			// bytesToHexString(pRetData, 0, 8).
			uhfBlockInfo.data = PublicMethod.bytesToHexString(pRetData, 0, nTmp*2);
		}
		return nResult;
	}

	//写卡数据,返回错误码
	public static int WriteData(UHFBlockInfo uhfBlockInfo) {
		byte[] blockInfo = new byte[256];
		// The bytes to write come from the data hex and travel as a separate argument; the command
		// buffer has the same layout as in ReadData.
		byte[] pRetData = PublicMethod.hexStringToBytes(uhfBlockInfo.data);
		byte byIndex = 0;
		byte[] byteTmp = PublicMethod.hexStringToBytes(uhfBlockInfo.ap);
		System.arraycopy(byteTmp, 0, blockInfo, 0, 4); byIndex+=4;

		blockInfo[byIndex++] = (byte) Integer.parseInt(uhfBlockInfo.mbby);

		int nTmp = Integer.parseInt(uhfBlockInfo.offby);
		blockInfo[byIndex++] = (byte)(nTmp>>8);
		blockInfo[byIndex++] = (byte)nTmp;
		nTmp = Integer.parseInt(uhfBlockInfo.lenby);
		blockInfo[byIndex++] = (byte)(nTmp>>8);
		blockInfo[byIndex++] = (byte)nTmp;

		byteTmp = PublicMethod.hexStringToBytes(uhfBlockInfo.databy);
		// Here databy is copied at its full decoded length rather than lenby bytes.
		System.arraycopy(byteTmp, 0, blockInfo, byIndex, byteTmp.length); byIndex+=4;
		blockInfo[byIndex++] = (byte) Integer.parseInt(uhfBlockInfo.mb);
		nTmp = Integer.parseInt(uhfBlockInfo.off);
		blockInfo[byIndex++] = (byte)(nTmp>>8);
		blockInfo[byIndex++] = (byte)nTmp;
		nTmp = Integer.parseInt(uhfBlockInfo.len);
		blockInfo[byIndex++] = (byte)(nTmp>>8);
		blockInfo[byIndex++] = (byte)nTmp;

		// The native status is returned as is; nothing is read back into uhfBlockInfo.
		return RskApi.HeUHFWriteData(blockInfo,pRetData);
	}

	//设置功率
	public static int SetPower(byte uPower)
	{
		return RskApi.HeUHFSetPower(uPower);
	}
	//取得功率
	public static int GetPower(byte[] uPower)
	{
		return RskApi.HeUHFGetPower(uPower);
	}

	//设置频率地区
	public static int SetRegion(byte uIndex)
	{
		return RskApi.HeUHFSetRegion(uIndex);
	}

	//取得频率地区
	public static int GetRegion(byte[] uIndex)
	{
		return RskApi.HeUHFGetRegion(uIndex);
	}
}
