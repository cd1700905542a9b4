package com.britezo.godoxflash.bean;

import java.util.List;

/**
 * Server reply holding a list of cloud scenes (getFlashDataList, addFlashDataById).
 */
public class FlashBean {
    int code;
    boolean status;
    String msg;
    List<FlashJsonData> data;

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

    public List<FlashJsonData> getData() {
        return data;
    }

    public void setData(List<FlashJsonData> data) {
        this.data = data;
    }
}
