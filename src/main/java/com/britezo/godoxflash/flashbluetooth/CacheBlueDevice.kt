/*
 * Persists a list of Bluetooth devices as a single Gson JSON array under one shared-preferences
 * key, matched by device address. Every change reads the whole list, edits it in memory and writes
 * the full list back. A blank stored value, or one without '[', counts as no list.
 */
package com.britezo.godoxflash.flashbluetooth

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.britezo.godoxflash.util.SharedPreferencesHelper

object CacheBlueDevice {

    /**
     * 缓存连接过的拉远的设备
     */
    private val CACHE_DEVICE_LIST_KEY = "CacheBlueDeviceList"
    private val gson = Gson()

    /**
     * 将蓝牙设备信息存至本地
     */
    fun saveBlueDevice(context: Context, device: BlueConnectDevice) {

        val deviceList = getBlueDeviceList(context) as MutableList<BlueConnectDevice>?
        if (deviceList != null) { // 说明本地存过设备
            // An existing entry with the same address is removed and re-added with the new name
            // and password. It moves to the end of the list, keeps its other fields, and no
            // duplicate address is stored.
            val oldDevice = deviceList.find { it.deviceAdrress == device.deviceAdrress }
            if (oldDevice == null) { // list中没有记录过该设备
                deviceList.add(device)
            } else {
                deviceList.remove(oldDevice)
                oldDevice.deviceName = device.deviceName
                oldDevice.password = device.password
                deviceList.add(oldDevice)
            }
            val json = gson.toJson(deviceList)
            SharedPreferencesHelper.setString(context, CACHE_DEVICE_LIST_KEY, json)
        } else { // 说明本地没存过设备，要保存必然是第一个
            val newDeviceList = ArrayList<BlueConnectDevice>()
            newDeviceList.add(device)
            val json = gson.toJson(newDeviceList)
            SharedPreferencesHelper.setString(context, CACHE_DEVICE_LIST_KEY, json)
        }
    }

    /**
     * 获取蓝牙设备list
     */
    fun getBlueDeviceList(context: Context): List<BlueConnectDevice>? {

        val json = SharedPreferencesHelper.getString(context, CACHE_DEVICE_LIST_KEY)
        // Returns null when nothing is stored or the value lacks '[', as after clearBlueDeviceList
        // writes an empty string.
        return if (json.isNullOrBlank() || !json.contains("[")) {
            null
        } else {
            gson.fromJson(json!!, object : TypeToken<List<BlueConnectDevice>>() {}.type)
        }

    }

    /**
     * 通过mac地址获取蓝牙设备信息
     */
    fun getBlueDevice(context: Context, macAddress: String): BlueConnectDevice? {
        val deviceList = getBlueDeviceList(context) ?: return null
        return deviceList.find { it.deviceAdrress == macAddress }
    }

    /**
     * 更新某个设备的蓝牙连接密码
     */
    fun updateBlueDevicePassword(context: Context, macAddress: String, password: String) {

        val deviceList = getBlueDeviceList(context)
        if (deviceList != null) {
            val device = deviceList.find { it.deviceAdrress == macAddress }
            // An unknown address changes no entry, but the list is still rewritten.
            device?.password = password
            val json = gson.toJson(deviceList)
            SharedPreferencesHelper.setString(context, CACHE_DEVICE_LIST_KEY, json)
        }
    }

    /**
     * 清除缓存的蓝牙设备信息
     */
    fun clearBlueDeviceList(context: Context) {
        SharedPreferencesHelper.setString(context, CACHE_DEVICE_LIST_KEY, "")
    }
}
