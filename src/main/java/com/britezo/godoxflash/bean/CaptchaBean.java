package com.britezo.godoxflash.bean;

/**
 * Server reply to getCaptcha; data.captchaKey names the captcha sent, and is sent back with the
 * code the user types.
 */
public class CaptchaBean extends NodataBean {
    /**
     * Null when the reply has no data; callers check it before reading captchaKey.
     */
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        String captchaKey;

        public String getCaptchaKey() {
            return captchaKey;
        }

        public void setCaptchaKey(String captchaKey) {
            this.captchaKey = captchaKey;
        }
    }
}
