// Stand-in for ShareSDK's PlatformActionListener: a small replacement written from the app's
// callers; not the vendor's code.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how a platform action (sign-in, user info, share) ended. */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
