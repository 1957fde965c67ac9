/*
 * Drives an ID card reader through RskApi: port, power and SAM reset calls pass straight through,
 * while ReadSAM, Read, ReadAll and ReadAddress fill caller arrays or an ICardInfo from fixed-size
 * byte buffers. Each card read runs FindCard, then the matching RskApi read, then decodes the
 * buffer. Length fields sit at the front, the UTF-16 text is decoded by DecodeByte and cut into
 * fields by PareseItem at fixed character offsets, and image bytes are copied from just after the
 * text. Any parsing exception is caught and reported as 1.
 */
package com.jallelin.api;

/** 身份证阅读器API
 */
public class ICard {

    /** 打开身份证串口
     * @return 错误码
     */
    public static int OpenPort() {
        return RskApi.ICardOpenPort();
    }

    /** 设置身份证串口
     * @param device 串口名称
     * @return 错误码
     */
    public static int SetPort(String device) {
        return RskApi.ICardSetSerial(device);
    }

    /** 打开身份证阅读器电源
     * @return 错误码
     */
    public static int Open() {
        return RskApi.ICardOpenPower();
    }

    /** 关闭身份证阅读器电源
     * @return 错误码
     */
    public static int Close() {
        return RskApi.ICardClosePower();
    }
    /** 重启身份证阅读器SAM卡
     * @return 错误码
     */
    public static int ResetSAM() {
        return RskApi.ICardResetSAM();
    }

    public static int GetSAM() {
        return RskApi.ICardResetSAM();
    }

    /** 读取身份证阅读器SAM卡
     * @param samid[0] SAM卡ID
     * @return 错误码
     */
    public static int ReadSAM(String samid[]) {
        // The SAM ID arrives as 16 raw bytes: bytes 0 and 2 become the two hex heads, and bytes 4
        // to 15 form three 4-byte numbers.
        byte[] SAM_ID = new byte[16];
        int[] Return_Size = new int[1];
        int nResult = RskApi.ICardReadSAM(SAM_ID,Return_Size);

        // On failure samid[0] is left untouched and only the reader's code is returned.
        if(nResult == RskApi.ERR_SUCCESS) {
            String head1 = PublicMethod.bytesToHexString(SAM_ID, 0, 1);
            String head2 = PublicMethod.bytesToHexString(SAM_ID, 2, 3);
            byte[] block1 = new byte[4];
            System.arraycopy(SAM_ID, 4, block1, 0, block1.length);
            byte[] block2 = new byte[4];
            System.arraycopy(SAM_ID, 8, block2, 0, block2.length);
            byte[] block3 = new byte[4];
            System.arraycopy(SAM_ID, 12, block3, 0, block3.length);

            StringBuffer buffer = new StringBuffer();
            buffer.append(head1);
            buffer.append(".");
            buffer.append(head2);
            buffer.append("-");
            // Passing the bytes in reverse makes block1[3] the high byte, so each block is read
            // little-endian; this first number is appended without padding.
            buffer.append(PublicMethod.bytesToInt(block1[3], block1[2], block1[1], block1[0]));
            buffer.append("-");
            String block2Str = Long.toString(PublicMethod.bytesToInt(block2[3], block2[2], block2[1], block2[0]));
            // Numbers of up to 10 characters are left-padded with zeros to exactly 10, e.g. 12345
            // becomes 0000012345; longer strings are appended as they are.
            if(block2Str.length() > 10){
                buffer.append(block2Str);
            }else{
                block2Str = "0000000000"+block2Str;
                buffer.append(block2Str.substring(block2Str.length()-10,block2Str.length()));
            }
            buffer.append("-");
            String block3Str = Long.toString(PublicMethod.bytesToInt(block3[3], block3[2], block3[1], block3[0]));
            if(block3Str.length() > 10){
                buffer.append(block3Str);
            }else{
                block3Str = "0000000000"+block3Str;
                buffer.append(block3Str.substring(block3Str.length()-10,block3Str.length()));
            }

            samid[0] = buffer.toString();
        }

        return nResult;
    }

    /** 身份证阅读器寻卡
     * @return 错误码
     */
    protected static int FindCard() {
        // ICardFind is tried at most twice, stopping at the first success; ICardSelect then runs
        // whatever the find loop returned.
        int TryFindCardTimes = 2;
        int nResult = 0xFF;
        while (TryFindCardTimes-- > 0) {
            nResult = RskApi.ICardFind();
            if (nResult == RskApi.ERR_SUCCESS)
                break;
        }

        nResult = RskApi.ICardSelect();

        return 0;
    }

    /** 读取身份证信息
     * @param info 身份证信息
     * @return 错误码
     */
    public static int Read(ICardInfo info ) {
        byte[] IDCardMsg = new byte[1500];		// 接收身份证文字+照片数据的字节数组
        int[] Return_Size = new int[1];
        int nResult = FindCard();
        if (nResult == RskApi.ERR_SUCCESS) {
            nResult = RskApi.ICardRead(IDCardMsg, Return_Size);
            if (nResult == RskApi.ERR_SUCCESS) {

                char[] CharMsg = new char[128];
                // The first two bytes hold the text length and the next two the photo length, both
                // big-endian byte counts; text starts at offset 4 and the photo follows right
                // after it.
                int nMsgLength = PublicMethod.bytesToInt((byte) 0x00, (byte) 0x00, IDCardMsg[0], IDCardMsg[1]);
                int nPortraitLength = PublicMethod.bytesToInt((byte) 0x00, (byte) 0x00, IDCardMsg[2], IDCardMsg[3]);
                try {
                    // A length running past the buffer, a non-numeric or out-of-range nation code,
                    // or text longer than 128 chars throws here and becomes 1; fields already set
                    // stay in info.
                    DecodeByte(IDCardMsg, 4, nMsgLength, CharMsg);
                    PareseItem(CharMsg, info);
                    // Read always replaces photo, with an empty array when the photo length is 0.
                    info.photo = new byte[nPortraitLength];
                    System.arraycopy(IDCardMsg, nMsgLength + 4, info.photo, 0, info.photo.length);
                } catch (Exception e) {
                    nResult = 1;    //数据解析失败
                }
            }
        }
        return nResult;
    }

    /** 读取身份证信息，包含指纹信息
     * @param info 身份证信息
     * @return 错误码
     */
    public static int ReadAll(ICardInfo info ) {
        byte[] IDCardMsg = new byte[2600];		// 接收身份证文字+照片+指纹数据的字节数组

        int[] Return_Size = new int[1];
        int nResult = FindCard();
        if (nResult == RskApi.ERR_SUCCESS) {
            nResult = RskApi.ICardReadAll(IDCardMsg, Return_Size);
            if (nResult == RskApi.ERR_SUCCESS) {

                char[] CharMsg = new char[128];
                // Same layout as Read plus a third big-endian length for fingerprint data, so text
                // starts at offset 6, followed by the photo and then the fingerprint.
                int nMsgLength = PublicMethod.bytesToInt((byte) 0x00, (byte) 0x00, IDCardMsg[0], IDCardMsg[1]);
                int nPortraitLength = PublicMethod.bytesToInt((byte) 0x00, (byte) 0x00, IDCardMsg[2], IDCardMsg[3]);
                int nFingerLength = PublicMethod.bytesToInt((byte) 0x00, (byte) 0x00, IDCardMsg[4], IDCardMsg[5]);

                try {
                    DecodeByte(IDCardMsg, 6, nMsgLength, CharMsg);
                    PareseItem(CharMsg, info);

                    // A zero length leaves that array in info as it was, so a reused ICardInfo
                    // keeps the previous card's image bytes.
                    if(nPortraitLength > 0) {
                        info.photo = new byte[nPortraitLength];
                        System.arraycopy(IDCardMsg, nMsgLength + 6, info.photo, 0, info.photo.length);
                    }
                    if(nFingerLength > 0) {
                        info.finger = new byte[nFingerLength];
                        System.arraycopy(IDCardMsg, nMsgLength + 6 + nPortraitLength, info.finger, 0, info.finger.length);
                    }
                } catch (Exception e) {
                    nResult = 1;    //数据解析失败
                }
            }
        }
        return nResult;
    }

    /** 读取身份证追加地址
     * @param address[0] 地址
     * @return 错误码
     */
    public static int ReadAddress(String address[]) {
        byte[] IDCardMsg = new byte[100];		// 接收地址数据的字节数组
        int[] Return_Size = new int[1];
        int nResult = FindCard();
        if (nResult == RskApi.ERR_SUCCESS) {
            nResult = RskApi.ICardReadAddress(IDCardMsg, Return_Size);
            if (nResult == RskApi.ERR_SUCCESS) {

                char[] CharMsg = new char[128];
                // The address is Return_Size[0] bytes of UTF-16LE after a 6-byte header.
                int nMsgLength = Return_Size[0];

                // A length whose bytes run past the 100-byte buffer throws in DecodeByte and is
                // reported as 1.
                try {
                    DecodeByte(IDCardMsg, 6, nMsgLength, CharMsg);
                    // Each UTF-16 unit is two bytes, so e.g. 70 bytes give 35 characters.
                    address[0] = String.copyValueOf(CharMsg, 0, nMsgLength / 2);
                } catch (Exception e) {
                    nResult = 1;
                }
            }
        }
        return nResult;
    }


    // 文字信息解码
    static void DecodeByte(byte[] msg, int nStart,
                           int nLen, char[] msg_str) throws Exception {
        // Prepending the FF FE byte-order mark makes the UTF-16 decoder read the card text as
        // little-endian; msg_str must hold every decoded char or the copy throws.
        byte[] newmsg = new byte[nLen+2];
        newmsg[0] = (byte) 0xff;
        newmsg[1] = (byte) 0xfe;
        for (int i=0; i<nLen; i++) {
            newmsg[i+2] = msg[nStart+i];
        }
        String s = new String(newmsg, "UTF-16");
        for (int i=0; i<s.toCharArray().length; i++)
        {
            msg_str[i] = s.toCharArray()[i];
        }
    }

    // 分析信息
    static void PareseItem(char[] pucCHMsgStr, ICardInfo msg)
    {
        // Offsets count chars of the decoded text: name 0-14, sex 15, nation 16-17, birth date
        // 18-25, address 26-60, ID number 61-78, issuing office 79-93, valid-from 94-101, valid-to
        // 102-109; no trimming is done.
        msg.name             =  String.copyValueOf(pucCHMsgStr, 0, 15);		//姓名
        String sex_code = String.copyValueOf(pucCHMsgStr, 15, 1);
        // A sex code other than 0, 1, 2 or 9 leaves msg.sex unchanged.
        if (sex_code.equals("1"))
            msg.sex = "男";
        else if (sex_code.equals("2"))
            msg.sex = "女";
        else if (sex_code.equals("0"))
            msg.sex = "未知";
        else if (sex_code.equals("9"))
            msg.sex = "未说明";
        String nation_code = String.copyValueOf(pucCHMsgStr, 16, 2);
        // The two-digit code is a 1-based index into nation, so 01 gives the first entry; a
        // non-numeric code or one outside 1 to 56 throws, which the reading methods catch.
        msg.nation_str = nation[Integer.valueOf(nation_code)-1];
        msg.birth_year       =  String.copyValueOf(pucCHMsgStr, 18, 4); 	//生年
        msg.birth_month      =  String.copyValueOf(pucCHMsgStr, 22, 2); 	//生月
        msg.birth_day       =  String.copyValueOf(pucCHMsgStr, 24, 2); 	//生日
        msg.address		    =  String.copyValueOf(pucCHMsgStr, 26, 35);		//住址
        msg.id_num	        =  String.copyValueOf(pucCHMsgStr, 61, 18); 	//身份证号码
        msg.sign_office		=  String.copyValueOf(pucCHMsgStr,79, 15); 	//签发机关
        msg.useful_s_date_year     =  String.copyValueOf(pucCHMsgStr,94, 4);
        msg.useful_s_date_month     =  String.copyValueOf(pucCHMsgStr,98, 2); 	//有效期起始月
        msg.useful_s_date_day     =  String.copyValueOf(pucCHMsgStr,100, 2);

        msg.useful_e_date_year     =  String.copyValueOf(pucCHMsgStr,102, 4);
        msg.useful_e_date_month     =  String.copyValueOf(pucCHMsgStr,106, 2); 	//有效期截止月
        msg.useful_e_date_day     =  String.copyValueOf(pucCHMsgStr,108, 2);
    }

    /**
     * Entry n-1 is the name for nation code n; 56 names in all.
     */
    static String nation[] = {
            "汉","蒙古","回","藏","维吾尔","苗","彝","壮","布依","朝鲜",
            "满","侗","瑶","白","土家","哈尼","哈萨克","傣","黎","傈僳",
            "佤","畲","高山","拉祜","水","东乡","纳西","景颇","克尔克孜","土",
            "达斡尔","仫佬","羌","布朗","撒拉","毛南","仡佬","锡伯","阿昌","普米",
            "塔吉克","怒","乌兹别克","俄罗斯","鄂温克","德昂","保安","裕固","京","塔塔尔",
            "独龙","鄂伦春","赫哲","门巴","珞巴","基诺"};

}
