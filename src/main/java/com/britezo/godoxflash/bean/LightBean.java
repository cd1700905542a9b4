package com.britezo.godoxflash.bean;

import java.util.List;

/**
 * Groups LightData entries by series: data holds FlashModel items, each a series name with its
 * list of LightData.
 */
public class LightBean {
    /**
     * data has no initializer, so getData returns null until setData is called; FlashModel is an
     * inner class, so each instance needs an enclosing LightBean.
     */
    List<FlashModel> data;

    public List<FlashModel> getData() {
        return data;
    }

    public void setData(List<FlashModel> data) {
        this.data = data;
    }

    public class FlashModel {
        String seriesName;
        List<LightData> cellModel;

        public String getSeriesName() {
            return seriesName;
        }

        public void setSeriesName(String seriesName) {
            this.seriesName = seriesName;
        }

        public List<LightData> getCellModel() {
            return cellModel;
        }

        public void setCellModel(List<LightData> cellModel) {
            this.cellModel = cellModel;
        }

    }
}
