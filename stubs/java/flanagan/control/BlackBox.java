/*
 * Stand-in for the Flanagan library class flanagan.control.BlackBox, written for this plug-in.
 * Only the members the plug-in calls are provided. A BlackBox is a transfer function N(s)/D(s)
 * with real coefficients in ascending powers of s, optionally multiplied by the Padé approximant
 * of a dead time e^(-L·s). stepInput draws its unit-step response through the plug-in's own
 * PlotStepData.
 */
package flanagan.control;

import flanagan.complex.ComplexPoly;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import net.pelmevia.wps.controlapi.autotuner.PlotStepData;

public class BlackBox {

    /** Numerator without the dead-time factor, ascending powers of s. */
    private double[] snumer = {1.0};
    /** Denominator without the dead-time factor, ascending powers of s. */
    private double[] sdenom = {1.0};
    private double deadTime = 0.0;
    private int padeOrder = 0;

    /** A unit gain: numerator {1}, denominator {1}, no dead time. */
    public BlackBox() {
    }

    /** Sets the numerator (ascending powers of s); the array is copied. */
    public void setSnumer(double[] coefficients) {
        snumer = coefficients.clone();
    }

    /** Sets the denominator from a polynomial in s; the polynomial is copied. */
    public void setSdenom(ComplexPoly polynomial) {
        sdenom = polynomial.realCoefficients();
    }

    /**
     * Multiplies the transfer function by the order-n Padé approximant of e^(-deadTime·s),
     * replacing any dead time set before. A dead time of 0 or an order below 1 gives the factor 1.
     */
    public void setDeadTime(double deadTime, int padeOrder) {
        this.deadTime = deadTime;
        this.padeOrder = padeOrder;
    }

    /** An independent deep copy that keeps the whole transfer function, dead time included. */
    public BlackBox copy() {
        BlackBox box = new BlackBox();
        copyInto(box);
        return box;
    }

    /**
     * A Canvas showing the unit-step response of the whole transfer function (Padé factor
     * included) over [0, finalTime]. The response is computed once, here.
     */
    public Canvas stepInput(double finalTime) {
        PlotStepData plot = new PlotStepData("Output");
        plot.setSpanTime(finalTime);
        plot.setCoefficients(numerator(), denominator());
        Canvas canvas = new Canvas() {
            @Override
            public void paint(Graphics g) {
                plot.paintAxis((Graphics2D) g);
            }
        };
        canvas.setPreferredSize(new Dimension(PlotStepData.CANVAS_WIDTH + 100,
                PlotStepData.CANVAS_HEIGHT + 50));
        return canvas;
    }

    /** Copies this box's transfer function and dead time into target. */
    void copyInto(BlackBox target) {
        target.snumer = snumer.clone();
        target.sdenom = sdenom.clone();
        target.deadTime = deadTime;
        target.padeOrder = padeOrder;
    }

    /** Replaces the transfer function by num/den and drops the dead time. */
    void setTransferFunction(double[] num, double[] den) {
        snumer = num;
        sdenom = den;
        deadTime = 0.0;
        padeOrder = 0;
    }

    /** Full numerator, Padé factor included, ascending powers of s. */
    double[] numerator() {
        return multiply(snumer, pade(deadTime, padeOrder, true));
    }

    /** Full denominator, Padé factor included, ascending powers of s. */
    double[] denominator() {
        return multiply(sdenom, pade(deadTime, padeOrder, false));
    }

    /**
     * Numerator (or denominator) of the [n/n] Padé approximant of e^(-L·s): the denominator is
     * sum c_k (L·s)^k and the numerator sum c_k (-L·s)^k, with c_0 = 1 and
     * c_(k+1) = c_k (n - k) / ((2n - k)(k + 1)). Order 1 gives (1 - L·s/2)/(1 + L·s/2).
     */
    static double[] pade(double deadTime, int order, boolean numerator) {
        if (deadTime == 0.0 || order < 1) {
            return new double[] {1.0};
        }
        double[] result = new double[order + 1];
        double c = 1.0;
        double power = 1.0;
        for (int k = 0; k <= order; k++) {
            double term = c * power;
            result[k] = (numerator && k % 2 == 1) ? -term : term;
            c *= (double) (order - k) / ((2.0 * order - k) * (k + 1));
            power *= deadTime;
        }
        return result;
    }

    /** Polynomial product, ascending powers. */
    static double[] multiply(double[] a, double[] b) {
        return new ComplexPoly(a).times(new ComplexPoly(b)).realCoefficients();
    }

    /** Polynomial sum, ascending powers. */
    static double[] add(double[] a, double[] b) {
        double[] sum = new double[Math.max(a.length, b.length)];
        for (int i = 0; i < sum.length; i++) {
            sum[i] = (i < a.length ? a[i] : 0.0) + (i < b.length ? b[i] : 0.0);
        }
        return sum;
    }
}
