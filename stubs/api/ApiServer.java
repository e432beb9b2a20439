// Stand-in for the app's game server (AppConfig.ApiUrls): a plain JDK HTTP server that answers the
// endpoints the app calls with the JSON fields the app reads. Its state is seeded from data/*.json
// and kept in memory while it runs: what a request writes, a later read returns.
// Each part of the app has its endpoints in a class of its own (GameApi, SocialApi, ...) and its seed
// data in data/<part>.json; all the seed files are merged into one state.
// Run (see start.sh): java -cp classes:fastjson.jar ApiServer [port] [data folder]
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {
    static final int PAGE_SIZE = 10;
    static JSONObject state;
    /** This server's address as the app reached it, for the addresses that replies carry. */
    static String base;

    interface Endpoint {
        JSONObject answer(Map<String, String> p);
    }

    static final Map<String, Endpoint> endpoints = new HashMap<>();

    /** Serves files below a path prefix (e.g. "static/"); null when there is none. */
    interface FileEndpoint {
        byte[] file(String path) throws IOException;
    }

    static final Map<String, FileEndpoint> files = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        String data = args.length > 1 ? args[1] : "stubs/api/data";
        state = new JSONObject(true);
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(data), "*.json")) {
            for (Path file : files) {
                state.putAll(JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
            }
        }
        register();
        ListApi.register();
        SocialApi.register();
        GameApi.register(data);
        NewsApi.register();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("api stand-in on http://localhost:" + port + "/");
    }

    static void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        for (Map.Entry<String, FileEndpoint> prefix : files.entrySet()) {
            if (name.startsWith(prefix.getKey())) {
                byte[] file = prefix.getValue().file(name.substring(prefix.getKey().length()));
                ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                try (OutputStream out = ex.getResponseBody()) {
                    if (file != null) {
                        out.write(file);
                    }
                }
                return;
            }
        }
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        p.put("?", String.valueOf(ex.getRequestURI().getRawQuery())); // the query string alone: "?q=my&uid=..." names another uid than the form's
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        Endpoint endpoint = endpoints.get(name);
        int code = 200;
        JSONObject reply;
        if (endpoint == null) {
            code = 404;
            reply = fail("unknown endpoint " + name);
        } else {
            synchronized (ApiServer.class) {
                base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
                seen(p);
                reply = endpoint.answer(p);
            }
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static JSONObject ok() {
        JSONObject o = new JSONObject(true);
        o.put("status", 1);
        return o;
    }

    static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("status", 0);
        o.put("msg", msg);
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The whole number of a text; 0 when there is none. */
    static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The page "p" (from 0) of rows; the reply says whether more follow. */
    static JSONArray page(List<?> all, Map<String, String> p, JSONObject reply) {
        int from = number(p.get("p")) * PAGE_SIZE;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            out.add(all.get(i));
        }
        reply.put("hasNextPage", all.size() > from + PAGE_SIZE);
        return out;
    }

    /** The first row whose key holds the value (compared as text); null when none or no value. */
    static JSONObject find(JSONArray list, String key, Object value) {
        for (int i = 0; value != null && i < list.size(); i++) {
            if (value.toString().equals(String.valueOf(list.getJSONObject(i).get(key)))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject users() {
        return state.getJSONObject("users");
    }

    static JSONObject user(String uid) {
        return uid == null ? null : users().getJSONObject(uid);
    }

    /** A row of the user's public fields under the keys the holders read. */
    static JSONObject userRow(String uid) {
        JSONObject row = new JSONObject(true);
        JSONObject user = user(uid);
        if (user != null) {
            row.putAll(user);
        }
        row.put("uid", uid);
        return row;
    }

    /** The uid of the address's query string (lists "?q=my&uid=..." name another user), else the form's. */
    static String queryUid(Map<String, String> p) {
        Map<String, String> q = new HashMap<>();
        parseForm(p.get("?"), q);
        return q.getOrDefault("uid", p.get("uid"));
    }

    /**
     * The list of one user (or of one post, "comments") under a key of the state, made and kept when
     * missing: "buddies" (whom the user follows), "visitors" (latest first), "user_gifts" ({gid, senduid,
     * date}), "user_quests", "user_achievements", "messages" (waiting for pull), "comments" ({uid,
     * content, date}, oldest first).
     */
    static JSONArray ofUser(String key, String id) {
        JSONObject all = state.getJSONObject(key);
        if (all == null) { // "comments" has no seed
            all = new JSONObject(true);
            state.put(key, all);
        }
        JSONArray list = all.getJSONArray(id);
        if (list == null) {
            list = new JSONArray();
            all.put(id, list);
        }
        return list;
    }

    /** The best score row of each player among these score rows, best first. */
    static List<JSONObject> bests(JSONArray rows) {
        Map<String, JSONObject> best = new LinkedHashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONObject old = best.get(row.getString("uid"));
            if (old == null || row.getIntValue("score") > old.getIntValue("score")) {
                best.put(row.getString("uid"), row);
            }
        }
        List<JSONObject> out = new ArrayList<>(best.values());
        out.sort(Comparator.comparingInt((JSONObject row) -> row.getIntValue("score")).reversed());
        return out;
    }

    /** Every request that names a signed-in user makes that user known and marks the visit. */
    static void seen(Map<String, String> p) {
        String uid = p.get("uid");
        if (uid == null || uid.isEmpty()) {
            return;
        }
        JSONObject user = users().getJSONObject(uid);
        if (user == null) {
            user = new JSONObject(true);
            user.put("uid", uid);
            user.put("username", p.getOrDefault("username", uid));
            user.put("avatar", "");
            user.put("bio", "");
            user.put("country", p.getOrDefault("country", "us").toLowerCase());
            for (String key : new String[] {"age", "gender", "gameplayed", "grade", "star", "vip", "todaymoney"}) {
                user.put(key, 0);
            }
            user.put("gold", 100);
            user.put("wid", "");
            user.put("regdate", now());
            users().put(uid, user);
        } else if (p.containsKey("username") && uid.equals(user.getString("username"))) { // named once: usergamescore sends the shown player's uid with the viewer's name
            user.put("username", p.get("username"));
        }
        user.put("lastvisitdate", now());
    }

    static JSONArray pick(JSONArray from, String... keys) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < from.size(); i++) {
            JSONObject src = from.getJSONObject(i);
            JSONObject row = new JSONObject(true);
            for (String key : keys) {
                if (src.containsKey(key)) {
                    row.put(key, src.get(key));
                }
            }
            out.add(row);
        }
        return out;
    }

    /** An arena row carries its game's name and the owner's name and avatar. */
    static JSONObject arenaRow(JSONObject arena) {
        JSONObject row = new JSONObject(true);
        row.putAll(arena);
        JSONObject game = game(arena.getString("gametag"));
        if (game != null) {
            row.put("gamename", game.getString("gamename"));
        }
        JSONObject owner = users().getJSONObject(arena.getString("uid"));
        if (owner != null) {
            row.put("username", owner.getString("username"));
            row.put("avatar", owner.getString("avatar"));
            row.put("vip", owner.get("vip"));
        }
        return row;
    }

    /** Up to max arena rows of a type (any when below 0), of a game and of an owner (any when null). */
    static JSONArray arenasOf(int arenatype, String gametag, String owner, int max) {
        JSONArray out = new JSONArray();
        JSONArray all = state.getJSONArray("arenas");
        for (int i = 0; i < all.size() && out.size() < max; i++) {
            JSONObject a = all.getJSONObject(i);
            if ((arenatype < 0 || a.getIntValue("arenatype") == arenatype)
                    && (gametag == null || gametag.equals(a.getString("gametag")))
                    && (owner == null || owner.equals(a.getString("uid")))) {
                out.add(arenaRow(a));
            }
        }
        return out;
    }

    static JSONObject game(String tag) {
        return find(state.getJSONArray("games"), "gametag", tag);
    }

    /** A blog row carries its writer's profile fields, as the feed rows show them. */
    static JSONArray blogs(String category, String owner) {
        JSONArray out = new JSONArray();
        JSONArray all = state.getJSONArray("blogs");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject blog = all.getJSONObject(i);
            if ((category == null || category.equals(blog.getString("category")))
                    && (owner == null || owner.equals(blog.getString("uid")))) {
                JSONObject row = new JSONObject(true);
                JSONObject user = users().getJSONObject(blog.getString("uid"));
                if (user != null) {
                    row.putAll(user);
                }
                row.putAll(blog);
                out.add(row);
            }
        }
        return out;
    }

    static void register() {
        endpoints.put("index", p -> {
            JSONObject r = ok();
            JSONArray games = state.getJSONArray("games");
            JSONArray pageGames = page(games, p, r);
            if (number(p.get("p")) == 0) {
                r.put("timezone", state.getString("timezone"));
                r.put("defaultSearchWord", state.getString("defaultSearchWord"));
                if (p.containsKey("uid")) {
                    r.put("userprofile", users().getJSONObject(p.get("uid")));
                }
                r.put("hotgames", pick(games, "gamename", "gametag", "vip"));
                JSONArray online = new JSONArray();
                JSONArray today = new JSONArray();
                String day = now().substring(0, 10);
                for (Object o : users().values()) {
                    JSONObject user = (JSONObject) o;
                    if (!user.getString("uid").equals(p.get("uid"))) {
                        online.add(user);
                    }
                    if (user.getString("lastvisitdate") != null && user.getString("lastvisitdate").startsWith(day)) {
                        today.add(user);
                    }
                }
                r.put("onlineusers", pick(online, "avatar", "uid"));
                JSONArray pks = arenasOf(0, null, null, Integer.MAX_VALUE);
                r.put("playerpks", new JSONArray(pks.subList(Math.max(0, pks.size() - 3), pks.size()))); // home shows three, the newest
                r.put("limitpositionpks", arenasOf(1, null, null, Integer.MAX_VALUE));
                r.put("limittimepks", arenasOf(2, null, null, Integer.MAX_VALUE));
                r.put("todayusers", pick(today, "avatar", "todaymoney", "uid", "username", "vip"));
                JSONArray blogs = blogs(null, null);
                r.put("blogs", new JSONArray(blogs.subList(0, Math.min(3, blogs.size()))));
                r.put("ads", state.getJSONArray("ads")); // AppHelper.loadAds: native rows and an interstitial
            }
            r.put("games", pick(pageGames, "gamename", "gameplayed", "gametag", "help", "vip"));
            return r;
        });
        endpoints.put("get_gifts", p -> {
            JSONObject r = ok();
            r.put("gifts", state.getJSONArray("gifts"));
            return r;
        });
        endpoints.put("get_recommend_quests", p -> {
            JSONObject r = ok();
            r.put("data", state.getJSONObject("recommend"));
            return r;
        });
    }
}
