package com.britezo.godoxflash.bean;

/**
 * One tab of the product catalogue: its name and whether it is the tab shown.
 */
public class LightType {
    String typeName;
    /**
     * False unless set, so no tab counts as shown until one is marked.
     */
    boolean selected;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
