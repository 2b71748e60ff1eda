/*
 * Draws the step response of a transfer function on a 599×299 area. setCoefficients evaluates the
 * numerator and denominator polynomials at 512 frequencies spaced 2π/time apart. It accumulates
 * their quotient into 512 impulse samples, sums those into the step curve, and widens the vertical
 * range to cover the curve. paintAxis then draws the grid, ticks and that curve over the time
 * span. setSpanTime must come before setCoefficients to shape the frequencies, and setCoefficients
 * must run before paintAxis, which reads stepFcnOutput.
 */
package net.pelmevia.wps.controlapi.autotuner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.text.DecimalFormat;

////////////////////////////////////////////////////////////////////////////
/**
 * Class PlotStepData. Tela com o gráfico.
 */
public class PlotStepData {
    
    /** This specifies the number of horizontal pixels reserved for plotting. */
    public final static int CANVAS_WIDTH = 599;

    /** This specifies the number of vertical pixels reserved for plotting. */
    public final static int CANVAS_HEIGHT = 299;

    ///////////////////////////////////////////////////////////////////////
    /**
     * Construtor do gráfico de resposta e tempo
     *
     * @param _variableName Nome da variável
     */
    public PlotStepData(String _variableName) {
        variableName = _variableName;
        // Defaults are a 10-second span and a zero-height range that setCoefficients widens.
        time = 10.0;
        minStepCoordinate = 0;
        maxStepCoordinate = 0;
    }
    
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Draw the axes and the step response of the graph. Note: the step
     * response has already been computed.
     *
     * @param g
     */
    public void paintAxis(Graphics2D g) 
    {
        // Set borders
        g.translate(40, 3);

        // Fill axes with white
        g.setColor(Color.white);
        g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);

        // Define the data format string
        DecimalFormat theFormat = new DecimalFormat("#.####");

        // Draw axes
        g.setColor(Color.black);
        
        // Draws ten ticks labelled from 0 to time at x = index·589/time; with time 10, index 5
        // lands at x = 294.
        double incrementAbcissa = time / 10;
        for (double index = 0.0; index <= time; index += incrementAbcissa) {
            int tickXposition = (int) (index * (CANVAS_WIDTH - 10) / time);
            g.drawLine(tickXposition, CANVAS_HEIGHT, tickXposition, CANVAS_HEIGHT + 5);
            String theStr = theFormat.format(index);
            g.drawString(theStr, tickXposition, CANVAS_HEIGHT + 20);
        }
        
        // Draw coordinates axes.
        double rangeCoordinate = Math.abs(maxStepCoordinate - minStepCoordinate);
        // A curve that stays at zero has no height; a unit range keeps the tick loops advancing.
        if (rangeCoordinate == 0.0) {
            rangeCoordinate = 1.0;
        }
        double incrementCoordinate = rangeCoordinate / 5;
        for (double index = 0.0; index <= rangeCoordinate; index += incrementCoordinate) {
            g.setColor(Color.black);
            // The value max − index sits at y = 10 + index·279/range, so the maximum is drawn at y
            // = 10 and the minimum at y = 289.
            int tickYposition = (int) (10 + index * (CANVAS_HEIGHT - 20) / rangeCoordinate);
            g.drawLine(CANVAS_WIDTH, tickYposition, CANVAS_WIDTH + 5, tickYposition);
            String theStr = theFormat.format(maxStepCoordinate - index);
            g.drawString(theStr, CANVAS_WIDTH + 10, tickYposition + 5);
        }
        
        g.setColor(Color.lightGray);
        for (double outer = 0.0; outer <= time; outer += incrementAbcissa) {
            for (double inner = 0.0; inner <= rangeCoordinate; inner += incrementCoordinate) {
                int tickXposition = (int) (outer * (CANVAS_WIDTH - 10) / time);
                int tickYposition = (int) (10 + inner * (CANVAS_HEIGHT - 20) / rangeCoordinate);
                g.drawLine(tickXposition - 2, tickYposition, tickXposition + 2, tickYposition);
                g.drawLine(tickXposition, tickYposition - 2, tickXposition, tickYposition + 2);
            }
        }
        // The x-axis zero crossing
        g.setColor(Color.lightGray);
        // The grey zero line sits where the curve draws zero: y = 10 + max·(height − 20)/range.
        int zeroCoordinate = (int) (10 + maxStepCoordinate * (CANVAS_HEIGHT - 20) / rangeCoordinate);
        g.drawLine(0, zeroCoordinate, CANVAS_WIDTH, zeroCoordinate);
        
        g.setColor(Color.black);
        g.drawRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);

        // Labels
        g.setColor(Color.blue);
        g.drawString("Time [s]", CANVAS_WIDTH / 2, CANVAS_HEIGHT + 40);

        g.drawString(variableName, CANVAS_WIDTH + 40, CANVAS_HEIGHT / 2);

        // Draw points
        int oldx = 0;
        // The curve starts at the left edge on the zero line, then joins each sample in turn.
        int oldy = zeroCoordinate;
        
        g.setColor(Color.green);
        for (int index = 0; index < stepFcnOutput.length ; index++) 
        {
            // Spreads 512 samples over 589 pixels with integer division, so sample 256 lands at x
            // = 294.
            int newx = (index * (CANVAS_WIDTH - 10) / stepFcnOutput.length);
            int newy = (int) (10 + (maxStepCoordinate - stepFcnOutput[index]) * (CANVAS_HEIGHT - 20) / rangeCoordinate);
            g.drawLine(oldx, oldy, newx, newy);

            oldx = newx;
            oldy = newy;
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * Calcula o range da abcissa
     *
     * @param _time - tempo
     */
    public void setSpanTime(double _time) {
        // Read by setCoefficients for the frequency spacing and by paintAxis for the ticks, so
        // changing it after setCoefficients relabels the axis without recomputing the curve.
        time = _time;
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * Coeficientes utilizados na resposta ao degrau.
     *
     * @param nums - A matriz de numeradores de uma função de resposta 
     * @param dens - A matriz de denominadores de uma função de resposta 
     */
    public void setCoefficients(double[] nums, double[] dens) {
        // Initialize frequency stuff
        double startFreq = 2 * Math.PI / time;

        // Simulate to get impulse response
        double[] impulseOutput = new double[512];
        // Fresh arrays on each call replace the previous curve rather than add to it, and
        // impulseOutput starts at zeros.
        stepFcnOutput = new double[512];
        Complex cCoef;
        int iter;

        // Covers harmonics −256 to 255 of startFreq = 2π/time. With time 10 the step is about
        // 0.628 rad/s, reaching roughly ±161 rad/s.
        for (int harmonic = -256; harmonic < 256; harmonic++) {
            // Get jw
            Complex cFreq = new Complex(0.0, startFreq * harmonic);

            // Get the transfer function at the momentary frequency
            // First the numerator
            Complex cMult = new Complex(1.0, 0.0);
            Complex cNum = new Complex(0.0, 0.0);

            // Coefficients are taken in ascending powers of jω, with index 0 as the constant term;
            // the denominator loop uses the same order.
            for (iter = 0; iter < nums.length; iter++) {
                cCoef = new Complex(nums[iter], 0.0);
                cCoef.mpy(cMult);
                cNum.add(cCoef);
                cMult.mpy(cFreq);
            }

            // Then the denominator
            cMult = new Complex(1.0, 0.0);
            Complex cDen = new Complex(0.0, 0.0);

            for (iter = 0; iter < dens.length; iter++) {
                cCoef = new Complex(dens[iter], 0.0);
                cCoef.mpy(cMult);
                cDen.add(cCoef);
                cMult.mpy(cFreq);
            }

            // Calculate the transfer function value for this frequency
            Complex xferFcn = cNum.div(cDen);

            // Loop through the sampling times
            Complex cPhase, cResp;

            // Each harmonic adds the real part of its product with the phase term, scaled by
            // 1/512, to every one of the 512 time samples.
            for (iter = 0; iter < 512; iter++) {
                // Phase term j*2*pi*harmonic*iter/512
                cPhase = new Complex(0.0, iter * harmonic / 512.0 * 2.0 * Math.PI);
                Complex.exp(cPhase);
                cResp = cPhase.mpy(xferFcn);
                impulseOutput[iter] += (cResp.real() / 512.0);
            }
        }

        // Copy impulse output to step function output
        stepFcnOutput[0] = impulseOutput[0];
        maxStepCoordinate = Math.max(0, stepFcnOutput[0]);
        minStepCoordinate = Math.min(0, stepFcnOutput[0]);
        
        // Integrate impulse response
        for (iter = 1; iter < stepFcnOutput.length; iter++) {
            // The running sum integrates the impulse samples as step[i] = impulse[i] + step[i−1].
            // Both bounds start at 0 and sample 0 and only widen, so the plotted range always
            // includes zero.
            stepFcnOutput[iter] = impulseOutput[iter] + stepFcnOutput[iter - 1];
            maxStepCoordinate = Math.max(maxStepCoordinate, stepFcnOutput[iter]);
            minStepCoordinate = Math.min(minStepCoordinate, stepFcnOutput[iter]);
        }
    }

    // Atributtes /////////////////////////////////////////
    private final String variableName; // nome da vaiável
    /**
     * Null until setCoefficients runs.
     */
    private double[] stepFcnOutput;
    private double time;
    private double minStepCoordinate;
    private double maxStepCoordinate;
}
