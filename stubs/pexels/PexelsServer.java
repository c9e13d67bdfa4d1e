package pexels;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Pexels API (https://api.pexels.com/v1/), a small server of its own for runs and tests on
 * 127.0.0.1: curated, search, collections/featured and collections/{id} with page and per_page, from data.json
 * beside this file. It refuses a request without an Authorization header (401) and an unknown collection (404).
 * The photos' src URLs point here, at a plain solid image of each size in the photo's average colour.
 * Run: java -cp <classes and gson> pexels.PexelsServer PORT (from the project's root).
 */
public class PexelsServer {

    static final Map<String, int[]> SIZES = Map.of("large", new int[]{940, 650}, "medium", new int[]{525, 350},
            "small", new int[]{195, 130}, "portrait", new int[]{800, 1200}, "landscape", new int[]{1200, 627});

    public static void main(String[] args) throws IOException {
        System.out.println("Pexels stand-in at " + start(Integer.parseInt(args[0])));
    }

    /** Starts the server on 127.0.0.1 (port 0: any free one) and returns its API base URL. */
    public static String start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/pexels/data.json"))).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        JsonArray photos = data.getAsJsonArray("photos");
        for (JsonElement e : photos) {
            JsonObject photo = e.getAsJsonObject(), src = new JsonObject();
            for (String size : SIZES.keySet()) src.addProperty(size, base + "images/" + photo.get("id") + "/" + size + ".png");
            photo.add("src", src);
        }
        server.createContext("/", exchange -> {
            try {
                handle(exchange, data, photos);
            } catch (Exception e) {
                reply(exchange, 500, "{\"error\":\"" + e + "\"}");
            }
        });
        server.start();
        return base + "v1/";
    }

    static void handle(HttpExchange exchange, JsonObject data, JsonArray photos) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Matcher image = Pattern.compile("/images/(\\d+)/(\\w+)\\.png").matcher(path);
        Matcher collection = Pattern.compile("/v1/collections/(\\w+)").matcher(path);
        if (image.matches() && SIZES.containsKey(image.group(2))) {
            image(exchange, photos, image.group(1), SIZES.get(image.group(2)));
        } else if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            reply(exchange, 401, "{\"error\":\"Unauthorized\"}");
        } else if (path.equals("/v1/curated")) {
            reply(exchange, 200, page(photos, q, "photos").toString());
        } else if (path.equals("/v1/search")) {
            String words = q.getOrDefault("query", "").toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonElement p : photos) {
                String text = (p.getAsJsonObject().get("alt").getAsString() + " " + p.getAsJsonObject().get("photographer").getAsString()).toLowerCase();
                if (!words.isBlank() && text.contains(words)) found.add(p);
            }
            reply(exchange, 200, page(found, q, "photos").toString());
        } else if (path.equals("/v1/collections/featured")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("collections")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("photos_count", c.remove("photos").getAsJsonArray().size());
                list.add(c);
            }
            reply(exchange, 200, page(list, q, "collections").toString());
        } else if (collection.matches()) {
            for (JsonElement e : data.getAsJsonArray("collections")) {
                if (!e.getAsJsonObject().get("id").getAsString().equals(collection.group(1))) continue;
                JsonArray media = new JsonArray();
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("photos"))
                    for (JsonElement p : photos) if (p.getAsJsonObject().get("id").equals(id)) media.add(p);
                JsonObject page = page(media, q, "media");
                page.addProperty("id", collection.group(1));
                reply(exchange, 200, page.toString());
                return;
            }
            reply(exchange, 404, "{\"error\":\"Not Found\"}");
        } else {
            reply(exchange, 404, "{\"error\":\"Not Found\"}");
        }
    }

    // the page asked for, echoed with the items that fall on it
    static JsonObject page(JsonArray items, Map<String, String> q, String key) {
        int page = Integer.parseInt(q.getOrDefault("page", "1")), perPage = Integer.parseInt(q.getOrDefault("per_page", "15"));
        JsonArray slice = new JsonArray();
        for (int i = Math.max(0, (page - 1) * perPage); page > 0 && i < Math.min(items.size(), page * perPage); i++) slice.add(items.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("page", page);
        out.addProperty("per_page", perPage);
        out.addProperty("total_results", items.size());
        out.add(key, slice);
        return out;
    }

    static void image(HttpExchange exchange, JsonArray photos, String id, int[] size) throws IOException {
        for (JsonElement p : photos) {
            if (!p.getAsJsonObject().get("id").getAsString().equals(id)) continue;
            BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(p.getAsJsonObject().get("avg_color").getAsString()).getRGB();
            for (int y = 0; y < size[1]; y++) for (int x = 0; x < size[0]; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, out.toByteArray());
            return;
        }
        reply(exchange, 404, "{\"error\":\"Not Found\"}");
    }

    static void reply(HttpExchange exchange, int code, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, code, json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
