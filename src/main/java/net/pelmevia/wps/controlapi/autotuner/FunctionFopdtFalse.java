/*
 * Fits a first-order-plus-dead-time model to relay feedback data from two measured times: the time
 * to the oscillation peak and the time to half of it. The class supplies the RelayFeedbackFunction
 * base with a residual in the time constant and its analytic derivative. Once a time constant is
 * chosen, the two evaluate methods write the inherited staticGain and timeDelay from it, using the
 * base's ultimateGain() and ultimateFrequency(), and each reports whether its result is
 * non-negative.
 */
package net.pelmevia.wps.controlapi.autotuner;

/////////////////////////////////////////////////////////////////////////
/**
 * Classe para o modelo de 1ª ordem com tempo morto baseado no relé.
 * Modelo de 1ª ordem os tempos para a metade e pico são considerados. 
 */
public class FunctionFopdtFalse extends RelayFeedbackFunction {
    private final double timeToPeakAmplitude, timeToPeakAmplitudeDiv2;


    ////////////////////////////////////////////////////////////////////////
    /**
     * Construtor para aproximação de modelo de 1ª ordem
     * @param _ultimatePeriod Período último
     * @param _timeToPeakAmplitude Tempo para o pico de amplitude
     * @param _timeToPeakAmplitudeDiv2 Tampo para metade do pico de amplitude
     * @param _amplitude Amplitude da oscilação
     * @param _relayAmplitude Saída do controlador
     * @param _relayHysteresis Histerese do relé
     */
    public FunctionFopdtFalse(double _ultimatePeriod, double _timeToPeakAmplitude, double _timeToPeakAmplitudeDiv2, double _amplitude, double _relayAmplitude, double _relayHysteresis)
    {
        super(_ultimatePeriod, _amplitude, _relayAmplitude, _relayHysteresis);
        timeToPeakAmplitude      = _timeToPeakAmplitude;
        timeToPeakAmplitudeDiv2  = _timeToPeakAmplitudeDiv2;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Função da constante de tempo que depende dos tempos para pico da amplitude
     * @param timeConstant A constante de tempo
     * @return A equação caraterística da função de transferência de 1ª ordem
     */
    @Override
    protected final double timeConstantFunction(double timeConstant) {
        // Residual 2·e^(−t½/τ) − e^(−tp/τ) − 1, which is zero at the fitted time constant. For
        // example, t½ = 1, tp = 2 and τ = 1 give 0.7358 − 0.1353 − 1 ≈ −0.40.
        return 2.0 * Math.exp(-timeToPeakAmplitudeDiv2 / timeConstant) - Math.exp(-timeToPeakAmplitude / timeConstant) - 1;
    }

    ////////////////////////////////////////////////////////////////////////////    
    /**
     * Função que agrega as informações sobre a derivada da função de resposta.
     * @param timeConstant A constante de tempo
     * @return A derivada da função de transferência
     */
    @Override
    protected final double timeConstantDerivativeFunction(double timeConstant) {
        // Term-by-term derivative of the residual: each e^(−t/τ) contributes (t/τ²)·e^(−t/τ),
        // weighted by 2 for the half-peak term and by −1 for the peak term.
        return (2.0 * timeToPeakAmplitudeDiv2 * Math.exp(-timeToPeakAmplitudeDiv2 / timeConstant)) /  Math.pow(timeConstant, 2) - (timeToPeakAmplitude * Math.exp(-timeToPeakAmplitude / timeConstant)) / Math.pow(timeConstant, 2);
    }

    /////////////////////////////////////////////////////////////////////////
    /**
     * Calculo do ganho Dc
     * @param timeConstant A constante de tempo para o modelo de 1ª ordem
     * @return true se o ganho é maior ou igual a zero
     */
    @Override
    protected boolean evaluateStaticGain(double timeConstant)
    {
        // K = sqrt(1 + (τω)²)/Ku. The square root is never negative, so the check fails only for a
        // negative ultimate gain or a NaN. Example: τω = 1 gives K ≈ 1.414/Ku.
        staticGain = Math.sqrt(1.0 + Math.pow(timeConstant * ultimateFrequency(), 2)) / ultimateGain();
        return staticGain >= 0.0;
    }

    //////////////////////////////////////////////////////////////////////////    
    /**
     * Identifica o tempo morto à partir da frequência e constante de tempo
     * @param timeConstant A constante de tempo para o modelo de 1ª ordem
     * @return true se maior ou igual a zero
     */
    @Override
    protected boolean evaluateTimeDelay(double timeConstant)
    {
        double ultimateFrequency = ultimateFrequency();
        // L = (π − atan(τω))/ω. Because atan stays below π/2, the numerator is always positive, so
        // L ≥ 0 whenever ω > 0. Example: τω = 1 and ω = 1 give L = 3π/4 ≈ 2.356.
        timeDelay = (Math.PI - Math.atan(timeConstant * ultimateFrequency)) / ultimateFrequency;
        return timeDelay >= 0.0;
    }
}
