/*
 * Stand-in for the IDE host's description of a struct or function block type: its public members
 * in declaration order and each member's datatype.
 */
package net.pelmevia.wps.ladderpaletteitemapi.structs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IecStruct {

    private final Map<String, String> memberDatatypes;

    /**
     * Takes the members as name to datatype, in declaration order.
     */
    public IecStruct(Map<String, String> memberDatatypes) {
        this.memberDatatypes = new LinkedHashMap<>(memberDatatypes);
    }

    public List<String> getPublicMembers() {
        return new ArrayList<>(memberDatatypes.keySet());
    }

    /**
     * The member's datatype, or null when the type has no such member.
     */
    public String getMemberDataType(String member) {
        return memberDatatypes.get(member);
    }
}
