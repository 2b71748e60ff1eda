/*
 * Stand-in for the IDE host's access to one ladder diagram file (.xdd). It reads the <rung>
 * children of the <ladder> root; each <element> may carry an instance attribute, <argument>
 * children (the block call's positional arguments, as text) and nested <element> children.
 * Other attributes (kind, operand, datatype) only document the diagram.
 */
package net.pelmevia.wps.xmlladderapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.XmlFile;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.RUNG;

import org.openide.filesystems.FileObject;
import org.w3c.dom.Element;

public class LadderProvider {

    private final LADDER ladder;

    public LadderProvider(FileObject ladderFile) throws IOException {
        List<RUNG> rungs = new ArrayList<>();
        for (Element rung : XmlFile.children(XmlFile.readRoot(ladderFile), "rung")) {
            rungs.add(new RUNG(readElements(rung)));
        }
        ladder = new LADDER(rungs);
    }

    public LADDER getLadder() {
        return ladder;
    }

    private static List<ELEMENT> readElements(Element parent) {
        List<ELEMENT> elements = new ArrayList<>();
        for (Element e : XmlFile.children(parent, "element")) {
            String instance = e.hasAttribute("instance") ? e.getAttribute("instance") : null;
            List<String> arguments = new ArrayList<>();
            for (Element argument : XmlFile.children(e, "argument")) {
                arguments.add(argument.getTextContent().trim());
            }
            elements.add(new ELEMENT(instance, arguments, readElements(e)));
        }
        return elements;
    }
}
