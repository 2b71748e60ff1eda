/*
 * Stand-in for the IDE host's variable groups: where a variable is declared and whether it is
 * retained.
 */
package net.pelmevia.wps.xmlladderapi.enums;

public enum EnumGroup {
    LOCAL,
    LOCAL_RETAIN,
    GLOBAL,
    GLOBAL_RETAIN
}
