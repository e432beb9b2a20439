// Endpoints of the API stand-in for the news module (com.belvaren): api.php?s=/<Module>/<action>.
// State (data/news.json): newsChannels, newsItems (each with its channel cid, its column, its topic
// sid and its article content), newsComments (with who praised them) and newsFavorites. Comment and
// favourite counts of the items are counted from that state. Every answer carries "code" 200 when
// it did what was asked. The video player's sample stream is not served (404).
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

class NewsApi {
    static final int COMMENT_PAGE_SIZE = 10;
    static final String[] BEAN_FIELDS = {"nid", "title", "imgs", "attname", "fav", "copyfrom", "comcount",
            "update_time", "type", "sid", "rtype", "json_url"};

    static final Map<String, ApiServer.Endpoint> actions = new LinkedHashMap<>();

    static void register() {
        ApiServer.endpoints.put("api.php", p -> {
            ApiServer.Endpoint action = actions.get(p.getOrDefault("s", ""));
            return action == null ? answer(404, "unknown action " + p.get("s")) : action.answer(p);
        });

        actions.put("/Channel/getList", p -> {
            JSONObject r = answer(200, "ok");
            r.put("data", ApiServer.pick(ApiServer.state.getJSONArray("newsChannels"), "cid", "cnname"));
            return r;
        });
        actions.put("/News/getList", p -> {
            JSONObject channel = ApiServer.find(ApiServer.state.getJSONArray("newsChannels"), "cid", p.get("cid"));
            if (channel == null) {
                return answer(404, "no such channel");
            }
            JSONObject head = new JSONObject(true);
            head.put("nid", "channel" + channel.getString("cid"));
            head.put("title", channel.getString("title"));
            head.put("imgs", new JSONArray());
            return page(head, "cid", channel.getString("cid"));
        });
        actions.put("/Subject/getDetail", p -> {
            JSONObject subject = ApiServer.find(ApiServer.state.getJSONArray("newsItems"), "nid", p.get("id"));
            if (subject == null) {
                return answer(404, "no such topic");
            }
            return page(bean(subject), "sid", subject.getString("nid"));
        });
        actions.put("/News/getDetail", p -> {
            JSONObject item = ApiServer.find(ApiServer.state.getJSONArray("newsItems"), "nid", p.get("nid"));
            if (item == null) {
                return answer(404, "no such news");
            }
            JSONObject data = new JSONObject(true);
            for (String key : new String[] {"title", "copyfrom", "update_time", "content"}) {
                data.put(key, item.getString(key));
            }
            JSONArray related = new JSONArray();
            for (Object o : ApiServer.state.getJSONArray("newsItems")) {
                JSONObject other = (JSONObject) o;
                if (related.size() < 3 && other != item && !other.getString("cid").isEmpty()
                        && other.getString("cid").equals(item.getString("cid"))) {
                    related.add(bean(other));
                }
            }
            data.put("related", related);
            JSONObject r = answer(200, "ok");
            r.put("data", data);
            return r;
        });
        actions.put("/Comment/getList", p -> {
            JSONArray all = new JSONArray();
            JSONArray comments = ApiServer.state.getJSONArray("newsComments");
            for (int i = comments.size() - 1; i >= 0; i--) { // newest first
                JSONObject comment = comments.getJSONObject(i);
                if (comment.getString("nid").equals(p.get("nid"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("cid", comment.getString("cid"));
                    row.put("uid", comment.getString("uid"));
                    JSONObject user = ApiServer.users().getJSONObject(comment.getString("uid"));
                    row.put("nickname", user == null ? comment.getString("uid") : user.getString("username"));
                    row.put("avatar_path", user == null ? "" : user.getString("avatar"));
                    row.put("content", comment.getString("content"));
                    row.put("dateline", comment.getString("dateline"));
                    row.put("praise", comment.getString("praise"));
                    all.add(row);
                }
            }
            int page = Math.max(1, ApiServer.number(p.get("page")));
            int from = (page - 1) * COMMENT_PAGE_SIZE;
            JSONObject r = answer(200, "ok");
            r.put("data", new JSONArray(all.subList(Math.min(from, all.size()),
                    Math.min(from + COMMENT_PAGE_SIZE, all.size()))));
            return r;
        });
        // A comment on a news item (nid is the item's id), or a reply to a comment (the app sends
        // the comment's cid as nid): the reply joins the list of that comment's item.
        actions.put("/Comment/setReplay", p -> {
            String uid = p.get("uid");
            String content = p.getOrDefault("content", "").trim();
            if (uid == null || uid.isEmpty()) {
                return answer(401, "log in to comment");
            }
            if (content.isEmpty()) {
                return answer(400, "empty comment");
            }
            String nid = p.get("nid");
            if (ApiServer.find(ApiServer.state.getJSONArray("newsItems"), "nid", nid) == null) {
                JSONObject replied = ApiServer.find(ApiServer.state.getJSONArray("newsComments"), "cid", nid);
                if (replied == null) {
                    return answer(404, "no such news or comment");
                }
                nid = replied.getString("nid");
            }
            JSONArray comments = ApiServer.state.getJSONArray("newsComments");
            int next = 9001;
            for (int i = 0; i < comments.size(); i++) {
                next = Math.max(next, ApiServer.number(comments.getJSONObject(i).getString("cid")) + 1);
            }
            JSONObject comment = new JSONObject(true);
            comment.put("cid", String.valueOf(next));
            comment.put("nid", nid);
            comment.put("uid", uid);
            comment.put("content", content);
            comment.put("dateline", ApiServer.now());
            comment.put("praise", "0");
            comment.put("praisers", new JSONArray());
            comments.add(comment);
            JSONObject r = answer(200, "ok");
            r.put("data", comment.getString("cid"));
            return r;
        });
        // One praise per signed-in user and comment.
        actions.put("/Comment/setPraise", p -> {
            JSONObject comment = ApiServer.find(ApiServer.state.getJSONArray("newsComments"), "cid", p.get("cid"));
            if (comment == null) {
                return answer(404, "no such comment");
            }
            String uid = p.get("uid");
            JSONArray praisers = comment.getJSONArray("praisers");
            if (uid != null && !uid.isEmpty()) {
                if (praisers.contains(uid)) {
                    return answer(409, "already praised");
                }
                praisers.add(uid);
            }
            comment.put("praise", String.valueOf(ApiServer.number(comment.getString("praise")) + 1));
            JSONObject r = answer(200, "ok");
            r.put("data", comment.getString("praise"));
            return r;
        });
        // Favouring an item a second time takes the favourite back: data.status "1" added, "0" removed.
        actions.put("/Favorite/setFavoritev3", p -> {
            String uid = p.get("uid");
            if (uid == null || uid.isEmpty()) {
                return answer(401, "log in to collect");
            }
            if (ApiServer.find(ApiServer.state.getJSONArray("newsItems"), "nid", p.get("typeid")) == null) {
                return answer(404, "no such item");
            }
            JSONArray favorites = ApiServer.state.getJSONArray("newsFavorites");
            JSONObject found = null;
            for (int i = 0; i < favorites.size(); i++) {
                JSONObject fav = favorites.getJSONObject(i);
                if (uid.equals(fav.getString("uid")) && fav.getString("type").equals(p.get("type"))
                        && fav.getString("typeid").equals(p.get("typeid"))) {
                    found = fav;
                }
            }
            JSONObject data = new JSONObject(true);
            JSONObject r;
            if (found != null) {
                favorites.remove(found);
                data.put("status", "0");
                r = answer(200, "removed from favourites");
            } else {
                JSONObject fav = new JSONObject(true);
                fav.put("uid", uid);
                fav.put("type", p.getOrDefault("type", ""));
                fav.put("typeid", p.get("typeid"));
                fav.put("data", p.getOrDefault("data", ""));
                favorites.add(fav);
                data.put("status", "1");
                r = answer(200, "added to favourites");
            }
            r.put("data", data);
            return r;
        });
    }

    static JSONObject answer(int code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    /** A list row of an item, with its comment and favourite counts as they stand. */
    static JSONObject bean(JSONObject item) {
        JSONObject row = new JSONObject(true);
        for (String key : BEAN_FIELDS) {
            row.put(key, item.get(key));
        }
        int comments = 0;
        for (Object o : ApiServer.state.getJSONArray("newsComments")) {
            comments += item.getString("nid").equals(((JSONObject) o).getString("nid")) ? 1 : 0;
        }
        int favs = 0;
        for (Object o : ApiServer.state.getJSONArray("newsFavorites")) {
            favs += item.getString("nid").equals(((JSONObject) o).getString("typeid")) ? 1 : 0;
        }
        row.put("comcount", String.valueOf(comments));
        row.put("fav", String.valueOf(favs));
        return row;
    }

    /** A page in topic form: the head item, then the items whose key matches, by column in seed order. */
    static JSONObject page(JSONObject subject, String key, String value) {
        Map<String, JSONArray> columns = new LinkedHashMap<>();
        for (Object o : ApiServer.state.getJSONArray("newsItems")) {
            JSONObject item = (JSONObject) o;
            if (value.equals(item.getString(key))) {
                columns.computeIfAbsent(item.getString("column"), c -> new JSONArray()).add(bean(item));
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> column : columns.entrySet()) {
            JSONObject row = new JSONObject(true);
            row.put("cname", column.getKey());
            row.put("news", column.getValue());
            list.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("subject", subject);
        data.put("columns", list);
        JSONObject r = answer(200, "ok");
        r.put("data", data);
        return r;
    }
}
