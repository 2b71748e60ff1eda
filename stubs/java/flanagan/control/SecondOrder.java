/*
 * Stand-in for the Flanagan library class flanagan.control.SecondOrder, written for this plug-in.
 * Only the members the plug-in calls are provided: the transfer function d / (a·s² + b·s + c).
 */
package flanagan.control;

import flanagan.complex.ComplexPoly;

public class SecondOrder extends BlackBox {

    public SecondOrder(double a, double b, double c, double d) {
        setSnumer(new double[] {d});
        setSdenom(new ComplexPoly(new double[] {c, b, a}));
    }
}
