package com.britezo.godoxflash.bean;

import java.io.File;

/**
 * State of a file download: the target file, total and current size, speed in bytes per second,
 * progress in percent, and the error if it failed.
 */
public class DownloadInfo {
    File file;
    /**
     * Stays 0 until set, so it cannot be told apart from an empty file.
     */
    long fileSize;
    long currentSize;
    /**
     * Bytes per second, per the class description.
     */
    long speed;
    int progress;
    /**
     * Holds the Throwable itself rather than a message text; it is null unless set.
     */
    Throwable errorMsg;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Throwable getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(Throwable errorMsg) {
        this.errorMsg = errorMsg;
    }
}
