// Stand-in for ShareSDK's QQ platform name: a small replacement written from the
// app's callers; not the vendor's code.
package cn.sharesdk.tencent.qq;

/** Names the QQ platform for ShareSDK.getPlatform. */
public class QQ {

    public static final String NAME = "QQ";
}
