// Stand-in for ShareSDK's entry point: a small replacement written from the app's callers; not
// the vendor's code.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one Platform per platform name. There is no real sign-in service behind it: the user
 * that signs in on a platform is set with setUser (by a test or at start), and what was last shared
 * on a platform can be read with lastShared.
 */
public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();
    private static final Map<String, PlatformDb> users = new HashMap<>();

    /**
     * Any name yields a Platform here; ShareSDK returns null for a name it does not know.
     */
    public static Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * Sets the user that authorize() and showUser() sign in on the named platform. Gender is "m"
     * or "f". Until this is called, signing in on that platform fails.
     */
    public static void setUser(String platformName, String userId, String userName, String token,
                               String icon, String gender) {
        users.put(platformName, new PlatformDb(userId, userName, token, icon, gender));
    }

    /** The share parameters last passed to share() on the named platform, or null. */
    public static Platform.ShareParams lastShared(String platformName) {
        return getPlatform(platformName).getLastShared();
    }

    /** Forgets all platforms, users and shares. */
    public static void reset() {
        platforms.clear();
        users.clear();
    }

    static PlatformDb userOf(String platformName) {
        return users.get(platformName);
    }
}
