package com.britezo.godoxflash.bluetooth;

/**
 * 蓝牙回调
 */

public interface BlueToothCallBack {

    //连接
    void onBleConnect();
    //断开
    void onBleDisConnect();
    //失败断开
    void onBleFailedConnect();
    //接受数据
    void onReceiveData(int cmd, int type, int state, byte[] datas);
    //发送数据(写入数据)
    void onSendData(int cmd, int type, int state);

}
