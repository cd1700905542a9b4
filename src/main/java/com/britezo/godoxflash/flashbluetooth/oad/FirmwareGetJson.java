/*
 * Decides whether firmware is ready for an over-the-air update and fetches it when needed. With no
 * connected network it accepts only a previously downloaded file in app storage. Otherwise it
 * fetches a version-info JSON on a background thread, records its fields in shared preferences and
 * downloads the firmware file named by its appurl field. Results reach the caller only through
 * UpdateURLConnectionCallback, often from a worker thread, with an error code naming the failing
 * stage. Before a different version replaces the stored record, the previous fields are copied
 * under "old"-prefixed keys and the existing file is renamed with an "old" prefix.
 */
package com.britezo.godoxflash.flashbluetooth.oad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.britezo.godoxflash.util.SharedPreferencesHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareGetJson {
    private Context context;
    /**
     * The firmware is stored under this name directly in getFilesDir(), and the backup copy gets
     * "old" prepended to it.
     */
    public static String fileName = "Shoes_Firmware"; //固件文件名
    /**
     * Full path of the latest download target, written by the worker thread in saveToFile.
     */
    private String flieurl="";
    /**
     * Chunk size for copying the download stream to disk in saveToFile.
     */
    private static int BUFFER_SIZE=8096;
    public FirmwareGetJson(Context context){
        this.context = context;
    }

    /**
     * The offline branch reports synchronously on the caller's thread, while the online branch
     * returns at once and reports later from a new thread. deviceInformation only reaches getUrls,
     * which does not use it.
     */
    public void getFirmwareJSON(final String deviceInformation,UpdateURLConnectionCallback mCallback){
        if(!isNetworkAvailable(context)) {//连不上网络时，检查本地已下载的固件
            // An empty stored "version" means no version JSON was ever recorded, so no local
            // firmware is assumed and code 0 is reported.
            if (SharedPreferencesHelper.getString(context, "version").equals("")){
                mCallback.URLConnectionFail(0);
            }else{//固件不需要下载
                File file=new File(context.getFilesDir()+"/"+fileName);
                // A file of 1024 bytes or fewer counts as absent or incomplete: a 1024-byte file
                // gives code 0, a 1025-byte file gives success.
                if(file.isFile()&&file.length()>1024){
                    mCallback.URLConnectionSuccess();
                }else{
                    mCallback.URLConnectionFail(0);
                }
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(getUrls(deviceInformation));
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Both limits are 5000 ms, so an unreachable or silent server ends in code 1
                    // after about five seconds at the stalled step.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                        InputStream in = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder response = new StringBuilder();
                        String line;
                        // readLine strips line breaks, so the lines are joined into one string,
                        // which JSONObject parses the same way.
                        while((line = reader.readLine()) != null){
                            response.append(line);
                        }
                        // Parsing runs on this worker thread, and AnalysisJson in turn starts the
                        // download on yet another thread.
                        AnalysisJson(response.toString(),fileName,mCallback);
                    }else{
                        mCallback.URLConnectionFail(1);
                    }
                }catch (MalformedURLException e){
                    e.printStackTrace();
                }catch (Exception e){
                    mCallback.URLConnectionFail(1);
                    e.printStackTrace();
                }finally {
                    if(connection != null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Downloads destUrl into getFilesDir()/fileName on a new thread, overwriting existing content,
     * and reports success only after the whole stream has been copied. Any exception becomes code
     * 2.
     */
    public void saveToFile(final String destUrl, final String fileName, UpdateURLConnectionCallback mcallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                BufferedInputStream bis = null;
                HttpURLConnection httpUrl = null;
                URL url = null;
                byte[] buf = new byte[BUFFER_SIZE];
                int size = 0;
                try {
                    url = new URL(destUrl);
                    httpUrl = (HttpURLConnection) url.openConnection();
                    httpUrl.connect();
                    bis = new BufferedInputStream(httpUrl.getInputStream());
                    flieurl=context.getFilesDir()+"/"+fileName;
                    File file=new File(flieurl);
                    if (!file.exists()) {
                        if(!file.getParentFile().exists()){
                            file.getParentFile().mkdirs();
                        }
                        file.createNewFile();
                    }

                    fos = new FileOutputStream(flieurl);
                    // Copies up to BUFFER_SIZE bytes per pass until read returns -1 at the end of
                    // the stream.
                    while ((size = bis.read(buf)) != -1)
                        fos.write(buf, 0, size);

                    mcallback.URLConnectionSuccess();
                    fos.close();
                    bis.close();
                    httpUrl.disconnect();
                } catch (MalformedURLException e) {
                    mcallback.URLConnectionFail(2);
                    e.printStackTrace();
                } catch (Exception e) {
                    mcallback.URLConnectionFail(2);
                    e.printStackTrace();
                } finally {
                    if (httpUrl != null) {
                        httpUrl.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Parses the version JSON and chooses one of three branches by the stored version. If none is
     * stored, it records the fields and downloads. If the numeric value differs, it backs up the
     * old record and file first, then records and downloads. If the value is equal, it records the
     * fields again and downloads. Every branch ends in saveToFile, so the file is fetched even
     * when the version is unchanged.
     */
    private void AnalysisJson(final String data, final String filename, UpdateURLConnectionCallback callback){
        JSONObject jsonObject;
        String name,version,IC,mode,update_time,appurl;
        try {
            jsonObject = new JSONObject(data);
            name = jsonObject.getString("name");
            version = jsonObject.getString("version");
            IC = jsonObject.getString("IC");
            mode = jsonObject.getString("mode");
            update_time = jsonObject.getString("update_time");
            appurl = jsonObject.getString("appurl");

            // A missing key already throws JSONException in getString and ends in code 3 below;
            // this test handles keys that are present but empty.
            if(name.equals("")||version.equals("")||IC.equals("")||mode.equals("")||update_time.equals("")||appurl.equals("")){
                callback.URLConnectionFail(3);
            }else{
                if (SharedPreferencesHelper.getString(context,"version").equals("")){
                    SharedPreferencesHelper.setString(context,"name",name);
                    SharedPreferencesHelper.setString(context,"version",version);
                    SharedPreferencesHelper.setString(context,"IC",IC);
                    SharedPreferencesHelper.setString(context,"mode",mode);
                    SharedPreferencesHelper.setString(context,"update_time",update_time);
                    SharedPreferencesHelper.setString(context,"appurl",appurl);

                    // Entries without "feature" become empty strings, and an empty array leaves
                    // the earlier feature_list in place. A missing new_features key throws after
                    // the fields above are saved, giving code 3 and no download.
                    JSONArray j = jsonObject.getJSONArray("new_features");
                    String[] feature_list = new String[j.length()];
                    for(int i=0;i<j.length();i++){
                        try{
                            feature_list[i] = j.getJSONObject(i).getString("feature");
                        }catch (Exception e){
                            feature_list[i] = "";
                        }
                    }
                    if(feature_list.length>0){
                        SharedPreferencesHelper.setSharedPreference(context,"feature_list",feature_list);
                    }

                    saveToFile(appurl,filename,callback);
                }else if (Float.parseFloat(SharedPreferencesHelper.getString(context,"version")) != Float.parseFloat(version)){

                    // The current record is copied to old* keys before it is overwritten, so the
                    // previous version's details stay readable.
                    SharedPreferencesHelper.setString(context,"oldname",SharedPreferencesHelper.getString(context,"name"));
                    SharedPreferencesHelper.setString(context,"oldversion",SharedPreferencesHelper.getString(context,"version"));
                    SharedPreferencesHelper.setString(context,"oldIC",SharedPreferencesHelper.getString(context,"IC"));
                    SharedPreferencesHelper.setString(context,"oldmode",SharedPreferencesHelper.getString(context,"mode"));
                    SharedPreferencesHelper.setString(context,"oldupdate_time",SharedPreferencesHelper.getString(context,"update_time"));
                    SharedPreferencesHelper.setString(context,"oldappurl",SharedPreferencesHelper.getString(context,"appurl"));
                    SharedPreferencesHelper.setSharedPreference(context,"oldfeature_list",SharedPreferencesHelper.getSharedPreference(context,"feature_list"));

                    // The current file is moved aside before saveToFile writes the new one to the
                    // original name.
                    renameToNewFile(context.getFilesDir()+"/"+filename,context.getFilesDir()+"/old"+filename);

                    SharedPreferencesHelper.setString(context,"name",name);
                    SharedPreferencesHelper.setString(context,"version",version);
                    SharedPreferencesHelper.setString(context,"IC",IC);
                    SharedPreferencesHelper.setString(context,"mode",mode);
                    SharedPreferencesHelper.setString(context,"update_time",update_time);
                    SharedPreferencesHelper.setString(context,"appurl",appurl);

                    JSONArray j = jsonObject.getJSONArray("new_features");
                    String[] feature_list = new String[j.length()];
                    for(int i=0;i<j.length();i++){
                        try{
                            feature_list[i] = j.getJSONObject(i).getString("feature");
                        }catch (Exception e){
                            feature_list[i] = "";
                        }
                    }
                    if(feature_list.length>0){
                        SharedPreferencesHelper.setSharedPreference(context,"feature_list",feature_list);
                    }

                    saveToFile(appurl,filename,callback);

                }else{
                    // Same version: the fields are rewritten, since values such as update_time or
                    // appurl may have changed, but nothing is backed up.
                    SharedPreferencesHelper.setString(context,"name",name);
                    SharedPreferencesHelper.setString(context,"version",version);
                    SharedPreferencesHelper.setString(context,"IC",IC);
                    SharedPreferencesHelper.setString(context,"mode",mode);
                    SharedPreferencesHelper.setString(context,"update_time",update_time);
                    SharedPreferencesHelper.setString(context,"appurl",appurl);

                    JSONArray j = jsonObject.getJSONArray("new_features");
                    String[] feature_list = new String[j.length()];
                    for(int i=0;i<j.length();i++){
                        try{
                            feature_list[i] = j.getJSONObject(i).getString("feature");
                        }catch (Exception e){
                            feature_list[i] = "";
                        }
                    }
                    if(feature_list.length>0){
                        SharedPreferencesHelper.setSharedPreference(context,"feature_list",feature_list);
                    }

                    saveToFile(appurl,filename,callback);
                }
            }

        } catch (JSONException e) {
            callback.URLConnectionFail(3);
            e.printStackTrace();
        }
    }

    /**
     * Returns false if File.renameTo fails, for example when oldPath does not exist.
     */
    public boolean renameToNewFile(String oldPath, String newPath) {
        File oleFile = new File(oldPath);
        File newFile = new File(newPath);
        return oleFile.renameTo(newFile);
    }

    /**
     * Reads length bytes starting at byte offset start, so start 16 and length 4 give bytes 16 to
     * 19. Returns null if the file cannot be opened. Any positions a short read leaves unfilled
     * keep Java's initial zero.
     */
    public byte[] getFileByte(String flie,long start,int length){
        FileInputStream fis;
        byte[] temps=null;
        try {
            fis=new FileInputStream(flie);
            fis.skip(start);
            temps=new byte[length];
            fis.read(temps,0,length);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  temps;
    }

    public interface UpdateURLConnectionCallback{
        void URLConnectionSuccess(); //固件可用时调用
        void URLConnectionFail(int errorCode); //失败时调用, 0代表网络不可用且本地没有可用固件 1代表访问服务器失败 2代表下载时候出错 3代表json格式有问题
    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (mgr == null) {
            return false;
        }
        // Any network in CONNECTED state counts as available, whether or not the update server can
        // be reached.
        NetworkInfo[] info = mgr.getAllNetworkInfo();

        if (info != null && info.length > 0) {

            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Ignores deviceInformation and returns the same fixed address for every device.
     */
    private String getUrls(final String deviceInformation){
        return "https://updates.example/BLE_OTA/flashlamp/ver_info.json";
    }
}
