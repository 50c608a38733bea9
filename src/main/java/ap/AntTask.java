/*
 * Loads an annotation handler class by name and passes every file included by the task's filesets,
 * one at a time, to Processor.handle together with that single handler instance. At least one
 * fileset and a handler class name must both be set before execute runs, or the build fails.
 */
package ap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

// inherits from abstract class (contract) for tasks
public class AntTask extends Task {

    // holds filenames
    List<FileSet> filesets;
    String handler;

    public AntTask() {
        filesets = new ArrayList<>();
    }

    public void addFileset(FileSet fileset) {
        this.filesets.add(fileset);
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    // run, do job
    @Override
    public void execute() throws BuildException {
        if(this.filesets.size() < 1) {
            throw new BuildException("No filesets!");
        }
        if(this.handler == null) {
            throw new BuildException("Missing annotation handler!");
        }

        try {
            // The class is created by reflection, so it needs an accessible no-argument
            // constructor and must implement Handler. The same instance is reused for every file.
            Handler ah = (Handler) Class.forName(handler).newInstance();
            for (FileSet fs : this.filesets) {
                DirectoryScanner ds = fs.getDirectoryScanner(this.getProject());
                for (String incFile : ds.getIncludedFiles()) {
                    Processor.handle(new File(ds.getBasedir(), incFile), ah);
                }
            }
        } catch (ClassNotFoundException ex) {
            // A missing class gives a short message; any other failure, such as a bad cast or a
            // processing error, is wrapped whole below.
            throw new BuildException("Not found: " + ex.getMessage());
        } catch (Exception ex) {
            throw new BuildException(ex);
        }
    }
}
