package com.britezo.godoxflash.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * The QPP serial profile of the devices BlueToothManage talks to: data is written to the write
 * characteristic and comes back as notifications of the notify characteristic, both in the QPP
 * service.
 */
public class QppApi {
    public static final String QPP_SERVICE_UUID = "0000fee9-0000-1000-8000-00805f9b34fb";
    public static final String QPP_WRITE_UUID = "d44bc439-abfd-45a2-b575-925416129600";
    public static final String QPP_NOTIFY_UUID = "d44bc439-abfd-45a2-b575-925416129601";
    /**
     * The standard Client Characteristic Configuration descriptor; writing it makes the device
     * itself send notifications.
     */
    private static final String CLIENT_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Turns on the notifications of the QPP notify characteristic, locally and in the device's
     * client configuration descriptor.
     *
     * @return true if the device has the QPP service with both characteristics and notifications
     * could be turned on
     */
    public static boolean qppEnable(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(UUID.fromString(QPP_SERVICE_UUID));
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic notify = service.getCharacteristic(UUID.fromString(QPP_NOTIFY_UUID));
        // The write characteristic is checked here too, so true also means later writes have a
        // target.
        if (notify == null || service.getCharacteristic(UUID.fromString(QPP_WRITE_UUID)) == null) {
            return false;
        }
        // This only routes notifications to the local callback; the device still needs the
        // descriptor write below.
        if (!gatt.setCharacteristicNotification(notify, true)) {
            return false;
        }
        BluetoothGattDescriptor clientConfig = notify.getDescriptor(UUID.fromString(CLIENT_CONFIG_UUID));
        // If the descriptor is missing, true is still returned with only local notifications
        // turned on.
        if (clientConfig != null) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // Queued asynchronously; its outcome arrives in onDescriptorWrite, not in this
            // method's return value.
            gatt.writeDescriptor(clientConfig);
        }
        return true;
    }

    /**
     * The QPP write characteristic of gatt, or null if it has none.
     */
    static BluetoothGattCharacteristic writeCharacteristic(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(UUID.fromString(QPP_SERVICE_UUID));
        if (service == null) {
            return null;
        }
        return service.getCharacteristic(UUID.fromString(QPP_WRITE_UUID));
    }
}
