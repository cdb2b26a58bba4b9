// Rewrites the support-library names (android.support.*) that some served AARs still use to their
// androidx names, in place, as the Android build's Jetifier does. Run by scripts/prepare-aars.sh:
//   java -cp asm.jar:asm-tree.jar:asm-commons.jar scripts/Jetify.java <classes.jar>...
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * MAP's insertion order is part of the mapping, because map() takes the first key that is a
 * prefix. The ViewPager entry must stay before "android/support/v4/view/", or
 * "android/support/v4/view/ViewPager" would become "androidx/core/view/ViewPager".
 */
public class Jetify {
    static final Map<String, String> MAP = new LinkedHashMap<>();
    static {
        MAP.put("android/support/annotation/", "androidx/annotation/");
        MAP.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        MAP.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        MAP.put("android/support/v4/content/", "androidx/core/content/");
        MAP.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        MAP.put("android/support/v4/view/", "androidx/core/view/");
        MAP.put("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView");
        MAP.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
    }

    /**
     * Replaces a prefix of an internal name: "android/support/v4/content/ContextCompat" becomes
     * "androidx/core/content/ContextCompat". Class keys have no trailing slash, so
     * "android/support/v7/widget/RecyclerView$Adapter" keeps its "$Adapter" suffix. A name that
     * matches no key comes back unchanged.
     */
    static String map(String name) {
        for (Map.Entry<String, String> e : MAP.entrySet()) {
            if (name.startsWith(e.getKey())) {
                return e.getValue() + name.substring(e.getKey().length());
            }
        }
        return name;
    }

    public static void main(String[] args) throws Exception {
        // ClassRemapper asks this Remapper for each internal type name it meets. Remapper's own
        // descriptor and signature methods also go through map, so those are rewritten too.
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                return Jetify.map(internalName);
            }
        };
        for (String arg : args) {
            Path jar = Path.of(arg);
            Path out = Path.of(arg + ".jetified");
            boolean changed = false;
            // Both streams close before the move or delete below runs, so the new archive is
            // complete on disk when it replaces the input.
            try (ZipFile zip = new ZipFile(jar.toFile()); ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    byte[] bytes;
                    try (InputStream in = zip.getInputStream(entry)) {
                        bytes = in.readAllBytes();
                    }
                    // ISO-8859-1 turns each byte into one char, so this searches the raw class
                    // bytes. Entries that are not classes, or that lack the text, are copied byte
                    // for byte.
                    if (entry.getName().endsWith(".class") && new String(bytes, "ISO-8859-1").contains("android/support/")) {
                        ClassReader reader = new ClassReader(bytes);
                        // With flags 0, ASM computes neither frames nor maximum stack sizes. It
                        // writes the ones the reader passes on, with their type names remapped.
                        ClassWriter writer = new ClassWriter(0);
                        reader.accept(new ClassRemapper(writer, remapper), 0);
                        bytes = writer.toByteArray();
                        changed = true;
                    }
                    // Only the entry name is carried over; the source entry's time, comment and
                    // other fields are not copied.
                    zos.putNextEntry(new ZipEntry(entry.getName()));
                    zos.write(bytes);
                    zos.closeEntry();
                }
            }
            // A jar with no rewritten class is left as it was, and its temporary copy is deleted.
            if (changed) {
                Files.move(out, jar, StandardCopyOption.REPLACE_EXISTING);
                System.out.println("jetified " + jar);
            } else {
                Files.delete(out);
            }
        }
    }
}
