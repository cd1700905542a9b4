/*
 * Implements IBlueTooth by passing every call to the BlueToothManage instance that getInstance
 * returns for the stored context, adding no state or logic of its own. Connection state, callbacks
 * and scanning therefore live in that manager, and separate BlueModel objects reach whatever
 * instance getInstance hands back.
 */
package com.britezo.godoxflash.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class BlueModel  implements  IBlueTooth {

    private Context context;

    public BlueModel(Context context){
        // Only the application context is kept, so the model does not hold on to the Activity or
        // other shorter-lived Context it was built with.
        this.context=context.getApplicationContext();
    }

    public BlueToothManage getBlueToothManage(){
        // Looked up on each call rather than cached, so every method here goes through
        // getInstance.
        return BlueToothManage.getInstance(context);
    }

    @Override
    public boolean checkDev() {
        return getBlueToothManage().checkDev();
    }

    @Override
    public void setBlueToothCallBack(BlueToothCallBack callBack) {
        getBlueToothManage().setBlueToothCallBack(callBack);
    }

    @Override
    public void setSearchCallBack(BlueSearchCallBack callBack) {
        getBlueToothManage().setSearchCallBack(callBack);
    }

    @Override
    public boolean isOpen() {
        return getBlueToothManage().isOpen();
    }

    @Override
    public void autoOpen() {
        getBlueToothManage().autoOpen();
    }

    @Override
    public void startScanDev() {
        getBlueToothManage().startScanDev();
    }

    @Override
    public void stopScanDev(boolean isFinsh) {
        getBlueToothManage().stopScanDev(isFinsh);
    }

    @Override
    public boolean connectDev(String adress) {
        return getBlueToothManage().connectDev(adress);
    }

    @Override
    public boolean sendData(BlueDataInfo info) {
        return getBlueToothManage().sendData(info);
    }

    @Override
    public boolean sendData(byte[] data) {
        return getBlueToothManage().sendData(data);
    }

    @Override
    public boolean isConnect() {
        return getBlueToothManage().isConnect();
    }

    @Override
    public String getConnectAddress() {
        return getBlueToothManage().getConnectAddress();
    }

    @Override
    public String getConnectName() {
        // Returns the manager's getName result under this interface's method name.
        return getBlueToothManage().getName();
    }

    @Override
    public boolean disConnectDev() {
        return getBlueToothManage().disConnectDev();
    }

    @Override
    public boolean disConnectDevOppo() {
        return getBlueToothManage().disConnectDevOppo();
    }

    @Override
    public boolean cancelConnect() {
        return getBlueToothManage().cancelConnect();
    }

    @Override
    public boolean close() {
        return getBlueToothManage().close();
    }

    @Override
    public void releaseAll() {
        getBlueToothManage().releaseAll();
    }

    @Override
    public BluetoothDevice getLinedDevice() {
        // Returns the manager's current device, exposed there as getmCurrentDevice.
        return getBlueToothManage().getmCurrentDevice();
    }
}
