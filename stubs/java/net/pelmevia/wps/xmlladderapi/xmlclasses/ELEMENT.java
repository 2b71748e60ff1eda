/*
 * Stand-in for the IDE host's ladder element (contact, coil, branch, block call, ...). A block
 * call has an instance name and positional arguments; a branch holds nested elements.
 */
package net.pelmevia.wps.xmlladderapi.xmlclasses;

import java.util.List;

public class ELEMENT {

    private final String strInstance;
    private final List<String> strArguments;
    private final List<ELEMENT> elements;

    public ELEMENT(String strInstance, List<String> strArguments, List<ELEMENT> elements) {
        this.strInstance = strInstance;
        this.strArguments = List.copyOf(strArguments);
        this.elements = List.copyOf(elements);
    }

    /**
     * The block instance name, or null when the element is not a block call.
     */
    public String getStrInstance() {
        return strInstance;
    }

    public List<String> getStrArguments() {
        return strArguments;
    }

    /**
     * The nested elements; empty, never null.
     */
    public List<ELEMENT> getELEMENT() {
        return elements;
    }
}
