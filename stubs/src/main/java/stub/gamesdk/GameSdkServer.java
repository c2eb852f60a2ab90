// Stand-in for the game SDK's server (real-name check, anti-addiction play time, SDK config).
// A small HTTP server on this machine that works each answer out from the request: it checks the
// ID number's form and check digit, takes the age from its birth date, and keeps each device's
// identity and play time in memory. Start it and set the system property "lg.sdk.server" to its
// base() before the SDK starts.
package stub.gamesdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongSupplier;

public final class GameSdkServer {
    public static final int DAILY_SUBMIT_LIMIT = 5;
    public static final int GUEST_MINUTES = 60;
    public static final int MINOR_MINUTES = 60;
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    /** One device as the server knows it. */
    public static final class Device {
        public String idNumber;
        public String platformIdNumber;
        public boolean adult;
        public String submitDay = "";
        public int submitsToday;
        public String playDay = "";
        public long playStartMs = -1;
        public long guestStartMs = -1;
    }

    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** The server's clock, in epoch milliseconds. */
    public volatile LongSupplier now = System::currentTimeMillis;
    /** The app config the SDK fetches (its "data"). */
    public volatile JSONObject appConfig = new JSONObject();
    private final HttpServer server;

    public GameSdkServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts one and points the SDK at it. */
    public static GameSdkServer startForSdk() throws Exception {
        GameSdkServer s = new GameSdkServer();
        System.setProperty("lg.sdk.server", s.base());
        return s;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(String s) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private void handle(HttpExchange ex) {
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(buf.toString("UTF-8")));
            JSONObject reply = answer(ex.getRequestURI().getPath(), p);
            reply.put("timestamp", now.getAsLong() / 1000);
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignore) {
            }
        } finally {
            ex.close();
        }
    }

    static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("message", "success").put("status", "success").put("data", data);
    }

    static JSONObject fail(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("status", "fail");
    }

    JSONObject answer(String path, Map<String, String> p) throws Exception {
        String did = p.getOrDefault("device_id", "");
        if (path.endsWith("/distribution/app_config")) {
            return ok(new JSONObject(appConfig.toString()));
        }
        if (path.endsWith("/distribution/show_ecpm")) {
            return ok(showEcpm(p.getOrDefault("ad_info", "")));
        }
        if (did.isEmpty()) {
            return fail(4, "device_id missing");
        }
        Device d = devices.computeIfAbsent(did, k -> new Device());
        synchronized (d) {
            if (path.endsWith("/real_name/device/check")) return ok(state(d));
            if (path.endsWith("/real_name/device/submit")) return submit(d, p);
            if (path.endsWith("/real_name/identify/validate")) return validate(d, p);
            if (path.endsWith("/real_name/device/link")) {
                if (d.platformIdNumber == null) return fail(40003, "no platform identity to link");
                d.idNumber = d.platformIdNumber;
                d.adult = isAdult(d.idNumber);
                return ok(state(d));
            }
            if (path.endsWith("/real_name/device/clear")) {
                devices.remove(did);
                return ok(new JSONObject());
            }
            if (path.endsWith("/anti_addiction/info")) return ok(playTime(d));
        }
        return fail(404, "unknown path " + path);
    }

    private JSONObject state(Device d) throws Exception {
        return new JSONObject()
                .put("has_identify_validated", d.idNumber != null)
                .put("is_adult", d.idNumber != null && d.adult)
                .put("has_ohayoo_identify_validate", true)
                .put("has_ohayoo_identify_link_validate", d.platformIdNumber != null && d.idNumber == null)
                .put("show_link_tips", d.platformIdNumber != null && d.idNumber == null)
                .put("link_tips", d.platformIdNumber != null ? "已在平台完成实名，可一键认证" : "");
    }

    private JSONObject submit(Device d, Map<String, String> p) throws Exception {
        if (d.idNumber != null) return fail(40001, "device already verified");
        String day = today().toString();
        if (!day.equals(d.submitDay)) {
            d.submitDay = day;
            d.submitsToday = 0;
        }
        if (d.submitsToday >= DAILY_SUBMIT_LIMIT) return fail(41000, "daily limit reached");
        d.submitsToday++;
        String id = p.getOrDefault("identify_code", "").toUpperCase();
        String name = p.getOrDefault("identify_name", "").trim();
        if (!validIdNumber(id)) return fail(40002, "invalid id number");
        if (name.length() < 2) return fail(40003, "invalid name");
        d.idNumber = id;
        d.adult = isAdult(id);
        return ok(state(d));
    }

    private JSONObject validate(Device d, Map<String, String> p) throws Exception {
        String id = p.getOrDefault("identify_code", "").toUpperCase();
        if (!validIdNumber(id)) return fail(40002, "invalid id number");
        d.platformIdNumber = id;
        return ok(new JSONObject().put("has_identify_validated", true).put("is_adult", isAdult(id)));
    }

    /**
     * Minutes left and whether this is a time minors may not play. Adults have no limit; a
     * verified minor plays only 20:00-21:00 on Friday to Sunday, 60 minutes a day; an unverified
     * device has 60 minutes in all, counted from its first query.
     */
    private JSONObject playTime(Device d) throws Exception {
        long ms = now.getAsLong();
        LocalDateTime t = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZONE);
        int remaining;
        boolean prohibited = false;
        if (d.idNumber != null && d.adult) {
            remaining = 24 * 60;
        } else if (d.idNumber != null) {
            DayOfWeek w = t.getDayOfWeek();
            boolean playDay = w == DayOfWeek.FRIDAY || w == DayOfWeek.SATURDAY || w == DayOfWeek.SUNDAY;
            prohibited = !playDay || t.getHour() != 20;
            if (!t.toLocalDate().toString().equals(d.playDay)) {
                d.playDay = t.toLocalDate().toString();
                d.playStartMs = ms;
            }
            remaining = prohibited ? 0 : Math.max(0, Math.min(MINOR_MINUTES - (int) ((ms - d.playStartMs) / 60000), 60 - t.getMinute()));
        } else {
            if (d.guestStartMs < 0) d.guestStartMs = ms;
            remaining = Math.max(0, GUEST_MINUTES - (int) ((ms - d.guestStartMs) / 60000));
        }
        return new JSONObject().put("remaining_game_time", remaining)
                .put("is_legal_holiday", false)
                .put("is_prohibition_time_for_minors", prohibited);
    }

    /** The shown ad's info (JSON text the ad SDK gives) is counted and handed back as "ad_info". */
    private JSONObject showEcpm(String adInfo) throws Exception {
        JSONObject info = adInfo.startsWith("{") ? new JSONObject(adInfo) : new JSONObject().put("raw", adInfo);
        info.put("show_count", shows.merge(info.optString("rit", adInfo), 1, Integer::sum));
        return new JSONObject().put("ad_info", info);
    }

    private final Map<String, Integer> shows = new ConcurrentHashMap<>();

    private LocalDate today() {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(now.getAsLong()), ZONE).toLocalDate();
    }

    /** 18 characters: 17 digits, a valid birth date, and the ISO 7064 MOD 11-2 check character. */
    public static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) return false;
        try {
            LocalDate.parse(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
        } catch (Exception e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private boolean isAdult(String id) {
        LocalDate birth = LocalDate.parse(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
        return Period.between(birth, today()).getYears() >= 18;
    }
}
