package com.britezo.godoxflash.bean;

/**
 * One row of the language list: the language name and whether it is the current language.
 */
public class LanguageData {
    String name;
    /**
     * False unless set, so a row is marked current only when that is done explicitly.
     */
    boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
