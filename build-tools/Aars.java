// Build step run by the pom (java build-tools/Aars.java <target> <src/main> <framework-res.apk>):
// unpacks the classes of every AAR in <target>/aars into <target>/classes and their res/ into
// <target>/aar-res, then runs Debian's aapt over src/main/res and those res dirs, writing R.java for the
// app and for every package that reads an R, the resource apk, and Robolectric's test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Aars {
    // packages whose R the code or a library reads, beside the AARs' own
    static final String[] OWN_R = {"com.solberix.certification_core", "com.solberix.imgutil", "io.dcloud", "com.baidu.ocr.ui"};

    /**
     * The arguments are the target dir, the app's src/main dir and the framework resource apk, in
     * that order; the output dirs are created under the target dir.
     */
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]), main = Paths.get(args[1]);
        String framework = args[2];
        Path classes = target.resolve("classes"), resOut = target.resolve("aar-res");
        Files.createDirectories(classes);
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(target.resolve("aars"), "*.aar")) {
            for (Path p : ds) aars.add(p);
        }
        // Sorting fixes the order across runs, so the same AAR's copy wins each time two AARs hold
        // the same class file or resource path.
        Collections.sort(aars);
        // The TreeSet drops duplicate package names and keeps them sorted, so the --extra-packages
        // value is the same across runs.
        Set<String> packages = new TreeSet<>(Arrays.asList(OWN_R));
        List<Path> resDirs = new ArrayList<>();
        // This takes the first package attribute found in the manifest text; a manifest where it
        // does not match adds no package.
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (Path aar : aars) {
            // For example, "foo-1.0.aar" unpacks its resources into aar-res/foo-1.0/res.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path res = resOut.resolve(name).resolve("res");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    String n = entry.getName();
                    // classes.jar and every jar under libs/ unpack into the one classes dir, so a
                    // class present in two jars keeps the copy written last.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(entry), classes);
                    } else if (n.startsWith("res/") && !entry.isDirectory()) {
                        // Stripping the four characters "res/" turns "res/values/values.xml" into
                        // values/values.xml under this AAR's res dir.
                        Path out = res.resolve(n.substring(4));
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(entry), out, StandardCopyOption.REPLACE_EXISTING);
                    } else if (n.equals("AndroidManifest.xml")) {
                        Matcher m = pkg.matcher(new String(readAll(zip.getInputStream(entry)), "UTF-8"));
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
            // An AAR with no res entries adds no -S dir.
            if (Files.isDirectory(res)) resDirs.add(res);
        }
        // The app package is removed after the loop, so no AAR manifest can put it back into the
        // extra list.
        packages.remove("com.solberix.joy");

        Path gen = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
        Files.createDirectories(gen);
        // -f overwrites the old apk, -m writes R.java into package subdirs of -J, and
        // --auto-add-overlay lets later -S dirs add resources the first one lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", main.resolve("AndroidManifest.xml").toString(), "-I", framework, "-J", gen.toString(),
                "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        // Missing res or assets dirs are left off the command rather than passed to aapt.
        if (Files.isDirectory(main.resolve("res"))) { cmd.add("-S"); cmd.add(main.resolve("res").toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(main.resolve("assets"))) { cmd.add("-A"); cmd.add(main.resolve("assets").toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit stops the build and reports the full command.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);
        // aapt also writes Manifest.java for declared permissions; the app holds its own com.solberix.joy.Manifest
        try (java.util.stream.Stream<Path> s = Files.walk(gen)) {
            // Every Manifest.java anywhere under the generated dir is deleted, whichever package
            // it was written for.
            for (Path f : (Iterable<Path>) s.filter(f -> f.getFileName().toString().equals("Manifest.java"))::iterator) Files.delete(f);
        }

        // Robolectric looks up this properties file on the test classpath at exactly this package
        // path.
        Path config = target.resolve("generated-test-resources/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", main.resolve("AndroidManifest.xml").toAbsolutePath().toString());
        props.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        // The assets path is recorded even when the assets dir does not exist.
        props.setProperty("android_merged_assets", main.resolve("assets").toAbsolutePath().toString());
        props.setProperty("android_custom_package", "com.solberix.joy");
        try (OutputStream out = Files.newOutputStream(config)) { props.store(out, null); }
    }

    /**
     * Each entry is copied straight from the jar stream, which reads only up to the end of the
     * current entry.
     */
    static void unjar(InputStream in, Path dest) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Skipping META-INF keeps the jars' manifests and signature files out of the shared
            // classes dir.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = dest.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reading stops at the first read that returns zero or -1.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
