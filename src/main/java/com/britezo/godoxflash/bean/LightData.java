package com.britezo.godoxflash.bean;

/**
 * One light model of the product catalogue (assets lights.json / lights_en.json): picture name,
 * titles and minimum power, plus the selection flag and the catalogue position (section, row)
 * that SelectFlashProductActivity sets when it loads the file.
 */
public class LightData {
    String imageName;
    String mainTitle;
    String subtitle;
    /**
     * Stays 0 when an entry gives no value.
     */
    int minPower;
    boolean selected;
    /**
     * Section and row are 0 until they are set on load, so a pair of 0 and 0 also names the first
     * entry.
     */
    int section;
    int row;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getMinPower() {
        return minPower;
    }

    public void setMinPower(int minPower) {
        this.minPower = minPower;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
