// Stand-in for ShareSDK's WechatMoments platform name: a small replacement written from the
// app's callers; not the vendor's code.
package cn.sharesdk.wechat.moments;

/** Names the WechatMoments platform for ShareSDK.getPlatform. */
public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
