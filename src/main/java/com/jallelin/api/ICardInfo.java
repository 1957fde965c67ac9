/*
 * Holds one card's decoded fields as strings plus the raw photo and fingerprint bytes that
 * ICard.Read and ICard.ReadAll fill in, and turns those bytes into Bitmaps through WltDec on
 * request. Text fields start as empty strings, so toString prints blanks rather than null for
 * anything never set.
 */
package com.jallelin.api;

import android.graphics.Bitmap;

import com.sam.sdticreader.WltDec;

/** 身份证信息
 */
public class ICardInfo {
    public String name = "";
    public String sex = "";
    public String nation_str = "";
    public String birth_year = "";
    public String birth_month = "";
    public String birth_day = "";
    public String address	 = "";
    public String id_num = "";
    public String sign_office	= "";
    public String useful_s_date_year = "";
    public String useful_s_date_month = "";
    public String useful_s_date_day = "";
    public String useful_e_date_year = "";
    public String useful_e_date_month = "";
    public String useful_e_date_day = "";
    /**
     * Null until a read copies image bytes in; ReadAll sets photo and finger only when the card
     * reports a non-zero length.
     */
    public byte[] photo;
    public byte[] finger;

    /** 获取身份证照片，Bitmap形式
     * @return 照片位图，无照片数据时为null
     */
    public Bitmap getPhotoBitmap() {
        if (photo != null)
            return WltDec.decodeToBitmap(photo);
        else
            return null;
    }
    /** 获取身份证指纹，Bitmap形式
     * @return 指纹位图，无指纹数据时为null
     */
    public Bitmap getFingerBitmap() {
        if (finger != null)
            return WltDec.decodeToBitmap(finger);
        else
            return null;
    }
    @Override
    public String toString() {
        // Builds a multi-line summary; nation_str gets 族 appended and each date is joined with
        // hyphens in year-month-day order.
        return "姓名:" + name + "\n"
                + "性别:" + sex + "\n"
                + "民族:" + nation_str +"族" + "\n"
                + "出生日期:" + birth_year +"-" + birth_month + "-"+ birth_day + "\n"
                + "住址:" + address+ "\n"
                + "身份证号码:" + id_num+ "\n"
                + "签发机关:" + sign_office + "\n"
                + "有效期起始日期:" + useful_s_date_year + "-"+useful_s_date_month +"-" +useful_s_date_day+"\n"
                + "有效期截止日期:" +  useful_e_date_year + "-"+useful_e_date_month +"-" +useful_e_date_day+"\n"
                ;
    }
}
