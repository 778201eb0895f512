/* Part of the backend replacement (see Backend.java): one request's parameters and uploaded files. */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {
    final Map<String, String> query;
    final Map<String, String> body = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();

    Req(String rawQuery, String contentType, byte[] raw) {
        query = Backend.parseForm(rawQuery);
        if (contentType != null && contentType.startsWith("multipart/")) {
            multipart(contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), raw);
        } else {
            body.putAll(Backend.parseForm(new String(raw, StandardCharsets.UTF_8)));
        }
    }

    /** A parameter: the body's value wins over the query's. */
    public String p(String name) {
        String v = body.get(name);
        return v != null ? v : query.get(name);
    }

    /** A parameter, or def when it is absent or empty. */
    public String p(String name, String def) {
        String v = p(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int page(String name) {
        try {
            return Math.max(1, Integer.parseInt(p(name, "1").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public String fileName(String name) {
        return fileNames.get(name);
    }

    private void multipart(String boundary, byte[] raw) {
        String s = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : s.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            String value = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            if (headers.contains("filename=\"")) {
                files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                fileNames.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                body.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
