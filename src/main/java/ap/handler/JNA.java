/*
 * Turns one file's annotations into a JNA interface source file. Description and Library values
 * are kept with their quotes trimmed. Function and Arg lines build up the method declarations, and
 * done writes the interface to a .java file named after the original. start clears the description
 * and functions but not libname, so a later file with no Library annotation reuses the previous
 * name.
 */
package ap.handler;

import ap.Handler;
import ap.Processor;

import java.io.File;
import java.io.PrintStream;
import java.util.Map;

public class JNA implements Handler {

    String libname;
    String javaFunctions = "";
    String description = "";
    File original;

    @Override
    public void handle(String name, Map<String, String> kvp, String nextLine) {
        if (name.equals("Description")) {
            description = Processor.trimQuotes(kvp.get("value"));
        } else if (name.equals("Library")) {
            this.libname = Processor.trimQuotes(kvp.get("value"));
        } else if (name.equals("Function")) {
            // Each Function begins a new indented line. Arg lines are then joined on with no
            // separator, and a trimmed line ending in ")" adds ";". For example, "int add(" then
            // "int a," then "int b)" gives "int add(int a,int b);".
            javaFunctions += "\n    " + nextLine.trim();
        } else if (name.equals("Arg")) {
            javaFunctions += nextLine.trim();
            if (nextLine.trim().endsWith(")")) {
                javaFunctions += ";";
            }
        }
    }

    @Override
    public void start(File file) {
        this.original = file;
        description = "";
        javaFunctions = "";
    }

    @Override
    public void done() throws Exception {
        File out = Processor.newFileName(original, "", "", "java");
        PrintStream w = new PrintStream(out);
        System.out.println("Generating " + out);

        w.println("// Generated JNA proxy from '" + original.getPath() + "'");
        w.println("import com.sun.jna.Library;");
        w.println("import com.sun.jna.Native;");
        w.println();

        w.println("// " + description);
        w.println("public interface " + libname + " extends Library {");
        w.println("    // library mapping reference");
        // libname serves as both the interface name and the native library name that is loaded.
        w.println("    " + libname + " lib = (" + libname + ") Native.loadLibrary(\"" + libname + "\",  " + libname + ".class);");
        w.print("    // DLL function(s)");
        w.println("    " + javaFunctions);
        w.println("}");
        w.close();
    }

}
