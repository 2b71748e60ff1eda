/*
 * Stand-in for the IDE host's global variables of a resource, read from the resource's
 * "Global Variables.xtg": a <globalvariables> root holding <variable> elements.
 */
package net.pelmevia.wps.xmltagsandvariablesapi;

import java.io.IOException;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.XmlFile;
import net.pelmevia.wps.xmlladderapi.xmlclasses.VARIABLE;

import org.openide.filesystems.FileObject;

public class GlobalVariables {

    private final List<VARIABLE> variables;

    public GlobalVariables(FileObject globalVariablesFile) throws IOException {
        variables = VariablesXml.read(XmlFile.readRoot(globalVariablesFile));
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
