// Stand-in for ShareSDK's PlatformDb: a small replacement written from the app's callers; not the
// vendor's code.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

/** The signed-in user's data on one platform. */
public class PlatformDb {

    private final String userId;
    private final String userName;
    private final String token;
    private final String icon;
    private final String gender;

    PlatformDb(String userId, String userName, String token, String icon, String gender) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.icon = icon;
        this.gender = gender;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getUserIcon() {
        return icon;
    }

    /** "m" or "f". */
    public String getUserGender() {
        return gender;
    }

    /**
     * All values as a JSON object. The token is also given as "id_token", the name under which the
     * Google sign-in reads it.
     */
    public String exportData() {
        return new JSONObject(toMap()).toString();
    }

    HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("token", token);
        map.put("id_token", token);
        map.put("icon", icon);
        map.put("gender", gender);
        return map;
    }
}
