/*
 * Stand-in for the Flanagan library class flanagan.control.PropIntDeriv, written for this plug-in.
 * Only the members the plug-in calls are provided. The transfer function is
 * Kp·(1 + 1/(Ti·s) + Td·s) = Kp·(1 + Ti·s + Ti·Td·s²)/(Ti·s).
 * Defaults: Kp = 1, Ti = +Infinity (no integral action), Td = 0, i.e. a plain gain of 1. An
 * infinite Ti is handled as Kp·(1 + Td·s); Ti = 0 is passed through the formula unchanged and
 * gives an undefined (NaN) response rather than an exception.
 */
package flanagan.control;

import flanagan.complex.ComplexPoly;

public class PropIntDeriv extends BlackBox {

    private double kp = 1.0;
    private double ti = Double.POSITIVE_INFINITY;
    private double td = 0.0;

    public PropIntDeriv() {
        update();
    }

    public void setKp(double kp) {
        this.kp = kp;
        update();
    }

    public void setTi(double ti) {
        this.ti = ti;
        update();
    }

    public void setTd(double td) {
        this.td = td;
        update();
    }

    public double getKp() {
        return kp;
    }

    public double getTi() {
        return ti;
    }

    public double getTd() {
        return td;
    }

    /** An independent copy with the same gains, transfer function and dead time. */
    @Override
    public PropIntDeriv copy() {
        PropIntDeriv pid = new PropIntDeriv();
        pid.kp = kp;
        pid.ti = ti;
        pid.td = td;
        copyInto(pid);
        return pid;
    }

    private void update() {
        if (Double.isInfinite(ti)) {
            setSnumer(new double[] {kp, kp * td});
            setSdenom(new ComplexPoly(new double[] {1.0}));
        } else {
            setSnumer(new double[] {kp, kp * ti, kp * ti * td});
            setSdenom(new ComplexPoly(new double[] {0.0, ti}));
        }
    }
}
