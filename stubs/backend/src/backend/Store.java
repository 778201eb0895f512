/* Part of the backend replacement (see Backend.java): its state in memory, loaded from the seed files at start. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    public static final int PAGE_SIZE = 10;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final File seedDir;

    /** Loads every table of every seed/*.json ({"table": [rows]}); pictures are served from seed/images. */
    Store(String seedDir) throws IOException {
        this.seedDir = new File(seedDir);
        File[] seeds = this.seedDir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) throw new IOException("no seed data in " + seedDir);
        try {
            for (File f : seeds) {
                JSONObject o = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                for (String t : iterable(o.keys())) {
                    JSONArray rows = o.getJSONArray(t);
                    for (int i = 0; i < rows.length(); i++) table(t).add(rows.getJSONObject(i));
                }
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static <T> Iterable<T> iterable(java.util.Iterator<T> it) {
        return () -> it;
    }

    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds the row with the next free id (and addtime, if it has none); returns it. */
    public JSONObject insert(String name, JSONObject row) throws Exception {
        long max = 0;
        for (JSONObject r : table(name)) max = Math.max(max, r.optLong("id"));
        row.put("id", String.valueOf(max + 1));
        if (!row.has("addtime")) row.put("addtime", now());
        table(name).add(row);
        return row;
    }

    public JSONObject byId(String name, String id) {
        return first(name, r -> r.optString("id").equals(id));
    }

    public JSONObject first(String name, Predicate<JSONObject> p) {
        for (JSONObject r : table(name)) if (p.test(r)) return r;
        return null;
    }

    public List<JSONObject> where(String name, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table(name)) if (p.test(r)) out.add(r);
        return out;
    }

    public boolean delete(String name, Predicate<JSONObject> p) {
        return table(name).removeIf(p);
    }

    /** Page number page (1-based, PAGE_SIZE rows) of rows, as a JSON array. */
    public static JSONArray page(List<JSONObject> rows, int page) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) out.put(rows.get(i));
        return out;
    }

    public static JSONArray all(List<JSONObject> rows) {
        return new JSONArray(rows);
    }

    public static <T extends Comparable<T>> List<JSONObject> sorted(List<JSONObject> rows, java.util.function.Function<JSONObject, T> key, boolean descending) {
        List<JSONObject> out = new ArrayList<>(rows);
        Comparator<JSONObject> c = Comparator.comparing(key);
        out.sort(descending ? c.reversed() : c);
        return out;
    }

    /** Distance in km between two points given in degrees. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Keeps an uploaded file and answers the path it is served at. */
    public String saveUpload(byte[] data, String name) {
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "/uploads/" + (files.size() + 1) + ext;
        files.put(path, data);
        return path;
    }

    /** An uploaded file, or a seed picture under seed/images (served at /images/...). */
    byte[] file(String path) throws IOException {
        if (files.containsKey(path)) return files.get(path);
        if (path.startsWith("/images/")) {
            File f = new File(seedDir, path.substring(1));
            if (f.isFile() && f.getCanonicalPath().startsWith(seedDir.getCanonicalPath())) return Files.readAllBytes(f.toPath());
        }
        return null;
    }
}
