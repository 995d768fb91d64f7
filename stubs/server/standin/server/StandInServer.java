/*
 * Stand-in for the app's own server (the API host and the pay center's host), for the run and the
 * tests on this machine. It listens on 127.0.0.1 (a free port unless one is given) and answers every
 * path of the app's ApiInterface, plus the pay center's /payment/check/google_pay, in the
 * {code, message, data, request_id} wrapper. What it returns is computed from the data files it is
 * given (a folder like stubs/server/data) and from what the app sent:
 *
 * - headers: every /api/* and /file/* request must carry the sign the app forms (upper-case MD5 of
 *   "base=..&nonce=..&timestamp=..&key=..", key = the data's app_key), else code 2; every one but
 *   /api/auth must carry a token this server issued and has not revoked, else code 102.
 * - /api/auth issues a token and the uin of the device (the base header's guid, else device_id);
 *   /api/reauth gives the caller's user a new token.
 * - lists come from the data files; templates and music page by time (items updated after
 *   start_time, end = 1 on the last page), styles page by position (start_time is the position,
 *   end = 1 once the list is exhausted). In the data, "{file:NAME}" becomes the URL of
 *   data/files/NAME served as /files/<name>-<MD5>.<ext> (in data/files too: a style names its
 *   resources so), and "{host}" this server's URL.
 * - report_event, feedback, suggest_add_profession, register_push_token and update_ticket are
 *   recorded (recorded(path)); report_event keeps the user's event flags, from which the promotion
 *   info is computed.
 * - /file/token hands out an upload path and token; PUT {domain}/{path} with "Authorization: Bearer
 *   <token>" stores the body, served back by GET on the same path.
 * - purchases: the user power is unpaid. The pay center's check answers code 0 only for a purchase
 *   token that a test's own call (setPurchase) registered, and pay_verify grants the product only
 *   for the order id that check handed out.
 *
 * Start it with main() (see the README: the run command), or from tests with shared().
 * The data set's media are plain placeholders (solid PNGs, 15 s mono tone MP3s, a 2 s clip, tiny
 * JSON files, Lottie layouts of one solid band); its font is DejaVu Sans Mono Oblique
 * (DejaVu/Bitstream Vera licence, free to redistribute).
 */
package standin.server;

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
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    /** The JVM property the app reads for its hosts (api/Api.kt, the pay center's Api.java). */
    public static final String HOST_PROPERTY = "booming.server";

    static final int OK = 0;
    static final int BAD_REQUEST = 1;
    static final int BAD_SIGN = 2;
    static final int TOKEN_INVALID = 102;

    private static final long TOKEN_LIFE_MS = 24L * 60 * 60 * 1000;
    private static final long UPLOAD_TOKEN_LIFE_MS = 60L * 60 * 1000;
    private static final int DEFAULT_PAGE = 50;
    private static final Pattern FILE_REF = Pattern.compile("\\{file:([^}]+)\\}");

    private static StandInServer shared;

    private final File dataDir;
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private HttpServer http;
    private ExecutorService executor;
    private String url;

    /** data/files name → URL path /files/<name>-<MD5>.<ext>, and back. */
    private final Map<String, String> filePaths = new HashMap<>();
    private final Map<String, File> filesByPath = new HashMap<>();
    /** The files that name others, as served: with those names filled in. */
    private final Map<String, byte[]> filledByPath = new HashMap<>();

    // Everything below is state made by requests (and by the tests' own calls); reset() drops it.
    private final Map<String, Long> uinByDevice = new HashMap<>();
    private final Map<Long, JsonObject> powerByUin = new HashMap<>();
    private final Map<String, Long> uinByToken = new HashMap<>();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    private final Map<Long, int[]> eventFlagsByUin = new HashMap<>();
    private final Map<Long, Long> tasteBeginByUin = new HashMap<>();
    private final Map<Long, Long> firstBagBeginByUin = new HashMap<>();
    private final Map<String, String> purchases = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private final Map<String, Long> uploadTokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadPathByKey = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final Map<Long, String> putTemplates = new LinkedHashMap<>();

    /** One request the server took: path, headers (lower-case names), body (or JsonNull), uin. */
    public static final class Request {
        public final String path;
        public final Map<String, String> headers;
        public final JsonElement body;
        public final long uin;

        Request(String path, Map<String, String> headers, JsonElement body, long uin) {
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.uin = uin;
        }
    }

    public StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Usage: StandInServer [port] [dataDir]; port 0 (the default) takes a free one. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StandInServer server = new StandInServer(data);
        server.start(port);
        System.out.println("stand-in server on " + server.url() + "  (run the app with -D" + HOST_PROPERTY + "=" + server.url() + ")");
    }

    /**
     * The tests' server: started once per class loader on a free port with stubs/server/data, and
     * set as the app's host before the app builds its clients.
     */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            shared = new StandInServer(new File("stubs/server/data"));
            try {
                shared.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(HOST_PROPERTY, shared.url());
        return shared;
    }

    /** Resets the shared server, if one was started, to a server that has seen no requests. */
    public static synchronized void resetShared() {
        if (shared != null) {
            shared.reset();
        }
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        indexFiles();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return url;
    }

    public synchronized void reset() {
        uinByDevice.clear();
        powerByUin.clear();
        uinByToken.clear();
        tokenExpiry.clear();
        eventFlagsByUin.clear();
        tasteBeginByUin.clear();
        firstBagBeginByUin.clear();
        purchases.clear();
        orders.clear();
        uploadTokens.clear();
        uploads.clear();
        uploadPathByKey.clear();
        requests.clear();
        putTemplates.clear();
    }

    // ---- the tests' own calls -------------------------------------------------------------

    /** Registers a store purchase (its purchase token and product id) that the pay center accepts. */
    public synchronized void setPurchase(String purchaseToken, String productId) {
        purchases.put(purchaseToken, productId);
    }

    /**
     * Serves a template (its JSON, "{file:NAME}" filled in as in the data) from now on, in place of
     * the data's template of the same template_id or beside them: the server's data changed.
     */
    public synchronized void putTemplate(String json) {
        putTemplates.put(JsonParser.parseString(json).getAsJsonObject().get("template_id").getAsLong(), json);
    }

    /** Every token issued so far stops being valid, as after a server-side logout. */
    public synchronized void revokeTokens() {
        uinByToken.clear();
        tokenExpiry.clear();
    }

    /** The requests taken on a path (e.g. "/api/feedback"), oldest first. */
    public synchronized List<Request> recorded(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    /** An uploaded file, by the path it was PUT to (without the leading '/'); null if none. */
    public synchronized byte[] uploaded(String path) {
        return uploads.get(path);
    }

    /** The URL the server gives for data/files/NAME. */
    public String fileUrl(String name) {
        return url + filePaths.get(name);
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                File f = filesByPath.get(path);
                byte[] filled = filledByPath.get(path);
                send(ex, f == null ? 404 : 200, f == null ? new byte[0] : filled != null ? filled : Files.readAllBytes(f.toPath()), "application/octet-stream");
            } else if (path.startsWith("/api/") || path.startsWith("/file/")) {
                JsonObject answer = api(ex, path, body);
                send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
            } else if (path.equals("/payment/check/google_pay")) {
                JsonObject answer = payCenterCheck(parse(body));
                send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
            } else if ("PUT".equals(ex.getRequestMethod())) {
                send(ex, upload(path.substring(1), ex.getRequestHeaders().getFirst("Authorization"), body), new byte[0], "text/plain");
            } else if ("GET".equals(ex.getRequestMethod()) && uploaded(path.substring(1)) != null) {
                send(ex, 200, uploaded(path.substring(1)), "application/octet-stream");
            } else {
                send(ex, 404, new byte[0], "text/plain");
            }
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject api(HttpExchange ex, String path, byte[] rawBody) {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String name : ex.getRequestHeaders().keySet()) {
            headers.put(name.toLowerCase(), ex.getRequestHeaders().getFirst(name));
        }
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        JsonElement body = parse(rawBody);
        if (!signOk(headers)) {
            requests.add(new Request(path, headers, body, -1));
            return wrap(BAD_SIGN, "sign error", null);
        }
        long uin = -1;
        if (!path.equals("/api/auth")) {
            Long known = uinByToken.get(headers.getOrDefault("token", ""));
            if (known == null || tokenExpiry.get(headers.get("token")) < System.currentTimeMillis()) {
                requests.add(new Request(path, headers, body, -1));
                return wrap(TOKEN_INVALID, "token invalid", null);
            }
            uin = known;
        }
        requests.add(new Request(path, headers, body, uin));
        switch (path) {
            case "/api/auth":
                return auth(headers);
            case "/api/reauth":
                return wrap(OK, "", issueToken(uin, null));
            case "/api/get_tag_list":
                return wrap(OK, "", listOf("tags.json"));
            case "/api/get_recommend_tag_list":
                return wrap(OK, "", listOf("home_tabs.json"));
            case "/api/get_recommend_template_list":
                return wrap(OK, "", listOf("recommend_templates.json"));
            case "/api/get_template_list":
                return wrap(OK, "", pageByTime(templates(), query, "template_id"));
            case "/api/init_recommend_template_list":
                return wrap(OK, "", pageByTime(data("templates.json").getAsJsonArray(), new HashMap<>(), "template_id"));
            case "/api/get_style_list":
                return wrap(OK, "", pageByPosition(data("styles.json").getAsJsonArray(), query));
            case "/api/get_music_list":
                return wrap(OK, "", pageByTime(data("music.json").getAsJsonArray(), query, "id"));
            case "/api/init_music_list":
                return wrap(OK, "", pageByTime(data("music.json").getAsJsonArray(), new HashMap<>(), "id"));
            case "/api/get_music_type_list":
                return wrap(OK, "", listOf("music_types.json"));
            case "/api/get_filter_list":
                return wrap(OK, "", data("filters.json"));
            case "/api/get_font_list":
                return wrap(OK, "", data("fonts.json"));
            case "/api/get_config":
                JsonObject config = new JsonObject();
                config.add("nor_config", data("config.json"));
                return wrap(OK, "", config);
            case "/api/check_version":
                return wrap(OK, "", checkVersion(headers));
            case "/api/get_promotion_info":
                return wrap(OK, "", promotion(uin));
            case "/api/report_event":
                return reportEvent(uin, body);
            case "/api/pay_get_products":
                return wrap(OK, "", products(body));
            case "/api/pay_get_user_power":
                return wrap(OK, "", userPowerOut(uin));
            case "/api/pay_verify":
                return payVerify(uin, query);
            case "/api/update_ticket":
                return updateTicket(uin, body);
            case "/api/feedback":
                return needs(body, "content") ? wrap(OK, "", null) : wrap(BAD_REQUEST, "content missing", null);
            case "/api/suggest_add_profession":
                return needs(body, "name") ? wrap(OK, "", null) : wrap(BAD_REQUEST, "name missing", null);
            case "/api/register_push_token":
                return needs(body, "token") ? wrap(OK, "", null) : wrap(BAD_REQUEST, "token missing", null);
            case "/file/token":
                return fileToken(body);
            default:
                return wrap(BAD_REQUEST, "unknown path " + path, null);
        }
    }

    // ---- headers, auth ---------------------------------------------------------------------

    private boolean signOk(Map<String, String> h) {
        JsonObject config = data("server.json").getAsJsonObject();
        String key = h.get("key");
        if (key == null || !key.equals(config.get("app_key").getAsString())) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"base", "nonce", "timestamp", "key"}) {
            if (h.containsKey(k)) {
                sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(h.get(k));
            }
        }
        return md5(sb.toString().getBytes(StandardCharsets.UTF_8)).equals(h.get("sign"));
    }

    private JsonObject auth(Map<String, String> headers) {
        JsonObject base = JsonParser.parseString(headers.getOrDefault("base", "{}")).getAsJsonObject();
        String device = base.has("guid") && !base.get("guid").getAsString().isEmpty()
                ? base.get("guid").getAsString() : base.get("device_id").getAsString();
        boolean isNew = !uinByDevice.containsKey(device);
        if (isNew) {
            uinByDevice.put(device, 100000L + uinByDevice.size() + 1);
        }
        long uin = uinByDevice.get(device);
        JsonObject user = new JsonObject();
        user.addProperty("head_img", "");
        user.addProperty("new_user_flag", isNew ? 1 : 0);
        user.addProperty("account_type", 0);
        user.addProperty("nick_name", "user" + uin);
        user.addProperty("uin", uin);
        return wrap(OK, "", issueToken(uin, user));
    }

    private JsonObject issueToken(long uin, JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expire = System.currentTimeMillis() + TOKEN_LIFE_MS;
        uinByToken.put(token, uin);
        tokenExpiry.put(token, expire);
        JsonObject auth = new JsonObject();
        auth.addProperty("token", token);
        auth.addProperty("token_expire_time", expire);
        if (user != null) {
            auth.add("user", user);
        }
        auth.add("user_power", power(uin));
        return auth;
    }

    // ---- lists -------------------------------------------------------------------------------

    private JsonObject listOf(String file) {
        JsonObject o = new JsonObject();
        o.add("list", data(file));
        return o;
    }

    /** The data's templates, with those a test put in their place or beside them. */
    private JsonArray templates() {
        JsonArray all = new JsonArray();
        for (JsonElement e : data("templates.json").getAsJsonArray()) {
            if (!putTemplates.containsKey(e.getAsJsonObject().get("template_id").getAsLong())) {
                all.add(e);
            }
        }
        putTemplates.values().forEach(json -> all.add(JsonParser.parseString(fill(json))));
        return all;
    }

    /** Items updated after start_time, oldest first; a page never splits one update_time. */
    private JsonObject pageByTime(JsonArray all, Map<String, String> query, String idField) {
        long start = Long.parseLong(query.getOrDefault("start_time", "0"));
        int size = Integer.parseInt(query.getOrDefault("size", "0"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("update_time").getAsLong() > start) {
                items.add(e.getAsJsonObject());
            }
        }
        items.sort(Comparator.<JsonObject>comparingLong(o -> o.get("update_time").getAsLong())
                .thenComparingLong(o -> o.get(idField).getAsLong()));
        int take = Math.min(size > 0 ? size : DEFAULT_PAGE, items.size());
        while (take < items.size() && take > 0
                && items.get(take).get("update_time").getAsLong() == items.get(take - 1).get("update_time").getAsLong()) {
            take++;
        }
        JsonArray page = new JsonArray();
        for (int i = 0; i < take; i++) {
            page.add(items.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("end", take == items.size() ? 1 : 0);
        o.addProperty("next_time", take > 0 ? items.get(take - 1).get("update_time").getAsLong() : start);
        o.add("list", page);
        return o;
    }

    /** start_time is the position in the list (by sort, then id); end is 1 once it is exhausted. */
    private JsonObject pageByPosition(JsonArray all, Map<String, String> query) {
        int start = (int) Long.parseLong(query.getOrDefault("start_time", "0"));
        int size = Integer.parseInt(query.getOrDefault("size", "0"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : all) {
            items.add(e.getAsJsonObject());
        }
        items.sort(Comparator.<JsonObject>comparingInt(o -> o.get("sort").getAsInt())
                .thenComparingInt(o -> o.get("id").getAsInt()));
        int from = Math.min(Math.max(start, 0), items.size());
        int to = Math.min(from + (size > 0 ? size : DEFAULT_PAGE), items.size());
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(items.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("end", to >= items.size() ? 1 : 0);
        o.addProperty("next_time", to);
        o.add("list", page);
        return o;
    }

    /** The newest version in versions.json above the app's base.app_version, if any. */
    private JsonObject checkVersion(Map<String, String> headers) {
        JsonObject base = JsonParser.parseString(headers.getOrDefault("base", "{}")).getAsJsonObject();
        long appVersion = base.has("app_version") ? base.get("app_version").getAsLong() : 0;
        JsonObject newest = null;
        for (JsonElement e : data("versions.json").getAsJsonArray()) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("version_code").getAsLong() > appVersion
                    && (newest == null || v.get("version_code").getAsLong() > newest.get("version_code").getAsLong())) {
                newest = v;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("update", newest == null ? 0 : 1);
        if (newest != null) {
            JsonObject info = newest.deepCopy();
            info.remove("version_code");
            o.add("info", info);
        }
        return o;
    }

    // ---- events, promotion -------------------------------------------------------------------

    private JsonObject reportEvent(long uin, JsonElement body) {
        if (!needs(body, "event_flag")) {
            return wrap(BAD_REQUEST, "event_flag missing", null);
        }
        JsonObject b = body.getAsJsonObject();
        int[] flags = eventFlagsByUin.computeIfAbsent(uin, k -> new int[1]);
        int set = b.get("event_flag").getAsInt();
        int clear = b.has("clear_flag") && !b.get("clear_flag").isJsonNull() ? b.get("clear_flag").getAsInt() : 0;
        flags[0] = (flags[0] | set) & ~clear;
        if ((set & 0x8) != 0) {
            tasteBeginByUin.putIfAbsent(uin, System.currentTimeMillis());
        }
        if ((set & 0x20) != 0) {
            firstBagBeginByUin.putIfAbsent(uin, System.currentTimeMillis());
        }
        return wrap(OK, "", promotion(uin));
    }

    /**
     * show_promotion: 4 once bought, 2 while a begun first gift bag runs, 3 once the taste price
     * ended or ran out, 1 while a begun taste price runs (with what is left of its window), else 0
     * (no offer: the taste price starts only when the app reports it begun). The period type
     * follows the offers the app reported showing (month 1, year 2, else 0 for both).
     */
    private JsonObject promotion(long uin) {
        JsonObject rules = data("promotion.json").getAsJsonObject();
        int flags = eventFlagsByUin.containsKey(uin) ? eventFlagsByUin.get(uin)[0] : 0;
        long now = System.currentTimeMillis();
        long tasteWindow = rules.get("taste_price_hours").getAsLong() * 3600_000L;
        long bagWindow = rules.get("first_gift_bag_hours").getAsLong() * 3600_000L;
        boolean tasteBegun = tasteBeginByUin.containsKey(uin);
        long tasteLeft = tasteBegun ? Math.max(0, tasteBeginByUin.get(uin) + tasteWindow - now) : 0;
        long bagLeft = firstBagBeginByUin.containsKey(uin) ? Math.max(0, firstBagBeginByUin.get(uin) + bagWindow - now) : 0;
        int show;
        long left = 0;
        if (bought(uin)) {
            show = 4;
        } else if ((flags & 0x20) != 0 && (flags & 0x40) == 0 && bagLeft > 0) {
            show = 2;
            left = bagLeft / 1000;
        } else if ((flags & 0x10) != 0 || (tasteBegun && tasteLeft == 0)) {
            show = 3;
        } else if (tasteBegun) {
            show = 1;
            left = tasteLeft / 1000;
        } else {
            show = 0;
        }
        boolean month = (flags & 0x80) != 0;
        boolean year = (flags & 0x100) != 0;
        JsonObject info = new JsonObject();
        info.addProperty("force_show_first_bag", rules.get("force_show_first_bag").getAsInt());
        info.addProperty("show_promotion", show);
        info.addProperty("trigger", (flags & 0x1) != 0 ? rules.get("trigger_after_pay_fail").getAsInt() : rules.get("trigger").getAsInt());
        info.addProperty("show_period_type", month == year ? 0 : (month ? 1 : 2));
        info.addProperty("left_time", left);
        JsonObject o = new JsonObject();
        o.add("promotion_info", info);
        return o;
    }

    // ---- purchases ---------------------------------------------------------------------------

    private JsonObject products(JsonElement body) {
        int type = needs(body, "product_type") ? body.getAsJsonObject().get("product_type").getAsInt() : 0;
        JsonArray out = new JsonArray();
        for (JsonElement e : data("products.json").getAsJsonArray()) {
            // product_type 0 in the request asks for every product.
            if (type == 0 || e.getAsJsonObject().get("product_type").getAsInt() == type) {
                out.add(e);
            }
        }
        JsonObject o = new JsonObject();
        o.add("products", out);
        return o;
    }

    private JsonObject power(long uin) {
        return powerByUin.computeIfAbsent(uin, k -> {
            JsonObject p = new JsonObject();
            p.addProperty("subscription_status", 3);
            p.addProperty("power_type", 0);
            p.addProperty("expire_time", 0);
            p.addProperty("left_time_len", 0);
            p.addProperty("expire_reason", 0);
            p.addProperty("ticket", 0);
            p.addProperty("ticket_expire_time", 0);
            return p;
        });
    }

    private boolean bought(long uin) {
        return orders.containsValue("used:" + uin);
    }

    private JsonObject userPowerOut(long uin) {
        JsonObject o = new JsonObject();
        o.add("user_power", power(uin));
        return o;
    }

    /** The pay center: an order id only for a purchase token a test registered. */
    private synchronized JsonObject payCenterCheck(JsonElement body) {
        requests.add(new Request("/payment/check/google_pay", new HashMap<>(), body, -1));
        String token = needs(body, "purchase_token") ? body.getAsJsonObject().get("purchase_token").getAsString() : "";
        String product = purchases.get(token);
        if (product == null) {
            return wrap(BAD_REQUEST, "purchase not found", null);
        }
        String order = "pc" + ids.incrementAndGet();
        orders.put(order, product);
        JsonObject data = new JsonObject();
        data.addProperty("pc_order_id", order);
        return wrap(OK, "", data);
    }

    /**
     * Grants the order's product (the pay center's order names it; product_id is not checked, a
     * restore sends a placeholder) once; an unknown or used order changes nothing.
     */
    private JsonObject payVerify(long uin, Map<String, String> query) {
        String order = query.getOrDefault("pid", "");
        String product = orders.get(order);
        if (product == null || product.startsWith("used:")) {
            return wrap(BAD_REQUEST, "order not verified", null);
        }
        JsonObject p = null;
        for (JsonElement e : data("products.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(product)) {
                p = e.getAsJsonObject();
            }
        }
        if (p == null) {
            return wrap(BAD_REQUEST, "unknown product", null);
        }
        JsonObject power = power(uin);
        // Expiry times in seconds, as the app reads them; the lifetime plan runs to 2100-01-01.
        long now = System.currentTimeMillis() / 1000;
        if (p.get("product_type").getAsInt() == 0) {
            power.addProperty("ticket", power.get("ticket").getAsInt() + p.get("ticket").getAsInt());
            power.addProperty("ticket_expire_time", now + p.get("ticket_valid_hour").getAsLong() * 3600L);
        } else {
            long months = p.get("month_type").getAsLong();
            power.addProperty("power_type", 1);
            power.addProperty("subscription_status", 0);
            power.addProperty("expire_time", p.get("product_type").getAsInt() == 2 ? 4102444800L : now + months * 30 * 86400L);
        }
        orders.put(order, "used:" + uin);
        return wrap(OK, "", userPowerOut(uin));
    }

    /** update_type 1 spends ticket_count tickets (never below 0). */
    private JsonObject updateTicket(long uin, JsonElement body) {
        if (!needs(body, "update_type") || !needs(body, "ticket_count")) {
            return wrap(BAD_REQUEST, "update_type/ticket_count missing", null);
        }
        JsonObject power = power(uin);
        if (body.getAsJsonObject().get("update_type").getAsInt() == 1) {
            int left = power.get("ticket").getAsInt() - body.getAsJsonObject().get("ticket_count").getAsInt();
            power.addProperty("ticket", Math.max(0, left));
        }
        return wrap(OK, "", userPowerOut(uin));
    }

    // ---- uploads -----------------------------------------------------------------------------

    /** A file already stored under the same file_key (its MD5) exists; else a path to PUT to. */
    private JsonObject fileToken(JsonElement body) {
        if (!needs(body, "file_key") || !needs(body, "name")) {
            return wrap(BAD_REQUEST, "file_key/name missing", null);
        }
        JsonObject b = body.getAsJsonObject();
        String key = b.get("file_key").getAsString();
        JsonObject o = new JsonObject();
        String existing = uploadPathByKey.get(key);
        String path = existing != null ? existing : "feedback/" + ids.incrementAndGet() + "-" + b.get("name").getAsString();
        uploadPathByKey.putIfAbsent(key, path);
        o.addProperty("bucket", "feedback");
        o.addProperty("domain", url);
        o.addProperty("exist", existing != null && uploads.containsKey(existing) ? 1 : 0);
        o.addProperty("path", path);
        long expire = System.currentTimeMillis() + UPLOAD_TOKEN_LIFE_MS;
        o.addProperty("expire", expire);
        if (b.has("apply_token") && b.get("apply_token").getAsInt() == 1) {
            String token = UUID.randomUUID().toString();
            uploadTokens.put(token, expire);
            o.addProperty("token", token);
        }
        return wrap(OK, "", o);
    }

    private synchronized int upload(String path, String authorization, byte[] body) {
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
        Long expire = uploadTokens.get(token);
        if (expire == null || expire < System.currentTimeMillis()) {
            return 401;
        }
        if (!uploadPathByKey.containsValue(path)) {
            return 404;
        }
        uploads.put(path, body);
        return 200;
    }

    // ---- data --------------------------------------------------------------------------------

    /**
     * Indexes data/files; a file that names others ("{file:NAME}", e.g. a style's resources) is
     * served with their URLs filled in, and is indexed after the files it may name.
     */
    private void indexFiles() throws IOException {
        File[] files = new File(dataDir, "files").listFiles();
        if (files == null) {
            return;
        }
        List<File> naming = new ArrayList<>();
        for (File f : files) {
            byte[] bytes = Files.readAllBytes(f.toPath());
            if (new String(bytes, StandardCharsets.UTF_8).contains("{file:")) {
                naming.add(f);
            } else {
                index(f, bytes);
            }
        }
        for (File f : naming) {
            byte[] filled = fill(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            filledByPath.put(index(f, filled), filled);
        }
    }

    private String index(File f, byte[] bytes) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot);
        String path = "/files/" + base + "-" + md5(bytes) + ext;
        filePaths.put(name, path);
        filesByPath.put(path, f);
        return path;
    }

    /** A data file, read on every call, with "{host}" and "{file:NAME}" filled in. */
    private JsonElement data(String name) {
        try {
            return JsonParser.parseString(fill(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException("data file " + name, e);
        }
    }

    private String fill(String text) {
        Matcher m = FILE_REF.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String path = filePaths.get(m.group(1));
            if (path == null) {
                throw new IllegalStateException("no data file " + m.group(1));
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(url + path));
        }
        m.appendTail(sb);
        return sb.toString().replace("{host}", url);
    }

    // ---- helpers -----------------------------------------------------------------------------

    private JsonObject wrap(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        o.addProperty("request_id", Long.toHexString(ids.incrementAndGet()));
        return o;
    }

    private static boolean needs(JsonElement body, String field) {
        return body != null && body.isJsonObject() && body.getAsJsonObject().has(field)
                && !body.getAsJsonObject().get(field).isJsonNull()
                && !(body.getAsJsonObject().get(field) instanceof JsonPrimitive
                && body.getAsJsonObject().get(field).getAsString().isEmpty());
    }

    private static JsonElement parse(byte[] body) {
        if (body.length == 0) {
            return JsonNull.INSTANCE;
        }
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Data files go out chunked, so the download client (okdownload) takes each as one stream:
        // sent with a length but no answer to its Range or HEAD ask, it found no file length and
        // refused the finished download.
        boolean chunked = status == 200 && ex.getRequestURI().getPath().startsWith("/files/");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : chunked ? 0 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
