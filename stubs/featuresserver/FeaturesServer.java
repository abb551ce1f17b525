// Stands in for the feature-requests server, which can't be had: keeps features, votes, comments and status changes in memory, serves them as JSON on 127.0.0.1.
package featuresserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Routes (votes are per user, the user id comes in header X-User-Id):
 * GET /feature_requests?page=1&sort_by=top_votes|recently_updated&my_posts=true|false, POST /feature_requests,
 * GET /feature_requests/{id}/timeline, POST /feature_requests/{id}/comments, POST|DELETE /feature_requests/{id}/vote.
 * Unknown id or route: 404; bad JSON or parameter: 400.
 */
public class FeaturesServer {
    public static final int PAGE_SIZE = 10;
    public static final List<String> STATUSES = List.of("Open", "Completed", "MaybeLater", "InProgress", "Planned");
    private static final String[] LABELS = {"Open", "Completed", "Maybe later", "In progress", "Planned"};
    private static final String[] COLORS = {"#1D82DC", "#27AE60", "#9B9B9B", "#F5A623", "#8E44AD"};

    private final HttpServer server;
    private final Map<Long, Feature> features = new HashMap<>();
    private long nextId = 1;
    private long lastTime;

    private static class Feature {
        long id, createdAt, updatedAt;
        String title, description, creatorId, creatorName, status = "Open";
        int comments;
        final Set<String> voters = new HashSet<>();
        final List<Entry> timeline = new ArrayList<>();
    }

    /** A comment (status null) or a status change (body and name null). */
    private record Entry(String body, String name, String status, long at) {
    }

    public FeaturesServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Port 0 takes a free port. */
    public static FeaturesServer start(int port) throws IOException {
        return new FeaturesServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a feature with status Open and {@code votes} votes of other users; returns its id. */
    public synchronized long addFeature(String title, String description, String creatorId, String creatorName, int votes) {
        Feature feature = new Feature();
        feature.id = nextId++;
        feature.title = title;
        feature.description = description;
        feature.creatorId = creatorId;
        feature.creatorName = creatorName;
        feature.createdAt = feature.updatedAt = now();
        for (int i = 0; i < votes; i++) feature.voters.add("seed-voter-" + i);
        features.put(feature.id, feature);
        return feature.id;
    }

    /** status is one of {@link #STATUSES}; the change goes into the feature's timeline. */
    public synchronized void setStatus(long id, String status) {
        if (!STATUSES.contains(status)) throw new IllegalArgumentException("unknown status " + status);
        Feature feature = find(id);
        feature.status = status;
        feature.timeline.add(new Entry(null, null, status, feature.updatedAt = now()));
    }

    public synchronized void addComment(long id, String body, String name) {
        comment(find(id), body, name);
    }

    /** The feature's JSON as the user with this id gets it. */
    public synchronized JSONObject getFeature(long id, String userId) throws JSONException {
        return toJson(find(id), userId);
    }

    private long now() {
        return lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
    }

    private Feature find(long id) {
        Feature feature = features.get(id);
        if (feature == null) throw new NoSuchElementException("no feature " + id);
        return feature;
    }

    private Entry comment(Feature feature, String body, String name) {
        Entry entry = new Entry(body, name, null, feature.updatedAt = now());
        feature.timeline.add(entry);
        feature.comments++;
        return entry;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String reply;
        try {
            reply = route(exchange).toString();
        } catch (NoSuchElementException e) {
            code = 404;
            reply = "{\"error\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (JSONException | IllegalArgumentException e) {
            code = 400;
            reply = "{\"error\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] bytes = reply.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(HttpExchange exchange) throws IOException, JSONException {
        String user = exchange.getRequestHeaders().getFirst("X-User-Id");
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length == 2 && path[1].equals("feature_requests")) {
            if (method.equals("GET")) return list(exchange, user);
            if (method.equals("POST")) {
                JSONObject body = body(exchange);
                long id = addFeature(body.getString("title"), body.optString("description", null), user, body.optString("name", null), 0);
                return toJson(features.get(id), user);
            }
        } else if (path.length == 4 && path[1].equals("feature_requests")) {
            Feature feature = find(Long.parseLong(path[2]));
            switch (method + " " + path[3]) {
                case "GET timeline":
                    JSONArray timeline = new JSONArray();
                    for (int i = feature.timeline.size() - 1; i >= 0; i--) timeline.put(toJson(feature.timeline.get(i)));
                    return new JSONObject().put("timeline", timeline);
                case "POST comments":
                    JSONObject body = body(exchange);
                    return toJson(comment(feature, body.getString("body"), body.optString("name", null)));
                case "POST vote":
                case "DELETE vote":
                    if (method.equals("POST") ? feature.voters.add(user) : feature.voters.remove(user)) feature.updatedAt = now();
                    return toJson(feature, user);
            }
        }
        throw new NoSuchElementException("no route " + method + " " + exchange.getRequestURI().getPath());
    }

    private JSONObject list(HttpExchange exchange, String user) throws JSONException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        if (page < 1) throw new IllegalArgumentException("page counts from 1");
        boolean mine = Boolean.parseBoolean(query.get("my_posts"));
        Comparator<Feature> order = "recently_updated".equals(query.get("sort_by"))
                ? Comparator.comparingLong(f -> f.updatedAt)
                : Comparator.<Feature>comparingInt(f -> f.voters.size()).thenComparingLong(f -> f.updatedAt);
        List<Feature> found = new ArrayList<>();
        for (Feature feature : features.values()) if (!mine || Objects.equals(feature.creatorId, user)) found.add(feature);
        found.sort(order.reversed());
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, found.size()); i++) items.put(toJson(found.get(i), user));
        return new JSONObject().put("feature_requests", items).put("has_next_page", found.size() > page * PAGE_SIZE);
    }

    private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
        return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
    }

    private static JSONObject toJson(Feature f, String user) throws JSONException {
        int status = STATUSES.indexOf(f.status);
        return new JSONObject().put("id", f.id).put("title", f.title).put("description", f.description)
                .put("status", f.status).put("status_label", LABELS[status]).put("color", COLORS[status])
                .put("votes_count", f.voters.size()).put("voted", f.voters.contains(user))
                .put("comments_count", f.comments).put("creator_name", f.creatorName)
                .put("created_at", f.createdAt).put("updated_at", f.updatedAt).put("closed", f.status.equals("Completed"));
    }

    private static JSONObject toJson(Entry entry) throws JSONException {
        JSONObject json = new JSONObject().put("type", entry.status == null ? "comment" : "status_change")
                .put("body", entry.body).put("commenter_name", entry.name).put("created_at", entry.at);
        return entry.status == null ? json : json.put("status", entry.status).put("status_label", LABELS[STATUSES.indexOf(entry.status)]);
    }
}
