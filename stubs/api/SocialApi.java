// Endpoints of the API stand-in for the social screens (activity/*): chat, gifts, friends, challenges, the shop, profile settings, wallpapers, signatures, posts and comments.
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SocialApi {
    static int nextId(JSONArray list, String key) {
        int max = 0;
        for (int i = 0; i < list.size(); i++) {
            max = Math.max(max, list.getJSONObject(i).getIntValue(key));
        }
        return max + 1;
    }

    /** The leading whole number of a text ("3 tries" is 3); fallback when there is none. */
    static int leadingInt(String text, int fallback) {
        String digits = text == null ? "" : text.trim().replaceFirst("^(-?\\d+).*$", "$1");
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A failure whose "message" is a message object (SendGiftActivity shows it with AppHelper.showMessage). */
    static JSONObject failWithMessage(String text) {
        JSONObject r = ApiServer.fail(text);
        JSONObject message = new JSONObject(true);
        message.put("type", "toast");
        message.put("message", text);
        r.put("message", message);
        return r;
    }

    /** A failure with the plain "message" text that AboutActivity toasts. */
    static JSONObject failWithText(String text) {
        JSONObject r = ApiServer.fail(text);
        r.put("message", text);
        return r;
    }

    /**
     * Whether a chat message belongs to the chat the user opened: "public" is the messages sent to
     * no one; "private" with a "to" is the talk between the two; "me" (or private to no one else)
     * is every private message to or from the user.
     */
    static boolean inChat(JSONObject chat, String uid, String type, String to) {
        String from = chat.getString("uid");
        String target = chat.getString("to");
        if (!"private".equals(type) && !"me".equals(type)) {
            return target == null;
        }
        if (target == null) {
            return false;
        }
        if ("private".equals(type) && to != null && !to.equals(uid)) {
            return (from.equals(uid) && target.equals(to)) || (from.equals(to) && target.equals(uid));
        }
        return target.equals(uid) || from.equals(uid);
    }

    static JSONObject chatRow(JSONObject chat) {
        JSONObject row = new JSONObject(true);
        JSONObject sender = ApiServer.userRow(chat.getString("uid"));
        row.put("message", chat.getString("message"));
        row.put("uid", chat.getString("uid"));
        row.put("avatar", sender.getString("avatar"));
        row.put("username", sender.getString("username"));
        row.put("date", chat.getString("date"));
        return row;
    }

    /** The user's best score in each game played, the last played first (the "scores" that games send). */
    static List<JSONObject> myGames(String uid) {
        Map<String, JSONObject> games = new HashMap<>();
        Map<String, String> lastPlayed = new HashMap<>();
        JSONArray scores = ApiServer.state.getJSONArray("scores");
        for (int i = 0; i < scores.size(); i++) {
            JSONObject s = scores.getJSONObject(i);
            JSONObject game = ApiServer.game(s.getString("gametag"));
            if (!uid.equals(s.getString("uid")) || game == null) {
                continue;
            }
            String tag = game.getString("gametag");
            games.putIfAbsent(tag, gameRow(game));
            games.get(tag).put("score", Math.max(games.get(tag).getIntValue("score"), s.getIntValue("score")));
            lastPlayed.merge(tag, String.valueOf(s.getString("commitdate")), (a, b) -> a.compareTo(b) > 0 ? a : b);
        }
        List<JSONObject> out = new ArrayList<>(games.values());
        out.sort(Comparator.comparing((JSONObject row) -> lastPlayed.get(row.getString("gametag"))).reversed());
        return out;
    }

    static JSONObject gameRow(JSONObject game) {
        JSONObject row = new JSONObject(true);
        row.put("gametag", game.getString("gametag"));
        row.put("gamename", game.getString("gamename"));
        row.put("score", 0);
        return row;
    }

    static void register() {
        Map<String, ApiServer.Endpoint> endpoints = ApiServer.endpoints;

        endpoints.put("send_chat", p -> {
            String content = p.get("content");
            if (ApiServer.user(p.get("uid")) == null || content == null || content.trim().isEmpty()) {
                return ApiServer.fail("nothing to send");
            }
            if (p.get("to") != null && ApiServer.user(p.get("to")) == null) {
                return ApiServer.fail("no user " + p.get("to"));
            }
            JSONArray chats = ApiServer.state.getJSONArray("chats");
            JSONObject chat = new JSONObject(true);
            chat.put("id", nextId(chats, "id"));
            chat.put("uid", p.get("uid"));
            chat.put("to", p.get("to"));
            chat.put("message", content);
            chat.put("date", ApiServer.now());
            chats.add(chat);
            return ApiServer.ok();
        });

        // Pages run from the newest back ("p" 0 is the latest ten), each page oldest first; a poll
        // ("gt"=latest) gives what came after "date", oldest first.
        endpoints.put("get_chats", p -> {
            String uid = p.get("uid");
            if (ApiServer.user(uid) == null) {
                return ApiServer.fail("no user");
            }
            List<JSONObject> shown = new ArrayList<>();
            JSONArray chats = ApiServer.state.getJSONArray("chats");
            for (int i = 0; i < chats.size(); i++) {
                if (inChat(chats.getJSONObject(i), uid, p.get("type"), p.get("to"))) {
                    shown.add(chats.getJSONObject(i));
                }
            }
            int from;
            int to;
            if ("latest".equals(p.get("gt"))) {
                String after = p.getOrDefault("date", "");
                to = shown.size();
                from = to;
                while (from > 0 && shown.get(from - 1).getString("date").compareTo(after) > 0) {
                    from--;
                }
                if (after.isEmpty()) {
                    from = Math.max(from, to - ApiServer.PAGE_SIZE);
                }
            } else {
                to = Math.max(0, shown.size() - ApiServer.number(p.get("p")) * ApiServer.PAGE_SIZE);
                from = Math.max(0, to - ApiServer.PAGE_SIZE);
            }
            JSONArray data = new JSONArray();
            for (JSONObject chat : shown.subList(from, to)) {
                data.add(chatRow(chat));
            }
            JSONObject r = ApiServer.ok();
            r.put("data", data);
            return r;
        });

        endpoints.put("userinfo", p -> {
            if (ApiServer.user(p.get("uid")) == null) {
                return ApiServer.fail("no user");
            }
            JSONObject r = ApiServer.ok();
            r.put("userprofile", ApiServer.userRow(p.get("uid")));
            return r;
        });

        endpoints.put("update_user", p -> {
            JSONObject user = ApiServer.user(p.get("uid"));
            String prop = p.get("prop");
            String v = p.get("v");
            if (user == null) {
                return failWithText("Not signed in");
            }
            if (v == null || v.trim().isEmpty()) {
                return failWithText("Please enter a value");
            }
            v = v.trim();
            if ("username".equals(prop)) {
                for (Object o : ApiServer.users().values()) {
                    JSONObject other = (JSONObject) o;
                    if (!other.getString("uid").equals(user.getString("uid")) && v.equalsIgnoreCase(other.getString("username"))) {
                        return failWithText("The name " + v + " is taken");
                    }
                }
                user.put("username", v);
            } else if ("gender".equals(prop) && v.matches("[123]")) {
                user.put("gender", Integer.parseInt(v));
            } else if ("birthday".equals(prop) && v.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                user.put("birthday", v);
            } else if ("country".equals(prop) && v.matches("[a-zA-Z]{2}")) {
                user.put("country", v.toLowerCase());
            } else {
                return failWithText("Cannot set " + prop + " to " + v);
            }
            return ApiServer.ok();
        });

        endpoints.put("update_avatar", p -> {
            JSONObject user = ApiServer.user(p.get("uid"));
            if (user == null || p.get("avatar") == null) {
                return ApiServer.fail("no avatar");
            }
            user.put("avatar", p.get("avatar"));
            return ApiServer.ok();
        });

        endpoints.put("save_signature", p -> {
            JSONObject user = ApiServer.user(p.get("uid"));
            if (user == null || p.get("bio") == null) {
                return ApiServer.fail("no signature");
            }
            user.put("bio", p.get("bio"));
            return ApiServer.ok();
        });

        endpoints.put("get_walls", p -> {
            JSONObject r = ApiServer.ok();
            r.put("data", ApiServer.pick(ApiServer.state.getJSONArray("walls"), "wid", "price"));
            return r;
        });

        endpoints.put("save_wall", p -> {
            JSONObject user = ApiServer.user(p.get("uid"));
            if (user == null || ApiServer.find(ApiServer.state.getJSONArray("walls"), "wid", p.get("wid")) == null) {
                return ApiServer.fail("no wallpaper " + p.get("wid"));
            }
            user.put("wid", p.get("wid"));
            return ApiServer.ok();
        });

        endpoints.put("send_gift", p -> {
            String uid = p.get("uid");
            String fids = p.getOrDefault("fids", "").trim();
            if (ApiServer.user(uid) == null) {
                return failWithMessage("Not signed in");
            }
            if (ApiServer.find(ApiServer.state.getJSONArray("gifts"), "gid", p.get("gid")) == null) {
                return failWithMessage("Choose a gift");
            }
            if (fids.isEmpty()) {
                return failWithMessage("Choose a friend");
            }
            for (String fid : fids.split(",")) {
                if (ApiServer.user(fid) == null || fid.equals(uid)) {
                    return failWithMessage("No friend " + fid);
                }
            }
            for (String fid : fids.split(",")) {
                JSONObject gift = new JSONObject(true);
                gift.put("gid", p.get("gid"));
                gift.put("senduid", uid);
                gift.put("message", p.getOrDefault("message", ""));
                gift.put("date", ApiServer.now());
                ApiServer.ofUser("user_gifts", fid).add(gift);
            }
            return ApiServer.ok();
        });

        // Friends by name (SelectFriendsActivity groups them A to Z); FriendsActivity pages them.
        endpoints.put("get_buddy", p -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object buddy : ApiServer.ofUser("buddies", ApiServer.queryUid(p))) {
                rows.add(ApiServer.userRow((String) buddy));
            }
            rows.sort(Comparator.comparing((JSONObject row) -> String.valueOf(row.getString("username")).toLowerCase()));
            JSONObject r = ApiServer.ok();
            r.put("data", p.containsKey("p") ? ApiServer.page(rows, p, r) : new JSONArray(new ArrayList<Object>(rows)));
            return r;
        });

        endpoints.put("get_visitor", p -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object visitor : ApiServer.ofUser("visitors", ApiServer.queryUid(p))) {
                rows.add(ApiServer.userRow((String) visitor));
            }
            JSONObject r = ApiServer.ok();
            r.put("data", p.containsKey("p") ? ApiServer.page(rows, p, r) : new JSONArray(new ArrayList<Object>(rows)));
            return r;
        });

        // "gametag": that game (score 0 when never played); "q"=last: the last played; else all played.
        endpoints.put("get_my_games", p -> {
            String uid = p.get("uid");
            if (ApiServer.user(uid) == null) {
                return ApiServer.fail("no user");
            }
            List<JSONObject> mine = myGames(uid);
            JSONArray data = new JSONArray();
            if (p.get("gametag") != null) {
                JSONObject game = ApiServer.game(p.get("gametag"));
                if (game != null) {
                    JSONObject row = gameRow(game);
                    for (JSONObject played : mine) {
                        if (played.getString("gametag").equals(game.getString("gametag"))) {
                            row = played;
                        }
                    }
                    data.add(row);
                }
            } else if ("last".equals(p.get("q"))) {
                data.addAll(mine.subList(0, Math.min(1, mine.size())));
            } else {
                data.addAll(mine);
            }
            JSONObject r = ApiServer.ok();
            r.put("data", data);
            return r;
        });

        // The creator puts up the pot ("reward") from their gold; the friends in "fids" are invited.
        endpoints.put("create_challenge", p -> {
            JSONObject user = ApiServer.user(p.get("uid"));
            JSONObject game = ApiServer.game(p.get("gametag"));
            int entry = leadingInt(p.get("entry"), 0);
            int reward = leadingInt(p.get("reward"), 0);
            if (user == null || game == null) {
                return ApiServer.fail("Choose a game");
            }
            if (entry < 0 || reward < 0) {
                return ApiServer.fail("Entry and pot cannot be negative");
            }
            if (reward > user.getIntValue("gold")) {
                return ApiServer.fail("Not enough gold for the pot");
            }
            user.put("gold", user.getIntValue("gold") - reward);
            JSONArray arenas = ApiServer.state.getJSONArray("arenas");
            JSONObject arena = new JSONObject(true);
            arena.put("arenaid", nextId(arenas, "arenaid"));
            arena.put("arenatype", 0);
            arena.put("gametag", game.getString("gametag"));
            arena.put("uid", p.get("uid"));
            arena.put("entry", entry);
            arena.put("reward", reward);
            arena.put("score", leadingInt(p.get("score"), 0));
            // A count of tries, 0 (or none) for no limit; text that is not a number counts as 0.
            arena.put("trynum", p.getOrDefault("trynum", "").matches("\\d+") ? leadingInt(p.get("trynum"), 0) : 0);
            arena.put("arenastatus", 0);
            arena.put("remaintime", leadingInt(p.get("time"), 86400));
            arena.put("playnum", 0);
            arena.put("limitposition", 0);
            arena.put("num", 0);
            JSONArray invited = new JSONArray();
            for (String fid : p.getOrDefault("fids", "").split(",")) {
                if (ApiServer.user(fid) != null) {
                    invited.add(fid);
                }
            }
            arena.put("fids", invited);
            arenas.add(arena);
            JSONObject r = ApiServer.ok();
            r.put("arenaid", arena.getIntValue("arenaid"));
            return r;
        });

        endpoints.put("get_shopitems", p -> {
            JSONObject r = ApiServer.ok();
            r.put("data", ApiServer.state.getJSONArray("shopitems"));
            return r;
        });

        // A type-3 item is earned by watching a video (provider inmobi or chartboost) and adds the
        // item's gold. Any other is paid through the store (provider google): the app sends no proof
        // of payment that could be checked, so the stand-in sells none (the app shows the failure).
        endpoints.put("purchase", p -> {
            JSONObject user = ApiServer.user(p.get("uid"));
            JSONObject item = ApiServer.find(ApiServer.state.getJSONArray("shopitems"), "sid", p.get("sid"));
            String provider = p.get("provider");
            if (user == null || item == null) {
                return ApiServer.fail("no item " + p.get("sid"));
            }
            if (item.getIntValue("type") != 3) {
                return ApiServer.fail("item " + item.getString("sid") + " is paid: no payment can be checked");
            }
            if (!"inmobi".equals(provider) && !"chartboost".equals(provider)) {
                return ApiServer.fail("item " + item.getString("sid") + " is not sold by " + provider);
            }
            user.put("gold", user.getIntValue("gold") + item.getIntValue("gold"));
            JSONObject purchase = new JSONObject(true);
            purchase.put("uid", p.get("uid"));
            purchase.put("sid", item.getString("sid"));
            purchase.put("sku_id", p.get("sku_id"));
            purchase.put("provider", provider);
            purchase.put("date", ApiServer.now());
            ApiServer.state.getJSONArray("purchases").add(purchase);
            JSONObject r = ApiServer.ok();
            r.put("message", "+" + item.getIntValue("gold") + " gold");
            r.put("gold", user.getIntValue("gold"));
            return r;
        });

        // Posts go into the shared "blogs" list, so the home feed and community show them first.
        endpoints.put("post_blog", p -> {
            String content = p.getOrDefault("content", "");
            String image = p.get("image");
            if (ApiServer.user(p.get("uid")) == null || (content.trim().isEmpty() && image == null)) {
                return ApiServer.fail("nothing to post");
            }
            JSONArray blogs = ApiServer.state.getJSONArray("blogs");
            JSONObject blog = new JSONObject(true);
            blog.put("id", nextId(blogs, "id"));
            blog.put("uid", p.get("uid"));
            blog.put("category", p.getOrDefault("category", "community"));
            if (p.get("owner") != null) {
                blog.put("owner", p.get("owner"));
            }
            blog.put("content", content);
            blog.put("image", image == null ? "" : image);
            blog.put("date", ApiServer.now());
            blog.put("commentcount", 0);
            blog.put("status", 0);
            blogs.add(blog);
            JSONObject row = ApiServer.userRow(p.get("uid"));
            row.putAll(blog);
            JSONObject r = ApiServer.ok();
            r.put("blog", row);
            return r;
        });

        // A post's comments, oldest first, each with its writer's profile fields (name, avatar).
        endpoints.put("get_comments", p -> {
            if (ApiServer.find(ApiServer.state.getJSONArray("blogs"), "id", p.get("blogid")) == null) {
                return ApiServer.fail("no post " + p.get("blogid"));
            }
            JSONArray data = new JSONArray();
            for (Object o : ApiServer.ofUser("comments", p.get("blogid"))) {
                JSONObject comment = (JSONObject) o;
                JSONObject row = ApiServer.userRow(comment.getString("uid"));
                row.putAll(comment);
                data.add(row);
            }
            JSONObject r = ApiServer.ok();
            r.put("data", data);
            return r;
        });

        // A comment is kept under its post, and the post's "commentcount" in the shared "blogs" rises.
        endpoints.put("post_comment", p -> {
            JSONObject blog = ApiServer.find(ApiServer.state.getJSONArray("blogs"), "id", p.get("blogid"));
            String content = p.getOrDefault("content", "").trim();
            if (ApiServer.user(p.get("uid")) == null || blog == null || content.isEmpty()) {
                return ApiServer.fail("nothing to post");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("uid", p.get("uid"));
            comment.put("content", content);
            comment.put("date", ApiServer.now());
            ApiServer.ofUser("comments", p.get("blogid")).add(comment);
            blog.put("commentcount", blog.getIntValue("commentcount") + 1);
            return ApiServer.ok();
        });
    }
}
