/*
 * Unpacks every AAR in target/aars. Class files from their jars go into target/classes, resource
 * files go under target/aar-res/<aar name>, and each library manifest's package name is collected.
 * It then runs aapt once over the app's resources and every library's resource directory, which
 * writes R sources into target/gen and the resource package target/resources.ap_. Only if aapt
 * succeeds does it write a binding class for each app layout and the test config file. A nonzero
 * aapt exit code ends the program with that same code.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/** The Android build steps Maven lacks: unpacks the AARs, runs aapt (R classes), writes view binding classes. */
public class AndroidBuild {
    /**
     * CLASSES receives the library class files; GEN receives aapt's R sources and the generated
     * binding classes.
     */
    static final Path CLASSES = Path.of("target/classes"), GEN = Path.of("target/gen");

    public static void main(String[] args) throws Exception {
        Files.createDirectories(GEN);
        // Base aapt command with the app's own -S first; each AAR's resource directory is appended
        // after it, and --extra-packages goes last.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", "target/gen", "-F", "target/resources.ap_", "-S", "src/main/res"));
        // Colon-joined, for example packages a.b and c.d give "a.b:c.d"; an AAR whose manifest has
        // no package attribute adds nothing.
        StringJoiner packages = new StringJoiner(":");
        // listFiles gives no defined order, so the TreeSet sorts by path to keep the -S order and
        // package list stable between runs; target/aars must exist, since listFiles returns null
        // otherwise and List.of throws.
        for (File aar : new TreeSet<>(List.of(new File("target/aars").listFiles()))) {
            // A directory per AAR file keeps same-named resource files of two libraries from
            // overwriting each other.
            Path res = Path.of("target/aar-res", aar.getName());
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    if (name.equals("AndroidManifest.xml")) {
                        // Only the first package attribute found in the manifest text is taken.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(data));
                        if (m.find()) packages.add(m.group(1));
                    } else if (name.endsWith(".jar")) {
                        // Every jar entry of the AAR is merged into target/classes; a later jar
                        // overwrites files of the same name.
                        unjar(data);
                    } else if (name.startsWith("res/") && !e.isDirectory() && !name.matches("res/[^/]+-v[3-9]\\d/.*")) {
                        // Skips directories whose qualifier ends in -v followed by a number from
                        // 30 to 99; XML files go through rewrite, other files such as images are
                        // copied byte for byte.
                        write(res.resolve(name), name.endsWith(".xml") ? rewrite(new String(data)).getBytes() : data);
                    }
                }
            }
            // Added only when the AAR had at least one res/ entry written.
            if (Files.isDirectory(res.resolve("res"))) cmd.addAll(List.of("-S", res.resolve("res").toString()));
        }
        cmd.addAll(List.of("--extra-packages", packages.toString()));
        // inheritIO sends aapt's output and errors straight to this build's console.
        int code = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (code != 0) System.exit(code);
        // Every file in the layout directory gets a binding, so the directory must hold only
        // layout XML.
        for (File layout : new File("src/main/res/layout").listFiles()) binding(layout);
        write(Path.of("target/test-classes/com/android/tools/test_config.properties"), String.join("\n",
                "android_resource_apk=" + new File("target/resources.ap_").getAbsolutePath(),
                "android_merged_manifest=" + new File("src/main/AndroidManifest.xml").getAbsolutePath(),
                "android_custom_package=com.image.finder").getBytes());
    }

    // forms of the libraries' resources that aapt1 can't read
    static String rewrite(String xml) {
        // Four textual passes in order. @id references become @+id so aapt declares the ids. A
        // dimen whose value ends in % becomes a fraction item, e.g. <dimen name="x">50%</dimen>
        // becomes <item type="dimen" name="x" format="fraction">50%</item>. <id name="y"/> becomes
        // an id item. An attr naming an android: attribute loses its format.
        return xml.replace("=\"@id/", "=\"@+id/")
                .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>")
                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<attr (format=\"[^\"]*\" )?name=\"(android:[^\"]+)\"( format=\"[^\"]*\")?", "<attr name=\"$2\"");
    }

    /**
     * Skips directories, module-info.class, everything under META-INF/versions/ and signature
     * files directly in META-INF; readAllBytes reads only the current entry.
     */
    static void unjar(byte[] jar) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (!e.isDirectory() && !n.endsWith("module-info.class") && !n.matches("META-INF/(versions/.*|[^/]+\\.(SF|RSA|DSA|EC))"))
                    write(CLASSES.resolve(n), in.readAllBytes());
            }
        }
    }

    /**
     * Creates missing parent directories first, then replaces any existing file.
     */
    static void write(Path path, byte[] data) throws IOException {
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    }

    /**
     * Splits on underscores and capitalises each part, e.g. "item_photo" gives "ItemPhoto"; an
     * empty part, as from a double underscore, makes charAt throw.
     */
    static String camel(String s) {
        StringBuilder b = new StringBuilder();
        for (String part : s.split("_")) b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        return b.toString();
    }

    /**
     * A dotted tag is already a full class name; View maps to android.view.View, and any other tag
     * such as TextView maps to android.widget.TextView.
     */
    static String type(String tag) {
        return tag.contains(".") ? tag : (tag.equals("View") ? "android.view." : "android.widget.") + tag;
    }

    /** The view binding class of a layout: a field for each view with an id, an include as its layout's binding. */
    static void binding(File layout) throws IOException {
        // XML comments and <? ?> declarations are removed first, so the first tag matched is the
        // root element and commented-out views get no field.
        String xml = Files.readString(layout.toPath()).replaceAll("(?s)<!--.*?-->|<\\?.*?\\?>", ""), name = layout.getName().replace(".xml", "");
        String cls = camel(name) + "Binding", R = "com.image.finder.R.";
        Matcher root = Pattern.compile("<([\\w.]+)").matcher(xml);
        // The result of find is not checked; a file with no element makes root.group throw further
        // on.
        root.find();
        StringBuilder fields = new StringBuilder(), init = new StringBuilder();
        // Only start tags carrying android:id="@+id/..." inside the same tag are matched; views
        // referenced with @id/ get no field.
        Matcher m = Pattern.compile("<([\\w.]+)\\s[^>]*?android:id=\"@\\+id/(\\w+)\"[^>]*>").matcher(xml);
        while (m.find()) {
            // For example bt_search gives the field btSearch and the id
            // com.image.finder.R.id.bt_search.
            String field = Character.toLowerCase(camel(m.group(2)).charAt(0)) + camel(m.group(2)).substring(1), id = R + "id." + m.group(2);
            Matcher include = Pattern.compile("layout=\"@layout/(\\w+)\"").matcher(m.group());
            // An include with a layout attribute becomes that layout's binding class and is built
            // with its bind; any other tag becomes a view type through type.
            String t = m.group(1).equals("include") && include.find() ? camel(include.group(1)) + "Binding" : type(m.group(1));
            fields.append("  public final ").append(t).append(' ').append(field).append(";\n");
            init.append("    ").append(field).append(" = ").append(t.endsWith("Binding") ? t + ".bind(r.findViewById(" + id + "))" : "r.findViewById(" + id + ")").append(";\n");
        }
        // The root's type is used for the rootView field, the constructor and the cast in bind, so
        // bind fails with a ClassCastException when given a view of another class.
        String rt = type(root.group(1));
        write(GEN.resolve("com/image/finder/databinding/" + cls + ".java"), ("package com.image.finder.databinding;\n\n"
                + "public final class " + cls + " implements androidx.viewbinding.ViewBinding {\n  private final " + rt + " rootView;\n" + fields
                + "  private " + cls + "(" + rt + " r) {\n    rootView = r;\n" + init + "  }\n"
                + "  @Override public " + rt + " getRoot() { return rootView; }\n"
                + "  public static " + cls + " inflate(android.view.LayoutInflater i) { return inflate(i, null, false); }\n"
                + "  public static " + cls + " inflate(android.view.LayoutInflater i, android.view.ViewGroup p, boolean attach) {\n"
                + "    android.view.View v = i.inflate(" + R + "layout." + name + ", p, false);\n    if (attach) p.addView(v);\n    return bind(v);\n  }\n"
                + "  public static " + cls + " bind(android.view.View v) { return new " + cls + "((" + rt + ") v); }\n}\n").getBytes());
    }
}
