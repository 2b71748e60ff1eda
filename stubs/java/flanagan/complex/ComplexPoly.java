/*
 * Stand-in for the Flanagan library class flanagan.complex.ComplexPoly, written for this plug-in.
 * Only the members the plug-in calls are provided. It holds a polynomial in s with REAL
 * coefficients in ascending powers: {1, T} stands for 1 + T·s.
 */
package flanagan.complex;

public class ComplexPoly {

    private final double[] coefficients;

    /**
     * @param ascendingCoefficients coefficients of s^0, s^1, ...; copied.
     */
    public ComplexPoly(double[] ascendingCoefficients) {
        coefficients = ascendingCoefficients.clone();
    }

    /** An independent copy of this polynomial. */
    public ComplexPoly copy() {
        return new ComplexPoly(coefficients);
    }

    /** The product this·other as a new polynomial; neither operand changes. */
    public ComplexPoly times(ComplexPoly other) {
        double[] b = other.coefficients;
        double[] product = new double[coefficients.length + b.length - 1];
        for (int i = 0; i < coefficients.length; i++) {
            for (int j = 0; j < b.length; j++) {
                product[i + j] += coefficients[i] * b[j];
            }
        }
        return new ComplexPoly(product);
    }

    /**
     * A copy of the coefficients in ascending powers. Not called by the plug-in; public only so
     * that flanagan.control.BlackBox (another package) can read the polynomial.
     */
    public double[] realCoefficients() {
        return coefficients.clone();
    }
}
