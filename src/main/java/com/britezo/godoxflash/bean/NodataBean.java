package com.britezo.godoxflash.bean;

/**
 * Server reply that carries no data: result code, success flag and message. The replies with data
 * extend it.
 */
public class NodataBean {
    /**
     * The activities treat 401 as an expired login and log the user out.
     */
    int code;
    /**
     * Checked separately from code; a reply can carry both code and status.
     */
    boolean status;
    String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
