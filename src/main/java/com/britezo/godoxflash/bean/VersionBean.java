package com.britezo.godoxflash.bean;

/**
 * Server reply to findLastAppVersion: the latest version code of the app and where to get it.
 */
public class VersionBean extends NodataBean {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reads 0 when the reply leaves it out; Android version codes are positive, so 0 is below
         * any installed build.
         */
        int versioncode;
        String downloadURL;

        public int getVersioncode() {
            return versioncode;
        }

        public void setVersioncode(int versioncode) {
            this.versioncode = versioncode;
        }

        public String getDownloadURL() {
            return downloadURL;
        }

        public void setDownloadURL(String downloadURL) {
            this.downloadURL = downloadURL;
        }
    }
}
