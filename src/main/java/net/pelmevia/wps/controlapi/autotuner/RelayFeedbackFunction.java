/*
 * Estimates a process model (time constant, time delay, static gain) from a relay feedback test,
 * given the measured ultimate period, oscillation amplitude and relay settings. Subclasses supply
 * a function of the time constant and its derivative, and evaluate finds a root of it with
 * Newton-Raphson. It then asks the subclass to derive delay and gain from that root. All results
 * live in mutable fields shared with the inner Result view, so each call to evaluate overwrites
 * what any earlier Result reports.
 */
package net.pelmevia.wps.controlapi.autotuner;

/**
 * Relay feedback function.
 */
public abstract class RelayFeedbackFunction {
    /** Ultimate period. */
    protected final double ultimatePeriod;
    /** Output amplitude. */
    protected final double amplitude;
    /** Relay amplitude. */
    protected final double relayAmplitude;
    /** Relay histeresis. */
    protected final double relayHysteresis;
    /** If function has converged. */
    protected boolean converged;
    /** Time constant. */
    protected double timeConstant;
    /** Time delay. */
    protected double timeDelay;
    /** Static gain. */
    protected double staticGain;
    /** Numerator coeffcients. */
    protected double[] numCoeff;
    /** Denominator coefficients. */
    protected double[] denCoeff;

    /**
     * Single constructor.
     *
     * @param ultimatePeriod the ultimate period at the ultimate frequency.
     * @param amplitude the amplitude of the transient.
     * @param relayAmplitude the amplitude of the ideal relay.
     * @param relayHysteresis the hysteresis of an ideal relay.
     */
    public RelayFeedbackFunction(double ultimatePeriod, double amplitude,
    double relayAmplitude, double relayHysteresis) {
        this.ultimatePeriod = ultimatePeriod;
        this.amplitude = amplitude;
        this.relayAmplitude = relayAmplitude;
        this.relayHysteresis = relayHysteresis;
        // NaN marks the model values as not yet computed; they stay NaN until evaluate and the
        // subclass hooks set them.
        converged = false;
        timeConstant = Double.NaN;
        timeDelay = Double.NaN;
        staticGain = Double.NaN;
    }

    /**
     * Evaluates time function at given value.
     *
     * @param x Value.
     *
     * @return <code>f(x)</code>
     */
    protected abstract double timeConstantFunction(double x);

    /**
     * Evaluates first derivative of time function at
     * given value.
     *
     * @see #timeConstantFunction(double)
     * @param x Value.
     *
     * @return <code>f'(x)</code>
     */
    protected abstract double timeConstantDerivativeFunction(double x);

    /**
     * Evaluates function with the Newton-Raphson method.
     *
     * @param startValue starting value.
     * @param errorTolerance tolerance to consider a solution.
     * @param maxIterations maximum number of iterations.
     *
     * @return result of evaluation
     */
    public Result evaluate(double startValue, double errorTolerance,
    int maxIterations) {
        int iterations;
        double nextValue, currentValue;

        iterations = 0;
        // State is reset here so that a Result from an earlier call now reflects this run. If
        // maxIterations is zero or less the loop never runs, and the start value is reported as an
        // unconverged time constant.
        converged = false;
        currentValue = startValue;
        timeConstant = startValue;
        while ((iterations < maxIterations) && !converged) {
            iterations++;
            nextValue = currentValue - timeConstantFunction(currentValue) /
                timeConstantDerivativeFunction(currentValue);
            timeConstant = nextValue;
            // Convergence is judged on the step relative to the new estimate, e.g. going from 2.0
            // to 2.001 gives 0.001 / 2.001 ≈ 0.0005. If the new estimate is zero the ratio is not
            // finite and the comparison below is false.
            double relativeError = Math.abs((nextValue - currentValue) /
                nextValue);
            converged = relativeError <= errorTolerance;
            currentValue = nextValue;
        }

        if (converged) {
            // The && short-circuits, so static gain is computed only when the delay hook succeeds,
            // and either failure turns the result back to unconverged.
            converged = evaluateTimeDelay(timeConstant)
                && evaluateStaticGain(timeConstant);
            assert timeDelay != Double.NaN && staticGain != Double.NaN;
        }

        return new Result();
    }

    /**
     * @return ultimate frequency in radians per second.
     */
    protected final double ultimateFrequency() {
        // For an ultimate period of 2 s this yields π ≈ 3.14 rad/s.
        return 2 * Math.PI / ultimatePeriod;
    }

    /**
     * @return ultimate gain.
     */
    protected final double ultimateGain() {
        return ultimateGain(relayAmplitude, relayHysteresis, amplitude);
    }

    /**
     * Calculates an approximation of the ultimate gain.
     */
    public static double ultimateGain(double relayAmplitude,
    double relayHysteresis, double amplitude) {
        // For example, relay amplitude 1 and oscillation amplitude 0.5 give 4 / (0.5π) ≈ 2.55,
        // while an oscillation amplitude of zero yields infinity.
        return 4 * relayAmplitude / (Math.PI * amplitude);
    }

    /**
     * Evaluates time delay.
     *
     * @param timeConstant time constant.
     * @return <code>true</code> if the value of time delay is evaluated
     *   with success.
     */
    protected abstract boolean evaluateTimeDelay(double timeConstant);

    /**
     * Evaluates static gain.
     *
     * @param timeConstant time constant.
     * @return <code>true</code> if the value of static gain is evaluated
     *   with success.
     */
    protected abstract boolean evaluateStaticGain(double timeConstant);

    /**
     * Result of evaluation.
     */
    public class Result {
        /**
         * Result is a non-static inner class with no fields of its own; each getter reads the
         * enclosing instance at call time, so the values are live, not a snapshot.
         */
        public final boolean hasConverged() {
            return converged;
        }

        public final double staticGain() {
            return staticGain;
        }

        public final double timeDelay() {
            return timeDelay;
        }

        public final double timeConstant() {
            return timeConstant;
        }
    }
}
