import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * The Android build steps that Maven lacks, run in generate-sources: unpacks the AARs that Maven copied to
 * target/aars (classes into target/classes, res rewritten for aapt1), packages the resources with aapt
 * (R classes into target/gen), writes one view binding class a layout, and Robolectric's test_config.properties.
 */
public class AndroidBuild {
    static final Path CLASSES = Path.of("target/classes"), GEN = Path.of("target/gen");

    public static void main(String[] args) throws Exception {
        Files.createDirectories(CLASSES);
        Files.createDirectories(GEN);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", GEN.toString(), "-F", "target/resources.ap_", "-S", "src/main/res"));
        StringJoiner packages = new StringJoiner(":");
        File[] aars = new File("target/aars").listFiles();
        Arrays.sort(aars);
        for (File aar : aars) {
            Path res = Path.of("target/aar-res", aar.getName(), "res");
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    Matcher v = Pattern.compile("^res/[^/]+-v(\\d+)").matcher(name);
                    if (name.equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(data));
                        if (m.find()) packages.add(m.group(1));
                    } else if (name.endsWith(".jar")) {
                        unjar(data);
                    } else if (name.startsWith("res/") && !e.isDirectory() && !(v.find() && Integer.parseInt(v.group(1)) >= 30)) {
                        write(res.resolve(name.substring(4)), name.endsWith(".xml") ? rewrite(new String(data)).getBytes() : data);
                    }
                }
            }
            if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        }
        cmd.addAll(List.of("--extra-packages", packages.toString()));
        int code = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (code != 0) System.exit(code);
        for (File dir : new File("src/main/res").listFiles((d, n) -> n.startsWith("layout")))
            for (File layout : dir.listFiles()) binding(layout);
        write(Path.of("target/test-classes/com/android/tools/test_config.properties"), String.join("\n",
                "android_resource_apk=" + new File("target/resources.ap_").getAbsolutePath(),
                "android_merged_manifest=" + new File("src/main/AndroidManifest.xml").getAbsolutePath(),
                "android_merged_assets=" + new File("src/main/assets").getAbsolutePath(),
                "android_custom_package=com.image.finder").getBytes());
    }

    // aapt1 can't read some newer resource forms of the libraries
    static String rewrite(String xml) {
        return xml.replace("=\"@id/", "=\"@+id/")
                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<attr (format=\"[^\"]*\" )?name=\"(android:[^\"]+)\"( format=\"[^\"]*\")?", "<attr name=\"$2\"")
                .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
    }

    static void unjar(byte[] jar) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")
                        || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                write(CLASSES.resolve(n), in.readAllBytes());
            }
        }
    }

    static void write(Path path, byte[] data) throws IOException {
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    }

    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        for (String part : s.split("_")) if (!part.isEmpty()) b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        return upper ? b.toString() : Character.toLowerCase(b.charAt(0)) + b.substring(1);
    }

    static String type(String tag) {
        if (tag.contains(".")) return tag;
        return (List.of("View", "ViewStub", "SurfaceView", "TextureView").contains(tag) ? "android.view." : "android.widget.") + tag;
    }

    /** One view binding class a layout: a field a view with an id, an include as the included layout's binding. */
    static void binding(File layout) throws IOException {
        String xml = Files.readString(layout.toPath()).replaceAll("(?s)<!--.*?-->|<\\?.*?\\?>", "");
        String cls = camel(layout.getName().replace(".xml", ""), true) + "Binding", root = type(firstTag(xml));
        StringBuilder fields = new StringBuilder(), init = new StringBuilder();
        Matcher m = Pattern.compile("<([\\w.]+)\\s[^>]*?android:id=\"@\\+id/(\\w+)\"[^>]*?>").matcher(xml);
        while (m.find()) {
            String field = camel(m.group(2), false), id = "com.image.finder.R.id." + m.group(2);
            Matcher inc = Pattern.compile("layout=\"@layout/(\\w+)\"").matcher(m.group());
            if (m.group(1).equals("include") && inc.find()) {
                String t = camel(inc.group(1), true) + "Binding";
                fields.append("  public final ").append(t).append(' ').append(field).append(";\n");
                init.append("    ").append(field).append(" = ").append(t).append(".bind(r.findViewById(").append(id).append("));\n");
            } else {
                fields.append("  public final ").append(type(m.group(1))).append(' ').append(field).append(";\n");
                init.append("    ").append(field).append(" = r.findViewById(").append(id).append(");\n");
            }
        }
        String layoutId = "com.image.finder.R.layout." + layout.getName().replace(".xml", "");
        write(GEN.resolve("com/image/finder/databinding/" + cls + ".java"), ("package com.image.finder.databinding;\n\n"
                + "public final class " + cls + " implements androidx.viewbinding.ViewBinding {\n"
                + "  private final " + root + " rootView;\n" + fields
                + "  private " + cls + "(" + root + " r) {\n    rootView = r;\n" + init + "  }\n"
                + "  @Override public " + root + " getRoot() { return rootView; }\n"
                + "  public static " + cls + " inflate(android.view.LayoutInflater i) { return inflate(i, null, false); }\n"
                + "  public static " + cls + " inflate(android.view.LayoutInflater i, android.view.ViewGroup p, boolean attach) {\n"
                + "    android.view.View v = i.inflate(" + layoutId + ", p, false);\n    if (attach) p.addView(v);\n    return bind(v);\n  }\n"
                + "  public static " + cls + " bind(android.view.View v) { return new " + cls + "((" + root + ") v); }\n}\n").getBytes());
    }

    static String firstTag(String xml) {
        Matcher m = Pattern.compile("<([\\w.]+)").matcher(xml);
        m.find();
        return m.group(1);
    }
}
