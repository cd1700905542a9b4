/*
 * Gives the app static access to a bound BluetoothLeService and turns flash actions into text
 * commands sent through its FlashCommand. bindBluetoothLeService starts the binding, and the
 * shared ServiceConnection stores the service on connect and clears it on disconnect. The command
 * methods call the service directly, so they must run only after the connection exists; TostState
 * lets callers check first. Most commands are a Coun timestamp plus a comma and a keyword, encoded
 * with the platform default charset.
 */
package com.britezo.godoxflash.flashbluetooth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.coun.Coun;
import com.britezo.godoxflash.coun.EncryptionDeviceMethod;

public class MyBluetooth {

    private  static BluetoothLeService mBluetoothLeService=null;
    /**
     * Static, so one connection and one service reference are shared across the process; a
     * disconnect sets the reference back to null.
     */
    private static ServiceConnection serviceConnection  = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothLeService = null;
        }
    };
    public static  boolean isFirstcetBleLed=true;
    public static  boolean isFirstcetBleFlash=true;
    private static String TAG="MyBluetoothLogOut";
    private  static MyBluetooth myBluetooth=null;
    /**
     * Created on first call and reused; the instance holds no state of its own, since the service
     * reference is static.
     */
    public  static  MyBluetooth getMyBluetooth(){
        if(null==myBluetooth){
            myBluetooth=new MyBluetooth();
        }
        return  myBluetooth;
    }
    public static BluetoothLeService getBluetoothService(){
        return mBluetoothLeService;
    }
    /**
     * BIND_AUTO_CREATE creates the service if needed; the service reference stays null until
     * onServiceConnected runs later on the main thread.
     */
    public static void bindBluetoothLeService(Context context) {
        if(serviceConnection != null) {
            context.bindService(new Intent(context, BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }
    /**
     * The connection is kept after unbinding, so bindBluetoothLeService can bind the service again
     * later in this process; the service is dropped until then.
     */
    public static void unbindBluetoothLeService(Context context) {
        if (serviceConnection != null && mBluetoothLeService != null) {
            context.unbindService(serviceConnection);
            mBluetoothLeService = null;
        }
    }
    private  void sleeps(int millis){
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     *
     * @param context 是否吐司
     * @return  检查状态
     */
    public  boolean TostState(Context context){
        if(mBluetoothLeService==null){
            return  false;
        }else {
            if(null==context){
                return  true;
            }
            return  mBluetoothLeService.isAtLeastConnected(context);

        }
    }
    /**
     * Checks that the given address is connected and shows a toast on failure; with a null context
     * only the service check applies.
     */
    public  boolean TostState(Context context,String address){
        if(mBluetoothLeService==null){
            Coun.showToast(context,context.getResources().getString(R.string.bluetooth_service_null));
            return  false;
        }else {
            if(null!=context){
                if(!mBluetoothLeService.isConnect(address)){
                    Coun.showToast(context,context.getResources().getString(R.string.no_connected_devices));
                    return  false;
                }
            }
        }
        return  true;
    }
    /**
     * @param commandPolicyDataCallback
     * 发送密码
     * @return
     */
    public  boolean  sendPassword(String password,CommandPolicyDataCallback commandPolicyDataCallback){
        byte[] data=EncryptionDeviceMethod.setPosswordMethod(password);
        return  mBluetoothLeService.FlashCommand(data,commandPolicyDataCallback);
    }

    /**
     * @param commandPolicyDataCallback
     * 修改密码
     * @return
     */
    public  boolean  ModifyPassword(String password,CommandPolicyDataCallback commandPolicyDataCallback){
        long time=Coun.getTimeZoon()/1000;
        String s="1111,Pset,"+password;
        byte[] data= s.getBytes();
        return  mBluetoothLeService.FlashCommand(data,commandPolicyDataCallback);
    }

    /**
     * Flash-based 系列打闪控制
     * @return
     */
    public  boolean FlashTest(CommandPolicyDataCallback commandPolicyDataCallback){
        String s=Coun.getTimeZoon()+",Test";
        byte[] b=s.getBytes();
        return  mBluetoothLeService.FlashCommand(b,commandPolicyDataCallback);
    }


    /**
     * Flash-based 系列延时定时打闪控制
     * @return
     */
    public  boolean FlashDelayed(long s1,long s2){
        byte[]b=(Coun.getTimeZoon()+s1+s2+",Take").getBytes();
        return  mBluetoothLeService.FlashCommand(b,null);
    }

    /**
     * Flash-based 系列获取当前时间
     *
     * @return
     */
    public  long getDeviceTime(CommandPolicyDataCallback commandPolicyDataCallback){
        long time=Coun.getTimeZoon();
        byte[] b=(time+",Time").getBytes();
        mBluetoothLeService.FlashCommand(b,commandPolicyDataCallback);
        return time;
    }

    public boolean SyncDeviceTime() {
        byte[] b=(Coun.getTimeZoon()+",Sync").getBytes();
        return mBluetoothLeService.FlashCommand(b,null);
    }
    /**
     * Prints each byte as signed decimal, so 0xFF appears as -1.
     */
    private   void  LogOut(byte[] n){
        String a="";
        for (int i = 0; i < n.length; i++) {
            a+=" "+String.valueOf(n[i]);
        }
        Log.d(TAG,a);
    }


}
