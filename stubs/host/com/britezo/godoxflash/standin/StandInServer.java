// Stand-in for the app's account and scene server (UrlConstant.BASE_URL, api/ApiService.kt): a small
// HTTP server on loopback that keeps everything in memory, written from the app's callers and beans;
// not the maker's server.
package com.britezo.godoxflash.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Serves every endpoint of ApiService under /godox/api/, plus the uploaded files under /files/.
 * Replies are HTTP 200 with the envelope {code, status, msg, data}; a failed check answers status
 * false with a message, and a missing or unknown token answers code 401. Login, register and the
 * OAuth sign-up put the session token in the Authorization response header; later requests send
 * it back in the Authorization request header. Captchas are kept per receiver ("86-13800000000" or
 * an email): a real user reads the code from their phone or mail box, a test or the start command
 * reads it with lastCaptcha(receiver).
 */
public class StandInServer {

    /** The setting UrlConstant.BASE_URL is read from. */
    public static final String BASE_URL_PROPERTY = "app.base.url";

    private static final Gson gson = new Gson();
    private static final Random random = new Random();
    private static HttpServer server;
    private static String baseUrl;
    private static int port; // 0 until the first start: any free port

    static class Account {
        String phone;
        String email;
        String password;
        boolean defaultPass;
        String nickName;
        int sex = 2;
        String avatar = "";
        final Map<String, String> oauth = new HashMap<>(); // platform ("WeChat", "QQ", "Google") -> user id
    }

    static class Captcha {
        String receiver;
        String code;
    }

    /** What a provisional token stands for: an OAuth user still without phone, or a checked account. */
    static class Provisional {
        Account account;
        String platform;
        String oauthId;
        String nickName;
        String avatar;
        int sex = 2;
    }

    static class Scene {
        int id;
        Account owner;
        JsonElement jsonData;
        String imagePath;
        String sceneName;
        String sceneTime;
    }

    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<String, Captcha> captchas = new HashMap<>(); // captchaKey -> captcha
    private static final Map<String, String> lastCodes = new HashMap<>(); // receiver -> last code
    private static final Map<String, Provisional> provisionals = new HashMap<>();
    private static final Map<Integer, Scene> scenes = new LinkedHashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static int nextId = 1;
    private static int versionCode = 1;
    private static String downloadUrl;

    /**
     * Starts the server once (later calls return the same URL) and points BASE_URL at it. After
     * stop() it comes back on the same port when it can, since the app builds its service once.
     */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException again) {
                throw new IllegalStateException(again);
            }
        }
        server.createContext("/", StandInServer::handle);
        server.start();
        port = server.getAddress().getPort();
        baseUrl = "http://127.0.0.1:" + port + "/";
        System.setProperty(BASE_URL_PROPERTY, baseUrl);
        reset();
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets all accounts, sessions, captchas, scenes and files; the app version goes back to 1. */
    public static synchronized void reset() {
        accounts.clear();
        tokens.clear();
        captchas.clear();
        lastCodes.clear();
        provisionals.clear();
        scenes.clear();
        files.clear();
        nextId = 1;
        versionCode = 1;
        downloadUrl = baseUrl + "files/app.apk";
        files.put("app.apk", "app package".getBytes(StandardCharsets.UTF_8));
    }

    /** The code last sent to a receiver ("86-13800000000" or an email), or null. */
    public static synchronized String lastCaptcha(String receiver) {
        return lastCodes.get(receiver);
    }

    /** Sets what getLastAppVersion answers. */
    public static synchronized void setLastAppVersion(int code, String url) {
        versionCode = code;
        downloadUrl = url;
    }

    /** Makes an account (phone "86-13800000000" or email) with a password, for tests that need one. */
    public static synchronized void createAccount(String phoneOrEmail, String password) {
        Account account = newAccount(phoneOrEmail);
        account.password = password;
    }

    /** Logs the account in and returns its session token; null when the password is wrong. */
    public static synchronized String login(String phoneOrEmail, String password) {
        Account account = find(phoneOrEmail);
        if (account == null || account.password == null || !account.password.equals(password)) {
            return null;
        }
        return newToken(account);
    }

    /** True while the token is a session the server accepts. */
    public static synchronized boolean hasSession(String token) {
        return tokens.containsKey(token);
    }

    /** True while the account exists. */
    public static synchronized boolean hasAccount(String phoneOrEmail) {
        return find(phoneOrEmail) != null;
    }

    private static Account newAccount(String receiver) {
        Account account = new Account();
        if (receiver.contains("@")) {
            account.email = receiver;
        } else {
            account.phone = receiver;
        }
        account.nickName = "user" + receiver.substring(Math.max(0, receiver.length() - 4));
        accounts.add(account);
        return account;
    }

    private static Account find(String receiver) {
        for (Account account : accounts) {
            if (receiver != null && (receiver.equals(account.phone) || receiver.equals(account.email))) {
                return account;
            }
        }
        return null;
    }

    private static Account findOAuth(String platform, String oauthId) {
        for (Account account : accounts) {
            if (oauthId != null && oauthId.equals(account.oauth.get(platform))) {
                return account;
            }
        }
        return null;
    }

    private static String newToken(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    /** One request: the exchange, its query and JSON body, and the reply being built. */
    static class Call {
        HttpExchange exchange;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw;
        boolean zh;
        String token;
        Account account;
        String newToken;

        String str(String key) {
            if (query.containsKey(key)) {
                return query.get(key);
            }
            JsonElement value = body.get(key);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        String msg(String en, String zh) {
            return this.zh ? zh : en;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        String type = "application/json; charset=utf-8";
        synchronized (StandInServer.class) {
            Call call = new Call();
            call.exchange = exchange;
            call.raw = readAll(exchange.getRequestBody());
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        call.query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            call.zh = "zh".equals(call.query.get("lang"));
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (call.raw.length > 0 && contentType != null && contentType.startsWith("application/json")) {
                call.body = JsonParser.parseString(new String(call.raw, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            call.token = exchange.getRequestHeaders().getFirst("Authorization");
            call.account = tokens.get(call.token);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                reply = files.get(path.substring(7));
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
            } else {
                JsonObject envelope;
                try {
                    envelope = route(call, exchange.getRequestMethod() + " " + path);
                } catch (RuntimeException e) { // a malformed request
                    envelope = fail(500, e.toString());
                }
                if (envelope == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                reply = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
                if (call.newToken != null) {
                    exchange.getResponseHeaders().set("Authorization", call.newToken);
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static JsonObject ok(String msg, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 200);
        envelope.addProperty("status", true);
        envelope.addProperty("msg", msg);
        if (data != null) {
            envelope.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        }
        return envelope;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("status", false);
        envelope.addProperty("msg", msg);
        return envelope;
    }

    private static JsonObject user(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("avatar", account.avatar);
        data.addProperty("nickName", account.nickName);
        data.addProperty("sex", account.sex);
        data.addProperty("phone", account.phone == null ? "" : account.phone);
        data.addProperty("email", account.email == null ? "" : account.email);
        data.addProperty("isBindPhone", account.phone != null);
        data.addProperty("isBindEmail", account.email != null);
        data.addProperty("isDefaultPass", account.defaultPass);
        data.addProperty("isBindWeChat", account.oauth.containsKey("WeChat"));
        data.addProperty("isBindQQ", account.oauth.containsKey("QQ"));
        return data;
    }

    private static JsonObject scene(Scene scene) {
        JsonObject data = new JsonObject();
        data.addProperty("id", scene.id);
        data.add("jsonData", scene.jsonData);
        data.addProperty("imagePath", scene.imagePath);
        data.addProperty("sceneName", scene.sceneName);
        data.addProperty("sceneTime", scene.sceneTime);
        return data;
    }

    /** True when the code matches the captcha sent under captchaKey to this receiver; it is used up. */
    private static boolean captchaOk(Call call, String receiver) {
        Captcha captcha = captchas.get(call.str("captchaKey"));
        if (captcha == null || !captcha.receiver.equals(receiver) || !captcha.code.equals(call.str("code"))) {
            return false;
        }
        captchas.remove(call.str("captchaKey"));
        return true;
    }

    /** The account's phone or email as the request names it ("phone"/"email" or other keys). */
    private static String receiverOf(Call call, String phoneKey, String emailKey) {
        return call.str(phoneKey) != null ? call.str(phoneKey) : call.str(emailKey);
    }

    /** The answer to one API call, or null for an unknown path. */
    private static JsonObject route(Call call, String route) {
        String api = route.replace("/godox/api/", "");
        JsonObject wrongCaptcha = fail(400, call.msg("Wrong or expired captcha", "验证码错误或已过期"));
        switch (api) {
            case "GET auth/getCaptcha": {
                String receiver = call.str("receiver");
                Captcha captcha = new Captcha();
                captcha.receiver = receiver;
                captcha.code = String.format("%06d", random.nextInt(1000000));
                String key = UUID.randomUUID().toString();
                captchas.put(key, captcha);
                lastCodes.put(receiver, captcha.code);
                JsonObject data = new JsonObject();
                data.addProperty("captchaKey", key);
                return ok(call.msg("Captcha sent", "验证码已发送"), data);
            }
            case "POST user/register": {
                String receiver = receiverOf(call, "phone", "email");
                if (find(receiver) != null) {
                    return fail(400, call.msg("This account is already registered", "该账号已注册"));
                }
                if (!captchaOk(call, receiver)) {
                    return wrongCaptcha;
                }
                Account account = newAccount(receiver);
                account.password = call.str("password");
                call.newToken = newToken(account);
                return ok(call.msg("Registered", "注册成功"), user(account));
            }
            case "POST user/normalLogin": {
                String token = login(receiverOf(call, "phone", "email"), call.str("password"));
                if (token == null) {
                    return fail(400, call.msg("Wrong account or password", "账号或密码错误"));
                }
                call.newToken = token;
                return ok(call.msg("Logged in", "登录成功"), user(tokens.get(token)));
            }
            case "POST user/oneClickLogin":
                return fail(400, call.msg("One-click login is not offered", "暂不支持一键登录"));
            case "PUT user/resetPassword": {
                String receiver = receiverOf(call, "phone", "email");
                Account account = find(receiver);
                if (account == null) {
                    return fail(400, call.msg("This account is not registered", "该账号未注册"));
                }
                if (!captchaOk(call, receiver)) {
                    return wrongCaptcha;
                }
                account.password = call.str("password");
                account.defaultPass = false;
                return ok(call.msg("Password reset", "密码已重置"), null);
            }
            case "POST user/oAuthLogin": {
                String platform = call.str("authPlatform");
                String oauthId = call.str("uid") != null ? call.str("uid") : call.str("authCode");
                Account account = findOAuth(platform, oauthId);
                if (account != null && account.phone != null) {
                    call.newToken = newToken(account);
                    return ok(call.msg("Logged in", "登录成功"), user(account));
                }
                // No account with a phone yet: the sign-up finishes with oAuthRegister.
                Provisional provisional = new Provisional();
                provisional.account = account;
                provisional.platform = platform;
                provisional.oauthId = oauthId;
                provisional.nickName = call.str("nickName") != null ? call.str("nickName") : platform + " user";
                provisional.avatar = call.str("avatar") != null ? call.str("avatar") : "";
                String sex = call.str("sex");
                provisional.sex = "0".equals(sex) || "m".equals(sex) ? 0 : "1".equals(sex) || "f".equals(sex) ? 1 : 2;
                String token = UUID.randomUUID().toString();
                provisionals.put(token, provisional);
                JsonObject data = account != null ? user(account) : new JsonObject();
                data.addProperty("isBindPhone", false);
                data.addProperty("isDefaultPass", account == null || account.defaultPass);
                data.addProperty("provisionalToken", token);
                return ok(call.msg("Please bind a phone", "请绑定手机号"), data);
            }
            case "POST user/oAuthRegister": {
                Provisional provisional = provisionals.get(call.str("provisionalToken"));
                String phone = call.str("phone");
                if (provisional == null || provisional.platform == null) {
                    return fail(400, call.msg("Sign-in expired, please sign in again", "授权已过期，请重新登录"));
                }
                if (!captchaOk(call, phone)) {
                    return wrongCaptcha;
                }
                Account owner = find(phone);
                Account account = provisional.account != null ? provisional.account : owner;
                if (owner != null && owner != account) {
                    return fail(400, call.msg("This phone is bound to another account", "该手机号已绑定其他账号"));
                }
                if (account == null) {
                    account = newAccount(phone);
                    account.defaultPass = true;
                    account.nickName = provisional.nickName;
                    account.avatar = provisional.avatar;
                    account.sex = provisional.sex;
                }
                account.phone = phone;
                account.oauth.put(provisional.platform, provisional.oauthId);
                provisionals.remove(call.str("provisionalToken"));
                call.newToken = newToken(account);
                return ok(call.msg("Logged in", "登录成功"), user(account));
            }
            case "GET doc/findLastAppVersion/Android/GodoxFlash": {
                JsonObject data = new JsonObject();
                data.addProperty("versioncode", versionCode);
                data.addProperty("downloadURL", downloadUrl);
                return ok("", data);
            }
            case "GET doc/addFlashDataById":
            case "POST auth/checkCaptcha":
            case "PUT user/logoff":
            case "GET user/logout":
            case "PUT user/setPassword":
            case "POST user/updatePassword":
            case "PUT user/updateUserInfo":
            case "PUT equip/connect":
            case "POST user/bindOAuthUser":
            case "POST user/uploadAvatar":
            case "POST user/unbindOAuthUser":
            case "POST doc/updateFlashData":
            case "GET doc/getFlashDataList":
            case "DELETE doc/deleteByFlashId":
            case "POST doc/uploadFlashDataImages":
            case "PUT user/bindReceiveMode":
            case "PUT user/changeReceiveMode":
                if (call.account == null) {
                    return fail(401, call.msg("Please log in again", "登录已过期，请重新登录"));
                }
                return loggedIn(call, api);
            default:
                return null;
        }
    }

    /** The calls that act for the logged-in account. */
    private static JsonObject loggedIn(Call call, String api) {
        Account account = call.account;
        String done = call.msg("Done", "操作成功");
        switch (api) {
            case "POST auth/checkCaptcha": {
                String receiver = call.str("receiver");
                boolean own = receiver != null && (receiver.equals(account.phone) || receiver.equals(account.email));
                if (!own || !captchaOk(call, receiver)) {
                    return fail(400, call.msg("Wrong or expired captcha", "验证码错误或已过期"));
                }
                Provisional provisional = new Provisional();
                provisional.account = account;
                String token = UUID.randomUUID().toString();
                provisionals.put(token, provisional);
                JsonObject data = new JsonObject();
                data.addProperty("provisionalToken", token);
                return ok(done, data);
            }
            case "GET user/logout":
                tokens.remove(call.token);
                return ok(call.msg("Logged out", "已退出登录"), null);
            case "PUT user/logoff": {
                accounts.remove(account);
                tokens.values().removeIf(a -> a == account);
                scenes.values().removeIf(s -> s.owner == account);
                return ok(call.msg("Account deleted", "账号已注销"), null);
            }
            case "PUT user/setPassword":
                account.password = call.str("password");
                account.defaultPass = false;
                return ok(call.msg("Password set", "密码设置成功"), null);
            case "POST user/updatePassword":
                if (account.password == null || !account.password.equals(call.str("oldPassword"))) {
                    return fail(400, call.msg("Wrong old password", "原密码错误"));
                }
                account.password = call.str("newPassword");
                return ok(call.msg("Password changed", "密码修改成功"), null);
            case "PUT user/updateUserInfo":
                if (call.str("nickName") != null) {
                    account.nickName = call.str("nickName");
                }
                if (call.str("sex") != null) {
                    account.sex = Integer.parseInt(call.str("sex"));
                }
                return ok(done, null);
            case "PUT equip/connect":
                return ok(done, null);
            case "POST user/bindOAuthUser": {
                Account owner = findOAuth(call.str("authPlatform"), call.str("uid"));
                if (owner != null && owner != account) {
                    return fail(400, call.msg("Already bound to another account", "已绑定其他账号"));
                }
                account.oauth.put(call.str("authPlatform"), call.str("uid"));
                return ok(call.msg("Bound", "绑定成功"), null);
            }
            case "POST user/unbindOAuthUser":
                account.oauth.remove(call.str("authPlatform"));
                return ok(call.msg("Unbound", "解绑成功"), null);
            case "POST user/uploadAvatar": {
                String name = "avatar-" + (nextId++) + ".jpg";
                files.put(name, filePart(call));
                account.avatar = baseUrl + "files/" + name;
                return ok(call.msg("Avatar uploaded", "头像上传成功"), user(account));
            }
            case "PUT user/bindReceiveMode":
            case "PUT user/changeReceiveMode": {
                boolean change = api.endsWith("changeReceiveMode");
                String phone = call.str(change ? "newPhone" : "phone");
                String receiver = phone != null ? phone : call.str(change ? "newEmail" : "email");
                if (change) {
                    Provisional provisional = provisionals.get(call.str("provisionalToken"));
                    if (provisional == null || provisional.account != account) {
                        return fail(400, call.msg("Please verify the current account again", "请重新验证当前账号"));
                    }
                }
                Account owner = find(receiver);
                if (owner != null && owner != account) {
                    return fail(400, call.msg("Already bound to another account", "已绑定其他账号"));
                }
                if (!captchaOk(call, receiver)) {
                    return fail(400, call.msg("Wrong or expired captcha", "验证码错误或已过期"));
                }
                provisionals.remove(call.str("provisionalToken"));
                if (phone != null) {
                    account.phone = receiver;
                } else {
                    account.email = receiver;
                }
                return ok(call.msg("Bound", "绑定成功"), user(account));
            }
            case "POST doc/uploadFlashDataImages": {
                Scene scene = new Scene();
                scene.id = nextId++;
                scene.owner = account;
                String name = "scene-" + scene.id + ".jpg";
                files.put(name, filePart(call));
                scene.imagePath = baseUrl + "files/" + name;
                scenes.put(scene.id, scene);
                JsonObject data = new JsonObject();
                data.addProperty("sceneId", scene.id);
                return ok(call.msg("Picture uploaded", "图片上传成功"), data);
            }
            case "POST doc/updateFlashData": {
                Scene scene = scenes.get(call.body.has("sceneId") ? call.body.get("sceneId").getAsInt() : -1);
                if (scene == null || scene.owner != account) {
                    return fail(400, call.msg("Scene not found", "场景不存在"));
                }
                scene.jsonData = call.body.get("sceneData");
                scene.sceneName = call.str("sceneName");
                scene.sceneTime = call.str("sceneTime");
                return ok(call.msg("Scene saved", "场景保存成功"), null);
            }
            case "GET doc/getFlashDataList": {
                JsonArray list = new JsonArray();
                for (Scene scene : scenes.values()) {
                    if (scene.owner == account && scene.jsonData != null) {
                        list.add(scene(scene));
                    }
                }
                return ok("", list);
            }
            case "DELETE doc/deleteByFlashId": {
                Scene scene = call.str("id") == null ? null : scenes.get(Integer.valueOf(call.str("id")));
                if (scene == null || scene.owner != account) {
                    return fail(400, call.msg("Scene not found", "场景不存在"));
                }
                scenes.remove(scene.id);
                return ok(call.msg("Deleted", "删除成功"), null);
            }
            default: { // addFlashDataById: a copy of a shared scene joins the caller's list
                String id = call.str("id");
                Scene shared = id == null ? null : scenes.get(Integer.valueOf(id));
                if (shared == null || shared.jsonData == null) {
                    return fail(400, call.msg("Scene not found", "场景不存在"));
                }
                Scene copy = new Scene();
                copy.id = nextId++;
                copy.owner = account;
                copy.jsonData = shared.jsonData;
                copy.imagePath = shared.imagePath;
                copy.sceneName = shared.sceneName;
                copy.sceneTime = shared.sceneTime;
                scenes.put(copy.id, copy);
                JsonArray list = new JsonArray();
                list.add(scene(copy));
                return ok(call.msg("Scene added", "场景添加成功"), list);
            }
        }
    }

    /** The bytes of the multipart part named "file" (the only part the app sends). */
    private static byte[] filePart(Call call) {
        String contentType = call.exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = call.raw;
        int start = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), indexOf(raw, boundary, 0)) + 4;
        int end = indexOf(raw, boundary, start) - 2; // the part ends with CRLF before the boundary
        byte[] part = new byte[Math.max(0, end - start)];
        System.arraycopy(raw, start, part, 0, part.length);
        return part;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
