package com.britezo.godoxflash.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of FlashJsonData entries; the list starts empty and the setter replaces it with the
 * given reference, without copying.
 */
public class ImportFlashBean {
    List<FlashJsonData> flashSceneDataList = new ArrayList<>();

    public List<FlashJsonData> getFlashSceneDataList() {
        return flashSceneDataList;
    }

    public void setFlashSceneDataList(List<FlashJsonData> flashSceneDataList) {
        this.flashSceneDataList = flashSceneDataList;
    }

}
