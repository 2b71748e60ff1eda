/*
 * Stand-in for the IDE host's search over a set of declared variables. A name is looked up by its
 * root, the part before the first '.' or '[': "PID1.AUTOTUNER_TA" finds PID1 and "Limits[1]"
 * finds Limits.
 */
package net.pelmevia.wps.xmltagsandvariablesapi;

import java.util.List;

import net.pelmevia.wps.xmlladderapi.xmlclasses.VARIABLE;

public class VariablesSearch {

    private final List<VARIABLE> variables;

    public VariablesSearch(List<VARIABLE> variables) {
        this.variables = variables;
    }

    /**
     * The variable the name's root names, or null when there is none.
     */
    public VARIABLE byName(String name) {
        String root = name;
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) == '.' || name.charAt(i) == '[') {
                root = name.substring(0, i);
                break;
            }
        }
        for (VARIABLE v : variables) {
            if (v.getName().equals(root)) {
                return v;
            }
        }
        return null;
    }
}
