/*
 * Checks that the Ant task with the JNA handler writes one Java interface per header file, and
 * that it reports its setup errors. It also checks that Processor parses annotations through a
 * recording handler, and tests the name helpers. Each test works in its own temporary folder.
 */
package ap;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    File write(String name, String text) throws Exception {
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir.getRoot(), name).toPath()));
    }

    // the task's error message, null when it ran
    String run(String handler, boolean fileset) {
        AntTask t = new AntTask();
        t.setProject(new Project());
        t.setHandler(handler);
        if (fileset) {
            // The fileset covers the whole temporary folder, so every file a test writes is
            // processed.
            FileSet fs = new FileSet();
            fs.setDir(dir.getRoot());
            t.addFileset(fs);
        }
        try {
            t.execute();
        } catch (BuildException e) {
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void antTaskWritesOneProxyPerHeader() throws Exception {
        // Each header turns into an output file in the same folder, named after the header without
        // its extension.
        write("c.h", "// @Description(\"C lib\")\n// @Library(\"c\")\n// @Function\nint abs(\n// @Arg\nint j)");
        write("m.h", "// @Library(\"m\")\n// @Function\ndouble cos(\n// @Arg\ndouble x)");
        assertNull(run("ap.handler.JNA", true));
        String c = read("c.java"), m = read("m.java");
        assertTrue(c.contains("// C lib\npublic interface c extends Library") && c.contains("    int abs(int j);\n}"));
        // m.h has no Description, so its leading comment line is empty.
        assertTrue(m.contains("// \npublic interface m extends Library") && m.contains("(s)    \n    double cos(double x);\n}"));
    }

    @Test
    public void antTaskMistakes() {
        // Each call leaves out one setting, either the fileset or the handler, or names a class
        // that cannot be found.
        assertEquals("No filesets!", run("ap.handler.JNA", false));
        assertEquals("Missing annotation handler!", run(null, true));
        assertEquals("Not found: ap.None", run("ap.None", true));
    }

    @Test
    public void processorFeedsEachAnnotationWithTheLineBelow() throws Exception {
        // Covers an annotation without arguments, a quoted value containing a comma, key=value
        // pairs, and an annotation on the last line.
        File f = write("a.h", "@A\nint x;\n/* @B(\"a, b\") */\n// @C(k=v, k2 = \"v,2\", k3)\nlast @D");
        List<String> seen = new ArrayList<>();
        Processor.handle(f, new Handler() {
            public void start(File file) {
                seen.add(file.getName());
            }
            public void handle(String name, Map<String, String> kvp, String nextLine) {
                // A TreeMap sorts the keys so that the recorded text does not depend on HashMap
                // order.
                seen.add(name + new TreeMap<>(kvp) + nextLine);
            }
            public void done() {
                seen.add("done");
            }
        });
        // B keeps its quotes because a plain value is stored untrimmed of quotes, and D, on the
        // last line, gets an empty next line.
        assertEquals("[a.h, A{}int x;, B{value=\"a, b\"}// @C(k=v, k2 = \"v,2\", k3), C{k=v, k2=\"v,2\", k3=}last @D, D{}, done]",
                seen.toString());
    }

    @Test
    public void processorNames() {
        assertEquals("c", Processor.trimQuotes("\"c\""));
        // Only a string both starting and ending with a quote is stripped.
        assertEquals("c\"", Processor.trimQuotes("c\""));
        // Only the last extension is dropped, so a.b keeps its inner dot.
        assertEquals(new File("x", "pa.bq.java"), Processor.newFileName(new File("x", "a.b.h"), "p", "q", "java"));
    }
}
