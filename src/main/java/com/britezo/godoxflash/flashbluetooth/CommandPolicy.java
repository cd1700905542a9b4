/*
 * Sends a list of GATT commands one at a time and moves on only when the device confirms the
 * current one. setCommandData stores the list and calls sendData(0). A plain command is written
 * once and is confirmed in OnWriteCallback when the echoed value matches. An isAgain command is
 * rewritten on a Handler timer until an FEC8 notification with the same first two bytes arrives.
 * listData, nowsendindex, sendByteTou, isResend and the single runnable are shared state, reset by
 * stopCommandData, and FFC1/FFC2 traffic goes to FirmwareUpdate.
 */
package com.britezo.godoxflash.flashbluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.britezo.godoxflash.coun.Coun;
import com.britezo.godoxflash.flashbluetooth.update.FirmwareUpdate;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommandPolicy implements BluListenerCallback.BluWriteCallback, BluListenerCallback.BluNotificationCallback,
        BluListenerCallback.BluReadCallback {
    private static String TAG = "CommandPolicy";
    private BlutoothLE mBlutoothLE;
    private List<DataHoder> listData;  //要发送的数据
    /**
     * Delay before the first resend of an isAgain command; later resends wait this plus
     * intervalTime, 300 + 50 = 350 ms.
     */
    private long  againIntervalTime=300;
    /**
     * CommandWrite also sleeps this long before every write.
     */
    private long  intervalTime=50; //长命令发送间隔
    private  CommandPolicyDataCallback mCommandPolicyDataCallback;
    private boolean  isResend=false;
    private Context context;
    /**
     * Counts resend writes of the current isAgain command; reset to 0 in sendDataRetransmission
     * and capped at 3 by the runnable.
     */
    private int  againnumber=0; //再次发送次数3次
    /**
     * Index of the command awaiting confirmation; stopCommandData sets it to -1 and empties the
     * list, so late callbacks advance nothing.
     */
    private int nowsendindex=0;   //现在发送到的index
    /**
     * First two bytes of the command last passed to sendData; an isAgain command is confirmed when
     * an FEC8 notification starts with these same two bytes.
     */
    private byte[] sendByteTou=new byte[2]; //现在发送数据前两位;
    private  FirmwareUpdate mFirmwareUpdate;
    /**
     * Set from byte 3 of a six-byte F0 E0 notification (true when it is 0x01) and read through
     * isHuiDian().
     */
    private boolean isHuiDian=false;
    public  static  String Command_Type_write="Command_Type_write";  //写命令类型
    public  static  String Command_Type_read="Command_Type_read";    //读命令类型
    private Handler handler;
    /**
     * The Handler binds to the Looper of the constructing thread, so resend timers run there; this
     * object registers for write, notification and read callbacks only when mBlutoothLE is not
     * null.
     */
    public CommandPolicy(BlutoothLE mBlutoothLE, Context context) {
        this.mBlutoothLE=mBlutoothLE;
        this.context=context;
        handler=new Handler();

        if(null!=mBlutoothLE) {
            mBlutoothLE.setBluNotificationCallback(this);
            mBlutoothLE.setBluWriteCallback(this);
            mBlutoothLE.setBluReadCallback(this);
        }
        mFirmwareUpdate = FirmwareUpdate.getFirmwareUpdate();
    }
    /**
     * Looks up the FFC1 and FFC2 characteristics of service FFC0 on the given gatt and hands them
     * to FirmwareUpdate; later events on those UUIDs are forwarded there by both callbacks.
     */
    public  void InitOAD(BluetoothGatt gatt){
        BluetoothGattCharacteristic charw = mBlutoothLE.getGattCharacteristic(gatt, BluetoothUUID.SERVICE_FFC0, BluetoothUUID.FFC1UUID);
        BluetoothGattCharacteristic charr = mBlutoothLE.getGattCharacteristic(gatt, BluetoothUUID.SERVICE_FFC0, BluetoothUUID.FFC2UUID);
        mFirmwareUpdate.setBluetoothChannel(context,gatt,null,charw,charr,BluetoothUUID.FFC1UUID, BluetoothUUID.FFC2UUID);
    }
    public  boolean isHuiDian(){
        return  isHuiDian;
    }
    /**
     * 设置发送的数据
     * @param listData
     * @return true可发送，false取消发送
     */
    public boolean setCommandData(List<DataHoder> listData, List<BluetoothGatt> BluetoothGatts,CommandPolicyDataCallback mCommandPolicyDataCallback){
        // An empty or null list or gatt list returns false without touching the running state, so
        // a send already in progress keeps going. The gatt list itself is not used further; each
        // DataHoder carries its own gatt. A new list cancels the pending resend of the old one.
        if(null==BluetoothGatts||null==listData||listData.isEmpty()||BluetoothGatts.isEmpty()){   //检查参数
            return false;
        }
        if(runnable != null) { //取消上一组命令的定时发送
            handler.removeCallbacks(runnable);
        }
        // The reference is kept, not copied, so stopCommandData later clears the caller's own
        // list.
        this.listData=listData;
        this.mCommandPolicyDataCallback=mCommandPolicyDataCallback;
        nowsendindex=0;   //发送调协议了 记录现在发地index
        sendData(0);
        return true;
    }
    /**
     * Ends the current sequence by stopping resends, setting nowsendindex to -1 and emptying
     * listData; callers then report succeed or defeated themselves.
     */
    private  void  stopCommandData(){  //停止发送
        isResend=false;  //再次发送命令变为false
        if(runnable != null) { //取消其他定时发送
            handler.removeCallbacks(runnable);
        }
        nowsendindex=-1;  //停止发送命令
        synchronized (listData){
            if(!listData.isEmpty()){
                listData.clear();  //清除要发送的命令集合
            }
        }
    }
    private boolean sendmData(final  DataHoder mDataHoder){  //发送数据
        if(null==mDataHoder){   //检查参数
            return false;
        }
        if( CommandWrite(mDataHoder.getCommandHoder(),mDataHoder.getGatt())){
        }else{
            return  false;
        }
        return  true;

    }

    /**
     *
     * @param index  现在发送位置
     */
    private void  sendData(int index){
        if(listData.isEmpty()){
            return;
        }
        if(index>=0&&index<listData.size()){
            DataHoder mDataHoder=listData.get(index);
            byte[] datas=mDataHoder.getCommandHoder().getBytes();
            // A command shorter than two bytes has no header to match, so the method returns
            // without sending and without calling either callback.
            if(datas.length<2){
                return;
            }
            sendByteTou[0]=datas[0];
            sendByteTou[1]=datas[1];
            // isAgain commands go to the timed resend path and are confirmed by notification;
            // others are written once and confirmed by OnWriteCallback.
            if(mDataHoder.isAgain()){   //需要再次发送
                if(sendDataRetransmission(mDataHoder)){
                    Log.d(TAG,"Data Size："+listData.size()+"   nowsendindex: "+nowsendindex+"   "+"发送数据");

                }else {  //如果发送失败
                    stopCommandData();
                    if(mCommandPolicyDataCallback!=null){
                        mCommandPolicyDataCallback.defeated();
                    }
                    Log.d(TAG,"Data Size："+listData.size()+"   nowsendindex: "+nowsendindex+"   "+"《---------发送失败-----------》");
                }
            }else {
                if(sendmData(mDataHoder)){

                }else {
                    stopCommandData();
                    if(mCommandPolicyDataCallback!=null){
                        mCommandPolicyDataCallback.defeated();
                    }
                }

            }
        }else   if(index>=listData.size()-1){  //发送操作完成
            Log.d(TAG,"Data Size："+listData.size()+"   nowsendindex: "+nowsendindex+"   "+"《---------发送完成-----------》");
            stopCommandData();
            if(mCommandPolicyDataCallback!=null){
                mCommandPolicyDataCallback.succeed();
            }
        }else{
            // Reached only for a negative index, since every index at or past the last slot takes
            // the completion branch.
            Log.d(TAG,"Data Size："+listData.size()+"   nowsendindex: "+nowsendindex+"   "+"《---------发送失败-----------》");
            stopCommandData();
            if(mCommandPolicyDataCallback!=null){
                mCommandPolicyDataCallback.defeated();
            }
        }
    }

    /**
     * Schedules the first write after 300 ms instead of writing now. Each run writes and re-posts
     * itself after 350 ms, so writes land at about 300, 650 and 1000 ms, and the fourth run near
     * 1350 ms stops and reports succeed. A matching notification clears isResend and removes the
     * runnable, which ends the loop early.
     */
    private  boolean sendDataRetransmission(final  DataHoder mDataHoder){
        if(null==mDataHoder){   //检查参数
            return false;
        }
        isResend=true;

        againnumber=0;
        runnable = new Runnable(){

            @Override
            public void run() {
                // Stops a run that was already posted or running when a confirmation or
                // stopCommandData cleared isResend.
                if (!isResend) {

                    return;
                }
                if(againnumber<3) {
                    if( CommandWrite(mDataHoder.getCommandHoder(),mDataHoder.getGatt())){
                        againnumber++;
                        handler.postDelayed(runnable, againIntervalTime+intervalTime);
                    }else{
                        stopCommandData();
                        if(mCommandPolicyDataCallback!=null){
                            mCommandPolicyDataCallback.defeated();
                        }
                    }

                }else {  //超出最大次数
                    // Three writes without a matching notification are treated as success, not
                    // failure.
                    stopCommandData();

                    if(mCommandPolicyDataCallback!=null){
                        mCommandPolicyDataCallback.succeed();
                    }

                }

            }
        };
        handler.postDelayed(runnable, againIntervalTime);
        return  true;
    }
    private Runnable runnable;

    /**
     * Looks up the characteristic by the command's service and characteristic UUIDs and issues a
     * write or a read on the given gatt. Returns false for a null command, empty UUIDs, an unknown
     * characteristic, null bytes, or a rejected setValue, write or read; true only means the
     * request was queued, not answered.
     */
    private boolean CommandWrite(CommandHoder mCommandHoder,BluetoothGatt gatt) { //执行flash based命令控制
        if(null==mCommandHoder){   //检查参数
            return false;
        }
        String ServicesUUID=mCommandHoder.getServicesUUID();
        String CharacteristicUUID=mCommandHoder.getCharacteristicUUID();
        if((mBlutoothLE==null&&gatt==null)||ServicesUUID.equals("")||CharacteristicUUID.equals("")){   //检查参数
            return false;
        }
        BluetoothGattCharacteristic charw = mBlutoothLE.getGattCharacteristic(gatt, ServicesUUID, CharacteristicUUID);
        if(null==charw){   //检查参数
            return false;
        }
        if(mCommandHoder.getCommandType().equals(Command_Type_write)){ // 写命令
            // Sleeps on the calling thread, which for resends is the Handler's thread, so
            // consecutive writes are at least 50 ms apart.
            sleeps(intervalTime);
            byte[] bytes=mCommandHoder.getBytes();
            if(bytes==null){
                return  false;
            }
            if(charw.setValue(bytes)){
                charw.setWriteType(mCommandHoder.getWRITE_TYPE());
                if(gatt.writeCharacteristic(charw)){
                }else {
                    return  false;
                }
            }else{
                return  false;
            }
        }else if (mCommandHoder.getCommandType().equals(Command_Type_read)){
            if(gatt.readCharacteristic(charw)){
            }else {
                return  false;
            }
        }
        // A command type that matches neither constant performs no operation yet still returns
        // true.
        return  true;
    }

    private void sleeps(long millisecond){
        try {
            Thread.sleep(millisecond);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Logs the UUID, the value as two-digit lowercase hex and as trimmed UTF-8 text, and the Coun
     * time. Masking with 0xFF turns byte -1 into 255, printed as ff; byte 10 becomes a, padded to
     * 0a.
     */
    private  void  LOGDdatas(String logTag,BluetoothGattCharacteristic characteristic){
        String dataLOG="";
        byte[] datas=characteristic.getValue();
        for (int i = 0; i < datas.length; i++) {
            String data=Integer.toHexString(datas[i]& 0xFF);
            if(data.length()<2){
                data="0"+data;
            }
            dataLOG+=" "+data;
        }
        String text= null;
        try {
            text = new String(datas, "utf-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(logTag,"-UUID:"+characteristic.getUuid().toString()+":"+
                "<Data("+dataLOG+")>"+" <String("+text+")>"
                +" <TIME:"+Coun.getTimeZoon()+">");
    }
    /**
     * Builds text but does not log it; only the hex dump is printed.
     */
    private  void  LOGDdatas(String logTag,byte[] datas){
        String dataLOG="";
        for (int i = 0; i < datas.length; i++) {
            String data=Integer.toHexString(datas[i]& 0xFF);
            if(data.length()<2){
                data="0"+data;
            }
            dataLOG+=" "+data;
        }
        String text= null;
        try {
            text = new String(datas, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(logTag,"-UUID::"+
                "<Data("+dataLOG+")> ");
    }
    //指定写回调
    @Override
    public void OnWriteCallback(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
        Log.i( TAG,"OnWriteCallback:"+ch.getUuid().toString());
        LOGDdatas("OnWriteCallback",ch);
        // FFC1 and FFC2 writes belong to the firmware update and are forwarded with status 0;
        // every other write is checked against the command list.
        if(ch.getUuid().toString().equals(BluetoothUUID.FFC1UUID)||ch.getUuid().toString().equals(BluetoothUUID.FFC2UUID)){
            mFirmwareUpdate.setOnCharacteristicWrite(gatt,0);
        }else {
            // A write confirms the current plain command only if its UUID equals the first
            // command's characteristic UUID and the echoed value equals that command's bytes;
            // isAgain commands are left to the notification path.
            if(listData!=null&&!listData.isEmpty()&&ch.getUuid().toString().equals(listData.get(0).getCommandHoder().getCharacteristicUUID())){
                if(nowsendindex>=0&&nowsendindex<listData.size()){  //小于要发送的数据
                    DataHoder mDataHoder=listData.get(nowsendindex);
                    if(!mDataHoder.isAgain()){
                        if(Arrays.equals(ch.getValue(),mDataHoder.getCommandHoder().getBytes())){
                            isResend=false;  //再次发送命令变为false
                            if(runnable != null) { //取消其他定时发送
                                handler.removeCallbacks(runnable);
                            }
                            nowsendindex++;    //记录发送的命令间隔和index
                            sendData(nowsendindex);

                        }
                    }
                }
            }
        }
    }

    /**
     * Routes notifications: FFC1/FFC2 to FirmwareUpdate, FFF4 straight to sendSucceed, and FEC8
     * either to the F0 E0 status handling or to long-command confirmation.
     */
    @Override
    //通知回调
    public void OnNotificationCallback(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
        LOGDdatas("OnNotificationCallback",ch);
        byte[] datas = ch.getValue();
        if(ch.getUuid().toString().equals(BluetoothUUID.FFC1UUID)||ch.getUuid().toString().equals(BluetoothUUID.FFC2UUID)){
            mFirmwareUpdate.setOnCharacteristicChanged(ch);
        }else {
            if(ch.getUuid().toString().equals(BluetoothUUID.UUIDFFF4)){
                Log.i("OnNotificationCallback","UUIDFFF4");
                if(mCommandPolicyDataCallback!=null){

                    Log.i("OnNotificationCallback","mCommandPolicyDataCallback.sendSucceed");
                    mCommandPolicyDataCallback.sendSucceed(datas);
                }
            }else if(ch.getUuid().toString().equals(BluetoothUUID.UUIDFEC8)){
                Log.i("carl","bytes.length:"+datas.length);
                if(datas==null){
                    return;
                }
                if(datas.length<2){
                    return;
                }

                // A six-byte packet starting F0 E0 is a status report: byte 3 sets isHuiDian, the
                // two header bytes are passed to TCCommand, and the flag is broadcast as the
                // isHuiDian extra.
                if((datas[0]&0xFF)==0xF0&&(datas[1]&0xFF)==0xE0&&datas.length==6){
                    byte[] headdatas=new byte[2];
                    headdatas[0]=datas[0];
                    headdatas[1]=datas[1];
                    isHuiDian=(datas[3]&0xff)==0x01;
                    mBlutoothLE.TCCommand(headdatas);
                    Intent i = new Intent("ccom.linkiing.shoes.bluetooth.STATE_IS_HUIDIAN");
                    i.putExtra("isHuiDian",isHuiDian);
                    context.sendBroadcast(i);
                }else{
                    Log.i("carl","nowsendindex:"+nowsendindex);
                    if(listData==null){
                        return;
                    }
                    if(listData.isEmpty()){
                        return;
                    }
                    Log.i("carl","nowsendindex:"+nowsendindex+"size:"+listData.size());
                    if(nowsendindex>=0&&nowsendindex<listData.size()){
                        DataHoder mDataHoder=listData.get(nowsendindex);
                        if(mDataHoder.isAgain()){  //判断是否长命令
                            // Only the two header bytes are compared, so any reply with the same
                            // header confirms the command.
                            if(datas[0]==sendByteTou[0]&&datas[1]==sendByteTou[1]){  //验证设备返回的包是不是长包
                                isResend=false;  //再次发送命令变为false
                                if(runnable != null) { //取消其他定时发送
                                    handler.removeCallbacks(runnable);
                                }
                                nowsendindex++;    //记录发送的命令间隔和index
                                sendData(nowsendindex);
                            }
                        }
                    }
                    else {
                        // With no command pending in range, FEC8 data is passed to sendSucceed
                        // instead.
                        if(mCommandPolicyDataCallback!=null){
                            mCommandPolicyDataCallback.sendSucceed(datas);
                        }
                    }

                }
            }

        }
    }

    /**
     * Read results get no handling here, including those of reads issued by CommandWrite.
     */
    @Override
    public void OnReadCallback(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
    }
}
