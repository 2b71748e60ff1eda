/*
 * Stand-in for the IDE host's provider of the project's struct and function block types. It reads
 * them from the resource's types file: a <types> root holding <struct> and <functionblock>
 * elements, each with a name and <member name=".." datatype=".."/> children.
 */
package net.pelmevia.wps.ladderpaletteitemapi;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpsprojectapi.XmlFile;

import org.openide.filesystems.FileObject;
import org.w3c.dom.Element;

public class LadderIecStructProvider {

    private final Map<String, IecStruct> types = new HashMap<>();

    public LadderIecStructProvider(FileObject typesFile) throws IOException {
        Element root = XmlFile.readRoot(typesFile);
        for (String kind : List.of("struct", "functionblock")) {
            for (Element type : XmlFile.children(root, kind)) {
                Map<String, String> members = new LinkedHashMap<>();
                for (Element member : XmlFile.children(type, "member")) {
                    members.put(member.getAttribute("name"), member.getAttribute("datatype"));
                }
                types.put(type.getAttribute("name"), new IecStruct(members));
            }
        }
    }

    /**
     * The struct or function block type of that name, or null when the project has none.
     */
    public IecStruct getInstanceIecStruct(String datatype) {
        return types.get(datatype);
    }
}
