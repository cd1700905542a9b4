/*
 * Collects language codes as public string constants, mostly two-letter tags plus "zh-hant" for
 * traditional Chinese; the class holds no state or methods, so callers only read these values.
 */
package com.britezo.godoxflash.constant;

public class ConstantLanguages {
    //语言的简写
    //简体中文
    public static final String SIMPLIFIED_CHINESE = "zh";
    //繁体中文
    public static final String TRADITIONAL_CHINESE = "zh-hant";
    //英文
    public static final String ENGLISH = "en";
    //印地文
    public static final String HINDI = "hi";
    //意大利
    public static final String ITALIAN = "it";
    //德语
    public static final String GERMAN = "de";
    //法语
    public static final String FRANCE = "fr";

}
