package com.britezo.godoxflash.bean;

/**
 * Server reply to checkCaptcha; on success data.provisionalToken lets the next step (new phone or
 * email) act for the checked account.
 */
public class CheckCaptchaBean extends NodataBean {
    /**
     * May be null; goNext reads the token only when status is true and this is non-null.
     */
    DataBean data;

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
