package com.britezo.godoxflash.util;

import java.util.List;

/**
 * CRC-8 for the flash frames: polynomial 0x07 (x^8 + x^2 + x + 1), initial value 0, no
 * reflection, no final XOR.
 */
public class CRC8Util {

    /**
     * @param bytes every frame byte before the CRC, each as decimal text ("240" for 0xf0)
     * @return the CRC byte, 0 to 255
     */
    public static int getCheckCode(List<String> bytes) {
        int crc = 0;
        for (String b : bytes) {
            // Each value is masked to 8 bits, so "256" counts as 0; non-numeric text throws
            // NumberFormatException. An empty list gives 0.
            crc ^= Integer.parseInt(b) & 0xff;
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x80) != 0) {
                    crc = ((crc << 1) ^ 0x07) & 0xff;
                } else {
                    crc = (crc << 1) & 0xff;
                }
            }
        }
        return crc;
    }
}
