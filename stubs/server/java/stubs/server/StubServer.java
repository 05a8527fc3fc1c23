/*
 * Stub: a small working replacement of the maker's REST server, which can't be had here.
 * It answers the paths under /ralnolia/api/v1/ and /smartknit/api/v1/ that the app calls
 * (as RalnoliaServerImpl sends them), and the invite link's /urlshortener/v1/url, on the JDK's
 * com.sun.net.httpserver, from a JSON data file
 * (default stubs/server/data.json, or the system property ralnolia.server.data): it filters by
 * the parameters, follows id sets, pages with limit/offset and absolute "next" links that carry
 * the filters, answers "?id=" with the bare object, keeps in memory what is POSTed, adds one
 * to the chat staff counter a PUT names, and
 * answers errors as {"status":"error","detail":..,"status_code":".."}.
 * Alone: java -cp target/test-classes:<gson jar> stubs.server.StubServer <port> [dataFile]
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    private static final int PAGE_SIZE = 5;
    private static final String[] ROOTS = {"/ralnolia/api/v1/", "/smartknit/api/v1/", "/urlshortener/v1/"};

    private final HttpServer mHttp;
    private final JsonObject mStore;
    private final Map<String, String> mTokens = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    private StubServer(HttpServer http, JsonObject store) {
        mHttp = http;
        mStore = store;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data file (null = the default). */
    public static StubServer start(int port, String dataFile) throws IOException {
        if (dataFile == null) {
            dataFile = System.getProperty("ralnolia.server.data", "stubs/server/data.json");
        }
        JsonObject store;
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            store = JsonParser.parseReader(in).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer server = new StubServer(http, store);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort();
    }

    public void stop() {
        mHttp.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("Stub server at " + server.getUrl());
    }

    /** A refused request: its HTTP status and the detail the error body carries. */
    private static final class Refusal extends RuntimeException {
        final int mCode;

        Refusal(int code, String detail) {
            super(detail);
            mCode = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement reply;
        try {
            reply = answer(ex);
        } catch (Refusal r) {
            code = r.mCode;
            reply = error(code, r.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            reply = error(code, "Bad request: " + e.getMessage());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static JsonObject error(int code, String detail) {
        JsonObject e = new JsonObject();
        e.addProperty("status", "error");
        e.addProperty("detail", detail);
        e.addProperty("status_code", String.valueOf(code));
        return e;
    }

    private synchronized JsonElement answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String rest = null;
        for (String root : ROOTS) {
            if (path.startsWith(root)) rest = path.substring(root.length());
        }
        if (rest == null || rest.isEmpty()) throw new Refusal(404, "Not found.");
        String[] seg = rest.split("/");
        String name = seg[0];
        String sub = seg.length > 1 ? seg[1] : null;
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        switch (ex.getRequestMethod()) {
            case "GET":
                return get(name, sub, q, "http://" + ex.getRequestHeaders().getFirst("Host") + path);
            case "POST":
                return post(name, q, body(ex));
            case "PUT":
                // The chat staff counters: the app names a counter (its value a placeholder, as a
                // vote can't know the count) and the server adds one.
                JsonObject row = find(name, sub);
                for (String k : body(ex).keySet()) row.addProperty(k, (int) number(row, k) + 1);
                return row;
            default:
                throw new Refusal(405, "Method not allowed.");
        }
    }

    // ---- reading -------------------------------------------------------------------------

    private JsonElement get(String name, String sub, Map<String, String> q, String url) {
        if (name.equals("devices") && sub != null) return filterCounts(q);
        if (name.equals("chats") && "category".equals(sub)) name = "chat_categories";
        if (name.equals("appgames")) name = "appstores";
        if (name.equals("support") && q.containsKey("categories_only")) name = "support_categories";
        if (name.equals("devices") && q.containsKey("design_images")) {
            find("devices", q.get("device_id"));
            name = "device_images";
        } else if (q.containsKey("id")) {
            JsonObject item = shape(name, find(name, q.get("id")), q);
            if (q.containsKey("apps_only") && !is(item, "kind", "app")
                    || q.containsKey("games_only") && !is(item, "kind", "game")) {
                throw new Refusal(404, "Not found.");
            }
            return item;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : rows(name)) rows.add(e.getAsJsonObject().deepCopy());
        rows = name.equals("devices") ? devices(rows, q) : select(name, rows, q);
        for (int i = 0; i < rows.size(); i++) rows.set(i, shape(name, rows.get(i), q));
        return page(rows, q, url);
    }

    /** Filters and orders every collection but devices. */
    private List<JsonObject> select(String name, List<JsonObject> rows, Map<String, String> q) {
        switch (name) {
            case "news":
                String brand = q.containsKey("make") ? q.get("make") : q.get("brand");
                only(rows, "brand", brand == null || brand.matches("\\d+") ? brand : brandId(brand));
                search(rows, q.containsKey("find") ? q.get("find") : q.get("search"));
                if ("top".equals(q.get("type"))) order(rows, "-article_published_date");
                break;
            case "reviews":
                rows.removeIf(r -> q.containsKey("brand") && !text(r, "brand_tag").toLowerCase()
                        .contains(q.get("brand").toLowerCase()));
                search(rows, q.get("search"));
                break;
            case "compares":
                only(rows, "type", q.get("type"));
                search(rows, q.get("search"));
                break;
            case "brands":
                only(rows, "brand_name", q.get("brand"));
                search(rows, q.get("search"));
                if ("servicecenter".equals(q.get("type"))) {
                    rows.removeIf(b -> !has(rows("servicecenters"), "brand_name", text(b, "brand_name")));
                }
                break;
            case "servicecenters":
                only(rows, "brand_name", q.containsKey("br") ? q.get("br") : q.get("brand"));
                only(rows, "state_location", q.get("st"));
                search(rows, q.get("search"));
                break;
            case "servicelocation":
                only(rows, "service_brand", q.get("service_brand"));
                only(rows, "location_state", q.get("location_state"));
                only(rows, "location_city", q.get("location_city"));
                break;
            case "servicecharges":
                only(rows, "provider_code", q.get("provider_code"));
                only(rows, "brand", q.get("brand"));
                break;
            case "support":
                only(rows, "help_category", q.get("category_type"));
                break;
            case "chats":
                rows.removeIf(s -> q.containsKey("category_id")
                        && !Arrays.asList(text(s, "category_ids").split(",")).contains(q.get("category_id")));
                break;
            case "customroms":
                only(rows, "device", q.get("device_id"));
                break;
            case "device_images":
                only(rows, "device_id", q.get("device_id"));
                break;
            case "ecommerces":
                only(rows, "device_id", q.get("device_id"));
                search(rows, q.get("search"));
                break;
            case "appstores":
                if (q.containsKey("apps_only") || q.containsKey("apps")) only(rows, "kind", "app");
                if (q.containsKey("games_only") || q.containsKey("games")) only(rows, "kind", "game");
                rows.removeIf(a -> q.containsKey("recommendation_category") && !Arrays.asList(
                        text(a, "recommendation_category").split(",")).contains(q.get("recommendation_category")));
                break;
            case "FbFriends":
                // Without a signed-in user's Facebook id ("friends") nor an id set, nobody's friends.
                if (!q.containsKey("friends") && !q.containsKey("id_set")) rows.clear();
                only(rows, "my_facebook_id", q.get("friends"));
                search(rows, q.get("search"));
                break;
            case "me":
                only(rows, "user_ref", q.get("user"));
                only(rows, "device_id", q.get("model"));
                break;
            default:
                search(rows, q.get("search"));
        }
        idSet(rows, q.get("id_set"));
        order(rows, q.get("ordering"));
        return rows;
    }

    /** The /devices/ list, multiplexed by its flag parameters. */
    private List<JsonObject> devices(List<JsonObject> rows, Map<String, String> q) {
        JsonObject mine = null;
        for (JsonObject d : rows) {
            if (q.containsKey("mydevice_id") && (q.get("mydevice_id").equalsIgnoreCase(text(d, "model"))
                    || q.get("mydevice_id").equalsIgnoreCase(text(d, "device_name")))) {
                mine = d;
            }
        }
        if (q.containsKey("exact_match")) {
            rows.clear();
            if (mine != null) rows.add(mine);
        }
        if (q.containsKey("brand")) {
            List<String> brands = Arrays.asList(q.get("brand").toLowerCase().split(","));
            rows.removeIf(d -> !brands.contains(text(d, "general.brand_name").toLowerCase())
                    && !brands.contains(text(d, "brand")));
        }
        search(rows, q.get("search"));
        rows.removeIf(d -> q.containsKey("upcoming") && value(d, "general.upcoming_month") == null);
        rows.removeIf(d -> q.containsKey("recent") && (value(d, "general.launch_month") == null
                || value(d, "general.upcoming_month") != null));
        rows.removeIf(d -> q.containsKey("min_price") && price(d) < Double.parseDouble(q.get("min_price")));
        rows.removeIf(d -> q.containsKey("max_price") && price(d) > Double.parseDouble(q.get("max_price")));
        if (q.containsKey("filters")) {
            JsonObject chosen = JsonParser.parseString(q.get("filters")).getAsJsonObject().getAsJsonObject("filters");
            rows.removeIf(d -> !passes(d, chosen, null));
        }
        String cats = q.get("recommendations");
        if (cats != null) {
            String[] names = cats.replaceFirst("^categories=", "").split("[+ ,]");
            rows.sort(Comparator.comparingDouble(d -> -score(d, names)));
        }
        if (q.containsKey("device_id")) {
            JsonObject like = find("devices", q.get("device_id"));
            double s = number(like, "score");
            rows.removeIf(d -> d.get("id").getAsInt() == like.get("id").getAsInt());
            rows.sort(Comparator.comparingDouble(d -> Math.abs(number(d, "score") - s)));
        }
        order(rows, q.get("ordering"));
        if (q.containsKey("device_compare_list")) {
            List<JsonObject> listed = new ArrayList<>();
            for (String id : ids(q.get("device_compare_list"))) {
                JsonObject d = byId(rows, id);
                if (d != null) listed.add(d);
                else find("devices", id);
            }
            rows = listed;
        }
        // The user's own device (named by model in mydevice_id) is pinned first.
        if (mine != null && (rows.contains(mine) || !q.containsKey("exact_match"))) {
            rows.remove(mine);
            rows.add(0, mine);
            mine.addProperty("my_device_status", true);
            mine.addProperty("my_device_exact_match", true);
            personas(mine);
        }
        for (JsonObject d : rows) {
            d.addProperty("total_devices_count", rows.size());
            // In a comparison each unique feature lists every compared device's value, in order.
            JsonElement features = q.containsKey("device_compare_list") ? d.get("unique_features") : null;
            for (JsonElement f : features != null && features.isJsonArray() ? features.getAsJsonArray() : new JsonArray()) {
                JsonArray values = new JsonArray();
                for (JsonObject o : rows) {
                    JsonObject same = byField(o.getAsJsonArray("unique_features"), "category", text(f.getAsJsonObject(), "category"));
                    values.add(same == null ? "NA" : text(same, "feature"));
                }
                f.getAsJsonObject().add("other_values", values);
            }
        }
        return rows;
    }

    /** The user's own device gets its persona categories, best first, from its persona scores. */
    private static void personas(JsonObject d) {
        List<String> all = new ArrayList<>(d.getAsJsonObject("persona_scores").keySet());
        all.sort(Comparator.comparingDouble(p -> -number(d, "persona_scores." + p)));
        JsonArray mineArr = new JsonArray();
        JsonArray allArr = new JsonArray();
        for (String p : all) {
            if (mineArr.size() < 2) mineArr.add(p);
            allArr.add(p);
        }
        d.add("my_recommended_categories", mineArr);
        d.add("all_recommended_categories", allArr);
    }

    /** get_device_filters_count: the filter tree with each option's device count. */
    private JsonObject filterCounts(Map<String, String> q) {
        JsonObject tree = mStore.getAsJsonObject("filters").deepCopy();
        JsonObject chosen = q.containsKey("filter_selection") ? JsonParser.parseString(
                q.get("filter_selection")).getAsJsonObject().getAsJsonObject("filters") : null;
        Map<String, String> rest = new HashMap<>(q);
        rest.keySet().retainAll(Arrays.asList("brand", "min_price", "max_price"));
        for (Map.Entry<String, JsonElement> cat : tree.entrySet()) {
            // Each category counts over the other categories' choices, brand ones included.
            Map<String, String> use = new HashMap<>(rest);
            if (cat.getKey().equals("Brand")) use.remove("brand");
            List<JsonObject> base = new ArrayList<>();
            for (JsonElement e : rows("devices")) base.add(e.getAsJsonObject().deepCopy());
            base = devices(base, use);
            if (chosen != null) base.removeIf(d -> !passes(d, chosen, cat.getKey()));
            for (JsonElement subs : cat.getValue().getAsJsonArray()) {
                for (Map.Entry<String, JsonElement> sub : subs.getAsJsonObject().entrySet()) {
                    JsonArray options = sub.getValue().getAsJsonArray();
                    if (cat.getKey().equals("Brand")) {
                        JsonObject counts = new JsonObject();
                        for (JsonObject d : base) {
                            String b = text(d, "general.brand_name");
                            counts.addProperty(b, counts.has(b) ? counts.get(b).getAsInt() + 1 : 1);
                        }
                        options.set(1, counts);
                        continue;
                    }
                    for (JsonElement o : options) {
                        for (Map.Entry<String, JsonElement> opt : o.getAsJsonObject().entrySet()) {
                            if (opt.getKey().equals("type")) continue;
                            int n = 0;
                            for (JsonObject d : base) n += rule(d, opt.getValue().getAsString()) ? 1 : 0;
                            opt.setValue(new JsonPrimitive(n));
                        }
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("filters", tree);
        return reply;
    }

    /**
     * Whether a device passes the chosen options {Category:[{Sub:[{type},{option:bool},..]}]}:
     * within a sub-category any checked option, across sub-categories all. skip is left out.
     */
    private boolean passes(JsonObject d, JsonObject chosen, String skip) {
        JsonObject rules = mStore.getAsJsonObject("filters");
        for (Map.Entry<String, JsonElement> cat : chosen.entrySet()) {
            if (cat.getKey().equals(skip)) continue;
            for (JsonElement subs : cat.getValue().getAsJsonArray()) {
                for (Map.Entry<String, JsonElement> sub : subs.getAsJsonObject().entrySet()) {
                    boolean any = false;
                    boolean ok = false;
                    for (JsonElement o : sub.getValue().getAsJsonArray()) {
                        for (Map.Entry<String, JsonElement> opt : o.getAsJsonObject().entrySet()) {
                            if (opt.getKey().equals("type") || !opt.getValue().isJsonPrimitive()
                                    || !opt.getValue().getAsJsonPrimitive().isBoolean()
                                    || !opt.getValue().getAsBoolean()) continue;
                            any = true;
                            String r = cat.getKey().equals("Brand") ? null : optionRule(rules, cat.getKey(), sub.getKey(), opt.getKey());
                            ok |= r == null ? opt.getKey().equalsIgnoreCase(text(d, "general.brand_name")) : rule(d, r);
                        }
                    }
                    if (any && !ok) return false;
                }
            }
        }
        return true;
    }

    private static String optionRule(JsonObject rules, String cat, String sub, String option) {
        if (!rules.has(cat)) throw new Refusal(400, "Unknown filter category " + cat);
        for (JsonElement subs : rules.getAsJsonArray(cat)) {
            JsonElement options = subs.getAsJsonObject().get(sub);
            for (JsonElement o : options == null ? new JsonArray() : options.getAsJsonArray()) {
                if (o.getAsJsonObject().has(option)) return o.getAsJsonObject().get(option).getAsString();
            }
        }
        throw new Refusal(400, "Unknown filter option " + sub + ": " + option);
    }

    /** A rule "field>=a&field<b": every part must hold; ops =, >=, <=, >, <. */
    private static boolean rule(JsonObject d, String rule) {
        for (String part : rule.split("&")) {
            String[] p = part.split("(?=[<>=])", 2);
            String op = p[1].replaceAll("[^<>=].*", "");
            String want = p[1].substring(op.length());
            JsonElement v = value(d, p[0]);
            if (op.equals("=")) {
                if (v == null || !v.getAsString().equalsIgnoreCase(want)) return false;
                continue;
            }
            double x = v == null || !v.isJsonPrimitive() ? Double.NaN : v.getAsDouble();
            double w = Double.parseDouble(want);
            boolean ok = op.equals(">=") ? x >= w : op.equals("<=") ? x <= w : op.equals(">") ? x > w : x < w;
            if (!ok) return false;
        }
        return true;
    }

    /** Per-collection output: joined or reshaped fields that the store keeps elsewhere. */
    private JsonObject shape(String name, JsonObject r, Map<String, String> q) {
        r = r.deepCopy();
        r.remove("password");
        if (name.equals("devices")) {
            int roms = 0;
            for (JsonElement rom : rows("customroms")) roms += text(rom.getAsJsonObject(), "device").equals(text(r, "id")) ? 1 : 0;
            r.addProperty("custom_rom_count", roms);
            JsonObject brand = byId(rows("brands"), text(r, "brand"));
            if (brand != null) r.add("brand", brand.deepCopy());
        } else if (name.equals("customroms") && r.has("device")) {
            r.add("device", shape("devices", find("devices", r.get("device").getAsString()), q));
        } else if (name.equals("FbFriends")) {
            friendActivity(r);
        } else if (name.equals("servicelocation")) {
            if (q.containsKey("location_latitude") && q.containsKey("location_longitude")) {
                r.addProperty("distance", distance(r, Double.parseDouble(q.get("location_latitude")),
                        Double.parseDouble(q.get("location_longitude"))));
            }
            if (!q.containsKey("location_city") && !q.containsKey("id")) {
                JsonObject c = new JsonObject();
                c.add("id", r.get("id"));
                c.add("brand_name", r.get("service_brand"));
                c.add("service_center_name", r.getAsJsonObject("provider").get("service_outlet_name"));
                c.add("address", r.get("location_address"));
                c.add("city_location", r.get("location_city"));
                c.add("state_location", r.get("location_state"));
                c.add("contact_name", r.get("primary_contact_person"));
                c.add("contact_number", r.get("primary_phone_number"));
                c.add("hours_of_operation", r.get("timings"));
                r = c;
            }
        }
        return r;
    }

    /** A friend's favourites, compares and sharing, from what the friend's user has posted. */
    private void friendActivity(JsonObject f) {
        String user = null;
        for (JsonElement u : rows("Users")) {
            if (text(f, "facebook_friend_id").equals(text(u.getAsJsonObject(), "facebook_id"))) {
                user = text(u.getAsJsonObject(), "username");
            }
        }
        if (user == null) return;
        List<String> favNames = new ArrayList<>();
        List<String> favIds = new ArrayList<>();
        for (JsonElement e : rows("favourites")) {
            JsonObject fav = e.getAsJsonObject();
            if (user.equals(text(fav, "user_ref")) && text(fav, "favourite_mark").equalsIgnoreCase("true")) {
                JsonObject d = byId(rows("devices"), text(fav, "device_id"));
                favIds.add(text(fav, "device_id"));
                favNames.add(d == null ? text(fav, "device_id") : text(d, "device_name"));
            }
        }
        List<String> cmpNames = new ArrayList<>();
        List<String> cmpIds = new ArrayList<>();
        for (JsonElement e : rows("compares")) {
            JsonObject c = e.getAsJsonObject();
            if (user.equals(text(c, "user_ref"))) {
                cmpNames.add(text(c, "model_set"));
                cmpIds.add(text(c, "id"));
            }
        }
        for (JsonElement e : rows("me")) {
            JsonObject p = e.getAsJsonObject();
            if (user.equals(text(p, "user_ref")) && p.has("friends_share")) f.add("share_with_friends", p.get("friends_share"));
        }
        if (!favIds.isEmpty()) {
            f.addProperty("fav_activity", String.join("&:&", favNames));
            f.addProperty("fav_activity_ids", String.join("&:&", favIds));
        }
        if (!cmpIds.isEmpty()) {
            f.addProperty("com_activity", String.join("&:&", cmpNames));
            f.addProperty("com_activity_ids", String.join("&:&", cmpIds));
        }
    }

    /** Great-circle distance in metres, the unit the app reads. */
    private static double distance(JsonObject r, double lat, double lng) {
        double la = Math.toRadians(Double.parseDouble(text(r, "location_latitude")));
        double lo = Math.toRadians(Double.parseDouble(text(r, "location_longitude")));
        double dLa = la - Math.toRadians(lat);
        double dLo = lo - Math.toRadians(lng);
        double h = Math.pow(Math.sin(dLa / 2), 2)
                + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLo / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** One page of rows: {count, next, results} with an absolute next link. */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> q, String url) {
        int size = count(q.get("limit"), count(q.get("size"), PAGE_SIZE));
        int offset = Math.min(count(q.get("offset"), 0), rows.size());
        int end = Math.min(offset + size, rows.size());
        JsonArray results = new JsonArray();
        for (JsonObject r : rows.subList(offset, end)) results.add(r);
        JsonObject page = new JsonObject();
        page.addProperty("count", rows.size());
        page.add("next", end < rows.size() ? new JsonPrimitive(link(url, q, end)) : JsonNull.INSTANCE);
        page.add("results", results);
        return page;
    }

    private static String link(String url, Map<String, String> q, int offset) {
        StringBuilder sb = new StringBuilder(url).append('?');
        try {
            for (Map.Entry<String, String> p : q.entrySet()) {
                if (!p.getKey().equals("offset")) {
                    sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(p.getValue(), "UTF-8")).append('&');
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.append("offset=").append(offset).toString();
    }

    // ---- writing -------------------------------------------------------------------------

    private JsonElement post(String name, Map<String, String> q, JsonObject body) {
        switch (name) {
            case "api-token-auth":
                JsonObject user = byField(rows("Users"), "username", text(body, "username"));
                if (user == null || !text(user, "password").equals(text(body, "password"))) {
                    throw new Refusal(400, "Unable to log in with provided credentials.");
                }
                String key = mTokens.get(text(user, "username"));
                if (key == null) {
                    key = String.format("%040x", new java.math.BigInteger(160, mRandom));
                    mTokens.put(text(user, "username"), key);
                }
                JsonObject token = new JsonObject();
                token.addProperty("token", key);
                return token;
            case "Users":
                if (body.has("username_ref")) {
                    JsonObject old = byField(rows("Users"), "username", text(body, "username_ref"));
                    if (old == null) throw new Refusal(404, "No user " + text(body, "username_ref"));
                    return update("Users", text(old, "id"), body);
                }
                need(body, body.has("random_id") ? "random_id" : "gmail_idset");
                body.addProperty("username", "user" + nextId("Users") + "_"
                        + Integer.toHexString(mRandom.nextInt(0x10000)));
                body.addProperty("username_ref", text(body, "username"));
                body.addProperty("password", "guest");
                break;
            case "favourites":
                need(body, "user_ref", "device_id", "favourite_mark");
                JsonObject fav = byField(rows("favourites"), "user_ref", text(body, "user_ref"), "device_id", text(body, "device_id"));
                if (fav != null) return update(name, text(fav, "id"), body);
                break;
            case "compares":
                need(body, "user_ref", "id_set", "model_set", "category");
                break;
            case "me":
                need(body, "user_ref", "device_id");
                body.addProperty("type", q.get("type"));
                break;
            case "FbFriends":
                need(body, "myFb_id", "frFb_id", "notification_type");
                name = "notifications";
                break;
            case "support":
                if (!q.containsKey("feedback")) throw new Refusal(405, "Method not allowed.");
                need(body, "feedback_category", "feedback_description");
                name = "feedback";
                break;
            case "servicerequest":
                need(body, "service_provider", "customer_name", "contact_number", "brand", "complaint");
                body.addProperty("service_request", "SR" + (1000 + nextId(name)));
                body.addProperty("service_status", "OPN");
                body.addProperty("created_date", java.time.LocalDate.now().toString());
                break;
            case "pricedrop":
                need(body, "user_ref", "device_id", "pricedrop_mark");
                break;
            case "invite":
                need(body, "user_ref");
                break;
            case "url":
                // Google's URL shortener: a new short link for each long URL.
                need(body, "longUrl");
                if (!mStore.has(name)) mStore.add(name, new JsonArray());
                body.addProperty("id", "https://goo.gl/" + Integer.toString(rows(name).size() + 1, 36));
                rows(name).add(body);
                return body;
            case "attribution":
                break;
            default:
                throw new Refusal(405, "Method not allowed.");
        }
        if (!mStore.has(name)) mStore.add(name, new JsonArray());
        body.addProperty("id", nextId(name));
        JsonObject row = typed(name, body);
        rows(name).add(row);
        return shape(name, row, q);
    }

    private JsonElement update(String name, String id, JsonObject body) {
        JsonObject row = find(name, id);
        body.remove("id");
        JsonObject typed = typed(name, body);
        for (Map.Entry<String, JsonElement> e : typed.entrySet()) row.add(e.getKey(), e.getValue());
        return shape(name, row, new HashMap<>());
    }

    private static void need(JsonObject body, String... keys) {
        for (String k : keys) {
            if (!body.has(k) || body.get(k).isJsonNull() || body.get(k).getAsString().isEmpty()) {
                throw new Refusal(400, k + ": This field is required.");
            }
        }
    }

    /** Values posted as text take the type the collection's first row has under that key. */
    private JsonObject typed(String name, JsonObject body) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            JsonElement v = e.getValue();
            JsonElement t = null;
            for (JsonElement r : rows(name)) {
                if (t == null) t = r.getAsJsonObject().get(e.getKey());
            }
            if (v.isJsonPrimitive() && t != null && t.isJsonPrimitive()) {
                JsonPrimitive tp = t.getAsJsonPrimitive();
                String s = v.getAsString();
                if (tp.isBoolean()) v = new JsonPrimitive(s.equalsIgnoreCase("true"));
                else if (tp.isNumber() && s.matches("-?\\d+")) v = new JsonPrimitive(Integer.parseInt(s));
                else if (tp.isNumber() && s.matches("-?\\d*\\.\\d+")) v = new JsonPrimitive(Double.parseDouble(s));
                else if (tp.isString()) v = new JsonPrimitive(s);
            }
            out.add(e.getKey(), v);
        }
        return out;
    }

    // ---- store helpers -------------------------------------------------------------------

    private JsonArray rows(String name) {
        if (!mStore.has(name) || !mStore.get(name).isJsonArray()) throw new Refusal(404, "Not found.");
        return mStore.getAsJsonArray(name);
    }

    private JsonObject find(String name, String id) {
        if (id == null || !id.matches("\\d+")) throw new Refusal(400, "A numeric id is required.");
        JsonObject r = byId(rows(name), id);
        if (r == null) throw new Refusal(404, "No " + name + " with id " + id + ".");
        return r;
    }

    private int nextId(String name) {
        int max = 0;
        for (JsonElement e : rows(name)) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    private String brandId(String brandName) {
        JsonObject b = byField(rows("brands"), "brand_name", brandName);
        return b == null ? "-1" : text(b, "id");
    }

    private static JsonObject byId(Iterable<? extends JsonElement> rows, String id) {
        return byField(rows, "id", id);
    }

    private static JsonObject byField(Iterable<? extends JsonElement> rows, String... pairs) {
        for (JsonElement e : rows) {
            boolean all = true;
            for (int i = 0; i < pairs.length; i += 2) all &= text(e.getAsJsonObject(), pairs[i]).equals(pairs[i + 1]);
            if (all) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean has(JsonArray rows, String field, String want) {
        for (JsonElement e : rows) {
            if (text(e.getAsJsonObject(), field).equalsIgnoreCase(want)) return true;
        }
        return false;
    }

    /** Keeps rows whose field equals one of the comma-separated wanted values (any case). */
    private static void only(List<JsonObject> rows, String field, String want) {
        if (want == null) return;
        List<String> wants = Arrays.asList(want.toLowerCase().split(","));
        rows.removeIf(r -> !wants.contains(text(r, field).toLowerCase()));
    }

    private static boolean is(JsonObject r, String field, String want) {
        return text(r, field).equals(want);
    }

    /** Keeps rows with the text in any of their (nested) string values. */
    private static void search(List<JsonObject> rows, String text) {
        if (text != null) rows.removeIf(r -> !mentions(r, text.toLowerCase()));
    }

    private static boolean mentions(JsonElement v, String text) {
        if (v.isJsonPrimitive()) return v.getAsString().toLowerCase().contains(text);
        Iterable<JsonElement> parts = v.isJsonObject() ? v.getAsJsonObject().asMap().values()
                : v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
        for (JsonElement p : parts) {
            if (mentions(p, text)) return true;
        }
        return false;
    }

    private static void idSet(List<JsonObject> rows, String set) {
        if (set == null) return;
        List<JsonObject> kept = new ArrayList<>();
        for (String id : ids(set)) {
            JsonObject r = byId(rows, id);
            if (r != null) kept.add(r);
        }
        rows.clear();
        rows.addAll(kept);
    }

    private static List<String> ids(String set) {
        List<String> ids = new ArrayList<>();
        for (String id : set.split("\\D+")) {
            if (!id.isEmpty()) ids.add(id);
        }
        if (ids.isEmpty()) throw new Refusal(400, "Invalid id set " + set);
        return ids;
    }

    /** Orders by a field ("-" first for descending); a field no row has is ignored. */
    private static void order(List<JsonObject> rows, String ordering) {
        if (ordering == null) return;
        String field = ordering.replaceFirst("^-", "");
        if (!rows.isEmpty() && value(rows.get(0), field) == null) return;
        Comparator<JsonObject> c = (a, b) -> {
            JsonElement x = value(a, field);
            JsonElement y = value(b, field);
            if (x == null || y == null) return x == null ? (y == null ? 0 : 1) : -1;
            if (x.isJsonPrimitive() && x.getAsJsonPrimitive().isNumber()) {
                return Double.compare(x.getAsDouble(), y.getAsDouble());
            }
            return x.getAsString().compareTo(y.getAsString());
        };
        rows.sort(ordering.startsWith("-") ? c.reversed() : c);
    }

    /** The value at a dotted path, or null. */
    private static JsonElement value(JsonObject r, String path) {
        JsonElement v = r;
        for (String k : path.split("\\.")) {
            if (v == null || !v.isJsonObject()) return null;
            v = v.getAsJsonObject().get(k);
        }
        return v == null || v.isJsonNull() ? null : v;
    }

    private static String text(JsonObject r, String path) {
        JsonElement v = value(r, path);
        return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    private static double number(JsonObject r, String path) {
        JsonElement v = value(r, path);
        return v == null ? 0 : v.getAsDouble();
    }

    private static double price(JsonObject d) {
        String p = text(d, "general.expected_price").replaceAll("[^0-9.]", "");
        return p.isEmpty() ? Double.NaN : Double.parseDouble(p);
    }

    private static double score(JsonObject d, String[] categories) {
        double s = 0;
        for (String c : categories) s += number(d, "scores." + c);
        return s;
    }

    /** A count parameter: a non-negative number, else the default (as DRF ignores a bad limit). */
    private static int count(String s, int def) {
        return s != null && s.matches("\\d{1,6}") && Integer.parseInt(s) > 0 ? Integer.parseInt(s) : def;
    }

    // ---- request parsing -----------------------------------------------------------------

    /** Query parameters; an empty value or the text "null" counts as absent. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            String v = kv.length > 1 ? decode(kv[1]) : "";
            if (!v.isEmpty() && !v.equals("null")) q.put(decode(kv[0]), v);
        }
        return q;
    }

    /** The JSON object body. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        return JsonParser.parseString(new String(buf.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
