package com.britezo.godoxflash.flashbluetooth;

/**
 * flash 控制命令回调
 */
public   interface   CommandPolicyDataCallback {
     /**
      * Called when the sequence finishes, including when an "again" command runs out of retries
      * without a reply.
      */
     void succeed();   //数据发送成功，设备已经返回success
     void defeated(); //数据发送失败
     void sendSucceed(byte[] datas);  //发送成功只是蓝牙返回的
}
