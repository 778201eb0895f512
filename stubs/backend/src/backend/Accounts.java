/* Part of the backend replacement (see Backend.java): users, sms codes, uploads, addresses, bank cards, medical records,
 * cases, questions, reservations, prescriptions and referrals. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.security.SecureRandom;

class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Backend b) {
        Store s = b.store;

        // ---- account / user (contract 2.1)
        b.on("login", q -> {
            JSONObject u = s.first("users", r -> r.optString("phone").equals(q.p("phone", "")) && r.optString("pass").equals(q.p("pass", "")));
            if (u == null) return Backend.fail("手机号或密码错误");
            return Backend.ok("登录成功", one(pick(u, "id", "user", "phone", "pic", "apikey").put("uid", u.getString("id"))));
        });
        b.on("my_info", q -> {
            JSONObject u = s.byId("users", q.p("uid", ""));
            if (u == null) return Backend.fail("用户不存在");
            return Backend.ok("获取成功", one(pick(u, "id", "user", "sex", "age", "phone", "address", "pic")));
        });
        b.on("sendmsg", q -> {
            String phone = q.p("phone", "");
            if (!phone.matches("1\\d{10}")) return Backend.fail("手机号格式不正确");
            if (user(s, phone) != null) return Backend.fail("该手机号已注册");
            code(s, phone);
            return Backend.ok("验证码已发送", null);
        });
        b.on("find_pass_msg", q -> {
            String phone = q.p("phone", "");
            if (user(s, phone) == null) return Backend.fail("该手机号未注册");
            code(s, phone);
            return Backend.ok("验证码已发送", null);
        });
        b.on("reg", q -> {
            String phone = q.p("phone", "");
            if (phone.isEmpty() || q.p("pass", "").isEmpty()) return Backend.fail("手机号和密码不能为空");
            if (user(s, phone) != null) return Backend.fail("该手机号已注册");
            if (!codeUsed(s, phone, q.p("code", ""))) return Backend.fail("验证码不正确");
            JSONObject u = s.insert("users", obj("phone", phone, "pass", q.p("pass"), "user", q.p("user", phone),
                    "sex", q.p("sex", "1"), "age", q.p("age", "0"), "address", "", "pic", ""));
            u.put("apikey", "key_user_" + u.getString("id"));
            return Backend.ok("注册成功", one(pick(u, "id", "user", "phone")));
        });
        b.on("set_pass", q -> {
            JSONObject u = user(s, q.p("phone", ""));
            if (u == null) return Backend.fail("该手机号未注册");
            if (q.p("pass", "").isEmpty()) return Backend.fail("密码不能为空");
            if (!codeUsed(s, u.getString("phone"), q.p("code", ""))) return Backend.fail("验证码不正确");
            u.put("pass", q.p("pass"));
            return Backend.ok("密码修改成功", null);
        });
        b.on("my_info_edit", q -> {
            JSONObject u = s.byId("users", q.p("uid", ""));
            if (u == null) return Backend.fail("用户不存在");
            for (String f : new String[]{"user", "address", "sex", "age"}) if (q.p(f) != null) u.put(f, q.p(f));
            return Backend.ok("修改成功", one(pick(u, "id", "user", "sex", "age", "phone", "address", "pic")));
        });
        b.on("photo_sub", q -> {
            byte[] f = q.file("upfile");
            if (f == null || f.length == 0) return Backend.fail("上传失败");
            return Backend.ok("上传成功", one(obj("path", s.saveUpload(f, q.fileName("upfile")))));
        });
        b.on("set_photo", q -> {
            JSONObject u = s.byId("users", q.p("uid", ""));
            if (u == null) return Backend.fail("用户不存在");
            u.put("pic", q.p("pic", ""));
            return Backend.ok("头像修改成功", one(obj("path", u.getString("pic"))));
        });

        // ---- addresses and bank cards (contract 2.9)
        b.on("my_shouhuo_address", q -> Backend.ok("获取成功", Store.all(s.where("addresses", mine(q)))));
        b.on("my_shouhuo_address_getdefault", q -> {
            JSONObject a = s.first("addresses", r -> mine(q).test(r) && r.optString("is_default").equals("1"));
            return Backend.ok(a == null ? "暂无默认地址" : "获取成功", a == null ? new JSONArray() : one(a));
        });
        b.on("my_shouhuo_address_add", q -> {
            if (q.p("name", "").isEmpty() || q.p("phone", "").isEmpty() || q.p("address", "").isEmpty()) {
                return Backend.fail("请填写完整的收货信息");
            }
            boolean first = s.where("addresses", mine(q)).isEmpty();
            s.insert("addresses", obj("uid", q.p("uid", ""), "send_name", q.p("name"), "phone", q.p("phone"),
                    "zipcode", q.p("zipcode", ""), "address", q.p("area", "") + q.p("address"), "is_default", first ? "1" : "0"));
            return Backend.ok("添加成功", null);
        });
        b.on("my_shouhuo_address_setdefault", q -> {
            JSONObject a = s.first("addresses", r -> mine(q).test(r) && r.optString("id").equals(q.p("id", "")));
            if (a == null) return Backend.fail("地址不存在");
            for (JSONObject r : s.where("addresses", mine(q))) r.put("is_default", "0");
            a.put("is_default", "1");
            return Backend.ok("设置成功", one(a));
        });
        b.on("my_shouhuo_address_del", q -> s.delete("addresses", r -> mine(q).test(r) && r.optString("id").equals(q.p("id", "")))
                ? Backend.ok("删除成功", null) : Backend.fail("删除失败"));
        b.on("banklist", q -> Backend.ok("获取成功", Store.all(s.where("bankcards", mine(q)))));
        b.on("addbank", q -> {
            String no = q.p("bankid", "").replace(" ", "");
            if (q.p("cardholder", "").isEmpty() || no.isEmpty() || q.p("phone", "").isEmpty() || q.p("bankname", "").isEmpty()) {
                return Backend.fail("请填写完整的银行卡信息");
            }
            if (s.first("bankcards", r -> mine(q).test(r) && r.optString("bankid").equals(no)) != null) return Backend.fail("该银行卡已添加");
            s.insert("bankcards", obj("uid", q.p("uid", ""), "bankname", q.p("bankname"), "bankid", no,
                    "cardholder", q.p("cardholder"), "phone", q.p("phone")));
            return Backend.ok("添加成功", null);
        });
        b.on("delbank", q -> s.delete("bankcards", r -> mine(q).test(r) && r.optString("id").equals(q.p("bid", "")))
                ? Backend.ok("删除成功", null) : Backend.fail("删除失败"));

        // ---- medical records, cases, questions, reservations, prescriptions, referrals (contract 2.11)
        b.on("medicalrecords_add", q -> {
            if (q.p("hospital", "").isEmpty() || q.p("content", "").isEmpty()) return Backend.fail("请填写医院和治疗内容");
            s.insert("medicalrecords", obj("uid", q.p("uid", ""), "hospital", q.p("hospital"), "content", q.p("content"),
                    "pic1", q.p("pic1", "")));
            return Backend.ok("添加成功", null);
        });
        b.on("medicalrecords_list", q -> Backend.ok("获取成功", Store.all(newest(s.where("medicalrecords", mine(q))))));
        b.on("medicalrecords_del", q -> s.delete("medicalrecords", r -> r.optString("id").equals(q.p("mid", "")))
                ? Backend.ok("删除成功", null) : Backend.fail("删除失败"));
        b.on("user_case_list", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : newest(s.where("cases", mine(q)))) {
                JSONObject d = s.byId("doctors", c.optString("doc_id"));
                out.put(pick(c, "id", "addtime").put("hos_name", hospitalName(s, c.optString("hos_id")))
                        .put("doctor", d == null ? new JSONArray() : one(doctor(s, d))));
            }
            return Backend.ok("获取成功", out);
        });
        b.on("user_case_info", q -> {
            JSONObject c = s.byId("cases", q.p("ucid", ""));
            if (c == null) return Backend.fail("病例不存在");
            JSONObject o = pick(c, "id", "nation", "has_marry", "had_childen", "treatment_his", "dc", "profession", "pic", "addtime");
            o.put("userinfo", pick(s.byId("users", c.optString("uid")), "user", "sex", "age", "phone", "address"));
            return Backend.ok("获取成功", one(o));
        });
        b.on("sub_question", q -> {
            if (q.p("title", "").isEmpty() || q.p("content", "").isEmpty()) return Backend.fail("标题和内容不能为空");
            JSONObject r = s.insert("questions", obj("uid", q.p("uid", ""), "doc_id", q.p("doc_id", ""), "title", q.p("title"),
                    "content", q.p("content"), "hits", "0"));
            return Backend.ok("提交成功", one(question(s, r)));
        });
        b.on("my_question_list", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : newest(s.where("questions", mine(q)))) out.add(question(s, r));
            return Backend.ok("获取成功", Store.page(out, q.page("pages")));
        });
        b.on("u_d_msg", q -> {
            JSONObject r = s.byId("questions", q.p("msg_id", ""));
            if (r == null) return Backend.fail("问题不存在");
            r.put("hits", String.valueOf(r.optInt("hits") + 1));
            JSONArray msg = new JSONArray();
            for (JSONObject m : s.where("question_replies", x -> x.optString("msg_id").equals(r.optString("id")))) {
                JSONObject d = s.byId("doctors", m.optString("doc_id"));
                msg.put(pick(m, "id", "msg_id", "doc_id", "content", "addtime").put("user", d == null ? "" : d.optString("user"))
                        .put("pic", d == null ? "" : d.optString("pic")));
            }
            return Backend.ok("获取成功", one(question(s, r).put("msg", msg)));
        });
        b.on("my_reservation_sub", q -> {
            JSONObject d = s.byId("doctors", q.p("doc_id", ""));
            if (d == null) return Backend.fail("预约失败");
            s.insert("reservations", obj("uid", q.p("uid", ""), "doc_id", d.getString("id"), "money", q.p("money", "0"),
                    "ap_apptime", q.p("apptime", Store.now()), "cb_num", q.p("cb_num", ""), "ap_style", "0",
                    "ap_content", q.p("content", "")));
            s.insert("transactions", obj("uid", q.p("uid", ""), "money", q.p("money", "0"), "msg", "预约" + d.optString("user") + "医生"));
            return Backend.ok("预约成功", null);
        });
        b.on("my_reservation_list", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : newest(s.where("reservations", mine(q)))) {
                JSONObject d = doctor(s, s.byId("doctors", r.optString("doc_id")));
                out.add(pick(r, "id", "doc_id", "money", "ap_content", "ap_apptime", "ap_style").put("ap_addtime", r.optString("addtime"))
                        .put("user", d.optString("user")).put("pic", d.optString("pic")).put("begoodat", d.optString("begoodat"))
                        .put("hosname", d.optString("hospital")));
            }
            return Backend.ok("获取成功", Store.all(out));
        });
        b.on("prescription_list", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : newest(s.where("recipes", mine(q)))) {
                out.put(pick(r, "id", "addtime", "money", "style").put("doctorname", doctor(s, s.byId("doctors", r.optString("doc_id"))).optString("user")));
            }
            return Backend.ok("获取成功", out);
        });
        b.on("push_doc_list", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : newest(s.where("referrals", mine(q)))) {
                out.put(obj("r_id", r.getString("id"), "r_style", r.optString("r_style"), "r_addtime", r.optString("addtime"),
                        "pushcontent", r.optString("pushcontent"), "by_doc_id", r.optString("by_doc_id"), "to_doc_id", r.optString("to_doc_id"),
                        "by_doc", one(doctor(s, s.byId("doctors", r.optString("by_doc_id")))),
                        "to_doc", one(doctor(s, s.byId("doctors", r.optString("to_doc_id"))))));
            }
            return Backend.ok("获取成功", out);
        });
        b.on("push_hos_list", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : newest(s.where("hos_referrals", mine(q)))) {
                JSONObject h = s.byId("hospitals", r.optString("hos_id"));
                out.put(obj("r_id", r.getString("id"), "r_style", r.optString("r_style"), "r_addtime", r.optString("addtime"),
                        "pushcontent", r.optString("pushcontent"), "id", r.optString("hos_id"),
                        "user", h == null ? "" : h.optString("user"), "picture", h == null ? "" : h.optString("picture")));
            }
            return Backend.ok("获取成功", out);
        });
        b.on("push_pass_doc", q -> decide(s, "referrals", q));
        b.on("push_pass_hos", q -> decide(s, "hos_referrals", q));
    }

    /** The user's decision on a pending referral: style "1" accept, "2" reject. */
    private static JSONObject decide(Store s, String table, Req q) throws Exception {
        JSONObject r = s.byId(table, q.p("ps_id", ""));
        String style = q.p("style", "");
        if (r == null || !(style.equals("1") || style.equals("2"))) return Backend.fail("操作失败");
        if (!r.optString("r_style").equals("0")) return Backend.fail("该转诊已处理");
        r.put("r_style", style);
        return Backend.ok("操作成功", null);
    }

    private static JSONObject question(Store s, JSONObject r) throws Exception {
        JSONObject d = s.byId("doctors", r.optString("doc_id"));
        return pick(r, "id", "uid", "doc_id", "title", "content", "addtime", "hits")
                .put("doctor", d == null ? JSONObject.NULL : d.optString("user")).put("pic", d == null ? "" : d.optString("pic"));
    }

    private static JSONObject user(Store s, String phone) {
        return s.first("users", r -> r.optString("phone").equals(phone));
    }

    /** Issues a 6-digit SMS code for phone and keeps it in table "smscodes": it goes to the phone (here: the log), never
     * into a reply; reg and set_pass check the code the user typed against it. */
    private static void code(Store s, String phone) throws Exception {
        String c = String.format("%06d", RANDOM.nextInt(1000000));
        s.delete("smscodes", r -> r.optString("phone").equals(phone));
        s.insert("smscodes", obj("phone", phone, "code", c));
        System.out.println("backend: sms to " + phone + ": " + c);
    }

    /** Whether code is the one last issued for phone; a matching code is used up. */
    private static boolean codeUsed(Store s, String phone, String code) {
        if (code.isEmpty() || s.first("smscodes", r -> r.optString("phone").equals(phone) && r.optString("code").equals(code)) == null) {
            return false;
        }
        s.delete("smscodes", r -> r.optString("phone").equals(phone));
        return true;
    }

    /** Rows whose uid is the request's uid. */
    static java.util.function.Predicate<JSONObject> mine(Req q) {
        String uid = q.p("uid", "");
        return r -> r.optString("uid").equals(uid);
    }

    /** Rows newest first (by addtime, then id). */
    static List<JSONObject> newest(List<JSONObject> rows) {
        return Store.sorted(rows, r -> r.optLong("addtime") * 100000 + r.optLong("id"), true);
    }

    /** A doctor as the referral and case screens read it: user, pic, hos_id, begoodat, id, hospital (name). */
    static JSONObject doctor(Store s, JSONObject d) throws Exception {
        JSONObject o = pick(d, "id", "user", "pic", "hos_id", "begoodat", "position");
        return o.put("hospital", d == null ? "" : hospitalName(s, d.optString("hos_id", d.optString("hospital"))));
    }

    /** Name of the hospital with that id (the text itself when no hospital has that id). */
    static String hospitalName(Store s, String id) {
        JSONObject h = s.byId("hospitals", id);
        return h != null ? h.optString("user") : id;
    }

    /** A JSON array of one object. */
    static JSONArray one(JSONObject o) {
        return new JSONArray().put(o);
    }

    /** A new object with the named fields of r ("" when r lacks one). */
    static JSONObject pick(JSONObject r, String... names) throws Exception {
        JSONObject o = new JSONObject();
        for (String n : names) o.put(n, r == null || r.isNull(n) ? (r != null && r.has(n) ? JSONObject.NULL : "") : r.opt(n));
        return o;
    }

    /** A new object from name, value pairs. */
    static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
}
