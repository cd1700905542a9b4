package com.britezo.godoxflash.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends BlueDataInfo commands to the QPP write characteristic of a connection, in order, on its
 * own thread: each command's packets go out one by one, at most 20 bytes each, a short pause
 * apart. It starts when made and runs until closeSendThread.
 */
public class ThreadSendData extends Thread {
    /**
     * Largest payload of one BLE write.
     */
    static final int PACKET_SIZE = 20;
    /**
     * Pause in ms after each packet, so the device takes one write before the next.
     */
    static final long PACKET_INTERVAL = 50;

    private final BluetoothGatt gatt;
    private final LinkedBlockingQueue<BlueDataInfo> queue = new LinkedBlockingQueue<>();
    private volatile boolean stop = false;

    public ThreadSendData(BluetoothGatt gatt) {
        this.gatt = gatt;
        // Daemon, so an idle sender never holds the process open.
        setDaemon(true);
        start();
    }

    public void sendData(BlueDataInfo dataInfo) {
        if (dataInfo != null) {
            queue.add(dataInfo);
        }
    }

    public boolean isStop() {
        return stop;
    }

    public void closeSendThread() {
        stop = true;
        // interrupt wakes take or sleep, which leave through InterruptedException; stop alone
        // would leave the thread blocked on an empty queue.
        interrupt();
    }

    @Override
    public void run() {
        try {
            while (!stop) {
                BlueDataInfo dataInfo = queue.take();
                for (byte[] packet : dataInfo.getBytes()) {
                    // Unlike ThreadSendBytes, a refused write does not stop this thread; it goes
                    // on with the next array.
                    writeInPackets(gatt, packet);
                }
            }
        } catch (InterruptedException e) {
            stop = true;
        }
    }

    /**
     * Writes data to the QPP write characteristic in pieces of at most PACKET_SIZE bytes.
     *
     * @return false if the connection has no QPP write characteristic or refused a write
     */
    static boolean writeInPackets(BluetoothGatt gatt, byte[] data) throws InterruptedException {
        BluetoothGattCharacteristic characteristic = QppApi.writeCharacteristic(gatt);
        if (characteristic == null) {
            return false;
        }
        for (int start = 0; start < data.length; start += PACKET_SIZE) {
            // The last piece holds the rest: 45 bytes go out as 20, 20 and 5.
            byte[] packet = new byte[Math.min(PACKET_SIZE, data.length - start)];
            System.arraycopy(data, start, packet, 0, packet.length);
            characteristic.setValue(packet);
            // Android returns false while an earlier GATT write is still pending; the pause below
            // keeps writes apart.
            if (!gatt.writeCharacteristic(characteristic)) {
                return false;
            }
            Thread.sleep(PACKET_INTERVAL);
        }
        return true;
    }
}
