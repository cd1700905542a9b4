package com.britezo.godoxflash.bean;

/**
 * Request body of updateFlashData: the scene data sent under the sceneId that the picture upload
 * returned, with its name and time.
 */
public class UploadFlashBean {
    /**
     * Must be the sceneId from the uploadImagesBean reply, so the picture has to be uploaded
     * before this request is sent.
     */
    int sceneId;
    FlashSceneData sceneData;
    String sceneName;
    /**
     * Sent as the text set here; nothing in this class formats or checks it.
     */
    String sceneTime;

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public FlashSceneData getSceneData() {
        return sceneData;
    }

    public void setSceneData(FlashSceneData sceneData) {
        this.sceneData = sceneData;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneTime() {
        return sceneTime;
    }

    public void setSceneTime(String sceneTime) {
        this.sceneTime = sceneTime;
    }
}
