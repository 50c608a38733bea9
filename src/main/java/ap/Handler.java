/*
 * Per-file callback contract that Processor.handle receives alongside each included file.
 */
package ap;

import java.io.File;
import java.util.Map;

public interface Handler {
    public void start(File file);
    public void handle(String name, Map<String, String> kvp, String nextLine);
    public void done() throws Exception;
}
