/*
 * Stand-in for the IDE host's loader of ladder diagram files: recognizes *.xdd and makes a
 * LadderDataObject for each. Registered in META-INF/services/org.openide.loaders.DataLoader, which
 * the default DataLoaderPool reads through the default lookup in a plain JVM.
 */
package net.pelmevia.wps.xmlladderapi;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;

public class LadderDataLoader extends UniFileLoader {

    public LadderDataLoader() {
        super("net.pelmevia.wps.xmlladderapi.LadderDataObject");
    }

    @Override
    protected void initialize() {
        super.initialize();
        getExtensions().addExtension("xdd");
    }

    @Override
    protected String defaultDisplayName() {
        return "Ladder diagrams";
    }

    @Override
    protected MultiDataObject createMultiObject(FileObject primaryFile) throws IOException {
        return new LadderDataObject(primaryFile, this);
    }
}
