// Stand-in for ShareSDK's Facebook platform name: a small replacement written from the
// app's callers; not the vendor's code.
package cn.sharesdk.facebook;

/** Names the Facebook platform for ShareSDK.getPlatform. */
public class Facebook {

    public static final String NAME = "Facebook";
}
