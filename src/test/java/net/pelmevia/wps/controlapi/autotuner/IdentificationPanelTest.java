/*
 * The model fits of evaluateModel and the tuning formulas of evaluateController, against values
 * worked out by hand from the relay-feedback formulas.
 */
package net.pelmevia.wps.controlapi.autotuner;

import static net.pelmevia.wps.controlapi.autotuner.IdentificationPanel.CONTROLLER_TYPES.IMC;
import static net.pelmevia.wps.controlapi.autotuner.IdentificationPanel.CONTROLLER_TYPES.ITAE;
import static net.pelmevia.wps.controlapi.autotuner.IdentificationPanel.CONTROLLER_TYPES.MAXIMUM_LOG;
import static net.pelmevia.wps.controlapi.autotuner.IdentificationPanel.CONTROLLER_TYPES.PHASE_MARGIN;
import static net.pelmevia.wps.controlapi.autotuner.IdentificationPanel.CONTROLLER_TYPES.TYREUS_LUYBEN;
import static net.pelmevia.wps.controlapi.autotuner.IdentificationPanel.IDENTIFICATION_MODELS.FALSE_FOPDT;
import static net.pelmevia.wps.controlapi.autotuner.IdentificationPanel.IDENTIFICATION_MODELS.HO;
import static net.pelmevia.wps.controlapi.autotuner.IdentificationPanel.IDENTIFICATION_MODELS.SOPSDT;
import static net.pelmevia.wps.controlapi.autotuner.IdentificationPanel.IDENTIFICATION_MODELS.TRUE_FOPDT;
import static net.pelmevia.wps.controlapi.autotuner.IdentificationPanel.IDENTIFICATION_MODELS.UFOPDT;
import static net.pelmevia.wps.controlapi.autotuner.TunePidDialog.field;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JSpinner;

import flanagan.control.BlackBox;

import org.junit.jupiter.api.Test;

class IdentificationPanelTest {

    static {
        new AutotuningController(null);
    }

    /**
     * JUnit creates a new test object for each test method, so each test gets its own panel and no
     * setting carries over between tests.
     */
    private final IdentificationPanel panel = new IdentificationPanel();

    /** Static gain, time delay, time constant and model order as the panel shows them. */
    private double[] shown() {
        return new double[] {panel.getStaticGain(), panel.getTimeDelay(), panel.getTimeConstantValue(),
            panel.getModelOrder()};
    }

    /**
     * The method is set first so that evaluateController uses it. Kp, Ti and Td are then read back
     * from the PID controller model that the evaluation filled.
     */
    private double[] tune(IdentificationPanel.CONTROLLER_TYPES method, double ultimateGain, double ultimateTime) {
        panel.setControllerTypes(method);
        panel.evaluateController(ultimateGain, ultimateTime);
        return new double[] {panel.getPidControllerModel().getKp(), panel.getPidControllerModel().getTi(),
            panel.getPidControllerModel().getTd()};
    }

    @Test
    void eachModelFitsTheRelayResults() {
        // Relay amplitude 1 and oscillation amplitude 0.5 give the ultimate gain 8/pi.
        panel.evaluateModel(3f, 1f, 0f, 0.5f, 1f, 0f);
        // No model is chosen for this first fit. Each later block switches the model and refits,
        // and each fit reports its own order: 1 for the first-order fits, 2 for SOPSDT, and 5 for
        // HO, which also reports no delay.
        assertArrayEquals(new double[] {0.809, 1.0, 1.039, 1}, shown(), 1e-3);
        assertEquals(8 / Math.PI, panel.getUltimateGain(), 1e-9);

        panel.setIdentificationModel(FALSE_FOPDT);
        panel.evaluateModel(4f, 3f, 1f, 0.5f, 1f, 0f);
        assertArrayEquals(new double[] {1.3407, 1.1892, 2.0781, 1}, shown(), 1e-3);

        panel.setIdentificationModel(SOPSDT);
        panel.evaluateModel(4f, 0f, 0f, 0.5f, 1f, 0f);
        assertArrayEquals(new double[] {785.66, 0.0285, 28.4681, 2}, shown(), 1e-3);

        panel.setIdentificationModel(HO);
        panel.evaluateModel(4f, 0f, 0f, 0.5f, 1f, 0f);
        assertArrayEquals(new double[] {1.1331, 0.0, 0.4625, 5}, shown(), 1e-3);
    }

    @Test
    void aFitThatDoesNotConvergeZeroesTheFieldsAndUfopdtChangesNothing() {
        // A good fit runs first, so the all-zero call that follows has to clear the gain, delay
        // and time constant itself; the order stays at 1.
        panel.evaluateModel(3f, 1f, 0f, 0.5f, 1f, 0f);
        panel.evaluateModel(0f, 0f, 0f, 0f, 0f, 0f);
        // No tolerance is given, so the cleared values must be exact zeros.
        assertArrayEquals(new double[] {0.0, 0.0, 0.0, 1}, shown());

        panel.evaluateModel(3f, 1f, 0f, 0.5f, 1f, 0f);
        // The open-loop model of the good fit is kept so the test can show that UFOPDT leaves it
        // in place.
        BlackBox model = panel.getOpenLoopModel();
        panel.setIdentificationModel(UFOPDT);
        panel.evaluateModel(4f, 3f, 1f, 0.5f, 1f, 0f);
        // Although the inputs differ, UFOPDT keeps the previous gain, delay and time constant and
        // the very same BlackBox object.
        assertArrayEquals(new double[] {0.809, 1.0, 1.039, 1}, shown(), 1e-3);
        assertSame(model, panel.getOpenLoopModel());
    }

    @Test
    void eachTuningMethodGivesItsGains() {
        // A process with static gain 2, time constant 10 and delay 2 serves all four methods
        // below.
        panel.setStaticGain(2.0);
        panel.setTimeConstantValue(10.0);
        panel.setTimeDelay(2.0);
        // Tyreus–Luyben uses only the ultimate values. With Ku 2.2 and Tu 10 it gives Kp = 2.2/2.2
        // = 1.0, Ti = 2.2·10 = 22 and Td = 10/6.3 ≈ 1.5873.
        assertArrayEquals(new double[] {1.0, 22.0, 1.5873}, tune(TYREUS_LUYBEN, 2.2, 10.0), 1e-4);
        // ITAE and IMC get zero ultimate values, so their gains can only come from the model set
        // above.
        assertArrayEquals(new double[] {2.1989, 10.9623, 0.7993}, tune(ITAE, 0.0, 0.0), 1e-4);
        // The expected IMC Ti of 11 equals T + L/2 = 10 + 1, and the Td of 0.9091 equals T·L/(2T +
        // L) = 20/22.
        assertArrayEquals(new double[] {1.25, 11.0, 0.9091}, tune(IMC, 0.0, 0.0), 1e-4);
        // Phase margin gets Tu = 2π and yields no derivative time, which makes it a PI setting.
        assertArrayEquals(new double[] {0.3879, 20.0, 0.0}, tune(PHASE_MARGIN, 0.0, 2 * Math.PI), 1e-4);

        // Only the time constant and the order change here, while the gain 2 and the delay 2 carry
        // over into MAXIMUM_LOG.
        panel.setTimeConstantValue(3.0);
        panel.setModelOrder(5);
        assertArrayEquals(new double[] {0.5, 12.0, 0.0}, tune(MAXIMUM_LOG, 0.0, 0.0), 1e-4);
    }

    @Test
    void spinnersSetThroughTheirSettersStillStep() {
        panel.setPadeOrder(3);
        panel.setModelSpanTime(50.0);
        panel.setControllerSpanTime(50.0);

        assertEquals(4.0, ((JSpinner) field(panel, "jSpinner3")).getNextValue());
        assertEquals(51, ((JSpinner) field(panel, "jSpinner5")).getNextValue());
        assertEquals(51, ((JSpinner) field(panel, "jSpinner9")).getNextValue());
    }
}
