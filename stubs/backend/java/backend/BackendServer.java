/*
 * Stand-in for the app's PHP backend, which can't be had here: a small HTTP server on this machine
 * that answers the endpoints of ApiConfig.EndPoints that the app calls, computing each answer from
 * stubs/backend/data.json (pages, category filters, title search, details by id), and serves
 * stubs/backend/image.png for every image and download that the posts link.
 *
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer [-Dexec.arguments=PORT]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public final class BackendServer {

    /** Items on one page of a list. */
    public static final int PAGE_SIZE = 5;

    private static final Path DIR = Path.of("stubs", "backend");
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject data;
    private final String baseUrl;

    /** Starts the server on 127.0.0.1 at the given port, or a free one for 0. */
    public BackendServer(int port) throws IOException {
        data = GSON.fromJson(Files.readString(DIR.resolve("data.json")), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/api/api.php", this::api);
        server.createContext("/images/", this::file);
        server.createContext("/downloads/", this::file);
        server.start();
    }

    /** The base URL that the app is pointed at, ending in a slash. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + backend.baseUrl());
    }

    private void file(HttpExchange exchange) throws IOException {
        send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("image.png")));
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        Object body = answer(query);
        if (body == null) {
            send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The response for one call, or null where the api or the id is unknown. */
    private Object answer(Map<String, String> query) {
        String category = query.getOrDefault("category", "");
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        switch (query.getOrDefault("api", "")) {
            case "ProjectsCategory":
                return Map.of("projectcategory", categories("projectCategories"));
            case "ArticleCategory":
                return Map.of("articlecategory", categories("articleCategories"));
            case "ProjectList":
                return Map.of("projectlist", Map.of("project_list",
                        page(rows("projects", "project", byCategory(category)), page)));
            case "ArticleList":
                return Map.of("articlelist", Map.of("article_list",
                        page(rows("articles", "article", byCategory(category)), page)));
            case "BlogList":
                return Map.of("bloglist", Map.of("blog_list", page(rows("news", "post", item -> true), page)));
            case "FeedList":
                List<Map<String, Object>> feed = new ArrayList<>(rows("projects", "project", item -> true));
                feed.addAll(rows("articles", "article", item -> true));
                feed.addAll(rows("news", "post", item -> true));
                feed.sort(Comparator.comparing((Map<String, Object> row) -> (String) row.get("date")).reversed());
                return Map.of("feedlist", Map.of("total", String.valueOf(feed.size()), "feed_list", page(feed, page)));
            case "ProjectSearch":
                String text = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
                return Map.of("projectsearch", rows("projects", "project",
                        item -> string(item, "title").toLowerCase(Locale.ROOT).contains(text)));
            case "ProjectDetail":
                return detail("projects", query.get("id"), "projectdetail");
            case "BlogDetail":
                return detail("news", query.get("id"), "blogdetail");
            case "ArticleDetail":
                return detail("articles", query.get("id"), "articledetail");
            default:
                return null;
        }
    }

    private List<Map<String, String>> categories(String key) {
        List<Map<String, String>> list = new ArrayList<>();
        data.getAsJsonArray(key).forEach(name -> list.add(Map.of("name", name.getAsString())));
        return list;
    }

    private static Predicate<JsonObject> byCategory(String category) {
        return item -> string(item, "category").equalsIgnoreCase(category);
    }

    /** The list rows of the items of one kind that pass the filter, in the data file's order. */
    private List<Map<String, Object>> rows(String key, String postType, Predicate<JsonObject> filter) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(key)) {
            JsonObject item = element.getAsJsonObject();
            if (filter.test(item)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", item.get("id").getAsInt());
                row.put("post_title", string(item, "title"));
                row.put("category", item.has("category") ? string(item, "category") : "News");
                row.put("post_type", postType);
                row.put("date", string(item, "date"));
                rows.add(row);
            }
        }
        return rows;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * PAGE_SIZE));
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private Map<String, Object> detail(String key, String id, String name) {
        for (JsonElement element : data.getAsJsonArray(key)) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("id").getAsString().equals(id)) {
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("post_title", string(item, "title"));
                detail.put("post_content", string(item, "body").replace("{host}", baseUrl));
                detail.put("url", baseUrl + key + "/" + id);
                detail.put("view", string(item, "view"));
                detail.put("comment_count", string(item, "comments"));
                if (key.equals("projects")) {
                    String pcb = string(item, "pcb");
                    String download = string(item, "download");
                    detail.put("author", string(item, "author"));
                    detail.put("rating_text", string(item, "rating"));
                    detail.put("test", string(item, "test"));
                    detail.put("pcb_image1", pcb.isEmpty() ? "" : "<p><img src=\"" + baseUrl + "images/" + pcb + "\" alt=\"PCB\"></p>");
                    detail.put("download", download.isEmpty() ? ""
                            : "<p><a href=\"" + baseUrl + "downloads/" + download + "\">Download " + download + "</a></p>");
                } else {
                    detail.put("authorName", string(item, "author"));
                    detail.put("date", string(item, "date"));
                }
                if (key.equals("articles")) {
                    detail.put("author", string(item, "date"));
                    detail.put("email", string(item, "email"));
                    detail.put("readtime", string(item, "readtime"));
                }
                return Map.of(name, detail);
            }
        }
        return null;
    }

    private static String string(JsonObject item, String key) {
        return item.has(key) ? item.get(key).getAsString() : "";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
