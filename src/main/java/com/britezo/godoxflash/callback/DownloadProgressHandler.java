package com.britezo.godoxflash.callback;

import android.os.Handler;
import android.os.Looper;

import com.britezo.godoxflash.bean.DownloadInfo;

import java.io.File;

/**
 * Receives the state of a download from the thread that reads it and hands it to the main
 * thread: what 0 = finished, 1 = progress, 2 = failed.
 */
public abstract class DownloadProgressHandler {

    /**
     * Bound to the main looper, so the callbacks always run on the main thread, whatever thread
     * calls sendMessage.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The values are read from info now, as the download thread keeps changing it.
     */
    public void sendMessage(final int what, DownloadInfo info) {
        final File file = info.getFile();
        final int progress = info.getProgress();
        final long currentSize = info.getCurrentSize();
        final long fileSize = info.getFileSize();
        final long speed = info.getSpeed();
        final Throwable error = info.getErrorMsg();
        // The callback runs later, after sendMessage returns; posts keep their order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) {
                    onCompleted(file);
                } else if (what == 1) {
                    onProgress(progress, currentSize, fileSize, speed);
                } else if (what == 2) {
                    onError(error);
                }
            }
        });
    }

    /**
     * @param progress percent done
     * @param speed    bytes per second
     */
    protected abstract void onProgress(int progress, long currentSize, long fileSize, long speed);

    protected abstract void onCompleted(File file);

    protected abstract void onError(Throwable e);
}
