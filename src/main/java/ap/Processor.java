/*
 * Reads a file's lines and, for the first @Name or @Name(args) match on each line, parses the
 * arguments into a map and passes the name, the map and the following line to a Handler. start
 * comes before the first line and done after the last.
 */
package ap;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// feeds each @Name(...) in a file's lines, with the line below, to a handler
public class Processor {

    public static void handle(File file, Handler ah) throws Exception {
        List<String> lines = Files.readAllLines(file.toPath());
        ah.start(file);
        for (int i = 0; i < lines.size(); i++) {
            // The greedy group runs to the last ')' on the line, and find is called once, so only
            // the first annotation on a line is seen.
            Matcher m = Pattern.compile("@(\\w+)(?:\\((.*)\\))?").matcher(lines.get(i));
            if (!m.find()) {
                continue;
            }
            Map<String, String> kvp = new HashMap<>();
            String args = m.group(2) == null ? "" : m.group(2).trim();
            // Arguments that begin with word= are split into pairs; for example, k=v, k2 = "v,2",
            // k3 gives k3 an empty value.
            if (args.matches("\\w+\\s*=.*")) {
                // split at commas outside quotes
                for (String pair : args.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)")) {
                    // A limit of 2 keeps any later '=' inside the value.
                    String[] kv = pair.split("=", 2);
                    kvp.put(kv[0].trim(), kv.length > 1 ? kv[1].trim() : "");
                }
            } else if (!args.isEmpty()) {
                kvp.put("value", args);
            }
            // An annotation on the last line gets an empty next line.
            ah.handle(m.group(1), kvp, i + 1 < lines.size() ? lines.get(i + 1) : "");
        }
        ah.done();
    }

    public static String trimQuotes(String s) {
        // A lone quote character is left as it is.
        if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    // prefix + name without its last extension + postfix + "." + ext, in the same folder
    public static File newFileName(File file, String prefix, String postfix, String ext) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // For example, a.b.h with p, q and java gives pa.bq.java; a name with no dot is kept
        // whole.
        return new File(file.getParentFile(), prefix + (dot < 0 ? name : name.substring(0, dot)) + postfix + "." + ext);
    }
}
