/*
 * Holds app-wide Bluetooth permission state for scanning flash units. It checks whether the base
 * scan permissions are granted, remembers in Prefs whether the user was already prompted, and
 * picks a matching explanation toast. The permission check and the toast split on the same Android
 * 12 boundary, so they agree with each other. Two LiveData fields pass Bluetooth-state and
 * connection changes to observers through their getters.
 */
package com.britezo.godoxflash

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.britezo.godoxflash.constant.PermissionConst
import com.britezo.godoxflash.livedata.QLiveData
import com.britezo.godoxflash.util.Prefs
import com.britezo.godoxflash.util.ToolUtil

class AppViewModel (private val application: Application) : AndroidViewModel(application) {
    final val handReqBlePermissionLiveData = MutableLiveData<Boolean>()
    var isHaveForBlePermission = false
    /**
     * 检测蓝牙基础权限（定位权限，android12 蓝牙权限）是否全部授予，并以此判断是否具备开始扫描闪光灯的条件
     * @return Boolean true-已全部授予 false-未全部授予*/
    fun checkHaveBasePermission():Boolean{
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//判断系统版本是否达到 Android12
            //Android 12 蓝牙权限细分：Permission.Group.BLUETOOTH
            XXPermissions.isGranted(application, Permission.Group.BLUETOOTH)
        }else{
            //Android 12 以下：定位权限
            XXPermissions.isGranted(application, Permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * 记录是否已提示了申请过蓝牙权限了
     * */
    fun recordAlreadyHintReqBlePermission(){
        // The flag is only ever set to true here and nothing in this class resets it, so once
        // written the prompt counts as shown.
        Prefs.getInstance().saveBoolean("isHintReqPermissionYet", true)
    }

    fun isHintReqBlePermissionYet():Boolean{
        // The default of false means a fresh install reports that no prompt has been shown yet.
        return Prefs.getInstance().getBoolean("isHintReqPermissionYet", false)
    }

    fun getPermissions():Array<String>{
         return PermissionConst.BLEPermission
    }

    fun showToastPermissionReq(context:Context){
        // Uses the same API-level split as checkHaveBasePermission, so the tip names the
        // permission that check looked at.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ToolUtil.showShort(context, context.getString(R.string.permiss_ble_detail_tip))
        }else{
            ToolUtil.showShort(context, context.getString(R.string.permiss_loc_detail_tip))
        }
    }

    /**
     * 监听蓝牙状态改变的 LiveData
     * */
    fun getOnBluetoothChangeLiveData() = onBluetoothChangeLiveData
    /**
     * Carries Bluetooth-state changes as three-string triples to whoever observes the getter
     * above.
     */
    private val onBluetoothChangeLiveData = QLiveData<Triple<String,String,String>>()

    fun getOnConnectChangLiveData() = onConnectChangLiveData
    /**
     * 记录是否检测到已连接的设备
     * */
    private val onConnectChangLiveData = MutableLiveData<Boolean>()
}
