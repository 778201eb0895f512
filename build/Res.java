/*
 * Writes a public.xml that pins each resource to the id recorded in the app's R.java, then runs
 * aapt to package the resources. main first parses R.java into a map of type to field to id. It
 * then walks src/main/res to learn which names each type really defines. It writes a public entry
 * only for names found in both places, with ids always included, and finally calls aapt with the
 * generated folder as an extra resource source next to src/main/res.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Build step: pins every resource that src/main/res defines to the id that the committed R.java gives it
 * (target/generated-res/values/public.xml), then packages the resources with aapt into target/resources.ap_.
 */
public class Res {
    public static void main(String[] args) throws Exception {
        Path res = Paths.get("src/main/res");
        String r = Files.readString(Paths.get("src/main/java/com/example/health_and_beauty/R.java"));
        Map<String, Map<String, String>> ids = new LinkedHashMap<>();
        String type = null;
        // Lines are read in order. A nested class line sets the current type, and every int
        // constant after it is filed under that type, so the map keeps R.java's order.
        for (String line : r.split("\n")) {
            Matcher c = Pattern.compile("static final class (\\w+)").matcher(line);
            Matcher f = Pattern.compile("static final int (\\w+)=(0x[0-9a-f]+);").matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find()) ids.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(f.group(1), f.group(2));
        }
        Map<String, Map<String, String>> defined = new HashMap<>();
        Pattern value = Pattern.compile("<(string|color|dimen|style|string-array|array|integer-array|attr|bool|integer|item type=\"(\\w+)\")\\s[^>]*?name=\"([^\"]+)\"");
        if (Files.isDirectory(res)) {
            try (var files = Files.walk(res)) {
                for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // Files outside values folders count as resources by file name. For example,
                    // res/drawable-hdpi/icon.png gives type drawable and name icon, because
                    // everything after the first hyphen and after the first dot is dropped.
                    String dir = p.getParent().getFileName().toString().split("-")[0];
                    String name = p.getFileName().toString().replaceAll("\\..*", "");
                    if (!dir.equals("values")) {
                        defined.computeIfAbsent(dir, k -> new HashMap<>()).put(name, name);
                        continue;
                    }
                    Matcher m = value.matcher(Files.readString(p));
                    while (m.find()) {
                        // For an item element, its type attribute wins. string-array and
                        // integer-array both become array, the type R.java groups them under. Dots
                        // in names become underscores to match the R.java field, and the written
                        // name stays as the map value for output.
                        String t = m.group(2) != null ? m.group(2) : m.group(1);
                        t = t.equals("string-array") || t.equals("integer-array") ? "array" : t;
                        defined.computeIfAbsent(t, k -> new HashMap<>()).put(m.group(3).replace('.', '_'), m.group(3));
                    }
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (var t : ids.entrySet()) {
            // styleable constants never get a public entry.
            if (t.getKey().equals("styleable")) continue;
            Map<String, String> have = defined.getOrDefault(t.getKey(), Map.of());
            for (var e : t.getValue().entrySet()) {
                boolean isId = t.getKey().equals("id");
                // id entries are written even when no file defines them, together with an item
                // declaration so that aapt creates the id. Other types are skipped unless
                // src/main/res defines the name.
                if (!isId && !have.containsKey(e.getKey())) continue;
                String name = have.getOrDefault(e.getKey(), e.getKey());
                if (isId) pub.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                pub.append("  <public type=\"").append(t.getKey()).append("\" name=\"").append(name)
                        .append("\" id=\"").append(e.getValue()).append("\"/>\n");
            }
        }
        Path gen = Paths.get("target/generated-res/values");
        Files.createDirectories(gen);
        Files.writeString(gen.resolve("public.xml"), pub.append("</resources>\n"));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-S", "target/generated-res", "-S", res.toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "target/resources.ap_"));
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failing aapt run makes this build step exit with status 1.
        if (p.waitFor() != 0) System.exit(1);
    }
}
