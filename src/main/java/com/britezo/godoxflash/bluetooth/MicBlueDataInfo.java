package com.britezo.godoxflash.bluetooth;

/**
 * A short command frame for the QPP device, in the frame style of BlueDataInfo: byte 0 the command
 * code (the type), byte 1 the first data byte (the command), byte 2 the second data byte.
 */
public class MicBlueDataInfo {
    private int cmdCode;
    private int data1;
    private int data2;

    public void setCmdCode(int cmdCode) {
        this.cmdCode = cmdCode;
    }

    public void setData1(int data1) {
        this.data1 = data1;
    }

    public void setData2(int data2) {
        this.data2 = data2;
    }

    /**
     * Each int is cut to its low 8 bits: 0x1ff goes out as 0xff, and 256 as 0.
     */
    public byte[] getMicBlueData() {
        return new byte[]{(byte) cmdCode, (byte) data1, (byte) data2};
    }
}
