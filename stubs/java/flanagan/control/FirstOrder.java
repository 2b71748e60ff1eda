/*
 * Stand-in for the Flanagan library class flanagan.control.FirstOrder, written for this plug-in.
 * Only the members the plug-in calls are provided: the transfer function c / (a·s + b).
 */
package flanagan.control;

import flanagan.complex.ComplexPoly;

public class FirstOrder extends BlackBox {

    public FirstOrder(double a, double b, double c) {
        setSnumer(new double[] {c});
        setSdenom(new ComplexPoly(new double[] {b, a}));
    }
}
