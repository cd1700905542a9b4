package com.britezo.godoxflash.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds strobe settings: power, times and hertz kept once at the top level, plus a list of groups
 * that each carry only a name, a standby flag and a hidden flag.
 */
public class StroboData {
    /**
     * Defaults are decimalPower 50, times 10 and hertz 10; the group list starts empty, and its
     * getter and setter pass the list itself without copying.
     */
    List<StroboGroupData> groupDataList = new ArrayList<>();
    int decimalPower = 50;
    int times = 10;
    int hertz = 10;

    public List<StroboGroupData> getGroupDataList() {
        return groupDataList;
    }

    public void setGroupDataList(List<StroboGroupData> groupDataList) {
        this.groupDataList = groupDataList;
    }

    public int getDecimalPower() {
        return decimalPower;
    }

    public void setDecimalPower(int decimalPower) {
        this.decimalPower = decimalPower;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getHertz() {
        return hertz;
    }

    public void setHertz(int hertz) {
        this.hertz = hertz;
    }

    /**
     * Being a static nested class, StroboGroupData can be created without a StroboData instance,
     * unlike FlashData.FlashGroupData.
     */
    public static class StroboGroupData {
        String name;
        boolean standby;
        boolean hidden;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isStandby() {
            return standby;
        }

        public void setStandby(boolean standby) {
            this.standby = standby;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }
    }
}
