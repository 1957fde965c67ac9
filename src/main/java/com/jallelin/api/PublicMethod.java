/*
 * Converts images between Android Bitmaps, packed one-bit rows and printer bytes, and supplies the
 * byte and hex helpers ICard uses to parse reader buffers. getPrintImg runs a Bitmap through
 * convertImg and getHexImg runs packed rows through convertHex; both then pack the resulting 0/1
 * grid into bytes of eight vertical dots. HexToImg turns packed rows back into a black-and-white
 * Bitmap.
 */
package com.jallelin.api;

import android.graphics.Bitmap;

/** 各种工具方法集合
 */
public class PublicMethod {

    /**为打印机生成打印数据
     */
    public static byte[] getPrintImg(Bitmap img) {

        final int width = img.getWidth();
        int height = img.getHeight();
        // Height is rounded up to a multiple of 8 for 8-dot bands, e.g. 30 becomes 32; the added
        // rows stay 0, meaning no dot.
        if (height % 8 != 0)
            height += (8 - height % 8);
        int data[][] = convertImg(img, height);
        byte[] printArr = new byte[data[0].length * height / 8];

        for (int i = 0; i < height; i += 8) {
            for (int j = 0; j < data[0].length; j++) {
                // Each byte holds one column of a band with the top dot in the high bit; bands
                // follow one another, so rows i to i+7 at column j land at width*i/8+j, e.g. width
                // 384, rows 8-15, column 5 gives index 389.
                int value = data[i+7][j];
                value += data[i+6][j] << 1;
                value += data[i+5][j] << 2;
                value += data[i+4][j] << 3;
                value += data[i+3][j] << 4;
                value += data[i+2][j] << 5;
                value += data[i+1][j] << 6;
                value += data[i][j] << 7;
                printArr[width * i / 8 + j] = (byte)value;
            }
        }
        return printArr;
    }

    /**为打印机生成打印数据
     */
    public static byte[] getHexImg(byte[] image,int imgWidth, int imgHeight) {

        int needHeight = imgHeight;
        if (needHeight % 8 != 0)
            needHeight += (8 - needHeight % 8);
        // image must hold imgWidth/8 bytes per row for imgHeight rows, and imgWidth must be a
        // multiple of 8, because convertHex unpacks whole bytes.
        int data[][] = convertHex(image,imgWidth, imgHeight);
        byte[] printArr = new byte[data[0].length * needHeight / 8];

        for (int i = 0; i < needHeight; i += 8) {
            for (int j = 0; j < data[0].length; j++) {
                int value = data[i+7][j];
                value += data[i+6][j] << 1;
                value += data[i+5][j] << 2;
                value += data[i+4][j] << 3;
                value += data[i+3][j] << 4;
                value += data[i+2][j] << 5;
                value += data[i+1][j] << 6;
                value += data[i][j] << 7;
                printArr[imgWidth * i / 8 + j] = (byte)value;
            }
        }

        return printArr;
    }
    //Bitmap转bin码
    public static int[][] convertImg(Bitmap bigBitmap, int h) {

        int[][] printArr = new int[h][bigBitmap.getWidth()];

        int alpha = 0xFF << 24;
        int R;
        int G;
        int B;
        int gray;
        int pixels[] = new int[bigBitmap.getWidth() * bigBitmap.getHeight()];

        bigBitmap.getPixels(pixels, 0,bigBitmap. getWidth(), 0, 0, bigBitmap. getWidth(),bigBitmap. getHeight());
        for (int i = 0; i < bigBitmap.getHeight(); i++) {
            for (int j = 0; j < bigBitmap.getWidth(); j++) {
                // Only fully transparent pixels yield 0 here; any other alpha, shifted as a signed
                // int, is non-zero and the pixel is thresholded by gray.
                alpha = ((pixels[bigBitmap.getWidth() * i + j] & 0xFF000000) >> 24);
                R = ((pixels[bigBitmap.getWidth() * i + j] & 0xff0000) >> 16);
                G = ((pixels[bigBitmap.getWidth() * i + j] & 0xff00) >> 8);
                B = ((pixels[bigBitmap.getWidth() * i + j] & 0xff));
                // Weighted luminance, e.g. pure red (255,0,0) gives 76, under 125, so it prints as
                // a dot.
                gray = (int) (R * 0.3 + G * 0.59 + B * 0.11);
                if (alpha == 0) {	// fully transparent
                    printArr[i][j] = 0;
                } else {
                    printArr[i][j] = gray < 125 ? 1 : 0;
                }
            }
        }
        return printArr;
    }

    //bin码数据转为按位展开的点阵
    public static int[][] convertHex(byte[] image, int imgWidth, int imgHeight) {

        int h = imgHeight;
        if (h % 8 != 0) h += (8 - h % 8);
        int[][] printArr = new int[h][imgWidth];

        int widthBytes = imgWidth / 8;
        for (int y = 0; y < imgHeight; y++) {
            for (int x = 0; x < imgWidth; x+=8) {
                int imgIdx = (x/8);
                // Bits are read high bit first, so bit 7 of each byte is the leftmost of its eight
                // pixels.
                int data = image[y * widthBytes + imgIdx]&0xFF;
                for(int moveNum = 0; moveNum < 8; moveNum++){
                    printArr[y][x+moveNum] = data >> (7-moveNum) &0x01;
                }
            }
        }
        return printArr;
    }

    // bin码转Bitmap
    public static Bitmap HexToImg(byte[] image,int imgWidth, int imgHeight) {
        int[] pixels = new int[imgWidth*imgHeight];

        int widthBytes = imgWidth / 8;
        for (int y = 0; y < imgHeight; y++) {
            for (int x = 0; x < imgWidth; x+=8) {
                int imgIdx = (x/8);
                int data = image[y * widthBytes + imgIdx]&0xFF;
                for(int moveNum = 0; moveNum < 8; moveNum++){
                    // A 1 bit becomes an opaque black pixel and a 0 bit white, matching the
                    // 1-means-dot rule used for printing.
                    boolean bWhite = (data >> (7-moveNum) &0x01) == 0;

                    if(bWhite)
                        pixels[y*imgWidth+x+moveNum] = 0xFFFFFFFF;
                    else
                        pixels[y*imgWidth+x+moveNum] = 0xFF000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels,0,imgWidth,0,0,imgWidth,imgHeight);

        return bitmap;
    }

    /**
     * Big-endian: b1 is the high byte, e.g. (0, 0, 0x01, 0x2C) gives 300; a b1 of 0x80 or more
     * gives a negative int.
     */
    public static int bytesToInt(byte b1, byte b2, byte b3, byte b4) {
        return ((b1 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8)
                | ((b4 & 0xff) << 0);
    }

    /**
     * Hex of src[start] up to but not including src[end], two uppercase digits per byte, e.g.
     * {0x0A, 0xFF} gives 0AFF; returns null when src is null or end is 0 or less.
     */
    public static String bytesToHexString(byte[] src, int start, int end) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || end <= 0) {
            return null;
        }
        for (int i = start; i < end; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString().toUpperCase();
    }

    /**
     * 16进制字符串转换为字节数组
     * @param hexString 16进制字符串
     * @return 字节数组，输入为null或空时返回null
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] d = null;
        if (null != hexString && !hexString.equals("")) {
            hexString = hexString.toUpperCase();
            // Two characters make one byte, so a trailing odd character is ignored, e.g. 1aF0
            // becomes {0x1A, 0xF0}.
            int length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            int pos;
            d = new byte[length];
            for (int i = 0; i < length; i++) {
                pos = i * 2;
                d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
            }
        }
        return d;
    }

    /**
     * A digit's value is its position in this table; callers upper-case the input first.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

}
