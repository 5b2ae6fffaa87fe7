/*
 * Prepares a Maven project that depends on AARs so that the compilers and unit tests can use it.
 * Each run first copies the sources into one root. It then parses target/aars.txt into name, scope
 * and path triples. Only when that list differs from the last run's stamp does it unpack the AARs
 * and rewrite their resources. After that it runs aapt, writes an R class for each library
 * package, and writes the test properties. runAapt must come before writeLibraryRs, because
 * writeLibraryRs reads the R.txt that aapt writes and skips any R.java aapt made.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin in generate-sources (a single-file Java source, run
 * without compiling): Maven puts no AAR on a classpath and neither compiler can add one, so this
 * unpacks each AAR listed in target/aars.txt, makes aapt 1 able to read the libraries' res/,
 * runs Debian's aapt once to make R for the app and the libraries, writes Robolectric's
 * test_config.properties, and copies src/main/java with the main-scope stand-ins of stubs/app
 * into one source root.
 *
 * Arguments: project dir, app package.
 */
public class PrepareAndroid {
    /**
     * Used twice: frameworkAttrs dumps it to learn which android: attributes exist, and aapt gets
     * it with -I so that android: references resolve against it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * main sets these from args[0] before any other step, and every method resolves its paths
     * against them; base is made absolute so the paths written into the properties file don't
     * depend on the working directory.
     */
    static Path base, target;
    /**
     * Attribute names without the android: prefix; filled only on a fresh run, the only kind of
     * run that calls fixLibraryResources.
     */
    static Set<String> frameworkAttrs;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String appPackage = args[1];
        copySources();

        List<String[]> aars = new ArrayList<>();
        for (String line : Files.readAllLines(target.resolve("aars.txt"))) {
            line = line.trim();
            // Only lines with an absolute path after a colon and an .aar in them count;
            // "g:lib:aar:1.2:test:/repo/lib-1.2.aar (x)" gives name lib-1.2, scope test (always
            // the last coordinate), and path /repo/lib-1.2.aar, cut at the first whitespace.
            int p = line.indexOf(":/");
            if (p < 0 || !line.contains(".aar")) continue;
            String[] coords = line.substring(0, p).split(":");
            String path = line.substring(p + 1).replaceAll("\\s.*$", "");
            // group:artifact:type:version:scope
            aars.add(new String[]{coords[1] + "-" + coords[3], coords[coords.length - 1], path});
        }
        // Sorting makes both the stamp and the order of the libraries' -S directories independent
        // of the order in aars.txt.
        aars.sort(Comparator.comparing(a -> a[0]));

        String stamp = aars.stream().map(a -> a[2] + " " + a[1]).collect(Collectors.joining("\n"));
        Path stampFile = target.resolve("aar/.stamp");
        boolean fresh = !Files.exists(stampFile) || !Files.readString(stampFile).equals(stamp);
        if (fresh) {
            frameworkAttrs = frameworkAttrs();
            // Clearing target/aar drops libraries that left the list and also deletes the old
            // stamp; since the new stamp is written only after every step succeeds, a run that
            // fails half way is redone in full.
            deleteTree(target.resolve("aar"));
            for (String[] aar : aars) unpack(aar[0], aar[1], Paths.get(aar[2]));
            fixLibraryResources(aars);
            Files.writeString(stampFile, stamp);
        }

        runAapt(aars, appPackage);
        writeLibraryRs(aars);

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_resource_apk=" + target.resolve("app.ap_") + "\n"
                        + "android_custom_package=" + appPackage + "\n");
    }

    /** src/main/java, plus stubs/app, into target/main-src. */
    static void copySources() throws IOException {
        // Deleting main-src first keeps removed files from lingering, and it is why the first copy
        // needs no replace option.
        Path out = target.resolve("main-src");
        deleteTree(out);
        Path src = base.resolve("src/main/java");
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path dest = out.resolve(src.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest);
            }
        }
        Path stubs = base.resolve("stubs/app");
        if (Files.isDirectory(stubs)) {
            try (Stream<Path> files = Files.walk(stubs)) {
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    Path dest = out.resolve(stubs.relativize(f).toString());
                    Files.createDirectories(dest.getParent());
                    // A stubs/app file with the same relative path overrides the one copied from
                    // src/main/java.
                    Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void unpack(String name, String scope, Path aar) throws IOException {
        // Classes of a test-scope AAR go to test-classes and all others to classes; res/, the
        // manifest and R.txt go to target/aar/<name>, and any other entry is ignored.
        Path classes = target.resolve("test".equals(scope) ? "test-classes" : "classes");
        Path dir = target.resolve("aar").resolve(name);
        Files.createDirectories(dir);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Jars are expanded into a shared class directory, where a later file with the
                // same path replaces an earlier one.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unzipClasses(in, classes);
                    }
                } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                    Path dest = dir.resolve(n);
                    Files.createDirectories(dest.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static void unzipClasses(InputStream jar, Path out) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Other META-INF entries are dropped, but .kotlin_module files are kept, since the
            // Kotlin compiler reads them to find top-level declarations.
            if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module"))) continue;
            Path dest = out.resolve(e.getName());
            Files.createDirectories(dest.getParent());
            Files.copy(zin, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static Set<String> frameworkAttrs() throws Exception {
        // Reading all output before waitFor keeps the process from stalling on a full pipe; each
        // android:attr/NAME in the dump, such as android:attr/textColor, adds NAME.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        Matcher m = Pattern.compile("android:attr/([A-Za-z0-9_]+)").matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) attrs.add(m.group(1));
        p.waitFor();
        return attrs;
    }

    /**
     * Matches only when -vN ends the directory name: values-v31 gives 31, and values-v31-land
     * gives no match.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");
    static final Pattern ANDROID_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"");

    /** Rewrites the libraries' res/ where aapt 1 can't read it. */
    static void fixLibraryResources(List<String[]> aars) throws IOException {
        // Macros from every library are collected before any file is rewritten, so a @macro
        // reference resolves whichever library defines it.
        Map<String, String> macros = new HashMap<>();
        Set<String> localAttrs = new TreeSet<>();
        List<Path> xmls = new ArrayList<>();
        for (String[] aar : aars) {
            Path res = target.resolve("aar").resolve(aar[0]).resolve("res");
            if (!Files.isDirectory(res)) continue;
            try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res)) {
                for (Path d : dirs) {
                    Matcher m = VERSION_QUALIFIER.matcher(d.getFileName().toString());
                    // A directory for API level 30 or above, such as values-v30 or layout-v31, is
                    // removed whole; values-v21 stays.
                    if (m.find() && Integer.parseInt(m.group(1)) >= 30) deleteTree(d);
                }
            }
            try (Stream<Path> files = Files.walk(res)) {
                files.filter(f -> f.toString().endsWith(".xml")).forEach(xmls::add);
            }
        }
        // A macro's value is its trimmed text up to the next tag; a later definition of the same
        // name replaces an earlier one.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : xmls) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : xmls) {
            String text = Files.readString(f, StandardCharsets.UTF_8);
            String orig = text;
            // values, values-night and values-v21 all get the values rewrites, and every other
            // directory gets the layout rewrites.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                text = text.replaceAll("<id name=", "<item type=\"id\" name=");
                text = text.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
                // Only a dimen ending in %, such as <dimen name="w">50%</dimen>, becomes <item
                // type="dimen" name="w">50%</item>.
                text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
                // In a self-closing styleable <attr name="android:NAME"/>, a NAME the framework
                // knows loses its other attributes, such as format; an unknown NAME becomes
                // android_NAME and is recorded for attrs.xml.
                Matcher styleAttr = Pattern.compile("<attr [^>]*?name=\"android:([A-Za-z0-9_]+)\"[^>]*?/>").matcher(text);
                StringBuilder sb = new StringBuilder();
                while (styleAttr.find()) {
                    String name = styleAttr.group(1);
                    String replacement;
                    if (frameworkAttrs.contains(name)) {
                        replacement = "<attr name=\"android:" + name + "\"/>";
                    } else {
                        localAttrs.add(name);
                        replacement = "<attr name=\"android_" + name + "\"/>";
                    }
                    styleAttr.appendReplacement(sb, Matcher.quoteReplacement(replacement));
                }
                styleAttr.appendTail(sb);
                text = sb.toString();
                // A style item that sets android:NAME stays only if the framework knows NAME;
                // items that have child elements don't match and are left as written.
                Matcher item = Pattern.compile("<item name=\"android:([A-Za-z0-9_]+)\"[^>]*>[^<]*</item>").matcher(text);
                sb = new StringBuilder();
                while (item.find()) {
                    item.appendReplacement(sb, frameworkAttrs.contains(item.group(1)) ? Matcher.quoteReplacement(item.group()) : "");
                }
                item.appendTail(sb);
                text = sb.toString();
            } else {
                // @+id creates the id when no values file declares it, so references to ids
                // defined elsewhere still resolve.
                text = text.replace("\"@id/", "\"@+id/");
                Matcher attr = ANDROID_ATTR.matcher(text);
                StringBuilder sb = new StringBuilder();
                while (attr.find()) {
                    attr.appendReplacement(sb, frameworkAttrs.contains(attr.group(1)) ? Matcher.quoteReplacement(attr.group()) : "");
                }
                attr.appendTail(sb);
                text = sb.toString();
            }
            // A macro is inlined only when followed by a quote or '<': with m = @string/x,
            // android:text="@macro/m" becomes android:text="@string/x".
            for (Map.Entry<String, String> e : macros.entrySet()) {
                text = text.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                        .replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
            }
            if (!text.equals(orig)) Files.writeString(f, text, StandardCharsets.UTF_8);
        }
        if (!localAttrs.isEmpty()) {
            Path dir = target.resolve("aar/local-attrs/res/values");
            Files.createDirectories(dir);
            // Each recorded name is declared once as android_NAME, with a format list broad enough
            // for any of those value kinds, in a directory that runAapt adds as its own -S.
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String a : localAttrs) {
                sb.append("  <attr name=\"android_").append(a)
                        .append("\" format=\"reference|string|integer|float|boolean|color|dimension\"/>\n");
            }
            Files.writeString(dir.resolve("attrs.xml"), sb.append("</resources>\n").toString());
        }
    }

    static void runAapt(List<String[]> aars, String appPackage) throws Exception {
        // Deleting first removes R classes of libraries that left the list, and it means the only
        // R.java present afterwards is the one aapt writes.
        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -m writes R.java under package directories in -J, and --auto-add-overlay lets later -S
        // directories add new resources; aapt prefers the earliest -S holding a resource, so app
        // res wins over every library.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK));
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        Path local = target.resolve("aar/local-attrs/res");
        if (Files.isDirectory(local)) cmd.addAll(List.of("-S", local.toString()));
        for (String[] aar : aars) {
            Path res = target.resolve("aar").resolve(aar[0]).resolve("res");
            if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        }
        // R.txt lands in target for writeLibraryRs, and app.ap_ is the package named in the test
        // properties.
        cmd.addAll(List.of("-J", rDir.toString(), "--output-text-symbols", target.toString(),
                "-F", target.resolve("app.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /** An R class for each library package, from its R.txt, with the ids of the merged table. */
    static void writeLibraryRs(List<String[]> aars) throws IOException {
        // The line "int string app_name 0x7f0b0001" maps "string app_name" to "int 0x7f0b0001";
        // the split limit keeps an int[] brace list whole.
        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) merged.put(parts[1] + " " + parts[2], parts[0] + " " + parts[3]);
        }
        Map<String, Map<String, Set<String>>> byPackage = new TreeMap<>();
        for (String[] aar : aars) {
            Path dir = target.resolve("aar").resolve(aar[0]);
            Path rtxt = dir.resolve("R.txt");
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || !Files.exists(manifest)) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            if (!m.find()) continue;
            // Libraries with the same manifest package share one R class, with types and names
            // sorted.
            Map<String, Set<String>> types = byPackage.computeIfAbsent(m.group(1), k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] parts = line.split(" ", 4);
                // Only types and names come from the library's R.txt; values come from the merged
                // table, so library code sees the ids that aapt assigned.
                if (parts.length == 4) types.computeIfAbsent(parts[1], k -> new TreeSet<>()).add(parts[2]);
            }
        }
        for (Map.Entry<String, Map<String, Set<String>>> pkg : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> type : pkg.getValue().entrySet()) {
                sb.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (String name : type.getValue()) {
                    String value = merged.get(type.getKey() + " " + name);
                    // A name the merged table lacks, for example one defined only in a deleted
                    // -v30 directory, is left out.
                    if (value == null) continue;
                    String[] kv = value.split(" ", 2);
                    // "int[] { 0x7f010001, 0x7f010002 }" becomes new int[]{ 0x7f010001, 0x7f010002
                    // }, while "int 0" becomes a plain int.
                    boolean array = kv[0].equals("int[]");
                    sb.append("    public static ").append(array ? "int[] " : "int ").append(name).append(" = ")
                            .append(array ? "new int[]" + kv[1] : kv[1]).append(";\n");
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            Path out = target.resolve("generated-sources/r").resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
            if (Files.exists(out)) continue; // the app's own R, made by aapt
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // In reverse order each child comes before its parent, so every directory is already
            // empty when it is deleted.
            for (Path f : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
