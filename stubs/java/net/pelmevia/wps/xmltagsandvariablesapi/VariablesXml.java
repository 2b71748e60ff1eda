/*
 * Stand-in for the IDE host's reading of variable declarations: each <variable name=".."
 * datatype=".." group=".."/> child of an element becomes a VARIABLE. An array keeps its element
 * type as datatype; its bounds attribute is only documentation.
 */
package net.pelmevia.wps.xmltagsandvariablesapi;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.XmlFile;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.VARIABLE;

import org.w3c.dom.Element;

final class VariablesXml {

    private VariablesXml() {
    }

    static List<VARIABLE> read(Element parent) {
        List<VARIABLE> variables = new ArrayList<>();
        for (Element v : XmlFile.children(parent, "variable")) {
            variables.add(new VARIABLE(v.getAttribute("name"), v.getAttribute("datatype"),
                    EnumGroup.valueOf(v.getAttribute("group"))));
        }
        return List.copyOf(variables);
    }
}
