/*
 * Writes a values/public.xml that gives each resource found in the resource folders the id that
 * the R.java files assign to it. main first reads every R.java given before "--" into a map from
 * "type/name" to a number. It then walks each resource folder after "--" and collects the
 * "type/name" of each resource defined there, plus the ids declared through item tags. Finally it
 * emits one public entry for each defined resource that has an R.java id, then a library pin for
 * each listed type that got no entry.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * java PublicXml.java OUT R.java... -- RES...  writes OUT (a values/public.xml) that pins every
 * resource defined in the RES folders to the id that the checked-in R.java files give it, so that
 * aapt v1 builds exactly those ids (library resources that R.java names too). Library-only types get one pin each at a type byte that R.java
 * leaves free, so that aapt keeps type 0x01 for anim (see aapt.sh).
 */
public class PublicXml {
    /**
     * Matches either a class header, whose name becomes the current resource type, or an int
     * field; only decimal values fit, as in "int app_name = 2131755036;".
     */
    static final Pattern FIELD = Pattern.compile("class (\\w+) \\{|int (\\w+) = (\\d+);");
    /**
     * Matches the opening tag of a values entry; group 2 holds its attributes, which are searched
     * for name and type.
     */
    static final Pattern DEF = Pattern.compile(
            "<(string|color|dimen|bool|integer|style|attr|array|string-array|integer-array|item|enum|flag)\\s([^>]*)>");
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern ITEM_TYPE = Pattern.compile("\\btype=\"(\\w+)\"");
    static final Pattern VERSION = Pattern.compile("-v(\\d+)$");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");
    /**
     * Rows of type, name and id; each row is written only when no defined resource of that type
     * got an id from R.java.
     */
    static final String[][] LIBRARY_PINS = {
            {"animator", "design_appbar_state_list_animator", "0x7f020000"},
            {"bool", "abc_action_bar_embed_tabs", "0x7f050000"},
            {"integer", "abc_config_activityDefaultDur", "0x7f0b0000"},
            {"interpolator", "btn_checkbox_checked_mtrl_animation_interpolator_0", "0x7f0c0000"},
            {"plurals", "mtrl_badge_content_description", "0x7f100000"}};

    /**
     * Expects args as OUT, then R.java paths, then "--", then resource folders; without "--" the
     * first loop runs past the end of args.
     */
    public static void main(String[] args) throws Exception {
        Map<String, Integer> ids = new TreeMap<>();
        int i = 1;
        for (; !args[i].equals("--"); i++) {
            String type = null;
            Matcher m = FIELD.matcher(Files.readString(Path.of(args[i])));
            while (m.find()) {
                // A field key uses the most recent class header, so "class string {" followed by
                // "int app_name = 5;" stores "string/app_name" as 5; styleable fields are left
                // out.
                if (m.group(1) != null) type = m.group(1);
                else if (!type.equals("styleable")) ids.put(type + "/" + m.group(2), Integer.parseInt(m.group(3)));
            }
        }
        // Both sets are sorted, so the output lists entries in "type/name" order.
        Set<String> defined = new TreeSet<>(), declaredIds = new TreeSet<>();
        for (i++; i < args.length; i++) {
            List<Path> files = new ArrayList<>();
            try (Stream<Path> s = Files.walk(Path.of(args[i]))) { s.filter(Files::isRegularFile).forEach(files::add); }
            for (Path f : files) {
                // Type is the folder name up to its first dash, so "drawable-hdpi" gives
                // "drawable" and "values-v21" gives "values".
                String dir = f.getParent().getFileName().toString(), type = dir.split("-")[0];
                Matcher v = VERSION.matcher(dir);
                // Folders ending in -v30 or higher are skipped, for example "values-v31";
                // "values-v29" is read.
                if (v.find() && Integer.parseInt(v.group(1)) > 29) continue; // aapt skips these too
                // Files that are not xml, such as pngs, add only their file-name entry.
                String text = f.toString().endsWith(".xml") ? Files.readString(f) : "";
                Matcher n = NEW_ID.matcher(text);
                while (n.find()) defined.add("id/" + n.group(1));
                if (!type.equals("values")) {
                    // A file resource is named up to its first dot, so "btn.9.png" gives "btn".
                    defined.add(type + "/" + f.getFileName().toString().replaceFirst("\\..*", ""));
                    continue;
                }
                Matcher m = DEF.matcher(text);
                while (m.find()) {
                    Matcher nm = NAME.matcher(m.group(2));
                    if (!nm.find()) continue;
                    String tag = m.group(1), name = nm.group(1);
                    // An item counts only if it has a type attribute, which becomes its tag; style
                    // items without one are skipped.
                    if (tag.equals("item")) {
                        Matcher t = ITEM_TYPE.matcher(m.group(2));
                        if (!t.find()) continue;
                        tag = t.group(1);
                        if (tag.equals("id")) declaredIds.add(name);
                    }
                    // Enum and flag values inside an attr are recorded as ids, and every kind of
                    // -array is recorded as array.
                    if (tag.equals("enum") || tag.equals("flag")) tag = "id";
                    if (tag.endsWith("-array")) tag = "array";
                    defined.add(tag + "/" + name);
                }
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Set<String> pinnedTypes = new TreeSet<>();
        for (String d : defined) {
            String type = d.substring(0, d.indexOf('/')), name = d.substring(d.indexOf('/') + 1);
            // Dots become underscores only for the R.java lookup, so style "Theme.App" matches
            // field Theme_App, but the output keeps "Theme.App".
            Integer id = ids.get(type + "/" + name.replace('.', '_'));
            if (id == null) continue;
            pinnedTypes.add(type);
            out.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />\n", type, name, id));
            // An id known only from an @+id/ use also gets its own item declaration next to its
            // public entry.
            if (type.equals("id") && !declaredIds.contains(name))
                out.append(String.format("    <item type=\"id\" name=\"%s\" />\n", name));
        }
        for (String[] pin : LIBRARY_PINS)
            if (!pinnedTypes.contains(pin[0]))
                out.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", pin[0], pin[1], pin[2]));
        Files.writeString(Path.of(args[0]), out.append("</resources>\n").toString());
    }
}
