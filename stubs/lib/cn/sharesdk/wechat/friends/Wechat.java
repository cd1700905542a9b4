// Stand-in for ShareSDK's Wechat platform name: a small replacement written from the
// app's callers; not the vendor's code.
package cn.sharesdk.wechat.friends;

/** Names the Wechat platform for ShareSDK.getPlatform. */
public class Wechat {

    public static final String NAME = "Wechat";
}
