// Stand-in for ShareSDK's GooglePlus platform name: a small replacement written from the
// app's callers; not the vendor's code.
package cn.sharesdk.google;

/** Names the GooglePlus platform for ShareSDK.getPlatform. */
public class GooglePlus {

    public static final String NAME = "GooglePlus";
}
