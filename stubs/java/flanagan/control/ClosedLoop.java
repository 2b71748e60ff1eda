/*
 * Stand-in for the Flanagan library class flanagan.control.ClosedLoop, written for this plug-in.
 * Only the members the plug-in calls are provided. The boxes added to the forward path are put
 * in series, G = N/D (Padé factors included), and closed by unit negative feedback:
 * G/(1 + G) = N/(D + N) becomes this box's transfer function when consolidate() is called.
 */
package flanagan.control;

import java.util.ArrayList;
import java.util.List;

public class ClosedLoop extends BlackBox {

    private final List<BlackBox> forwardPath = new ArrayList<>();

    public ClosedLoop() {
    }

    /** Appends a box to the forward path; the box is copied. */
    public void addBoxToForwardPath(BlackBox box) {
        forwardPath.add(box.copy());
    }

    /** Sets this box's transfer function to N/(D + N), N/D being the forward boxes in series. */
    public void consolidate() {
        double[] num = {1.0};
        double[] den = {1.0};
        for (BlackBox box : forwardPath) {
            num = multiply(num, box.numerator());
            den = multiply(den, box.denominator());
        }
        setTransferFunction(num, add(den, num));
    }
}
