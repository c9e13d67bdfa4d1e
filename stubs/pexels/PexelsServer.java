package pexels;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Pexels API, a server of its own on 127.0.0.1: curated, search, collections/featured and
 * collections/{id} with page and per_page, from data.json beside this file; 401 without an Authorization header,
 * 404 for an unknown collection. The photos' images are served here too: a plain solid placeholder of each size.
 */
public class PexelsServer {

    public static void main(String[] args) throws IOException {
        System.out.println("Pexels stand-in at " + start(Integer.parseInt(args[0])));
    }

    /** Starts it on the port (0: any free one) and returns its API URL. */
    public static String start(int port) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/pexels/data.json"))).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (JsonElement photo : data.getAsJsonArray("photos")) {
            JsonObject src = new JsonObject();
            // Only five of the src sizes Pexels gives, with no original, large2x or tiny, each
            // pointing at a local placeholder image.
            for (String size : List.of("large", "medium", "small", "portrait", "landscape"))
                src.addProperty(size, base + "images/" + size + ".png?id=" + photo.getAsJsonObject().get("id"));
            photo.getAsJsonObject().add("src", src);
        }
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange, data);
            }
        });
        server.start();
        return base + "v1/";
    }

    static void handle(HttpExchange exchange, JsonObject data) throws IOException {
        String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getRawQuery();
        Map<String, String> q = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) q.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        JsonArray photos = data.getAsJsonArray("photos"), found = new JsonArray();
        JsonObject collection = null;
        for (JsonElement c : data.getAsJsonArray("collections")) {
            JsonObject o = c.getAsJsonObject();
            if (path.equals("/v1/collections/" + o.get("id").getAsString())) collection = o;
            if (!path.equals("/v1/collections/featured")) continue;
            JsonObject featured = o.deepCopy();
            featured.addProperty("photos_count", featured.remove("photos").getAsJsonArray().size());
            found.add(featured);
        }
        Path image = Path.of("stubs/pexels" + path);
        if (path.matches("/images/\\w+\\.png") && Files.exists(image)) {
            send(exchange, 200, Files.readAllBytes(image));
        } else if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            send(exchange, 401, "{\"error\":\"Unauthorized\"}".getBytes());
        } else if (path.equals("/v1/collections/featured")) {
            page(exchange, found, q, "collections");
        } else if (collection != null || path.equals("/v1/curated") || path.equals("/v1/search")) {
            String words = q.getOrDefault("query", "").toLowerCase();
            for (JsonElement p : photos) {
                JsonObject o = p.getAsJsonObject();
                boolean match = collection != null ? collection.getAsJsonArray("photos").contains(o.get("id")) : path.endsWith("curated")
                        || !words.isBlank() && (o.get("alt").getAsString() + " " + o.get("photographer").getAsString()).toLowerCase().contains(words);
                if (match) found.add(p);
            }
            page(exchange, found, q, collection == null ? "photos" : "media");
        } else {
            send(exchange, 404, "{\"error\":\"Not Found\"}".getBytes());
        }
    }

    // the page asked for (echoed as given) with the items that fall on it
    static void page(HttpExchange exchange, JsonArray items, Map<String, String> q, String key) throws IOException {
        // No cap on per_page, which Pexels limits to 80; a page of zero or less gives an empty
        // list.
        int page = Integer.parseInt(q.getOrDefault("page", "1")), perPage = Integer.parseInt(q.getOrDefault("per_page", "15"));
        JsonObject out = new JsonObject();
        JsonArray slice = new JsonArray();
        for (int i = Math.max(0, (page - 1) * perPage); page > 0 && i < Math.min(items.size(), page * perPage); i++) slice.add(items.get(i));
        // Only page, total_results and the list, without the per_page, next_page and prev_page
        // fields Pexels returns.
        out.addProperty("page", page);
        out.addProperty("total_results", items.size());
        out.add(key, slice);
        send(exchange, 200, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", code == 200 && body[0] != '{' ? "image/png" : "application/json");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }
}
