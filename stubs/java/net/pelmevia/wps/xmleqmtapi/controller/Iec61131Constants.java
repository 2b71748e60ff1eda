/*
 * Stand-in for the IDE host's IEC 61131-3 constants: the names of the elementary datatypes.
 */
package net.pelmevia.wps.xmleqmtapi.controller;

import java.util.List;

public final class Iec61131Constants {

    public static final List<String> DATATYPES = List.of(
            "BOOL", "SINT", "INT", "DINT", "LINT", "USINT", "UINT", "UDINT", "ULINT",
            "REAL", "LREAL", "BYTE", "WORD", "DWORD", "LWORD",
            "TIME", "DATE", "TIME_OF_DAY", "DATE_AND_TIME", "STRING");

    private Iec61131Constants() {
    }
}
