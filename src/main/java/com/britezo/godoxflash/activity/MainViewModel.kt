package com.britezo.godoxflash.activity

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.britezo.godoxflash.bean.BluetoothData
import com.britezo.godoxflash.flashbluetooth.BlueConnectDevice
import com.britezo.godoxflash.flashbluetooth.CacheBlueDevice

class MainViewModel  : ViewModel() {
    val scanDeviceChangeLiveData = MutableLiveData<Boolean>()
    /**
     * 当前扫描到的设备列表，用于保存一些实时的连接状态、选择连接状态，用于页面的状态绘制
     * */
    val listDevices = mutableListOf<BluetoothData>()
    val handNotifyStartScanLiveData = MutableLiveData<Boolean>()
    private val connectDeviceLiveData:MutableLiveData<BluetoothData> = MutableLiveData<BluetoothData>()
    fun getConnectDeviceLiveData() = connectDeviceLiveData
    var isConnected = false
    var isScanning = false

    /**
     * 优先从设备已保存的连接记录及从扫描列表筛选
     * 搜索最匹配当前手机已经保存记录的设备（在扫描列表中用于自动化连接）
     *@return 返回筛选到的连接设备对象
     * */
    fun findDeviceInHistoryConnectedListFirst(context: Context):BlueConnectDevice?{
        // Keyed by address. If two scanned entries share an address, the later one wins.
        val map = listDevices.associate{ it.deviceAddres to it }
        val listHistory = findHistoryDeviceConnectList(context)
        // Keeps the history order, so the first saved record still present in the scan is chosen.
        // No history or no overlap gives null.
        val intersectList = listHistory?.filter{ map.containsKey(it.deviceAdrress) }
        return if(intersectList.isNullOrEmpty())null else intersectList[0]
    }
    /**
     * 从本地保存中找到复合搜索条件的设备连接记录
     *@param scanDeviceMacAddress 当前扫描到设备的蓝牙地址*/
    fun findDeviceInHistoryConnectedList(context: Context ,scanDeviceMacAddress:String):BlueConnectDevice?{
        return CacheBlueDevice.getBlueDevice(
            context, scanDeviceMacAddress)
    }
    /**
     * 查找与本地缓存连接记录列表中符合条件的设备
     * @param context [android.content.Context]
     * @return 返回符合条件的连接设备对象集合*/
    fun findHistoryDeviceConnectList(context: Context):List<BlueConnectDevice>?{
        return CacheBlueDevice.getBlueDeviceList(context)
    }
    /**
     * 从已扫描到的设备列表中找到指定蓝牙地址的闪光灯设备
     *@param deviceMacAddress 闪光灯设备蓝牙地址*/
    fun findDeviceInDeviceList(deviceMacAddress:String):BluetoothData?{
        return listDevices.find { it.deviceAddres.equals(deviceMacAddress) }
    }
    /**
     * 从已扫描到的设备列表找到用户UI选择连接的闪光灯实例
     * @return 返回找到的设备对象，没有则返回null*/
    fun findDeviceSelectConnectInDeviceList():BluetoothData?{
        return listDevices.find { it.isSelectConnect }
    }


    /**
     * 根据指定的蓝牙地址对已扫描到的设备列表中对应的设备设置为连接选择状态
     *@param macAddress 闪光灯设备蓝牙地址*/
    fun setDeviceSelectConnectInDeviceList(macAddress:String){
        listDevices.forEach {


            // Every entry is reset, so at most the entries whose address equals macAddress stay
            // selected.
            it.isSelectConnect = macAddress.equals(it.deviceAddres)

        }
    }
    /**
     * 清除扫描列表设备中未被选中连接的设备
     * */
    fun clearNotSelectDeviceInDeviceList(){
        val selected = listDevices.find { it.isSelectConnect }
        // With no selection the list is left untouched rather than emptied.
        if(selected!=null) {
            listDevices.clear()
            listDevices.add(selected)
        }
    }
    /**
     * 清除扫描设备列表中所有的选择状态
     * */
    fun clearAllDeviceSelectInDeviceList(){
        listDevices.forEach { it.isSelectConnect =false }
    }

    /**
     * 解析扫描结果的蓝牙记录数据得到设备名称
     *@param scanRecord [android.bluetooth.le.ScanResult] 扫描到的蓝牙记录数据*/
    fun asDeviceNameByScanRecord(scanRecord: ByteArray?): String {
        if (scanRecord == null) return ""
        if (scanRecord.isEmpty()) return ""

        val len = scanRecord.size
        var i = 1

        try {
            while (i < len) {
                // The record is a run of fields, each a length byte (counting the type byte) then
                // a type byte; i steps from one field's type byte to the next, so only type bytes
                // are compared. 0x09 is the Bluetooth advertising type for the complete local name.
                // Example: [0x05, 0x09, 'G', 'D', '-', '1'] gives i = 1, length 5 - 1 = 4, and
                // copies bytes 2..5 into "GD-1".
                if ((scanRecord[i].toInt() and 0xFF) == 0x09) {
                    val index: Int = i - 1
                    // A 0x09 in the first byte has no length byte before it, so the scan moves on.
                    if (index < 0) {
                        i++
                        continue
                    }
                    val nameLength = scanRecord[index] - 1
                    // A zero or negative length, or one running past the record, ends the search
                    // and the method returns "".
                    if (nameLength <= 0 || nameLength + i > scanRecord.size) {
                        break
                    }
                    val dest: ByteArray = ByteArray(nameLength)
                    System.arraycopy(scanRecord, i + 1, dest, 0, nameLength)
                    // The bytes are decoded with the platform default charset.
                    return String(dest)
                }
                i += (scanRecord[i - 1].toInt() and 0xFF) + 1
            }
        } catch (e: java.lang.Exception) {
            // Any exception while parsing is logged, and the method falls through to "".
            e.printStackTrace()
        }
        return ""
    }


    /**
     * 设备筛选逻辑
     * 名称需包含“-”，且以“GD”或“Ami”开头
     *@param name 传入蓝牙扫描返回的设备名称*/
    fun onFilterDevice(name:String?):Boolean{
        if(name==null)return false
        // Both rules must hold. "GD-100" passes, while "GD100" and "XGD-1" are rejected. Null is
        // rejected.
        if(name.contains("-")){
            return name.startsWith("GD") || name.startsWith("Ami")
        }
        return false
    }
}
