/* Part of the backend replacement (see Backend.java): doctors, hospitals, lawyers, projects, products, content. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

class Catalog {
    /** Where the app is when it sends no location (杭州). */
    static final double LAT = 30.27, LNG = 120.15;

    static void register(Backend b) {
        Store s = b.store;

        // ---- doctors ----
        b.on("doctor_list", q -> {
            String name = q.p("name", "");
            List<JSONObject> rows = s.where("doctors", r -> r.optString("user").contains(name));
            if (q.p("pages") == null) {
                // the "最高热度" tab sends no page: every doctor, hottest first
                return ok("获取成功", Store.all(Store.sorted(rows, r -> num(r, "heat"), true)));
            }
            return ok("获取成功", Store.page(Store.sorted(rows, r -> num(r, "rank"), true), q.page("pages")));
        });
        b.on("distance_doctor_list", q -> {
            // this list gives the distance in metres, as hospital_list does: the app shows it in km
            List<JSONObject> rows = nearest(q, s.where("doctors", inCity(q)));
            for (JSONObject r : rows) r.put("distance", String.valueOf(Math.round(1000 * num(r, "distance"))));
            return ok("获取成功", Store.all(rows));
        });
        b.on("famous_doctors", q -> {
            // 综合排序: the city's famous doctors by rank, each with its distance
            List<JSONObject> rows = s.where("doctors", r -> "1".equals(r.optString("famous")) && inCity(q).test(r));
            return ok("获取成功", Store.page(Store.sorted(near(q, rows), r -> num(r, "rank"), true), q.page("pages")));
        });
        b.on("distance_famous_doctors", q -> ok("获取成功", Store.page(nearest(q,
                s.where("doctors", r -> "1".equals(r.optString("famous")) && inCity(q).test(r))), q.page("page"))));
        b.on("particular_doctors", q -> {
            JSONObject d = s.byId("doctors", q.p("did", ""));
            if (d == null) return fail("医生不存在");
            JSONObject o = copy(d);
            JSONObject h = s.byId("hospitals", d.optString("hos_id"));
            o.put("hospital", new JSONArray().put(new JSONObject().put("id", h.optString("id"))
                    .put("user", h.optString("user")).put("discription", h.optString("discription"))));
            JSONArray red = new JSONArray();
            for (JSONObject r : s.where("red_packets", r -> d.optString("id").equals(r.optString("did")))) {
                red.put(new JSONObject().put("user", user(s, r.optString("uid")).optString("user")).put("money", r.optString("money")));
            }
            o.put("red_packets", red);
            JSONArray push = new JSONArray();
            JSONArray ids = d.optJSONArray("push");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject p = s.byId("projects", ids.getString(i));
                // the caller keeps projectmap.substring(8): an 8-character prefix before the picture path
                push.put(new JSONObject().put("id", p.optString("id")).put("name", p.optString("name"))
                        .put("currentprice", p.optString("currentprice")).put("projectmap", "/project" + p.optString("projectmap")));
            }
            o.put("doctor_push_project", push);
            o.put("established_case", owned(s, "established_cases", "doctor", d.optString("id"), "time"));
            o.put("atc", owned(s, "news", "doctor", d.optString("id"), "addtime"));
            o.remove("push");
            return ok("获取成功", new JSONArray().put(o));
        });
        b.on("hospital_doctors", q -> ok("获取成功", Store.all(Store.sorted(
                s.where("doctors", r -> r.optString("hos_id").equals(q.p("hid"))), r -> num(r, "rank"), true))));
        b.on("doctor_apappraise_sub", q -> appraise(s, q, "doctor", q.p("did")));
        b.on("doctor_comment", q -> ok("获取成功", Store.page(appraisals(s, "doctor", q.p("did"), "addtime"), q.page("pages"))));
        b.on("my_doctor_rec_add", q -> follow(s, q, "follow_doctor", "doc_id", "doctors", "该医生"));
        b.on("my_doctor_list", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject f : followed(s, q, "follow_doctor")) {
                JSONObject d = s.byId("doctors", f.optString("doc_id"));
                out.put(new JSONObject().put("id", d.optString("id")).put("du_id", f.optString("id")).put("pic", d.optString("pic"))
                        .put("user", d.optString("user")).put("begoodat", d.optString("begoodat"))
                        .put("hos_name", d.optString("hospital")).put("position", d.optString("position")));
            }
            return ok("获取成功", out);
        });
        b.on("my_doctor_del", q -> s.delete("follow_doctor", r -> r.optString("id").equals(q.p("id")))
                ? ok("取消成功", null) : fail("取消失败"));

        // ---- hospitals ----
        b.on("hospital_list", q -> {
            String name = q.p("name", "");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject h : s.where("hospitals", r -> r.optString("user").contains(name) && inCity(q).test(r))) {
                JSONObject o = copy(h);
                JSONArray projects = new JSONArray();
                double money = 0;
                for (JSONObject p : s.where("projects", r -> r.optString("hospital").equals(h.optString("id")))) {
                    projects.put(new JSONObject().put("id", p.optString("id")).put("name", p.optString("name"))
                            .put("currentprice", p.optString("currentprice")));
                    if (money == 0 || num(p, "currentprice") < money) money = num(p, "currentprice");
                }
                o.put("project", projects).put("money", String.valueOf((long) money));
                // metres: the caller divides by 1000 and shows km
                o.put("distance", String.valueOf(Math.round(1000 * Store.km(lat(q), lng(q), num(h, "lat"), num(h, "lng")))));
                rows.add(o);
            }
            rows = q.p("lat") != null && q.p("lng") != null ? Store.sorted(rows, r -> num(r, "distance"), false)
                    : Store.sorted(rows, r -> num(r, "rank"), true);
            return ok("获取成功", Store.page(rows, q.page("page")));
        });
        b.on("distance_hospital_list", q -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject h : s.where("hospitals", inCity(q))) {
                JSONArray projlist = new JSONArray();
                for (JSONObject p : s.where("projects", r -> r.optString("hospital").equals(h.optString("id")))) {
                    projlist.put(new JSONObject().put("id", p.optString("id")).put("title", p.optString("name"))
                            .put("currentprice", p.optString("currentprice")));
                }
                double km = Store.km(lat(q), lng(q), num(h, "lat"), num(h, "lng"));
                rows.add(copy(h).put("projlist", projlist).put("distance", String.format(java.util.Locale.ROOT, "%.2f", km)));
            }
            return ok("获取成功", Store.page(Store.sorted(rows, r -> num(r, "distance"), false), q.page("page")));
        });
        b.on("hospital", q -> {
            JSONObject h = s.byId("hospitals", q.p("hid", ""));
            if (h == null) return fail("医院不存在");
            JSONObject o = copy(h).put("dynamic", owned(s, "news", "hospital", h.optString("id"), "addtime"))
                    .put("established_case", owned(s, "established_cases", "hospital", h.optString("id"), "time"));
            return ok("获取成功", new JSONArray().put(o));
        });
        b.on("hospital_project", q -> ok("获取成功", Store.all(projects(s,
                s.where("projects", r -> r.optString("hospital").equals(q.p("hid"))), q.p("run", "1")))));
        b.on("appraise_hospital", q -> ok("获取成功", Store.page(appraisals(s, "hospital", q.p("hid"), "addtime"), q.page("pages"))));
        b.on("hospital_apappraise_sub", q -> appraise(s, q, "hospital", q.p("hid")));
        b.on("my_hospital_add", q -> follow(s, q, "follow_hospital", "hos_id", "hospitals", "该医院"));
        b.on("my_hospital_list", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject f : followed(s, q, "follow_hospital")) {
                JSONObject h = s.byId("hospitals", f.optString("hos_id"));
                out.put(new JSONObject().put("id", h.optString("id")).put("hu_id", f.optString("id"))
                        .put("picture", h.optString("picture")).put("user", h.optString("user")).put("address", h.optString("address")));
            }
            return ok("获取成功", out);
        });
        b.on("my_hospital_del", q -> s.delete("follow_hospital", r -> r.optString("id").equals(q.p("id")))
                ? ok("取消成功", null) : fail("取消失败"));
        b.on("zhenshichaxun", q -> ok("获取成功", Store.all(s.where("config", r -> "zhenshichaxun".equals(r.optString("name"))))));

        // ---- lawyers ----
        b.on("law_firm", q -> {
            String name = q.p("name", "");
            // a name matches the firm's name or the name of one of its lawyers
            List<JSONObject> rows = s.where("law_firms", r -> (r.optString("name").contains(name) || s.first("lawyers",
                    l -> l.optString("law_id").equals(r.optString("id")) && l.optString("user").contains(name)) != null) && inCity(q).test(r));
            // the "综合排序" tab pages by rank; "最高热度" sends no page: every firm, hottest first
            rows = Store.sorted(rows, r -> num(r, q.p("pages") == null ? "heat" : "rank"), true);
            return ok("获取成功", q.p("pages") == null ? Store.all(rows) : Store.page(rows, q.page("pages")));
        });
        b.on("law_firm_info", q -> {
            JSONObject f = s.byId("law_firms", q.p("fid", ""));
            if (f == null) return fail("律所不存在");
            return ok("获取成功", new JSONArray().put(copy(f).put("lawyers",
                    Store.all(s.where("lawyers", r -> r.optString("law_id").equals(f.optString("id")))))));
        });
        b.on("lawyer_info", q -> {
            JSONObject l = s.byId("lawyers", q.p("lid", ""));
            if (l == null) return fail("律师不存在");
            JSONObject f = s.byId("law_firms", l.optString("law_id"));
            return ok("获取成功", new JSONArray().put(copy(l).put("address", f.optString("address")).put("firm", f.optString("name"))));
        });
        b.on("my_law_add", q -> follow(s, q, "follow_lawyer", "lid", "lawyers", "该律师"));
        b.on("my_law_list", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject f : followed(s, q, "follow_lawyer")) {
                JSONObject l = s.byId("lawyers", f.optString("lid"));
                out.put(new JSONObject().put("id", l.optString("id")).put("lu_id", f.optString("id")).put("user", l.optString("user"))
                        .put("headportrait", l.optString("headportrait")).put("begoodat", l.optString("begoodat")));
            }
            return ok("获取成功", out);
        });
        b.on("my_law_del", q -> s.delete("follow_lawyer", r -> r.optString("id").equals(q.p("id")))
                ? ok("取消成功", null) : fail("取消失败"));

        // ---- projects ----
        b.on("project_center", q -> {
            String tid = q.p("tid", "");
            List<JSONObject> rows = s.where("projects", r -> (!"1".equals(q.p("generalize")) || "1".equals(r.optString("generalize")))
                    && (tid.isEmpty() || tid.equals(r.optString("type"))));
            return ok("获取成功", Store.page(projects(s, rows, q.p("run", "1")), q.page("pages")));
        });
        b.on("project_type", q -> ok("获取成功", Store.all(s.table("project_types"))));
        b.on("particular_project", q -> {
            JSONObject p = s.byId("projects", q.p("pid", ""));
            if (p == null) return fail("项目不存在");
            JSONObject h = s.byId("hospitals", p.optString("hospital"));
            JSONObject o = copy(p).put("user", h.optString("user")).put("hospitalname", h.optString("user"))
                    .put("address", h.optString("address")).put("phone", h.optString("phone"));
            int count = appraisals(s, "project", p.optString("id"), "addtime").size();
            return ok("获取成功", new JSONArray().put(o))
                    .put("comment", new JSONArray().put(new JSONObject().put("count", String.valueOf(count))));
        });
        b.on("hospital_project_appraise", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : appraisals(s, "project", q.p("pid"), "addtime")) {
                // this caller loads the picture as it is: an absolute address
                String pic = a.optString("pic");
                out.put(a.put("upic", pic.isEmpty() ? "" : b.url() + pic).put("name", a.optString("user")));
            }
            return ok("获取成功", out);
        });
        b.on("hospital_project_appraise_sub", q -> appraise(s, q, "project", q.p("pid")));

        // ---- products ----
        b.on("product_class", q -> ok("获取成功", Store.all(s.table("product_categories"))));
        b.on("product_list", q -> {
            String tid = q.p("tid", ""), pname = q.p("pname", "");
            List<JSONObject> rows = s.where("products", r -> r.optString("title").contains(pname)
                    && (!"1".equals(q.p("run")) || "1".equals(r.optString("run")))
                    && (tid.isEmpty() || tid.equals(r.optString("tid")) || tid.equals(parentOf(s, r.optString("tid")))));
            rows = "4".equals(q.p("order")) ? Store.sorted(rows, r -> num(r, "hits"), true) : Store.sorted(rows, r -> num(r, "id"), false);
            return ok("获取成功", Store.page(rows, q.page("pages")));
        });
        b.on("particular_product", q -> {
            JSONObject p = s.byId("products", q.p("pid", ""));
            return p == null ? fail("商品不存在") : ok("获取成功", new JSONArray().put(p));
        });
        b.on("intro_appraise_product", q -> {
            List<JSONObject> rows = appraisals(s, "product", q.p("pid"), "time");
            return ok("获取成功", Store.page(rows, q.page("pages")));
        });
        b.on("comment", q -> appraise(s, q, "product", q.p("pid")));

        // ---- customer service, content, config ----
        b.on("comment_list", q -> ok("获取成功", Store.page(Store.sorted(
                s.where("service_msgs", r -> r.optString("uid").equals(q.p("uid"))), r -> num(r, "id"), true), q.page("pages"))));
        b.on("comment_sub", q -> {
            JSONObject u = user(s, q.p("uid"));
            if (!u.has("id")) return fail("请先登录");
            if (q.p("body", "").trim().isEmpty()) return fail("发送消息不能为空");
            s.insert("service_msgs", new JSONObject().put("uid", u.optString("id")).put("user_model", u.optString("user"))
                    .put("isshow", "1").put("body", q.p("body")).put("reply", "").put("retime", "0").put("ruser", ""));
            return ok("发送成功", null);
        });
        b.on("companyphone", q -> ok("获取成功", Store.all(s.where("config", r -> "companyphone".equals(r.optString("name"))))));
        b.on("act_content", q -> {
            JSONObject a = s.byId("articles", q.p("aid", ""));
            if (a == null) return fail("文章不存在");
            return ok("获取成功", new JSONArray().put(copy(a).put("content",
                    new JSONArray().put(new JSONObject().put("body", a.optString("body"))))));
        });
    }

    // ---- helpers ----

    static JSONObject copy(JSONObject r) throws Exception {
        return new JSONObject(r.toString());
    }

    static double num(JSONObject r, String field) {
        try {
            return Double.parseDouble(r.optString(field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double coord(String v, double def) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException | NullPointerException e) {
            return def;
        }
    }

    static double lat(Req q) {
        return coord(q.p("lat"), LAT);
    }

    static double lng(Req q) {
        return coord(q.p("lng"), LNG);
    }

    /** The city asked for, without its "市" (杭州市 = 杭州), or null when none ("null" counts as none). */
    static String city(Req q) {
        String c = q.p("city", "").trim();
        if (c.isEmpty() || "null".equals(c)) return null;
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    static java.util.function.Predicate<JSONObject> inCity(Req q) {
        String c = city(q);
        return r -> c == null || r.optString("city").startsWith(c);
    }

    /** Copies of doctor rows with the names the distance lists read (doc_id, doc_name, hos_name, distance in km). */
    static List<JSONObject> near(Req q, List<JSONObject> doctors) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : doctors) {
            double km = Store.km(lat(q), lng(q), num(d, "lat"), num(d, "lng"));
            out.add(copy(d).put("doc_id", d.optString("id")).put("doc_name", d.optString("user"))
                    .put("hos_name", d.optString("hospital")).put("distance", String.format(java.util.Locale.ROOT, "%.2f", km)));
        }
        return out;
    }

    static List<JSONObject> nearest(Req q, List<JSONObject> doctors) throws Exception {
        return Store.sorted(near(q, doctors), r -> num(r, "distance"), false);
    }

    /** Projects with their hospital's name, ordered by run: 1 overall rank, 2 newest, 3 hottest. */
    static List<JSONObject> projects(Store s, List<JSONObject> rows, String run) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : rows) {
            JSONObject h = s.byId("hospitals", p.optString("hospital"));
            out.add(copy(p).put("hospitalname", h == null ? "" : h.optString("user")));
        }
        String key = "2".equals(run) ? "addtime" : "3".equals(run) ? "heat" : "rank";
        return Store.sorted(out, r -> num(r, key), true);
    }

    static String parentOf(Store s, String tid) {
        JSONObject c = s.first("product_categories", r -> r.optString("tid").equals(tid));
        return c == null ? null : c.optString("pid");
    }

    static JSONObject user(Store s, String uid) {
        JSONObject u = uid == null ? null : s.byId("users", uid);
        return u == null ? new JSONObject() : u;
    }

    /** Cases or news items of one doctor or hospital, newest first. */
    static JSONArray owned(Store s, String table, String kind, String owner, String time) {
        return Store.all(Store.sorted(s.where(table, r -> kind.equals(r.optString("kind")) && owner.equals(r.optString("owner"))),
                r -> num(r, time), true));
    }

    /** Appraisals of one target, newest first, with the writer's name and picture and the content as content2. */
    static List<JSONObject> appraisals(Store s, String kind, String target, String timeField) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : s.where("appraisals", r -> kind.equals(r.optString("kind")) && r.optString("target").equals(target))) {
            JSONObject u = user(s, a.optString("uid"));
            out.add(copy(a).put("user", u.optString("user")).put("pic", u.optString("pic"))
                    .put("content2", a.optString("content")).put(timeField, a.optString("addtime")));
        }
        out.sort((x, y) -> Long.compare(y.optLong("id"), x.optLong("id")));
        return out;
    }

    /** Stores an appraisal; the grade is sent as "3.5" and read back as a whole star count "0".."5". */
    static JSONObject appraise(Store s, Req q, String kind, String target) throws Exception {
        if (!user(s, q.p("uid")).has("id")) return fail("请先登录");
        if (target == null || target.isEmpty()) return fail("评价失败");
        if (q.p("content", "").trim().isEmpty()) return fail("评价内容不能为空");
        long grade = Math.max(0, Math.min(5, Math.round(coord(q.p("grade"), 5))));
        s.insert("appraisals", new JSONObject().put("kind", kind).put("target", target).put("uid", q.p("uid"))
                .put("grade", String.valueOf(grade)).put("content", q.p("content")).put("picture", q.p("picture", "")));
        return ok("评价成功", null);
    }

    /** uid's follow rows of that table, newest first. */
    static List<JSONObject> followed(Store s, Req q, String table) {
        return Store.sorted(s.where(table, r -> r.optString("uid").equals(q.p("uid"))), r -> r.optLong("id"), true);
    }

    /** A follow of uid (field) → a row of targets; its id is the du_id / hu_id the unfollow sends. */
    static JSONObject follow(Store s, Req q, String table, String field, String targets, String what) throws Exception {
        String uid = q.p("uid"), id = q.p(field);
        if (!user(s, uid).has("id")) return fail("请先登录");
        if (id == null || s.byId(targets, id) == null) return fail("关注失败");
        if (s.first(table, r -> r.optString("uid").equals(uid) && r.optString(field).equals(id)) != null) {
            return fail("您已关注" + what);
        }
        JSONObject row = s.insert(table, new JSONObject().put("uid", uid).put(field, id));
        return ok("关注成功", new JSONArray().put(row));
    }
}
