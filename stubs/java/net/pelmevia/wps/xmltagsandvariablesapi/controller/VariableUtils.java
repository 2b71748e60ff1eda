/*
 * Stand-in for the IDE host's helpers that split variable names: "a.b" addresses member b of
 * structure a, and "v[3]" addresses element 3 of array v.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

public final class VariableUtils {

    private VariableUtils() {
    }

    public static boolean isVariableStructure(String name) {
        return name.indexOf('.') > 0;
    }

    /**
     * The part before the first '.': "a.b" gives "a".
     */
    public static String getVariableStructureString(String name) {
        return name.substring(0, name.indexOf('.'));
    }

    /**
     * Everything after the first '.': "a.b.c" gives "b.c".
     */
    public static String getVariableStructureChild(String name) {
        return name.substring(name.indexOf('.') + 1);
    }

    public static boolean isVariableArray(String name) {
        int open = name.indexOf('[');
        return open > 0 && name.indexOf(']', open) > open;
    }

    /**
     * The part before the first '[': "v[3]" gives "v".
     */
    public static String getVariableArrayString(String name) {
        return name.substring(0, name.indexOf('['));
    }

    /**
     * The text between the first '[' and the next ']': "v[3]" gives "3".
     */
    public static String getVariableArrayIndex(String name) {
        int open = name.indexOf('[');
        return name.substring(open + 1, name.indexOf(']', open));
    }
}
