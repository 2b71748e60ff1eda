/*
 * Stand-in for the IDE host's variable chooser controller. load offers the variables of the given
 * datatypes and groups in a VariablesEditPanel: globals by name, in file order, then the locals of
 * each ladder file as "File.name", files in name order.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesEditPanel;

public class VariablesEditController {

    private final VariablesEditPanel component = new VariablesEditPanel();
    private boolean datatypeDeep = true;

    /**
     * Stored only: this stand-in always offers exact datatype matches.
     */
    public void datatypeDeep(boolean deep) {
        datatypeDeep = deep;
    }

    public void load(GlobalVariables globals, Map<String, LocalVariables> localsByFile, String[] datatypes,
            List<EnumGroup> groups) {
        List<String> wanted = Arrays.asList(datatypes);
        List<String> names = new ArrayList<>();
        for (VARIABLE v : globals.getVariables()) {
            if (wanted.contains(v.getDatatype()) && groups.contains(v.getGroup())) {
                names.add(v.getName());
            }
        }
        for (Map.Entry<String, LocalVariables> file : new TreeMap<>(localsByFile).entrySet()) {
            for (VARIABLE v : file.getValue().getVariables()) {
                if (wanted.contains(v.getDatatype()) && groups.contains(v.getGroup())) {
                    names.add(file.getKey() + "." + v.getName());
                }
            }
        }
        component.setVariables(names);
    }

    public VariablesEditPanel getComponent() {
        return component;
    }
}
