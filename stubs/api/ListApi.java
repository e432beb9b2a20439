// Endpoints of the API stand-in for the list and profile screens (ui/fragment): game, user and tournament profiles, score results, lists of players, games and arenas, community, search, generic fragments.
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ListApi {
    static JSONArray first(JSONArray all, int n) {
        return new JSONArray(new ArrayList<>(all.subList(0, Math.min(n, all.size()))));
    }

    static JSONArray scores() {
        return ApiServer.state.getJSONArray("scores");
    }

    /** Each user's best score in a game (outside arenas), best first, with its rank. */
    static JSONArray ranks(String gametag) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < scores().size(); i++) {
            JSONObject s = scores().getJSONObject(i);
            if (gametag.equals(s.getString("gametag")) && s.getIntValue("arenaid") == 0) {
                rows.add(s);
            }
        }
        return ranked(ApiServer.bests(rows));
    }

    static JSONArray ranked(List<JSONObject> list) {
        list.sort(Comparator.comparingInt((JSONObject s) -> s.getIntValue("score")).reversed());
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject row = ApiServer.userRow(list.get(i).getString("uid"));
            row.put("score", list.get(i).getIntValue("score"));
            row.put("commitdate", list.get(i).getString("commitdate"));
            row.put("rank", i + 1);
            out.add(row);
        }
        return out;
    }

    /** Games the user has a score in, most recently played first. */
    static JSONArray playedGames(String uid) {
        JSONArray out = new JSONArray();
        List<String> tags = new ArrayList<>();
        for (int i = scores().size() - 1; i >= 0; i--) {
            JSONObject s = scores().getJSONObject(i);
            if (s.getString("uid").equals(uid) && !tags.contains(s.getString("gametag"))
                    && ApiServer.game(s.getString("gametag")) != null) {
                tags.add(s.getString("gametag"));
                out.add(GameApi.gameJson(ApiServer.game(s.getString("gametag"))));
            }
        }
        return out;
    }

    /** The game with its best player and the user's own rank (the type-22 row). */
    static JSONObject gameProfile(String gametag, String uid) {
        JSONObject game = ApiServer.game(gametag);
        if (game == null) {
            return null;
        }
        JSONObject row = new JSONObject(true);
        row.putAll(GameApi.gameJson(game));
        row.put("pop", game.getIntValue("gameplayed"));
        JSONArray ranks = ranks(gametag);
        row.put("bestscoreinfo", ranks.isEmpty() ? new JSONObject() : ranks.getJSONObject(0));
        JSONObject mine = ApiServer.userRow(uid);
        mine.put("score", 0);
        mine.put("rank", 0);
        for (int i = 0; i < ranks.size(); i++) {
            if (ranks.getJSONObject(i).getString("uid").equals(uid)) {
                mine = new JSONObject(true);
                mine.putAll(ranks.getJSONObject(i));
            }
        }
        row.put("myrank", mine);
        return row;
    }

    static JSONArray ofGame(String key, String gametag) {
        JSONArray out = new JSONArray();
        JSONArray all = ApiServer.state.getJSONArray(key);
        for (int i = 0; i < all.size(); i++) {
            if (gametag.equals(all.getJSONObject(i).getString("gametag"))) {
                out.add(all.get(i));
            }
        }
        return out;
    }

    static JSONObject praise(String gametag, String uid) {
        JSONObject votes = ApiServer.state.getJSONObject("praises").getJSONObject(gametag);
        JSONObject r = ApiServer.ok();
        JSONArray praiseUsers = new JSONArray();
        JSONArray treadUsers = new JSONArray();
        if (votes != null) {
            for (String voter : votes.keySet()) {
                JSONObject u = new JSONObject(true);
                u.put("uid", voter);
                u.put("avatar", ApiServer.user(voter) == null ? "" : ApiServer.user(voter).getString("avatar"));
                (votes.getIntValue(voter) == 1 ? praiseUsers : treadUsers).add(u);
            }
        }
        r.put("gametag", gametag);
        r.put("praise", praiseUsers.size());
        r.put("tread", treadUsers.size());
        r.put("me", votes == null ? 0 : votes.getIntValue(uid));
        r.put("praise_user", praiseUsers);
        r.put("tread_user", treadUsers);
        return r;
    }

    /** Blogs that name the game (its name or tag), newest first. */
    static JSONArray gameBlogs(JSONObject game) {
        JSONArray out = new JSONArray();
        JSONArray all = ApiServer.blogs(null, null);
        for (int i = 0; i < all.size(); i++) {
            String content = String.valueOf(all.getJSONObject(i).getString("content")).toLowerCase();
            if (content.contains(game.getString("gamename").toLowerCase())
                    || content.contains(game.getString("gametag").toLowerCase())) {
                out.add(all.get(i));
            }
        }
        return out;
    }

    static void register() {
        Map<String, ApiServer.Endpoint> endpoints = ApiServer.endpoints;

        endpoints.put("gamelist", p -> {
            JSONObject r = ApiServer.ok();
            JSONArray games = "my".equals(p.get("q")) ? playedGames(ApiServer.queryUid(p)) : ApiServer.state.getJSONArray("games");
            r.put("data", ApiServer.pick(ApiServer.page(games, p, r), "gamename", "gameplayed", "gametag", "help", "vip"));
            return r;
        });

        endpoints.put("playerlist", p -> {
            JSONObject r = ApiServer.ok();
            List<JSONObject> users = new ArrayList<>();
            for (Object o : ApiServer.users().values()) {
                users.add((JSONObject) o);
            }
            String q = p.getOrDefault("q", "online");
            if ("online".equals(q)) {
                users.sort(Comparator.comparing((JSONObject u) -> String.valueOf(u.getString("lastvisitdate"))).reversed());
            } else {
                String key = "exp".equals(q) ? "grade" : "coin".equals(q) ? "gold" : "star";
                users.sort(Comparator.comparingInt((JSONObject u) -> u.getIntValue(key)).reversed());
            }
            r.put("data", ApiServer.page(new JSONArray(new ArrayList<>(users)), p, r));
            return r;
        });

        endpoints.put("arenalist", p -> {
            JSONObject r = ApiServer.ok();
            String q = p.getOrDefault("q", "pk");
            JSONArray arenas = "my".equals(q) ? ApiServer.arenasOf(-1, null, ApiServer.queryUid(p), Integer.MAX_VALUE)
                    : ApiServer.arenasOf("pk".equals(q) ? 0 : "limitposition".equals(q) ? 1 : 2, null, null, Integer.MAX_VALUE);
            r.put("data", ApiServer.page(arenas, p, r));
            return r;
        });

        endpoints.put("gameprofile", p -> {
            String gametag = p.get("gametag");
            JSONObject game = ApiServer.game(gametag);
            if (game == null) {
                return ApiServer.fail("no game " + gametag);
            }
            String uid = p.get("uid");
            JSONObject r = ApiServer.ok();
            if (ApiServer.number(p.get("p")) == 0) {
                r.put("gameprofile", gameProfile(gametag, uid));
                JSONObject praise = praise(gametag, uid);
                praise.remove("status");
                r.put("praise", praise);
                JSONArray newUsers = new JSONArray();
                JSONArray ranks = ranks(gametag);
                for (int i = 0; i < ranks.size() && i < 10; i++) {
                    newUsers.add(ranks.getJSONObject(i));
                }
                newUsers.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("commitdate")).reversed());
                r.put("newusers", ApiServer.pick(newUsers, "uid", "avatar"));
                r.put("game_props", ofGame("props", gametag));
                JSONArray userProps = new JSONArray();
                JSONObject owned = ApiServer.state.getJSONObject("user_props").getJSONObject(uid);
                if (owned != null) {
                    for (String tag : owned.keySet()) {
                        JSONObject up = new JSONObject(true);
                        up.put("proptag", tag);
                        up.put("num", owned.getIntValue(tag));
                        userProps.add(up);
                    }
                }
                r.put("user_game_props", userProps);
                r.put("quests", ofGame("quests", gametag));
                r.put("user_quests", ApiServer.ofUser("user_quests", uid));
                r.put("achievements", ofGame("achievements", gametag));
                r.put("user_achievements", ApiServer.ofUser("user_achievements", uid));
                r.put("playerpks", ApiServer.arenasOf(0, gametag, null, 3));
                r.put("limitpositionpks", ApiServer.arenasOf(1, gametag, null, 3));
                r.put("limittimepks", ApiServer.arenasOf(2, gametag, null, 3));
                JSONArray friendRanks = new JSONArray();
                for (int i = 0; i < ranks.size(); i++) {
                    JSONObject rank = ranks.getJSONObject(i);
                    if (ApiServer.ofUser("buddies", uid).contains(rank.getString("uid"))) {
                        JSONObject row = new JSONObject(true);
                        row.putAll(rank);
                        row.put("bestscore", rank.getIntValue("score"));
                        friendRanks.add(row);
                    }
                }
                r.put("friendranks", friendRanks);
                r.put("blogs", first(gameBlogs(game), 3));
            }
            r.put("ranks", ApiServer.page(ranks(gametag), p, r));
            return r;
        });

        endpoints.put("praise", p -> {
            JSONObject praises = ApiServer.state.getJSONObject("praises");
            String gametag = p.get("gametag");
            if (ApiServer.game(gametag) == null || p.get("uid") == null) {
                return ApiServer.fail("no game " + gametag);
            }
            if (praises.getJSONObject(gametag) == null) {
                praises.put(gametag, new JSONObject(true));
            }
            praises.getJSONObject(gametag).put(p.get("uid"), "2".equals(p.get("praise")) ? 2 : 1);
            return praise(gametag, p.get("uid"));
        });

        endpoints.put("buyprop", p -> {
            JSONObject prop = ApiServer.find(ApiServer.state.getJSONArray("props"), "proptag", p.get("prop"));
            JSONObject buyer = ApiServer.user(p.get("uid"));
            if (prop == null || buyer == null) {
                return ApiServer.fail("no such prop");
            }
            if (buyer.getIntValue("gold") < prop.getIntValue("price")) {
                JSONObject r = ApiServer.fail("not enough gold");
                r.put("message", "Not enough gold: " + prop.getString("name") + " costs " + prop.getIntValue("price"));
                return r;
            }
            buyer.put("gold", buyer.getIntValue("gold") - prop.getIntValue("price"));
            JSONObject owned = ApiServer.state.getJSONObject("user_props").getJSONObject(p.get("uid"));
            if (owned == null) {
                owned = new JSONObject(true);
                ApiServer.state.getJSONObject("user_props").put(p.get("uid"), owned);
            }
            owned.put(prop.getString("proptag"), owned.getIntValue(prop.getString("proptag")) + 1);
            JSONObject r = ApiServer.ok();
            r.put("num", owned.getIntValue(prop.getString("proptag")));
            r.put("gold", buyer.getIntValue("gold"));
            return r;
        });

        endpoints.put("userprofile", p -> {
            String uid = p.get("uid");
            String oid = p.getOrDefault("oid", uid);
            if (ApiServer.user(oid) == null) {
                return ApiServer.fail("no user " + oid);
            }
            if (uid != null && !uid.equals(oid)) {
                JSONArray visitors = ApiServer.ofUser("visitors", oid);
                visitors.remove(uid);
                visitors.add(0, uid);
            }
            JSONObject r = ApiServer.ok();
            r.put("userprofile", ApiServer.userRow(oid));
            r.put("is_friend", uid != null && ApiServer.ofUser("buddies", uid).contains(oid));
            r.put("shop", oid.equals(uid));
            JSONArray gifts = new JSONArray();
            JSONArray received = ApiServer.ofUser("user_gifts", oid);
            for (int i = received.size() - 1; i >= 0; i--) {
                JSONObject gift = received.getJSONObject(i);
                JSONObject row = ApiServer.userRow(gift.getString("senduid"));
                row.put("gid", gift.getString("gid"));
                row.put("senduid", gift.getString("senduid"));
                row.put("message", gift.getString("message"));
                gifts.add(row);
            }
            r.put("gifts", gifts);
            JSONArray friends = new JSONArray();
            for (Object buddy : ApiServer.ofUser("buddies", oid)) {
                friends.add(ApiServer.userRow((String) buddy));
            }
            r.put("friends", ApiServer.pick(friends, "avatar", "todaymoney", "uid", "username", "vip"));
            r.put("games", ApiServer.pick(playedGames(oid), "gamename", "gametag", "vip"));
            JSONArray visitors = new JSONArray();
            for (Object visitor : ApiServer.ofUser("visitors", oid)) {
                visitors.add(ApiServer.userRow((String) visitor));
            }
            r.put("visitors", ApiServer.pick(visitors, "avatar", "todaymoney", "uid", "username", "vip"));
            r.put("arenas", ApiServer.arenasOf(-1, null, oid, 3));
            return r;
        });

        endpoints.put("add_buddy", p -> {
            String uid = p.get("uid");
            String buddy = p.get("buddyuid");
            if (uid == null || ApiServer.user(buddy) == null || buddy.equals(uid)) {
                return ApiServer.fail("no user " + buddy);
            }
            ApiServer.ofUser("buddies", uid).remove(buddy);
            if (!"unfollow".equals(p.get("action"))) {
                ApiServer.ofUser("buddies", uid).add(buddy);
            }
            JSONObject r = ApiServer.ok();
            r.put("is_friend", ApiServer.ofUser("buddies", uid).contains(buddy));
            return r;
        });

        endpoints.put("get_blogs", p -> {
            JSONObject r = ApiServer.ok();
            r.put("data", ApiServer.page(ApiServer.blogs(p.get("category"), p.get("owner")), p, r));
            return r;
        });


        endpoints.put("del_blog", p -> {
            JSONArray all = ApiServer.state.getJSONArray("blogs");
            for (int i = 0; i < all.size(); i++) {
                JSONObject blog = all.getJSONObject(i);
                if (String.valueOf(blog.get("id")).equals(p.get("blogid"))) {
                    if (!blog.getString("uid").equals(p.get("uid"))) {
                        return ApiServer.fail("not the writer");
                    }
                    all.remove(i);
                    return ApiServer.ok();
                }
            }
            return ApiServer.fail("no blog " + p.get("blogid"));
        });

        endpoints.put("feedback", p -> {
            JSONObject entry = new JSONObject(true);
            entry.put("uid", p.get("uid"));
            entry.put("feedback", p.get("feedback"));
            entry.put("rating", p.get("rating"));
            entry.put("date", ApiServer.now());
            ApiServer.state.getJSONArray("feedback").add(entry);
            return ApiServer.ok();
        });

        // Not called by the app: what the feedback endpoint stored for a user, for checking.
        endpoints.put("get_feedback", p -> {
            JSONObject r = ApiServer.ok();
            JSONArray mine = new JSONArray();
            JSONArray all = ApiServer.state.getJSONArray("feedback");
            for (int i = 0; i < all.size(); i++) {
                if (String.valueOf(all.getJSONObject(i).get("uid")).equals(p.get("uid"))) {
                    mine.add(all.get(i));
                }
            }
            r.put("data", mine);
            return r;
        });

        endpoints.put("get_keywords", p -> {
            JSONObject counts = ApiServer.state.getJSONObject("keywords");
            List<String> words = new ArrayList<>(counts.keySet());
            words.sort(Comparator.comparingInt(counts::getIntValue).reversed());
            JSONArray data = new JSONArray();
            for (String word : words.subList(0, Math.min(9, words.size()))) {
                JSONObject row = new JSONObject(true);
                row.put("keyword", word);
                data.add(row);
            }
            JSONObject r = ApiServer.ok();
            r.put("data", data);
            return r;
        });

        endpoints.put("search", p -> {
            String key = p.getOrDefault("keywords", "").trim().toLowerCase();
            JSONArray found = new JSONArray();
            if (!key.isEmpty()) {
                JSONArray games = ApiServer.state.getJSONArray("games");
                for (int i = 0; i < games.size(); i++) {
                    JSONObject g = games.getJSONObject(i);
                    if (g.getString("gamename").toLowerCase().contains(key) || g.getString("gametag").toLowerCase().contains(key)) {
                        JSONObject row = new JSONObject(true);
                        row.put("itemtype", 18);
                        row.putAll(GameApi.gameJson(g));
                        found.add(row);
                    }
                }
                for (Object o : ApiServer.users().values()) {
                    JSONObject u = (JSONObject) o;
                    if (String.valueOf(u.getString("username")).toLowerCase().contains(key)) {
                        JSONObject row = new JSONObject(true);
                        row.put("itemtype", 17);
                        row.putAll(u);
                        found.add(row);
                    }
                }
            }
            // A search that finds something makes its key hotter. SearchResultFragment sends no "p",
            // so every result comes on the one page.
            if (!found.isEmpty()) {
                JSONObject counts = ApiServer.state.getJSONObject("keywords");
                counts.put(key, counts.getIntValue(key) + 1);
            }
            JSONObject r = ApiServer.ok();
            r.put("hasNextPage", false);
            r.put("data", found);
            return r;
        });

        endpoints.put("tounament", p -> {
            int arenaid = ApiServer.number(p.get("arenaid"));
            JSONObject arena = ApiServer.find(ApiServer.state.getJSONArray("arenas"), "arenaid", arenaid);
            if (arena == null) {
                return ApiServer.fail("no arena " + arenaid);
            }
            JSONObject row = new JSONObject(true);
            JSONObject game = ApiServer.game(arena.getString("gametag"));
            if (game != null) {
                row.putAll(GameApi.gameJson(game));
            }
            row.putAll(ApiServer.arenaRow(arena));
            row.put("owner", ApiServer.userRow(arena.getString("uid")));
            List<JSONObject> entries = new ArrayList<>();
            for (int i = 0; i < scores().size(); i++) {
                if (scores().getJSONObject(i).getIntValue("arenaid") == arenaid) {
                    entries.add(scores().getJSONObject(i));
                }
            }
            JSONArray records = ranked(entries);
            for (int i = 0; i < records.size(); i++) {
                records.getJSONObject(i).put("reward", i == 0 ? arena.getIntValue("reward") : 0);
            }
            JSONObject r = ApiServer.ok();
            r.put("arena", row);
            r.put("records", records);
            return r;
        });

        endpoints.put("usergamescore", p -> {
            String gametag = p.get("gametag");
            String uid = p.get("uid");
            if (ApiServer.game(gametag) == null) {
                return ApiServer.fail("no game " + gametag);
            }
            JSONArray history = new JSONArray();
            for (int i = 0; i < scores().size(); i++) {
                JSONObject s = scores().getJSONObject(i);
                if (s.getString("uid").equals(uid) && gametag.equals(s.getString("gametag")) && s.getIntValue("arenaid") == 0) {
                    JSONObject row = ApiServer.userRow(uid);
                    row.put("score", s.getIntValue("score"));
                    row.put("commitdate", s.getString("commitdate"));
                    history.add(row);
                }
            }
            JSONObject r = ApiServer.ok();
            r.put("userprofile", ApiServer.userRow(uid));
            r.put("gameprofile", gameProfile(gametag, uid));
            r.put("userscores", history);
            return r;
        });

        endpoints.put("request_fragment", p -> {
            JSONObject panel = ApiServer.state.getJSONObject("panels").getJSONObject(p.get("extra_tag"));
            JSONObject r = ApiServer.ok();
            if (panel != null && ApiServer.game(p.get("gametag")) != null) {
                r.putAll(panel);
                r.remove("title");
            }
            return r;
        });

        endpoints.put("fragment", p -> {
            JSONObject panel = ApiServer.state.getJSONObject("panels").getJSONObject(p.get("extra_tag"));
            String gametag = p.get("gametag");
            if (panel == null || ApiServer.game(gametag) == null) {
                return ApiServer.fail("no panel " + p.get("extra_tag"));
            }
            JSONArray data = new JSONArray();
            JSONObject banner = new JSONObject(true);
            banner.put("type", 31); // a banner ad row, with the ad unit of the Parse config's "ad:admob:banner"
            data.add(banner);
            JSONObject header = new JSONObject(true);
            header.put("type", 2);
            JSONObject title = new JSONObject(true);
            title.put("title", panel.getString("title"));
            header.put("data", title);
            data.add(header);
            JSONArray ranks = ranks(gametag);
            for (int i = 0; i < ranks.size() && i < 3; i++) {
                JSONObject row = new JSONObject(true);
                row.put("type", 26);
                row.put("data", ranks.get(i));
                data.add(row);
            }
            JSONObject r = ApiServer.ok();
            r.put("data", data);
            return r;
        });
    }
}
