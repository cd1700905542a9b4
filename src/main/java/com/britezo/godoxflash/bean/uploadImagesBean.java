package com.britezo.godoxflash.bean;

/**
 * Server reply to a scene picture upload; data carries the sceneId the scene data is then saved
 * under.
 */
public class uploadImagesBean extends NodataBean {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Goes into UploadFlashBean.sceneId of the following updateFlashData request; reads 0 if
         * the reply omits it.
         */
        int sceneId;

        public int getSceneId() {
            return sceneId;
        }

        public void setSceneId(int sceneId) {
            this.sceneId = sceneId;
        }
    }
}
