// Stand-in for the app's rates server, for tests: a small in-memory HTTP server that answers the
// form-encoded POSTs of ApiMethods with JSON computed from its state and /rates-data.json.
package ratesserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RatesServer {

    /** A user's price reminder as last sent to reminder.php. */
    public static class Reminder {
        public final String names, currency, clock, status;

        Reminder(String names, String currency, String clock, String status) {
            this.names = names;
            this.currency = currency;
            this.clock = clock;
            this.status = status;
        }
    }

    /** An exchange office; field names are the JSON keys the app reads (ItemBourse). */
    public static class Exchange {
        public String ID, title, img, distance = "", address, visit_number, special, latitude, longitude,
                phone, phone2 = "", email, instagram, website, twitter, facebook, gplus, city;

        Exchange copy() {
            return GSON.fromJson(GSON.toJson(this), Exchange.class);
        }
    }

    static class Rate {
        String title, name, type, digits, time;
        boolean isHidden, rial;
        List<Long> history;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String RIAL = "ریال";

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final List<Rate> rates = new ArrayList<>();
    private final List<Exchange> exchanges = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();     // phone -> activation code
    private final Map<String, String> tokens = new HashMap<>();    // token -> phone
    private final Map<String, String> names = new HashMap<>();     // phone -> name
    private final Map<String, Reminder> reminders = new HashMap<>(); // phone -> reminder
    private int nextExchangeId;

    private RatesServer() throws IOException {
        try (InputStream in = RatesServer.class.getResourceAsStream("/rates-data.json")) {
            if (in == null) throw new IOException("rates-data.json not on the class path");
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        for (JsonElement e : data.getAsJsonArray("rates")) rates.add(GSON.fromJson(e, Rate.class));
        for (JsonElement e : data.getAsJsonArray("exchanges")) {
            Exchange x = GSON.fromJson(e, Exchange.class);
            exchanges.add(x);
            nextExchangeId = Math.max(nextExchangeId, Integer.parseInt(x.ID));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static RatesServer start() {
        try {
            RatesServer s = new RatesServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- state accessors for tests ----

    /** The pending activation code of a phone (null when none). */
    public synchronized String activationCode(String phone) {
        return codes.get(phone);
    }

    public synchronized boolean tokenLive(String token) {
        return token != null && tokens.containsKey(token);
    }

    /** Logs a phone in without the SMS step; returns the new live token. */
    public synchronized String issueToken(String phone) {
        String token = newToken();
        tokens.put(token, phone);
        return token;
    }

    /** The name last sent to login.php for a phone, or null. */
    public synchronized String userName(String phone) {
        return names.get(phone);
    }

    /** Whether getdata.php asks the app to show the dialog of the data file. */
    public synchronized void showDialog(boolean show) {
        data.getAsJsonObject("dialog").addProperty("showDialog", show);
    }

    public synchronized Reminder reminder(String phone) {
        return reminders.get(phone);
    }

    /** Snapshot of all exchanges in data order (added ones last); img holds the stored path. */
    public synchronized List<Exchange> exchanges() {
        List<Exchange> out = new ArrayList<>();
        for (Exchange x : exchanges) out.add(x.copy());
        return out;
    }

    public synchronized Exchange exchange(String id) {
        Exchange x = find(id);
        return x == null ? null : x.copy();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Map<String, Object> reply;
        try {
            Map<String, String> f = form(ex);
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            synchronized (this) {
                reply = dispatch(path, f);
            }
            if (reply == null) {
                code = 404;
                reply = status("404", "not found: " + path);
            }
        } catch (RuntimeException e) {
            code = 500;
            reply = status("500", String.valueOf(e));
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> dispatch(String path, Map<String, String> f) {
        switch (path) {
            case "ws.php": return ws();
            case "getdata.php": return getData(f.get("main"));
            case "login.php": return login(f.get("mobile"), f.get("activeCode"), f.get("name"));
            case "checklogin.php": return checkLogin(f.get("mobile"), f.get("token"));
            case "logout.php": return logout(f.get("mobile"), f.get("token"));
            case "getdetail.php": return detail(f.get("main"));
            case "getcurrencylist.php": return currencyList();
            case "reminder.php": return reminderPost(f);
            case "exchange-list.php": return exchangeList(f);
            case "exchange-detail.php": return exchangeDetail(f);
            case "exchange-new.php": return exchangeSave(f, false);
            case "exchange-edit.php": return exchangeSave(f, true);
            case "favorite.php": return favorite(f);
            default: return null;
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), f);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        parse(buf.toString(StandardCharsets.UTF_8), f);
        return f;
    }

    private static void parse(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- endpoints ----

    private Map<String, Object> ws() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("homePageWebservice", url());
        r.put("appWebservice", url());
        return r;
    }

    private Map<String, Object> getData(String main) {
        Rate top = rate(empty(main) ? "USD" : main);
        if (top == null) top = rate("USD");
        List<Object> prices = new ArrayList<>();
        for (int i = 0; i < rates.size(); i++) {
            Rate r = rates.get(i);
            boolean isTop = r == top;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", String.valueOf(i + 1));
            p.put("title", r.title);
            p.put("price", price(r, current(r)));
            p.put("time", fa(r.time));
            p.put("name", r.name);
            p.put("type", r.type);
            p.put("showintop", isTop);
            p.put("title1", isTop ? r.name : "");
            p.put("title2", isTop ? price(r, current(r)) : "");
            p.put("title3", isTop ? change(r) : "");
            p.put("isHidden", r.isHidden);
            prices.add(p);
        }
        List<Object> mainPrices = history(top);
        mainPrices = new ArrayList<>(mainPrices.subList(Math.max(0, mainPrices.size() - 30), mainPrices.size()));
        while (mainPrices.size() < 30) mainPrices.add(0, mainPrices.get(0)); // data file has >= 30 anyway
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("prices", prices);
        d.put("mainPrices", mainPrices);

        Map<String, Object> r = status("200", null);
        r.put("data", d);
        r.put("chartIsVisible", data.get("chartIsVisible").getAsBoolean());
        JsonObject dialog = data.getAsJsonObject("dialog");
        Map<String, Object> dlg = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : dialog.entrySet()) {
            JsonElement v = e.getValue();
            dlg.put(e.getKey(), v.getAsJsonPrimitive().isString() ? link(v.getAsString()) : v);
        }
        r.put("response", dlg);
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("home").entrySet()) {
            JsonElement v = e.getValue();
            r.put(e.getKey(), v.getAsJsonPrimitive().isBoolean() ? String.valueOf(v.getAsBoolean()) : link(v.getAsString()));
        }
        List<Long> last = top.history.subList(Math.max(0, top.history.size() - 30), top.history.size());
        r.put("txt1", price(top, Collections.max(last)));
        r.put("txt2", price(top, Collections.min(last)));
        r.put("txt3", change(top));
        return r;
    }

    private Map<String, Object> login(String phone, String code, String name) {
        if (phone == null || !phone.matches("[0-9]{11}")) return status("400", "شماره موبایل نامعتبر است");
        if (empty(code)) {
            String c = String.format("%05d", random.nextInt(100000));
            codes.put(phone, c);
            if (!empty(name)) names.put(phone, name);
            System.out.println("[rates-server] SMS to " + phone + ": activation code " + c);
            return status("200", "کد فعال سازی ارسال شد");
        }
        String want = codes.get(phone);
        if (want == null || !want.equals(ascii(code).trim())) return status("401", "کد وارد شده صحیح نیست");
        codes.remove(phone);
        if (!empty(name)) names.put(phone, name);
        Map<String, Object> r = status("200", null);
        r.put("token", issueToken(phone));
        return r;
    }

    private Map<String, Object> checkLogin(String phone, String token) {
        return live(phone, token) ? status("200", null) : status("401", "لطفا دوباره وارد شوید");
    }

    private Map<String, Object> logout(String phone, String token) {
        if (live(phone, token)) tokens.remove(token);
        return status("200", null);
    }

    private Map<String, Object> detail(String title) {
        Rate r = rate(title);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("prices", r == null ? new ArrayList<>() : history(r));
        Map<String, Object> out = r == null ? status("204", "نرخی یافت نشد") : status("200", null);
        out.put("data", d);
        return out;
    }

    private Map<String, Object> currencyList() {
        List<Object> list = new ArrayList<>();
        for (Rate r : rates) {
            if (!"1".equals(r.type) || r.isHidden) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", r.name);
            m.put("title", r.title);
            list.add(m);
        }
        Map<String, Object> out = status("200", null);
        out.put("list", list);
        return out;
    }

    private Map<String, Object> reminderPost(Map<String, String> f) {
        String phone = f.get("mobile");
        if (!live(phone, f.get("token")) || empty(f.get("clock"))) return status("203", "اطلاعات نامعتبر است");
        reminders.put(phone, new Reminder(nz(f.get("playerID")), nz(f.get("currency")), f.get("clock"), nz(f.get("status"))));
        return status("200", null);
    }

    private Map<String, Object> exchangeList(Map<String, String> f) {
        String city = nz(f.get("city")).trim(), search = nz(f.get("search")).trim();
        int page;
        try {
            page = Math.max(0, Integer.parseInt(nz(f.get("page")).trim()));
        } catch (NumberFormatException e) {
            page = 0;
        }
        double[] at = coords(f.get("latitude"), f.get("longitude"));
        List<Exchange> hits = new ArrayList<>();
        for (Exchange x : exchanges) {
            if (!city.isEmpty() && !city.equals(x.city) && !city.equals(cityId(x.city))) continue;
            if (!search.isEmpty() && !nz(x.title).contains(search) && !nz(x.address).contains(search)) continue;
            hits.add(out(x, at));
        }
        if (at != null) hits.sort(Comparator.comparingDouble(x -> meters(at, x)));
        List<Exchange> pageItems = hits.subList(Math.min(hits.size(), page * 10), Math.min(hits.size(), page * 10 + 10));
        Map<String, Object> r = pageItems.isEmpty() ? status("204", "صرافی یافت نشد") : status("200", null);
        r.put("list", new ArrayList<>(pageItems));
        r.put("cities", data.getAsJsonArray("cities"));
        return r;
    }

    private Map<String, Object> exchangeDetail(Map<String, String> f) {
        Exchange x = find(f.get("id"));
        Map<String, Object> r = x == null ? status("204", "صرافی یافت نشد") : status("200", null);
        List<Exchange> list = new ArrayList<>();
        if (x != null) list.add(out(x, coords(f.get("latitude"), f.get("longitude"))));
        r.put("list", list);
        return r;
    }

    private Map<String, Object> exchangeSave(Map<String, String> f, boolean edit) {
        if (!live(f.get("mobile"), f.get("token"))) return status("401", "لطفا دوباره وارد شوید");
        if (empty(f.get("title")) || empty(f.get("region")) || empty(f.get("tel_1")) || empty(f.get("address")))
            return status("400", "اطلاعات برای ثبت کامل نیست");
        Exchange x;
        if (edit) {
            x = find(f.get("id"));
            if (x == null) return status("204", "صرافی یافت نشد");
        } else {
            x = new Exchange();
            x.ID = String.valueOf(++nextExchangeId);
            x.img = "/img/exchange.png";
            x.visit_number = "0";
            x.special = "false";
            exchanges.add(x);
        }
        x.title = f.get("title");
        x.city = f.get("region");
        x.phone = f.get("tel_1");
        x.phone2 = nz(f.get("tel_2"));
        x.address = f.get("address");
        x.latitude = nz(f.get("lat"));
        x.longitude = nz(f.get("lng"));
        x.email = nz(f.get("email"));
        x.instagram = nz(f.get("instagram"));
        x.twitter = nz(f.get("twitter"));
        x.gplus = nz(f.get("gplus"));
        x.website = nz(f.get("website"));
        x.facebook = nz(f.get("facebook"));
        Map<String, Object> r = status("200", edit ? "تغییرات ثبت شد" : "صرافی ثبت شد");
        List<Exchange> list = new ArrayList<>();
        list.add(out(x, null));
        r.put("list", list);
        return r;
    }

    private Map<String, Object> favorite(Map<String, String> f) {
        double[] at = coords(f.get("latitude"), f.get("longitude"));
        Set<String> ids = new LinkedHashSet<>();
        for (String id : nz(f.get("favorite")).split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        List<Exchange> list = new ArrayList<>();
        for (String id : ids) {
            Exchange x = find(id);
            if (x != null) list.add(out(x, at));
        }
        Map<String, Object> r = list.isEmpty() ? status("204", "صرافی مورد علاقه ای ندارید") : status("200", null);
        r.put("list", list);
        return r;
    }

    // ---- helpers ----

    private static Map<String, Object> status(String status, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        if (message != null) r.put("message", message);
        return r;
    }

    private boolean live(String phone, String token) {
        return token != null && phone != null && phone.equals(tokens.get(token));
    }

    private String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(Character.forDigit(random.nextInt(16), 16));
        return sb.toString();
    }

    private Rate rate(String title) {
        for (Rate r : rates) if (r.title.equals(title)) return r;
        return null;
    }

    private static long current(Rate r) {
        return r.history.get(r.history.size() - 1);
    }

    /** History entries oldest first; the newest carries the rate's time, earlier ones 15 minutes apart. */
    private static List<Object> history(Rate r) {
        String[] hm = r.time.split(":");
        int now = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]), n = r.history.size();
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int t = Math.floorMod(now - 15 * (n - 1 - i), 24 * 60);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("title", r.title);
            p.put("name", r.name);
            p.put("price", price(r, r.history.get(i)));
            p.put("time", fa(String.format("%02d:%02d", t / 60, t % 60)));
            out.add(p);
        }
        return out;
    }

    private static String price(Rate r, long v) {
        String s = String.format(Locale.US, "%,d", v);
        if ("fa".equals(r.digits)) s = fa(s);
        return r.rial ? s + " " + RIAL : s;
    }

    /** Header change text against the previous value, e.g. "+۶۰ (۰.۱۴٪)". */
    private static String change(Rate r) {
        int n = r.history.size();
        long now = r.history.get(n - 1), before = n > 1 ? r.history.get(n - 2) : now;
        long d = now - before;
        double pct = before == 0 ? 0 : Math.abs(d) * 100.0 / before;
        return fa((d > 0 ? "+" : d < 0 ? "-" : "") + String.format(Locale.US, "%,d (%.2f", Math.abs(d), pct)) + "٪)";
    }

    private static String fa(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) sb.append(c >= '0' && c <= '9' ? (char) ('۰' + (c - '0')) : c);
        return sb.toString();
    }

    private static String ascii(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c >= '۰' && c <= '۹') c = (char) ('0' + (c - '۰'));
            else if (c >= '٠' && c <= '٩') c = (char) ('0' + (c - '٠'));
            sb.append(c);
        }
        return sb.toString();
    }

    /** Values starting with '/' in the data file are paths on this server. */
    private String link(String v) {
        return v.startsWith("/") ? url() + v.substring(1) : v;
    }

    private Exchange find(String id) {
        for (Exchange x : exchanges) if (x.ID.equals(id)) return x;
        return null;
    }

    private String cityId(String title) {
        for (JsonElement e : data.getAsJsonArray("cities"))
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) return e.getAsJsonObject().get("ID").getAsString();
        return null;
    }

    /** The exchange as sent: image made absolute, distance from the given point ("" without one). */
    private Exchange out(Exchange x, double[] at) {
        Exchange c = x.copy();
        c.img = link(nz(c.img));
        double m = meters(at, c);
        c.distance = Double.isNaN(m) ? "" : m < 1000 ? Math.round(m) + " متر" : String.format(Locale.US, "%.1f کیلومتر", m / 1000);
        return c;
    }

    private static double[] coords(String lat, String lng) {
        try {
            double a = Double.parseDouble(ascii(nz(lat)).trim()), b = Double.parseDouble(ascii(nz(lng)).trim());
            return Double.isFinite(a) && Double.isFinite(b) ? new double[]{a, b} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Haversine distance in meters; NaN when either point is unknown. */
    private static double meters(double[] at, Exchange x) {
        double[] p = coords(x.latitude, x.longitude);
        if (at == null || p == null) return Double.NaN;
        double dLat = Math.toRadians(p[0] - at[0]), dLng = Math.toRadians(p[1] - at[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(at[0])) * Math.cos(Math.toRadians(p[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
