/*
 * Identifies an n-th order model with no dead time from relay feedback data in closed form. The
 * constructor caches ultimateFrequency() once. evaluate ignores its estimate, tolerance and
 * iteration arguments: it computes the time constant, then the gain and delay, and sets the
 * inherited converged flag from their checks.
 */
package net.pelmevia.wps.controlapi.autotuner;

////////////////////////////////////////////////////////////////////////////
/**
 * Classe do modelo de Ord(n), onde n é maior que um
 */
public class FunctionHo extends RelayFeedbackFunction {
    
    private final int nOrder;
    private final double ultimateFrequency;
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Construtor da classe FunctionHo
     * @param _ultimatePeriod O período da oscilação
     * @param _amplitude Amplitude da oscilação
     * @param _relayAmplitude Amplitude da saída do controlador
     * @param _relayHysteresis Histerese do controlador
     * @param _nOrder Order do sistema
     */
    public FunctionHo(double _ultimatePeriod, double _amplitude, double _relayAmplitude, double _relayHysteresis, int _nOrder)
    {        
        super(_ultimatePeriod, _amplitude, _relayAmplitude, _relayHysteresis);
        nOrder = _nOrder;
        ultimateFrequency = ultimateFrequency();
    }
    
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Calcular a constante de tempo
     * @param tau Não utilizado
     * @return A constante de tempo estimada
     */
    @Override
    protected double timeConstantFunction(double tau) {
        // Returns the closed-form τ = tan(π/n)/ω rather than a residual, which is why the argument
        // is ignored. Example: n = 3 gives tan(60°) ≈ 1.732, so τ ≈ 1.732/ω; n = 2 makes tan(π/2)
        // huge, and n = 0 gives NaN.
        return Math.tan(Math.PI / nOrder) / ultimateFrequency;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    /**
     * Calcular o valor da derivada do modelo de Ord(n)
     * @param tau Constante de tempo, não utilizado
     * @return 1  O valor da derivada
     */
    @Override
    protected double timeConstantDerivativeFunction(double tau) {
        // No method in this class calls this.
        return 1;
    }

    //////////////////////////////////////////////////////////////////////////////
    /**
     * Resolução da equação da constante de tempo
     * @param est Não utilizado
     * @param tol Não utilizado
     * @param max Não utilizado
     * @return Resultado
     */
    @Override
    public RelayFeedbackFunction.Result evaluate(double est, double tol, int max)
    {
        timeConstant = timeConstantFunction(0.0);
        // The && short-circuits, so when the gain check fails evaluateTimeDelay is skipped and
        // timeDelay keeps its previous value.
        converged = evaluateStaticGain(timeConstant) && evaluateTimeDelay(timeConstant); 
        return new RelayFeedbackFunction.Result();
    }

    //////////////////////////////////////////////////////////////////////////////    
    /**
     * Determinar o ganho do sistema
     * @param timeConstant A constante de tempo
     * @return true se o ganho é maior que zero
     */
    @Override
    protected boolean evaluateStaticGain(double timeConstant) {
        // K = (1 + (τω)²)^(n/2)/Ku. Since τω = tan(π/n), the base is sec²(π/n). Example: n = 3
        // gives (1 + 3)^1.5 = 8, so K = 8/Ku. This check is strict, so a zero gain fails.
        staticGain = Math.pow(1 + Math.pow(timeConstant * ultimateFrequency, 2), nOrder / 2.0) / ultimateGain();
        return staticGain > 0.0;
    }

    ////////////////////////////////////////////////////////////////////////////    
    /**
     * Determinar o tempo morto do sistema
     * @param timeConstant Constante de tempo
     * @return true
     */
    @Override
    protected boolean evaluateTimeDelay(double timeConstant) {
        // The model has no dead time, so this check always passes and converged depends on the
        // gain alone.
        timeDelay = 0.0;
        return true;
    }
}
