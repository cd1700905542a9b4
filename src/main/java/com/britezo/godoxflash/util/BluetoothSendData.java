/*
 * Builds the byte frames sent over Bluetooth to the flash. getTCCommand makes a 14-byte global
 * frame headed f0 a0 0a, and getSingleGroupData makes an 11-byte per-group frame headed f0 a1 07.
 * Each method turns its inputs into hex strings field by field and collects the decimal value of
 * each field for CRC8Util.getCheckCode. It then appends that check code as the last byte and logs
 * a readable form of the frame. Strobe count, rate and power come from JSON stored under "STROBO",
 * read through the Context last passed to getInstance, so getInstance must run before either
 * builder.
 */
package com.britezo.godoxflash.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.bean.StroboData;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSendData {
    private static final String TAG = "BluetoothSendData";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static BluetoothSendData mSingle = null;
    private BluetoothSendData() {
    }
    // 传入上下文对象
    private static Context mContext;
    /**
     * Each call replaces the stored Context, even when the instance already exists, so getStrobo
     * reads preferences through the latest caller's Context.
     */
    public static BluetoothSendData getInstance(Context context) {
        mContext = context;
        if (mSingle == null){
            mSingle = new BluetoothSendData();
        }
        return mSingle;
    }
    //    获取发送tc的字节数组
    public byte[] getTCCommand(FlashData flashData,int step,List<String> comandList,boolean isStrobo){
        // Frame layout: header f0 a0 0a, channel, sound, lamp flag, power step, strobe on/off,
        // strobe count, strobe rate, strobe power, standby, step, check code; step fills the last
        // data byte as allGetHex.
        String helloHex = "f0";
        String all_bu_hex = "a0";
        String cmd_header4 = "0a";
        String channel_hex = ToolUtil.changeToHex(flashData.getChannel());
        // 获取全步进倒计数
        String allGetHex = ToolUtil.changeToHex(step);
        // 是否开启声音
        String sound_real;
        if (flashData.isVoice()){
            sound_real = "01";
        }else {
            sound_real = "00";
        }
        // 灯头数据
        String mLampType_now;
        if (flashData.isLampOn()){
            mLampType_now = "01";
        }else {
            mLampType_now = "00";
        }
        // 功率控制
        String manual_power_hex = "";
        // Only the last entry of comandList chooses the power byte, and an empty list sends 00;
        // each sub code is its add code with the 0x80 bit set, e.g. addOne gives 0x0a and subOne
        // gives 0x8a.
        if (comandList.isEmpty()){
            manual_power_hex = "00";
        }else{
            if("addZeroOne".equals(comandList.get(comandList.size() - 1))){
                manual_power_hex = "01";
            }else if("subZeroOne".equals(comandList.get(comandList.size() - 1))){
                manual_power_hex = "81";
            }  else if("addZeroThree".equals(comandList.get(comandList.size() - 1))){
                manual_power_hex = "03";
            }else if("subZeroThree".equals(comandList.get(comandList.size() - 1))){
                manual_power_hex = "83";
            }  else if("addOne".equals(comandList.get(comandList.size() - 1))){
                manual_power_hex = "0a";
            }else if("subOne".equals(comandList.get(comandList.size() - 1))){
                manual_power_hex = "8a";
            }
        }
        // 屏闪功能
        String strobo = "00";
        if (isStrobo){
            strobo = "01";
        }
        // Strobe settings are read fresh on every call; with nothing stored, a default StroboData
        // is used.
        StroboData stroboData = getStrobo();
//        屏闪次数
        int raw = stroboData.getTimes();
//        屏闪赫兹
        int hertz = stroboData.getHertz();
//        转换hex
        String cmd_nums_hex = ToolUtil.changeToHex(raw);
        // Count and rate go out as hex; the power byte after them is sent as 100 minus
        // decimalPower, e.g. 30 gives 70, which is 0x46.
        String cmd_hertz_hex = ToolUtil.changeToHex(hertz);
//        屏闪功率
        String cmd_power_hex = ToolUtil.changeToHex(100 - stroboData.getDecimalPower());
//        待机
        String mStandBy_now = "00";
        if (flashData.isStandby()){
            mStandBy_now = "01";
        }
        // The check code is computed over every field before it, in frame order, as decimal
        // strings; count, rate and step go in as the ints themselves rather than reparsed from
        // hex. A field changed in the byte array must also be changed here, or the check byte will
        // not match the frame.
        List<String> listStr = new ArrayList<>();
        listStr.add(String.valueOf(Integer.parseInt(helloHex, 16)));
        listStr.add(String.valueOf(Integer.parseInt(all_bu_hex, 16)));
        listStr.add(String.valueOf(Integer.parseInt(cmd_header4, 16)));
        listStr.add(String.valueOf(Integer.parseInt(channel_hex, 16)));
        listStr.add(String.valueOf(Integer.parseInt(sound_real, 16)));
        listStr.add(String.valueOf(Integer.parseInt(mLampType_now, 16)));
        listStr.add(String.valueOf(Integer.parseInt(manual_power_hex, 16)));
        listStr.add(String.valueOf(Integer.parseInt(strobo, 16)));
        listStr.add(String.valueOf(raw));
        listStr.add(String.valueOf(hertz));
        listStr.add(String.valueOf(Integer.parseInt(cmd_power_hex, 16)));
        listStr.add(String.valueOf(Integer.parseInt(mStandBy_now, 16)));
        listStr.add(String.valueOf(step));
        // The check code becomes the frame's last byte; the command string below is built only for
        // the log.
        String crc = ToolUtil.changeToHex(CRC8Util.getCheckCode(listStr));
        String command = "f0" + " " + "a0" + " " + "0a"+ " 频道:" + channel_hex + " 声音:" + sound_real + " 造型灯:" + mLampType_now + " 功率:" + manual_power_hex + " 屏闪:" + strobo + " 屏闪次数:" + cmd_nums_hex+ " 屏闪赫兹" + cmd_hertz_hex+ " 屏闪功率:" + cmd_power_hex+" 待机:"+mStandBy_now+ " all步进计数:" + allGetHex + " " + crc;
        // Each (byte) cast keeps the low 8 bits of the parsed value, so 0xf0 becomes the signed
        // byte -16 but still goes out as f0.
        byte[] _cmd = new byte[]{
                (byte) Integer.parseInt(helloHex, 16),
                (byte) Integer.parseInt(all_bu_hex, 16),
                (byte) Integer.parseInt(cmd_header4, 16),
                (byte) Integer.parseInt(channel_hex, 16),
                (byte) Integer.parseInt(sound_real, 16),
                (byte) Integer.parseInt(mLampType_now, 16),
                (byte) Integer.parseInt(manual_power_hex, 16),
                (byte) Integer.parseInt(strobo, 16),
                (byte) Integer.parseInt(cmd_nums_hex, 16),
                (byte) Integer.parseInt(cmd_hertz_hex, 16),
                (byte) Integer.parseInt(cmd_power_hex, 16),
                (byte) Integer.parseInt(mStandBy_now, 16),
                (byte) Integer.parseInt(allGetHex, 16),
                (byte) Integer.parseInt(crc, 16)
        };
        Log.i(TAG, "a0功能数据:" + command);
        return _cmd;
    }
//    获取发送单灯界面数据字节数组
    public byte[] getSingleGroupData(FlashData.FlashGroupData singleGroupData,boolean isMaster,boolean isZuDian){
        // Frame layout: header f0 a1 07, group number, mode, manual power, lamp power, sound, lamp
        // type, auto power, check code.
        String helloHex = "f0";
        String all_bu_hex = "a1";
        String cmd_header4 = "07";

        boolean mMode_now = singleGroupData.isModel();
        boolean mLampType_show = singleGroupData.isLampOn();
        boolean mSound_now = singleGroupData.isVoice();
        boolean mStandBy_now = singleGroupData.isStandby();
        String manual_lamp_type = singleGroupData.getLamp();
        int mMulti_rate_now = singleGroupData.getAutoNum();
        int decimalPower = singleGroupData.getDecimalPower();
        //　组
        String id_hex = singleGroupData.getName();
        // ToolUtil.getGroupNum takes the group number from the group's name, and the result must
        // parse as an int; the frame gets its hex form, while the check list gets the decimal
        // string itself.
        String group_num = ToolUtil.getGroupNum(id_hex);
        id_hex = ToolUtil.changeToHex(Integer.parseInt(group_num));
        boolean isHidden = singleGroupData.isHidden();
        // 模式
        String cmd_mode_hex = "02";
        // 自动功率
        String auto_power_hex = "00";
        // 灯头模式
        String cmd_lamp_type_hex = "02";
        // 声音
        String sound_hex = "00";
        // 手动功率
        String manual_power_hex = "FF";
        // 造型灯
        String lamp_power_hex = "00";
        // Lamp type byte: lamp off gives 00, PROP gives 01, and any other lamp setting gives 02.
        if (!mLampType_show){
            cmd_lamp_type_hex = "00";
        }else {
            if ("PROP".equals(manual_lamp_type)){
                cmd_lamp_type_hex = "01";
            }else {
                cmd_lamp_type_hex = "02";
            }
        }
        if (mSound_now){
            sound_hex = "01";
        }
        // The lamp power byte is only set when the lamp is not PROP: 25% gives 0x19, 100% gives
        // 0x64, and any other lamp (FREE) gives the group's percentage.
        if (!"PROP".equals(manual_lamp_type)){
            if ("25%".equals(manual_lamp_type)){
                lamp_power_hex = ToolUtil.changeToHex(25);
            }else if ("100%".equals(manual_lamp_type)){
                lamp_power_hex = ToolUtil.changeToHex(100);
            }else {
                lamp_power_hex = ToolUtil.changeToHex(singleGroupData.getProgress());
            }
        }
        // In standby the manual power byte is FF; otherwise it is 100 minus decimalPower, e.g. 0
        // gives 100, which is 0x64.
        if (mStandBy_now){
            manual_power_hex = "FF";
        }else {
            manual_power_hex = ToolUtil.changeToHex(100 - decimalPower);
        }

        // Mode byte: a hidden group always sends 03. For a non-master, standby gives 03, and
        // otherwise the model flag picks 01 or 00. For a master, the byte is 03 only when isZuDian
        // is set and otherwise keeps its default of 02.
        if (!isHidden){
            if (!isMaster){
                if (mStandBy_now){
                    cmd_mode_hex = "03";
                }else {
                    if (mMode_now){
                        cmd_mode_hex = "01";
                    }else {
                        cmd_mode_hex = "00";
                    }
                }
            }else {
                if (isZuDian){
                    cmd_mode_hex = "03";
                }
            }
        }else {
            cmd_mode_hex = "03";
        }
        // 自动功率
        if (!mMode_now){
            manual_power_hex = "32";
            if (mMulti_rate_now >= 0){
                auto_power_hex = ToolUtil.changeToHex(mMulti_rate_now);
            }else {
                auto_power_hex = ToolUtil.changeToHex(128 - mMulti_rate_now);
            }
        }
        List<String> listStr = new ArrayList<>();
        listStr.add(String.valueOf(Integer.parseInt(helloHex, 16)));
        listStr.add(String.valueOf(Integer.parseInt(all_bu_hex, 16)));
        listStr.add(String.valueOf(Integer.parseInt(cmd_header4, 16)));
        listStr.add(group_num);
        listStr.add(String.valueOf(Integer.parseInt(cmd_mode_hex, 16)));
        listStr.add(String.valueOf(Integer.parseInt(manual_power_hex, 16)));
        listStr.add(String.valueOf(Integer.parseInt(lamp_power_hex, 16)));
        listStr.add(String.valueOf(Integer.parseInt(sound_hex, 16)));
        listStr.add(String.valueOf(Integer.parseInt(cmd_lamp_type_hex, 16)));
        listStr.add(String.valueOf(Integer.parseInt(auto_power_hex, 16)));
        String crc = ToolUtil.changeToHex(CRC8Util.getCheckCode(listStr));

        String command = "f0" + " " + "a1" + " " + "07" + " 组别:" + id_hex + " 模式:" + cmd_mode_hex + " 手动功率:" + manual_power_hex
                + " 造型灯:" + lamp_power_hex + " 组声音:" + sound_hex + " 造型灯模式" + cmd_lamp_type_hex+ " 自动功率:" + auto_power_hex+ " " + crc;
        byte[] _cmd = new byte[]{
                (byte) Integer.parseInt(helloHex, 16),
                (byte) Integer.parseInt(all_bu_hex, 16),
                (byte) Integer.parseInt(cmd_header4, 16),
                (byte) Integer.parseInt(id_hex, 16),
                (byte) Integer.parseInt(cmd_mode_hex, 16),
                (byte) Integer.parseInt(manual_power_hex, 16),
                (byte) Integer.parseInt(lamp_power_hex, 16),
                (byte) Integer.parseInt(sound_hex, 16),
                (byte) Integer.parseInt(cmd_lamp_type_hex, 16),
                (byte) Integer.parseInt(auto_power_hex, 16),
                (byte) Integer.parseInt(crc, 16)
        };
        Log.i(TAG, "a1功能数据::" + command);
        return _cmd;
    }
    /**
     * Reads the strobe settings stored as JSON under STROBO through the Context last given to
     * getInstance; an empty value gives a new StroboData with its defaults.
     */
    private StroboData getStrobo(){
        String json = SharedPreferencesHelper.getString(mContext, "STROBO");
        StroboData stroboData;
        if (TextUtils.isEmpty(json)){
            stroboData = new StroboData();
        }else {
            Gson gson = new Gson();
            stroboData = gson.fromJson(json, StroboData.class);
        }
        return  stroboData;
    }
}
