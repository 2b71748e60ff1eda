/*
 * Fits a second-order-plus-dead-time model to relay feedback data, with the dead time set to psi
 * times the time constant. The time constant is the root of a phase residual, which is handed with
 * its derivative to the RelayFeedbackFunction base. Gain and dead time then follow into the
 * inherited staticGain and timeDelay. ultimateFrequency() is cached once in the constructor, and
 * _timeToPeakAmplitude is accepted but not kept.
 */
package net.pelmevia.wps.controlapi.autotuner;

////////////////////////////////////////////////////////////////////////////
/**
 * Classe do sistema de 2ª ordem com tempo morto baseado no relé
 */
public class FunctionSopsdt extends RelayFeedbackFunction {

    private final double psi;                  // Constante relativa ao tempo morto do sistema
    private final double ultimateFrequency;    // Frequência última do sistema
    
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Construtor da função de 2ª ordem com tempo morto
     * @param _ultimatePeriod Período último do sistema
     * @param _timeToPeakAmplitude Tempo para o pico da resposta, não utilizado
     * @param _amplitude Amplitude da oscilação
     * @param _relayAmplitude Amplitude da saída do relé
     * @param _relayHysteresis Histerese do relé
     * @param _psi A constante relativa ao tempo morto do sistema
     */
    public FunctionSopsdt(double _ultimatePeriod, double _timeToPeakAmplitude, double _amplitude, double _relayAmplitude, double _relayHysteresis, double _psi)
    {
        super(_ultimatePeriod, _amplitude, _relayAmplitude, _relayHysteresis);
        psi                 = _psi;
        ultimateFrequency   = ultimateFrequency();
    }
    
    ////////////////////////////////////////////////////////////////////////////    
    /**
     * Calcular a função da constante de tempo
     * @param tau Constante de tempo
     * @return O resíduo da equação da constante de tempo
     */
    @Override
    public double timeConstantFunction(double tau) {
        // Residual π − ψτω − 2·atan(τω). It equals π at τ = 0 and, for ψ > 0 and ω > 0, falls
        // without bound, so exactly one positive root exists; with ψ = 0 it only approaches zero.
        // Example: ψ = 1 and ω = 1 give a root near τ ≈ 1.31.
        return Math.PI - psi * tau * ultimateFrequency - 2 * Math.atan(tau * ultimateFrequency);
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Calcular o valor da deriva da função
     * @param tau Constante de tempo
     * @return O valor da derivada da função de transferência
     */
    @Override
    public double timeConstantDerivativeFunction(double tau) {
        // Exact derivative of the residual. It is negative for ψ ≥ 0 and ω > 0, which keeps the
        // residual strictly decreasing.
        return - ultimateFrequency * psi - 2 * ultimateFrequency / ( Math.pow(ultimateFrequency, 2) * Math.pow(tau, 2) + 1 );
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Calcular o ganho Dc do sistema
     * @param timeConstant A constante de tempo
     * @return true se o ganho é maior ou igual a zero
     */
    @Override
    protected boolean evaluateStaticGain(double timeConstant) {
        // K = (1 + (τω)²)/Ku; with τω = 1.31 this is about 2.72/Ku.
        staticGain = (1.0 + Math.pow(timeConstant * ultimateFrequency, 2)) / ultimateGain();
        return staticGain >= 0.0; 
    }

    ////////////////////////////////////////////////////////////////////////////
    /**
     * Seta o parâmetro do tempo morto do sistema
     * @param timeConstant Constante de tempo
     * @return true
     */
    @Override
    protected boolean evaluateTimeDelay(double timeConstant) {
        // L = ψτ; the check passes even when L is negative.
        timeDelay = psi * timeConstant;
        return true;
    }
}
