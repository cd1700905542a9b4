package com.britezo.godoxflash.bluetooth;

import android.bluetooth.BluetoothGatt;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Like ThreadSendData for raw byte frames (MicBlueDataInfo): each frame is written to the QPP
 * write characteristic in packets of at most 20 bytes, in order, on its own thread, which starts
 * when made. Nothing closes it, so it stops by itself once its connection refuses a write (closed
 * or gone); BlueToothManage then makes a new one for the next frame.
 */
public class ThreadSendBytes extends Thread {

    private final BluetoothGatt gatt;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private volatile boolean stop = false;

    public ThreadSendBytes(BluetoothGatt gatt) {
        this.gatt = gatt;
        // Daemon, so a thread blocked on an empty queue does not keep the process alive.
        setDaemon(true);
        start();
    }

    public void sendData(byte[] data) {
        if (data != null) {
            queue.add(data);
        }
    }

    public boolean isStop() {
        return stop;
    }

    @Override
    public void run() {
        try {
            while (!stop) {
                // take blocks while the queue is empty. A refused write ends the thread, and
                // frames still queued are never sent.
                if (!ThreadSendData.writeInPackets(gatt, queue.take())) {
                    stop = true;
                }
            }
        } catch (InterruptedException e) {
            stop = true;
        }
    }
}
