/*
 * Assigns the app's resources fixed ids by running aapt twice. The first pass only lists what res/
 * defines in R.txt; main looks each entry up among the ids parsed from the committed R.java and
 * writes them as <public> entries into a public.xml placed in a copy of res/. The second pass
 * packages that copy into target/tortavan.ap_, and its R.txt is compared back with R.java. An
 * entry without an id, an id that differs, or a failing aapt ends the program through fail with
 * exit status 1.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: packages src/main/res and src/main/AndroidManifest.xml with aapt into target/tortavan.ap_, giving each
 * resource the id that the committed R.java holds (through a public.xml derived from it). Fails when res/ defines a
 * resource that R.java lacks, or when a packaged id differs from R.java's. Usage: java build/Resources.java FRAMEWORK_APK
 */
public class Resources {
    static final Path RES = Paths.get("src/main/res");
    static final Path MANIFEST = Paths.get("src/main/AndroidManifest.xml");
    static final Path R_JAVA = Paths.get("src/main/java/com/tortavan/activity/R.java");
    static final Path WORK = Paths.get("target/aapt");

    public static void main(String[] args) throws Exception {
        String framework = args[0];
        // Keys are "type/name", such as "string/title", the same form readSymbols builds from
        // R.txt, so the two maps can be looked up in each other.
        Map<String, String> committed = readR(new String(Files.readAllBytes(R_JAVA), StandardCharsets.UTF_8));

        // Pass 1: which resources does res/ define?
        Path pass1 = WORK.resolve("pass1");
        // The whole work tree is removed first, so a pass never reads an R.txt or copied resource
        // left by an earlier run.
        clean(WORK);
        Files.createDirectories(pass1);
        // No apk is given, so this pass only writes R.java and R.txt into pass1 and packages
        // nothing.
        aapt(framework, RES, pass1, null);
        Map<String, String> defined = readSymbols(pass1.resolve("R.txt"));

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        List<String> missing = new ArrayList<>();
        // ids that values/ defines already (<item name="x" type="id"/>, e.g. keys of View.setTag)
        List<String> valueIds = new ArrayList<>();
        try (Stream<Path> files = Files.list(RES.resolve("values"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // Only this exact attribute order is matched; names found here get no <item> added
                // below, since values/ declares them already.
                Matcher m = Pattern.compile("<item name=\"(\\w+)\" type=\"id\"").matcher(Files.readString(f));
                while (m.find()) {
                    valueIds.add(m.group(1));
                }
            }
        }
        // The LinkedHashMap keeps R.txt's order, so public.xml lists entries in the order aapt
        // reported them.
        for (String key : defined.keySet()) {
            String id = committed.get(key);
            if (id == null) {
                missing.add(key);
                continue;
            }
            // For "id/title_bar", tn is {"id", "title_bar"}; the type and the name become the
            // attributes of the entries written below.
            String[] tn = key.split("/");
            if (tn[0].equals("id") && !valueIds.contains(tn[1])) {
                // aapt makes an id public only where values/ defines it, not where a layout's @+id does.
                xml.append("  <item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");
            }
            xml.append("  <public type=\"").append(tn[0]).append("\" name=\"").append(tn[1])
                    .append("\" id=\"").append(id).append("\"/>\n");
        }
        xml.append("</resources>\n");
        // Every missing key is gathered before failing, so one run reports them all.
        if (!missing.isEmpty()) {
            fail("res/ defines resources that R.java lacks (append them to R.java): " + missing);
        }

        // Pass 2: package with the committed ids.
        Path res = WORK.resolve("res");
        // The public.xml goes only into this copy, so src/main/res is left unchanged.
        copy(RES, res);
        Files.createDirectories(res.resolve("values"));
        Files.write(res.resolve("values/public.xml"), xml.toString().getBytes(StandardCharsets.UTF_8));
        Path pass2 = WORK.resolve("pass2");
        Files.createDirectories(pass2);
        // Same command as pass 1 plus -F, which writes the package.
        aapt(framework, res, pass2, Paths.get("target/tortavan.ap_"));
        Map<String, String> packaged = readSymbols(pass2.resolve("R.txt"));
        List<String> wrong = new ArrayList<>();
        for (Map.Entry<String, String> e : packaged.entrySet()) {
            // Long.decode parses the hex text, so ids compare as numbers and 0x7F matches 0x7f.
            if (!Long.decode(e.getValue()).equals(Long.decode(committed.get(e.getKey())))) {
                wrong.add(e.getKey() + " packaged " + e.getValue() + ", R.java " + committed.get(e.getKey()));
            }
        }
        if (!wrong.isEmpty()) {
            fail("packaged ids differ from R.java: " + wrong);
        }
        System.out.println("aapt: " + packaged.size() + " resources packaged with R.java's ids into target/tortavan.ap_");
    }

    /**
     * Runs aapt package with the manifest, the given resource directory and the framework apk
     * given with -I; -J and --output-text-symbols both write into out, where R.txt is read from
     * afterwards.
     */
    static void aapt(String framework, Path res, Path out, Path apk) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-M", MANIFEST.toString(), "-S", res.toString(),
                "-I", framework, "-J", out.toString(), "--output-text-symbols", out.toString()));
        if (apk != null) {
            cmd.add("-F");
            cmd.add(apk.toString());
        }
        // inheritIO sends aapt's own output to this console; waitFor blocks until aapt exits.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            fail("aapt failed: " + String.join(" ", cmd));
        }
    }

    /** type/name -> id of every plain int in R.java (styleable arrays and indexes left out). */
    static Map<String, String> readR(String src) {
        Map<String, String> ids = new LinkedHashMap<>();
        // A class body runs up to the first newline followed by four spaces and a brace, so the
        // nested classes' closing lines in R.java must keep that indentation.
        Matcher cls = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(src);
        while (cls.find()) {
            if (cls.group(1).equals("styleable")) {
                continue;
            }
            // Only hex literals are read; an int written in decimal is not picked up.
            Matcher f = Pattern.compile("int (\\w+) = (0x[0-9a-fA-F]+);").matcher(cls.group(2));
            while (f.find()) {
                ids.put(cls.group(1) + "/" + f.group(1), f.group(2));
            }
        }
        return ids;
    }

    /** type/name -> id from aapt's R.txt ("int type name 0x7f...") lines. */
    static Map<String, String> readSymbols(Path file) throws IOException {
        Map<String, String> ids = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file)) {
            // An "int[]" line fails the first test and a styleable index line fails the second, so
            // only plain resource ids are kept.
            String[] p = line.split(" ");
            if (p[0].equals("int") && !p[1].equals("styleable")) {
                ids.put(p[1] + "/" + p[2], p[3]);
            }
        }
        return ids;
    }

    static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // Files.walk yields a directory before its contents, so createDirectories has run
                // before each file is copied beneath it.
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void clean(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                // Reverse ordering puts "a/b/c" before "a/b", so contents go before the directory
                // holding them and each delete finds it empty; a delete that fails returns false
                // and is not reported.
                files.sorted((a, b) -> b.compareTo(a)).forEach(f -> f.toFile().delete());
            }
        }
    }

    /**
     * System.exit(1) ends the JVM, so no caller continues past a failure.
     */
    static void fail(String message) {
        System.err.println("Resources: " + message);
        System.exit(1);
    }
}
