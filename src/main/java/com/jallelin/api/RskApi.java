/*
 * Java front end to a native library loaded when the class is first used. Static native methods
 * reach the printer, card reader, RFID and SAM/IC slots, scanner, ZG and UHF readers. Each returns
 * an int status where ERR_SUCCESS means success, and passes results back through caller-supplied
 * arrays such as a byte[] buffer with an int[] length holder. The Java methods prepare data for
 * the printer natives: strings become GBK bytes for PrintChars or PrintQR, and bitmaps become row
 * bytes sent either directly in ESC K packets or into the device's image cache. The cache path
 * needs PrintSetBitmapWH first, then PrintSetBitmap chunks, then PrintBitmapCache to print.
 */
package com.jallelin.api;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;

public class RskApi {
	/**
	 * Success status that native results are compared against; the string wrappers also return it
	 * for null or empty input, where nothing is sent.
	 */
	public final static int ERR_SUCCESS = 0;

	public final static int FINGER_BMPSIZE = 93238;

	//加载底层库
	static {
		// Runs once when the class initializes; every native method below binds to this library,
		// and if it cannot be loaded the class fails to initialize with an UnsatisfiedLinkError.
		System.loadLibrary("RskApi");
	}

	//直接打印多语言字符
	public static int PrintChars(String mString) {
		// Null or empty text is treated as done: nothing reaches the native call and ERR_SUCCESS
		// comes back.
		if ((mString == null)||(mString.equals("")))
			return ERR_SUCCESS;

		byte[] mSend;
		try {
			// GBK turns each Chinese character into two bytes and each ASCII character into one;
			// if the runtime lacks GBK, the platform default charset is used instead.
			mSend = mString.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			mSend = mString.getBytes();
		}

		// Passes the byte count, not the character count: "A打印" is 3 characters but 5 GBK bytes.
		return PrintChars(mSend, mSend.length);
	}

	//直接打印二维码
	public static int PrintQR(String mString) {
		if ((mString == null)||(mString.equals("")))
			return ERR_SUCCESS;

		byte[] mSend;
		try {
			mSend = mString.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			mSend = mString.getBytes();
		}

		// Same GBK conversion as PrintChars, handed to the native QR call with its byte length.
		return PrintQR(mSend, mSend.length);
	}

	//直接打印图片
	public static int PrintBitmap(Bitmap mImg)
	{
		int printLine = mImg.getWidth();
		int lineNo = mImg.getHeight();
		// Images wider than 384 pixels are refused with 1 before any conversion or output.
		if(printLine > 384)
		{
			return 1;
		}

		byte[] imgByts = PublicMethod.getPrintImg(mImg);

		// Each packet is a 4-byte ESC K header followed by exactly width bytes of image data.
		byte[] mSend = new byte[printLine+4];
		int index = 0;
		mSend[index++] = 0x1B;
		mSend[index++] = 0x4B;
		// Width is written low byte first: 300 becomes 44 then 1, since 300 = 1*256 + 44.
		mSend[index++] = (byte)(printLine%256);
		mSend[index++] = (byte)(printLine/256);

		// Walks the converted image in slices of width bytes; index stays at 4, so every slice
		// overwrites the data area behind the same header.
		for(int i=0;i<imgByts.length;i+=printLine)
		{
			System.arraycopy(imgByts, i, mSend, index, printLine);
			// The native status is ignored, and the method returns 0 once every row has been sent,
			// or 1 when an interrupt cancels the rest.
			PrintChars(mSend, mSend.length);	//ESC_K
			try {
				// Pauses 50 ms between rows. An interrupt keeps the thread's flag and stops
				// printing.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return 1;
			}
		}
		return 0;
	}

	//打印缓存中的图片
	public static int PrintBitmapCache()
	{
		// Sends the two-byte ESC L command through PrintChars; the native status is dropped and 0
		// is always returned.
		byte[] mSend = new byte[2];
		mSend[0] = 0x1B;
		mSend[1] = 0x4C;//ESC_L
		PrintChars(mSend, mSend.length);
		return 0;
	}

	//图片直接打印到缓存，不能超过384*250的像素
	public static int PrintBitmapToCache(Bitmap mImg)
	{
		int printLine = mImg.getWidth();
		int imgHeight = mImg.getHeight();

		if(printLine > 384) {
			return 1;
		}

		// Caps the total pixel count at 384*250 = 96000, so a narrower image may be taller:
		// 384x250 passes and 384x251 fails, while 192x500 passes.
		if(printLine*imgHeight > 384*250)
		{
			return 1;
		}

		// Cache dimensions must be set before any data is written; on a nonzero status that status
		// is returned and no bytes are written.
		int nResult = PrintSetBitmapWH(printLine, imgHeight);
		if(nResult != ERR_SUCCESS)
			return nResult;
		byte[] imgByts = PublicMethod.getPrintImg(mImg);
		// Writes the converted bytes in 256-byte chunks, with the last one shorter: 600 bytes go
		// as 256, 256 and 88. Chunk statuses are not checked here.
		for(int i=0;i<imgByts.length;)
		{
			//每次写256个长度的图像
			int nBitSize	=	256;
			if(i+nBitSize > imgByts.length)
				nBitSize	=	imgByts.length - i;
			byte [] mSend =	new byte[nBitSize];
			System.arraycopy(imgByts, i, mSend, 0, nBitSize);
			PrintSetBitmap(mSend, mSend.length);
			// Steps a full 256 even after a short final chunk, which pushes i past the end and
			// ends the loop.
			i	+=	256;
		}
		return 0;
	}

	//通过底层返回的hex数据还原图像
	public static Bitmap GetHexBitmap(byte[] hex,int width,int height)
	{
		// Each byte carries eight pixels of a row, so a width that is not a multiple of 8 gives
		// null.
		if (width%8 != 0) {
			return  null;
		}

		// Bytes needed: a 16x10 image needs 2*10 = 20. Shorter input gives null, and longer input
		// is accepted.
		int inSize	=	(width/8)*height;
		if (inSize > hex.length)
			return  null;

		return PublicMethod.HexToImg(hex, width, height);
	}

	//底层返回的hex数据打印
	static int PrintHexBitmap(byte[] hex,int width,int height)
	{
		// Package-private counterpart of PrintBitmapToCache for hex rows, limited to 300 pixels on
		// each side and returning 1 for any rejected size.
		if(width>300 || height>300) {
			return 1;
		}

		if (width%8 != 0) {
			return  1;
		}

		int inSize	=	(width/8)*height;
		if (inSize > hex.length)
			return  1;

		int nResult = PrintSetBitmapWH(width, height);
		if(nResult != ERR_SUCCESS)
			return nResult;

		// Rows are converted by PublicMethod.getHexImg before chunking; the cache size was already
		// set from the same width and height.
		byte[] imgByts = PublicMethod.getHexImg(hex, width, height);
		for(int i=0;i<imgByts.length;)
		{
			//每次写256个长度的图像
			int nBitSize	=	256;
			if(i+nBitSize > imgByts.length)
				nBitSize	=	imgByts.length - i;
			byte [] mSend =	new byte[nBitSize];
			System.arraycopy(imgByts, i, mSend, 0, nBitSize);
			// Unlike PrintBitmapToCache, the first failing chunk stops the loop and its status is
			// returned; chunks already written stay in the cache.
			nResult = PrintSetBitmap(mSend, mSend.length);
			if(nResult != ERR_SUCCESS)
				return nResult;
			i	+=	256;
		}

		return ERR_SUCCESS;
	}

	//获取当前控制权所在的模块
	public native static int GetDevice();

	//控制权切换
	public native static int DeviceSwitch(int nOption);

	//指纹模块上电
	public native static int FingerOpenPower();

	//指纹模块下电
	public native static int FingerClosePower();

	//读卡模块上电初始化
	public native static int ICardOpenPower();

	//读卡模块下电
	public native static int ICardClosePower();

	//读卡模块蜂鸣
	public native static int ICardBeep(byte mode);

	//读卡数据
	public native static int ICardRead(byte[] pData, int[] pLength);

	//寻卡
	public native static int ICardFind();

	//选卡
	public native static int ICardSelect();

	//读取全部数据
	public native static int ICardReadAll(byte[] pData, int[] pLength);

	//读卡器版本号
	public native static int ICardGetVersion(byte[] pData, int[] pLength);

	//读取SAM卡数据
	public native static int ICardReadSAM(byte[] pData, int[] pLength);

	//读取地址信息
	public native static int ICardReadAddress(byte[] pData, int[] pLength);

	//打开端口
	public native static int ICardOpenPort();

	//设置串口
	public native static int ICardSetSerial(String nData);

	//获取SAM卡
	public native static int ICardGetSAM();

	//复位SAM卡
	public native static int ICardResetSAM();

	//打开打印头电源
	public native static int PrintOpen();

	//关闭打印头电源
	public native static int PrintClose();

	//打印初始化
	public native static int PrintInit();

	//获取打印机状态
	public native static int PrintStatus(byte[] mStatus, int[] mLength);

	//设置打印黑度
	public native static int PrintSetGray(byte mGray);

	//设置打印速度
	public native static int PrintSetSpeed(byte mSpeed);

	//设置行间距
	public native static int PrintSetDotLine(byte mLine);

	//打印走纸 bLine 行
	public native static int PrintLines(byte bLine);

	//打印并走纸
	public native static int PrintLine();

	//设置二维码宽度
	public native static int PrintQRWidth(int nWidth);

	//设置排版方式
	public native static int PrintSetLayout(byte byType);

	//设置左边距
	public native static int PrintSetMarginLeft(byte bMargin);

	//设置右边距
	public native static int PrintSetMarginRight(byte bMargin);

	//设置条码参数
	public native static int PrintSetBarcode(byte mWidth);

	//反向走纸
	public native static int PrintBackLines(byte bLines);

	//设置字符集
	public native static int PrintFontSet(byte bFont);

	//设置字符模式
	public native static int PrintSetCharMode(byte bType, byte bMode);

	//字符放大倍数
	public native static int PrintFontMagnify(byte bSize);


	//打开黑标功能
	public native static int PrintBlackOpen(byte bInitCmd);

	//黑标寻标
	public native static int PrintBlackSerch(byte bMode);

	//设置黑标宽度
	public native static int PrintBlackWidth(byte bWidth);


	//打印 one line bar code
	public native static int PrintBarcode(byte[] bString, byte mSize);

	//设置打印颜色
	public native static int PrintSetColor(byte bIsColor);

	//直接打印字符数据
	public native static int PrintChars(byte[] mString, int nLength);

	//直接打印二维码
	public native static int PrintQR(byte[] mString, int nLength);

	//打印点阵图像
	public native static int PrintDotImage(byte[] mData, int nLength);

	//向缓存写入图像数据
	//一行打印数据实际为（传入宽度/8）字节的长度,一共高度行
	public native static int PrintSetBitmap(byte[] mData, int nLength);

	//设置缓存图片的宽高
	public native static int PrintSetBitmapWH(int nWidth,int nHight);

	//按点行走纸
	public native static int PrintDotLines(byte mHiLine);



	//////////////////////////////ZG读头///////////////////////////////////////////

	//读头上电
	public native static int ZGOpenPower();

	//读头下电
	public native static int ZGClosePower();

	//设置读头超时
	public native static int ZGSetTimeOut(int iTimeOut);

	//读头取数据
	public native static int ZGCommanGet(int iTimeOut);

	//读头蜂鸣
	public native static int ZGBeep(byte bType);

	//获取固件信息
	public native static int ZGGetVersion(byte[] bData, int[] length);

	//////////////////////////RFID///////////////////////////////

	//RFID上电初始化
	public native static int PiccOpen();

	//RFID模块下电
	public native static int PiccClose();

	//发送命令给卡片
	public native static int PiccCommand(byte[] bSend, int iSendLength, byte[] bRec, int[] iRecLength);

	//停止操作卡片
	public native static int PiccHalt();

	//复位卡片
	public native static int PiccReset();

	//移除卡片
	public native static int PiccRemove();

	//校验卡片
	public native static int PiccCheck(byte mode,byte[] SnrIn,byte[] key,int[] CardId);

	//M1卡认证
	public native static int PiccM1Authority(byte piccKeyType, byte blockNo, byte[] key, byte[] lpSnr, int snrLen);

	//读块
	public native static int PiccM1ReadBlock(byte blockNo,byte[] ReadBuffer,int[] length);

	//写块
	public native static int PiccM1WriteBlock(byte blockNo,byte[] WriteBuffer,int length);

	//块值操作
	public native static int PiccM1Operate(byte operate,byte blockNo,byte[] value,byte srcBlockNo);


	//=============RFID(读卡模块)=================
	//RFID上电初始化
	public native static int ICardPiccOpen();

	//RFID模块下电
	public native static int ICardPiccClose();

	//发送命令给卡片
	public native static int ICardPiccCommand(byte[] bSend, int iSendLength, byte[] bRec, int[] iRecLength);

	//停止操作卡片
	public native static int ICardPiccHalt();

	//复位卡片
	public native static int ICardPiccReset();

	//移除卡片
	public native static int ICardPiccRemove();

	//校验卡片
	public native static int ICardPiccCheck(byte keyType, byte[] uid, byte[] key, int[] KeyResault);

	//M1卡认证
	public native static int ICardPiccM1Authority(byte piccKeyType, byte blockNo, byte[] key, byte[] lpSnr, int snrLen); 
	
	//读块
	public native static int ICardPiccM1ReadBlock(byte byBlockAddr, byte[] bReadData, int[] iBufLen);

	//写块
	public native static int ICardPiccM1WriteBlock(byte byBlockAddr, byte[] bWriteData, int iReadLength);
	
	//块值操作
	public native static int ICardPiccM1Operate(byte operate,byte blockNo,byte[] value,byte srcBlockNo);
	
	/**************************************************************************************/

	//SAM卡上电初始化
	public native static int IccReset(int iChannel, byte[] bATR, int[] cATRLen);

	//发送命令给SAM卡
	public native static int IccCommand(int iChannel, byte[] bSend, int iSendLength, byte[] bRec, int[] iRecLength);

	//检测SAM卡是否存在
	public native static int IccDetect(int iIccSamSlot);

	//关闭SAM卡
	public native static int IccClose(int iIccSamSlot);


	//============IC ISO7816============
	//IC卡上电初始化
	public native static int ICardIccReset(int iChannel, byte[] bATR, int[] cATRLen);

	//发送命令给IC卡
	public native static int ICardIccCommand(int iChannel, byte[] bSend, int iSendLength, byte[] bRec, int[] iRecLength);

	//检测IC卡是否存在
	public native static int ICardIccDetect(int iIccSamSlot);

	//关闭IC卡
	public native static int ICardIccClose(int iIccSamSlot);


	////////////////////////扫描器//////////////////////

	//扫描器上电
	public native static int ScannerOpenPower();

	//扫描器下电
	public native static int ScannerClosePower();

	//扫描器开始
	public native static int ScannerStart();

	//扫描器停止
	public native static int ScannerStop();

	//获取扫描数据,返回读取长度
	public native static int ScannerRead(byte[] bScanLen, int iScanLen);

	//扫描器串口初始化
	public native static int ScannerSetPort(int iBaudRate);

	///////////////////////////超高频读头/////////////////////////////////////

	//超高频读头连接
	public native static int HeUHFConnect();

	//超高频读头断连
	public native static int HeUHFDisconnect();

	//单次盘点标签,pData返回PC+EPC+RSSI,pLength返回长度
	public native static int  HeUHFInventorySingle(byte[] pData, byte[] pLength, int iTimeout);

	//超高频读头连续盘点开始
	public native static int HeUHFInventoryStart();

	//超高频读头连续盘点取数据
	public native static int HeUHFInventoryGet(byte[] pData, byte[] pLength);

	//超高频读头连续盘点结束
	public native static int HeUHFInventoryStop();

	//读标签数据
	public native static int HeUHFReadData(byte[] pData, byte[] pRetData);

	//写标签数据
	public native static int HeUHFWriteData(byte[] pData, byte[] pRetData);

	//超高频读头设置功率
	public native static int HeUHFSetPower(byte iPower);

	//超高频读头取得功率
	public native static int HeUHFGetPower(byte[] pPower);

	//超高频读头设置频率地区
	public native static int HeUHFSetRegion(byte iOption);

	//超高频读头取得频率地区
	public native static int HeUHFGetRegion(byte[] pPower);

	//超高频读头设置跳频频率
	public native static int HeUHFSetHopFrequency(int[] pFreList, byte iFreCount);

	//超高频读头取得跳频频率
	public native static int HeUHFGetHopFrequency(int[] pFreList, byte[] pFreCount);

}
