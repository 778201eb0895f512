/*
 * Replacement of the app's backend server, which can't be had here: a small HTTP server on 127.0.0.1 that does the
 * real work of the actions the app calls (routes on the query parameter "a", form-encoded or multipart POST bodies,
 * replies {"status","message","data":[...]} as UTF-8 JSON), with its state in memory, seeded from stubs/backend/seed.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {
    /** One backend action: reads the request, changes or reads the store, answers the envelope. */
    public interface Action {
        JSONObject run(Req q) throws Exception;
    }

    private final Map<String, Action> actions = new HashMap<>();
    private final HttpServer server;
    public final Store store;

    private Backend(int port, String seedDir) throws IOException {
        store = new Store(seedDir);
        Accounts.register(this);
        Catalog.register(this);
        Trade.register(this);
        Social.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Starts the backend on the port (0: a free one), seeded from the seed folder. */
    public static Backend start(int port, String seedDir) throws IOException {
        return new Backend(port, seedDir);
    }

    public void on(String action, Action a) {
        actions.put(action, a);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static JSONObject ok(String message, JSONArray data) throws Exception {
        return new JSONObject().put("status", "1").put("message", message).put("data", data == null ? new JSONArray() : data);
    }

    public static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", "0").put("message", message).put("data", new JSONArray());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
            byte[] file = store.file(path);
            if (file != null) {
                reply(ex, "image/" + (path.endsWith(".png") ? "png" : "jpeg"), file);
                return;
            }
            Req q = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                    readAll(ex.getRequestBody()));
            Action a = actions.get(q.query.get("a"));
            JSONObject out;
            if (a == null) {
                out = fail("unknown action " + q.query.get("a"));
            } else {
                synchronized (store) {
                    out = a.run(q);
                }
            }
            reply(ex, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            m.put(k, v);
        }
        return m;
    }
}
