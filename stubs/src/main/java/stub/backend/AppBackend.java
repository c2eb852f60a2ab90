// Stand-in for the app's backend (the PHP/Eva, welfare and H5 hosts). A small HTTP server on this
// machine that works each answer out from the request and its own small data: it registers
// visitor accounts per device, and puts a caller into an A/B group from its experiment table by
// the key and the caller's channel (p2), and gives an episode's play URL from its table of dramas
// (video_url) and a recommend feed of their episodes, taken in turn (recommend/list), checks the
// caller's account for the upgrade notice (portrait), and names the drama an ad click delivered to a
// caller's channel (investment_info). Signed requests (X-SIG-Sign) are checked with the same setting
// JNISecurity signs with. Answers use the app's envelope {"code", "msg", "body"}.
// As the H5 host it serves the pages under its page folders (welfare, cash-out, agreements) as
// small plain HTML made from the request (see page()).
// start() points the app at it through the system property "eva.backend"; other areas add their
// endpoints with route().
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.security.JNISecurity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class AppBackend {

    /** One request as a handler sees it. */
    public static final class Request {
        public String method;
        public String path;
        /** Query parameters, decoded. */
        public final Map<String, String> query = new TreeMap<>();
        /** The JSON body; empty for none. */
        public JSONObject body = new JSONObject();
        public Map<String, List<String>> headers;
    }

    /** Works out the "body" of an answer; throws Failure for a non-zero code. */
    public interface Handler {
        Object answer(Request request) throws Exception;
    }

    public static final class Failure extends Exception {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A registered account. */
    public static final class User {
        public String userId;
        public String name;
        public String token;
        public int status = 1;
        public long createTime;
    }

    /**
     * Dramas: collection code (a number, as the app's play ids are) to episode count; episode n's
     * video code is "<code>_<n>".
     */
    public final Map<String, Integer> dramas = new ConcurrentHashMap<>();
    /** Experiment key to its groups; a caller is put in one group per key. */
    public final Map<String, List<String>> experiments = new ConcurrentHashMap<>();
    /** An ad click that brought installs: the drama and episode it shows, its source and time. */
    public static final class Click {
        public String collectionCode;
        public int order;
        public String source;
        public String clickTime;
    }

    /** Ad clicks by channel (p2): a caller from that channel was delivered that click's drama. */
    public final Map<String, Click> clicks = new ConcurrentHashMap<>();
    /** Accounts by device id. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Folders of the H5 host's pages: the welfare pages, the cash-out pages, the agreements. */
    private static final List<String> PAGE_FOLDERS = Arrays.asList("/mini-video/", "/fe-app/", "/agreement-service/");
    private final HttpServer server;

    public AppBackend() throws Exception {
        experiments.put("auto_next", Arrays.asList("exp-1", "exp-2"));
        experiments.put("video_pop", Arrays.asList("exp-1", "exp-2", "exp-3", "exp-4"));
        dramas.put("1001", 12);
        dramas.put("1002", 30);
        route("/taiji_user/user/getVisitor", this::visitor);
        route("/video/client/media/video_url", this::videoUrl);
        route("/usercenter/user/portrait", this::portrait);
        route("/video/client/recommend/list", this::recommend);
        route("/video/client/power_up/investment_info", this::investment);
        route("/video/client/init_config/user_group", r -> groups(r, "keys", "f_keys"));
        route("/video/client/init_config/devour/user_group", r -> groups(r, "f_keys"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private static AppBackend shared;

    /** Starts one and points the app's backend hosts at it. */
    public static AppBackend start() throws Exception {
        AppBackend backend = new AppBackend();
        System.setProperty("eva.backend", backend.base());
        return backend;
    }

    /**
     * One backend for the whole run, started at the first call: the app reads some backend URLs
     * once, so every test of a run should talk to the same one.
     */
    public static synchronized AppBackend shared() throws Exception {
        if (shared == null) shared = start();
        return shared;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private Object visitor(Request r) throws Exception {
        String device = r.body.optString("device_id", "");
        User user = users.computeIfAbsent(device, d -> {
            User u = new User();
            u.userId = String.valueOf(100000 + users.size() + 1);
            u.name = "visitor" + u.userId;
            u.token = Base64.getEncoder().encodeToString(JNISecurity.hmac("token", (d + u.userId).getBytes(StandardCharsets.UTF_8)));
            u.createTime = System.currentTimeMillis();
            return u;
        });
        return new JSONObject().put("user_id", user.userId).put("name", user.name).put("accessToken", user.token)
                .put("status", user.status).put("createTime", user.createTime).put("loginBy", 0);
    }

    /**
     * The user check of the upgrade notice (check_res): the caller holds a valid account. This
     * stand-in serves one device, so that is an account it registered whose status is 1.
     */
    private Object portrait(Request r) throws Exception {
        boolean valid = users.values().stream().anyMatch(u -> u.status == 1);
        return new JSONObject().put("check_res", valid);
    }

    /** The play URL of the episode the video code names; an unknown video is code 404. */
    private Object videoUrl(Request r) throws Exception {
        String code = r.query.getOrDefault("video_code", "");
        int cut = code.lastIndexOf('_');
        int episodes = cut > 0 ? dramas.getOrDefault(code.substring(0, cut), 0) : 0;
        int order = episodes == 0 ? 0 : parseInt(code.substring(cut + 1));
        if (order < 1 || order > episodes) throw new Failure(404, "no video " + code);
        return new JSONObject().put("video_url", base() + "/media/" + code + ".mp4");
    }

    private int recommended;

    /**
     * The next "size" episodes of the feed (default 10), going through the dramas' episodes in
     * turn and starting over after the last; each with its drama and play URL.
     */
    private Object recommend(Request r) throws Exception {
        List<String> codes = new ArrayList<>(new TreeMap<>(dramas).keySet());
        int total = 0;
        for (String code : codes) total += dramas.get(code);
        JSONArray list = new JSONArray();
        int size = Math.min(parseInt(r.query.getOrDefault("size", "10")), 50);
        for (int i = 0; i < size && total > 0; i++) {
            int n = Math.floorMod(recommended++, total);
            String code = codes.get(0);
            for (String c : codes) {
                code = c;
                if (n < dramas.get(c)) break;
                n -= dramas.get(c);
            }
            String video = code + "_" + (n + 1);
            JSONObject drama = new JSONObject().put("collection_code", code).put("collection_title", "剧" + code)
                    .put("video_order", n + 1).put("video_count", dramas.get(code)).put("collection_type", 1)
                    .put("collection_cover", base() + "/cover/" + code + ".jpg");
            JSONObject info = new JSONObject().put("video_code", video).put("video_title", "第" + (n + 1) + "集")
                    .put("video_cover", base() + "/cover/" + video + ".jpg").put("video_url", base() + "/media/" + video + ".mp4")
                    .put("video_w", 720).put("video_h", 1280).put("collection_info", drama);
            list.put(new JSONObject().put("video_info", info)
                    .put("author_info", new JSONObject().put("author_code", "cp_" + code).put("author_name", "cp_" + code)));
        }
        return new JSONObject().put("media_list", list).put("page", new JSONObject().put("has_more", total > 0));
    }

    /**
     * The drama the ad click of the caller's channel delivered: no body when no click is known, code
     * 404 when the click names an episode the drama table does not hold.
     */
    private Object investment(Request r) throws Exception {
        Click click = clicks.get(r.query.getOrDefault("p2", ""));
        if (click == null) return null;
        if (click.order < 1 || click.order > dramas.getOrDefault(click.collectionCode, 0)) {
            throw new Failure(404, "no episode " + click.order + " of " + click.collectionCode);
        }
        String videoCode = click.collectionCode + "_" + click.order;
        return new JSONObject().put("shortplayId", click.collectionCode).put("shortplayName", "剧" + click.collectionCode)
                .put("episode", new JSONObject().put("id", videoCode).put("order", String.valueOf(click.order)))
                .put("collection", new JSONObject().put("videoInfo", new JSONObject().put("video_code", videoCode)
                        .put("collection_info", new JSONObject().put("video_order", click.order).put("collection_code", click.collectionCode))))
                .put("devourInfo", new JSONObject().put("source", click.source).put("clickTime", click.clickTime));
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The caller's group for each requested key that the experiment table knows. */
    private Object groups(Request r, String... fields) throws Exception {
        String channel = r.query.getOrDefault("p2", "");
        JSONArray results = new JSONArray();
        for (String field : fields) {
            for (String key : r.body.optString(field, "").split(",")) {
                List<String> groups = experiments.get(key);
                if (groups == null || groups.isEmpty()) continue;
                String group = groups.get(Math.floorMod((key + "|" + channel).hashCode(), groups.size()));
                results.put(new JSONObject().put("key", key).put("result", group));
            }
        }
        return new JSONObject().put("ab_results", results);
    }

    private void handle(HttpExchange ex) {
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.headers = ex.getRequestHeaders();
            String rawQuery = ex.getRequestURI().getRawQuery();
            List<String> pairs = rawQuery == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(rawQuery.split("&")));
            for (String pair : pairs) {
                int i = pair.indexOf('=');
                if (i > 0) r.query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (isPage(r.path)) {
                send(ex, 200, "text/html; charset=utf-8", page(r, ex.getRequestHeaders().getFirst("Cookie"), text));
                return;
            }
            if (r.path.startsWith("/cover/")) {
                byte[] image = cover(r.path);
                if (image == null) ex.sendResponseHeaders(404, -1);
                else send(ex, 200, "image/jpeg", image);
                return;
            }
            if (!text.isEmpty()) r.body = new JSONObject(text);
            JSONObject reply = new JSONObject();
            int status = 200;
            String sign = ex.getRequestHeaders().getFirst("X-SIG-Sign");
            Handler handler = routes.get(r.path);
            if (sign != null && !sign.equals(expectedSign(ex, text, pairs, r.path))) {
                status = 401;
                reply.put("code", 401).put("msg", "bad signature");
            } else if (handler == null) {
                status = 404;
                reply.put("code", 404).put("msg", "unknown path " + r.path);
            } else {
                try {
                    reply.put("code", 0).put("msg", "").put("body", handler.answer(r));
                } catch (Failure f) {
                    reply.put("code", f.code).put("msg", f.getMessage());
                }
            }
            send(ex, status, "application/json; charset=utf-8", reply.toString());
        } catch (Exception e) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignore) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws Exception {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A drama's cover (/cover/<code>.jpg; an episode's "<code>_<n>" is its drama's): a plain
     * placeholder JPEG of one solid colour per drama, its hue from the code. Null for a drama the
     * table does not hold.
     */
    private byte[] cover(String path) throws Exception {
        String code = path.substring("/cover/".length()).replaceFirst("(_\\d+)?\\.jpg$", "");
        if (!dramas.containsKey(code)) return null;
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[90 * 120];
        Arrays.fill(pixels, Color.HSBtoRGB((float) (code.hashCode() * 0.618034 % 1), 0.6f, 0.8f));
        image.setRGB(0, 0, 90, 120, pixels, 0, 90);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private boolean isPage(String path) {
        if (!path.endsWith(".html") || routes.containsKey(path)) return false;
        for (String folder : PAGE_FOLDERS) {
            if (path.startsWith(folder)) return true;
        }
        return false;
    }

    /**
     * An H5 page made from its request: it names its path, query, cookie and posted data, and its
     * script calls the bridges the app gives its pages (the app's, named "", and the dialog
     * screen's "jsBridgeOperator"), showing each answer.
     */
    private static String page(Request r, String cookie, String posted) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            query.append("<li>").append(html(e.getKey())).append(" = ").append(html(e.getValue())).append("</li>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(r.path) + "</title></head><body>"
                + "<h1>" + html(r.path) + "</h1><ul id=\"query\">" + query + "</ul>"
                + "<p id=\"cookie\">" + html(cookie == null ? "" : cookie) + "</p><p id=\"posted\">" + html(posted) + "</p>"
                + "<button onclick=\"app.login('onAnswer')\">login</button>"
                + "<button onclick=\"app.weiXinAuthor('onAnswer')\">weiXinAuthor</button>"
                + "<button onclick=\"app.openUrl('daishu://toTheater', '')\">openUrl</button>"
                + "<button onclick='app.adTransact(\"{\\\"transact_command\\\":\\\"COMMAND_COMMON_REWORD_CLICK\\\","
                + "\\\"param_position\\\":\\\"CIRCLE_VIDEO\\\"}\", \"onAnswer\")'>adTransact</button>"
                + "<pre id=\"out\"></pre><script>\n"
                + "var app = window[''];\n"
                + "function show(name, value) { document.getElementById('out').textContent += name + ': ' + value + '\\n'; }\n"
                + "function onAnswer(answer) { show('answer', JSON.stringify(answer)); }\n"
                + "if (app) {\n"
                + "  show('user', app.getUserInfo());\n"
                + "  show('login', app.isLogin());\n"
                + "  show('risk', app.getRiskId());\n"
                + "  show('ids', app.postMessage('__js_event_get_sensors_data', ''));\n"
                + "  app.postMessage('__js_event_set_page_info', location.pathname);\n"
                + "  show('page', app.postMessage('__js_event_get_page_info', ''));\n"
                + "}\n"
                + "if (window.jsBridgeOperator) jsBridgeOperator.messageFromWeb(location.href);\n"
                + "</script></body></html>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * What the app signs: body & sorted query & path & timestamp, under the key section the
     * X-SIG-Sec header names.
     */
    private static String expectedSign(HttpExchange ex, String body, List<String> pairs, String path) {
        pairs.sort(Comparator.comparing(p -> p.substring(0, Math.max(0, p.indexOf('=')))));
        String raw = body + "&" + String.join("&", pairs) + "&" + path + "&" + ex.getRequestHeaders().getFirst("X-SIG-Timestamp");
        String key = JNISecurity.key() + "/" + ex.getRequestHeaders().getFirst("X-SIG-Sec");
        return Base64.getEncoder().encodeToString(JNISecurity.hmac(key, raw.getBytes(StandardCharsets.UTF_8)));
    }
}
