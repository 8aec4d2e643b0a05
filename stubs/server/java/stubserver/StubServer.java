// Stand-in for the content server: a small HTTP server on 127.0.0.1 holding data.json's content in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    static final int PAGE = 5;
    static final int SEARCH_PAGE = 3;
    static final String[] CATEGORIES = {"topic", "Topics", "magazine", "Magazines", "profile", "Profiles", "section", "Sections"};

    private final HttpServer http;
    private final String dir = System.getProperty("stubserver.data", "stubs/server/data");
    private JsonObject user, topics, related;
    private JsonArray magazines, trending;
    private final Map<String, JsonObject> people = new LinkedHashMap<>();
    private final List<JsonObject> boards = new ArrayList<>();
    private final Map<String, List<String>> sections = new HashMap<>();
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, JsonObject> commentary = new HashMap<>();
    private final Map<String, Set<String>> likedBy = new HashMap<>();
    private final List<String> shares = new ArrayList<>();
    // where the next page of each "more" id handed out starts: asking for it moves it on
    private final Map<String, Integer> morePages = new HashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private int nextId = 100;

    private StubServer(int port) throws IOException {
        load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.baseUrl());
    }

    private byte[] read(String name) throws IOException {
        File f = new File(dir, name);
        InputStream in = f.exists() ? new FileInputStream(f) : StubServer.class.getResourceAsStream(name);
        if (in == null) throw new NoSuchElementException(name);
        try (InputStream s = in) {
            return readAll(s);
        }
    }

    private void load() throws IOException {
        JsonObject root = JsonParser.parseString(new String(read("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        user = root.getAsJsonObject("user");
        topics = root.getAsJsonObject("topics");
        related = root.getAsJsonObject("related");
        magazines = root.getAsJsonArray("magazines");
        trending = root.getAsJsonArray("trending");
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("people").entrySet()) {
            JsonArray p = e.getValue().getAsJsonArray();
            people.put(p.get(1).getAsString(), author(p.get(0).getAsString(), e.getKey(), p.get(1).getAsString(), "/img/avatar_" + e.getKey() + ".png"));
        }
        for (JsonElement b : root.getAsJsonArray("boards")) {
            JsonObject board = b.getAsJsonObject();
            board.add("topics", topicList(board.remove("topics").getAsJsonArray()));
            board.addProperty("service", "flipboard");
            boards.add(board);
        }
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("sections").entrySet()) {
            List<String> ids = new ArrayList<>();
            // a section holds its items, or names by id items and people held already (a user's favorites and followers)
            for (JsonElement i : e.getValue().getAsJsonArray()) ids.add(i.isJsonPrimitive() ? i.getAsString() : addItem(i.getAsJsonObject()));
            sections.put(e.getKey(), ids);
        }
    }

    private JsonObject person(String key) {
        for (JsonObject p : people.values()) if (p.get("authorUsername").getAsString().equals(key)) return p;
        throw new NoSuchElementException(key);
    }

    private JsonObject author(String name, String username, String uid, String image) {
        JsonObject a = new JsonObject();
        a.addProperty("authorDisplayName", name);
        a.addProperty("authorUsername", username);
        a.addProperty("userid", uid);
        a.add("authorImage", image(image, 48, 48));
        return a;
    }

    private JsonObject who(String uid) {
        JsonObject acc = user.getAsJsonObject("account");
        if (uid.equals(user.get("uid").getAsString())) return author(acc.get("name").getAsString(), acc.get("username").getAsString(), uid, acc.get("profileImage").getAsString());
        return people.containsKey(uid) ? people.get(uid) : author("Anonymous", "anonymous", uid, null);
    }

    private static JsonObject image(String url, int w, int h) {
        JsonObject i = new JsonObject();
        for (String k : new String[]{"smallURL", "mediumURL", "largeURL"}) i.addProperty(k, url);
        i.addProperty("original_width", w);
        i.addProperty("original_height", h);
        return i;
    }

    private static JsonObject link(String title, String remoteid, String type) {
        JsonObject l = new JsonObject();
        l.addProperty("title", title);
        l.addProperty("remoteid", remoteid);
        l.addProperty("type", type);
        return l;
    }

    private static void copy(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) to.add(e.getKey(), e.getValue());
    }

    private String addItem(JsonObject d) {
        String id = d.get("id").getAsString();
        JsonObject a = person(d.get("by").getAsString());
        JsonObject x = new JsonObject();
        x.addProperty("id", id);
        x.addProperty("type", d.has("type") ? d.get("type").getAsString() : "post");
        x.addProperty("service", d.has("service") ? d.get("service").getAsString() : "flipboard");
        x.add("title", d.get("title"));
        x.add("text", d.get("text"));
        x.add("dateCreated", d.get("t"));
        copy(a, x);
        JsonArray links = new JsonArray();
        if (d.has("topic")) {
            String t = d.get("topic").getAsString();
            links.add(link(topics.get(t).getAsString(), "topic/" + t, "topic"));
        }
        links.add(link(a.get("authorDisplayName").getAsString(), "profile/" + a.get("authorUsername").getAsString(), "author"));
        x.add("sectionLinks", links);
        if (d.has("img")) {
            String img = d.get("img").getAsString();
            x.add("image", img.equals("spin") ? image("/img/spin.gif", 16, 16) : image("/img/" + img + ".png", 120, 80));
        }
        boolean open = !d.has("locked");
        x.addProperty("canLike", open);
        x.addProperty("canReply", open);
        x.addProperty("canShareLink", open);
        if (open) x.addProperty("sourceURL", "/a/" + id);
        if (d.has("items")) {
            JsonArray children = new JsonArray();
            for (JsonElement i : d.getAsJsonArray("items")) children.add(served(addItem(i.getAsJsonObject())));
            x.add("items", children);
        }
        items.put(id, x);

        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        JsonArray list = new JsonArray();
        Set<String> likers = new HashSet<>();
        long t = d.get("t").getAsLong();
        if (d.has("likes")) for (JsonElement l : d.getAsJsonArray("likes")) {
            JsonObject p = person(l.getAsString());
            likers.add(p.get("userid").getAsString());
            list.add(entry("like", p, null, t += 60));
        }
        int comments = 0;
        if (d.has("comments")) for (JsonElement l : d.getAsJsonArray("comments")) {
            list.add(entry("comment", person(l.getAsJsonArray().get(0).getAsString()), l.getAsJsonArray().get(1).getAsString(), t += 60));
            comments++;
        }
        c.addProperty("likeCount", likers.size());
        c.addProperty("shareCount", 0);
        c.addProperty("commentCount", comments);
        c.add("commentary", list);
        commentary.put(id, c);
        likedBy.put(id, likers);
        return id;
    }

    private JsonObject entry(String type, JsonObject who, String text, long date) {
        JsonObject e = new JsonObject();
        e.addProperty("id", "c" + nextId++);
        e.addProperty("type", type);
        e.addProperty("service", "flipboard");
        e.addProperty("dateCreated", date);
        e.addProperty("text", text);
        e.addProperty("canDelete", false);
        copy(who, e);
        JsonArray links = new JsonArray();
        links.add(link(who.get("authorDisplayName").getAsString(), "profile/" + who.get("authorUsername").getAsString(), "author"));
        e.add("sectionLinks", links);
        return e;
    }

    private JsonArray topicList(JsonArray keys) {
        JsonArray out = new JsonArray();
        for (JsonElement k : keys) {
            String key = k.getAsString().replace("topic/", "");
            out.add(result("topic", topics.has(key) ? topics.get(key).getAsString() : key, "topic/" + key));
        }
        return out;
    }

    private static JsonObject result(String feedType, String title, String remoteid) {
        JsonObject r = new JsonObject();
        r.addProperty("feedType", feedType);
        r.addProperty("category", feedType);
        r.addProperty("title", title);
        r.addProperty("remoteid", remoteid);
        r.addProperty("service", "flipboard");
        return r;
    }

    private static JsonObject category(String category, String title, List<JsonObject> found, String more) {
        JsonObject c = new JsonObject();
        c.addProperty("category", category);
        c.addProperty("categoryTitle", title);
        JsonArray list = new JsonArray();
        for (JsonObject r : found) list.add(r);
        c.add("searchResultItems", list);
        if (more != null) c.addProperty("moreResult", more);
        return c;
    }

    private List<JsonObject> pool() {
        List<JsonObject> pool = new ArrayList<>();
        for (JsonElement t : topicList(new Gson().toJsonTree(topics.keySet()).getAsJsonArray())) pool.add(t.getAsJsonObject());
        for (JsonElement m : magazines) pool.add(magazine(m));
        for (JsonElement m : user.getAsJsonArray("magazines")) pool.add(magazine(m));
        for (JsonObject p : people.values()) {
            pool.add(result("profile", p.get("authorDisplayName").getAsString(), "profile/" + p.get("authorUsername").getAsString()));
        }
        return pool;
    }

    private static JsonObject magazine(JsonElement m) {
        JsonObject o = m.getAsJsonObject();
        return result("magazine", o.get("title").getAsString(), o.get("remoteid").getAsString());
    }

    private List<JsonObject> find(String q, String category) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : pool()) {
            if ((category == null || category.equals(r.get("category").getAsString())) && r.get("title").getAsString().toLowerCase().contains(q.toLowerCase())) found.add(r);
        }
        return found;
    }

    private JsonArray search(String q, String type, String more) {
        JsonArray out = new JsonArray();
        q = q.replaceFirst("^[#@]", "");
        if ("autosuggest".equals(type) || "autosuggest".equals(more)) {
            List<JsonObject> found = find(q, null), suggestions = new ArrayList<>();
            for (JsonObject r : found.subList(0, Math.min(5, found.size()))) suggestions.add(result("autosuggest", r.get("title").getAsString(), r.get("title").getAsString()));
            out.add(category("autosuggest", "Suggestions", suggestions, null));
        } else if (more != null) {
            String category = more.split(":")[0];
            List<JsonObject> found = find(q, category);
            int from = Math.min(morePages.getOrDefault(more, found.size()), found.size());
            int to = Math.min(from + SEARCH_PAGE, found.size());
            morePages.put(more, to);
            if (from < to) out.add(category(category, title(category), found.subList(from, to), to < found.size() ? more : null));
        } else if ("full".equals(type)) {
            // the full search adds what other services hold: here the stories, each opening its first section link
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject x : items.values()) {
                if ((x.get("title").getAsString() + " " + x.get("text").getAsString()).toLowerCase().contains(q.toLowerCase())) found.add(result("web", x.get("title").getAsString(), x.getAsJsonArray("sectionLinks").get(0).getAsJsonObject().get("remoteid").getAsString()));
            }
            out.add(category("web", "Stories", found, null));
        } else {
            int n = SEARCH_PAGE;
            for (int i = 0; i < CATEGORIES.length; i += 2) {
                List<JsonObject> found = find(q, CATEGORIES[i]);
                if (found.isEmpty()) continue;
                String moreId = null;
                if (found.size() > n) {
                    moreId = CATEGORIES[i] + ":" + morePages.size();
                    morePages.put(moreId, n);
                }
                out.add(category(CATEGORIES[i], CATEGORIES[i + 1], found.subList(0, Math.min(n, found.size())), moreId));
            }
        }
        return out;
    }

    private static String title(String category) {
        int i = Arrays.asList(CATEGORIES).indexOf(category);
        return i < 0 ? category : CATEGORIES[i + 1];
    }

    private List<String> sectionItems(String remoteid) {
        if (sections.containsKey(remoteid)) return sections.get(remoteid);
        List<String> ids = new ArrayList<>();
        for (JsonObject x : items.values()) {
            for (JsonElement l : x.getAsJsonArray("sectionLinks")) {
                if (l.getAsJsonObject().get("remoteid").getAsString().equals(remoteid)) ids.add(x.get("id").getAsString());
            }
        }
        return ids;
    }

    private JsonObject served(String id) {
        // a follower is served as the person's own fields
        JsonObject x = (people.containsKey(id) ? people.get(id) : items.get(id)).deepCopy();
        x.add("commentary", commentary.get(id));
        return x;
    }

    private JsonObject commentaryResult(List<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : ids) list.add(item(commentary, id));
        JsonObject r = new JsonObject();
        r.add("items", list);
        return r;
    }

    private static <T> T item(Map<String, T> map, String id) {
        if (!map.containsKey(id)) throw new NoSuchElementException(id);
        return map.get(id);
    }

    private static void add(JsonObject o, String key, int delta) {
        o.addProperty(key, o.get(key).getAsInt() + delta);
    }

    private JsonObject like(String id, boolean like, String uid) {
        JsonObject c = item(commentary, id);
        Set<String> likers = likedBy.get(id);
        if (like ? likers.add(uid) : likers.remove(uid)) {
            add(c, "likeCount", like ? 1 : -1);
            JsonArray list = c.getAsJsonArray("commentary");
            if (like) {
                list.add(entry("like", who(uid), null, System.currentTimeMillis() / 1000));
            } else {
                for (int i = list.size() - 1; i >= 0; i--) {
                    JsonObject e = list.get(i).getAsJsonObject();
                    if (e.get("type").getAsString().equals("like") && e.get("userid").getAsString().equals(uid)) list.remove(i);
                }
            }
        }
        return commentaryResult(Arrays.asList(id));
    }

    private JsonObject share(String id, String caption, String uid) {
        JsonObject c = item(commentary, id);
        add(c, "shareCount", 1);
        shares.add(uid + " " + id + " " + caption);
        if (uid.equals(user.get("uid").getAsString())) {
            List<String> flips = sections.get(profile());
            if (flips == null) sections.put(profile(), flips = new ArrayList<>());
            if (!flips.contains(id)) flips.add(0, id);
        }
        if (caption != null && !caption.isEmpty()) {
            c.getAsJsonArray("commentary").add(entry("share", who(uid), caption, System.currentTimeMillis() / 1000));
        }
        return commentaryResult(Arrays.asList(id));
    }

    private JsonObject board(String title, List<String> topicIds) {
        JsonObject b = new JsonObject();
        String id = "b" + nextId++;
        b.addProperty("boardId", id);
        b.addProperty("remoteid", "board/" + id);
        b.addProperty("title", title);
        b.addProperty("service", "flipboard");
        b.add("topics", topicList(new Gson().toJsonTree(topicIds).getAsJsonArray()));
        List<String> ids = new ArrayList<>();
        for (String t : topicIds) for (String i : sectionItems(t)) if (!ids.contains(i)) ids.add(i);
        sections.put("board/" + id, ids);
        boards.add(b);
        return b;
    }

    private JsonObject subscribe(String remoteid, String title) {
        for (JsonObject b : boards) if (b.get("remoteid").getAsString().equals(remoteid)) return b;
        for (JsonObject r : pool()) if (r.get("remoteid").getAsString().equals(remoteid)) title = r.get("title").getAsString();
        JsonObject b = new JsonObject();
        b.addProperty("boardId", "b" + nextId++);
        b.addProperty("remoteid", remoteid);
        b.addProperty("title", title);
        b.addProperty("service", "flipboard");
        boards.add(b);
        return b;
    }

    private String profile() {
        return user.getAsJsonObject("account").getAsJsonObject("userInfo").getAsJsonObject("profileSection").get("remoteid").getAsString();
    }

    // the user's flips (shared items), magazines, followers and likes are counted from what the server holds
    private JsonArray metrics(String uid) {
        JsonArray out = new JsonArray();
        if (uid.equals(user.get("uid").getAsString())) {
            out.add(metric("articles", "Flips", sectionItems(profile()).size()));
            out.add(metric("magazineCount", "Magazines", user.getAsJsonArray("magazines").size()));
            out.add(metric("follower", "Followers", sectionItems("followers/" + uid).size()));
            out.add(metric("favorite", "Likes", sectionItems("favorites/" + uid).size()));
        }
        return out;
    }

    private static JsonObject metric(String type, String name, int n) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("displayName", name);
        m.addProperty("value", String.valueOf(n));
        m.addProperty("raw", n);
        return m;
    }

    private static List<String> list(String s) {
        return s == null || s.isEmpty() ? new ArrayList<String>() : Arrays.asList(s.split(","));
    }

    private JsonElement route(String path, Map<String, String> p) {
        String uid = p.containsKey("userid") ? p.get("userid") : "0";
        JsonObject r = new JsonObject();
        switch (path) {
            case "/boards":
                JsonArray results = new JsonArray();
                for (JsonObject b : boards) results.add(b);
                r.add("results", results);
                return r;
            case "/boards/create":
                r.add("results", new JsonArray());
                r.getAsJsonArray("results").add(board(p.get("title"), list(p.get("topics"))));
                return r;
            case "/boards/delete":
                List<String> gone = list(p.get("boardIds"));
                for (int i = boards.size() - 1; i >= 0; i--) {
                    if (gone.contains(boards.get(i).get("boardId").getAsString())) sections.remove(boards.remove(i).get("remoteid").getAsString());
                }
                r.addProperty("success", true);
                return r;
            case "/topics/related":
                String key = p.get("title").toUpperCase();
                return category(p.get("type"), "Topics", related.has(key) ? toObjects(topicList(related.getAsJsonArray(key))) : new ArrayList<JsonObject>(), null);
            case "/section/subscribe":
                return subscribe(p.get("remoteid"), p.get("sectionId"));
            case "/section/items":
                List<String> ids = sectionItems(p.get("remoteid"));
                int from = p.get("after") == null ? 0 : ids.indexOf(p.get("after")) + 1;
                JsonArray page = new JsonArray();
                // a user's favorites and followers come whole
                int size = p.get("remoteid").matches("(favorites|followers)/.*") ? ids.size() : PAGE;
                if (from > 0 || p.get("after") == null) for (String id : ids.subList(from, Math.min(ids.size(), from + size))) page.add(served(id));
                return page;
            case "/search/trending":
                return trending;
            case "/search":
                return search(p.get("q"), p.get("type"), p.get("more"));
            case "/commentary":
                return commentaryResult(list(p.get("ids")));
            case "/like":
                return like(p.get("id"), Boolean.parseBoolean(p.get("like")), uid);
            case "/share":
                return share(p.get("id"), p.get("caption"), uid);
            case "/metrics":
                return metrics(p.get("uid"));
            case "/login":
                user.addProperty("emailConfirmed", !Boolean.parseBoolean(p.get("create")));
                return user;
            case "/magazine/create":
                JsonObject m = new JsonObject();
                m.addProperty("remoteid", "magazine/m" + nextId++);
                m.addProperty("title", p.get("title"));
                m.addProperty("description", p.get("description"));
                m.addProperty("imageURL", "/img/purple.png");
                user.getAsJsonArray("magazines").add(m);
                return m;
            case "/account/update":
                JsonObject acc = user.getAsJsonObject("account");
                acc.addProperty("name", p.get("name"));
                acc.getAsJsonObject("userService").addProperty("description", p.get("description"));
                return user;
        }
        throw new NoSuchElementException(path);
    }

    private static List<JsonObject> toObjects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonElement abs(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) o.add(f.getKey(), abs(f.getValue(), base));
            return o;
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement f : e.getAsJsonArray()) a.add(abs(f, base));
            return a;
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + e.getAsString().substring(1));
        }
        return e;
    }

    private static Map<String, String> params(String s, Map<String, String> into) throws IOException {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return into;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/img/")) {
                body = read(path.substring(1).replace("..", ""));
                type = path.endsWith(".gif") ? "image/gif" : "image/png";
            } else {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery(), new HashMap<String, String>());
                params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
                synchronized (this) {
                    if (path.startsWith("/a/")) {
                        JsonObject x = item(items, path.substring(3));
                        type = "text/html; charset=utf-8";
                        body = ("<h1>" + x.get("title").getAsString() + "</h1><p>" + x.get("text").getAsString() + "</p>").getBytes(StandardCharsets.UTF_8);
                    } else {
                        body = new Gson().toJson(abs(route(path, p), baseUrl())).getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (NoSuchElementException | IllegalArgumentException | NullPointerException e) {
            code = e instanceof NoSuchElementException ? 404 : 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", e.toString());
            body = error.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
