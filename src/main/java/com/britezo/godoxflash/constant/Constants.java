/*
 * Groups app-wide constants: a camera state enum, language-setting strings, and the names used as
 * keys for stored preferences. Nothing here holds state or runs logic; other code reads these
 * values directly.
 */
package com.britezo.godoxflash.constant;

public class Constants {

    //相机的工作状态
    public  class CameraConstans {

    }

    /**
     * A nested enum is implicitly static, so callers write Constants.CameraStatus; the five states
     * carry no data of their own.
     */
    public enum CameraStatus {
        /**
         * 预览
         * 拍照中
         * 聚焦中
         * 等锁定
         * 结束
         */
        PREVIEW,TAKE_PICTURE, FOCUSING, WAITING_LOCK, FINISHED
    }
    /**
     * These word values differ from the short codes in ConstantLanguages, so code comparing a
     * stored language must use the same set it wrote.
     */
    public static final String SETLANGUAGE = "set_language";
    //简体中文
    public static final String CHINESE = "chinese";
    //繁体中文
    public static final String TRADITIONAL_CHINESE = "fanti";
    //英文
    public static final String ENGLISH = "english";




    /**
     * Although this inner class is not static, its fields are compile-time constants, so they are
     * read as Constants.SharedPreferenceKey.NAME without any instance.
     */
    public class SharedPreferenceKey {
        public static final String  IS_TOURIST_MODE="ISTOURISTMODE";
        public static final String SET_DISPLAYSTYLE_KEY = "DISPLAYSTYLE";
        public static final String SET_STEPSTYLE_KEY = "STEPSTYLE";
        public static final String SET_GROUPNUM_KEY = "GROUPNUM";
        public static final String FLASH_SAVE_KEY = "FLASHSAVE";
        public static final String FLASH_DATA_KEY = "flashdata";
        public static final String LED_SAVE_KEY = "LEDSAVE";
        public static final String STROBO_KEY = "STROBO";
        public static final String LED_KEY = "LED";
        public static final String FLASH_KEY = "FLASH";
        public static final String SET_PASSWORD_KEY = "PASSWORD";

    }

}
