/*
 * Builds and checks time-based codes exchanged with a device. setPosswordMethod turns the current
 * second count, a random two-digit factor and an SSID into a comma-joined UTF-8 payload.
 * isPosswordMethod decodes a five- or six-character reply with a fixed ten-entry table and accepts
 * it only if its embedded time lies within 20 seconds of the local clock.
 */
package com.britezo.godoxflash.coun;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class EncryptionDeviceMethod {


    //输入隐藏之后的密码
    //保护矩阵提交的数据 传入输入的值 返回分割后的字符串ASCII能传递给蓝牙setNotigy
    public static byte[] setPosswordMethod(String ssid) {
        //获取此时的时间戳
         long date = System.currentTimeMillis()/ 1000;
         long dateint =date%10000;
         //获取一个两位数的随机数
        Random random = new Random();
        int randomint = random.nextInt(98)+1;
        //1000000减去(随机数*10000+时间戳的后四位)得到最终数
        long compute =10000 * randomint + dateint;
        // Example: 5001234 seconds give dateint 1234; with randomint 37, compute is 371234 and
        // timeunix is "628766". Since randomint spans 1..98 and dateint 0..9999, timeunix stays
        // within 10001..990000.
        String timeunix = String.valueOf(1000000 - compute);
        //最终字符
        String post = timeunix + "," + "Psub" + "," + ssid;
         try {
            return post.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    //解密判断条件
    //接受设备返回的密码 在本地解密
    public static boolean isPosswordMethod(String myDevicesPost) {
        long time =System.currentTimeMillis()/ 1000;
        long deviateTime = time %10000;

        int[] myNumberConut = {12,31,24,6,17,5,18,29,35,3};
        int myLenge = myDevicesPost.length();
        double sum = 0;
        long longend = 20;
        /*密码解密部分*/
        if(myLenge < 5 || myLenge >6){
            return false;
        }else if(myLenge == 5){
            //第一位:减去所加的密码值 取得相应的减去的密码常数 我们本地从密码记录中获取减小的常数
            int firStr = (int)myDevicesPost.charAt(0);
            // Subtracting 11 and then 48 leaves an offset; 'e' (101) gives 42, so centent is 57, t
            // is 5 and h is 7. centent must fall within 0..99 or the table lookup throws.
            int centent = (99 - (firStr - 11 - 48));
            int t = centent / 10;
            int h = centent % 10;
            int sumint = myNumberConut[t] + myNumberConut[h];
            //解密 ASCII码到数值 减去密码 减48是将Ascii转化为数值
            for(int m = 1;m < 5; m++){
                int myStr = (int)myDevicesPost.charAt(m);
                myStr -= sumint;
                myStr -= 48;
                //换算成相对的权重求密码
                double weight = 1 * Math.pow(10,4 - m);
                sum += myStr * weight;
            }
        }else if(myLenge == 6){
            int firStr = (int)myDevicesPost.charAt(0);
            int secStr = (int)myDevicesPost.charAt(1);
            int centent = 99 - ((firStr - 23 - 48) * 10 + (secStr - 11 - 48));
            int t = centent / 10;
            int h = centent % 10;
            int sumint = myNumberConut[t] + myNumberConut[h];
            //解密 ASCII码到数值 减去密码 减48是将Ascii转化为数值
            for(int m = 2;m < 6; m++){
                int myStr = (int)myDevicesPost.charAt(m);
                myStr -= sumint;
                myStr -= 48;
                //换算成相对的权重求密码
                double weight = 1 * Math.pow(10,5 - m);
                sum += myStr * weight;
            }
        }
        //10000减即得到矩阵发来的时间戳 和本地时间对比发现正负差值超过20s无连接权限
        long difference = Math.abs(deviateTime - (10000 - (long)sum));
        if (difference <= longend ) {
            return true;
        }else{
            return false;
        }
    }
}
