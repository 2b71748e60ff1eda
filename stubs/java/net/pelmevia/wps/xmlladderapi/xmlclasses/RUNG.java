/*
 * Stand-in for the IDE host's ladder rung: its elements from left to right.
 */
package net.pelmevia.wps.xmlladderapi.xmlclasses;

import java.util.List;

public class RUNG {

    private final List<ELEMENT> elements;

    public RUNG(List<ELEMENT> elements) {
        this.elements = List.copyOf(elements);
    }

    public List<ELEMENT> getELEMENT() {
        return elements;
    }
}
