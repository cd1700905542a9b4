/*
 * Computes a 16-bit CRC with polynomial 0x1021 (CRC-CCITT) over a firmware file for the cc2640
 * image header. The constructor reads the file length once. crcCalcDL then reads the file again in
 * 1 KB chunks, feeds each byte through the bit-wise crc step, and finishes with two zero bytes.
 */
package com.britezo.godoxflash.flashbluetooth.oad;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FiramwareCRC {
    private String fileurl = "";
    private int datalenth = 0;

    public FiramwareCRC(String fileurl) {
        this.fileurl = fileurl;
        // The length is fixed here, so later changes to the file size are not seen by crcCalcDL.
        this.datalenth = getDatalenth();
    }

    public int crcCalcDL() {
        int blk;
        int byteInx;
        int crc = 0;
        // Only whole kilobytes count: a 2500-byte file gives size 2, so bytes 2048 to 2499 are
        // left out. A file under 1024 bytes yields 0.
        int size = datalenth / 1024;

        for (blk = 0; blk < size; blk++) {
            byte[] buffer = getBinBy(fileurl, 1024 * blk, 1024);

            for (byteInx = 0; byteInx < (1024); byteInx++) {
                if (0 == blk && byteInx < 4) {
                    // skip the first 4 bytes
                    crc = 0;
                } else {
                    crc = crc(crc, buffer[byteInx]);
                }
            }
        }

        // The two zero bytes push the last 16 message bits through the register, which this
        // shift-in form needs to reach the final value.
        crc = crc(crc, (byte) 0x00);
        crc = crc(crc, (byte) 0x00);

        return crc;
    }

    private int getDatalenth() {
        int length = 0;
        try {
            File f = new File(fileurl);
            InputStream in = new FileInputStream(f);

            // available() is used as the file length.
            length = in.available();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length;
    }

    private byte[] getBinBy(String fileurl, long offset, int count) {
        InputStream in = null;
        byte[] buffer = null;
        try {
            File f = new File(fileurl);
            in = new FileInputStream(f);

            in.skip(offset);
            buffer = new byte[count];
            in.read(buffer, 0, count);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * crc 校验位
     */
    private int crc(int crc, byte data) {
        int i, outBit;
        // Shifts data in MSB first: each bit enters at bit 0, while the bit leaving bit 15 decides
        // whether 0x1021 is XORed in. The mask keeps crc within 16 bits.
        for (i = 0; i < 8; i++) {
            outBit = ((crc & 0x8000) != 0) ? 1 : 0;
            crc = (crc << 1) & 0xffff;
            if ((data & 0x80) != 0) {
                crc |= 1;
            }
            if (outBit == 1) {
                crc ^= 0x1021;
            }
            data <<= 1;
        }
        return crc;
    }

}
