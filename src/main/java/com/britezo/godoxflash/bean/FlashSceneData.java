package com.britezo.godoxflash.bean;

/**
 * Pairs one FlashData setup with a scene name, a time text, a url text and a share flag.
 */
public class FlashSceneData {
    FlashData flashdata;
    String sceneName;
    String sceneTime;
    String sceneUrl;
    /**
     * The boolean field isShareScene is read through isShareScene() and written through
     * setShareScene().
     */
    boolean isShareScene;

    /**
     * getFlashdata/setFlashdata and getData/setData read and write the same field, so a value set
     * through one pair is seen through the other.
     */
    public FlashData getFlashdata() {
        return flashdata;
    }

    public void setFlashdata(FlashData flashdata) {
        this.flashdata = flashdata;
    }

    public String getSceneUrl() {
        return sceneUrl;
    }

    public void setSceneUrl(String sceneUrl) {
        this.sceneUrl = sceneUrl;
    }

    public FlashData getData() {
        return flashdata;
    }

    public void setData(FlashData flashdata) {
        this.flashdata = flashdata;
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

    public boolean isShareScene() {
        return isShareScene;
    }

    public void setShareScene(boolean shareScene) {
        isShareScene = shareScene;
    }
}
