/*
 * Wraps SharedPreferences for the app's stored settings. Methods that take a Context open the
 * flyData file on each call and write with commit, which blocks until the data is saved. The
 * methods without a Context (setJson, getJson, setFloat, getFloat, reset) use the static share
 * opened by init, so init must run first. getSharedPreference and setSharedPreference keep
 * #-joined string arrays in a separate file named data.
 */
package com.britezo.godoxflash.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.britezo.godoxflash.MyApp;

import org.kordamp.json.JSONObject;

public class FlySharedPreferencesHelper {
    
    private static final String SharedPreferenceFileName = "flyData";
    private static final int mode = Context.MODE_PRIVATE;
    /**
     * Null until init runs; the methods without a Context read and write through it.
     */
    public static SharedPreferences share;
    public static void init(MyApp application) {
        share = application.getSharedPreferences(SharedPreferenceFileName, mode);
    }

    /**
     * Removes every key in the flyData file; the data file is left as it is.
     */
    public static void dox_clear(Context context,String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SharedPreferenceFileName, Context.MODE_PRIVATE).edit();
        editor.clear();//清空数据
        editor.commit();
    }
      
       //写入  
    public static void setString(Context context,String key,String value){  
        SharedPreferences.Editor editor = context.getSharedPreferences(SharedPreferenceFileName, Context.MODE_PRIVATE).edit();
       
        editor.putString(key, value);  
        editor.commit();
    }  
      
    //读取  
    public static String getString(Context context,String key){  
        SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPreferenceFileName, Context.MODE_PRIVATE);
          
        // A missing key reads as an empty string, so a stored empty value and a missing value look
        // the same.
        return sharedPreferences.getString(key, "");
          
    }  
    public static void setInt(Context context,String key,int value){  
        SharedPreferences.Editor editor = context.getSharedPreferences(SharedPreferenceFileName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);  
        editor.commit();
    } 
    public static int getInt(Context context,String key){
    	
    	SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPreferenceFileName, Context.MODE_PRIVATE);
      
        // A missing key reads as 0.
        return sharedPreferences.getInt(key, 0);
    	
    }
    public static void removeShareKey(Context context, String share_key) {

        SharedPreferences share = context.getSharedPreferences(SharedPreferenceFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();// 取得编辑器

        editor.remove(share_key).commit();

    }
    /**
     * 从"data"中读取以#分隔的字符串数组
     */
    public static String[] getSharedPreference(Context context, String share_key) {
        SharedPreferences share = context.getSharedPreferences("data",
                Context.MODE_PRIVATE);
        String result = share.getString(share_key, "");
        // Arrays are stored with a # after each element, and String.split drops the trailing empty
        // piece, so "a#b#" reads back as [a, b]; a missing key yields a one-element array holding
        // an empty string.
        return result.split("#");
    }

    /**
     * 以#分隔存入"data"，数组为空时不写入
     */
    public static void setSharedPreference(Context context, String share_key, String[] userList) {
        SharedPreferences share = context.getSharedPreferences("data",
                Context.MODE_PRIVATE);
        // A null or empty array writes nothing, so any earlier value for the key stays in place.
        if(null != userList && userList.length>0){

            String saveusers = "";
            for (String user : userList) {
                saveusers += user;
                saveusers += "#";
            }
            SharedPreferences.Editor editor = share.edit();// 取得编辑器
            editor.putString(share_key, saveusers); // 存入拼接后的字符串
            editor.commit();// 提交刷新数据
        }
    }

    public static void setBoolean(Context context, String share_key,
                                  boolean share_value) {

        SharedPreferences share = context.getSharedPreferences(SharedPreferenceFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();// 取得编辑器
        editor.putBoolean(share_key, share_value);
        editor.commit();// 提交刷新数据
    }
    public static boolean getBoolean(Context context, String share_key) {
        SharedPreferences share = context.getSharedPreferences(SharedPreferenceFileName,
                Context.MODE_PRIVATE);
        // A missing key reads as false.
        return share.getBoolean(share_key, false);
    }

    public static void setJson(String key, JSONObject json){
        SharedPreferences.Editor edit = share.edit();
        edit.putString(key, json.toString());
        edit.commit();
    }

    public static JSONObject getJson(String key) {
        // An empty or missing entry returns null rather than an empty object; any other string is
        // parsed by JSONObject.fromObject.
        String jsonString = share.getString(key, "");
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        return JSONObject.fromObject(jsonString);
    }

    public static void setFloat(String key, float value){
        SharedPreferences.Editor edit = share.edit();
        edit.putFloat(key, value);
        edit.commit();
    }
    public static float getFloat(String key) {
        // A missing key reads as 0.
        return share.getFloat(key, 0f);
    }
    
    /**
     * Clears the same flyData file as dox_clear, but through the static share.
     */
    public static void reset(){
        SharedPreferences.Editor edit = share.edit();
        edit.clear();
        edit.commit();
    }
    
}
