/*
 * Stand-in for the IDE host's declared variable. For an array the datatype is the element type.
 */
package net.pelmevia.wps.xmlladderapi.xmlclasses;

import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;

public class VARIABLE {

    private final String name;
    private final String datatype;
    private final EnumGroup group;

    public VARIABLE(String name, String datatype, EnumGroup group) {
        this.name = name;
        this.datatype = datatype;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public String getDatatype() {
        return datatype;
    }

    public EnumGroup getGroup() {
        return group;
    }
}
