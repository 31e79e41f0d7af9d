// Stand-in for the app's backend (ApiService.HOST https://app.service-host.example/ and the other
// *.example hosts the code names), used by the tests and the "start" command only, never by the app
// build. A small working server on okhttp's MockWebServer 3.14.9 with one Dispatcher, serving TLS
// with the key pair in stubs/backend.jks (okhttp-tls HeldCertificate/HandshakeCertificates).
// The app reaches it unchanged: the JVM runs with -Djdk.net.hosts.file=stubs/hosts (all those hosts
// -> 127.0.0.1) and -Djavax.net.ssl.trustStore=stubs/backend.jks (-Djavax.net.ssl.trustStorePassword=changeit).
// It listens on 127.0.0.1:443 (and :8106 for the notice/analytics hosts, :80 for plain http links).
// State (users, SMS codes, tokens, devices, likes, comments...) is kept in memory; content is seeded
// from seed.json beside this file. Replies use the app's envelope {"code":"000000","message","data"}.
package com.solberix.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public class BackendStandIn {

    /** Success code every caller checks ("000000".equals(code)). */
    static final String OK = "000000";
    /** Token missing/expired: ViewFliter.checkResponseLoingState turns it into "登录失效". */
    static final String NOT_LOGGED_IN = "cu6001";
    /** Person-center token expired: MineFragment then runs checkAndRefreshToken. */
    static final String PERSON_TOKEN_EXPIRED = "PP0008";

    static final long ACCESS_TOKEN_MS = 2 * 60 * 60 * 1000L;
    static final long REFRESH_TOKEN_MS = 30L * 24 * 60 * 60 * 1000L;
    static final long SMS_CODE_MS = 5 * 60 * 1000L;
    static final int SMS_PER_DAY = 10;
    static final int DEFAULT_PAGE_SIZE = 10;

    /** Name of the JVM-wide holder thread; Robolectric loads this class once per sandbox, the holder is found by name. */
    private static final String HOLDER_NAME = "backend-stand-in";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();

    private final List<MockWebServer> servers = new ArrayList<>();
    private JsonObject seed;

    // ---- state, guarded by this ----
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> userByMobile = new HashMap<>();
    private final Map<String, Long> userByToken = new HashMap<>();
    private final Map<String, Session> sessionByAccess = new HashMap<>();
    private final Map<String, Session> sessionByRefresh = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    /** Phones each device (day|deviceId) had SMS codes sent to. */
    private final Map<String, Set<String>> devicePhones = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, String> joyIdByDevice = new HashMap<>();
    private final Map<Integer, JsonObject> contents = new LinkedHashMap<>();
    private final Map<Integer, Set<Long>> contentLikes = new HashMap<>();
    private final Map<Integer, Set<Long>> contentCollects = new HashMap<>();
    private final Map<String, Set<Long>> followers = new HashMap<>();
    private final List<Review> reviews = new ArrayList<>();
    private final Map<String, Set<Long>> reviewLikes = new HashMap<>();
    private final Set<String> redPackageTaken = new HashSet<>();
    private final Set<String> hoverClosed = new HashSet<>();
    private final Map<String, FeedShown> feedShown = new HashMap<>();
    private final Map<String, Integer> voteReads = new HashMap<>();
    private final Map<String, Integer> adStatistics = new HashMap<>();
    private final Map<String, Integer> requestCounts = new HashMap<>();
    private final Map<String, String> lastRequests = new HashMap<>();
    private final Map<String, List<String>> noticeClicks = new HashMap<>();
    private final Map<String, byte[]> imageCache = new HashMap<>();
    private final Map<String, String> certClientByToken = new HashMap<>();
    private final Map<String, Long> certTokenExpires = new HashMap<>();
    /** Paths answered with an HTTP error status and no body (failPath), until the next reset. */
    private final Map<String, Integer> failingPaths = new HashMap<>();
    private long nextUserId = 20001;
    private int nextReviewId = 1;

    static class User {
        long userId;
        String mobile, userName, headPath, sex = "0", introduce = "", token, lastIp = "127.0.0.1";
        long regDate, lastDate;
        int loginNum;
        /** Bound social-security / housing-fund cards; the one bound card's id when there is exactly one. */
        int cardNum, fundNum;
        String securityAcctId = "", fundAcctId = "";
        final Set<Integer> readMessages = new HashSet<>();
        /** Bound third-party accounts: thirdType (weixin, qq, alipay) -> the account's bean as LoginInfoBean reads it. */
        final Map<String, JsonObject> third = new HashMap<>();
    }

    static class Session {
        long userId;
        String accessToken, refreshToken;
        long accessExpires, refreshExpires;
    }

    static class SmsCode {
        String code;
        long expires;
        String day;
        int sentToday;
        boolean used;
    }

    static class Device {
        String joyId;
        int activeStatus;
        JsonObject info = new JsonObject();
        long lastSeen;
    }

    /** What one client's feed (a tab in a city) has been given since its first request. */
    static class FeedShown {
        String city;
        final Set<Integer> ids = new HashSet<>();
    }

    static class Review {
        String id, contentId, parentId, userId, userName, headPath, content;
        String repUserId = "", repUserName = "", repUserContent = "";
        int agreeCount;
        long createTime;
    }

    // =====================================================================================
    // Lifecycle: one running instance per JVM, shared by every test and sandbox.
    // =====================================================================================

    /** Holds the running server for the whole JVM (found by thread name) and keeps main() alive. */
    public static class Holder extends Thread {
        public final Object server;

        Holder(Object server) {
            super(HOLDER_NAME);
            this.server = server;
            setDaemon(true);
        }

        @Override
        public void run() {
            while (!isInterrupted()) {
                LockSupport.park(this);
            }
        }
    }

    /** The live holder thread, whichever class loader started it, or null. */
    private static Thread findHolder() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (HOLDER_NAME.equals(t.getName()) && t.isAlive() && serverOf(t) != null) {
                return t;
            }
        }
        return null;
    }

    private static Object serverOf(Thread holder) {
        try {
            return holder.getClass().getField("server").get(holder);
        } catch (Exception e) {
            return null;
        }
    }

    /** Starts the stand-in once per JVM; later calls (also from other Robolectric sandboxes) do nothing. */
    public static void start() {
        // Thread.class is shared by every class loader, so this lock is JVM-wide.
        synchronized (Thread.class) {
            if (findHolder() != null) {
                return;
            }
            BackendStandIn backend = new BackendStandIn();
            try {
                backend.listen();
            } catch (Exception e) {
                backend.stopServers();
                throw new IllegalStateException("backend stand-in could not start: " + e, e);
            }
            new Holder(backend).start();
        }
    }

    /** Stops the running stand-in, if any. */
    public static void shutdown() {
        synchronized (Thread.class) {
            Thread h = findHolder();
            if (h == null) {
                return;
            }
            call(serverOf(h), "stopServers");
            h.interrupt();
            LockSupport.unpark(h);
            try {
                h.join(2000);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Whether a stand-in is running in this JVM. */
    public static boolean isRunning() {
        return findHolder() != null;
    }

    /** The last SMS login code issued to this phone (u/smsCode/safeSend), or null. */
    public static String smsCode(String mobile) {
        return (String) call(running(), "smsCodeOf", mobile);
    }

    /** The last image (safe) code issued to this phone (u/smsCode/safeCode), or null. */
    public static String imageCode(String mobile) {
        return (String) call(running(), "imageCodeOf", mobile);
    }

    /** How many requests reached this path (without leading slash or query), e.g. "online/area/parse/ip". */
    public static int requestCount(String path) {
        return (Integer) call(running(), "requestCountOf", path);
    }

    /** The last request to this path (as requestCount names it), with its query as sent, or null. */
    public static String lastRequest(String path) {
        return (String) call(running(), "lastRequestOf", path);
    }

    /**
     * An operator's change to what is served, until the next reset: the object's members go into a seed section
     * (e.g. an ad slot into "ads"), or, for a list such as "versions", the object is put at its head (a new release);
     * a JSON array replaces the whole list (e.g. "[]" for "documentClasses": every 悦社 class withdrawn).
     */
    public static void publish(String section, String json) {
        call(running(), "publishTo", section, json);
    }

    /**
     * A server failure, until the next reset: requests to this path (as requestCount names it) are counted and
     * answered with this HTTP status and no body; status 0 serves the path again.
     */
    public static void failPath(String path, int status) {
        call(running(), "failPathWith", path, status);
    }

    /** A field of what the device (by joyId) last reported (active log, liveness, supplement), or null. */
    public static String deviceInfo(String joyId, String field) {
        return (String) call(running(), "deviceInfoOf", joyId, field);
    }

    /** The click types the notice host was sent for a push task, in order, e.g. "1,5" (empty if none). */
    public static String noticeClicks(String taskId) {
        return (String) call(running(), "noticeClicksOf", taskId);
    }

    /** Drops all in-memory state and reloads the seed (users, codes, likes, comments...). */
    public static void reset() {
        call(running(), "resetState");
    }

    private static Object running() {
        Thread h = findHolder();
        if (h == null) {
            throw new IllegalStateException("backend stand-in is not running; call BackendStandIn.start()");
        }
        return serverOf(h);
    }

    private static Object call(Object server, String name, Object... args) {
        try {
            for (Method m : server.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    return m.invoke(server, args);
                }
            }
            throw new IllegalStateException("no method " + name);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Manual run: starts the stand-in and blocks. Needs root (port 443). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening on 127.0.0.1:443 (and :8106, :80); Ctrl-C to stop");
        findHolder().join();
    }

    // ---- instance side (called reflectively so any class loader's copy works) ----

    public BackendStandIn() {
        resetState();
    }

    public synchronized String smsCodeOf(String mobile) {
        SmsCode c = smsCodes.get(mobile);
        return c == null ? null : c.code;
    }

    public synchronized String imageCodeOf(String mobile) {
        return imageCodes.get(mobile);
    }

    public synchronized Integer requestCountOf(String path) {
        Integer n = requestCounts.get(path);
        return n == null ? 0 : n;
    }

    public synchronized String lastRequestOf(String path) {
        return lastRequests.get(path);
    }

    public synchronized void publishTo(String section, String json) {
        JsonElement published = JsonParser.parseString(json);
        if (published.isJsonArray()) {
            seed.add(section, published);
            return;
        }
        JsonObject item = published.getAsJsonObject();
        JsonElement target = seed.get(section);
        if (target != null && target.isJsonArray()) {
            JsonArray list = new JsonArray();
            list.add(item);
            list.addAll(target.getAsJsonArray());
            seed.add(section, list);
            return;
        }
        JsonObject o = obj(seed, section);
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        seed.add(section, o);
    }

    public synchronized void failPathWith(String path, int status) {
        if (status == 0) {
            failingPaths.remove(path);
        } else {
            failingPaths.put(path, status);
        }
    }

    public synchronized String deviceInfoOf(String joyId, String field) {
        Device d = devices.get(joyId);
        return d == null || !d.info.has(field) ? null : d.info.get(field).getAsString();
    }

    public synchronized String noticeClicksOf(String taskId) {
        List<String> types = noticeClicks.get(taskId);
        return types == null ? "" : String.join(",", types);
    }

    public synchronized void resetState() {
        seed = loadSeed();
        users.clear();
        userByMobile.clear();
        userByToken.clear();
        sessionByAccess.clear();
        sessionByRefresh.clear();
        smsCodes.clear();
        imageCodes.clear();
        devicePhones.clear();
        devices.clear();
        joyIdByDevice.clear();
        contents.clear();
        contentLikes.clear();
        contentCollects.clear();
        followers.clear();
        reviews.clear();
        reviewLikes.clear();
        redPackageTaken.clear();
        hoverClosed.clear();
        feedShown.clear();
        voteReads.clear();
        adStatistics.clear();
        requestCounts.clear();
        lastRequests.clear();
        noticeClicks.clear();
        certClientByToken.clear();
        certTokenExpires.clear();
        failingPaths.clear();
        for (JsonElement e : arr(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.userId = o.get("userId").getAsLong();
            u.mobile = str(o, "mobile");
            u.userName = str(o, "userName");
            u.headPath = str(o, "headPath");
            u.sex = str(o, "sex");
            u.introduce = str(o, "introduce");
            u.regDate = o.has("regDate") ? o.get("regDate").getAsLong() : System.currentTimeMillis();
            u.cardNum = o.has("cardNum") ? o.get("cardNum").getAsInt() : 0;
            u.fundNum = o.has("fundNum") ? o.get("fundNum").getAsInt() : 0;
            u.securityAcctId = str(o, "securityAcctId");
            u.fundAcctId = str(o, "fundAcctId");
            u.token = newToken(16);
            for (Map.Entry<String, JsonElement> t : obj(o, "third").entrySet()) {
                u.third.put(t.getKey(), t.getValue().getAsJsonObject());
            }
            users.put(u.userId, u);
            userByMobile.put(u.mobile, u.userId);
            userByToken.put(u.token, u.userId);
            nextUserId = Math.max(nextUserId, u.userId + 1);
        }
        for (JsonElement e : arr(seed, "contents")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            contents.put(o.get("id").getAsInt(), o);
        }
        for (JsonElement e : arr(seed, "reviews")) {
            JsonObject o = e.getAsJsonObject();
            Review r = new Review();
            r.id = str(o, "id");
            r.contentId = str(o, "contentId");
            r.parentId = o.has("parentId") ? str(o, "parentId") : null;
            r.userId = str(o, "userId");
            r.userName = str(o, "userName");
            r.headPath = str(o, "headPath");
            r.content = str(o, "content");
            r.agreeCount = o.has("agreeCount") ? o.get("agreeCount").getAsInt() : 0;
            r.createTime = o.has("createTime") ? o.get("createTime").getAsLong() : System.currentTimeMillis();
            reviews.add(r);
        }
    }

    /** Kept so the JUL logger (held weakly by LogManager) keeps the per-request INFO lines off. */
    private static final java.util.logging.Logger MWS_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    private void listen() throws Exception {
        MWS_LOG.setLevel(java.util.logging.Level.WARNING);
        HandshakeCertificates certs = loadCertificates();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        startOne(local, 443, certs, true);
        // The notice and analytics hosts name port 8106; plain http links use 80. Both are optional.
        try {
            startOne(local, 8106, certs, false);
        } catch (Exception e) {
            System.err.println("backend stand-in: port 8106 not served: " + e);
        }
        try {
            startOne(local, 80, null, false);
        } catch (Exception e) {
            System.err.println("backend stand-in: port 80 not served: " + e);
        }
    }

    private void startOne(InetAddress address, int port, HandshakeCertificates certs, boolean required) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(dispatcher);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        if (certs != null) {
            server.useHttps(certs.sslSocketFactory(), false);
        }
        try {
            server.start(address, port);
        } catch (Exception e) {
            try {
                server.shutdown();
            } catch (Exception ignored) {
            }
            throw e;
        }
        servers.add(server);
    }

    public synchronized void stopServers() {
        for (MockWebServer s : servers) {
            try {
                s.shutdown();
            } catch (Exception ignored) {
            }
        }
        servers.clear();
    }

    /** Key store: -Dbackend.keyStore, else the trust store the JVM was given, else stubs/backend.jks. */
    private static HandshakeCertificates loadCertificates() throws Exception {
        String path = System.getProperty("backend.keyStore");
        if (path == null) {
            path = System.getProperty("javax.net.ssl.trustStore");
        }
        if (path == null || !new File(path).isFile()) {
            path = "stubs/backend.jks";
        }
        String password = System.getProperty("backend.keyStorePassword",
                System.getProperty("javax.net.ssl.trustStorePassword", "changeit"));
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, password.toCharArray());
        }
        Enumeration<String> aliases = ks.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (ks.isKeyEntry(alias)) {
                PrivateKey key = (PrivateKey) ks.getKey(alias, password.toCharArray());
                X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
                HeldCertificate held = new HeldCertificate(new KeyPair(cert.getPublicKey(), key), cert);
                return new HandshakeCertificates.Builder().heldCertificate(held).build();
            }
        }
        throw new IllegalStateException("no key entry in " + path);
    }

    /** Seed: -Dbackend.seed file, else seed.json on the class path, else stubs/backend/seed.json. */
    private static JsonObject loadSeed() {
        try {
            InputStream in = null;
            String path = System.getProperty("backend.seed");
            if (path != null) {
                in = new FileInputStream(path);
            }
            if (in == null) {
                in = BackendStandIn.class.getResourceAsStream("/seed.json");
            }
            if (in == null) {
                in = BackendStandIn.class.getResourceAsStream("seed.json");
            }
            if (in == null) {
                in = new FileInputStream("stubs/backend/seed.json");
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: seed.json not found/readable: " + e, e);
        }
    }

    // =====================================================================================
    // Dispatch
    // =====================================================================================

    /** The one dispatcher every port's MockWebServer shares. */
    private final Dispatcher dispatcher = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            return BackendStandIn.this.dispatch(request);
        }
    };

    MockResponse dispatch(RecordedRequest request) {
        synchronized (this) {
            try {
                return route(new Req(request));
            } catch (Exception e) {
                e.printStackTrace();
                return json(500, envelope("999999", "服务异常: " + e, JsonNull.INSTANCE));
            }
        }
    }

    /** One parsed request: path without leading slash, query, JSON body, headers. */
    class Req {
        final RecordedRequest raw;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final JsonObject body;
        final String host;
        final String text;

        Req(RecordedRequest raw) {
            this.raw = raw;
            String full = raw.getPath() == null ? "/" : raw.getPath();
            int q = full.indexOf('?');
            String p = q >= 0 ? full.substring(0, q) : full;
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            path = p;
            if (q >= 0) {
                for (String kv : full.substring(q + 1).split("&")) {
                    int eq = kv.indexOf('=');
                    try {
                        if (eq > 0) {
                            query.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                        } else if (!kv.isEmpty()) {
                            query.put(URLDecoder.decode(kv, "UTF-8"), "");
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            text = raw.getBody() == null ? "" : raw.getBody().readUtf8();
            JsonObject parsed = new JsonObject();
            String type = raw.getHeader("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                for (String kv : text.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) {
                        try {
                            parsed.addProperty(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (!text.trim().isEmpty()) {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) {
                        parsed = e.getAsJsonObject();
                    }
                } catch (Exception ignored) {
                    // not JSON: treated as an empty body
                }
            }
            body = parsed;
            String h = raw.getHeader("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
        }

        String s(String name) {
            JsonElement e = body.get(name);
            if (e == null || e.isJsonNull()) {
                String q = query.get(name);
                return q == null ? "" : q;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String name, int def) {
            String v = s(name);
            try {
                return v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean has(String name) {
            return (body.has(name) && !body.get(name).isJsonNull()) || query.containsKey(name);
        }

        String header(String name) {
            String v = raw.getHeader(name);
            return v == null ? "" : v;
        }
    }

    private MockResponse route(Req r) throws Exception {
        count(r.path);
        lastRequests.put(r.path, r.raw.getPath());
        String p = r.path;
        if (failingPaths.containsKey(p)) {
            return new MockResponse().setResponseCode(failingPaths.get(p));
        }

        // ---- pages and images on the web hosts ----
        if (p.startsWith("static/img/")) {
            return image(r);
        }
        if (r.host.equals("sc.analytics-host.example") || p.equals("sa")) {
            return new MockResponse().setResponseCode(200).setBody("");
        }
        if (r.host.equals("sc.notice-host.example") || p.equals("notice")) {
            return noticeClick(r);
        }
        // ---- ads: the third-party report URLs (counted), the APKs that ads and updates download ----
        if (r.host.equals("ad-track.example")) {
            return new MockResponse().setResponseCode(200).setBody("");
        }
        if (p.startsWith("static/apk/") && p.endsWith(".apk")) {
            return apk(p.substring("static/apk/".length(), p.length() - 4));
        }
        JsonObject pages = obj(seed, "pages");
        if (pages.has("/" + p)) {
            return new MockResponse().setResponseCode(200)
                    .setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody(pages.get("/" + p).getAsString());
        }

        switch (p) {
            // ---- start ----
            case "online/area/parse/ip":
                return ipLocation(r);
            case "u/user/userActiveLog":
                return userActiveLog(r);
            case "u/user/userLivenessLog":
                return userLivenessLog(r);
            case "u/user/userActiveSupplement":
                return userActiveSupplement(r);
            case "cons/document/getKeyWordList":
                return ok(arr(seed, "keywords"));
            case "mt/ad/getAdvGameAndInfo":
                return advGameAndInfo(r);
            case "mt/freeInsurance/getFreeRedPackage":
                return freeRedPackage(r);
            case "mt/ad/adTypeStatistics":
                return adTypeStatistics(r);
            // ---- session ----
            case "u/smsCode/safeSend":
                return safeSend(r);
            case "u/smsCode/safeCode":
                return safeCode(r);
            case "u/user/authCodeLogin":
                return authCodeLogin(r);
            case "u/user/oneClickLogin":
                return fail("cu0012", "一键登录不可用，请使用验证码登录");
            case "u/oauth/refreshToken":
                return refreshToken(r);
            case "u/oauth/changeV2Token":
                return changeV2Token(r);
            case "u/user/queryUser":
                return queryUser(r);
            case "u/personCenter/getPersonInfo":
                return personInfo(r);
            case "online/system/getOpenRoot":
                return openRoot(r);
            case "u/system/versionInfoNew":
                return versionInfo(r);
            case "u/thirdLogin/thirdRegisteLogin":
                return thirdRegisteLogin(r);
            case "u/thirdLogin/unBindOauth":
                return unBindOauth(r);
            case "u/thirdLogin/thirdQiuckLogin":
                return thirdQiuckLogin(r);
            case "u/thirdLogin/getSign":
                return alipaySign(r);
            case "u/thirdLogin/bindCodeOauth":
                return bindCodeOauth(r);
            // ---- home ----
            case "online/message/allUnReadCount":
                return unreadCount(r);
            case "personCenter/getNewExtentList":
                return extentList(r);
            case "online/icon/v1/locationlist":
                return iconList(r);
            case "cons/course/updateHoverLock":
                return hoverLock(r);
            case "cons/feed/getGroupRecommendFeedV2":
                return feed(r, true);
            case "cons/feed/getChannelFeedV2":
                return feed(r, false);
            case "cons/topic/getDailyTopicsList":
                return dailyTopics(r);
            case "cons/vote/getVoteByTop":
                return voteByTop(r);
            case "o2o/ins/getUserInsStatus":
                return userInsStatus(r);
            // ---- insurance store ----
            case "cons/share/getShareConfig":
                return shareConfig(r);
            case "o2o/commercialIns/getInsTypeInfoNew": {
                JsonObject o = new JsonObject();
                o.add("err", JsonNull.INSTANCE);
                o.add("data", arr(seed, "insTypes"));
                return json(200, o);
            }
            case "o2o/commercialIns/getCominsOrgList":
                return json(200, envelope(OK, "", arr(seed, "insOrgs")));
            case "u/adviser/getAdvAdviserPageDetail":           // the adviser page configured for the asked code
                return ok(obj(seed, "adviserPages").get(r.s("code")));
            // ---- courses ----
            case "cons/course/getCoursesListV1":
                return courses(r);
            // ---- content ----
            case "cons/videoclips/likeContent":
                return likeContent(r);
            case "cons/videoclips/collectContent":
                return collectContent(r);
            case "cons/videoclips/getFirReviewList":
                return firReviewList(r);
            case "cons/videoclips/getReplyReviewList":
                return replyReviewList(r);
            case "cons/videoclips/addReivew":
                return addReview(r);
            case "cons/minfo/followMan":
                return followMan(r);
            case "cons/minfo/likeMan":
                return likeSwitch(r, r.s("likeId"), r.i("likeType", 1) == 1);
            case "cons/document/surportOrNotReview":
                return likeSwitch(r, r.s("likeId"), true);
            case "cons/document/canclesurportReview":
                return likeSwitch(r, r.s("likeId"), false);
            case "cons/document/collectionNews":
                return collectNews(r);
            // ---- 悦社 feed, health stores, goods ----
            case "cons/document/getDocumenClassList":
                return documentClasses();
            case "cons/document/getFollowDocumentList":
                return documentList(r);
            case "o2o/app/searchNewStore":
                return searchStore(r);
            case "o2o/mall/getHeathMallDataList":
                return healthMall(r);
            case "o2o/tbk/getTbkMaterial":
                return tbkMaterial(r);
            // ---- certification host ----
            case "api-auth/oauth/client/token":
                return certificationToken(r);
            default:
                break;
        }
        if (p.startsWith("cons/videoclips/getVideoClipsContent/")) {
            return contentDetail(r, p.substring("cons/videoclips/getVideoClipsContent/".length()));
        }
        if (p.startsWith("cons/document/documentContent/")) {
            return contentDetail(r, p.substring("cons/document/documentContent/".length()));
        }
        if (p.startsWith("cons/videoclips/delReivew/")) {
            return deleteReview(r, p.substring("cons/videoclips/delReivew/".length()));
        }
        if (p.startsWith("open-api/realBusiness/")) {
            return realBusiness(r, p.substring("open-api/realBusiness/".length()));
        }
        return json(404, envelope("404", "接口不存在: " + p, JsonNull.INSTANCE));
    }

    private void count(String path) {
        Integer n = requestCounts.get(path);
        requestCounts.put(path, n == null ? 1 : n + 1);
    }

    // =====================================================================================
    // Start / device
    // =====================================================================================

    private MockResponse ipLocation(Req r) {
        String ip = callerAddress();
        JsonObject found = null;
        for (JsonElement e : arr(seed, "ipLocations")) {
            JsonObject o = e.getAsJsonObject();
            if (ip.startsWith(str(o, "prefix"))) {
                found = o;
                break;
            }
        }
        if (found == null) {
            found = obj(seed, "defaultLocation");
        }
        JsonObject data = new JsonObject();
        data.addProperty("cityCode", str(found, "cityCode"));
        data.addProperty("city", str(found, "city"));
        data.addProperty("province", str(found, "province"));
        data.addProperty("provinceCode", str(found, "provinceCode"));
        data.addProperty("des", str(found, "des"));
        data.addProperty("source", "stand-in");
        return ok(data);
    }

    /**
     * The caller's address as this server sees it: MockWebServer serves each connection on a thread
     * named after the peer's socket address, e.g. "MockWebServer /127.0.0.1:54321".
     */
    private static String callerAddress() {
        String name = Thread.currentThread().getName();
        int slash = name.lastIndexOf('/');
        int colon = name.lastIndexOf(':');
        return slash >= 0 && colon > slash ? name.substring(slash + 1, colon) : "";
    }

    private String deviceKey(Req r) {
        for (String k : new String[]{"androidDeviceId", "deviceId", "androidId", "deviceImei"}) {
            String v = r.s(k);
            if (!v.isEmpty() && !"null".equals(v)) {
                return k + ":" + v;
            }
        }
        return "";
    }

    private Device deviceOf(Req r) {
        String joyId = r.header("joyId");
        if (joyId.isEmpty()) {
            joyId = r.s("joyId");
        }
        return devices.get(joyId);
    }

    private MockResponse userActiveLog(Req r) {
        Device d = deviceOf(r);
        String key = deviceKey(r);
        if (d == null && !key.isEmpty() && joyIdByDevice.containsKey(key)) {
            d = devices.get(joyIdByDevice.get(key));
        }
        String msg;
        if (d == null) {
            d = new Device();
            d.joyId = "JOY" + newToken(8).toUpperCase(Locale.ROOT);
            d.activeStatus = 1;
            devices.put(d.joyId, d);
            msg = "新设备激活";
        } else {
            d.activeStatus = 2;
            msg = "设备已激活，活跃记录已更新";
        }
        if (!key.isEmpty()) {
            joyIdByDevice.put(key, d.joyId);
        }
        mergeDeviceInfo(d, r);
        JsonObject state = new JsonObject();
        JsonObject inner = new JsonObject();
        JsonObject cus = new JsonObject();
        for (String k : new String[]{"androidId", "androidDeviceId", "osVersion", "appVersion", "idfv", "deviceModel", "channel",
                "origin", "appid", "deviceId", "resVersion", "os", "osLanguage", "idfa", "deviceVendor", "geTuiId", "deviceImei"}) {
            cus.addProperty(k, d.info.has(k) ? d.info.get(k).getAsString() : "");
        }
        inner.add("cusinfo", cus);
        User u = userOf(r);
        if (u != null) {
            JsonObject info = new JsonObject();
            info.addProperty("mobile", u.mobile);
            info.addProperty("accessToken", bearer(r));
            info.addProperty("userId", u.userId);
            info.addProperty("securityAcctId", "");
            info.addProperty("introduce", u.introduce);
            info.addProperty("lastip", u.lastIp);
            info.addProperty("headPath", u.headPath);
            info.addProperty("hasPwd", 0);
            info.addProperty("userName", u.userName);
            info.addProperty("fundAcctId", "");
            info.addProperty("bodyCode", "");
            info.addProperty("token", u.token);
            inner.add("info", info);
            inner.addProperty("token", u.token);
        } else {
            inner.add("info", JsonNull.INSTANCE);
            inner.addProperty("token", "");
        }
        state.add("data", inner);
        state.addProperty("msg", msg);
        state.addProperty("activeStatus", d.activeStatus);
        state.addProperty("joyId", d.joyId);
        return ok(state);
    }

    private void mergeDeviceInfo(Device d, Req r) {
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                d.info.addProperty(e.getKey(), e.getValue().getAsString());
            }
        }
        d.lastSeen = System.currentTimeMillis();
    }

    private MockResponse userLivenessLog(Req r) {
        Device d = deviceOf(r);
        if (d == null) {
            return ok(new JsonPrimitive(false));
        }
        mergeDeviceInfo(d, r);
        return ok(new JsonPrimitive(true));
    }

    private MockResponse userActiveSupplement(Req r) {
        Device d = deviceOf(r);
        if (d == null) {
            return fail("cu0030", "设备未激活");
        }
        mergeDeviceInfo(d, r);
        return ok(new JsonPrimitive(true));
    }

    // =====================================================================================
    // Ads
    // =====================================================================================

    /** An ad slot with its adInfoList narrowed to the request's city (items without cityCodes show everywhere). */
    private JsonObject slot(JsonObject slots, String id, String city) {
        if (!slots.has(id)) {
            return null;
        }
        JsonObject s = slots.get(id).getAsJsonObject().deepCopy();
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(s, "adInfoList")) {
            JsonObject info = e.getAsJsonObject();
            if (!inCity(info, city)) {
                continue;
            }
            info.addProperty("adLocationId", id);
            if (!info.has("servicesCompSerial")) {
                info.add("servicesCompSerial", JsonNull.INSTANCE);
            }
            if (!info.has("servicesCompName")) {
                info.add("servicesCompName", JsonNull.INSTANCE);
            }
            info.remove("cityCodes");
            list.add(info);
        }
        if (list.size() == 0) {
            return null;
        }
        s.add("adInfoList", list);
        if (!s.has("showType")) {
            s.add("showType", JsonNull.INSTANCE);
        }
        return s;
    }

    private MockResponse advGameAndInfo(Req r) {
        String id = r.s("adLocationId");
        if (id.isEmpty()) {
            return fail("mt0001", "adLocationId不能为空");
        }
        JsonObject s = slot(obj(seed, "ads"), id, r.s("cityCode"));
        return s == null ? okMsg("暂无广告", JsonNull.INSTANCE) : ok(s);
    }

    /** The home red packet: handed once per logged-in user. */
    private MockResponse freeRedPackage(Req r) {
        String id = r.s("adLocationId");
        User u = userOf(r);
        String userId = u != null ? String.valueOf(u.userId) : r.s("userId");
        if (userId.isEmpty() || (u == null && !users.containsKey(parseLong(userId)))) {
            return okMsg("登录后可领取红包", JsonNull.INSTANCE);
        }
        String key = id + "|" + userId;
        if (redPackageTaken.contains(key)) {
            return okMsg("红包已领取", JsonNull.INSTANCE);
        }
        JsonObject s = slot(obj(seed, "redPackages"), id, r.s("cityCode"));
        if (s == null) {
            return okMsg("暂无红包", JsonNull.INSTANCE);
        }
        redPackageTaken.add(key);
        return ok(s);
    }

    private MockResponse adTypeStatistics(Req r) {
        String key = r.s("adLocationId") + "|" + r.s("adInfoId") + "|" + r.s("countType");
        Integer n = adStatistics.get(key);
        adStatistics.put(key, n == null ? 1 : n + 1);
        return ok(JsonNull.INSTANCE);
    }

    /** A package file as a download server hands it out: a small zip archive whose manifest names the package. */
    private static MockResponse apk(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nPackage: " + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(out.toByteArray()));
    }

    // =====================================================================================
    // Login and session
    // =====================================================================================

    private static boolean validMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    private MockResponse safeSend(Req r) {
        String mobile = r.s("mobile");
        JsonObject data = new JsonObject();
        data.addProperty("send_status", false);
        data.addProperty("cause_safe", "");
        data.addProperty("cause_sms", "");
        data.addProperty("image", "");
        if (!validMobile(mobile) || r.s("tplId").isEmpty()) {
            data.addProperty("cause_safe", "info_loss");
            return ok(data);
        }
        if (r.has("safeCode")) {
            String expected = imageCodes.get(mobile);
            if (expected == null || !expected.equalsIgnoreCase(r.s("safeCode"))) {
                data.addProperty("cause_safe", "safe_code_error");
                return ok(data);
            }
            imageCodes.remove(mobile);
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        SmsCode c = smsCodes.get(mobile);
        if (c == null || !today.equals(c.day)) {
            c = new SmsCode();
            c.day = today;
        }
        // Risk control: a device asking codes for a second phone the same day must answer the image captcha
        // (u/smsCode/safeCode) first.
        String device = today + "|" + r.s("deviceId");
        Set<String> phones = devicePhones.get(device);
        if (!r.has("safeCode") && phones != null && !phones.contains(mobile)) {
            data.addProperty("cause_safe", "risk");
            return ok(data);
        }
        if (c.sentToday >= SMS_PER_DAY) {
            data.addProperty("cause_sms", "mobile_sms_range");
            return ok(data);
        }
        c.sentToday++;
        c.code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        c.expires = System.currentTimeMillis() + SMS_CODE_MS;
        c.used = false;
        smsCodes.put(mobile, c);
        if (!r.s("deviceId").isEmpty()) {
            if (phones == null) {
                devicePhones.put(device, phones = new HashSet<>());
            }
            phones.add(mobile);
        }
        System.out.println("backend stand-in: SMS code for " + mobile + " is " + c.code);
        data.addProperty("send_status", true);
        return ok(data);
    }

    private MockResponse safeCode(Req r) {
        String mobile = r.s("mobile");
        JsonObject data = new JsonObject();
        data.addProperty("send_status", false);
        data.addProperty("cause_safe", "");
        data.addProperty("cause_sms", "");
        if (!validMobile(mobile)) {
            data.addProperty("cause_safe", "info_loss");
            data.addProperty("image", "");
            return ok(data);
        }
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        imageCodes.put(mobile, code);
        data.addProperty("image", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(codeImage(code)));
        return ok(data);
    }

    private MockResponse authCodeLogin(Req r) {
        String mobile = r.s("mobile");
        MockResponse refused = useSmsCode(mobile, r.s("rcode"));
        if (refused != null) {
            return refused;
        }
        User u = userOfMobile(mobile);
        u.loginNum++;
        u.lastDate = System.currentTimeMillis();
        Session s = newSession(u);
        return ok(loginInfo(u, s));
    }

    /** Checks the phone and its SMS code and uses the code up; the refusal, or null when both are right. */
    private MockResponse useSmsCode(String mobile, String code) {
        if (!validMobile(mobile)) {
            return fail("cu0001", "请输入正确手机号");
        }
        SmsCode c = smsCodes.get(mobile);
        if (c == null || c.used || !c.code.equals(code)) {
            return fail("cu0010", "验证码错误");
        }
        if (System.currentTimeMillis() > c.expires) {
            return fail("cu0011", "验证码已过期，请重新获取");
        }
        c.used = true;
        return null;
    }

    /** The user registered with this phone, registered now if there is none. */
    private User userOfMobile(String mobile) {
        User u;
        Long id = userByMobile.get(mobile);
        if (id == null) {
            u = new User();
            u.userId = nextUserId++;
            u.mobile = mobile;
            u.userName = "用户" + mobile.substring(7);
            u.headPath = "";
            u.regDate = System.currentTimeMillis();
            u.token = newToken(16);
            users.put(u.userId, u);
            userByMobile.put(mobile, u.userId);
            userByToken.put(u.token, u.userId);
        } else {
            u = users.get(id);
        }
        return u;
    }

    private Session newSession(User u) {
        Session s = new Session();
        s.userId = u.userId;
        s.accessToken = newToken(32);
        s.refreshToken = newToken(32);
        long now = System.currentTimeMillis();
        s.accessExpires = now + ACCESS_TOKEN_MS;
        s.refreshExpires = now + REFRESH_TOKEN_MS;
        sessionByAccess.put(s.accessToken, s);
        sessionByRefresh.put(s.refreshToken, s);
        return s;
    }

    private static JsonObject accessTokenBean(Session s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", s.accessToken);
        o.addProperty("accessTokenExpires", f.format(new Date(s.accessExpires)));
        o.addProperty("refreshToken", s.refreshToken);
        o.addProperty("refreshTokenExpires", f.format(new Date(s.refreshExpires)));
        o.addProperty("tokenStamp", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    /** LoginInfoBean and UserInfoBean share u/user/queryUser: numbers here read as Strings in the one and numbers in the other. */
    private JsonObject loginInfo(User u, Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("mobile", u.mobile);
        o.addProperty("userName", u.userName);
        o.addProperty("headPath", u.headPath);
        o.addProperty("sex", u.sex);
        o.addProperty("introduce", u.introduce);
        o.addProperty("content", "");
        o.addProperty("email", "");
        o.addProperty("address", "");
        o.addProperty("birthday", "");
        o.addProperty("bodyCode", "");
        o.addProperty("city", "");
        o.addProperty("province", "");
        o.addProperty("hasPwd", 0);
        o.addProperty("loginNum", u.loginNum);
        o.addProperty("lastDate", u.lastDate);
        o.addProperty("regDate", u.regDate);
        o.addProperty("lastip", u.lastIp);
        o.addProperty("lastIp", u.lastIp);
        o.addProperty("regIp", u.lastIp);
        o.addProperty("logoutStatus", 0);
        o.addProperty("token", u.token);
        o.addProperty("result", "");
        o.add("fundAcctId", u.fundAcctId.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(u.fundAcctId));
        o.add("securityAcctId", u.securityAcctId.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(u.securityAcctId));
        o.add("openId", JsonNull.INSTANCE);
        JsonObject area = new JsonObject();
        area.addProperty("dz", "未知地址");
        o.add("areaMap", area);
        for (String t : new String[]{"qq", "weixin", "alipay"}) {
            o.add(t, u.third.containsKey(t) ? u.third.get(t) : JsonNull.INSTANCE);
        }
        o.add("accessToken", s == null ? JsonNull.INSTANCE : accessTokenBean(s));
        return o;
    }

    private MockResponse refreshToken(Req r) {
        Session old = sessionByRefresh.get(r.s("refreshToken"));
        if (old == null || System.currentTimeMillis() > old.refreshExpires || !users.containsKey(old.userId)) {
            return fail(NOT_LOGGED_IN, "登录失效，请重新登录");
        }
        sessionByRefresh.remove(old.refreshToken);
        sessionByAccess.remove(old.accessToken);
        Session s = newSession(users.get(old.userId));
        return ok(accessTokenBean(s));
    }

    private MockResponse changeV2Token(Req r) {
        Long id = userByToken.get(r.header("token"));
        if (id == null || !users.containsKey(id)) {
            return fail(NOT_LOGGED_IN, "登录失效，请重新登录");
        }
        return ok(accessTokenBean(newSession(users.get(id))));
    }

    private String bearer(Req r) {
        String auth = r.header("Authorization");
        return auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
    }

    private Session sessionOf(Req r) {
        Session s = sessionByAccess.get(bearer(r));
        if (s != null && System.currentTimeMillis() <= s.accessExpires) {
            return s;
        }
        return null;
    }

    /** The caller: a live Bearer access token, else a user token in header "t" or "token". */
    private User userOf(Req r) {
        Session s = sessionOf(r);
        if (s != null) {
            return users.get(s.userId);
        }
        for (String h : new String[]{"t", "token"}) {
            Long id = userByToken.get(r.header(h));
            if (id != null) {
                return users.get(id);
            }
        }
        return null;
    }

    private Session latestSession(User u) {
        Session best = null;
        for (Session s : sessionByAccess.values()) {
            if (s.userId == u.userId && (best == null || s.accessExpires > best.accessExpires)) {
                best = s;
            }
        }
        return best;
    }

    private MockResponse queryUser(Req r) {
        User u = userOf(r);
        if (u == null) {
            return fail(NOT_LOGGED_IN, "登录失效，请重新登录");
        }
        Session s = sessionOf(r);
        return ok(loginInfo(u, s != null ? s : latestSession(u)));
    }

    private MockResponse personInfo(Req r) {
        // The person center authenticates by the user token in header "t"; without one, by the caller's session.
        User u;
        if (!r.header("t").isEmpty()) {
            Long id = userByToken.get(r.header("t"));
            u = id != null ? users.get(id) : null;
        } else {
            u = userOf(r);
        }
        if (u == null || (!r.header("userId").isEmpty() && !r.header("userId").equals(String.valueOf(u.userId)))) {
            return fail(PERSON_TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject o = new JsonObject();
        o.addProperty("newViewNum", 0);
        o.addProperty("newReviewNum", repliesTo(u));
        o.addProperty("joyOrderNum", 0);
        o.addProperty("newMsgNum", unread(u));
        o.addProperty("newDocNum", 0);
        o.addProperty("joyConsultNum", 0);
        o.addProperty("joyCardNum", u.cardNum);
        o.addProperty("joyFundNum", u.fundNum);
        return ok(o);
    }

    private int repliesTo(User u) {
        int n = 0;
        for (Review rv : reviews) {
            if (String.valueOf(u.userId).equals(rv.repUserId)) {
                n++;
            }
        }
        return n;
    }

    private int unread(User u) {
        int n = 0;
        for (JsonElement e : arr(seed, "welcomeMessages")) {
            if (!u.readMessages.contains(e.getAsJsonObject().get("id").getAsInt())) {
                n++;
            }
        }
        return n;
    }

    private MockResponse openRoot(Req r) {
        JsonObject flags = obj(seed, "openRoot");
        JsonObject o = new JsonObject();
        String conditions = r.s("conditions");
        if (conditions.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : flags.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        } else {
            // "key:channel=..,os=..,appVersion=..;key2:...;" -> each named key's switch
            for (String part : conditions.split(";")) {
                String key = part.split(":")[0].trim();
                if (!key.isEmpty()) {
                    o.addProperty(key, flags.has(key) && flags.get(key).getAsBoolean());
                }
            }
        }
        return ok(o);
    }

    private MockResponse versionInfo(Req r) {
        String appid = r.s("appid");
        String system = r.s("system");
        for (JsonElement e : arr(seed, "versions")) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "appid").equalsIgnoreCase(appid) && str(v, "system").equalsIgnoreCase(system)) {
                JsonObject o = v.deepCopy();
                o.remove("appid");
                o.remove("system");
                return ok(o);
            }
        }
        return fail("sys0004", "未找到版本信息");
    }

    private static boolean validThirdType(String t) {
        return t.equals("weixin") || t.equals("qq") || t.equals("alipay");
    }

    /**
     * A third-party account's first login, bound to a phone: the account is read from the code the third party handed
     * the app (thirdAccount); the phone's SMS code is checked and used.
     */
    private MockResponse thirdRegisteLogin(Req r) {
        String type = r.s("thirdType");
        String account = thirdAccount(type, r.s("code"));
        if (!validThirdType(type) || account.isEmpty()) {
            return fail("cu0020", "第三方授权信息有误");
        }
        User other = boundTo(type, account);
        if (other != null && !other.mobile.equals(r.s("mobile"))) {
            return fail("cu0021", "该第三方账号已绑定其他手机号");
        }
        MockResponse refused = useSmsCode(r.s("mobile"), r.s("rcode"));
        if (refused != null) {
            return refused;
        }
        User u = userOfMobile(r.s("mobile"));
        bindThird(u, type, r.s("appId"), account);
        u.loginNum++;
        u.lastDate = System.currentTimeMillis();
        return ok(loginInfo(u, newSession(u)));
    }

    /** Unbinds the caller's WeChat, QQ or Alipay account. */
    private MockResponse unBindOauth(Req r) {
        User u = userOf(r);
        if (u == null) {
            return fail(NOT_LOGGED_IN, "登录失效，请重新登录");
        }
        String type = r.s("thirdType");
        if (!validThirdType(type)) {
            return fail("cu0020", "第三方类型有误");
        }
        if (u.third.remove(type) == null) {
            return fail("cu0022", "未绑定该第三方账号");
        }
        Session s = sessionOf(r);
        return ok(loginInfo(u, s != null ? s : latestSession(u)));
    }

    /**
     * The third-party account a login's code stands for: QQ's code is its answer's JSON, whose openid is the account;
     * WeChat's and Alipay's code stands for the account itself (the stand-in can't exchange it). "" when unreadable.
     */
    private static String thirdAccount(String type, String code) {
        if (!type.equals("qq") || code.isEmpty()) {
            return code;
        }
        try {
            return str(JsonParser.parseString(code).getAsJsonObject(), "openid");
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The user the third-party account is bound to, or null. */
    private User boundTo(String type, String account) {
        for (User u : users.values()) {
            if (u.third.containsKey(type) && account.equals(str(u.third.get(type), "openId"))) {
                return u;
            }
        }
        return null;
    }

    private static void bindThird(User u, String type, String appId, String account) {
        JsonObject bean = new JsonObject();
        bean.addProperty("userId", u.userId);
        bean.addProperty("thirdType", type);
        bean.addProperty("appId", appId);
        bean.addProperty("openId", account);
        bean.addProperty("nickname", u.userName);
        u.third.put(type, bean);
    }

    /** Login by a third-party account: its user with new tokens, or cu0003 (bind a phone) when none has it bound. */
    private MockResponse thirdQiuckLogin(Req r) {
        String type = r.s("thirdType");
        String account = thirdAccount(type, r.s("code"));
        if (!validThirdType(type) || account.isEmpty()) {
            return fail("cu0020", "第三方授权信息有误");
        }
        User u = boundTo(type, account);
        if (u == null) {
            return fail("cu0003", "未绑定手机号");
        }
        u.loginNum++;
        u.lastDate = System.currentTimeMillis();
        return ok(loginInfo(u, newSession(u)));
    }

    /** The authorization string the app hands the Alipay SDK, for the app id and target it sends (signed by no key here). */
    private MockResponse alipaySign(Req r) {
        JsonObject data = new JsonObject();
        data.addProperty("result", "apiname=com.alipay.account.auth&app_id=" + r.s("appId") + "&auth_type=" + r.s("authType")
                + "&method=alipay.open.auth.sdk.code.get&scope=kuaijie&target_id=" + r.s("targetId") + "&sign_type=RSA2&sign=");
        return ok(data);
    }

    /** Binds a third-party account to the caller, unless another user has it bound. */
    private MockResponse bindCodeOauth(Req r) {
        User u = userOf(r);
        if (u == null) {
            return fail(NOT_LOGGED_IN, "登录失效，请重新登录");
        }
        String type = r.s("thirdType");
        String account = thirdAccount(type, r.s("code"));
        if (!validThirdType(type) || account.isEmpty()) {
            return fail("cu0020", "第三方授权信息有误");
        }
        User owner = boundTo(type, account);
        if (owner != null && owner != u) {
            return fail("cu0021", "该第三方账号已绑定其他账号");
        }
        bindThird(u, type, r.s("appId"), account);
        Session s = sessionOf(r);
        return ok(loginInfo(u, s != null ? s : latestSession(u)));
    }

    // =====================================================================================
    // Home
    // =====================================================================================

    private MockResponse unreadCount(Req r) {
        User u = userOf(r);
        return ok(new JsonPrimitive(u == null ? 0 : unread(u)));
    }

    private static boolean codesContain(JsonElement codes, String city) {
        if (codes == null || codes.isJsonNull()) {
            return false;
        }
        if (codes.isJsonArray()) {
            for (JsonElement e : codes.getAsJsonArray()) {
                if (e.getAsString().equals(city)) {
                    return true;
                }
            }
            return false;
        }
        return Arrays.asList(codes.getAsString().split(",")).contains(city);
    }

    /** No cityCodes (or an empty list) means every city; an unknown request city sees only those. */
    private static boolean inCity(JsonObject item, String city) {
        JsonElement codes = item.get("cityCodes");
        if (codes == null || codes.isJsonNull() || (codes.isJsonArray() && codes.getAsJsonArray().size() == 0)
                || (codes.isJsonPrimitive() && codes.getAsString().isEmpty())) {
            return true;
        }
        return codesContain(codes, city);
    }

    private MockResponse extentList(Req r) {
        String city = r.s("cityCode");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(seed, "extents")) {
            JsonObject o = e.getAsJsonObject();
            if (!"2".equals(str(o, "os")) || o.get("status").getAsInt() != 1) {
                continue;
            }
            if (!inCity(o, city) || codesContain(o.get("excityCodes"), city)) {
                continue;
            }
            JsonObject c = o.deepCopy();
            if (!c.has("androidHighVersion")) {
                c.add("androidHighVersion", JsonNull.INSTANCE);
            }
            if (!c.has("iosHighVersion")) {
                c.add("iosHighVersion", JsonNull.INSTANCE);
            }
            list.add(c);
        }
        list.sort((a, b) -> Integer.compare(a.get("showSort").getAsInt(), b.get("showSort").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return ok(out);
    }

    private MockResponse iconList(Req r) {
        String location = r.s("locationId");
        if (location.isEmpty()) {
            location = "index";
        }
        JsonObject icons = obj(seed, "icons");
        if (!icons.has(location)) {
            return fail("on0004", "图标位不存在");
        }
        JsonObject src = icons.get(location).getAsJsonObject();
        JsonArray list = new JsonArray();
        String city = r.s("cityCode");
        for (JsonElement e : arr(src, "list")) {
            JsonObject o = e.getAsJsonObject();
            if (inCity(o, city)) {
                JsonObject c = o.deepCopy();
                c.remove("cityCodes");
                list.add(c);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("locationId", location);
        out.addProperty("gameId", src.get("gameId").getAsInt());
        out.add("list", list);
        return ok(out);
    }

    /**
     * The home floating icon: the course a user is taking (userHovers), else the seeded one. A call
     * with "operate" 1 (closed by the user) locks it for this user/device (that icon, or the one
     * named by "contentId"); later calls answer null.
     */
    private MockResponse hoverLock(Req r) {
        User u = userOf(r);
        JsonObject hover = u != null && obj(seed, "userHovers").has(String.valueOf(u.userId))
                ? obj(obj(seed, "userHovers"), String.valueOf(u.userId)) : obj(seed, "hover");
        String who = u != null ? "u" + u.userId : "d" + r.header("joyId");
        String contentId = str(hover, "contentId");
        if ("1".equals(r.s("operate"))) {
            hoverClosed.add(who + "|" + (r.has("contentId") ? r.s("contentId") : contentId));
        }
        if (hoverClosed.contains(who + "|" + contentId)) {
            return okMsg("已关闭", JsonNull.INSTANCE);
        }
        return ok(hover.deepCopy());
    }

    private static int pageNum(Req r) {
        return Math.max(1, r.i("pageNum", 1));
    }

    private static int pageSize(Req r) {
        int n = r.i("pageSize", DEFAULT_PAGE_SIZE);
        return n <= 0 ? DEFAULT_PAGE_SIZE : n;
    }

    private static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int from = (pageNum - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private JsonObject author(String id) {
        for (JsonElement e : arr(seed, "authors")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", "");
        o.addProperty("headPath", "");
        return o;
    }

    private int likes(int id) {
        Set<Long> s = contentLikes.get(id);
        return s == null ? 0 : s.size();
    }

    private boolean liked(int id, User u) {
        Set<Long> s = contentLikes.get(id);
        return u != null && s != null && s.contains(u.userId);
    }

    /** A feed card (RecommendFeedItemBean) for one content. */
    private JsonObject feedItem(JsonObject c, User u) {
        int id = c.get("id").getAsInt();
        JsonObject a = author(str(c, "authorId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", c.get("type").getAsInt());
        o.addProperty("feedType", c.get("feedType").getAsInt());
        o.addProperty("title", str(c, "title"));
        o.addProperty("image", str(c, "image"));
        o.addProperty("gifImage", c.has("gifImage") ? str(c, "gifImage") : str(c, "image"));
        o.addProperty("headImage", str(a, "headPath"));
        o.addProperty("releaseOperatorName", str(a, "name"));
        o.addProperty("videoUrl", str(c, "videoUrl"));
        o.addProperty("isShowTitle", 1);
        o.addProperty("agreeCount", c.get("agreeCount").getAsLong() + likes(id));
        o.addProperty("agreeStates", liked(id, u) ? 1 : 0);
        o.addProperty("feedImageWidth", c.has("feedImageWidth") ? c.get("feedImageWidth").getAsInt() : 0);
        o.addProperty("feedImageHeight", c.has("feedImageHeight") ? c.get("feedImageHeight").getAsInt() : 0);
        o.addProperty("targetPath", str(c, "targetPath"));
        o.addProperty("distance", str(c, "distance"));
        o.addProperty("storeName", str(c, "storeName"));
        o.addProperty("tagName", str(c, "secondTagsName"));
        // the fields of the other card kinds (ad, store, product, topic, vote), where the content has them
        for (String k : new String[]{"adLocationId", "gameId", "adInfoId", "storeId", "leve2", "partInNum", "headPathList", "rightContent", "opposContent"}) {
            if (c.has(k)) {
                o.add(k, c.get(k));
            }
        }
        return o;
    }

    private MockResponse feed(Req r, boolean recommend) {
        User u = userOf(r);
        String city = r.s("cityCode");
        Set<Integer> types = new HashSet<>();
        JsonElement typeList = r.body.get("typeList");
        if (typeList != null && typeList.isJsonArray()) {
            for (JsonElement e : typeList.getAsJsonArray()) {
                types.add(e.getAsInt());
            }
        }
        int tab = r.i("tab", 0);
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject c : contents.values()) {
            if (!inCity(c, city)) {
                continue;
            }
            if (recommend) {
                if (!types.isEmpty() && !types.contains(c.get("feedType").getAsInt())) {
                    continue;
                }
            } else {
                boolean inTab = false;
                for (JsonElement t : arr(c, "tabs")) {
                    inTab |= t.getAsInt() == tab;
                }
                if (!inTab) {
                    continue;
                }
            }
            matched.add(c);
        }
        matched.sort((a, b) -> str(b, "releaseDate").compareTo(str(a, "releaseDate")));
        // A recommending feed: each client's tab keeps what it has been given. The first request
        // (firstRequest, or another city) starts over; a refresh (pullType 0) and a load-more
        // (pullType 1) each get the next items not given yet, newest first, none when none are left.
        String key = (recommend ? "rec|" : "tab" + tab + "|") + r.header("joyId");
        FeedShown shown = feedShown.get(key);
        if (shown == null || "true".equals(r.s("firstRequest")) || !city.equals(shown.city)) {
            shown = new FeedShown();
            shown.city = city;
            feedShown.put(key, shown);
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : matched) {
            if (out.size() < pageSize(r) && shown.ids.add(c.get("id").getAsInt())) {
                out.add(feedItem(c, u));
            }
        }
        return ok(out);
    }

    private MockResponse dailyTopics(Req r) {
        JsonObject topics = obj(seed, "dailyTopics").deepCopy();
        return ok(topics);
    }

    /** The pinned vote of a tab; every fetch counts as one read. */
    private MockResponse voteByTop(Req r) {
        int tab = r.i("tab", 0);
        for (JsonElement e : arr(seed, "votes")) {
            JsonObject v = e.getAsJsonObject();
            boolean inTab = false;
            for (JsonElement t : arr(v, "tabs")) {
                inTab |= t.getAsInt() == tab;
            }
            if (!inTab) {
                continue;
            }
            String key = str(v, "id");
            Integer n = voteReads.get(key);
            n = n == null ? 1 : n + 1;
            voteReads.put(key, n);
            JsonObject o = v.deepCopy();
            o.remove("tabs");
            o.addProperty("readAmount", v.get("readAmount").getAsLong() + n);
            for (String k : new String[]{"introduce", "releaseDate", "type", "voteType"}) {
                if (!o.has(k)) {
                    o.add(k, JsonNull.INSTANCE);
                }
            }
            return ok(o);
        }
        return okMsg("暂无投票", JsonNull.INSTANCE);
    }

    /** The user's insurance evaluation (home icon IC36): status 1 and its id once the user has one. */
    private MockResponse userInsStatus(Req r) {
        User u = userOf(r);
        if (u == null) {
            return fail(NOT_LOGGED_IN, "登录失效，请重新登录");
        }
        JsonElement id = obj(seed, "insEvaluations").get(String.valueOf(u.userId));
        JsonObject data = new JsonObject();
        data.addProperty("evaluationStatus", id == null ? 0 : 1);
        data.addProperty("evaluationId", id == null ? "" : id.getAsString());
        data.addProperty("orderStatus", 0);
        data.addProperty("orderId", "");
        return ok(data);
    }

    // =====================================================================================
    // Insurance store, courses
    // =====================================================================================

    /** BaseBean<ShareConfigBean>: ShareConfigBean carries its own code/message/data list. */
    private MockResponse shareConfig(Req r) {
        JsonObject configs = obj(seed, "shareConfig");
        String pageId = r.s("pageId");
        JsonArray list = new JsonArray();
        if (configs.has(pageId)) {
            boolean all = "1".equals(r.s("allType"));
            int type = r.i("type", 0);
            for (JsonElement e : configs.get(pageId).getAsJsonArray()) {
                if (all || type == 0 || e.getAsJsonObject().get("type").getAsInt() == type) {
                    list.add(e.deepCopy());
                }
            }
        }
        return ok(envelope(OK, list.size() == 0 ? "暂无分享配置" : "", list));
    }

    private MockResponse courses(Req r) {
        JsonArray tabs = arr(seed, "courseTabs");
        String tabId = r.s("tabId");
        if (r.i("tabSelect", 0) == 1 && !r.has("tabId") && tabs.size() > 0) {
            tabId = str(tabs.get(0).getAsJsonObject(), "key");
        }
        List<JsonObject> matched = new ArrayList<>();
        for (JsonElement e : arr(seed, "courses")) {
            JsonObject c = e.getAsJsonObject();
            if (tabId.isEmpty() || tabId.equals(str(c, "tabId"))) {
                JsonObject o = c.deepCopy();
                o.remove("tabId");
                o.addProperty("havePayStatus", false);
                matched.add(o);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : page(matched, pageNum(r), r.has("pageSize") ? pageSize(r) : 20)) {
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("courseList", list);
        out.add("tabList", r.i("tabSelect", 0) == 1 ? tabs : new JsonArray());
        return ok(out);
    }

    // =====================================================================================
    // Content detail, likes, follows, comments
    // =====================================================================================

    private MockResponse contentDetail(Req r, String idText) {
        JsonObject c = contents.get((int) parseLong(idText));
        if (c == null) {
            return fail("cons0004", "内容不存在或已下线");
        }
        User u = userOf(r);
        int id = c.get("id").getAsInt();
        c.addProperty("readAmount", c.get("readAmount").getAsInt() + 1);
        JsonObject a = author(str(c, "authorId"));
        boolean like = liked(id, u);
        Set<Long> col = contentCollects.get(id);
        boolean collected = u != null && col != null && col.contains(u.userId);
        // The author's user id: the app shows his page and follows him under it (releaseOperator).
        int operator = a.has("userId") ? a.get("userId").getAsInt() : 0;
        Set<Long> fol = followers.get(String.valueOf(operator));
        boolean follow = u != null && fol != null && fol.contains(u.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", str(c, "title"));
        o.addProperty("introduce", str(c, "introduce"));
        o.addProperty("content", str(c, "content"));
        o.addProperty("className", str(c, "className"));
        o.addProperty("typeName", str(c, "typeName"));
        o.addProperty("keyWord", str(c, "keyWord"));
        o.addProperty("secondTagsName", str(c, "secondTagsName"));
        o.addProperty("releaseDate", str(c, "releaseDate"));
        o.addProperty("image", str(c, "image"));
        o.addProperty("videoUrl", str(c, "videoUrl"));
        o.addProperty("cityCode", "");
        o.addProperty("distributionChannel", "");
        o.addProperty("source", str(a, "name"));
        o.addProperty("AuthorName", str(a, "name"));
        o.addProperty("authorName", str(a, "name"));
        o.addProperty("AuthorHeadPath", str(a, "headPath"));
        o.addProperty("authorHeadPath", str(a, "headPath"));
        o.addProperty("readAmount", c.get("readAmount").getAsInt());
        o.addProperty("agreeCount", c.get("agreeCount").getAsInt() + likes(id));
        o.addProperty("agreeStates", like ? 1 : 0);
        o.addProperty("isLike", like ? 1 : 0);
        o.addProperty("collectType", collected ? 1 : 0);
        o.addProperty("isCollect", collected ? 1 : 0);
        o.addProperty("isCollection", collected ? 1 : 0);
        o.addProperty("isFollow", follow ? 1 : 0);
        o.addProperty("replyCount", reviewCount(String.valueOf(id)));
        o.addProperty("releaseOperator", operator);
        o.addProperty("status", 2);
        o.addProperty("documentClassSerial", 0);
        o.addProperty("showType", 0);
        o.addProperty("type", c.get("type").getAsInt());
        return ok(o);
    }

    private int reviewCount(String contentId) {
        int n = 0;
        for (Review rv : reviews) {
            if (contentId.equals(rv.contentId)) {
                n++;
            }
        }
        return n;
    }

    /** Sets (or with no target state given, toggles) membership of the user in a set. */
    private static boolean setMember(Map<String, Set<Long>> map, String key, long userId, Boolean on) {
        Set<Long> s = map.get(key);
        if (s == null) {
            s = new HashSet<>();
            map.put(key, s);
        }
        boolean target = on != null ? on : !s.contains(userId);
        if (target) {
            s.add(userId);
        } else {
            s.remove(userId);
        }
        return target;
    }

    private static boolean setMemberInt(Map<Integer, Set<Long>> map, int key, long userId, Boolean on) {
        Set<Long> s = map.get(key);
        if (s == null) {
            s = new HashSet<>();
            map.put(key, s);
        }
        boolean target = on != null ? on : !s.contains(userId);
        if (target) {
            s.add(userId);
        } else {
            s.remove(userId);
        }
        return target;
    }

    private MockResponse needLogin() {
        return fail(NOT_LOGGED_IN, "登录失效，请重新登录");
    }

    /** Article (surportOrNotReview / canclesurportReview) and minfo (likeMan) likes. */
    private MockResponse likeSwitch(Req r, String id, boolean on) {
        User u = userOf(r);
        if (u == null) {
            return needLogin();
        }
        int key = (int) parseLong(id);
        if (!contents.containsKey(key)) {
            return fail("cons0004", "内容不存在或已下线");
        }
        boolean now = setMemberInt(contentLikes, key, u.userId, on);
        return ok(new JsonPrimitive(now ? "点赞成功" : "已取消点赞"));
    }

    /** Short-video like (type 0) or like of a comment (type 1); operateType 1 like, 0 cancel, absent toggles. */
    private MockResponse likeContent(Req r) {
        User u = userOf(r);
        if (u == null) {
            return needLogin();
        }
        Boolean on = r.has("operateType") ? r.i("operateType", 1) == 1 : null;
        String id = r.s("contentId");
        boolean now;
        if (r.i("type", 0) == 1) {
            if (findReview(id) == null) {
                return fail("cons0005", "评论不存在");
            }
            now = setMember(reviewLikes, id, u.userId, on);
        } else {
            int key = (int) parseLong(id);
            if (!contents.containsKey(key)) {
                return fail("cons0004", "内容不存在或已下线");
            }
            now = setMemberInt(contentLikes, key, u.userId, on);
        }
        return ok(new JsonPrimitive(now ? "点赞成功" : "已取消点赞"));
    }

    private MockResponse collectContent(Req r) {
        User u = userOf(r);
        if (u == null) {
            return needLogin();
        }
        int key = (int) parseLong(r.s("contentId"));
        if (!contents.containsKey(key)) {
            return fail("cons0004", "内容不存在或已下线");
        }
        Boolean on = r.has("operateType") ? r.i("operateType", 1) == 1 : null;
        boolean now = setMemberInt(contentCollects, key, u.userId, on);
        return ok(new JsonPrimitive(now ? "收藏成功" : "已取消收藏"));
    }

    private MockResponse collectNews(Req r) {
        User u = userOf(r);
        if (u == null) {
            return needLogin();
        }
        String id = r.has("contentId") ? r.s("contentId") : r.has("documentId") ? r.s("documentId") : r.s("id");
        int key = (int) parseLong(id);
        if (!contents.containsKey(key)) {
            return fail("cons0004", "内容不存在或已下线");
        }
        boolean now = setMemberInt(contentCollects, key, u.userId, null);
        return ok(new JsonPrimitive(now ? "收藏成功" : "已取消收藏"));
    }

    private MockResponse followMan(Req r) {
        User u = userOf(r);
        if (u == null) {
            return needLogin();
        }
        String target = r.s("followedId");
        if (target.isEmpty()) {
            return fail("cons0006", "关注对象不能为空");
        }
        if (target.equals(String.valueOf(u.userId))) {
            return fail("cons0007", "不能关注自己");
        }
        Boolean on = r.has("folType") ? r.i("folType", 1) == 1 : null;
        boolean now = setMember(followers, target, u.userId, on);
        return ok(new JsonPrimitive(now ? "关注成功" : "已取消关注"));
    }

    private Review findReview(String id) {
        for (Review rv : reviews) {
            if (rv.id.equals(id)) {
                return rv;
            }
        }
        return null;
    }

    private static String showTime(long t) {
        long d = System.currentTimeMillis() - t;
        if (d < 60_000L) {
            return "刚刚";
        }
        if (d < 3_600_000L) {
            return (d / 60_000L) + "分钟前";
        }
        if (d < 86_400_000L) {
            return (d / 3_600_000L) + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(t));
    }

    private JsonObject reviewBean(Review rv, User u) {
        Set<Long> likedBy = reviewLikes.get(rv.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", rv.id);
        o.addProperty("content", rv.content);
        o.addProperty("userId", rv.userId);
        o.addProperty("userName", rv.userName);
        o.addProperty("headPath", rv.headPath);
        o.addProperty("agreeCount", rv.agreeCount + (likedBy == null ? 0 : likedBy.size()));
        o.addProperty("isLike", u != null && likedBy != null && likedBy.contains(u.userId) ? 1 : 0);
        o.addProperty("repType", rv.parentId == null ? 0 : 1);
        o.addProperty("replyCount", rv.parentId == null ? replies(rv.id).size() : 0);
        o.addProperty("repUserId", rv.repUserId);
        o.addProperty("repUserName", rv.repUserName);
        o.addProperty("repUserContent", rv.repUserContent);
        o.addProperty("showTime", showTime(rv.createTime));
        o.addProperty("reviewImage", "");
        o.addProperty("reviewImageThum", "");
        o.addProperty("reviewImageSize", "");
        return o;
    }

    private List<Review> replies(String parentId) {
        List<Review> out = new ArrayList<>();
        for (Review rv : reviews) {
            if (parentId.equals(rv.parentId)) {
                out.add(rv);
            }
        }
        out.sort((a, b) -> Long.compare(a.createTime, b.createTime));
        return out;
    }

    private JsonObject commentsList(List<Review> all, int pageNum, int pageSize, User u, boolean withReplies) {
        JsonArray list = new JsonArray();
        for (Review rv : page(all, pageNum, pageSize)) {
            JsonObject o = reviewBean(rv, u);
            if (withReplies) {
                List<Review> reps = replies(rv.id);
                o.add("replayBean", reps.isEmpty() ? JsonNull.INSTANCE : commentsList(reps, 1, 2, u, false));
            }
            list.add(o);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("pageSize", pageSize);
        pagination.addProperty("totalItems", all.size());
        pagination.addProperty("pageNum", pageNum);
        JsonObject out = new JsonObject();
        out.add("pagination", pagination);
        out.add("list", list);
        return out;
    }

    /** First-level comments of a content, newest first, each with its first two replies. */
    private MockResponse firReviewList(Req r) {
        String contentId = r.s("contentId");
        List<Review> top = new ArrayList<>();
        for (Review rv : reviews) {
            if (contentId.equals(rv.contentId) && rv.parentId == null) {
                top.add(rv);
            }
        }
        top.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return ok(commentsList(top, pageNum(r), pageSize(r), userOf(r), true));
    }

    private MockResponse replyReviewList(Req r) {
        return ok(commentsList(replies(r.s("reviewId")), pageNum(r), pageSize(r), userOf(r), false));
    }

    /** type 0: comment on content contentId; type 1: reply to the comment or reply repViewId, listed under its comment. */
    private MockResponse addReview(Req r) {
        User u = userOf(r);
        if (u == null) {
            return needLogin();
        }
        String text = r.s("content").trim();
        if (text.isEmpty()) {
            return fail("cons0008", "评论内容不能为空");
        }
        if (text.length() > 500) {
            return fail("cons0009", "评论内容不能超过500字");
        }
        Review rv = new Review();
        rv.id = "N" + (nextReviewId++);
        rv.userId = String.valueOf(u.userId);
        rv.userName = u.userName;
        rv.headPath = u.headPath;
        rv.content = text;
        rv.createTime = System.currentTimeMillis();
        if (r.i("type", 0) == 1) {
            Review answered = findReview(r.s("repViewId"));
            Review parent = answered == null || answered.parentId == null ? answered : findReview(answered.parentId);
            if (parent == null) {
                return fail("cons0005", "评论不存在");
            }
            rv.parentId = parent.id;
            rv.contentId = parent.contentId;
            if (answered != parent) {
                rv.repUserId = answered.userId;
                rv.repUserName = answered.userName;
                rv.repUserContent = answered.content;
            }
        } else {
            if (!contents.containsKey((int) parseLong(r.s("contentId")))) {
                return fail("cons0004", "内容不存在或已下线");
            }
            rv.contentId = r.s("contentId");
        }
        reviews.add(rv);
        return ok(reviewBean(rv, u));
    }

    private MockResponse deleteReview(Req r, String id) {
        User u = userOf(r);
        if (u == null) {
            return needLogin();
        }
        Review rv = findReview(id);
        if (rv == null) {
            return fail("cons0005", "评论不存在");
        }
        if (!rv.userId.equals(String.valueOf(u.userId))) {
            return fail("cons0010", "只能删除自己的评论");
        }
        reviews.remove(rv);
        reviews.removeIf(x -> rv.id.equals(x.parentId));
        reviewLikes.remove(rv.id);
        return ok(new JsonPrimitive("删除成功"));
    }

    // =====================================================================================
    // 悦社 feed, health stores, goods
    // =====================================================================================

    /** The author's user id (the list's releaseOperator, the id a follow names). */
    private static String operatorId(JsonObject author) {
        return str(author, "userId");
    }

    private boolean following(JsonObject author, User u) {
        Set<Long> fol = followers.get(operatorId(author));
        return u != null && fol != null && fol.contains(u.userId);
    }

    private MockResponse documentClasses() {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(seed, "documentClasses")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("isValid").getAsInt() == 1) {
                JsonObject c = o.deepCopy();
                c.remove("classNames");
                out.add(c);
            }
        }
        return ok(out);
    }

    /** One class's documents (a class without classNames lists all), in the city, newest first, paged. */
    private MockResponse documentList(Req r) {
        JsonObject cls = null;
        for (JsonElement e : arr(seed, "documentClasses")) {
            if (e.getAsJsonObject().get("documentClassSerial").getAsInt() == r.i("documentSerial", -1)) {
                cls = e.getAsJsonObject();
            }
        }
        if (cls == null || cls.get("isValid").getAsInt() != 1) {
            return fail("cons0011", "栏目不存在");
        }
        User u = userOf(r);
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject c : contents.values()) {
            JsonArray names = arr(cls, "classNames");
            int type = c.get("type").getAsInt();   // documents: articles (1), videos (2), short videos (3); not the feed's other cards
            if (type >= 1 && type <= 3 && inCity(c, r.s("cityCode")) && (names.size() == 0 || names.contains(c.get("className")))) {
                matched.add(c);
            }
        }
        matched.sort((a, b) -> str(b, "releaseDate").compareTo(str(a, "releaseDate")));
        JsonArray list = new JsonArray();
        for (JsonObject c : page(matched, pageNum(r), pageSize(r))) {
            int id = c.get("id").getAsInt();
            JsonObject a = author(str(c, "authorId"));
            Set<Long> col = contentCollects.get(id);
            boolean collected = u != null && col != null && col.contains(u.userId);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"title", "introduce", "image", "videoUrl", "className", "typeName", "keyWord", "releaseDate"}) {
                o.addProperty(k, str(c, k));
            }
            o.addProperty("id", id);
            o.addProperty("type", c.get("type").getAsInt());
            o.addProperty("readAmount", c.get("readAmount").getAsInt());
            o.addProperty("agreeCount", c.get("agreeCount").getAsInt() + likes(id));
            o.addProperty("agreeStates", liked(id, u) ? 1 : 0);
            o.addProperty("isLike", liked(id, u) ? 1 : 0);
            o.addProperty("isCollection", collected ? 1 : 0);
            o.addProperty("collectType", collected ? 1 : 0);
            o.addProperty("isFollow", following(a, u) ? 1 : 0);
            o.addProperty("replyCount", reviewCount(String.valueOf(id)));
            o.addProperty("releaseOperator", (int) parseLong(operatorId(a)));
            o.addProperty("authorName", str(a, "name"));
            o.addProperty("authorHeadPath", str(a, "headPath"));
            o.addProperty("documentClassSerial", cls.get("documentClassSerial").getAsInt());
            o.addProperty("status", 2);
            list.add(o);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("pageSize", pageSize(r));
        pagination.addProperty("totalItems", matched.size());
        pagination.addProperty("pageNum", pageNum(r));
        JsonObject out = new JsonObject();
        out.add("pagination", pagination);
        out.add("list", list);
        return ok(out);
    }

    /** Stores of one kind (level2) in the city, in the seed's order (nearest first). */
    private List<JsonObject> stores(int level2, String city) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(seed, "stores")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("level2").getAsInt() == level2 && inCity(o, city)) {
                JsonObject c = o.deepCopy();
                c.remove("cityCodes");
                c.remove("level2");
                list.add(c);
            }
        }
        return list;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return out;
    }

    private MockResponse searchStore(Req r) {
        List<JsonObject> all = stores(r.i("level2", 0), r.s("cityCode"));
        int pageNo = Math.max(1, r.i("pageNo", 1));
        int size = pageSize(r);
        JsonObject pageBean = new JsonObject();
        pageBean.addProperty("totalCount", all.size());
        pageBean.addProperty("pageNo", pageNo);
        pageBean.addProperty("pageSize", size);
        pageBean.addProperty("totalPage", (all.size() + size - 1) / size);
        JsonObject out = new JsonObject();
        out.addProperty("dataType", 0);
        out.add("page", pageBean);
        out.add("storeList", toArray(page(all, pageNo, size)));
        return ok(out);
    }

    /** The health mall: dataType 1 with the city's dental and check-up stores, or 2 (the goods mall) where it has none. */
    private MockResponse healthMall(Req r) {
        List<JsonObject> dental = stores(4, r.s("cityCode"));
        List<JsonObject> checkup = stores(6, r.s("cityCode"));
        JsonObject out = new JsonObject();
        if (dental.isEmpty() && checkup.isEmpty()) {
            out.addProperty("dataType", 2);
            return ok(out);
        }
        out.addProperty("dataType", 1);
        out.addProperty("storeList1Title", "口腔齿科");
        out.addProperty("storeList2Title", "体检中心");
        out.add("storeList1", toArray(dental));
        out.add("storeList2", toArray(checkup));
        return ok(out);
    }

    /**
     * Goods of one favorites group (all groups when none is named), paged; the first request also lists the groups.
     * platformInfo carries the item's shop id AES-encrypted with the key the app derives (md5 of favoritesId_itemId).
     */
    private MockResponse tbkMaterial(Req r) throws Exception {
        JsonObject tbk = obj(seed, "tbk");
        String fav = r.s("favoritesId");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonElement e : arr(tbk, "items")) {
            JsonObject o = e.getAsJsonObject();
            if (fav.isEmpty() || fav.equals(str(o, "favoritesId"))) {
                matched.add(o);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : page(matched, pageNum(r), pageSize(r))) {
            JsonObject c = o.deepCopy();
            c.remove("numIid");
            c.addProperty("id", str(o, "itemId"));
            c.addProperty("type", 0);
            c.addProperty("volumeStr", "月销" + o.get("volume").getAsInt());
            c.addProperty("couponAmountStr", o.get("couponAmount").getAsInt() + "元券");
            String key = md5Hex(str(o, "favoritesId") + "_" + str(o, "itemId")).substring(8, 24);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            c.addProperty("platformInfo", java.util.Base64.getEncoder().encodeToString(cipher.doFinal(str(o, "numIid").getBytes(StandardCharsets.UTF_8))));
            list.add(c);
        }
        JsonObject out = new JsonObject();
        out.addProperty("sortType", 1);
        out.add("itemList", list);
        out.add("favoritesList", "true".equals(r.s("firstRequest")) ? arr(tbk, "favorites") : new JsonArray());
        return ok(out);
    }

    // =====================================================================================
    // Certification host
    // =====================================================================================

    private MockResponse certificationToken(Req r) {
        // The client's credentials come as headers (the web pages' OCR) or as form fields (JoyRequest).
        String id = r.header("client_id").isEmpty() ? r.s("client_id") : r.header("client_id");
        String secret = r.header("client_secret").isEmpty() ? r.s("client_secret") : r.header("client_secret");
        if (id.isEmpty() || secret.isEmpty()) {
            return json(200, envelope("au0001", "client_id/client_secret缺失", JsonNull.INSTANCE));
        }
        if (!secret.equals(certSecret(id))) {
            return fail("au0002", "client_id/client_secret错误");
        }
        String token = newToken(16);
        certClientByToken.put(token, id);
        certTokenExpires.put(token, System.currentTimeMillis() + ACCESS_TOKEN_MS);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        data.addProperty("token_type", "bearer");
        data.addProperty("expires_in", ACCESS_TOKEN_MS / 1000);
        return ok(data);
    }

    private String certSecret(String clientId) {
        for (JsonElement e : arr(seed, "certClients")) {
            if (clientId.equals(str(e.getAsJsonObject(), "client_id"))) {
                return str(e.getAsJsonObject(), "client_secret");
            }
        }
        return null;
    }

    /**
     * open-api/realBusiness/*: the bearer token must be one this host issued and still valid; the body is the
     * JSON of the fields, AES/ECB encrypted with the client's secret and Base64'd; gateSign is the MD5 (upper
     * case) of the non-empty fields other than gateSign, sorted by name as k=v&..., then "&key=" + secret.
     * Answers carry data encrypted the same way.
     */
    private MockResponse realBusiness(Req r, String action) throws Exception {
        String auth = r.header("Authorization");
        String token = auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
        Long expires = certTokenExpires.get(token);
        if (expires == null || expires < System.currentTimeMillis()) {
            return fail("au0003", "access_token无效或已过期");
        }
        String secret = certSecret(certClientByToken.get(token));
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, secret,
                    Base64.getDecoder().decode(r.text.trim())), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return fail("rb0001", "报文解密失败");
        }
        List<String> keys = new ArrayList<>(body.keySet());
        Collections.sort(keys);
        StringBuilder signed = new StringBuilder();
        for (String key : keys) {
            if (!key.equals("gateSign") && !str(body, key).isEmpty()) {
                signed.append(signed.length() > 0 ? "&" : "").append(key).append('=').append(str(body, key));
            }
        }
        signed.append("&key=").append(secret);
        if (!md5Hex(signed.toString()).toUpperCase(Locale.ROOT).equals(str(body, "gateSign"))) {
            return fail("rb0002", "签名校验失败");
        }
        JsonObject pictures = body.has("imgParams") ? JsonParser.parseString(str(body, "imgParams")).getAsJsonObject() : body;
        switch (action) {
            case "ocr/discern":
            case "ocr/verify":
                return recognize(pictures, secret, action.equals("ocr/verify"));
            case "police/match":
                // Face comparison needs the portrait on record, which this stand-in does not hold.
                return findCard(str(body, "cardNo"), str(body, "userName")) == null
                        ? fail("rb0005", "身份信息不一致") : fail("rb0006", "人脸比对未通过");
            case "other/action_img":
                return ok(JsonNull.INSTANCE);
            default:
                return json(404, envelope("404", "接口不存在: " + action, JsonNull.INSTANCE));
        }
    }

    /**
     * Reads each ID-card side sent (idcardFront / idcardBack, Base64 pictures) from the seed's idCards table,
     * keyed by the picture's colour fingerprint; verify also checks the card number's check digit.
     */
    private MockResponse recognize(JsonObject pictures, String secret, boolean verify) throws Exception {
        JsonObject data = new JsonObject();
        JsonObject papers = new JsonObject();
        papers.addProperty("cardType", "01");
        for (String side : new String[]{"Front", "Back"}) {
            String picture = str(pictures, "idcard" + side);
            if (picture.isEmpty()) {
                continue;
            }
            JsonObject card = null;
            String key = fingerprint(picture);
            for (JsonElement e : arr(seed, "idCards")) {
                if (str(e.getAsJsonObject(), "picture").equals(key) && str(e.getAsJsonObject(), "side").equals(side)) {
                    card = e.getAsJsonObject();
                }
            }
            if (card == null) {
                return fail("rb0003", side.equals("Front") ? "未识别到身份证人像面" : "未识别到身份证国徽面");
            }
            JsonObject fields = obj(card, "fields");
            data.add("idCard" + side, fields);
            for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
                papers.add(f.getKey(), f.getValue());
            }
        }
        if (data.size() == 0) {
            return fail("rb0003", "未识别到身份证");
        }
        if (verify && !validCardNo(str(papers, "cardNo"))) {
            return fail("rb0004", "身份证号码校验不通过");
        }
        data.addProperty("papers", GSON.toJson(papers));
        byte[] plain = GSON.toJson(data).getBytes(StandardCharsets.UTF_8);
        return ok(new JsonPrimitive(Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, secret, plain))));
    }

    /** The picture's mean colour, each channel rounded to a multiple of 16, as RRGGBB; "" if it is no picture. */
    private static String fingerprint(String base64) {
        try {
            BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            long[] sum = new long[3];
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    int rgb = img.getRGB(x, y);
                    sum[0] += (rgb >> 16) & 0xff;
                    sum[1] += (rgb >> 8) & 0xff;
                    sum[2] += rgb & 0xff;
                }
            }
            long n = (long) img.getWidth() * img.getHeight();
            StringBuilder key = new StringBuilder();
            for (long c : sum) {
                key.append(String.format(Locale.ROOT, "%02X", Math.min(255, Math.round(c / (double) n / 16) * 16)));
            }
            return key.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** GB 11643: 17 digits weighted 2^(17-i) mod 11 pick the check character. */
    private static boolean validCardNo(String no) {
        if (!no.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == no.charAt(17);
    }

    private JsonObject findCard(String cardNo, String userName) {
        for (JsonElement e : arr(seed, "idCards")) {
            JsonObject fields = obj(e.getAsJsonObject(), "fields");
            if (!cardNo.isEmpty() && cardNo.equals(str(fields, "cardNo")) && userName.equals(str(fields, "userName"))) {
                return fields;
            }
        }
        return null;
    }

    private static byte[] aes(int mode, String secret, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(input);
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return hex.toString();
    }

    // =====================================================================================
    // Push notices (notice host)
    // =====================================================================================

    /** A push click report (ViewFliter.clickPushMsg): kept per taskId with its clickType. */
    private MockResponse noticeClick(Req r) {
        String taskId = r.s("taskId");
        if (taskId.isEmpty()) {
            return json(200, envelope("999999", "taskId为空", JsonNull.INSTANCE));
        }
        noticeClicks.computeIfAbsent(taskId, k -> new ArrayList<>()).add(r.s("clickType"));
        return json(200, envelope(OK, "成功", JsonNull.INSTANCE));
    }

    // =====================================================================================
    // Images
    // =====================================================================================

    /** /static/img/NAME.png?w=&h=&c=RRGGBB: a plain PNG of that size and colour. */
    private MockResponse image(Req r) throws Exception {
        String key = r.raw.getPath();
        byte[] png = imageCache.get(key);
        if (png == null) {
            int w = clamp(r.query.containsKey("w") ? (int) parseLong(r.query.get("w")) : 200);
            int h = clamp(r.query.containsKey("h") ? (int) parseLong(r.query.get("h")) : 200);
            Color c;
            try {
                c = new Color(Integer.parseInt(r.query.containsKey("c") ? r.query.get("c") : "999999", 16));
            } catch (NumberFormatException e) {
                c = Color.GRAY;
            }
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.setColor(c.brighter());
            g.fillRect(0, h * 2 / 3, w, h / 3);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            imageCache.put(key, png);
        }
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(png));
    }

    private static int clamp(int v) {
        return Math.max(1, Math.min(1600, v));
    }

    /** A small picture of the digits (drawn as 7-segment bars, no fonts needed). */
    private static byte[] codeImage(String code) {
        try {
            int w = 30 * code.length() + 20, h = 50;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(0x2F6FDE));
            int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
            for (int i = 0; i < code.length(); i++) {
                int bits = seg[code.charAt(i) - '0'];
                int x = 10 + i * 30, y = 8;
                if ((bits & 1) != 0) g.fillRect(x, y, 18, 3);
                if ((bits & 2) != 0) g.fillRect(x + 16, y, 3, 17);
                if ((bits & 4) != 0) g.fillRect(x + 16, y + 16, 3, 17);
                if ((bits & 8) != 0) g.fillRect(x, y + 31, 18, 3);
                if ((bits & 16) != 0) g.fillRect(x, y + 16, 3, 17);
                if ((bits & 32) != 0) g.fillRect(x, y, 3, 17);
                if ((bits & 64) != 0) g.fillRect(x, y + 15, 18, 3);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    private static JsonObject envelope(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static MockResponse ok(JsonElement data) {
        return json(200, envelope(OK, "成功", data));
    }

    private static MockResponse okMsg(String message, JsonElement data) {
        return json(200, envelope(OK, message, data));
    }

    /** Business failures travel with HTTP 200, as the callers read code/message from the body. */
    private static MockResponse fail(String code, String message) {
        return json(200, envelope(code, message, JsonNull.INSTANCE));
    }

    private static MockResponse json(int status, JsonElement body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(body));
    }

    private String newToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray arr(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
