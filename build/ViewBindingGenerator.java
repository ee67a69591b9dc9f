/*
 * Generates one Java source file per .xml file found directly in the layout directory, written
 * under the package path in OUT_DIR. Each layout is parsed with the JDK DOM parser, and its tree
 * is walked depth-first to collect a {type, id} pair for every element that carries an android:id.
 * The class name is the file name in upper camel case plus Binding, and each field name is its id
 * in lower camel case. The generated class finds its views through the app's R.id and casts the
 * root to the root tag's type.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build step: writes a view binding class for each layout, as Android's view binding does: a field
 * per view with an id, typed by its tag, and inflate/bind/getRoot.
 * Usage: java ViewBindingGenerator.java LAYOUT_DIR OUT_DIR
 */
public class ViewBindingGenerator {
    /**
     * The package of the generated classes, which also gives the output subdirectory.
     */
    private static final String PACKAGE = "com.xinlan.imageeditlibrary.databinding";

    public static void main(String[] args) throws Exception {
        File out = new File(args[1], PACKAGE.replace('.', '/'));
        out.mkdirs();
        for (File layout : new File(args[0]).listFiles((d, n) -> n.endsWith(".xml"))) {
            // Example: activity_search_scenic.xml gives ActivitySearchScenicBinding.
            String name = camel(layout.getName().replace(".xml", ""), true) + "Binding";
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(layout).getDocumentElement();
            List<String[]> views = new ArrayList<>();
            collect(root, views);
            Files.writeString(new File(out, name + ".java").toPath(), source(name, layout.getName().replace(".xml", ""), type(root.getTagName()), views));
        }
    }

    /**
     * The walk is pre-order, so fields appear in document order. An id met twice is added twice.
     */
    private static void collect(Element element, List<String[]> views) {
        // The default factory is not namespace-aware, so the attribute is matched by its literal
        // qualified name. A missing attribute yields an empty string, which fails both prefix
        // checks.
        String id = element.getAttribute("android:id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            // Keeps the part after the slash, e.g. @+id/tv_name gives tv_name.
            views.add(new String[]{type(element.getTagName()), id.substring(id.indexOf('/') + 1)});
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) collect((Element) child, views);
        }
    }

    /**
     * A tag that contains a dot is taken as already fully qualified. Four tags map to android.view
     * and WebView maps to android.webkit. Every other tag is put in android.widget, e.g. TextView
     * gives android.widget.TextView.
     */
    private static String type(String tag) {
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View":
            case "ViewStub":
            case "SurfaceView":
            case "TextureView":
                return "android.view." + tag;
            case "WebView":
                return "android.webkit.WebView";
            default:
                return "android.widget." + tag;
        }
    }

    /**
     * Splits on underscores and skips empty parts from doubled or leading underscores. It
     * upper-cases the first letter of every part, except the first part when upper is false.
     * Examples: tv_app_name with false gives tvAppName, and activity_about with true gives
     * ActivityAbout.
     */
    private static String camel(String name, boolean upper) {
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("_")) {
            if (part.isEmpty()) continue;
            sb.append(sb.length() == 0 && !upper ? part.substring(0, 1) : part.substring(0, 1).toUpperCase()).append(part.substring(1));
        }
        return sb.toString();
    }

    private static String source(String name, String layoutName, String rootType, List<String[]> views) {
        StringBuilder s = new StringBuilder("// Generated from the layout by build/ViewBindingGenerator.java.\npackage " + PACKAGE + ";\n\n");
        s.append("public final class ").append(name).append(" {\n    private final ").append(rootType).append(" rootView;\n");
        for (String[] v : views) s.append("    public final ").append(v[0]).append(' ').append(camel(v[1], false)).append(";\n");
        s.append("\n    private ").append(name).append("(").append(rootType).append(" rootView) {\n        this.rootView = rootView;\n");
        for (String[] v : views) {
            // The R.id lookup uses the raw id, while the field uses its camel-case form.
            s.append("        this.").append(camel(v[1], false)).append(" = rootView.findViewById(com.gzhm.earthdt.R.id.").append(v[1]).append(");\n");
        }
        s.append("    }\n\n    public ").append(rootType).append(" getRoot() {\n        return rootView;\n    }\n\n");
        s.append("    public static ").append(name).append(" inflate(android.view.LayoutInflater inflater) {\n        return inflate(inflater, null, false);\n    }\n\n");
        s.append("    public static ").append(name).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n");
        // Inflates without attaching, then adds the root to the parent by hand only when asked.
        // The one-argument inflate passes no parent and false.
        s.append("        android.view.View root = inflater.inflate(com.gzhm.earthdt.R.layout.").append(layoutName).append(", parent, false);\n");
        s.append("        if (attachToParent) parent.addView(root);\n        return bind(root);\n    }\n\n");
        // bind casts the given view to the root tag's type before wrapping it.
        s.append("    public static ").append(name).append(" bind(android.view.View rootView) {\n        return new ").append(name).append("((").append(rootType).append(") rootView);\n    }\n}\n");
        return s.toString();
    }
}
