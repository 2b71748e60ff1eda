/*
 * Panel that holds the plant-identification and PID-tuning settings and turns relay-feedback
 * measurements into a plant model and a closed-loop system. evaluateModel fits the model chosen in
 * the model combo box, writes gain, time constant and delay into read-only fields, rebuilds modelo
 * and fires an open-loop event. evaluateController reads those fields back, computes Kp, Ti and Td
 * for the chosen method and builds a new ClosedLoop from copies of the PID and modelo, so it must
 * run after evaluateModel. Combo box and spinner changes do no computation; they only fire
 * property events, and listeners decide what to recompute.
 */
package net.pelmevia.wps.controlapi.autotuner;

import flanagan.complex.ComplexPoly;
import flanagan.control.BlackBox;
import flanagan.control.ClosedLoop;
import flanagan.control.FirstOrder;
import flanagan.control.PropIntDeriv;
import flanagan.control.SecondOrder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Classe que encapsula o painel de autoajuste, detecção do {@link #modelo modelo}
 * da planta e avaliação do {@link #pidController controlador} em {@link PropIntDeriv}.
 */

public class IdentificationPanel extends JPanel
	implements ActionListener, ChangeListener {
	
	/**
	 * {@link String} com o tipo da propriedade que será atualizada ao propagar
	 * a alteração que a faz
	 * @see #PROP_UPDATE_MODEL_SPAN_TIME
	 * @see #PROP_UPDATE_ORDER
	 * @see #PROP_UPDATE_PADE
	 * @see #PROP_UPDATE_CONTROLLER_SPAN_TIME
	 * @see #PROP_UPDATE_CONTROLLER_METHOD
	 */
	public static final String PROP_UPDATE_MODEL = "PropUpdateModel";
	/**
	 * {@link String} com o tipo da propriedade que será atualizada ao propagar
	 * a alteração que a faz
	 * @see #PROP_UPDATE_MODEL
	 * @see #PROP_UPDATE_ORDER
	 * @see #PROP_UPDATE_PADE
	 * @see #PROP_UPDATE_CONTROLLER_SPAN_TIME
	 * @see #PROP_UPDATE_CONTROLLER_METHOD
	 */
	public static final String PROP_UPDATE_MODEL_SPAN_TIME = "PropUpdateModelSpanTime";
	/**
	 * {@link String} com o tipo da propriedade que será atualizada ao propagar
	 * a alteração que a faz
	 * @see #PROP_UPDATE_MODEL_SPAN_TIME
	 * @see #PROP_UPDATE_MODEL
	 * @see #PROP_UPDATE_ORDER
	 * @see #PROP_UPDATE_PADE
	 * @see #PROP_UPDATE_CONTROLLER_METHOD
	 */
	public static final String PROP_UPDATE_CONTROLLER_SPAN_TIME = "PropUpdateControllerSpanTime";
	/**
	 * {@link String} com o tipo da propriedade que será atualizada ao propagar
	 * a alteração que a faz
	 * @see #PROP_UPDATE_MODEL
	 * @see #PROP_UPDATE_MODEL_SPAN_TIME
	 * @see #PROP_UPDATE_ORDER
	 * @see #PROP_UPDATE_CONTROLLER_SPAN_TIME
	 * @see #PROP_UPDATE_CONTROLLER_METHOD
	 */
	public static final String PROP_UPDATE_PADE = "PropUpdatePade";
	/**
	 * {@link String} com o tipo da propriedade que será atualizada ao propagar
	 * a alteração que a faz
	 * @see #PROP_UPDATE_MODEL
	 * @see #PROP_UPDATE_MODEL_SPAN_TIME
	 * @see #PROP_UPDATE_PADE
	 * @see #PROP_UPDATE_CONTROLLER_SPAN_TIME
	 * @see #PROP_UPDATE_CONTROLLER_METHOD
	 */
	public static final String PROP_UPDATE_ORDER = "PropUpdateOrder";
	/**
	 * {@link String} com o tipo da propriedade que será atualizada ao propagar
	 * a alteração que a faz
	 * @see #PROP_UPDATE_MODEL
	 * @see #PROP_UPDATE_MODEL_SPAN_TIME
	 * @see #PROP_UPDATE_PADE
	 * @see #PROP_UPDATE_ORDER
	 * @see #PROP_UPDATE_CONTROLLER_SPAN_TIME
	 */
	public static final String PROP_UPDATE_CONTROLLER_METHOD = "PropUpdateControllerMethod";
	/**
	 * {@link String} com o tipo da propriedade que será atualizada ao propagar
	 * a alteração que a faz
	 * @see #PROP_UPDATE_MODEL
	 * @see #PROP_UPDATE_MODEL_SPAN_TIME
	 * @see #PROP_UPDATE_PADE
	 * @see #PROP_UPDATE_ORDER
	 * @see #PROP_UPDATE_CONTROLLER_SPAN_TIME
	 * @see #PROP_UPDATE_CONTROLLER_METHOD
	 */
	public static final String PROP_UPDATE_OPEN_LOOP_PLOT = "PropUpdateOpenLoopPlot";
	/**
	 * {@link String} com o tipo da propriedade que será atualizada ao propagar
	 * a alteração que a faz
	 * @see #PROP_UPDATE_MODEL
	 * @see #PROP_UPDATE_MODEL_SPAN_TIME
	 * @see #PROP_UPDATE_PADE
	 * @see #PROP_UPDATE_ORDER
	 * @see #PROP_UPDATE_CONTROLLER_SPAN_TIME
	 */
	public static final String PROP_UPDATE_CLOSED_LOOP_PLOT = "PropUpdateClosedLoopPlot";
	
	/** O {@link #modelo} da planta */
	private BlackBox modelo;
	/** A malha fechada formada pelo controlador e pelo modelo da planta */
	private ClosedLoop closedLoop;
	/** O controlador calculado */
	private PropIntDeriv pidController = new PropIntDeriv();
	/** O ganho último */
	private double ultimateGain;
	
	  /***********************
	   * Enumerações diversas
	   **********************/
	
	// Models
	public enum IDENTIFICATION_MODELS {
		/**
		 * initComponents fills the model combo box from values(), so the box shows each constant's
		 * text in this order and starts with TRUE_FOPDT selected. evaluateModel has a branch for
		 * every constant except UFOPDT.
		 */
		TRUE_FOPDT("True FOPDT"),
		FALSE_FOPDT("False FOPDT"),
		UFOPDT("UFOPDT"),
		SOPSDT("SOPSDT"),
		HO("HO");
		
		/**
		 * Display text returned by toString; the switch statements compare the constants
		 * themselves, so editing this text changes only what the combo box shows.
		 */
		private final String name;
		IDENTIFICATION_MODELS(String name) {this.name = name;}
		@Override public String toString() {return name;}
	}
	
	// Controllers
	public enum CONTROLLER_TYPES {
		/**
		 * Listed in the method combo box in this order, with TYREUS_LUYBEN selected first; each
		 * constant has a formula in evaluateController, whose default branch throws
		 * IllegalArgumentException for any constant without one.
		 */
		TYREUS_LUYBEN("Tyreus-Luyben"),
		ITAE("ITAE"),
		IMC("IMC"),
		PHASE_MARGIN("Phase margin"),
		MAXIMUM_LOG("Log maximum");
		
		private final String name;
		CONTROLLER_TYPES(String name) {this.name = name;}
		@Override public String toString() {return name;}
	}
	
	/**
	 * Creates new form IdentificationPanel
	 */
	public IdentificationPanel() {
		// The components must exist before listeners can be attached, so initComponents runs
		// first.
		initComponents();
		
		
		jComboBox1.addActionListener(this);
		jComboBox4.addActionListener(this);
		
		// The Padé order, model order and model span-time spinners all report to stateChanged;
		// jSpinner4 (model order) has no branch there, so its changes send no event.
		jSpinner3.addChangeListener(this);
		jSpinner4.addChangeListener(this);
		jSpinner5.addChangeListener(this);
		
		jSpinner9.addChangeListener(this);
		
		// Starting objects let getOpenLoopModel, getClosedLoopModel and getPidControllerModel
		// return non-null values before any evaluation has run.
		modelo = new BlackBox();
		pidController = new PropIntDeriv();
		closedLoop = new ClosedLoop();
		// The loop receives copies, so reassigning pidController or modelo later leaves it
		// unchanged; evaluateController builds a new loop rather than editing this one.
		closedLoop.addBoxToForwardPath(pidController.copy());
		closedLoop.addBoxToForwardPath(modelo.copy());
		closedLoop.consolidate();
	}
	
	/**
	 * The combo model holds only IDENTIFICATION_MODELS values, so the cast cannot fail; the
	 * returned constant drives the switch in evaluateModel.
	 */
	public IDENTIFICATION_MODELS getIdentificationModel() {
		return (IDENTIFICATION_MODELS) jComboBox1.getSelectedItem();
	}

	/**
	 * Selecting an item in code also fires an ActionEvent, so actionPerformed sends
	 * PROP_UPDATE_MODEL just as a user choice would.
	 */
	public void setIdentificationModel(IDENTIFICATION_MODELS identificationModel) {
		jComboBox1.setSelectedItem(identificationModel);
	}
	
	/**
	 * Selected tuning method; evaluateController switches on it, and setControllerTypes triggers
	 * PROP_UPDATE_CONTROLLER_METHOD through actionPerformed.
	 */
	public CONTROLLER_TYPES getControllerTypes() {
		return (CONTROLLER_TYPES) jComboBox4.getSelectedItem();
	}

	public void setControllerTypes(CONTROLLER_TYPES controllerTypes) {
		jComboBox4.setSelectedItem(controllerTypes);
	}
	
	/**
	 * setValue runs through AutotuningController.defaultFormatterFactory, so the text that
	 * getTimeConstantValue later parses is the formatted form, not the raw double.
	 */
	public void setTimeConstantValue(double timeConstant) {
		jFormattedTextField3.setValue(timeConstant);
	}
	
	/**
	 * Parses the displayed text with Double.valueOf, so the result carries the formatter's
	 * rounding and text that Double.valueOf cannot read throws NumberFormatException; the field
	 * starts as "0".
	 */
	public double getTimeConstantValue() {
		return Double.valueOf(jFormattedTextField3.getText());
	}
	
	/**
	 * Static gain is shown in jFormattedTextField2; getStaticGain reads it back by the same text
	 * parsing.
	 */
	public void setStaticGain(double staticGain) {
		jFormattedTextField2.setValue(staticGain);
	}
	
	/**
	 * Only the TRUE_FOPDT branch of evaluateModel calls this; evaluateController takes its
	 * ultimate gain as an argument and never reads this field.
	 */
	public void setUltimateGain(double ultimateGain) {
		this.ultimateGain = ultimateGain;
	}
	
	public double getUltimateGain() {
		return ultimateGain;
	}
	
	public double getStaticGain() {
		return Double.valueOf(jFormattedTextField2.getText());
	}
	
	/**
	 * Transport delay is shown in jFormattedTextField6 and read back by parsing, like the other
	 * result fields.
	 */
	public void setTimeDelay(double timeDelay) {
		jFormattedTextField6.setValue(timeDelay);
	}
	
	public double getTimeDelay() {
		return Double.valueOf(jFormattedTextField6.getText());
	}
	
	/**
	 * Disabling only blocks user edits; evaluateModel still reads the spinner through
	 * getPadeOrder.
	 */
	public void setPadeOrderEnabled(boolean enabled) {
		jSpinner3.setEnabled(enabled);
	}
	
	public void setPadeOrder(int padeOrder) {
		jSpinner3.setValue((double) padeOrder);
	}
	
	/**
	 * jSpinner3's model holds doubles (default 2.0, range 1.0 to 20.0, step 1.0), so intValue
	 * truncates; with a step of 1.0 the values stay whole.
	 */
	public int getPadeOrder() {
		return ((SpinnerNumberModel) jSpinner3.getModel()).getNumber().intValue();
	}
	
	public void setModelOrderEnabled(boolean enabled) {
		jSpinner4.setEnabled(enabled);
	}
	
	/**
	 * The FALSE_FOPDT, SOPSDT and HO branches call this to force the order to 1, 2 or 5 before any
	 * value is read back.
	 */
	public void setModelOrder(int modelOrder) {
		jSpinner4.setValue(modelOrder);
	}
	
	/**
	 * Integer model from 1 to 1000; FunctionHo receives this value, and the MAXIMUM_LOG formula
	 * uses it as n.
	 */
	public int getModelOrder() {
		return ((SpinnerNumberModel) jSpinner4.getModel()).getNumber().intValue();
	}
	
	/**
	 * Model plot span in seconds held by jSpinner5; a change fires PROP_UPDATE_MODEL_SPAN_TIME
	 * through stateChanged.
	 */
	public void setModelSpanTime(double modelSpanTime) {
		jSpinner5.setValue((int) modelSpanTime);
	}
	
	public double getModelSpanTime() {
		return ((SpinnerNumberModel) jSpinner5.getModel()).getNumber().doubleValue();
	}
	
	/**
	 * Controller plot span in seconds held by jSpinner9; a change fires
	 * PROP_UPDATE_CONTROLLER_SPAN_TIME through stateChanged.
	 */
	public void setControllerSpanTime(double controllerSpanTime) {
		jSpinner9.setValue((int) controllerSpanTime);
	}
	
	public double getControllerSpanTime() {
		return ((SpinnerNumberModel) jSpinner9.getModel()).getNumber().doubleValue();
	}
	
	    /**
	     * Fits the selected plant model from relay-feedback measurements and replaces modelo. The
	     * float arguments go unchanged to the RelayFeedbackFunction subclass of the chosen branch:
	     * only FALSE_FOPDT uses timeToPeakAmplitudeDiv2, HO does not use timeToPeakAmplitude, and
	     * only TRUE_FOPDT stores an ultimate gain. Whatever the branch does, the open-loop event
	     * fires at the end, so listeners redraw even when the fit fails.
	     */
	    void evaluateModel(float ultimatePeriod, float timeToPeakAmplitude, float timeToPeakAmplitudeDiv2, float amplitude, float relayAmplitude, float relayHysteresis) {
	    // A null selection would make this switch throw NullPointerException; the combo box starts
	    // with its first constant selected.
	    switch (getIdentificationModel()) {
	      case TRUE_FOPDT: {
	    	RelayFeedbackFunction rf;
			rf = new FunctionFopdtReal(ultimatePeriod, timeToPeakAmplitude, amplitude, relayAmplitude, relayHysteresis);
	        RelayFeedbackFunction.Result r = null;
	        // Tries starting values 0.001, 0.01 and so on, ten times larger each time while below
	        // 1000, and stops at the first result whose time constant lies strictly between 0.001
	        // and 1000 and whose delay is below 1000. If none qualifies, r keeps the last try. For
	        // example, if the fit from 0.001 gives a time constant of 5000 but the one from 0.01
	        // gives 12, the loop stops at 0.01.
	        for (double t = 1e-3; t < 1000.0; t *= 10.0) {
	          r = rf.evaluate(t, 1e-3, 1000);
	          if (r.timeConstant() > 1e-3 && r.timeConstant() < 1000.0 && r.timeDelay() < 1000.0) break;
	        }
	        // Convergence, not the range test above, decides whether the values are kept; if the
	        // fit did not converge, all three fields are set to zero.
	        if (r != null && r.hasConverged()) {
	          setTimeConstantValue(r.timeConstant());
	          setTimeDelay(r.timeDelay());
	          setStaticGain(r.staticGain());
	          // Computed from the relay amplitude, hysteresis and amplitude; no other branch sets
	          // it, so the other models leave the previous ultimate gain in place.
	          setUltimateGain(RelayFeedbackFunction.ultimateGain(relayAmplitude, relayHysteresis, amplitude));
	          // Built from the field texts just written, not from r directly, so the model carries
	          // the displayed precision.
	          modelo = new FirstOrder(getTimeConstantValue(), 1.0, getStaticGain());
	          // Dead time is added with a Padé approximation of the order set in jSpinner3.
	          modelo.setDeadTime(getTimeDelay(), getPadeOrder());
	        } else {
	          setTimeConstantValue(0.0);
	          setTimeDelay(0.0);
	          setStaticGain(0.0);
	        }
	        // Runs after both outcomes, so when the fit fails the zeroed fields give a model with
	        // zero time constant, gain and delay.
	        modelo = new FirstOrder(getTimeConstantValue(), 1.0, getStaticGain());
	        modelo.setDeadTime(getTimeDelay(), getPadeOrder());
	      } break;
	      case FALSE_FOPDT: {
	        // FALSE_FOPDT fixes the plant order at 1 and locks the spinner, so the user cannot
	        // change the order for this model.
	        setModelOrderEnabled(false);
	        setModelOrder(1);
	        RelayFeedbackFunction rf;
	        rf = new FunctionFopdtFalse(ultimatePeriod, timeToPeakAmplitude, timeToPeakAmplitudeDiv2, amplitude, relayAmplitude, relayHysteresis);
	        RelayFeedbackFunction.Result r = null;
	        // Same ten-fold search for a starting value as in TRUE_FOPDT, here fitting with the
	        // extra timeToPeakAmplitudeDiv2 input.
	        for (double t = 1e-3; t < 1000.0; t *= 10.0) {
	          r = rf.evaluate(t, 1e-3, 1000);
	          if (r.timeConstant() > 1e-3 && r.timeConstant() < 1000.0 && r.timeDelay() < 1000.0) break;
	        }
	        if (r != null && r.hasConverged()) {
	          setTimeConstantValue(r.timeConstant());
	          setTimeDelay(r.timeDelay());
	          setStaticGain(r.staticGain());
	          // The Padé spinner is enabled only after a converged fit; if the fit fails, it is
	          // disabled and modelo keeps whatever model it held before this call.
	          setPadeOrderEnabled(true);
	          modelo = new FirstOrder(getTimeConstantValue(), 1.0, getStaticGain());
	          modelo.setDeadTime(getTimeDelay(), getPadeOrder());
	        } else {
	          setTimeConstantValue(0.0);
	          setTimeDelay(0.0);
	          setStaticGain(0.0);
	          setPadeOrderEnabled(false);
	        }
	      } break;
	      case SOPSDT: {
	        setModelOrderEnabled(false);
	        setModelOrder(2);
	        RelayFeedbackFunction rf;
	        // The extra 1e-3 goes to the FunctionSopsdt constructor; this branch makes a single
	        // evaluate call from 0.01 with the arguments 1e-3 and 10000 instead of the ten-fold
	        // search.
	        rf = new FunctionSopsdt(ultimatePeriod, timeToPeakAmplitude, amplitude, relayAmplitude, relayHysteresis, 1e-3);
	        RelayFeedbackFunction.Result r = rf.evaluate(0.01, 1e-3, 10000);
	        if (r.hasConverged()) {
	          setTimeConstantValue(r.timeConstant());
	          setTimeDelay(r.timeDelay());
	          setStaticGain(r.staticGain());
	          setPadeOrderEnabled(true);
	          // The arguments T², 2T, 1 and K describe the denominator T²s² + 2Ts + 1 = (Ts + 1)²,
	          // a double pole at -1/T; for example, T = 3 gives 9s² + 6s + 1.
	          modelo = new SecondOrder(Math.pow(getTimeConstantValue(), 2.0), 2.0 * getTimeConstantValue(), 1.0, getStaticGain());
	          modelo.setDeadTime(getTimeDelay(), getPadeOrder());
	        } else {
	          setTimeConstantValue(0.0);
	          setTimeDelay(0.0);
	          setStaticGain(0.0);
	          setPadeOrderEnabled(false);
	        }
	      } break;
	      case HO: {
	        // The order is set to 5 before FunctionHo reads it back through getModelOrder, so this
	        // branch always fits a fifth-order model; enabling the spinner afterwards lets the
	        // user change the value that MAXIMUM_LOG reads as n.
	        setModelOrder(5);
	        setModelOrderEnabled(true);
	        RelayFeedbackFunction rf;
	        rf = new FunctionHo(ultimatePeriod, amplitude, relayAmplitude, relayHysteresis, getModelOrder());
	        // A single evaluation from 0.0 with no convergence check: whatever r holds is written
	        // to the fields and used for the model.
	        RelayFeedbackFunction.Result r = rf.evaluate(0.0, 1e-3, 1);
	        setTimeConstantValue(r.timeConstant());
	        setTimeDelay(r.timeDelay());
	        setStaticGain(r.staticGain());
	        setPadeOrderEnabled(false);
	        // modelo becomes a bare BlackBox whose numerator and denominator are set directly from
	        // r's values rather than from the formatted field texts. setDeadTime is not called
	        // here, so this model has no delay term.
	        modelo = new BlackBox();
	        // K / (1 + T*s)^n
	        modelo.setSnumer(new double[] { r.staticGain() });
	        // ComplexPoly takes its coefficients in ascending powers, so {1, T} stands for 1 + Ts.
	        ComplexPoly t0 = new ComplexPoly(new double[] { 1.0, r.timeConstant() });
	        ComplexPoly t = t0.copy();
	        // Multiplies by the same factor n - 1 more times to reach (1 + Ts)^n; for example, n =
	        // 3 and T = 2 give 1 + 6s + 12s² + 8s³.
	        for (int i = 0; i < getModelOrder()-1; i++) t = t.times(t0);
	        modelo.setSdenom(t.copy());
	      } break;
	      // UFOPDT ends up here: the fields and modelo are left untouched, yet the open-loop event
	      // below still fires.
	      default: break;
	    }
	    // The old and new values (false and true) differ, so the event is always delivered;
	    // listeners can then read getOpenLoopModel.
	    firePropertyChange(PROP_UPDATE_OPEN_LOOP_PLOT, false, true);
	  }
	  
	  /**
	   * Returns the field itself; evaluateModel replaces it on every fit that builds a model,
	   * while the closed loop holds the copy taken when it was built.
	   */
	  BlackBox getOpenLoopModel() {return modelo;}
	
	/**
	 * Computes Kp, Ti and Td for the method selected in the controller combo box, using the static
	 * gain, time constant and delay parsed from the fields that evaluateModel filled. Only
	 * Tyreus-Luyben uses the ultimate gain argument; Tyreus-Luyben and phase margin use the
	 * ultimate period. It then builds a new closed loop from copies of the new PID and the current
	 * modelo, so evaluateModel must run first for the formulas and the loop to reflect the fitted
	 * plant.
	 */
	void evaluateController(double ultimateGain, double ultimateTime) {
        double Kp = 0.0, Ti = 0.0, Td = 0.0;
        // After a failed fit these values are zero, and the divisions by k or by lambda then give
        // infinite or NaN gains rather than exceptions, because the arithmetic is in double.
        double k = getStaticGain(), tao = getTimeConstantValue(), lambda = getTimeDelay();
        switch (getControllerTypes()) {
          case TYREUS_LUYBEN:
        	/* 
        	 * Compute a PID controller from ultimate gain and ultimate period
        	 * (Tyreus-Luyben)
        	 */
            Kp = ultimateGain / 2.2;
            // For example, Ku = 2.2 and Pu = 10 give Kp = 1.0, Ti = 22 and Td ≈ 1.59.
            Ti = 2.2 * ultimateTime;
            Td = ultimateTime / 6.3;
            break;
          case ITAE:
            // For example, with k = 2, tao = 10 and lambda = 2: 0.2^-0.869 ≈ 4.05, so Kp ≈ 2.20;
            // Ti = 13.51 · 5^-0.13 ≈ 10.96; Td = 3.48 · 0.2^0.914 ≈ 0.80.
            Kp = 1.086 / k * Math.pow(lambda / tao, -0.869);
            Ti = tao / 0.740 * Math.pow(tao / lambda, -0.13);
            Td = 0.348 * tao * Math.pow(lambda / tao, 0.914);
            break;
          case IMC:
            // tc is the larger of 1.7·lambda and 0.2·tao; for example, with k = 2, tao = 10 and
            // lambda = 2, tc = max(3.4, 2) = 3.4, so Kp = 11 / (2 · 4.4) = 1.25, Ti = 11 and Td =
            // 20/22 ≈ 0.91.
            double tc = Math.max(1.7 * lambda, 0.2 * tao);
            Kp = (tao + (lambda / 2.0)) / (k * (tc + (lambda / 2.0)));
            Ti = tao + (lambda / 2.0);
            Td = (tao * lambda) / ((2 * tao) + lambda);
            break;
          case PHASE_MARGIN:
            // tao times the ultimate frequency 2π/Pu; for example, tao = 10 and Pu = 2π give 10,
            // so y = 0.432, and with k = 2, Kp = 2·(0.0806 + 0.432) / (2·√1.7465) ≈ 0.39 and Ti =
            // 20, with no derivative action.
            double tauOmegau = tao * 2.0 * Math.PI / ultimateTime;
            double y = 0.0432 * tauOmegau;
            Kp = (2 * (Math.pow(y, 3.0) + y)) / (k * Math.sqrt((4 * Math.pow(y, 2.0)) + 1));
            Ti = 2 * tao;
            Td = 0.0;
            break;
            case MAXIMUM_LOG:
            	// n is the plant order from jSpinner4, so Ti is zero when the order is 1; for
            	// example, k = 2, tao = 3 and n = 5 give Kp = 0.5 and Ti = 12, with no derivative
            	// action.
            	double n = getModelOrder();
                Kp = 1.0/k;
                Ti = (n-1)*tao;
                Td = 0.0;
                break;
          // Every constant has a case, so this is reached only by a constant added without a
          // formula.
          default:
            throw new IllegalArgumentException("no implemented yet.");
        }
        // A new PropIntDeriv replaces the old one, so getPidControllerModel returns the latest
        // gains.
        pidController = new PropIntDeriv();
        pidController.setKp(Kp);
        pidController.setTi(Ti);
        pidController.setTd(Td);
        closedLoop = new ClosedLoop();
        // The controller goes ahead of the plant in the forward path, in the same order as in the
        // constructor; the copies keep later changes to pidController or modelo out of this loop.
        closedLoop.addBoxToForwardPath(pidController.copy());
        // Add model
        closedLoop.addBoxToForwardPath(this.modelo.copy());
        closedLoop.consolidate();
        // Fires on every call, with the same false-to-true pair as the open-loop event, so the
        // closed-loop plot can be redrawn from getClosedLoopModel.
        firePropertyChange(PROP_UPDATE_CLOSED_LOOP_PLOT, false, true);
  }
	
	/**
	 * Returns the ClosedLoop through its BlackBox supertype; it is replaced only by
	 * evaluateController.
	 */
	BlackBox getClosedLoopModel() {return closedLoop;}
	
	/**
	 * Returns the PID instance itself; the loop holds a separate copy, so setting gains on this
	 * object does not change getClosedLoopModel.
	 */
	PropIntDeriv getPidControllerModel() {return pidController;}

	/**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Stacks two titled groups vertically: "Modelo", holding the identification grid and its
        // own plot span-time group, and "Controlador", holding the method combo box and the
        // controller plot span-time group. In each grid, column 0 holds the labels and column 1
        // the editors.
        jPanel3 = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jFormattedTextField2 = new JFormattedTextField();
        jLabel3 = new JLabel();
        jFormattedTextField3 = new JFormattedTextField();
        jLabel7 = new JLabel();
        jLabel9 = new JLabel();
        jSpinner3 = new JSpinner();
        jLabel2 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jFormattedTextField6 = new JFormattedTextField();
        jLabel10 = new JLabel();
        jSpinner4 = new JSpinner();
        jPanel4 = new JPanel();
        jLabel11 = new JLabel();
        jSpinner5 = new JSpinner();
        jPanel6 = new JPanel();
        jPanel7 = new JPanel();
        jLabel17 = new JLabel();
        jComboBox4 = new JComboBox<>();
        jPanel8 = new JPanel();
        jLabel18 = new JLabel();
        jSpinner9 = new JSpinner();

        setPreferredSize(new Dimension(300, 460));
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        jPanel3.setBorder(BorderFactory.createTitledBorder("Modelo"));
        jPanel3.setMinimumSize(new Dimension(300, 280));
        jPanel3.setPreferredSize(new Dimension(300, 280));
        jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.PAGE_AXIS));

        jPanel2.setMinimumSize(new Dimension(300, 200));
        jPanel2.setPreferredSize(new Dimension(300, 250));
        jPanel2.setLayout(new GridBagLayout());

        jLabel1.setText("Ganho estático");
        jLabel1.setMaximumSize(new Dimension(47, 14));
        jLabel1.setMinimumSize(new Dimension(47, 14));
        jLabel1.setPreferredSize(new Dimension(47, 14));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 67;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        jPanel2.add(jLabel1, gridBagConstraints);

        // The three result fields cannot be edited; values reach them only through the setters,
        // and the getters parse their text.
        jFormattedTextField2.setEditable(false);
        jFormattedTextField2.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField2.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField2.setText("0");
        jFormattedTextField2.setMaximumSize(new Dimension(12, 20));
        jFormattedTextField2.setMinimumSize(new Dimension(12, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 108;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 16);
        jPanel2.add(jFormattedTextField2, gridBagConstraints);

        jLabel3.setText("Atraso de transporte");
        jLabel3.setMaximumSize(new Dimension(47, 14));
        jLabel3.setMinimumSize(new Dimension(47, 14));
        jLabel3.setPreferredSize(new Dimension(47, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 67;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        jPanel2.add(jLabel3, gridBagConstraints);

        jFormattedTextField3.setEditable(false);
        jFormattedTextField3.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField3.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField3.setText("0");
        jFormattedTextField3.setMaximumSize(new Dimension(12, 20));
        jFormattedTextField3.setMinimumSize(new Dimension(12, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // The time-constant field sits in row 3 beside "Constante de tempo", while the delay field
        // jFormattedTextField6 takes row 2 beside "Atraso de transporte".
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = 108;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 16);
        jPanel2.add(jFormattedTextField3, gridBagConstraints);

        jLabel7.setText("Constante de tempo");
        jLabel7.setMaximumSize(new Dimension(47, 14));
        jLabel7.setMinimumSize(new Dimension(47, 14));
        jLabel7.setPreferredSize(new Dimension(47, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = 67;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        jPanel2.add(jLabel7, gridBagConstraints);

        jLabel9.setText("Ordem padé");
        jLabel9.setMaximumSize(new Dimension(47, 14));
        jLabel9.setMinimumSize(new Dimension(47, 14));
        jLabel9.setPreferredSize(new Dimension(47, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 67;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        jPanel2.add(jLabel9, gridBagConstraints);

        // Padé order spinner: double model with default 2, range 1 to 20 and step 1; getPadeOrder
        // truncates its value to an int.
        jSpinner3.setModel(new SpinnerNumberModel(2.0d, 1.0d, 20.0d, 1.0d));
        jSpinner3.setEditor(new JSpinner.NumberEditor(jSpinner3, "#0.###"));
        jSpinner3.setMaximumSize(new Dimension(16, 20));
        jSpinner3.setMinimumSize(new Dimension(12, 20));
        jSpinner3.setPreferredSize(new Dimension(12, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 108;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 16);
        jPanel2.add(jSpinner3, gridBagConstraints);

        jLabel2.setText("Modelo da planta");
        jLabel2.setMinimumSize(new Dimension(47, 14));
        jLabel2.setPreferredSize(new Dimension(47, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 67;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        jPanel2.add(jLabel2, gridBagConstraints);

        // Filling the box from values() keeps its items the same as the enum constants, which the
        // cast in getIdentificationModel relies on.
        jComboBox1.setModel(new DefaultComboBoxModel<>(IDENTIFICATION_MODELS.values()));
        jComboBox1.setMaximumSize(new Dimension(12, 20));
        jComboBox1.setMinimumSize(new Dimension(12, 20));
        jComboBox1.setPreferredSize(new Dimension(12, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 108;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 16);
        jPanel2.add(jComboBox1, gridBagConstraints);

        jFormattedTextField6.setEditable(false);
        jFormattedTextField6.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField6.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField6.setText("0");
        jFormattedTextField6.setMaximumSize(new Dimension(12, 20));
        jFormattedTextField6.setMinimumSize(new Dimension(12, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 108;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 16);
        jPanel2.add(jFormattedTextField6, gridBagConstraints);

        jLabel10.setText("Ordem da planta");
        jLabel10.setMaximumSize(new Dimension(47, 14));
        jLabel10.setMinimumSize(new Dimension(47, 14));
        jLabel10.setPreferredSize(new Dimension(47, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.ipadx = 67;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        jPanel2.add(jLabel10, gridBagConstraints);

        // The model order spinner starts disabled at 1; evaluateModel enables it only in the HO
        // branch.
        jSpinner4.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
        jSpinner4.setEditor(new JSpinner.NumberEditor(jSpinner4, "#0.###"));
        jSpinner4.setEnabled(false);
        jSpinner4.setMaximumSize(new Dimension(16, 20));
        jSpinner4.setMinimumSize(new Dimension(12, 20));
        jSpinner4.setPreferredSize(new Dimension(12, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.ipadx = 108;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 16);
        jPanel2.add(jSpinner4, gridBagConstraints);

        jPanel3.add(jPanel2);

        jPanel4.setBorder(BorderFactory.createTitledBorder("Gráfico"));
        jPanel4.setMinimumSize(new Dimension(300, 50));
        jPanel4.setPreferredSize(new Dimension(300, 50));
        jPanel4.setLayout(new GridBagLayout());

        jLabel11.setText("Intervalo de tempo [s]");
        jLabel11.setMaximumSize(new Dimension(47, 14));
        jLabel11.setMinimumSize(new Dimension(47, 14));
        jLabel11.setPreferredSize(new Dimension(47, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 67;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        jPanel4.add(jLabel11, gridBagConstraints);

        // Model plot span in seconds: integer model from 1 to 100000 with default 100.
        jSpinner5.setModel(new SpinnerNumberModel(100, 1, 100000, 1));
        jSpinner5.setEditor(new JSpinner.NumberEditor(jSpinner5, "#0.###"));
        jSpinner5.setMaximumSize(new Dimension(12, 20));
        jSpinner5.setMinimumSize(new Dimension(12, 20));
        jSpinner5.setPreferredSize(new Dimension(12, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 108;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 16);
        jPanel4.add(jSpinner5, gridBagConstraints);

        jPanel3.add(jPanel4);

        add(jPanel3);

        jPanel6.setBorder(BorderFactory.createTitledBorder("Controlador"));
        jPanel6.setMinimumSize(new Dimension(300, 100));
        jPanel6.setPreferredSize(new Dimension(300, 100));
        jPanel6.setLayout(new BoxLayout(jPanel6, BoxLayout.PAGE_AXIS));

        jPanel7.setMinimumSize(new Dimension(300, 50));
        jPanel7.setPreferredSize(new Dimension(300, 50));
        jPanel7.setLayout(new GridBagLayout());

        jLabel17.setText("Método");
        jLabel17.setMinimumSize(new Dimension(47, 14));
        jLabel17.setPreferredSize(new Dimension(47, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.ipadx = 67;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        jPanel7.add(jLabel17, gridBagConstraints);

        // Filled from values(), so getControllerTypes can cast the selected item to
        // CONTROLLER_TYPES.
        jComboBox4.setModel(new DefaultComboBoxModel<>(CONTROLLER_TYPES.values()));
        jComboBox4.setMaximumSize(new Dimension(12, 20));
        jComboBox4.setMinimumSize(new Dimension(12, 20));
        jComboBox4.setPreferredSize(new Dimension(12, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.ipadx = 108;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 16);
        jPanel7.add(jComboBox4, gridBagConstraints);

        jPanel6.add(jPanel7);

        jPanel8.setBorder(BorderFactory.createTitledBorder("Gráfico"));
        jPanel8.setMinimumSize(new Dimension(300, 50));
        jPanel8.setPreferredSize(new Dimension(300, 50));
        jPanel8.setLayout(new GridBagLayout());

        jLabel18.setText("Intervalo de tempo [s]");
        jLabel18.setMaximumSize(new Dimension(47, 14));
        jLabel18.setMinimumSize(new Dimension(47, 14));
        jLabel18.setPreferredSize(new Dimension(47, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 67;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        jPanel8.add(jLabel18, gridBagConstraints);

        // Controller plot span in seconds, with the same range and default as the model span
        // spinner.
        jSpinner9.setModel(new SpinnerNumberModel(100, 1, 100000, 1));
        jSpinner9.setEditor(new JSpinner.NumberEditor(jSpinner9, "#0.###"));
        jSpinner9.setMaximumSize(new Dimension(12, 20));
        jSpinner9.setMinimumSize(new Dimension(12, 20));
        jSpinner9.setPreferredSize(new Dimension(12, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 108;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 16);
        jPanel8.add(jSpinner9, gridBagConstraints);

        jPanel6.add(jPanel8);

        add(jPanel6);
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Routes combo box selections by source identity: the model combo fires PROP_UPDATE_MODEL and
	 * the method combo fires PROP_UPDATE_CONTROLLER_METHOD. Nothing is recomputed here, so
	 * listeners decide whether to call evaluateModel or evaluateController.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == jComboBox1)
			firePropertyChange(PROP_UPDATE_MODEL, false, true);
		else if (ae.getSource() == jComboBox4)
			firePropertyChange(PROP_UPDATE_CONTROLLER_METHOD, false, true);
	}

	/**
	 * Maps spinner changes to property events by source; jSpinner4 is also registered but matches
	 * no branch, so a model-order change sends no event.
	 */
	@Override
	public void stateChanged(ChangeEvent ce) {
		if (ce.getSource() == jSpinner5)
			firePropertyChange(PROP_UPDATE_MODEL_SPAN_TIME, false, true);
		else if (ce.getSource() == jSpinner9)
			firePropertyChange(PROP_UPDATE_CONTROLLER_SPAN_TIME, false, true);
		else if (ce.getSource() == jSpinner3)
			firePropertyChange(PROP_UPDATE_PADE, false, true);
	}
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox<IDENTIFICATION_MODELS> jComboBox1;
    /**
     * Tuning method selector read by getControllerTypes and therefore by evaluateController.
     */
    private JComboBox<CONTROLLER_TYPES> jComboBox4;
    /**
     * Static gain display, written by setStaticGain and parsed by getStaticGain.
     */
    private JFormattedTextField jFormattedTextField2;
    /**
     * Time constant display, written by setTimeConstantValue and parsed by getTimeConstantValue.
     */
    private JFormattedTextField jFormattedTextField3;
    /**
     * Transport delay display, written by setTimeDelay and parsed by getTimeDelay.
     */
    private JFormattedTextField jFormattedTextField6;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    /**
     * Padé order spinner, read as an int by getPadeOrder when dead time is added.
     */
    private JSpinner jSpinner3;
    /**
     * Plant order spinner; evaluateModel sets it, and it is editable only after an HO fit.
     */
    private JSpinner jSpinner4;
    /**
     * Span time for the open-loop plot.
     */
    private JSpinner jSpinner5;
    /**
     * Span time for the closed-loop plot.
     */
    private JSpinner jSpinner9;
    // End of variables declaration//GEN-END:variables
}
