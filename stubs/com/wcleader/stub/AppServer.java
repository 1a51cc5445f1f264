/*
 * Stand-in for the app's own server, which can't be had: a small HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver and Gson) answering every endpoint of app.core.ApiEndpoints and
 * FileDownloadApi, the register URL, the token call, the notice and file downloads. Users, SMS
 * codes, tokens, orders and uploads live in memory; wares, ads, groups, versions, texts and the
 * download files are read from stubs/data/. The licence checks always refuse, orders stay unpaid
 * and nobody is VIP unless a test's own call says otherwise.
 */
package com.wcleader.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServer {
    private static final String API = "/mbp/api/v1.0/";
    private static final File DATA = new File("stubs/data");
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static final long DAY = 24L * 3600 * 1000;
    /** Days of VIP the free offer grants. */
    private static final int FREE_VIP_DAYS = 7;
    /** Token lifetime reported by the token call. */
    private static final long TOKEN_LIFE = 2 * 3600 * 1000L;

    private static final String OK = "000000";
    /** Answer of a request the server does not accept (bad number, unknown ware, unknown path...). */
    private static final String REFUSED = "000001";
    /** Register: the SMS code is not the one issued for that number. */
    private static final String WRONG_CODE = "000005";
    private static final String NO_UPDATE = "000007";
    private static final String CLOSED = "000023";
    private static final String NOT_VIP = "000029";
    private static final String KEY_INVALID = "000036";
    private static final String NOT_ACTIVATED = "000040";

    /** Endpoints that send an Authorization header: anything but a current token gets HTTP 401. */
    private static final Set<String> AUTH = new HashSet<>(Arrays.asList("GetUserVipStatus",
            "GetUserVipOrder", "BuyVipWare", "GetVipOrdersStatus", "ActivateVipMember",
            "VipServiceProtocol", "GetInvitee"));

    private static HttpServer server;
    private static ExecutorService executor;
    private static String url;

    private static JsonObject wares;
    private static JsonObject ads;
    private static JsonObject groups;
    private static JsonObject versions;
    private static JsonObject texts;

    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, User> tokens = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static boolean freeVipOffer;
    private static final List<JsonObject> statisticsRows = new ArrayList<>();
    private static final List<JsonObject> mobileInfo = new ArrayList<>();
    private static final Map<String, Integer> adStatistics = new HashMap<>();
    private static final Set<String> nullAnswers = new HashSet<>();

    private static class User {
        String phone;
        String password;
        String godinId;
        String token;
        long vipUntil;
        boolean freeVipUsed;
        String shareCode;
    }

    private static class Order {
        String number;
        User user;
        JsonObject ware;
        int status;
        String time;
    }

    private AppServer() {
    }

    /**
     * Starts on a free port of 127.0.0.1 with fresh state and points the app's base URL setting
     * ("wcleader.base_url") at it. Returns the server's URL.
     */
    public static synchronized String start() {
        if (server != null) {
            return url;
        }
        try {
            wares = load("wares.json");
            ads = load("ads.json");
            groups = load("groups.json");
            versions = load("versions.json");
            texts = load("texts.json");
            smsCodes.clear();
            users.clear();
            tokens.clear();
            orders.clear();
            freeVipOffer = false;
            statisticsRows.clear();
            mobileInfo.clear();
            adStatistics.clear();
            nullAnswers.clear();

            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "AppServer");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", AppServer::handle);
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("wcleader.base_url", url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static synchronized String url() {
        return url;
    }

    // ---- test hooks ----

    /** The last SMS code issued for the number, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Makes (or resets the password of) a signed-in user and returns its new token. */
    public static synchronized String addUser(String phone, String password) {
        User user = user(phone);
        user.password = password;
        return newToken(user);
    }

    public static synchronized String godinId(String phone) {
        User user = users.get(phone);
        return user == null ? null : user.godinId;
    }

    /** Makes the user VIP for the given days from now (0 or less: not VIP). */
    public static synchronized void setVipDays(String phone, int days) {
        users.get(phone).vipUntil = days > 0 ? System.currentTimeMillis() + days * DAY : 0;
    }

    /** Switches the free-VIP offer (ac_func, ActivateVipMember, "activate" of the VIP status). */
    public static synchronized void setFreeVipOffer(boolean on) {
        freeVipOffer = on;
    }

    public static synchronized String lastOrderNumber() {
        String last = null;
        for (String number : orders.keySet()) {
            last = number;
        }
        return last;
    }

    /** Marks the order paid and adds its ware's days to the buyer's VIP. */
    public static synchronized void markPaid(String orderNumber) {
        Order order = orders.get(orderNumber);
        if (order.status != 1) {
            order.status = 1;
            addVip(order.user, order.ware.get("days").getAsInt());
        }
    }

    /** Publishes an app version: status 1 forced, 0 optional. */
    public static synchronized void setAppUpdate(int versionCode, int status) {
        JsonObject app = versions.getAsJsonObject("app");
        app.addProperty("version_code", versionCode);
        app.addProperty("status", status);
    }

    /** Makes every token stale: the next call with one gets HTTP 401. */
    public static synchronized void expireTokens() {
        tokens.clear();
    }

    /** Uploaded usage rows (UploadStatistics' data entries), oldest first. */
    public static synchronized List<JsonObject> statisticsRows() {
        return new ArrayList<>(statisticsRows);
    }

    /** Uploaded device infos (UploadMobileInfo requests), oldest first. */
    public static synchronized List<JsonObject> mobileInfo() {
        return new ArrayList<>(mobileInfo);
    }

    /** Number of ad_info entries reported for "open", "banner" or "interactive" ads. */
    public static synchronized int adStatistics(String kind) {
        Integer count = adStatistics.get(kind);
        return count == null ? 0 : count;
    }

    /** The next request to the endpoint (e.g. "GetAuthToken") gets HTTP 200 with the body "null". */
    public static synchronized void answerNull(String name) {
        nullAnswers.add(name);
    }

    // ---- requests ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                sendFile(ex, path.substring("/files/".length()));
                return;
            }
            String raw = read(ex.getRequestBody());
            JsonElement answer;
            synchronized (AppServer.class) {
                answer = answer(ex, path, raw);
            }
            if (answer == null) {
                ex.sendResponseHeaders(401, -1);
            } else {
                send(ex, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /**
     * The answer to one request, or null for HTTP 401.
     */
    private static JsonElement answer(HttpExchange ex, String path, String raw) {
        String name = path.startsWith(API) ? path.substring(API.length()) : path;
        if (nullAnswers.remove(name)) {
            return JsonNull.INSTANCE;
        }
        JsonObject req = params(ex.getRequestURI().getRawQuery(), raw);
        User user = null;
        if (AUTH.contains(name) && (user = tokens.get(basic(ex))) == null) {
            return null;
        }
        switch (name) {
            case "judge_k":
                return envelope(NOT_ACTIVATED, null);
            case "check_k":
            case "Buykey":
            case "GetCh":
                return envelope(KEY_INVALID, null);
            case "GetAuthSms":
                return authSms(str(req, "phone_num"));
            case "Register":
                return register(req);
            case "GetAuthToken":
                return authToken(basic(ex));
            case "GetUserVipStatus":
                return vipStatus(user);
            case "GetVipWare":
            case "GetChannelVipWare":
                return envelope(OK, wares);
            case "BuyVipWare":
                return buyVipWare(user, str(req, "ware_id"));
            case "GetVipOrdersStatus":
                return ordersStatus(user, req.getAsJsonArray("order_nums"));
            case "/mbp/wxpay/OrderQuery":
                return ordersStatus(null, req.getAsJsonArray("order_nums"));
            case "GetUserVipOrder":
                return userOrders(user);
            case "ActivateVipMember":
                if (!freeVipOffer || user.freeVipUsed) {
                    return envelope(CLOSED, null);
                }
                user.freeVipUsed = true;
                addVip(user, FREE_VIP_DAYS);
                return envelope(OK, null);
            case "ac_func":
                if (!freeVipOffer) {
                    return envelope(CLOSED, null);
                }
                JsonObject answer = envelope(OK, null);
                answer.addProperty("status", 1);
                return answer;
            case "GetInvitee":
                return invitee(user, str(req, "share_code"));
            case "VipServiceProtocol":
                return protocol("0");
            case "ser_pro":
                return protocol(str(req, "category"));
            case "GetNotice":
                return envelope(OK, texts.get("notice"));
            case "GetOpenads":
                return envelope(OK, ads.get("open"));
            case "OpenScreenAdsData":
                return envelope(OK, new JsonPrimitive(GSON.toJson(absolute(ads.get("open")))));
            case "GetBannerads":
                return envelope(OK, ads.get("banner"));
            case "GetInteractiveAds":
                return envelope(OK, ads.get("interactive"));
            case "GetAdsIcon":
                return envelope(OK, ads.get("icons"));
            case "GetOpenScreenAdsStatistics":
                return adStatistics("open", req);
            case "GetBanneradsStatistics":
                return adStatistics("banner", req);
            case "InteractiveAds":
                return adStatistics("interactive", req);
            case "ChannelAppUpdate":
                return appUpdate(number(str(req, "version_code")));
            case "ChannelFrameUpdate":
                return frameUpdate(req.getAsJsonArray("frameinfo"));
            case "ChannelPluginUpdate":
                return pluginUpdate(req.getAsJsonArray("plugins"));
            case "AvatarChannelAppUrl":
                // An address of the asked clone number's own, so that each clone is a file of its own.
                JsonObject avatar = new JsonObject();
                avatar.addProperty("down_addr", "/files/clone.apk?channel=" + str(req, "channel"));
                return envelope(OK, avatar);
            case "GetCommGroup":
                return envelope(OK, groups);
            case "UploadStatistics":
                JsonObject statistics = req.getAsJsonObject("statistics");
                if (statistics == null || !statistics.has("data")) {
                    return envelope(REFUSED, null);
                }
                for (JsonElement row : statistics.getAsJsonArray("data")) {
                    statisticsRows.add(row.getAsJsonObject());
                }
                return envelope(OK, null);
            case "UploadMobileInfo":
                mobileInfo.add(req);
                return envelope(OK, null);
            default:
                return envelope("000404", null);
        }
    }

    private static JsonObject authSms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return envelope(REFUSED, null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        // The code is only printed here and read back by tests through smsCode; no text message is
        // ever sent to the number.
        System.out.println("AppServer: SMS code for " + phone + " is " + code);
        return envelope(OK, null);
    }

    /**
     * Sign-in (the signed form of NetworkUtils) with the SMS code issued for the number; the code
     * is used up. A form whose sign is not the one the app computes is refused. The answer carries
     * the user's godin id and a fresh token.
     */
    private static JsonObject register(JsonObject req) {
        String phone = str(req, "phone_num");
        String code = str(req, "smsverifycode");
        if (phone == null || phone.isEmpty() || !formSign(req).equals(str(req, "sign"))) {
            return envelope(REFUSED, null);
        }
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return envelope(WRONG_CODE, null);
        }
        smsCodes.remove(phone);
        User user = user(phone);
        user.password = str(req, "password");
        JsonObject body = tokenBody(user);
        body.addProperty("godin_id", user.godinId);
        return envelope(OK, body);
    }

    /**
     * The sign as NetworkUtils computes it: the MD5 (lower-case hex) of the form's other
     * parameters, form-encoded in their order.
     */
    private static String formSign(JsonObject form) {
        StringBuilder text = new StringBuilder();
        try {
            for (Map.Entry<String, JsonElement> entry : form.entrySet()) {
                if (!entry.getKey().equals("sign")) {
                    text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                            .append(URLEncoder.encode(entry.getValue().getAsString(), "UTF-8"));
                }
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The token call: Authorization is "Basic " + base64(number:password).
     */
    private static JsonObject authToken(String credentials) {
        int colon = credentials == null ? -1 : credentials.indexOf(':');
        User user = colon < 0 ? null : users.get(credentials.substring(0, colon));
        if (user == null || !credentials.substring(colon + 1).equals(user.password)) {
            return null;
        }
        return envelope(OK, tokenBody(user));
    }

    private static JsonObject vipStatus(User user) {
        JsonObject body = new JsonObject();
        body.addProperty("activate", freeVipOffer && !user.freeVipUsed ? 1 : 0);
        long left = user.vipUntil - System.currentTimeMillis();
        if (left <= 0) {
            body.addProperty("remain_days", -1);
            body.addProperty("valid_time", "");
            return envelope(NOT_VIP, body);
        }
        body.addProperty("remain_days", (int) ((left + DAY - 1) / DAY));
        body.addProperty("valid_time", time(user.vipUntil));
        return envelope(OK, body);
    }

    private static JsonObject buyVipWare(User user, String wareId) {
        for (JsonElement ware : wares.getAsJsonArray("ware_list")) {
            if (ware.getAsJsonObject().get("id").getAsString().equals(wareId)) {
                Order order = new Order();
                order.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + String.format("%04d", orders.size() + 1);
                order.user = user;
                order.ware = ware.getAsJsonObject();
                order.time = time(System.currentTimeMillis());
                orders.put(order.number, order);
                JsonObject body = new JsonObject();
                body.addProperty("order_number", order.number);
                return envelope(OK, body);
            }
        }
        return envelope(REFUSED, null);
    }

    /**
     * Status of the named orders (of the user, when one is given): 1 paid, 0 unpaid.
     */
    private static JsonObject ordersStatus(User user, JsonArray numbers) {
        JsonArray body = new JsonArray();
        if (numbers != null) {
            for (JsonElement number : numbers) {
                Order order = orders.get(number.getAsString());
                if (order != null && (user == null || order.user == user)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("order_num", order.number);
                    entry.addProperty("status", order.status);
                    body.add(entry);
                }
            }
        }
        return envelope(OK, body);
    }

    private static JsonObject userOrders(User user) {
        JsonArray list = new JsonArray();
        for (Order order : orders.values()) {
            if (order.user == user) {
                JsonObject entry = new JsonObject();
                entry.addProperty("order_number", order.number);
                entry.addProperty("ware_name", order.ware.get("name").getAsString());
                entry.addProperty("price", order.ware.get("discount_price").getAsInt());
                entry.addProperty("ware_status", order.status);
                entry.addProperty("sortday", order.time);
                list.add(entry);
            }
        }
        JsonObject body = new JsonObject();
        body.add("ware_order", list);
        return envelope(OK, body);
    }

    /**
     * An invite code is another user's godin id, accepted once per user.
     */
    private static JsonObject invitee(User user, String shareCode) {
        if (user.shareCode != null) {
            return envelope("000034", null);
        }
        if (user.godinId.equals(shareCode)) {
            return envelope("000025", null);
        }
        for (User other : users.values()) {
            if (other.godinId.equals(shareCode)) {
                user.shareCode = shareCode;
                return envelope(OK, null);
            }
        }
        return envelope("000024", null);
    }

    private static JsonObject protocol(String category) {
        JsonElement content = texts.getAsJsonObject("agreements").get(category);
        if (content == null) {
            return envelope(REFUSED, null);
        }
        JsonObject body = new JsonObject();
        body.add("content", content);
        return envelope(OK, body);
    }

    private static JsonObject adStatistics(String kind, JsonObject req) {
        JsonArray adInfo = req.getAsJsonArray("ad_info");
        if (adInfo == null || adInfo.size() == 0) {
            return envelope(REFUSED, null);
        }
        adStatistics.put(kind, adStatistics(kind) + adInfo.size());
        JsonObject body = new JsonObject();
        body.addProperty("received", adInfo.size());
        return envelope(OK, body);
    }

    private static JsonObject appUpdate(int clientVersion) {
        JsonObject app = versions.getAsJsonObject("app");
        if (app.get("version_code").getAsInt() <= clientVersion) {
            return envelope(NO_UPDATE, null);
        }
        JsonObject body = new JsonObject();
        body.add("status", app.get("status"));
        body.add("url", app.get("url"));
        return envelope(OK, body);
    }

    private static JsonObject frameUpdate(JsonArray frameinfo) {
        JsonArray body = new JsonArray();
        for (JsonElement sent : frameinfo == null ? new JsonArray() : frameinfo) {
            String number = str(sent.getAsJsonObject(), "number");
            for (JsonElement frame : versions.getAsJsonArray("frames")) {
                JsonObject f = frame.getAsJsonObject();
                if (f.get("number").getAsString().equals(number) && number(str(f, "version_code"))
                        > number(str(sent.getAsJsonObject(), "version_code"))) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("number", number);
                    entry.add("status", f.get("status"));
                    body.add(entry);
                }
            }
        }
        return body.size() == 0 ? envelope(NO_UPDATE, null) : envelope(OK, body);
    }

    private static JsonObject pluginUpdate(JsonArray plugins) {
        JsonArray urls = new JsonArray();
        for (JsonElement sent : plugins == null ? new JsonArray() : plugins) {
            for (JsonElement plugin : versions.getAsJsonArray("plugins")) {
                JsonObject p = plugin.getAsJsonObject();
                if (p.get("module").getAsString().equals(str(sent.getAsJsonObject(), "module"))
                        && p.get("module_code").getAsInt() > number(str(sent.getAsJsonObject(), "module_code"))) {
                    urls.add(p.get("url"));
                }
            }
        }
        if (urls.size() == 0) {
            return envelope(NO_UPDATE, null);
        }
        JsonObject body = new JsonObject();
        body.add("url", urls);
        return envelope(OK, body);
    }

    // ---- helpers ----

    private static User user(String phone) {
        User user = users.get(phone);
        if (user == null) {
            user = new User();
            user.phone = phone;
            user.godinId = String.valueOf(10000001 + users.size());
            users.put(phone, user);
        }
        return user;
    }

    private static String newToken(User user) {
        tokens.remove(user.token);
        user.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.token, user);
        return user.token;
    }

    private static JsonObject tokenBody(User user) {
        long now = System.currentTimeMillis();
        JsonObject body = new JsonObject();
        body.addProperty("token", newToken(user));
        body.addProperty("expiration", String.valueOf(now + TOKEN_LIFE));
        body.addProperty("current_time", String.valueOf(now));
        return body;
    }

    private static void addVip(User user, int days) {
        user.vipUntil = Math.max(user.vipUntil, System.currentTimeMillis()) + days * DAY;
    }

    /** The decoded "Basic" credentials of the request ("token:" for a token), or null. */
    private static String basic(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        try {
            String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            return credentials.endsWith(":") ? credentials.substring(0, credentials.length() - 1) : credentials;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static JsonObject envelope(String statuscode, JsonElement body) {
        JsonObject head = new JsonObject();
        head.addProperty("statuscode", statuscode);
        JsonObject answer = new JsonObject();
        answer.add("head", head);
        if (body != null) {
            answer.add("body", absolute(body));
        }
        return answer;
    }

    /** A copy in which every "/files/..." string points at this server. */
    private static JsonElement absolute(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(url + e.getAsString());
        } else if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(absolute(item));
            }
            return copy;
        } else if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), absolute(entry.getValue()));
            }
            return copy;
        }
        return e;
    }

    /** The query and the body (JSON, or a form like a=1&b=2) as one object. */
    private static JsonObject params(String query, String raw) {
        JsonObject req = new JsonObject();
        String text = raw.trim();
        if (text.startsWith("{")) {
            req = new JsonParser().parse(text).getAsJsonObject();
        } else {
            form(req, text);
        }
        form(req, query);
        return req;
    }

    private static void form(JsonObject req, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    req.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static JsonObject load(String name) throws IOException {
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(new File(DATA, name).toPath()),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void sendFile(HttpExchange ex, String name) throws IOException {
        File file = new File(new File(DATA, "files"), name);
        if (name.contains("..") || !file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk")
                ? "application/vnd.android.package-archive" : name.endsWith(".html")
                ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
