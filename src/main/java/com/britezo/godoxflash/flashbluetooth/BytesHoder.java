package com.britezo.godoxflash.flashbluetooth;

/**
 * One command frame of a TCCommand list; BlutoothLE writes each frame to FEC7 and waits for the
 * flash to confirm it.
 */
public class BytesHoder {
    /**
     * Holds the array as given, so later changes by the caller show through.
     */
    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
