/*
 * Mutable complex number used by PlotStepData to evaluate transfer functions at jw. The arithmetic
 * methods change this number and return it, so calls can be chained; exp works in place on its
 * argument.
 */
package net.pelmevia.wps.controlapi.autotuner;

/////////////////////////////////////////////////////////////////////////////
/**
 * Class Complex. Número complexo mutável.
 */
public class Complex {

    private double re;
    private double im;

    /**
     * Construtor do número complexo
     *
     * @param _re Parte real
     * @param _im Parte imaginária
     */
    public Complex(double _re, double _im) {
        re = _re;
        im = _im;
    }

    /**
     * Multiplica este número por outro.
     *
     * @return este número, já multiplicado
     */
    public Complex mpy(Complex other) {
        double newRe = re * other.re - im * other.im;
        im = re * other.im + im * other.re;
        re = newRe;
        return this;
    }

    /**
     * Soma outro número a este.
     *
     * @return este número, já somado
     */
    public Complex add(Complex other) {
        re += other.re;
        im += other.im;
        return this;
    }

    /**
     * Divide este número por outro.
     *
     * @return este número, já dividido
     */
    public Complex div(Complex other) {
        double denominator = other.re * other.re + other.im * other.im;
        double newRe = (re * other.re + im * other.im) / denominator;
        im = (im * other.re - re * other.im) / denominator;
        re = newRe;
        return this;
    }

    /**
     * Troca o argumento por e elevado ao seu valor.
     *
     * @return o próprio argumento
     */
    public static Complex exp(Complex c) {
        double modulus = Math.exp(c.re);
        double angle = c.im;
        c.re = modulus * Math.cos(angle);
        c.im = modulus * Math.sin(angle);
        return c;
    }

    public double real() {
        return re;
    }
}
