/*
 * Fits a first-order-plus-dead-time model to relay feedback data from the ultimate period and the
 * time to the oscillation peak. The time constant is the root of a residual, which is handed with
 * its slope to the RelayFeedbackFunction base. Gain and dead time are then written into the
 * inherited staticGain and timeDelay, and the dead time is taken directly as the measured time to
 * peak.
 */
package net.pelmevia.wps.controlapi.autotuner;

////////////////////////////////////////////////////////////////////////////
/**
 * Class que identifica o tempo morto do modelo FOPDT e calcula os tempo de resposta do relé
 */
public class FunctionFopdtReal extends RelayFeedbackFunction
{
    private final double timeToPeakAmplitude;

    ////////////////////////////////////////////////////////////////////////////
    /**
     * Construtor da função para o modelo FOPDT
     * @param _ultimatePeriod Período último da oscilação
     * @param _timeToPeakAmplitude Tempo do pico da oscilação
     * @param _amplitude Amplitude da oscilação
     * @param _relayAmplitude Amplitude da saída do controlador
     * @param _relayHysteresis Histerese do relé (em unidades de saída de controle)
     */
    public FunctionFopdtReal(double _ultimatePeriod, double _timeToPeakAmplitude, double _amplitude, double _relayAmplitude, double _relayHysteresis)
    {
        super(_ultimatePeriod, _amplitude, _relayAmplitude, _relayHysteresis);
        timeToPeakAmplitude = _timeToPeakAmplitude;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    /**
     * Método para calcular a função que encontra a constante de tempo para o modelo de 1ª ordem.
     * @param tau Constante de tempo
     * @return O resíduo da equação da constante de tempo
     */
    @Override
    protected final double timeConstantFunction(double tau) {
        // Residual (Pu/2)/ln(2·e^(tp/τ) − 1) − τ, which is zero when τ equals half the period
        // divided by that logarithm. Example: Pu = 10, tp = 1 and τ = 1 give ln(4.437) ≈ 1.490, so
        // the residual is 5/1.490 − 1 ≈ 2.36.
        return ultimatePeriod / 2.0 / Math.log(2.0 * Math.exp(timeToPeakAmplitude / tau) - 1.0) - tau;
    }

    ////////////////////////////////////////////////////////////////////////////
    /**
     * Método para calcular o valor da derivada da função de transferência. Necessário para o método de Newton.
     * @param tau A constante de tempo
     * @return O valor da derivada
     */
    @Override
    protected final double timeConstantDerivativeFunction(double tau) {
        // Derivative of the residual: Pu·tp·e^(tp/τ)/(τ²·ln²(2·e^(tp/τ) − 1)·(2·e^(tp/τ) − 1)) − 1.
        // With tp = 0 the logarithm is zero and the result is not finite.
        return (ultimatePeriod * timeToPeakAmplitude * Math.exp(timeToPeakAmplitude / tau)) / 
                                        ( tau * tau * 
                                        Math.pow(Math.log(2.0 * Math.exp(timeToPeakAmplitude / tau) - 1.0), 2.0) *
                                        (2.0 * Math.exp(timeToPeakAmplitude / tau) - 1.0) ) - 1.0;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Calcular o ganho Dc
     * @param timeConstant Constante de tempo
     * @return true se ganho é maior ou igual a zero
     */
    @Override
    protected boolean evaluateStaticGain(double timeConstant) {
        // K = 4/(π·Ku·(1 − e^(−tp/τ))). Example: tp = τ gives 1 − e^(−1) ≈ 0.632, so K ≈ 2.01/Ku.
        // The check fails for a negative Ku, a negative tp, or a NaN.
        staticGain = 4 / (ultimateGain() * Math.PI * (1 - Math.exp(-timeToPeakAmplitude / timeConstant )));
        return staticGain >= 0.0;
    }

    ////////////////////////////////////////////////////////////////////////////
    /**
     * Estimar o tempo morto do sistema
     * @param timeConstant Constante de tempo
     * @return true se maior ou igual a zero
     */
    @Override
    protected boolean evaluateTimeDelay(double timeConstant) {
        // The time constant is not used here. The check fails only for a negative or NaN time to
        // peak.
        timeDelay = timeToPeakAmplitude;
        return timeDelay >= 0.0;
    }
}
