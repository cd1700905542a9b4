/*
 * Drives a Bluetooth GATT firmware update for two module types, keeping one session's progress in
 * the fields below. An identify notification must come first: OnCharacteristicChanged reads the
 * module type, image slot (A or B), version and a checksum check from it, and reports them.
 * setStartUpgrade then either writes an image header and arms block sending (slot A) or writes an
 * AT command to a separate characteristic (slot B). Block-request notifications and write
 * callbacks stream the file in 16-byte blocks until the module's replies end the session.
 * clearUpdate then wipes the state, so the next update starts again from an identify notification.
 */
package com.britezo.godoxflash.flashbluetooth.oad;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.britezo.godoxflash.flashbluetooth.update.FirmwareUpdate;
import com.britezo.godoxflash.flashbluetooth.update.OutFirmwareInformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Firamware {
    private Context context;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic dataCharacteristic;

    private int FILE_BUFFER_SIZE = 0x10;
    private int OAD_IMG_HDR_SIZE = 8;
    /**
     * Holds the first 16 bytes of the image file, filled by loadFile for the cc2540 header.
     */
    private byte[] mFileBuffer = new byte[FILE_BUFFER_SIZE];
    /**
     * Image bytes 8 to 11, copied into the cc2540 header.
     */
    private byte[] uid = new byte[4];
    private short imageVersion;
    private short imageLength;
    /**
     * Single-bit masks that getByte ORs together.
     */
    private byte bitMasks[] = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte) 0x80};

    /**
     * Set only after a slot-A header was written; the block handlers send nothing while it is
     * false.
     */
    private boolean start = false;
    /**
     * 0 while mode-0 streaming is running, -1 otherwise; the completion checks only act at -1.
     */
    private int sendState = -1;
    /**
     * resendIndex, lastReceivedIndex and isResendIdle together detect a block index requested
     * twice in a row and rewind mode-0 streaming to it.
     */
    private int resendIndex = -1;
    private int nextIndex = 0;
    private int receivedIndex = -1;
    private int lastReceivedIndex = -1;
    private boolean isResendIdle = true;

    private boolean isOK = true;
    /**
     * Pause in ms before each block write: 20, or 10 on API levels below 21.
     */
    private long time = 20;

    /**
     * Mode 0 streams blocks from write callbacks; mode 1 sends one block per request notification.
     */
    private int mode = 0;


    private String fileurl = "";
    /**
     * Number of 16-byte blocks in the image, given to setStartUpgrade.
     */
    private int datalenth = 0;

    /**
     * moduleType, AorB, isMy and Fversion are filled from the identify notification.
     */
    private String moduleType = "";
    private String AorB = "";
    private boolean isMy = false;
    private float Fversion = 0;
    private boolean isDestructionOAD;

    public Firamware(
            Context mcontext, BluetoothGatt mBluetoothGatt,
            BluetoothGattCharacteristic dataCharacteristic) {

        this.context = mcontext;
        this.mBluetoothGatt = mBluetoothGatt;
        this.dataCharacteristic = dataCharacteristic;

    }

    /**
     * The moduleType argument must equal the type from the last identify notification. After
     * clearUpdate the stored type is empty, so a new identify notification is needed first. Slot A
     * also needs the checksum check (isMy) to have passed and ProtocolData to build a header. Slot
     * B ends with an AT command instead of a block transfer, and start stays false.
     */
    public void setStartUpgrade(
            String url, int datamode,
            int blockCount, boolean isDestructionOADS, String moduleType,
            final OutFirmwareInformation outFirmwareInformation,
            BluetoothGattCharacteristic firmwareCharacteristic,
            BluetoothGattCharacteristic DestructionOADCharacteristic) {

        this.fileurl = url;
        this.mode = datamode;
        this.datalenth = blockCount;
        this.isDestructionOAD = isDestructionOADS;
        // Android releases before 5.0 (API level 21) get the shorter 10 ms delay.
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion < 21) {
            time = 10;
        }

        if (this.moduleType.equals(moduleType)) {
            if (AorB.equals("A")) {
                if (isMy && ProtocolData(firmwareCharacteristic)) {
                    start = true;
                } else {
                    outFirmwareInformation.error("Upgrade failed!");
                    clearUpdate();
                }

            } else if (AorB.equals("B")) {
                if (this.isDestructionOAD) {
                    DestructionOADdeep(DestructionOADCharacteristic, outFirmwareInformation);
                } else {
                    DestructionOAD(DestructionOADCharacteristic, outFirmwareInformation);
                }


            }
        } else {
            // With a null callback a type mismatch is ignored and the session state is kept.
            if (outFirmwareInformation != null) {
                outFirmwareInformation.error("Unrecognized firmware type!");
                clearUpdate();
            }
        }
    }

    // reset firmware writeCharacteristic
    public boolean WriteInformation(BluetoothGattCharacteristic characteristic) {
        start = false;
        isOK = true;
        sendState = -1;
        // Stops streaming and writes 12 zero bytes to the given characteristic; it returns true
        // even when nothing is written.
        byte buf[] = new byte[12];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = 00;
        }
        if (mBluetoothGatt != null && characteristic != null) {
            characteristic.setValue(buf);
            mBluetoothGatt.writeCharacteristic(characteristic);
        }
        return true;
    }


    public void OnCharacteristicChanged(BluetoothGattCharacteristic characteristic, OutFirmwareInformation
            outFirmwareInformation) {
        if (FirmwareUpdate.identifyUuid.equals(characteristic.getUuid().toString())) {
            isOK = false;
            byte[] data = characteristic.getValue();
            // Identify notifications shorter than 10 bytes end the session with an error.
            if (data.length >= 10) {
                moduleType = "cc" + Integer.toHexString(getModuleType(data));

                // Types other than 0x2540 and 0x2640 are still reported, but with the slot,
                // version and check left from earlier.
                if (moduleType.equals("cc2540")) {
                    AorB = ConversionTool.isAB(data);
                    // The cc2540 slot comes from byte 3. Slot B reads the version from bytes 4 and
                    // 5, while slot A runs the checksum check instead and keeps the previous
                    // Fversion.
                    if (AorB.equals("B")) {
                        Fversion = getVersion2540(data);
                    } else {
                        isMy = isMyBluetooh(data);
                    }

                } else if (moduleType.equals("cc2640")) {
                    // cc2640 is always slot A, with its version in bytes 0 and 1.
                    AorB = "A";
                    Fversion = getVersion2640(data);
                    isMy = isMyBluetooh(data);
                }
                outFirmwareInformation.OutFirmwareInformations(moduleType, AorB, Fversion);

            } else {
                outFirmwareInformation.error("error");
                clearUpdate();
            }
        } else if (FirmwareUpdate.blockUuid.equals(characteristic.getUuid().toString())) {
            byte[] buffer = characteristic.getValue();
            // The requested index is little-endian in bytes 0 and 1 and unsigned, so reply codes
            // such as 0xFFFF compare equal below.
            receivedIndex = ConversionTool.getInt16(buffer[1], buffer[0]);
            if (mode == 0) {
                // A request for block 0 starts mode-0 streaming: block 0 is sent here, and each
                // later block is sent from OnCharacteristicWrite.
                if (receivedIndex == 0) {
                    if (start) {
                        sendState = 0;
                        nextIndex = 1;
                        isResendIdle = true;
                        sendData(0);
                    }

                } else {
                    if (start) {
                        // A nonzero index arriving twice in a row means the module is still
                        // waiting for that block. It is marked for resend unless a resend is
                        // already in progress.
                        if (lastReceivedIndex == receivedIndex && isResendIdle) {
                            isResendIdle = false;
                            resendIndex = receivedIndex;
                            System.out.println("重发------------------------------->" + receivedIndex);
                        }
                    }
                }
                // Kept for every mode-0 request so the next request can be compared with it.
                lastReceivedIndex = receivedIndex;

            } else if (mode == 1) {
                if (start) {
                    sendData(receivedIndex);
                }
            }
            // Every block notification, reply codes included, is broadcast as progress.
            Intent intent = new Intent("action.speed.of.progress.oad");
            intent.putExtra("qnuber", receivedIndex);
            context.sendBroadcast(intent);

            if (moduleType.equals("cc2540")) {
                // cc2540 sends no reply code. The update counts as done once streaming is idle and
                // the module asks for the last block or later; with 100 blocks that means index 99
                // or more.
                if (sendState == -1 && receivedIndex > 0 && datalenth > 0) {
                    if (receivedIndex >= datalenth - 1) {
                        outFirmwareInformation.UpgradeSuccess();
                        clearUpdate();
                    }
                }
            } else if (moduleType.equals("cc2640")) {
                // cc2640 answers with reserved indexes once sending is idle: 0xFFFF success,
                // 0xFFFE CRC error, 0xFFF1 failure.
                if (sendState == -1 && datalenth > 0 && receivedIndex == 0xFFFF) {
                    outFirmwareInformation.UpgradeSuccess();
                    clearUpdate();
                } else if (sendState == -1 && datalenth > 0 && receivedIndex == 0xFFFE) {
                    outFirmwareInformation.error("File CRC checksum error!");
                    clearUpdate();
                } else if (sendState == -1 && datalenth > 0 && receivedIndex == 0xFFF1) {
                    outFirmwareInformation.error("OAD Fail!");
                    clearUpdate();
                }
            }

        }
    }

    public void OnCharacteristicWrite(BluetoothGatt gatt, int status, OutFirmwareInformation outFirmwareInformation) {
        // In mode 0 each successful write sends the next block, so blocks go out one per write
        // callback. Any failed write ends the session with an error.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (mode == 0) {
                if (sendState == 0) {
                    // Once all blocks are sent, sendState goes back to -1, which lets the
                    // completion checks in OnCharacteristicChanged act.
                    if (nextIndex >= datalenth) {
                        sendState = -1;
                        return;
                    }
                    // A marked resend takes two callbacks. The first sleeps 150 ms and rewinds
                    // nextIndex to the repeated index; the second sleeps again and clears the
                    // flag. Blocks after the rewound one are then sent again in order.
                    if (!isResendIdle) {
                        try {
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (resendIndex != -1) {
                            nextIndex = resendIndex;
                            resendIndex = -1;
                        } else {
                            isResendIdle = true;
                        }
                    }
                    sendData(nextIndex);
                    nextIndex += 1;
                }
            }
        } else {
            outFirmwareInformation.error("Upgrade failed!");
            clearUpdate();
        }
    }

    public void DestructionOAD(BluetoothGattCharacteristic DestructionOADCharacteristic, OutFirmwareInformation
            outFirmwareInformation) {
        // Reports success as soon as the write is queued, without waiting for its callback.
        // Nothing happens when the GATT or the characteristic is null.
        if (mBluetoothGatt != null && DestructionOADCharacteristic != null) {
            DestructionOADCharacteristic.setValue("AT+OAD");
            mBluetoothGatt.writeCharacteristic(DestructionOADCharacteristic);
            outFirmwareInformation.DestructionOADSuccess();
        }
    }

    public void DestructionOADdeep(BluetoothGattCharacteristic DestructionOADCharacteristic, OutFirmwareInformation
            outFirmwareInformation) {
        // Same as DestructionOAD but with the AT+OADDEEP command.
        if (mBluetoothGatt != null && DestructionOADCharacteristic != null) {
            DestructionOADCharacteristic.setValue("AT+OADDEEP");
            mBluetoothGatt.writeCharacteristic(DestructionOADCharacteristic);
            outFirmwareInformation.DestructionOADSuccess();
        }
    }


    public void sendData(int number) {
        // The 18-byte packet holds the block index low byte then high byte, followed by file bytes
        // number*16 to number*16+15. Block 300 (0x012C) starts 0x2C, 0x01, and only the low 16
        // bits of the index are sent.
        byte[] buf = new byte[18];
        byte[] numberBytes = ConversionTool.intToBytes(number);
        buf[0] = numberBytes[3];
        buf[1] = numberBytes[2];
        System.arraycopy(ConversionTool.getMatrix(fileurl, number * 16, 16), 0, buf, 2, 16);
        // Sleeps on the calling thread before each write to pace writes that get no response.
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (dataCharacteristic != null && mBluetoothGatt != null) {
            dataCharacteristic.setValue(buf);
            dataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            mBluetoothGatt.writeCharacteristic(dataCharacteristic);
        }
    }

    public boolean ProtocolData(BluetoothGattCharacteristic firmwareCharacteristic) {
        // Returns false without a GATT, for an unknown type, or when the cc2540 file cannot be
        // read. It returns true whenever a header was built, even if the characteristic is null
        // and nothing is written.
        if (mBluetoothGatt == null) {
            return false;
        }
        byte[] buf = null;
        if (moduleType.equals("cc2540")) {

            if (loadFile(fileurl))
            {
                // The 12-byte cc2540 header holds version and length little-endian, then the 4 uid
                // bytes; bytes 8 to 11 stay zero.
                buf = new byte[OAD_IMG_HDR_SIZE + 2 + 2];
                buf[0] = ConversionTool.loUint16(imageVersion);
                buf[1] = ConversionTool.hiUint16(imageVersion);
                buf[2] = ConversionTool.loUint16(imageLength);
                buf[3] = ConversionTool.hiUint16(imageLength);
                System.arraycopy(uid, 0, buf, 4, 4);

            }

        } else if (moduleType.equals("cc2640")) {

            // The 17-byte cc2640 header starts with the file CRC little-endian, followed by fixed
            // bytes, the length and a mode flag.
            FiramwareCRC firmwareCRC = new FiramwareCRC(fileurl);
            short crc = (short) firmwareCRC.crcCalcDL();

            buf = new byte[17];
            buf[0] = ConversionTool.loUint16(crc);
            buf[1] = ConversionTool.hiUint16(crc);

            buf[2] = (byte) 0xFF;
            buf[3] = (byte) 0xFF;
            buf[4] = (byte) 0x00;
            buf[5] = (byte) 0x00;
            // datalenth 16-byte blocks make datalenth*4 four-byte words: 1000 blocks give 4000
            // (0x0FA0), written as 0xA0, 0x0F. Only the low 16 bits are kept, so the value wraps
            // above 16383 blocks.
            short len = (short) (datalenth * 4);
            buf[6] = ConversionTool.loUint16(len);
            buf[7] = ConversionTool.hiUint16(len);
            buf[8] = (byte) 0x45;
            buf[9] = (byte) 0x45;
            buf[10] = (byte) 0x45;
            buf[11] = (byte) 0x45;
            buf[12] = (byte) 0x00;
            buf[13] = (byte) 0x04;
            buf[14] = (byte) 0x01;
            buf[15] = (byte) 0xFF;
            if (isDestructionOAD) {
                buf[16] = 0X00;
            } else {
                buf[16] = 0X01;
            }
        }

        if (firmwareCharacteristic != null && buf != null) {
            firmwareCharacteristic.setValue(buf);
            mBluetoothGatt.writeCharacteristic(firmwareCharacteristic);
        }
        return buf != null;
    }

    // check is my bluetooth
    public boolean isMyBluetooh(byte[] buf) {
        if (buf.length < 10) {
            return false;
        }
        byte word = getByte(0, 8);
        for (int i = 0; i < buf.length; i++) {
            if (i == 4) {
                word = (byte) (word ^ getByte(0, 4));
                continue;
            }
            if (i == 9) {
                word = (byte) (word ^ getByte(4, 8));
                continue;
            }
            word = (byte) (word ^ buf[i]);
        }

        if (word == buf[4]) {

            return true;
        } else {
            return false;
        }
    }

    // get info byte
    public byte getByte(int start, int end) {
        // ORs the masks for bits start to end-1: (0,8) gives 0xFF, (0,4) gives 0x0F and (4,8)
        // gives 0xF0. An end above 8 runs past bitMasks.
        int i = 0;
        byte word = 0;
        for (i = start; i < end; i++) {
            word = (byte) (word | bitMasks[i]);
        }
        return word;

    }

    // get module 2540 Version
    public float getVersion2540(byte[] buf) {
        // Reads bytes 4 and 5 as four decimal digits, one per nibble: 0x12, 0x34 gives 12.34.
        // Arrays shorter than 8 bytes give -1.
        if (buf.length >= 8) {
            return (float) (((buf[4] & 0xF0) >> 4) * 10 + (buf[4] & 0x0F) +
                    ((buf[5] & 0xF0) >> 4) * 0.1 + (buf[5] & 0x0F) * 0.01);

        }
        return -1;
    }

    // get module 2640 Version
    public float getVersion2640(byte[] buf) {
        // Same nibble layout as getVersion2540, but from bytes 0 and 1.
        if (buf.length >= 8) {
            return (float) (((buf[0] & 0xF0) >> 4) * 10 + (buf[0] & 0x0F) +
                    ((buf[1] & 0xF0) >> 4) * 0.1 + (buf[1] & 0x0F) * 0.01);
        }
        return -1;
    }

    // get module Type
    public int getModuleType(byte[] buf) {
        if (buf.length >= 10) {
            // Bytes 6 and 7 hold the module number as hex digits, e.g. 0x25, 0x40 gives 0x2540;
            // the caller writes it in hex after "cc" to form the module type "cc2540".
            return ConversionTool.getInt16(buf[6], buf[7]);
        } else {
            return 0;
        }
    }

    public boolean loadFile(String fileurl) {
        // Takes the version from bytes 4 and 5 and the length from bytes 6 and 7, both
        // little-endian, plus the uid from bytes 8 to 11. On an IOException it returns false and
        // keeps the previous values. A file shorter than 16 bytes leaves earlier buffer contents
        // in the unread tail.
        try {
            InputStream in = null;
            File f = new File(fileurl);
            in = new FileInputStream(f);

            in.read(mFileBuffer, 0, mFileBuffer.length);
            in.close();

            imageVersion = ConversionTool.buildUint16(mFileBuffer[5], mFileBuffer[4]);
            imageLength = ConversionTool.buildUint16(mFileBuffer[7], mFileBuffer[6]);

            System.arraycopy(mFileBuffer, 8, uid, 0, 4);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private void clearUpdate() {
        // Returns the session fields, identify results included, to their initial values, so a
        // late block notification sends nothing. time, isDestructionOAD and the header fields are
        // not reset here; setStartUpgrade and loadFile overwrite them.
        start = false;
        sendState = -1;
        resendIndex = -1;
        nextIndex = 0;
        receivedIndex = -1;
        lastReceivedIndex = -1;
        isResendIdle = true;

        isOK = true;

        mode = 0;

        fileurl = "";
        datalenth = 0;

        moduleType = "";
        AorB = "";
        isMy = false;
        Fversion = 0;
    }

    public void stopOAD() {
        clearUpdate();
    }

    public boolean isOADing() {
        // True only from a successful slot-A start until clearUpdate or WriteInformation runs.
        return start;
    }

}
