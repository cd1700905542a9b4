/*
 * Holds one Bluetooth command and turns it into the packets to send. getBytes picks a payload by
 * cmd, splits it with fen into 18-byte pieces and wraps each in a 20-byte packet led by the type
 * and command bytes. Commands without a payload, and every non-WRITE type, become a two-byte
 * packet.
 */
package com.britezo.godoxflash.bluetooth;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙信息自定义
 *
 * 蓝牙通信过程中的实体类
 */

public class BlueDataInfo {
    /**
     * getBytes tests type only against WRITE, so any other value is sent as a bare [type, cmd]
     * packet.
     */
    public static int WRITE=1;
    public static int READ=2;

    public int cmd;//命令码
    public int type;//读写类型 WRITE/READ
    public String ssid;//wifi

    public String pwd;//密码

    public String domain;//指定域名/ip

    public String mac;//mac 地址

    public int wifiStatus;//wifi 状态



    public BlueDataInfo(){
    }

    public BlueDataInfo(int type,int cmd){
        this.cmd=cmd;
        this.type=type;
    }

    /**
     * byte 转string
     * @param b
     * @return
     */
    public static String byteToString(byte[] b){
        // Null decodes to an empty string; otherwise the platform default charset is used.
        if (b==null){
            return "";
        }
        return  new String(b);
    }

    public  List<byte[]> getBytes() {
        List<byte[]> bytes=new ArrayList<byte[]>();
        // cmd 101, 103 and 105 carry the ssid, password and MAC bytes; the chosen field must be
        // non-null, since fen reads the array's length.
        if (type==WRITE){
            if (cmd==101){
                List<byte[]> byteList=fen(getSsid(), 18);
                for (int i = 0; i < byteList.size(); i++) {
                    // Byte 0 is type, byte 1 is cmd for the first piece and cmd+1 for later ones,
                    // bytes 2 to 19 take up to 18 payload bytes and the rest stay zero. A 40-byte
                    // ssid gives pieces of 18, 18 and 4, sent with command bytes 101, 102, 102.
                    byte source[] = new byte[20];
                    source[0]= (byte) type;
                    if (i==0){
                        source[1]= (byte) cmd;
                    }else {
                        source[1]= (byte) (cmd+1);
                    }
                    System.arraycopy(byteList.get(i), 0, source, 2, byteList.get(i).length);
                    bytes.add(source);

                }
            }else if (cmd==103){
                List<byte[]> byteList=fen(getPwd(), 18);
                for (int i = 0; i < byteList.size(); i++) {
                    byte source[] = new byte[20];
                    source[0]= (byte) type;
                    if (i==0){
                        source[1]= (byte) cmd;
                    }else {
                        source[1]= (byte) (cmd+1);
                    }
                    System.arraycopy(byteList.get(i), 0, source, 2, byteList.get(i).length);
                    bytes.add(source);
                }

            }else if (cmd==105){
                List<byte[]> byteList=fen(getMac(), 18);
                for (int i = 0; i < byteList.size(); i++) {
                    byte source[] = new byte[20];
                    source[0]= (byte) type;
                    if (i==0){
                        source[1]= (byte) cmd;
                    }else {
                        source[1]= (byte) (cmd+1);
                    }
                    System.arraycopy(byteList.get(i), 0, source, 2, byteList.get(i).length);
                    bytes.add(source);
                }
            }
            //只有命令的，数据为空
            else if (cmd==51){
                byte source[] = new byte[]{(byte)type,(byte)cmd};
                bytes.add(source);
            }else if (cmd==52){
                byte source[] = new byte[]{(byte)type,(byte)cmd};
                bytes.add(source);
            }else if (cmd==53||cmd==54||cmd==50){
                byte source[] = new byte[]{(byte)type,(byte)cmd};
                bytes.add(source);
            }
        }else{
            byte source[] = new byte[]{(byte)type,(byte)cmd};
            bytes.add(source);
        }
        return bytes;
    }

    public byte[] getSsid() {
        if (ssid!=null){
            try {
                // Only ssid is encoded explicitly as UTF-8; the other getters use the platform
                // default charset.
                return ssid.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return ssid.getBytes();
            }
        }
        return null;
    }

    public byte[] getPwd() {
        if (pwd!=null){
            return pwd.getBytes();
        }
        return null;
    }

    public byte[] getDomain() {
        if (domain!=null){
            return domain.getBytes();
        }
        return null;
    }

    public byte[] getMac() {
        if (mac!=null){
            return mac.getBytes();
        }
        return null;
    }

    @Override
    public String toString() {
        return "BlueDataInfo{" +
                "cmd=" + cmd +
                ", type=" + type +
                ", ssid='" + ssid + '\'' +
                ", pwd='" + pwd + '\'' +
                ", domain='" + domain + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }

    public static List<byte[]> fen(byte[] s,int count)
    {

       ArrayList<byte[]> result = new ArrayList();

        int repeatTimes = s.length / count; //重复次数

        int leftOver = s.length%count;	//剩余字符串长度

        // An array shorter than count, even an empty one, is itself the single piece, so an empty
        // ssid still yields one header-only packet.
        if(s.length<count){
            result.add(s);
            return  result;
        }
        // For 40 bytes and count 18, repeatTimes is 2 and leftOver 4, giving pieces 0–17, 18–35
        // and 36–39; at exactly 36 bytes no remainder piece is added.
        for(int i = 0 ; i< repeatTimes ; i++){
            byte[] chunk = new byte[count];
            for (int j = 0; j < count; j++) {
                chunk[j]=s[i*count+j];
            }
            result.add(chunk);
        }
        if(leftOver!=0){
            byte[] leftBit = new byte[leftOver];
            for (int i = 0; i < leftBit.length; i++) {
                leftBit[i]=s[repeatTimes*count+i];
            }
            result.add(leftBit);
        }
       return result;
    }
}
