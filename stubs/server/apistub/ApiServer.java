// Stand-in for the app's API and house-ad server, which can't be had here: a small working
// replacement on 127.0.0.1 (port 80, where stubs/hosts points wallpapers.example). Its answers come
// from stubs/data/api.json and from the request: signature check, filtering, sorting, paging,
// counting views and downloads, averaging ratings, keeping reports. Images come from stubs/images.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public final class ApiServer implements AutoCloseable {
    /** The secret RequestSigner signs with. */
    public static final String SECRET = "YOUR_SIGN_SECRET";
    static final String BASE = "/ULTRA-Aztec/";

    private final HttpServer server;
    private final String secret;
    private final JsonObject data;
    private final Path images;
    private final Map<String, Integer> views = new HashMap<>(), downloads = new HashMap<>();
    /** gif id -> device id -> rating */
    private final Map<String, Map<String, Float>> ratings = new HashMap<>();
    /** Reports received, each as "type:item id:user id:text". */
    public final List<String> reports = new ArrayList<>();
    /** Every method name received, in order. */
    public final List<String> methods = new ArrayList<>();

    /** Requests not signed with secret are refused as unauthorized. */
    public ApiServer(int port, String secret) throws IOException {
        this.secret = secret;
        Path stubs = Paths.get("stubs");
        data = JsonParser.parseString(Files.readString(stubs.resolve("data/api.json"))).getAsJsonObject();
        images = stubs.resolve("images");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE + "api.php", this::api);
        server.createContext(BASE + "images/", this::image);
        server.createContext("/request_ads.php", this::ads);
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void api(HttpExchange ex) throws IOException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String encoded = "";
        for (String pair : form.split("&")) {
            if (pair.startsWith("data=")) encoded = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
        }
        JsonObject req;
        try {
            req = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonArray out = new JsonArray();
        if (!md5(secret + str(req, "salt")).equals(str(req, "sign"))) {
            out.add(status("-1", "Unauthorized access"));
        } else {
            answer(req, out, "http://" + ex.getRequestHeaders().getFirst("Host") + BASE + "images/");
        }
        JsonObject body = new JsonObject();
        body.add("HD_WALLPAPER", out);
        send(ex, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void answer(JsonObject req, JsonArray out, String imageUrl) throws IOException {
        String method = str(req, "method_name"), item = str(req, "item_id"), device = str(req, "device_id");
        methods.add(method);
        int page = req.has("page") ? req.get("page").getAsInt() : 0;
        String orientation = str(req, "orientation"), color = str(req, "color_or_user_id");
        Predicate<JsonObject> shown = w -> (orientation.isEmpty() || orientation.equals(str(w, "wallpaper_type")))
                && (color.isEmpty() || List.of(str(w, "wall_colors").split(",")).contains(color));
        switch (method) {
            case "get_app_details":
                out.add(status("1", "Welcome"));
                break;
            case "user_login":
                JsonObject user = find("users", u -> str(u, "email").equals(str(req, "email")) && str(u, "password").equals(str(req, "password")));
                if (user == null) {
                    out.add(status("0", "Wrong email or password"));
                } else {
                    JsonObject ok = status("1", "Logged in");
                    ok.addProperty("user_id", str(user, "user_id"));
                    ok.addProperty("name", str(user, "name"));
                    out.add(ok);
                }
                break;
            case "get_category":
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("category_total_wall", list("wallpapers", w -> str(w, "cid").equals(str(c, "cid"))).size());
                    out.add(c);
                }
                break;
            case "get_wallpaper":
                wallpapers(out, page, list("wallpapers", shown.and(w -> str(w, "cid").equals(str(req, "cat_id")))), byNumber("id"));
                break;
            case "get_latest":
                wallpapers(out, page, list("wallpapers", shown), byNumber("id"));
                break;
            case "get_wallpaper_most_viewed":
                wallpapers(out, page, list("wallpapers", shown), byNumber("total_views"));
                break;
            case "get_wallpaper_most_rated":
                wallpapers(out, page, list("wallpapers", shown), byNumber("rate_avg"));
                break;
            case "search_wallpaper":
                wallpapers(out, page, list("wallpapers", shown.and(w -> str(w, "wall_tags").contains(searchText(req)))), byNumber("id"));
                break;
            case "search_gif":
                for (JsonObject g : list("gifs", g -> str(g, "gif_tags").contains(searchText(req)))) {
                    g.addProperty("gif_image", imageUrl + str(g, "gif_image"));
                    g.addProperty("total_views", Integer.parseInt(str(g, "total_views")) + views.getOrDefault(str(g, "id"), 0));
                    out.add(g);
                }
                break;
            case "get_single_gif":
            case "download_gif":
                JsonObject gif = find("gifs", g -> str(g, "id").equals(item));
                if (gif == null) break;
                (method.equals("download_gif") ? downloads : views).merge(item, 1, Integer::sum);
                byte[] file = Files.readAllBytes(images.resolve(str(gif, "gif_image")));
                JsonObject stats = new JsonObject();
                stats.addProperty("total_download", downloads.getOrDefault(item, 0));
                // a GIF's logical screen width and height, little-endian at bytes 6 to 9
                stats.addProperty("resolution", ((file[6] & 255) | (file[7] & 255) << 8) + "X" + ((file[8] & 255) | (file[9] & 255) << 8));
                stats.addProperty("size", String.format(Locale.US, "%.1f KB", file.length / 1024.0));
                out.add(stats);
                break;
            case "gif_rate":
                ratings.computeIfAbsent(item, k -> new HashMap<>()).put(device, Float.parseFloat(str(req, "rate")));
                JsonObject rated = find("gifs", g -> str(g, "id").equals(item));
                int count = Integer.parseInt(str(rated, "total_rate"));
                double sum = Double.parseDouble(str(rated, "rate_avg")) * count;
                for (float r : ratings.get(item).values()) sum += r;
                JsonObject average = status("1", "Thanks for rating");
                average.addProperty("total_rate", String.format(Locale.US, "%.1f", sum / (count + ratings.get(item).size())));
                out.add(average);
                break;
            case "get_gif_rate":
                JsonObject own = new JsonObject();
                own.addProperty("total_rate", String.valueOf(ratings.getOrDefault(item, Map.of()).getOrDefault(device, 0f)));
                out.add(own);
                break;
            case "user_report":
                reports.add(str(req, "report_type") + ":" + item + ":" + color + ":" + str(req, "search_text"));
                out.add(status("1", "Report sent"));
                break;
            default:
                out.add(status("0", "Unknown method"));
        }
    }

    /** One page of wallpapers (page 0: all of them), each with its category name and thumbnail. */
    private void wallpapers(JsonArray out, int page, List<JsonObject> all, Comparator<JsonObject> order) {
        all.sort(order);
        int size = data.get("page_size").getAsInt();
        int from = page <= 0 ? 0 : Math.min(all.size(), (page - 1) * size);
        int to = page <= 0 ? all.size() : Math.min(all.size(), page * size);
        for (JsonObject w : all.subList(from, to)) {
            w.addProperty("category_name", str(find("categories", c -> str(c, "cid").equals(str(w, "cid"))), "category_name"));
            w.addProperty("wallpaper_image_thumb", str(w, "wallpaper_image"));
            out.add(w);
        }
    }

    private void ads(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String pkg = query == null ? "" : query.replaceFirst("^package=", "");
        JsonArray ads = new JsonArray();
        JsonArray listed = data.getAsJsonObject("ads").getAsJsonArray(pkg);
        if (listed != null) {
            for (JsonElement e : listed) {
                JsonObject ad = e.getAsJsonObject().deepCopy();
                ad.addProperty("image_url", "http://" + ex.getRequestHeaders().getFirst("Host") + BASE + "images/" + str(ad, "image_url"));
                ads.add(ad);
            }
        }
        send(ex, 200, "application/json", ads.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange ex) throws IOException {
        Path file = images.resolve(ex.getRequestURI().getPath().substring((BASE + "images/").length())).normalize();
        if (!file.startsWith(images) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, file.toString().endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(file));
        }
    }

    private List<JsonObject> list(String name, Predicate<JsonObject> filter) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            if (filter.test(e.getAsJsonObject())) items.add(e.getAsJsonObject().deepCopy());
        }
        return items;
    }

    private JsonObject find(String name, Predicate<JsonObject> filter) {
        List<JsonObject> items = list(name, filter);
        return items.isEmpty() ? null : items.get(0);
    }

    private static Comparator<JsonObject> byNumber(String field) {
        return Comparator.comparingDouble((JsonObject o) -> Double.parseDouble(str(o, field))).reversed();
    }

    /** The app sends spaces as %20. */
    private static String searchText(JsonObject req) {
        return str(req, "search_text").replace("%20", " ").toLowerCase(Locale.ROOT);
    }

    private static JsonObject status(String success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("MSG", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
