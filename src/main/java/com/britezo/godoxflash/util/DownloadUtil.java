/*
 * Downloads a URL into a file with OkHttp and reports progress, success or failure to an
 * OnDownloadListener. download first fires a separate request to the same URL and discards its
 * response, then enqueues the real request on the shared client. The callback for that request
 * runs on an OkHttp worker thread, so listener calls arrive off the caller's thread. The target
 * directory is created as needed, and the body is streamed to the file in 2048-byte chunks.
 */
package com.britezo.godoxflash.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Creates one shared instance on first use; its single OkHttpClient serves every download.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url             下载连接
     * @param destFileDir     下载的文件储存目录
     * @param destFileName    下载文件名称
     * @param listener        下载监听
     */

    public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener listener) {
        // 先请求一次该地址
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient client = new OkHttpClient();
        // This request runs on its own thread, so a caller on the main thread is not blocked, and its
        // response is closed unread; a failure here is only printed, and the download still goes ahead.
        new Thread() {
            @Override
            public void run() {
                try {
                    client.newCall(request).execute().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // This is the real download; OkHttp calls exactly one of onFailure or onResponse for it.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //下载失败监听回调
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
//储存下载文件的目录
                File dir = new File(destFileDir);
                // The directory is created before the status is checked, so it can exist even when
                // the download fails.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, destFileName);
                // A non-2xx status closes the response and reports failure with the status code,
                // e.g. "HTTP 404", without creating the file.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed(new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    Log.e("download", "total==" + total + " contentLength:" +response.body().contentLength());
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is the share of the Content-Length written so far, truncated to
                        // an int: 512 of 2048 bytes gives 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        //下载中更新进度条
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    //下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    // Both streams are closed whatever the outcome; an error while closing is
                    // ignored, because the listener has already been given the result.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
    /**
     * Callbacks from download, all invoked on OkHttp's worker thread rather than the thread that
     * called download.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(File file);
        void onDownloading(int progress);
        void onDownloadFailed(Exception e);
    }
}
