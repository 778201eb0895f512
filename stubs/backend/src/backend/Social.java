/* Part of the backend replacement (see Backend.java): the life circle (posts, likes, comments, reports). */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Accounts.obj;
import static backend.Accounts.one;
import static backend.Accounts.pick;

class Social {
    static void register(Backend b) {
        Store s = b.store;

        // posts (not deleted) of everyone, or of one user (uid); newest first, 10 a page
        b.on("user_life_circle", q -> {
            String uid = q.p("uid", "");
            List<JSONObject> rows = s.where("circle_posts", r -> !r.optString("isdel").equals("1")
                    && (uid.isEmpty() || r.optString("uid").equals(uid)));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : Store.sorted(rows, x -> x.optLong("time") * 100000 + x.optLong("id"), true)) out.add(post(s, r));
            return Backend.ok("获取成功", Store.page(out, q.page("pages")));
        });
        b.on("user_life_circle_add", q -> {
            if (s.byId("users", q.p("uid", "")) == null) return Backend.fail("请先登录");
            if (q.p("content", "").trim().isEmpty() && q.p("photolist", "").isEmpty()) return Backend.fail("发布内容不能为空");
            s.insert("circle_posts", obj("uid", q.p("uid"), "title", "", "content", q.p("content", ""), "content1", "", "content2", "",
                    "photolist", q.p("photolist", ""), "photolist1", "", "photolist2", "", "time", Store.now(), "ispass", "0",
                    "jubao", "0", "isdel", "0", "hits", "0"));
            return Backend.ok("发布成功", null);
        });
        b.on("ulc_hits", q -> {
            JSONObject p = s.byId("circle_posts", q.p("ulc_id", ""));
            if (p == null) return Backend.fail("帖子不存在");
            p.put("hits", String.valueOf(p.optInt("hits") + 1));
            return Backend.ok("点赞成功", one(obj("hits", p.getString("hits"))));
        });
        b.on("user_life_circle_appraise_add", q -> {
            JSONObject p = s.byId("circle_posts", q.p("ulc_id", ""));
            if (p == null) return Backend.fail("帖子不存在");
            if (s.byId("users", q.p("uid", "")) == null) return Backend.fail("请先登录");
            if (q.p("content", "").trim().isEmpty()) return Backend.fail("评论内容不能为空");
            JSONObject c = s.insert("circle_comments", obj("ulc_id", p.getString("id"), "uid", q.p("uid"), "content2", q.p("content"),
                    "time", Store.now(), "is_del", "0"));
            return Backend.ok("评论成功", one(comment(s, c)));
        });
        b.on("user_life_circle_report", q -> {
            JSONObject p = s.byId("circle_posts", q.p("id", ""));
            if (p == null) return Backend.fail("帖子不存在");
            if (q.p("content", "").trim().isEmpty()) return Backend.fail("请填写举报理由");
            s.insert("circle_reports", obj("ulc_id", p.getString("id"), "uid", q.p("uid", ""), "content", q.p("content")));
            p.put("jubao", "1");
            return Backend.ok("举报成功", null);
        });
    }

    /** A post with its author (user, pic) and its comments (appraise). */
    private static JSONObject post(Store s, JSONObject r) throws Exception {
        JSONObject u = s.byId("users", r.optString("uid"));
        JSONObject o = pick(r, "id", "uid", "title", "content", "content1", "content2", "photolist", "photolist1", "photolist2",
                "time", "ispass", "jubao", "isdel", "hits");
        o.put("ulc_id", r.getString("id")).put("user", u == null ? "" : u.optString("user")).put("pic", u == null ? "" : u.optString("pic"));
        JSONArray appraise = new JSONArray();
        List<JSONObject> cs = s.where("circle_comments", c -> c.optString("ulc_id").equals(r.optString("id")) && !c.optString("is_del").equals("1"));
        for (JSONObject c : Store.sorted(cs, c -> c.optLong("time") * 100000 + c.optLong("id"), false)) appraise.put(comment(s, c));
        return o.put("appraise", appraise);
    }

    private static JSONObject comment(Store s, JSONObject c) throws Exception {
        JSONObject u = s.byId("users", c.optString("uid"));
        return pick(c, "id", "ulc_id", "uid", "content2", "time", "is_del").put("user", u == null ? "" : u.optString("user"))
                .put("pic", u == null ? "" : u.optString("pic"));
    }
}
