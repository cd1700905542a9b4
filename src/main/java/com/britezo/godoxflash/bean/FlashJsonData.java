package com.britezo.godoxflash.bean;

/**
 * A cloud scene as the server lists it: its id, the scene data, the picture URL, name and time.
 * select marks the scene picked in the import list; it is local only.
 */
public class FlashJsonData {
    int id;
    /**
     * Held as a FlashSceneData object, not as JSON text.
     */
    FlashSceneData jsonData;
    String imagePath;
    String sceneName;
    String sceneTime;
    /**
     * False by default, so every scene in a freshly loaded list starts unselected.
     */
    boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public FlashSceneData getJsonData() {
        return jsonData;
    }

    public void setJsonData(FlashSceneData jsonData) {
        this.jsonData = jsonData;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
