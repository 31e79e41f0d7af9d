// Build step run by the pom after javac (java -cp <aspectjtools> build-tools/Weave.java <target> <src/main/java> <classpath>):
// binary-weaves AspectApp (com/solberix/sdk/AspectApp*, kept as javac wrote them) into the app's own classes under
// com/solberix that src/main/java holds and that are not woven by hand (their class file names no ajc$ member and
// calls no aspectOf), then copies the woven classes over <target>/classes. The AARs' classes and the stand-ins
// stay on ajc's classpath only.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import org.aspectj.apache.bcel.classfile.ClassParser;
import org.aspectj.bridge.IMessage;
import org.aspectj.bridge.MessageHandler;

public class Weave {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]), src = Paths.get(args[1]), classes = target.resolve("classes");
        Path weave = target.resolve("weave"), in = weave.resolve("in"), asp = weave.resolve("aspect"), out = weave.resolve("out");
        delete(weave);
        int inputs = 0;
        try (Stream<Path> s = Files.walk(classes.resolve("com/solberix"))) {
            for (Path f : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String rel = classes.relativize(f).toString().replace(File.separatorChar, '/');
                Path dest;
                if (rel.matches("com/solberix/sdk/AspectApp(\\$.*)?\\.class")) dest = asp;
                else if (!handWoven(f) && fromSource(f, rel, src)) { dest = in; inputs++; }
                else continue;
                Files.createDirectories(dest.resolve(rel).getParent());
                Files.copy(f, dest.resolve(rel));
            }
        }
        if (inputs == 0) return;
        MessageHandler holder = new MessageHandler(true);
        new org.aspectj.tools.ajc.Main().run(new String[]{"-1.8", "-showWeaveInfo", "-Xlint:ignore", "-inpath", in.toString(),
                "-aspectpath", asp.toString(), "-cp", args[2], "-d", out.toString()}, holder);
        for (IMessage m : holder.getMessages(IMessage.WARNING, true)) {
            System.err.println(m);
        }
        if (holder.hasAnyMessage(IMessage.ERROR, true)) throw new IllegalStateException("ajc failed");
        System.out.println("Weave: AspectApp advises " + holder.numMessages(IMessage.WEAVEINFO, false)
                + " join points in " + inputs + " classes not woven by hand");
        try (Stream<Path> s = Files.walk(out)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Files.copy(f, classes.resolve(out.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // a class woven by hand (or by an earlier run of this step) names an ajc$ member or calls the aspect itself
    static boolean handWoven(Path f) throws IOException {
        String text = new String(Files.readAllBytes(f), "ISO-8859-1");
        return text.contains("ajc$") || text.contains("aspectOf");
    }

    static boolean fromSource(Path f, String rel, Path src) throws IOException {
        try (InputStream in = Files.newInputStream(f)) {
            String file = new ClassParser(in, rel).parse().getSourceFileName();
            return Files.isRegularFile(src.resolve(rel.substring(0, rel.lastIndexOf('/') + 1) + file));
        }
    }

    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
