/*
 * Describes a flash setup as plain fields with getters and setters: settings for the whole setup
 * plus a list of groups, each with its own copy of most of those settings and a list of LightData
 * entries. No method here checks or derives a value; callers read and write the fields as they
 * are. The group list starts empty, and nothing in this class adds to it.
 */
package com.britezo.godoxflash.bean;

import java.util.ArrayList;
import java.util.List;

public class FlashData {
    /**
     * getGroups returns this list itself and setGroups stores the given list without copying, so
     * changes made through either reference change this object.
     */
    List<FlashGroupData> groups = new ArrayList<>();
    boolean lampOn;
    boolean voice;
    boolean standby;
    /**
     * Top-level defaults are channel 1, model true, minPower 128 and decimalPower 30; the
     * remaining fields start false or 0.
     */
    int channel = 1;
    boolean model = true;
    int minPower = 128;
    int decimalPower = 30;
    int autoNum;

    public List<FlashGroupData> getGroups() {
        return groups;
    }

    public void setGroups(List<FlashGroupData> groups) {
        this.groups = groups;
    }

    public boolean isLampOn() {
        return lampOn;
    }

    public void setLampOn(boolean lampOn) {
        this.lampOn = lampOn;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public boolean isStandby() {
        return standby;
    }

    public void setStandby(boolean standby) {
        this.standby = standby;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isModel() {
        return model;
    }

    public void setModel(boolean model) {
        this.model = model;
    }

    public int getMinPower() {
        return minPower;
    }

    public void setMinPower(int minPower) {
        this.minPower = minPower;
    }

    public int getDecimalPower() {
        return decimalPower;
    }

    public void setDecimalPower(int decimalPower) {
        this.decimalPower = decimalPower;
    }

    public int getAutoNum() {
        return autoNum;
    }

    public void setAutoNum(int autoNum) {
        this.autoNum = autoNum;
    }

    /**
     * FlashGroupData is an inner (non-static) class, so each instance needs an enclosing
     * FlashData, as in flashData.new FlashGroupData().
     */
    public class FlashGroupData {
        /**
         * Unlike the top level, no group field has an initializer apart from light, so a new group
         * starts with null name and lamp, false flags and zero numbers, and an empty light list.
         */
        String name;
        List<LightData> light = new ArrayList<>();
        boolean lampOn;
        boolean voice;
        boolean standby;
        /**
         * lamp, progress and hidden exist only on groups; the top-level settings have no matching
         * fields.
         */
        String lamp;
        int progress;
        boolean model;
        int minPower;
        int decimalPower;
        boolean hidden;
        int autoNum;

        public List<LightData> getLight() {
            return light;
        }

        public void setLight(List<LightData> light) {
            this.light = light;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isLampOn() {
            return lampOn;
        }

        public void setLampOn(boolean lampOn) {
            this.lampOn = lampOn;
        }

        public boolean isVoice() {
            return voice;
        }

        public void setVoice(boolean voice) {
            this.voice = voice;
        }

        public boolean isStandby() {
            return standby;
        }

        public void setStandby(boolean standby) {
            this.standby = standby;
        }

        public String getLamp() {
            return lamp;
        }

        public void setLamp(String lamp) {
            this.lamp = lamp;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public boolean isModel() {
            return model;
        }

        public void setModel(boolean model) {
            this.model = model;
        }

        public int getMinPower() {
            return minPower;
        }

        public void setMinPower(int minPower) {
            this.minPower = minPower;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public int getDecimalPower() {
            return decimalPower;
        }

        public void setDecimalPower(int decimalPower) {
            this.decimalPower = decimalPower;
        }

        public int getAutoNum() {
            return autoNum;
        }

        public void setAutoNum(int autoNum) {
            this.autoNum = autoNum;
        }
    }
}
