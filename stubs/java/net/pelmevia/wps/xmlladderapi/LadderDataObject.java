/*
 * Stand-in for the IDE host's data object of a ladder diagram file. Its node's lookup holds the
 * file's LadderProvider and LocalVariables, both read when the object is made.
 */
package net.pelmevia.wps.xmlladderapi;

import java.io.IOException;

import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.MultiDataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.lookup.Lookups;

public class LadderDataObject extends MultiDataObject {

    private final LadderProvider ladderProvider;
    private final LocalVariables localVariables;

    public LadderDataObject(FileObject primaryFile, LadderDataLoader loader) throws IOException {
        super(primaryFile, loader);
        ladderProvider = new LadderProvider(primaryFile);
        localVariables = new LocalVariables(primaryFile);
    }

    @Override
    protected Node createNodeDelegate() {
        return new DataNode(this, Children.LEAF, Lookups.fixed(this, ladderProvider, localVariables));
    }
}
