/* Part of the backend replacement (see Backend.java): cart, orders, payment (sign strings and callbacks), transactions,
 * prescriptions' orders, returns and refunds. Joins b1's catalog tables "products" and "projects" by id. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Accounts.mine;
import static backend.Accounts.newest;
import static backend.Accounts.obj;
import static backend.Accounts.one;
import static backend.Accounts.pick;

class Trade {
    static void register(Backend b) {
        Store s = b.store;

        // ---- cart (contract 2.7); pstyle "pd" product, "pj" project
        b.on("shopcart_add_prod", q -> add(s, q, "pd", "添加购物车成功"));
        b.on("shopcart_add_proj", q -> add(s, q, "pj", "加入购物车成功"));
        b.on("shopcart_min_prod", q -> min(s, q, "pd"));
        b.on("shopcart_min_proj", q -> min(s, q, "pj"));
        b.on("shopcartlist", q -> {
            JSONArray prod = new JSONArray(), proj = new JSONArray();
            for (JSONObject c : s.where("cart", mine(q))) {
                JSONObject item = item(s, c.optString("pstyle"), c.optString("pid"));
                if (item == null) continue;
                JSONObject line = obj("pid", c.optString("pid"), "num", c.optString("num"),
                        "price", c.optString("price").isEmpty() ? item.optString("price") : c.optString("price"),
                        "pname", item.optString("pname"), "pstyle", c.optString("pstyle"), "ppic", item.optString("ppic"));
                (c.optString("pstyle").equals("pj") ? proj : prod).put(line);
            }
            return Backend.ok("获取成功", one(obj("projarr", proj, "prodarr", prod)));
        });
        b.on("shopcart_clear", q -> {
            s.delete("cart", mine(q));
            return Backend.ok("删除成功", null);
        });
        b.on("shopcart_num_prod", q -> {
            String[] pid = list(q.p("pid")), num = list(q.p("num")), price = list(q.p("price"));
            if (pid.length == 0 || num.length != pid.length) return Backend.fail("立即购买失败");
            for (int i = 0; i < pid.length; i++) {
                String id = pid[i];
                JSONObject c = s.first("cart", r -> mine(q).test(r) && r.optString("pstyle").equals("pd") && r.optString("pid").equals(id));
                if (c == null) c = s.insert("cart", obj("uid", q.p("uid", ""), "pid", id, "pstyle", "pd", "num", "0",
                        "price", i < price.length ? price[i] : item(s, "pd", id).optString("price")));
                c.put("num", num[i]);
            }
            return Backend.ok("操作成功", null);
        });
        b.on("shopcart_num_sub", q -> {
            String[] pid = list(q.p("pid")), num = list(q.p("num"));
            for (int i = 0; i < pid.length; i++) {
                JSONObject p = s.byId("products", pid[i]);
                if (p == null) return Backend.fail("商品不存在");
                if (p.has("stock") && p.optInt("stock") < toInt(num, i)) return Backend.fail(p.optString("title") + "库存不足");
            }
            for (int i = 0; i < pid.length; i++) {
                JSONObject p = s.byId("products", pid[i]);
                if (p.has("stock")) p.put("stock", String.valueOf(p.optInt("stock") - toInt(num, i)));
            }
            return Backend.ok("提交成功", null);
        });

        // ---- orders; style "0" unpaid, "1" paid (opstyle "0" waiting shipment, "1" shipped), "2" done, "4" refund, "5" refunded
        b.on("shopcart_order", q -> {
            List<JSONObject> cart = s.where("cart", mine(q));
            if (cart.isEmpty()) return Backend.fail("购物车为空");
            JSONObject addr = s.first("addresses", r -> mine(q).test(r) && r.optString("id").equals(q.p("send_id", "")));
            if (addr == null) return Backend.fail("请选择收货地址");
            List<String> oids = new ArrayList<>();
            double total = 0;
            for (JSONObject c : cart) {
                JSONObject o = order(s, q.p("uid", ""), c.optString("pstyle"), c.optString("pid"), c.optInt("num"),
                        c.optDouble("price", 0), addr.getString("id"));
                oids.add(o.getString("id"));
                total += o.getDouble("money");
            }
            s.delete("cart", mine(q));
            return Backend.ok("下单成功", one(obj("olist", String.join(",", oids), "orderback", money(total))));
        });
        b.on("order_product", q -> {
            String style = q.p("style", "");
            List<JSONObject> rows = newest(s.where("orders", r -> mine(q).test(r) && r.optString("kind").equals("pd") && tab(r, style)));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : rows) {
                out.add(pick(r, "order_num", "litpic", "name", "num", "money", "addtime", "style", "opstyle", "pid", "kdnum",
                        "payonline", "ucode").put("oid", r.getString("id")));
            }
            return Backend.ok("获取成功", Store.page(out, q.page("pages")));
        });
        b.on("order_project", q -> {
            String style = q.p("style", "");
            JSONArray out = new JSONArray();
            for (JSONObject r : newest(s.where("orders", r -> mine(q).test(r) && r.optString("kind").equals("pj")
                    && (style.isEmpty() || r.optString("style").equals(style))))) {
                out.put(pick(r, "order_num", "projectmap", "pid", "name", "num", "money", "addtime", "style", "ucode")
                        .put("oid", r.getString("id")));
            }
            return Backend.ok("获取成功", out);
        });
        b.on("order_del", q -> {
            JSONObject o = s.byId("orders", q.p("oid", ""));
            if (o == null) return Backend.fail("订单不存在");
            if (!o.optString("style").equals("0")) return Backend.fail("订单已支付，不能取消");
            s.delete("orders", r -> r == o);
            return Backend.ok("订单取消成功", null);
        });
        b.on("shouhuo", q -> {
            JSONObject o = s.byId("orders", q.p("oid", ""));
            if (o == null || !o.optString("style").equals("1") || !o.optString("opstyle").equals("1")) return Backend.fail("订单未发货");
            o.put("style", "2");
            return Backend.ok("确认收货成功", null);
        });
        b.on("logistics", q -> {
            JSONObject o = s.byId("orders", q.p("oid", ""));
            if (o == null) return Backend.fail("订单不存在");
            JSONArray steps = new JSONArray();
            List<JSONObject> rows = s.where("logistics", r -> r.optString("oid").equals(o.optString("id")));
            for (JSONObject l : Store.sorted(rows, r -> r.optLong("time") * 100000 + r.optLong("id"), true)) steps.put(pick(l, "msg", "time"));
            if (rows.isEmpty() && o.optString("opstyle").equals("1") && !o.optString("kdnum").isEmpty()) {
                steps.put(obj("msg", "【" + o.optString("kd_company", "快递") + "】已揽收，运单号" + o.optString("kdnum"),
                        "time", String.valueOf(o.optLong("addtime") + 86400)));
            }
            return Backend.ok("获取成功", steps);
        });

        // ---- payment
        b.on("order_pay", q -> {
            List<JSONObject> os = orders(s, q.p("oidlist"));
            if (os.isEmpty()) return Backend.fail("订单不存在");
            double total = 0;
            for (JSONObject o : os) {
                if (!o.optString("style").equals("0")) return Backend.fail("订单已支付");
                total += o.optDouble("money", 0);
            }
            String no = os.get(0).optString("order_num");
            return Backend.ok("订单提交成功", one(sign(q.p("pay_type", "1"), no, money(total), "订单" + no)));
        });
        b.on("ordercallback", q -> {
            List<JSONObject> os = orders(s, q.p("oid"));
            double total = 0;
            for (JSONObject o : os) {
                if (!o.optString("style").equals("0")) continue;
                o.put("style", "1").put("opstyle", "0").put("cb_num", q.p("cb_num", "")).put("payonline", q.p("pay_style", "1"))
                        .put("ucode", o.optString("kind").equals("pj") ? o.optString("order_num").substring(6) : JSONObject.NULL);
                total += o.optDouble("money", 0);
                if (o.optString("rec_id").length() > 0) {
                    JSONObject rec = s.byId("recipes", o.optString("rec_id"));
                    if (rec != null) rec.put("style", "1");
                }
            }
            if (total == 0) return Backend.fail("订单不存在或已支付");
            s.insert("transactions", obj("uid", os.get(0).optString("uid"), "money", money(total), "msg", "订单支付"));
            return Backend.ok("支付成功", null);
        });
        b.on("recipe_order", q -> {
            JSONObject rec = s.first("recipes", r -> mine(q).test(r) && r.optString("id").equals(q.p("rec_id", "")));
            if (rec == null) return Backend.fail("处方不存在");
            if (!rec.optString("style", "0").equals("0")) return Backend.fail("处方已支付");
            JSONObject addr = s.first("addresses", r -> mine(q).test(r) && r.optString("id").equals(q.p("send_id", "")));
            if (addr == null) return Backend.fail("请选择收货地址");
            JSONObject o = s.first("orders", r -> r.optString("rec_id").equals(rec.optString("id")) && r.optString("style").equals("0"));
            if (o == null) {
                o = order(s, rec.optString("uid"), "pd", rec.optString("pid"), Math.max(1, rec.optInt("num")), 0, addr.getString("id"));
                o.put("money", rec.optString("money")).put("rec_id", rec.getString("id")).put("name", "处方药品:" + o.optString("name"));
            }
            o.put("send_id", addr.getString("id"));
            String type = q.p("pay_type", "1");
            JSONObject d = sign(type, o.optString("order_num"), o.optString("money"), "处方" + rec.getString("id"));
            d.put(type.equals("1") ? "oidlists" : "olist", o.getString("id")).put("money", o.optString("money"));
            return Backend.ok("订单提交成功", one(d));
        });
        b.on("pay_info", q -> {
            String m = q.p("money", "");
            if (!m.matches("\\d+(\\.\\d+)?") || Double.parseDouble(m) <= 0) return Backend.fail("金额不正确");
            return Backend.ok("订单提交成功", one(sign(q.p("pay_type", "1"), "P" + System.currentTimeMillis(), money(Double.parseDouble(m)),
                    q.p("content", "支付"))));
        });
        b.on("give_red_packets", q -> {
            JSONObject d = s.byId("doctors", q.p("did", ""));
            if (d == null) return Backend.fail("医生不存在");
            s.insert("red_packets", obj("uid", q.p("uid", ""), "did", d.getString("id"), "money", q.p("money", "0"), "cb_num", q.p("cb_num", "")));
            s.insert("transactions", obj("uid", q.p("uid", ""), "money", q.p("money", "0"), "msg", "打赏" + d.optString("user") + "医生"));
            return Backend.ok("操作成功", null);
        });
        b.on("xfjl", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject t : newest(s.where("transactions", mine(q)))) out.put(pick(t, "id", "addtime", "money", "msg"));
            return Backend.ok("获取成功", out);
        });

        // ---- returns / refunds (contract 2.8); ra_style "0" waiting, "1" doctor agreed, "2" approved, "3" rejected, "4" refunded
        b.on("refund_apply", q -> {
            JSONObject o = s.first("orders", r -> mine(q).test(r) && r.optString("id").equals(q.p("oid", "")));
            if (o == null) return Backend.fail("订单不存在");
            if (!o.optString("style").equals("1") && !o.optString("style").equals("4")) return Backend.fail("该订单不能申请退货");
            if (q.p("content", "").isEmpty()) return Backend.fail("请填写退货原因");
            JSONObject ra = refund(s, o.getString("id"));
            if (ra != null && !ra.optString("ra_style").equals("3")) return Backend.fail("已提交过退货申请");
            if (ra == null) ra = s.insert("refunds", obj("oid", o.getString("id"), "uid", o.optString("uid")));
            ra.put("ra_content", q.p("content")).put("ra_pic", q.p("pic", "")).put("ra_style", "0").put("ra_kdnum", JSONObject.NULL)
                    .put("kd_company", "").put("addtime", Store.now());
            o.put("style", "4");
            return Backend.ok("申请成功，请等待审核", null);
        });
        b.on("refund_apply_content", q -> {
            JSONObject ra = refund(s, q.p("oid", ""));
            if (ra == null) return Backend.fail("暂无退货申请");
            JSONObject o = s.byId("orders", ra.optString("oid"));
            return Backend.ok("获取成功", one(pick(ra, "ra_style", "ra_content", "ra_pic", "ra_kdnum", "kd_company", "oid", "addtime")
                    .put("ra_id", ra.getString("id")).put("payonline", o == null ? "" : o.optString("payonline"))
                    .put("style", o == null ? "" : o.optString("style"))));
        });
        b.on("refund_num_sub", q -> {
            JSONObject ra = s.byId("refunds", q.p("ra_id", ""));
            if (ra == null) return Backend.fail("退货申请不存在");
            if (q.p("kd_num", "").isEmpty()) return Backend.fail("请填写快递单号");
            ra.put("ra_kdnum", q.p("kd_num")).put("kd_company", q.p("kd_company", ""));
            return Backend.ok("提交成功", null);
        });
    }

    private static JSONObject refund(Store s, String oid) {
        List<JSONObject> rs = newest(s.where("refunds", r -> r.optString("oid").equals(oid)));
        return rs.isEmpty() ? null : rs.get(0);
    }

    /** Order-list tab filter of order_product: "" all, "6" waiting shipment, "7" shipped, else that style. */
    private static boolean tab(JSONObject r, String style) {
        switch (style) {
            case "": return true;
            case "6": return r.optString("style").equals("1") && r.optString("opstyle").equals("0");
            case "7": return r.optString("style").equals("1") && r.optString("opstyle").equals("1");
            default: return r.optString("style").equals(style);
        }
    }

    private static JSONObject add(Store s, Req q, String pstyle, String message) throws Exception {
        String pid = q.p("pid", "");
        JSONObject it = item(s, pstyle, pid);
        if (it == null) return Backend.fail(pstyle.equals("pd") ? "添加购物车失败" : "项目不存在");
        int n = Math.max(1, parse(q.p("num", "1")));
        JSONObject c = s.first("cart", r -> mine(q).test(r) && r.optString("pstyle").equals(pstyle) && r.optString("pid").equals(pid));
        if (c == null) c = s.insert("cart", obj("uid", q.p("uid", ""), "pid", pid, "pstyle", pstyle, "num", "0",
                "price", q.p("price", it.optString("price"))));
        c.put("num", String.valueOf(c.optInt("num") + n));
        return Backend.ok(message, one(pick(c, "pid", "num", "price", "pstyle")));
    }

    private static JSONObject min(Store s, Req q, String pstyle) throws Exception {
        JSONObject c = s.first("cart", r -> mine(q).test(r) && r.optString("pstyle").equals(pstyle) && r.optString("pid").equals(q.p("pid", "")));
        if (c == null) return Backend.fail("购物车中没有该商品");
        int n = c.optInt("num") - Math.max(1, parse(q.p("num", "1")));
        if (n <= 0) s.delete("cart", r -> r == c);
        else c.put("num", String.valueOf(n));
        return Backend.ok("修改成功", null);
    }

    /** A product ("pd") or project ("pj") as a cart line shows it: pname, ppic, price; null when there is none. */
    private static JSONObject item(Store s, String pstyle, String pid) throws Exception {
        JSONObject p = s.byId(pstyle.equals("pj") ? "projects" : "products", pid);
        if (p == null) return null;
        return pstyle.equals("pj") ? obj("pname", p.optString("name"), "ppic", p.optString("projectmap"), "price", p.optString("currentprice"))
                : obj("pname", p.optString("title"), "ppic", p.optString("litpic"), "price", p.optString("price"));
    }

    /** Creates an unpaid order of num items pid (price 0: the catalog price). */
    private static JSONObject order(Store s, String uid, String kind, String pid, int num, double price, String sendId) throws Exception {
        JSONObject it = item(s, kind, pid);
        if (price <= 0 && it != null) price = parseD(it.optString("price"));
        JSONObject o = s.insert("orders", obj("uid", uid, "kind", kind, "pid", pid, "name", it == null ? "" : it.optString("pname"),
                kind.equals("pj") ? "projectmap" : "litpic", it == null ? "" : it.optString("ppic"), "num", String.valueOf(num),
                "money", money(price * num), "style", "0", "opstyle", "0", "kdnum", "", "payonline", "0", "ucode", JSONObject.NULL,
                "send_id", sendId, "cb_num", ""));
        o.put("order_num", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + String.format("%04d", o.getInt("id")));
        return o;
    }

    /** Payment parameters for Alipay (pay_type "1": signstr) or WeChat ("2": sign and the fields the WeChat SDK reads). */
    private static JSONObject sign(String type, String outTradeNo, String total, String subject) throws Exception {
        String stamp = Store.now();
        // The sign is only the hex of the Java hashCode of order number, amount and timestamp, and
        // it is reused as the WeChat noncestr. Alipay checks an RSA-SHA256 signature made over the
        // request parameters, and WeChat Pay checks a signature made with the merchant's key, so
        // neither client SDK will accept these parameters as a real payment, unlike a working
        // payment backend.
        String sign = Integer.toHexString((outTradeNo + total + stamp).hashCode());
        if (type.equals("2")) {
            return obj("appid", "wx_app_placeholder", "partnerid", "1900000109", "prepay_id", "wx" + stamp + sign,
                    "noncestr", sign, "timestamp", stamp, "package", "Sign=WXPay", "sign", sign);
        }
        String biz = "{\"out_trade_no\":\"" + outTradeNo + "\",\"total_amount\":\"" + total + "\",\"subject\":\"" + subject + "\"}";
        return obj("signstr", "app_id=2016000000000000&biz_content=" + java.net.URLEncoder.encode(biz, "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + stamp + "&version=1.0&sign=" + sign);
    }

    private static List<JSONObject> orders(Store s, String oids) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : list(oids)) {
            JSONObject o = s.byId("orders", id);
            if (o != null) out.add(o);
        }
        return out;
    }

    /** A comma list without empty parts. */
    private static String[] list(String v) {
        List<String> out = new ArrayList<>();
        if (v != null) for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out.toArray(new String[0]);
    }

    private static int toInt(String[] a, int i) {
        return i < a.length ? parse(a[i]) : 1;
    }

    private static int parse(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double parseD(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }
}
