// Endpoints of the API stand-in for playing games: startgame, the game packages under static/, scores and the in-game calls.
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A game is played in a play session: startgame opens one (state "plays", by psid) and charges an
 * arena's entry; the game's calls (ingame, useprop, quest, completequest, achieve, unlockachieve,
 * cancelscore) name only the psid. A session keeps one score, its best reported one, in state
 * "scores"; score answers with the player's best and the ranks. Quests and achievements go to
 * "user_quests" and "user_achievements", props are taken from "user_props", and what the
 * player should be told later waits in "messages" until the app pulls it (pull, by APIService).
 * Game packages are zips made on request from the page game.html beside this file.
 */
class GameApi {
    static Path page;

    static void register(String data) {
        page = Paths.get(data).toAbsolutePath().getParent().resolve("game.html");
        ApiServer.files.put("static/g/z/", GameApi::pack);
        ApiServer.files.put("static/g/w/", GameApi::webPage);
        ApiServer.endpoints.put("startgame", GameApi::startGame);
        ApiServer.endpoints.put("score", GameApi::score);
        ApiServer.endpoints.put("cancelscore", p -> {
            JSONObject play = play(p);
            if (play == null) {
                return ApiServer.fail("no such play");
            }
            if ("started".equals(play.getString("status"))) {
                play.put("status", "cancelled");
            }
            return ApiServer.ok();
        });
        ApiServer.endpoints.put("ingame", p -> {
            JSONObject play = play(p);
            if (play == null) {
                return ApiServer.fail("no such play");
            }
            JSONObject event = new JSONObject(true);
            event.put("tag", p.getOrDefault("tag", ""));
            event.put("score", ApiServer.number(p.get("score")));
            event.put("date", ApiServer.now());
            play.getJSONArray("ingame").add(event);
            return ApiServer.ok();
        });
        ApiServer.endpoints.put("useprop", p -> {
            JSONObject play = play(p);
            JSONObject owned = play == null ? null : ApiServer.state.getJSONObject("user_props").getJSONObject(play.getString("uid"));
            if (owned == null || owned.getIntValue(p.get("prop")) <= 0) {
                return ApiServer.fail("no such prop");
            }
            owned.put(p.get("prop"), owned.getIntValue(p.get("prop")) - 1);
            play.getJSONArray("props").add(p.get("prop"));
            return ApiServer.ok();
        });
        ApiServer.endpoints.put("quest", p -> progress(p, "user_quests", "questtag", p.get("quest"), "process"));
        ApiServer.endpoints.put("achieve", p -> progress(p, "user_achievements", "achievetag", p.get("aid"), "point"));
        ApiServer.endpoints.put("completequest",
                p -> finish(p, "user_quests", "questtag", p.get("quest"), "Quest completed"));
        ApiServer.endpoints.put("unlockachieve",
                p -> finish(p, "user_achievements", "achievetag", p.get("aid"), "Achievement unlocked"));
        ApiServer.endpoints.put("pull", p -> {
            JSONObject r = ApiServer.ok();
            JSONArray notification = new JSONArray();
            JSONArray waiting = (JSONArray) ApiServer.state.getJSONObject("messages").remove(p.getOrDefault("uid", ""));
            for (int i = 0; waiting != null && i < waiting.size(); i++) {
                JSONObject row = new JSONObject(true);
                row.put("message", waiting.getJSONObject(i).toJSONString());
                notification.add(row);
            }
            r.put("notification", notification);
            return r;
        });
    }

    /** A game of home.json's "games" or of this part's "extra_games" (game types the home list lacks). */
    static JSONObject findGame(String tag) {
        JSONObject game = ApiServer.game(tag);
        return game != null ? game : ApiServer.find(ApiServer.state.getJSONArray("extra_games"), "gametag", tag);
    }

    /** Server paths in the game (url, and packagename of web games) become addresses of this server. */
    static JSONObject gameJson(JSONObject game) {
        JSONObject out = new JSONObject(true);
        out.putAll(game);
        for (String key : new String[] {"url", "packagename"}) {
            String path = game.getString(key);
            if (path != null && path.startsWith("static/")) {
                out.put(key, ApiServer.base + path);
            }
        }
        return out;
    }

    static JSONObject message(String type, String text) {
        JSONObject r = SocialApi.failWithMessage(text);
        r.getJSONObject("message").put("type", type);
        r.getJSONObject("message").put("title", "Cannot start");
        return r;
    }

    static JSONObject startGame(Map<String, String> p) {
        JSONObject user = ApiServer.users().getJSONObject(p.getOrDefault("uid", ""));
        JSONObject game = findGame(p.get("gametag"));
        if (user == null || game == null) {
            return message("toast", "This game is not available.");
        }
        int arenaid = ApiServer.number(p.get("arenaid"));
        if (arenaid != 0) {
            JSONObject arena = ApiServer.find(ApiServer.state.getJSONArray("arenas"), "arenaid", arenaid);
            if (arena == null || arena.getIntValue("arenastatus") == 1 || !game.equals(findGame(arena.getString("gametag")))) {
                return message("alert", "This arena is closed.");
            }
            int tries = 0;
            for (Object o : ApiServer.state.getJSONObject("plays").values()) {
                JSONObject play = (JSONObject) o;
                if (play.getIntValue("arenaid") == arenaid && play.getString("uid").equals(user.getString("uid"))) {
                    tries++;
                }
            }
            if (arena.getIntValue("trynum") > 0 && tries >= arena.getIntValue("trynum")) { // 0: unlimited
                return message("alert", "You have no tries left in this arena.");
            }
            if (user.getIntValue("gold") < arena.getIntValue("entry")) {
                JSONObject r = message("snack", "You need " + arena.getIntValue("entry") + " gold to enter this arena.");
                r.getJSONObject("message").put("action", "shop");
                return r;
            }
            user.put("gold", user.getIntValue("gold") - arena.getIntValue("entry"));
        }
        int psid = ApiServer.state.getIntValue("next_psid");
        ApiServer.state.put("next_psid", psid + 1);
        JSONObject play = new JSONObject(true);
        play.put("psid", psid);
        play.put("uid", user.getString("uid"));
        play.put("gametag", game.getString("gametag"));
        play.put("arenaid", arenaid);
        play.put("startdate", ApiServer.now());
        play.put("status", "started");
        play.put("ingame", new JSONArray());
        play.put("props", new JSONArray());
        ApiServer.state.getJSONObject("plays").put(String.valueOf(psid), play);
        game.put("gameplayed", game.getIntValue("gameplayed") + 1);
        user.put("gameplayed", user.getIntValue("gameplayed") + 1);
        JSONObject r = ApiServer.ok();
        r.put("psid", psid);
        r.put("game", gameJson(game));
        return r;
    }

    static JSONObject play(Map<String, String> p) {
        return ApiServer.state.getJSONObject("plays").getJSONObject(String.valueOf(ApiServer.number(p.get("psid"))));
    }

    /** The row of a player's quest, achievement or prop in that list, made when missing if asked to. */
    static JSONObject entry(String list, JSONObject play, String tagKey, String tag, boolean make) {
        JSONArray rows = ApiServer.ofUser(list, play.getString("uid"));
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (String.valueOf(tag).equals(row.getString(tagKey))) {
                return row;
            }
        }
        if (!make) {
            return null;
        }
        JSONObject row = new JSONObject(true);
        row.put(tagKey, tag);
        row.put("gametag", play.getString("gametag"));
        row.put("status", 0);
        rows.add(row);
        return row;
    }

    static JSONObject progress(Map<String, String> p, String list, String tagKey, String tag, String countKey) {
        JSONObject play = play(p);
        if (play == null || tag == null) {
            return ApiServer.fail("no such play");
        }
        JSONObject row = entry(list, play, tagKey, tag, true);
        row.put(countKey, row.getIntValue(countKey) + ApiServer.number(p.get("point")));
        row.put("date", ApiServer.now());
        return ApiServer.ok();
    }

    /** Marks a quest or achievement done, once, and keeps a note for the player's next pull. */
    static JSONObject finish(Map<String, String> p, String list, String tagKey, String tag, String what) {
        JSONObject play = play(p);
        if (play == null || tag == null) {
            return ApiServer.fail("no such play");
        }
        JSONObject row = entry(list, play, tagKey, tag, true);
        if (row.getIntValue("status") != 1) {
            row.put("status", 1);
            row.put("date", ApiServer.now());
            JSONObject message = new JSONObject(true);
            message.put("type", "toast");
            message.put("message", what + " in " + findGame(play.getString("gametag")).getString("gamename") + ": " + tag);
            ApiServer.ofUser("messages", play.getString("uid")).add(message);
        }
        return ApiServer.ok();
    }

    static JSONObject player(String uid, int score) {
        JSONObject user = ApiServer.users().getJSONObject(uid);
        JSONObject row = new JSONObject(true);
        row.put("uid", uid);
        row.put("username", user == null ? uid : user.getString("username"));
        row.put("avatar", user == null ? "" : user.getString("avatar"));
        row.put("vip", user == null ? 0 : user.getIntValue("vip"));
        row.put("score", score);
        return row;
    }

    /**
     * Keeps the session's score (a higher one replaces it; "record" only records) and answers with
     * the result: in an arena its outcome, otherwise the player's score, best and last best against
     * the game's best player; then the game's (or arena's) ranks, paged by p.
     */
    static JSONObject score(Map<String, String> p) {
        JSONObject play = play(p);
        if (play == null || "cancelled".equals(play.getString("status"))) {
            return ApiServer.fail("no such play");
        }
        String uid = play.getString("uid");
        String gametag = play.getString("gametag");
        int arenaid = play.getIntValue("arenaid");
        JSONArray scores = ApiServer.state.getJSONArray("scores");
        JSONArray gameRows = new JSONArray();
        JSONArray arenaRows = new JSONArray();
        JSONObject mine = null;
        int lastBest = 0;
        for (int i = 0; i < scores.size(); i++) {
            JSONObject row = scores.getJSONObject(i);
            if (row.getIntValue("psid") == play.getIntValue("psid")) {
                mine = row;
            } else if (row.getString("uid").equals(uid) && row.getString("gametag").equals(gametag)) {
                lastBest = Math.max(lastBest, row.getIntValue("score"));
            }
        }
        int score = ApiServer.number(p.get("score"));
        boolean first = mine == null;
        if (first) {
            mine = new JSONObject(true);
            mine.put("psid", play.getIntValue("psid"));
            mine.put("uid", uid);
            mine.put("gametag", gametag);
            mine.put("arenaid", arenaid);
            scores.add(mine);
        }
        if (first || score > mine.getIntValue("score")) {
            mine.put("score", score);
            mine.put("commitdate", ApiServer.now());
        }
        play.put("status", "scored");
        play.put("score", mine.getIntValue("score"));
        score = mine.getIntValue("score");
        if ("1".equals(p.get("record"))) {
            return ApiServer.ok();
        }
        for (int i = 0; i < scores.size(); i++) {
            JSONObject row = scores.getJSONObject(i);
            if (row.getString("gametag").equals(gametag)) {
                gameRows.add(row);
            }
            if (arenaid != 0 && row.getIntValue("arenaid") == arenaid) {
                arenaRows.add(row);
            }
        }

        JSONObject arena = arenaid == 0 ? null : ApiServer.find(ApiServer.state.getJSONArray("arenas"), "arenaid", arenaid);
        JSONObject info = new JSONObject(true);
        List<JSONObject> ranks;
        if (arena == null) {
            ranks = ApiServer.bests(gameRows);
            int best = Math.max(lastBest, score);
            info.put("score", score);
            info.put("bestscore", best);
            info.put("lastbestscore", lastBest);
            info.put("score_desc", score > lastBest ? "New best score!" : "Your best score is " + best);
            JSONObject top = ranks.get(0);
            if (!top.getString("uid").equals(uid)) {
                info.put("score_tip", (top.getIntValue("score") - best) + " points behind the best player");
            }
            info.put("my", player(uid, best));
            info.put("bestrankuser", player(top.getString("uid"), top.getIntValue("score")));
        } else if (arena.getIntValue("arenatype") == 0) {
            ranks = new ArrayList<>();
            for (int i = 0; i < arenaRows.size(); i++) {
                ranks.add(arenaRows.getJSONObject(i));
            }
            ranks.sort(Comparator.comparingInt((JSONObject row) -> row.getIntValue("score")).reversed());
            boolean won = score > arena.getIntValue("score");
            if (won && first) {
                JSONObject user = ApiServer.users().getJSONObject(uid);
                user.put("gold", user.getIntValue("gold") + arena.getIntValue("reward"));
            }
            info.put("pk_success", won);
            info.put("score_desc", score + " : " + arena.getIntValue("score"));
            info.put("arena_tip", won ? "You won " + arena.getIntValue("reward") + " gold" : "Beat " + arena.getIntValue("score") + " to win");
            info.put("my", player(uid, score));
            info.put("arena_owner", player(arena.getString("uid"), arena.getIntValue("score")));
        } else {
            ranks = ApiServer.bests(arenaRows);
            int rank = 1;
            while (!ranks.get(rank - 1).getString("uid").equals(uid)) {
                rank++;
            }
            info.put("score", score);
            info.put("score_desc", "Your best in this arena is " + ranks.get(rank - 1).getIntValue("score"));
            info.put("arena_tip", "Rank " + rank + " of " + ranks.size());
            info.put("my", player(uid, ranks.get(rank - 1).getIntValue("score")));
            info.put("arena_best_user", player(ranks.get(0).getString("uid"), ranks.get(0).getIntValue("score")));
        }

        JSONObject r = ApiServer.ok();
        int page = ApiServer.number(p.get("p"));
        if (page == 0) {
            r.put("scoretype", arena == null ? 9 : arena.getIntValue("arenatype"));
            JSONObject result = new JSONObject(true);
            result.put("gametag", gametag);
            result.put("arenaid", arenaid);
            result.put("info", info);
            r.put("score", result);
            r.put("gameprofile", gameJson(findGame(gametag)));
            r.put("hotgames", ApiServer.pick(ApiServer.state.getJSONArray("games"), "gamename", "gametag", "vip"));
        }
        JSONArray records = ApiServer.page(ranks, p, r);
        for (int i = 0; i < records.size(); i++) {
            JSONObject best = records.getJSONObject(i);
            JSONObject record = player(best.getString("uid"), best.getIntValue("score"));
            record.put("rank", page * ApiServer.PAGE_SIZE + i + 1);
            record.put("commitdate", best.getString("commitdate"));
            record.put("reward", 0);
            records.set(i, record);
        }
        r.put("records", records);
        return r;
    }

    /** A game package: the page as <tag>/index.html, for a game whose url or packagename names this zip. */
    static byte[] pack(String name) throws IOException {
        String tag = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : null;
        String path = "static/g/z/" + name;
        JSONObject game;
        synchronized (ApiServer.class) {
            game = findGame(tag);
            if (game == null || !(path.equals(game.getString("url")) || path.equals(game.getString("packagename")))) {
                return null;
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(tag + "/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(tag + "/index.html"));
            zip.write(pageOf(game));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The page of a web game (types 2 and 4), at the url the game names. */
    static byte[] webPage(String name) throws IOException {
        int slash = name.indexOf('/');
        JSONObject game;
        synchronized (ApiServer.class) {
            game = slash < 0 ? null : findGame(name.substring(0, slash));
        }
        return game != null && ("static/g/w/" + name).equals(game.getString("url")) ? pageOf(game) : null;
    }

    static byte[] pageOf(JSONObject game) throws IOException {
        String html = new String(Files.readAllBytes(page), StandardCharsets.UTF_8);
        return html.replace("GAME_NAME", game.getString("gamename")).getBytes(StandardCharsets.UTF_8);
    }
}
