/*
 * Small numeric and hex helpers: one-decimal addition and subtraction, and conversion between byte
 * arrays and lowercase hex strings.
 */
package com.britezo.godoxflash.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    private static final char[] HEX_CHAR =

            new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * The double sum is rounded half up to one decimal, so 0.1 + 0.2, which is
     * 0.30000000000000004, returns 0.3.
     */
    public static double add(double v1,double v2) {
        return new BigDecimal(v1+v2).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    public static double sub(double v1,double v2) {
        return new BigDecimal(v1-v2).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }
    /**
     * 将字节数组转换为十六进制字符串
     */
    public static String bytesToHexFun1(byte[] raw){

        char[] chars = new char[2 * raw.length];

        int index = 0;

        // 每个字节转成两个十六进制字符：高位为 /16，低位为 %16
        for(byte b:raw){

            int bint = b;

            // A negative byte is shifted into the range 0 to 255, so -1 becomes 255 and is written
            // as ff.
            if(bint<0){

                bint+=256;

            }

            chars[index++] = HEX_CHAR[bint / 16];

            chars[index++] = HEX_CHAR[bint % 16];

        }

        return new String(chars);
    }
    public static byte[] toBytes(String str) { // 转成字节数组 :"A3" -> [0xA3]
        if(str == null || str.trim().equals("")){
            return new byte[0];
        }
        // Two characters make each byte and are parsed in either case, so "a3" and "A3" both give
        // 0xA3; the array is half as long as the string.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length()/2; i++) {
            String subStr = str.substring(i * 2, i * 2 + 2);
            bytes[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return bytes;
    }



}
