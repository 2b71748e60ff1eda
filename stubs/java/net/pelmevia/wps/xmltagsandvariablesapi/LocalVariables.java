/*
 * Stand-in for the IDE host's local variables of one ladder diagram, read from the <variable>
 * elements under <variables> in that .xdd file.
 */
package net.pelmevia.wps.xmltagsandvariablesapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.XmlFile;
import net.pelmevia.wps.xmlladderapi.xmlclasses.VARIABLE;

import org.openide.filesystems.FileObject;
import org.w3c.dom.Element;

public class LocalVariables {

    private final List<VARIABLE> variables;

    public LocalVariables(FileObject ladderFile) throws IOException {
        List<VARIABLE> list = new ArrayList<>();
        for (Element section : XmlFile.children(XmlFile.readRoot(ladderFile), "variables")) {
            list.addAll(VariablesXml.read(section));
        }
        variables = List.copyOf(list);
    }

    /**
     * The variables in file order.
     */
    public List<VARIABLE> getVariables() {
        return variables;
    }

    public VariablesSearch getSearch() {
        return new VariablesSearch(variables);
    }
}
