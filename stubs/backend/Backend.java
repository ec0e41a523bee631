// A small working replacement of the app's backend for runs and tests on this machine.
// It stands in for a billing service on the H5 pages and never completes a payment.
// Every answer is worked out from the data file (backend.json) and the request.
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.*;

public class Backend {
    // path as sent (starts with "/"), query values URL-decoded, header names lower-case
    public record Request(String method, String path, Map<String, String> query, Map<String, String> headers) {}

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public final JsonObject data;
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final byte[] apk;
    private final AtomicLong orders = new AtomicLong();
    private final SecureRandom random = new SecureRandom();

    private Backend(int port, String dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(Path.of(dataFile), UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        // The served APK is this generated zip, a placeholder manifest plus zero-byte padding
        // sized from apk_mb, not a signed app build, so an update download can be checked for
        // route and size but the file cannot be installed.
        apk = makeApk((int) (data.get("apk_mb").getAsDouble() * 1024 * 1024));
        // The server listens on the loopback address only, so it answers requests from this
        // machine alone; a port of 0 makes the JDK pick a free port, which url() then reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static Backend start(int port, String dataFile) {
        try {
            return new Backend(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/backend/backend.json");
        System.out.println(b.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            Map<String, String> q = new LinkedHashMap<>(), headers = new TreeMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String p : raw == null ? new String[0] : raw.split("&")) {
                int i = p.indexOf('=');
                if (!p.isEmpty()) q.putIfAbsent(decode(i < 0 ? p : p.substring(0, i)), decode(i < 0 ? "" : p.substring(i + 1)));
            }
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), String.join(",", v)));
            requests.add(new Request(method, path, Collections.unmodifiableMap(q), Collections.unmodifiableMap(headers)));
            boolean isApk = path.startsWith("/apk/") && path.endsWith(".apk");
            if (!method.equals("GET") && !(isApk && method.equals("HEAD"))) {
                ex.sendResponseHeaders(405, -1);
            } else if (isApk) {
                if (!apkPaths().contains(path.substring(1))) ex.sendResponseHeaders(404, -1);
                else send(ex, 200, "application/vnd.android.package-archive", apk, method.equals("HEAD"));
            } else if (path.equals("/charge/alipay/h5") || path.equals("/charge/weixin/h5")) {
                String name = path.contains("alipay") ? "Alipay" : "WeChat Pay";
                JsonObject refused = refusal(q);
                String html = refused != null
                        ? page(name + " payment refused", "Refused: " + refused.get("api_msg").getAsString())
                        : page(name + " payment (test)", "Order: " + newOrderId() + "</p><p>Amount: " + q.get("amount")
                                + "</p><p>Pay type: " + esc(q.getOrDefault("paytype", ""))
                                + "</p><p>Local test stand-in: no payment is made.");
                send(ex, refused != null ? 400 : 200, "text/html; charset=utf-8", html.getBytes(UTF_8), false);
            } else {
                JsonObject out = switch (path) {
                    case "/users" -> users(q);
                    case "/iumobile/apis/index.php" -> "app_update".equals(q.get("action")) ? update(q.get("version")) : null;
                    case "/update/testVersion" -> beta();
                    case "/charge/zfb/android" -> Objects.requireNonNullElseGet(refusal(q), () -> zfb(q));
                    case "/charge/wx/android" -> Objects.requireNonNullElseGet(refusal(q), this::wx);
                    default -> null;
                };
                if (out == null) ex.sendResponseHeaders(404, -1);
                else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8), false);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", (e + "\n").getBytes(UTF_8), false);
        } finally {
            ex.close();
        }
    }

    private JsonObject users(Map<String, String> q) {
        JsonObject u = user(q.get("token")), out = env(200, "ok");
        if (u == null) return env(401, "token refused");
        for (String f : List.of("id", "token", "nickname", "sex", "age", "avatar", "haoma", "live_banner")) out.add(f, u.get(f));
        return out;
    }

    private JsonObject update(String v) {
        if (v == null || !v.matches("\\d{1,18}(\\.\\d{1,18})*")) return env(400, "version must be dotted numbers");
        JsonObject rel = obj("release"), out = env(200, "ok");
        if (rel == null || compare(str(rel, "version"), v) <= 0) return env(404, "no update");
        for (String f : List.of("version", "url", "weburl", "isapk", "android_update_info", "version_must", "google_play_address")) {
            out.add(f, f.endsWith("url") ? new JsonPrimitive(abs(str(rel, f))) : rel.get(f));
        }
        return out;
    }

    private JsonObject beta() {
        JsonObject b = obj("beta"), d = new JsonObject(), out = env(200, "ok");
        if (b == null) return env(404, "no beta");
        for (String f : List.of("android_test_version", "android_test_update_info", "android_test_address")) {
            d.add(f, f.endsWith("address") ? new JsonPrimitive(abs(str(b, f))) : b.get(f));
        }
        out.add("data", d);
        return out;
    }

    private JsonObject zfb(Map<String, String> q) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("partner", str(obj("pay"), "alipay_partner"));
        f.put("orderid", newOrderId());
        f.put("amount", q.get("amount"));
        f.put("paytype", URLEncoder.encode(q.getOrDefault("paytype", ""), UTF_8));
        JsonObject out = env(200, "ok");
        out.addProperty("orderid", f.get("orderid"));
        out.addProperty("partner", f.get("partner"));
        out.addProperty("paystring", join(f) + "&sign=" + sign(f));
        return out;
    }

    private JsonObject wx() {
        String orderId = newOrderId();
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        // The prepay id is built from the local order id rather than issued by WeChat Pay, and the
        // signature uses the same SHA-256 scheme over sign_key, so no WeChat Pay service knows of
        // this order.
        Map<String, String> f = new TreeMap<>(Map.of("appid", str(obj("pay"), "wechat_appid"),
                "partnerid", str(obj("pay"), "wechat_partnerid"), "prepayid", "wx" + orderId,
                "noncestr", HexFormat.of().formatHex(nonce), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "packageValue", "Sign=WXPay"));
        JsonObject out = env(200, "ok");
        f.forEach(out::addProperty);
        out.addProperty("sign", sign(f));
        out.addProperty("orderid", orderId);
        return out;
    }

    // token and amount check of every charge endpoint: null when the request is acceptable
    private JsonObject refusal(Map<String, String> q) {
        String a = q.get("amount");
        if (user(q.get("token")) == null) return env(401, "token refused");
        if (a == null || !a.matches("\\d+(\\.\\d+)?") || new BigDecimal(a).signum() <= 0) {
            return env(400, "amount must be a positive number");
        }
        return null;
    }

    private JsonObject user(String token) {
        for (JsonElement e : data.has("users") ? data.getAsJsonArray("users") : new JsonArray()) {
            if (token != null && !token.isEmpty() && token.equals(str(e.getAsJsonObject(), "token"))) return e.getAsJsonObject();
        }
        return null;
    }

    private Set<String> apkPaths() {
        Set<String> paths = new HashSet<>();
        JsonObject rel = obj("release");
        for (String link : List.of(str(rel, "url"), str(rel, "weburl"), str(obj("beta"), "android_test_address"))) {
            paths.add(link.replaceFirst("^/+", ""));
        }
        return paths;
    }

    private String newOrderId() {
        return String.format("%d%04d", System.currentTimeMillis(), orders.incrementAndGet());
    }

    // hex SHA-256 of "k=v&...&key=<sign key>"
    private String sign(Map<String, String> fields) {
        try {
            byte[] text = (join(fields) + "&key=" + str(obj("pay"), "sign_key")).getBytes(UTF_8);
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String abs(String link) {
        return link.isEmpty() || link.contains("://") ? link : url() + link.replaceFirst("^/+", "");
    }

    private JsonObject obj(String name) {
        return data.has(name) && data.get(name).isJsonObject() ? data.getAsJsonObject(name) : null;
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static JsonObject env(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("api_code", code);
        o.addProperty("api_msg", msg);
        return o;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static String join(Map<String, String> fields) {
        StringJoiner j = new StringJoiner("&");
        fields.forEach((k, v) -> j.add(k + "=" + v));
        return j.toString();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n<body><h1>"
                + esc(title) + "</h1><p>" + body + "</p></body></html>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, boolean head) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    // a zip of STORED entries (a small AndroidManifest.xml, `padding` zero bytes), so its size is predictable
    private static byte[] makeApk(int padding) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(padding + 4096);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String manifest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<manifest package=\"backend.stub\"/>\n";
            byte[][] contents = {manifest.getBytes(UTF_8), new byte[padding]};
            String[] names = {"AndroidManifest.xml", "classes.dex"};
            for (int i = 0; i < 2; i++) {
                ZipEntry e = new ZipEntry(names[i]);
                CRC32 crc = new CRC32();
                crc.update(contents[i]);
                e.setMethod(ZipEntry.STORED);
                e.setSize(contents[i].length);
                e.setCompressedSize(contents[i].length);
                e.setCrc(crc.getValue());
                zip.putNextEntry(e);
                zip.write(contents[i]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
