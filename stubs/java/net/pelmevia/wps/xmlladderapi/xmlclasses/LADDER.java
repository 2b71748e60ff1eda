/*
 * Stand-in for the IDE host's ladder diagram: its rungs from top to bottom.
 */
package net.pelmevia.wps.xmlladderapi.xmlclasses;

import java.util.List;

public class LADDER {

    private final List<RUNG> rungs;

    public LADDER(List<RUNG> rungs) {
        this.rungs = List.copyOf(rungs);
    }

    public List<RUNG> getRUNG() {
        return rungs;
    }
}
