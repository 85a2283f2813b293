/*
 * Build step (run by pom.xml in generate-resources): Maven cannot use AARs, so this unpacks each
 * AAR in target/aars into target/classes (classes.jar and libs/*.jar), copies its resources aside
 * (rewritten for Debian's older aapt), runs aapt to make the R classes of the app and of every
 * library package plus the resource table Robolectric loads, compiles those R classes into
 * target/classes and writes Robolectric's test_config.properties.
 * Usage: java tools/AarPrep.java <project dir>
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.tools.ToolProvider;

public class AarPrep {
    public static void main(String[] args) throws Exception {
        // The path is made absolute so the resource and manifest paths written into
        // test_config.properties at the end are absolute; a missing argument fails here with
        // ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target"), classes = target.resolve("classes");
        Path resOut = target.resolve("aar-res"), gen = target.resolve("generated-r");
        Files.createDirectories(classes);
        // packages holds each distinct manifest package in AAR order, later passed to aapt;
        // resDirs holds each AAR's extracted res directory, later added as extra -S arguments.
        List<String> packages = new ArrayList<>(), resDirs = new ArrayList<>();
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // listFiles returns null when target/aars is missing, so this throws; sorting fixes the
        // extraction order, and when two jars contain the same class path the later AAR's copy
        // wins through REPLACE_EXISTING.
        Arrays.sort(aars);
        for (File aar : aars) {
            // For example "foo-1.0.aar" gives "foo-1.0", so its resources land under
            // target/aar-res/foo-1.0/res/.
            String name = aar.getName().replaceAll("\\.aar$", "");
            Path res = resOut.resolve(name);
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzip(zip.getInputStream(e), classes);
                    } else if (n.equals("AndroidManifest.xml")) {
                        // A regex on the raw manifest text takes the first package attribute it
                        // finds; a manifest without one adds nothing.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip.getInputStream(e)));
                        if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        Path out = res.resolve(n);
                        Files.createDirectories(out.getParent());
                        if (n.endsWith(".xml")) {
                            // Bare <id name="x"/> tags become <item type="id" name="x"/>, and
                            // every lStar attribute, attr declaration and style item is removed
                            // before aapt reads the file.
                            String xml = read(zip.getInputStream(e))
                                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                .replaceAll("\\s+android:lStar=\"[^\"]*\"", "")
                                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "")
                                .replaceAll("<item name=\"android:lStar\">[^<]*</item>", "");
                            Files.writeString(out, xml);
                        } else {
                            Files.copy(zip.getInputStream(e), out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
            // Only AARs that had at least one res/ file contribute an -S directory.
            if (Files.isDirectory(res.resolve("res"))) resDirs.add(res.resolve("res").toString());
        }
        Files.createDirectories(gen);
        // -m makes aapt create package directories under -J, and --auto-add-overlay lets the extra
        // -S directories add resources that the app's own res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
            "--non-constant-id", "-J", gen.toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
            "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // Packages are joined with ':' so aapt writes an R class for each library package as well
        // as for the app.
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk",
            "--extra-packages", String.join(":", packages), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failing aapt stops the build before any R sources are compiled.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        List<String> sources = new ArrayList<>(List.of("-d", classes.toString(), "-nowarn"));
        // Every generated .java is collected whatever package directory aapt put it in.
        try (var walk = Files.walk(gen)) { walk.filter(f -> f.toString().endsWith(".java")).forEach(f -> sources.add(f.toString())); }
        // Null streams send javac output to the console, and the R classes compile into
        // target/classes beside the unpacked jar classes.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, sources.toArray(new String[0])) != 0)
            throw new IllegalStateException("javac of R failed");
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Both paths are absolute because base is; the custom package is fixed rather than read
        // from the app manifest.
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
            + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
            + "android_custom_package=com.ixvatra.ns\n");
    }

    static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), "UTF-8");
    }

    /**
     * Only the wrapping stream is read here and never closed; the underlying entry stream belongs
     * to the ZipFile that main closes.
     */
    static void unzip(InputStream jar, Path dir) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // && binds tighter than ||, so every directory is skipped, as is any .SF file under
            // META-INF/.
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
            Path out = dir.resolve(e.getName()).normalize();
            Files.createDirectories(out.getParent());
            // Files.copy reads only up to the end of the current entry, so the loop can continue
            // with the next one.
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
