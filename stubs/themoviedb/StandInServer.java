/*
 * Stand-in for the movie database's web API (api.themoviedb.org), which can't be reached here. It serves the two calls
 * the app makes, popular people by page and people whose name matches a query, 20 to a page, with the page and total
 * counts computed, from a data file of made-up people (stubs/themoviedb/people.json). It also serves the people's profile
 * pictures (image.tmdb.org's GET /t/p/<size>/<profile_path>) as one placeholder, profile.png beside the data file, and
 * answers 404 for a path that no person has. The start command and the tests start it on 127.0.0.1 and point the app's
 * setting "prankcall.api.url" at it.
 */
package themoviedb;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class StandInServer {
    static final int PAGE_SIZE = 20;

    private StandInServer() {
    }

    /** Starts the server on a free port of 127.0.0.1 and returns its address, e.g. "http://127.0.0.1:40123/". */
    public static String start(File data) throws IOException {
        JsonArray people = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // No api_key or access token is checked, while the real API answers 401 to a request
        // without a valid one.
        server.createContext("/3/person/popular", exchange -> answer(exchange, people, null));
        server.createContext("/3/search/person", exchange -> answer(exchange, people, query(exchange).getOrDefault("query", "")));
        byte[] picture = Files.readAllBytes(new File(data.getParentFile(), "profile.png").toPath());
        Set<String> paths = new HashSet<>();
        for (JsonElement person : people) {
            JsonElement path = person.getAsJsonObject().get("profile_path");
            if (path != null && !path.isJsonNull()) paths.add(path.getAsString().replaceFirst("^/+", ""));
        }
        server.createContext("/t/p/", exchange -> picture(exchange, paths, picture));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /** The placeholder for "/t/p/<size>/<profile_path>" when a person has that path (the app writes it after a slash). */
    static void picture(HttpExchange exchange, Set<String> paths, byte[] picture) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/", 5);
        if (parts.length < 5 || !paths.contains(parts[4].replaceFirst("^/+", ""))) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "image/png", picture);
    }

    /** One page of the people whose name holds the query (all of them without one). */
    static void answer(HttpExchange exchange, JsonArray people, String search) throws IOException {
        JsonArray matches = new JsonArray();
        for (JsonElement person : people) {
            String name = person.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT);
            if (search == null || name.contains(search.trim().toLowerCase(Locale.ROOT))) {
                matches.add(person);
            }
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(query(exchange).getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matches.size(), page * PAGE_SIZE); i++) {
            results.add(matches.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("page", page);
        body.add("results", results);
        body.addProperty("total_pages", (matches.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        body.addProperty("total_results", matches.size());
        send(exchange, "application/json;charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
