/*
 * Rewrites every .class file under the directory named by the first argument, changing class names
 * from the old prefixes to the new ones. Each file is written back over itself. A Remapper walks
 * NAMES in order and applies the first prefix that matches. ASM's ClassRemapper runs that Remapper
 * over every type reference while a ClassReader feeds a ClassWriter. The whole file list is
 * collected before any file is rewritten.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build step: SmartRefreshLayout's kernel on Maven Central is compiled against the old support
 * library, so its classes are rewritten in place to the AndroidX names, as Android's Jetifier does.
 * Usage: java -cp asm.jar:asm-commons.jar Jetifier.java CLASSES_DIR
 */
public class Jetifier {
    /**
     * Entries are tried top to bottom and the first match wins. The full ViewPager name must
     * therefore stay above the android/support/v4/view/ prefix, or ViewPager would become
     * androidx/core/view/ViewPager. All names are in the slash-separated internal form.
     */
    private static final String[][] NAMES = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper(Opcodes.ASM9) {
            @Override
            public String map(String name) {
                for (String[] pair : NAMES) {
                    // Keeps the tail after the matched prefix, e.g.
                    // android/support/annotation/NonNull becomes androidx/annotation/NonNull.
                    if (name.startsWith(pair[0])) return pair[1] + name.substring(pair[0].length());
                }
                return name;
            }
        };
        List<Path> classes;
        // The try-with-resources closes the directory stream that Files.walk keeps open.
        try (Stream<Path> files = Files.walk(Paths.get(args[0]))) {
            classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path path : classes) {
            // With flags 0, stack sizes and frames are not recomputed; they are carried over from
            // the input as read.
            ClassWriter writer = new ClassWriter(0);
            new ClassReader(Files.readAllBytes(path)).accept(new ClassRemapper(writer, remapper), 0);
            Files.write(path, writer.toByteArray());
        }
    }
}
