/*
 * Callbacks for a download's start, integer progress, finish and failure message.
 */
package com.britezo.godoxflash.util;

public interface JsDownloadListener {
    public void onStartDownload();
    public void onProgress(int progress);
    public void onFinishDownload();
    public void onFail(String errorInfo);
}
