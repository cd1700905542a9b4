package com.britezo.godoxflash.bean;

import java.util.List;

/**
 * Server reply holding a list of cloud scenes (getFlashDataList, addFlashDataById).
 */
public class FlashBean extends NodataBean {
    /**
     * Null until set, so a reply without a list leaves it null.
     */
    List<FlashJsonData> data;

    public List<FlashJsonData> getData() {
        return data;
    }

    public void setData(List<FlashJsonData> data) {
        this.data = data;
    }
}
