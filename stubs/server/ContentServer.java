/*
 * Stand-in for the app's content server (config sync, frame categories and frames, sticker packs
 * and stickers, and their images). A small HTTP server on the loopback address that answers from a
 * data folder: config.json, categories/<tag>/{category.json, thumb.png, frames/*},
 * packs/<package>/{pack.json, thumb.png, stickers/*}, apps/*. JSON keys are those listed at the
 * top of helper.FrameDatabase.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContentServer implements HttpHandler {
    private static final Set<String> CONFIG_REQUEST = Set.of("app_package", "no_apps", "is_multiple_select");
    private static final Set<String> FRAMES_REQUEST = Set.of("pub_name", "package_name", "frame_type", "total_frame");
    private static final Set<String> STICKERS_REQUEST = Set.of("tot_sticker", "sticker_package", "app_package");
    private static final Set<String> PACKS_REQUEST = Set.of("app_package");

    private final File dataDir;

    private ContentServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one; see getAddress().getPort()). */
    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ContentServer(dataDir));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
            } else if ("POST".equals(exchange.getRequestMethod())) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                if (host == null) {
                    host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
                }
                JSONObject answer = answer(params(exchange), "http://" + host + "/files/");
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Tells the request apart by the names of its parameters. */
    private JSONObject answer(Map<String, String> p, String filesUrl) throws IOException, JSONException {
        Set<String> names = p.keySet();
        if (names.equals(CONFIG_REQUEST)) {
            return config(number(p.get("no_apps")), filesUrl);
        } else if (names.equals(FRAMES_REQUEST)) {
            return frames(p.get("package_name"), p.get("frame_type"), number(p.get("total_frame")));
        } else if (names.equals(STICKERS_REQUEST)) {
            return stickers(p.get("sticker_package"), number(p.get("tot_sticker")));
        } else if (names.equals(PACKS_REQUEST)) {
            JSONArray packs = new JSONArray();
            for (File dir : dirs("packs")) {
                packs.put(pack(dir));
            }
            return ok("result", sortById(packs));
        }
        return fail("Unknown request");
    }

    /** The config with its placements, at most maxApps of our apps, and the categories. */
    private JSONObject config(int maxApps, String filesUrl) throws IOException, JSONException {
        JSONObject config = readJson(new File(dataDir, "config.json"));
        JSONArray apps = (JSONArray) config.remove("app_list");
        JSONArray appList = new JSONArray();
        for (int i = 0; apps != null && i < apps.length() && i < maxApps; i++) {
            JSONObject app = apps.getJSONObject(i);
            // the app shows this image as it is, so it gets the full address
            app.put("image_url", filesUrl + app.optString("image_url"));
            appList.put(app);
        }
        JSONArray categories = new JSONArray();
        for (File dir : dirs("categories")) {
            categories.put(category(dir));
        }
        JSONObject answer = ok("result", config);
        answer.put("app_list", appList);
        answer.put("choose_package", sortById(categories));
        return answer;
    }

    /** At most max frames of the category whose tag and type are given. */
    private JSONObject frames(String tag, String type, int max) throws IOException, JSONException {
        for (File dir : dirs("categories")) {
            if (dir.getName().equals(tag) && String.valueOf(category(dir).optInt("frame_type")).equals(type)) {
                JSONArray frames = images(dir, "categories", "frames", max);
                return frames.length() > 0 ? ok("frames", frames) : fail("No frames in " + tag);
            }
        }
        return fail("Unknown category " + tag);
    }

    /** At most max stickers of the pack with the given package. */
    private JSONObject stickers(String packageName, int max) throws IOException, JSONException {
        for (File dir : dirs("packs")) {
            if (dir.getName().equals(packageName)) {
                JSONArray stickers = images(dir, "packs", "stickers", max);
                return stickers.length() > 0 ? ok("result", stickers) : fail("No stickers in " + packageName);
            }
        }
        return fail("Unknown sticker pack " + packageName);
    }

    private JSONObject category(File dir) throws IOException, JSONException {
        JSONObject category = readJson(new File(dir, "category.json"));
        category.put("package_name", dir.getName());
        category.put("file_name", dir.getName() + ".png");
        category.put("file_path", "categories/" + dir.getName() + "/thumb.png");
        category.put("total_frames", files(new File(dir, "frames")).size());
        return category;
    }

    private JSONObject pack(File dir) throws IOException, JSONException {
        JSONObject pack = readJson(new File(dir, "pack.json"));
        pack.put("package_name", dir.getName());
        pack.put("file_name", dir.getName() + ".png");
        pack.put("file_path", "packs/" + dir.getName() + "/thumb.png");
        pack.put("total_stickers", files(new File(dir, "stickers")).size());
        return pack;
    }

    /** {file_name, file_path} of the first max images in dir/sub. */
    private JSONArray images(File dir, String group, String sub, int max) throws JSONException {
        JSONArray list = new JSONArray();
        for (File f : files(new File(dir, sub))) {
            if (list.length() >= max) {
                break;
            }
            JSONObject image = new JSONObject();
            image.put("file_name", f.getName());
            image.put("file_path", group + "/" + dir.getName() + "/" + sub + "/" + f.getName());
            list.put(image);
        }
        return list;
    }

    private void serveFile(HttpExchange exchange, String relative) throws IOException {
        Path root = dataDir.toPath().toAbsolutePath().normalize();
        Path file = root.resolve(relative).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    /** The query and form-encoded body parameters. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private List<File> dirs(String group) {
        File[] list = new File(dataDir, group).listFiles(File::isDirectory);
        return list == null ? new ArrayList<>() : Arrays.asList(list);
    }

    private static List<File> files(File dir) {
        File[] list = dir.listFiles(File::isFile);
        if (list == null) {
            return new ArrayList<>();
        }
        Arrays.sort(list, Comparator.comparing(File::getName));
        return Arrays.asList(list);
    }

    private static JSONArray sortById(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        list.sort(Comparator.comparingInt(o -> o.optInt("id")));
        return new JSONArray(list);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    private static JSONObject readJson(File file) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static JSONObject ok(String key, Object value) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("success", 1);
        answer.put(key, value);
        return answer;
    }

    private static JSONObject fail(String msg) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("success", 0);
        answer.put("msg", msg);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
