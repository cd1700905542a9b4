package com.britezo.godoxflash.bean;

/**
 * Server reply to checkCaptcha; on success data.provisionalToken lets the next step (new phone or
 * email) act for the checked account.
 */
public class CheckCaptchaBean {
    int code;
    boolean status;
    String msg;
    DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        String provisionalToken;

        public String getProvisionalToken() {
            return provisionalToken;
        }

        public void setProvisionalToken(String provisionalToken) {
            this.provisionalToken = provisionalToken;
        }
    }
}
