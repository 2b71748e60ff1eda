/*
 * Stand-in for the IDE host's opened PLC project resource: its folder (holding "ladderdiagram/",
 * "Global Variables.xtg" and "Data Types.xml") and a lookup with the resource's services. The
 * host opens a folder with open(File), which also makes it the selected main resource.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

public class Resource {

    private static final String GLOBAL_VARIABLES_FILE = "Global Variables.xtg";
    private static final String DATA_TYPES_FILE = "Data Types.xml";

    private static volatile Resource selectedMainResource;

    private final FileObject resourceFolder;
    private final Lookup lookup;

    private Resource(FileObject resourceFolder) throws IOException {
        this.resourceFolder = resourceFolder;
        lookup = Lookups.fixed(
                new GlobalVariables(resourceFolder.getFileObject(GLOBAL_VARIABLES_FILE)),
                new LadderIecStructProvider(resourceFolder.getFileObject(DATA_TYPES_FILE)),
                new CommunicationSupportProvider(),
                new VarmapController());
    }

    /**
     * Opens the folder as a new resource and makes it the selected main resource. The folder is
     * mounted as its own LocalFileSystem, which needs no NetBeans module system. A folder that
     * cannot be read gives UncheckedIOException.
     */
    public static Resource open(File resourceFolder) {
        try {
            LocalFileSystem fs = new LocalFileSystem();
            fs.setRootDirectory(resourceFolder.getCanonicalFile());
            Resource resource = new Resource(fs.getRoot());
            selectedMainResource = resource;
            return resource;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        } catch (PropertyVetoException ex) {
            throw new UncheckedIOException(new IOException(ex));
        }
    }

    /**
     * The resource last opened by the host, or null when none is open. The argument is ignored
     * here.
     */
    public static Resource getSelectedMainResource(boolean ignored) {
        return selectedMainResource;
    }

    public FileObject getResourceFolder() {
        return resourceFolder;
    }

    public Lookup getLookup() {
        return lookup;
    }
}
