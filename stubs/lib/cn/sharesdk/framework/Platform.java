// Stand-in for ShareSDK's Platform: a small replacement written from the app's callers; not the
// vendor's code.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * One sign-in and share platform. Every action answers the listener at once, on the calling
 * thread: signing in completes with the user set through ShareSDK.setUser, or fails when none is
 * set; sharing always completes and is kept for ShareSDK.lastShared.
 */
public class Platform {

    public static final int SHARE_IMAGE = 1;
    public static final int SHARE_WEBPAGE = 2;

    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_USER_INFOR = 2;
    private static final int ACTION_SHARE = 3;

    private final String name;
    private PlatformDb db = new PlatformDb(null, null, null, null, null);
    private PlatformActionListener listener;
    private boolean authValid;
    private ShareParams lastShared;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The signed-in user's data; empty until a sign-in succeeds. */
    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** True after a successful sign-in, until removeAccount. */
    public boolean isAuthValid() {
        return authValid;
    }

    /**
     * removeCookie is ignored here; in ShareSDK, passing true also clears the platform's stored
     * web cookies.
     */
    public void removeAccount(boolean removeCookie) {
        authValid = false;
        db = new PlatformDb(null, null, null, null, null);
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    /** Signs in if needed and reports the user; the account argument is not used. */
    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        lastShared = params;
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    ShareParams getLastShared() {
        return lastShared;
    }

    private void signIn(int action) {
        PlatformDb user = ShareSDK.userOf(name);
        if (user == null) {
            authValid = false;
            if (listener != null) {
                // The app tells a missing WeChat client apart by this name in the error text.
                String reason = name.startsWith("Wechat") ? "WechatClientNotExistException" : "no signed-in user";
                listener.onError(this, action, new Throwable(reason + " on " + name));
            }
            return;
        }
        db = user;
        authValid = true;
        if (listener != null) {
            listener.onComplete(this, action, user.toMap());
        }
    }

    /** What to share: text, a link, an image as a bitmap or a file path. */
    public static class ShareParams {
        private String title;
        private String text;
        private String titleUrl;
        private String url;
        private String imagePath;
        private Bitmap imageData;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
