/*
 * Static byte helpers for the firmware update code: they pack and split 16-bit values, turn bytes
 * into unsigned integers, read a slice of a file, and tell image A from image B by the low bit of
 * a response. Firamware uses them to parse device notifications and to build header and block
 * packets.
 */
package com.britezo.godoxflash.flashbluetooth.oad;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConversionTool {
    /**
     * Joins bytes 2 (high) and 3 (low) into a 16-bit value, so only the low bit of byte 3 decides:
     * odd gives "A", even gives "B". The array needs at least 4 bytes.
     */
    public static String isAB(byte[] oadBlockRsp) {
        short swVer = buildUint16(oadBlockRsp[2], oadBlockRsp[3]);
        String AorB;
        if ((swVer & 0x00000001) == 0x1) {
            AorB = "A";
        } else {
            AorB = "B";
        }
        return AorB;
    }

    /**
     * Little-endian puts src[0] in the lowest byte, big-endian in the highest. For {0x01, 0x02}
     * with len 2, little-endian gives 0x0201 and big-endian 0x0102. A len of 0 or less returns 0,
     * and len 4 can give a negative int.
     */
    public static final int getInt(byte[] src, boolean bLittleEnd,
                                   int len) throws IllegalArgumentException {
        int nInt = 0;

        // 空null校验
        if (src == null) {
            throw new IllegalArgumentException("byte array is null!");
        } else {
            // len超过Int.MaxValue Bytes校验
            if (len > 4) {
                throw new IllegalArgumentException("byte array size > 4 !");
            } else {
                // 小字节序
                if (bLittleEnd) {
                    for (int i = len - 1; i >= 0; i--) {
                        nInt <<= 8;
                        nInt |= (src[i] & 0xff);
                    }
                }
                // 大字节序
                else {
                    for (int i = 0; i < len; i++) {
                        nInt <<= 8;
                        nInt |= (src[i] & 0xff);
                    }
                }
            }
        }

        return nInt;
    }

    /**
     * Big-endian split: 300 (0x0000012C) gives {0x00, 0x00, 0x01, 0x2C}, so the low byte is at
     * index 3.
     */
    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) (n >>> (24 - i * 8));
        }
        return b;
    }

    /**
     * Parses the two-digit hex text of b1 then b2, which makes an unsigned big-endian value from 0
     * to 65535. For example, 0x25, 0x40 gives 0x2540 (9536), and 0xFF, 0xFF gives 65535 rather
     * than -1.
     */
    public static int getInt16(byte b1, byte b2) {
        String strInt1;
        String strInt2;
        if (b1 != 0x00) {
            strInt1 = Integer.toHexString(b1 & 0xff);
            if (strInt1.length() == 1) {
                strInt1 = "0" + strInt1;
            }
        } else {
            strInt1 = "00";
        }
        if (b2 != 0x00) {
            strInt2 = Integer.toHexString(b2 & 0xff);
            if (strInt2.length() == 1) {
                strInt2 = "0" + strInt2;
            }
        } else {
            strInt2 = "00";
        }
        return Integer.parseInt(strInt1 + strInt2, 16);
    }

    public static void SysOutPrt(byte[] b, String s) {
        System.out.print(s + ":" + "  ");
        for (int i = 0; i < b.length; i++) {
            String s1;
            if (b[i] != 0x00) {
                s1 = Integer.toHexString(b[i] & 0xff);
                if (s1.length() == 1) {
                    s1 = "0" + s1;
                }
            } else {
                s1 = "00";
            }
            System.out.print(s1 + " ");
        }
        System.out.println("");
    }


    /**
     * Skips start bytes, then reads up to matrix bytes into a new array; any part the read does
     * not fill stays zero. Returns null when the file cannot be opened.
     */
    public static byte[] getMatrix(String srcfile, long start, int matrix) {
        byte[] bytes = null;
        try {
            InputStream in = null;
            File f = new File(srcfile);
            in = new FileInputStream(f);
            in.skip(start);
            bytes = new byte[matrix];
            in.read(bytes, 0, matrix);
            in.close();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static short buildUint16(byte hi, byte lo)
    {
        // The short cast drops the sign extension of hi, so the bits are exactly hi then lo: 0x12,
        // 0x34 gives 0x1234.
        return (short)((hi << 8) + (lo & 0xFF));
    }
    public static byte hiUint16(short v)
    {
        return (byte)(v >> 8);
    }
    public static byte loUint16(short v)
    {
        return (byte)(v & 0xFF);
    }


}
