package com.britezo.godoxflash.flashbluetooth.update;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.britezo.godoxflash.flashbluetooth.BluetoothUUID;
import com.britezo.godoxflash.flashbluetooth.oad.Firamware;

/**
 * Joins the Bluetooth layer to the firmware (OAD) updater. CommandPolicy hands it the OAD
 * channel of a connection (InitOAD) and routes every write echo and notification of the two OAD
 * characteristics here; they reach the Firamware of that channel while a caller waits for the
 * result (getFirmwareInformation).
 */
public class FirmwareUpdate {
    /**
     * UUID of the image identify characteristic: the flash answers a write to it with its identity.
     */
    public static String identifyUuid = BluetoothUUID.FFC1UUID;
    /**
     * UUID of the image block characteristic: the flash asks for blocks by index on it.
     */
    public static String blockUuid = BluetoothUUID.FFC2UUID;

    /**
     * One instance for the process; a new channel replaces its Firamware rather than making
     * another FirmwareUpdate.
     */
    private static FirmwareUpdate firmwareUpdate;

    private Firamware firamware;
    private BluetoothGattCharacteristic identifyCharacteristic;
    private OutFirmwareInformation outFirmwareInformation;

    /**
     * synchronized so that two threads cannot each create an instance on first use.
     */
    public static synchronized FirmwareUpdate getFirmwareUpdate() {
        if (firmwareUpdate == null) {
            firmwareUpdate = new FirmwareUpdate();
        }
        return firmwareUpdate;
    }

    /**
     * Sets the OAD channel: a new Firamware writes its blocks to blockCharacteristic.
     *
     * @param restartCharacteristic  where the command that restarts a flash running image B into
     *                               its update image would go; the caller has none (null)
     * @param identifyCharacteristic characteristic with UUID identifyUuid
     * @param blockCharacteristic    characteristic with UUID blockUuid
     */
    public void setBluetoothChannel(Context context, BluetoothGatt gatt,
                                    BluetoothGattCharacteristic restartCharacteristic,
                                    BluetoothGattCharacteristic identifyCharacteristic,
                                    BluetoothGattCharacteristic blockCharacteristic,
                                    String identifyUuid, String blockUuid) {
        // These fields are static, so the UUIDs passed here replace the FFC1/FFC2 defaults for all
        // code that reads them.
        FirmwareUpdate.identifyUuid = identifyUuid;
        FirmwareUpdate.blockUuid = blockUuid;
        this.identifyCharacteristic = identifyCharacteristic;
        // A new channel discards the previous Firamware and its session; outFirmwareInformation is
        // kept, so new events still reach the earlier caller.
        firamware = new Firamware(context, gatt, blockCharacteristic);
    }

    /**
     * Asks the flash for its identity; the answer comes to outFirmwareInformation
     * .OutFirmwareInformations (or error), which then also gets the results of the session.
     */
    public void getFirmwareInformation(OutFirmwareInformation outFirmwareInformation) {
        // The listener is stored before the write, so an echo that arrives right after is not
        // dropped. setBluetoothChannel must come first, as firamware is null before it.
        this.outFirmwareInformation = outFirmwareInformation;
        firamware.WriteInformation(identifyCharacteristic);
    }

    /**
     * Write echo on an OAD characteristic. Ignored until a channel is set and a caller waits.
     */
    public void setOnCharacteristicWrite(BluetoothGatt gatt, int status) {
        if (firamware != null && outFirmwareInformation != null) {
            firamware.OnCharacteristicWrite(gatt, status, outFirmwareInformation);
        }
    }

    /**
     * Notification on an OAD characteristic. Ignored until a channel is set and a caller waits.
     */
    public void setOnCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        if (firamware != null && outFirmwareInformation != null) {
            firamware.OnCharacteristicChanged(characteristic, outFirmwareInformation);
        }
    }
}
