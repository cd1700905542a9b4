/*
 * Stand-in for the Bluetooth flash (host side, compiled with the tests): a plain replacement
 * for the device this machine lacks, written from what the app sends and expects; not the maker's
 * firmware. It answers the app through Robolectric's Bluetooth shadows.
 *
 * Usage: call StandInFlash.attach(context) (a flash "GDBH-0F01" with password "000000") or
 * attach(context, name, password) before the app binds its BluetoothLeService, i.e. before
 * FlashMainActivity (or BluetoothLinkActivity) starts. attach switches Bluetooth and location on,
 * grants the app its location/Bluetooth permissions, does the host's part of binding
 * BluetoothLeService (a real service and binder), and puts the flash in range: it advertises to
 * every BluetoothAdapter.startLeScan scan while it is not connected (from its own thread, every
 * 300 ms, as a real device advertises) and to BluetoothLeScanner scans. On connectGatt it offers
 * FFF0 (FFF1 write, FFF4 notify), FEC0 (FEC7 write, FEC8 notify), FFC0 (FFC1/FFC2, GDBA names
 * only) and the QPP service, each notify characteristic with a 2902 descriptor. It answers
 * "<n>,Psub,<pwd>" on FFF4 with "PWOK,<code>" (the code EncryptionDeviceMethod.isPosswordMethod
 * accepts) or "PWERR" for a wrong password, and "<n>,Pset,<pwd>" with "PWSET" (and keeps the new
 * password). Once the app listens on the QPP notify characteristic, it sends a 3-byte frame 01 00
 * 00. Every characteristic write is kept: frames() lists them in order (Frame.uuid, Frame.bytes,
 * Frame.text()), e.g. the TC/group frames the app wrote to FEC7 are framesTo(FEC7). dropLink()
 * loses the link as if the flash were switched off; linked() tells whether the app holds a
 * connection. Replies and connections arrive through the main looper, and the app's own threads
 * sleep (2 s before a scan, 0.5 s per notification set-up), so tests wait with
 * idleUntil(condition), which idles the main looper until the condition holds (10 s at most).
 * Connecting as a user does (see device/DeviceTabTest): on the device tab click R.id.rv_search_device,
 * idleUntil the ListView R.id.lv_bluetooth has a row, shadowOf(list).performItemClick(0), idleUntil
 * the password dialog shows (ShadowDialog.getLatestDialog() has R.id.pwdInput), click six keys of
 * its R.id.custom_key_board (rows 1-2-3, 4-5-6, 7-8-9, cancel-0-delete), idleUntil
 * R.id.tv_connected_name shows the name. The password frame is the first of frames(), the time
 * sync ("<ms>,Sync" on FFF1) follows 500 ms (main-looper time) later. The PWOK code is worked out
 * from the wall clock, as the app checks it.
 */
package com.britezo.godoxflash.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.britezo.godoxflash.bluetooth.BlueToothManage;
import com.britezo.godoxflash.flashbluetooth.BluetoothLeService;
import com.britezo.godoxflash.flashbluetooth.BlutoothLE;
import com.britezo.godoxflash.flashbluetooth.MyBluetooth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

public final class StandInFlash {

    public static final String FFF0 = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String FFF1 = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String FFF4 = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static final String FEC0 = "0000fec0-0000-1000-8000-00805f9b34fb";
    public static final String FEC7 = "0000fec7-0000-1000-8000-00805f9b34fb";
    public static final String FEC8 = "0000fec8-0000-1000-8000-00805f9b34fb";
    public static final String FFC0 = "f000ffc0-0451-4000-b000-000000000000";
    public static final String FFC1 = "f000ffc1-0451-4000-b000-000000000000";
    public static final String FFC2 = "f000ffc2-0451-4000-b000-000000000000";
    public static final String QPP = "0000fee9-0000-1000-8000-00805f9b34fb";
    public static final String QPP_WRITE = "d44bc439-abfd-45a2-b575-925416129600";
    public static final String QPP_NOTIFY = "d44bc439-abfd-45a2-b575-925416129601";
    private static final String CCC = "00002902-0000-1000-8000-00805f9b34fb";
    /** The factors isPosswordMethod decodes the PWOK code with. */
    private static final int[] KEY = {12, 31, 24, 6, 17, 5, 18, 29, 35, 3};
    private static final Random RANDOM = new Random();

    /** One write of the app to the flash: the characteristic it went to and the bytes. */
    public static final class Frame {
        public final String uuid;
        public final byte[] bytes;

        Frame(String uuid, byte[] bytes) {
            this.uuid = uuid;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return uuid.substring(4, 8) + ": " + text();
        }
    }

    private static final List<Frame> frames = Collections.synchronizedList(new ArrayList<>());
    private static final Set<String> listening = Collections.synchronizedSet(new HashSet<>());
    private static Context context;
    private static BluetoothDevice device;
    private static String name;
    private static volatile String password;
    private static volatile BluetoothGatt gatt;
    private static volatile boolean linked;
    private static volatile Thread advertiser;
    private static Handler main;

    private StandInFlash() {
    }

    public static void attach(Context ctx) {
        attach(ctx, "GDBH-0F01", "000000");
    }

    public static void attach(Context ctx, String flashName, String flashPassword) {
        Application app = (Application) ctx.getApplicationContext();
        context = app;
        name = flashName;
        password = flashPassword;
        frames.clear();
        listening.clear();
        gatt = null;
        linked = false;
        main = new Handler(Looper.getMainLooper());
        // A fresh app process: the app's Bluetooth singletons from an earlier run in this JVM go.
        setStatic(BlutoothLE.class, "mBlutoothLE", null);
        setStatic(BlutoothLE.class, "mBluetoothAdapter", null);
        setStatic(BlutoothLE.class, "mBluetoothManager", null);
        setStatic(BlueToothManage.class, "instance", null);
        setStatic(MyBluetooth.class, "mBluetoothLeService", null);
        ShadowBluetoothManager.reset();

        // The phone: Bluetooth LE, Bluetooth and location on, the app's permissions granted.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);

        // The host's side of bindService: the app gets the real service's binder.
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));

        // The flash itself, in range.
        device = adapter.getRemoteDevice("A4:C1:38:5B:0F:01");
        shadowOf(device).setName(flashName);
        shadowOf(device).setGattConnectionInterceptor(StandInFlash::onNewGatt);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        startAdvertising(adapter);
    }

    public static List<Frame> frames() {
        synchronized (frames) {
            return new ArrayList<>(frames);
        }
    }

    /** The bytes of every frame written to the characteristic uuid, in order. */
    public static List<byte[]> framesTo(String uuid) {
        List<byte[]> list = new ArrayList<>();
        for (Frame frame : frames()) {
            if (frame.uuid.equals(uuid)) {
                list.add(frame.bytes);
            }
        }
        return list;
    }

    public static String password() {
        return password;
    }

    public static String name() {
        return name;
    }

    public static String address() {
        return device.getAddress();
    }

    public static boolean linked() {
        return linked;
    }

    /** The link is lost (flash switched off or out of range); the app hears of it as a real loss. */
    public static void dropLink() {
        BluetoothGatt g = gatt;
        if (g != null && linked) {
            shadowOf(g).notifyDisconnection(device.getAddress());
        }
    }

    /** As dropLink, with the status the loss comes with, e.g. 8 when the link timed out. */
    public static void dropLink(int status) {
        BluetoothGatt g = gatt;
        if (g != null && linked) {
            shadowOf(g).getGattCallback().onConnectionStateChange(g, status, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /** The flash sends value as a notification of characteristic uuid, if the app listens to it. */
    public static void send(String uuid, byte[] value) {
        BluetoothGatt g = gatt;
        if (g == null || !linked || !listening.contains(uuid)) {
            return;
        }
        for (BluetoothGattService service : g.getServices()) {
            BluetoothGattCharacteristic ch = service.getCharacteristic(UUID.fromString(uuid));
            if (ch != null) {
                ch.setValue(value);
                shadowOf(g).getGattCallback().onCharacteristicChanged(g, ch);
                return;
            }
        }
    }

    /** Idles the main looper until condition holds or 10 s pass; returns whether it holds. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The code isPosswordMethod accepts: it decodes to 10000 minus the clock's seconds mod 10000. */
    static String pwokCode() {
        long t = System.currentTimeMillis() / 1000 % 10000;
        long v = t == 0 ? 9999 : 10000 - t;
        int centent = 32 + RANDOM.nextInt(68);
        int shift = KEY[centent / 10] + KEY[centent % 10];
        StringBuilder code = new StringBuilder().append((char) (158 - centent));
        for (char digit : String.format("%04d", v).toCharArray()) {
            code.append((char) (digit + shift));
        }
        return code.toString();
    }

    private static void startAdvertising(BluetoothAdapter adapter) {
        Thread old = advertiser;
        if (old != null) {
            old.interrupt();
        }
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[5 + nameBytes.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (nameBytes.length + 1);
        record[4] = 0x09;
        System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        BluetoothDevice me = device;
        Context app = context;
        Thread thread = new Thread(() -> {
            // It stops with the run (test) that attached it: a new run has a new application.
            while (advertiser == Thread.currentThread() && RuntimeEnvironment.getApplication() == app) {
                if (!linked) {
                    try {
                        for (BluetoothAdapter.LeScanCallback callback
                                : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                            callback.onLeScan(me, -50, record);
                        }
                    } catch (RuntimeException e) {
                        // the scan set changed under us; the next round sees it
                    }
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "stand-in flash advertising");
        thread.setDaemon(true);
        advertiser = thread;
        thread.start();
    }

    private static void onNewGatt(BluetoothGatt g) {
        ShadowBluetoothGatt shadow = shadowOf(g);
        shadow.setGattCallback(new Link(shadow.getGattCallback()));
        shadow.addDiscoverableService(service(shadow, FFF0, FFF1, FFF4));
        shadow.addDiscoverableService(service(shadow, FEC0, FEC7, FEC8));
        if (name.startsWith("GDBA-")) {
            BluetoothGattService ffc0 = service(shadow, FFC0, FFC1, FFC2);
            ffc0.getCharacteristic(UUID.fromString(FFC1)).addDescriptor(ccc());
            shadow.allowCharacteristicNotification(ffc0.getCharacteristic(UUID.fromString(FFC1)));
            shadow.addDiscoverableService(ffc0);
        }
        shadow.addDiscoverableService(service(shadow, QPP, QPP_WRITE, QPP_NOTIFY));
        gatt = g;
        // The connection comes up a moment later, as the radio reports it.
        main.post(() -> {
            if (gatt == g && !shadow.isClosed()) {
                shadowOf(context.getSystemService(BluetoothManager.class))
                        .addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
                linked = true;
                shadow.notifyConnection(device.getAddress());
            }
        });
    }

    private static BluetoothGattService service(ShadowBluetoothGatt shadow, String uuid, String write, String notify) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(write),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic out = new BluetoothGattCharacteristic(UUID.fromString(notify),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_READ);
        out.addDescriptor(ccc());
        service.addCharacteristic(out);
        shadow.allowCharacteristicNotification(out);
        return service;
    }

    private static BluetoothGattDescriptor ccc() {
        return new BluetoothGattDescriptor(UUID.fromString(CCC),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
    }

    /** What the flash does with a frame the app wrote. */
    private static void answer(String uuid, byte[] bytes) {
        if (!uuid.equals(FFF1)) {
            return;
        }
        String[] parts = new String(bytes, StandardCharsets.UTF_8).split(",", 3);
        if (parts.length == 3 && parts[1].equals("Psub")) {
            reply(FFF4, parts[2].equals(password) ? "PWOK," + pwokCode() : "PWERR");
        } else if (parts.length == 3 && parts[1].equals("Pset")) {
            password = parts[2];
            reply(FFF4, "PWSET");
        }
    }

    private static void reply(String uuid, String text) {
        main.post(() -> send(uuid, text.getBytes(StandardCharsets.UTF_8)));
    }

    private static void setStatic(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sits between the shadow gatt and the app's callback: sees every write, then passes it on. */
    private static final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                linked = false;
                listening.clear();
                ShadowBluetoothManager.reset();
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            String uuid = ch.getUuid().toString();
            byte[] bytes = ch.getValue().clone();
            frames.add(new Frame(uuid, bytes));
            app.onCharacteristicWrite(g, ch, status);
            answer(uuid, bytes);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            app.onCharacteristicRead(g, ch, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            app.onCharacteristicChanged(g, ch);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            String uuid = descriptor.getCharacteristic().getUuid().toString();
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                listening.remove(uuid);
            } else {
                listening.add(uuid);
            }
            app.onDescriptorWrite(g, descriptor, status);
            if (uuid.equals(QPP_NOTIFY) && listening.contains(uuid)) {
                main.post(() -> send(QPP_NOTIFY, new byte[]{0x01, 0x00, 0x00}));
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}
