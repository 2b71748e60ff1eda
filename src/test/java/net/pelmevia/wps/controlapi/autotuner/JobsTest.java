/*
 * One short test for each job of the Tune PID dialog, on the sample project with the PLC
 * stand-in's memory as the device.
 */
package net.pelmevia.wps.controlapi.autotuner;

import static net.pelmevia.wps.controlapi.autotuner.TunePidDialog.bits;
import static net.pelmevia.wps.controlapi.autotuner.TunePidDialog.chooser;
import static net.pelmevia.wps.controlapi.autotuner.TunePidDialog.click;
import static net.pelmevia.wps.controlapi.autotuner.TunePidDialog.edit;
import static net.pelmevia.wps.controlapi.autotuner.TunePidDialog.field;
import static net.pelmevia.wps.controlapi.autotuner.TunePidDialog.onEdt;
import static net.pelmevia.wps.controlapi.autotuner.TunePidDialog.ticks;
import static net.pelmevia.wps.controlapi.autotuner.TunePidDialog.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.junit.jupiter.api.Test;
import org.openide.DialogDescriptor;
import org.openide.util.Utilities;

class JobsTest {

    /**
     * JUnit makes a new test object per method, so each test starts from a fresh dialog with
     * nothing accepted.
     */
    private final TunePidDialog dialog = new TunePidDialog();

    /**
     * These helpers read a named private component of the relay pane or the common pane through
     * the field helper; callers that read Swing state do so on the event thread.
     */
    private JButton relayButton(String name) {
        return field(dialog.relayPane(), name);
    }

    private JFormattedTextField relayField(String name) {
        return field(dialog.relayPane(), name);
    }

    private JFormattedTextField commonField(String name) {
        return field(dialog.commonPane(), name);
    }

    /**
     * The panes count as locked only when both the relay start button and the common pane's fifth
     * text field are disabled; callers run this check through onEdt.
     */
    private boolean locked() {
        return !relayButton("jButton1").isEnabled() && !commonField("jFormattedTextField5").isEnabled();
    }

    @Test
    void tunePidActionOpensTheDialogWithTheChooserAndLockedPanes() {
        // Opening the sample project gives the chooser its instances, and the Tools menu must hold
        // exactly this one action.
        Resource.open(new File("stubs/sample"));
        List<? extends Action> tools = Utilities.actionsForPath("Menu/Tools");
        assertEquals(1, tools.size());
        Action action = tools.get(0);
        assertEquals("Tune PID", action.getValue(Action.NAME));

        // The action runs on the event thread as a menu click would. The recording displayer keeps
        // the descriptor instead of showing it, and waitUntil polls until a descriptor has been
        // recorded.
        onEdt(() -> action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)));

        waitUntil(() -> RecordingDialogDisplayer.shown != null);
        DialogDescriptor descriptor = (DialogDescriptor) RecordingDialogDisplayer.shown;
        assertEquals("Tune PID", descriptor.getTitle());
        assertFalse(descriptor.isModal());
        AutotuningController.AutotuningPanel panel = (AutotuningController.AutotuningPanel) descriptor.getMessage();
        JComboBox<?> chooser = chooser(panel);
        // The global instance is listed by its bare name and the local one with its program as
        // prefix, and there are no other entries.
        assertEquals(List.of("GPID", "Main.PID1"), List.of(chooser.getItemAt(0), chooser.getItemAt(1)));
        assertEquals(2, chooser.getItemCount());
        // Before any instance is chosen, both panes are locked.
        assertFalse(((JButton) field(panel.getRelayTestMainPane().getRelayTestPane(), "jButton1")).isEnabled());
        assertFalse(((JFormattedTextField) field(panel.getCommonPane(), "jFormattedTextField5")).isEnabled());
    }

    @Test
    void acceptingAnInstanceUnlocksThePanesAndMonitorsItsArguments() {
        assertTrue(onEdt(this::locked));

        // Device writes reach the panes only through polled monitoring, so the checks wait instead
        // of asserting at once. Kp is compared as raw float bits, while the feedback field holds
        // the float value itself.
        dialog.accept("Main.PID1");

        assertFalse(onEdt(this::locked));
        dialog.global("Kp").writeData(bits(2.5f));
        dialog.local("Feedback").writeData(bits(1.5f));
        waitUntil(() -> dialog.commonPane().getPidKp() == bits(2.5f)
                && ((Number) relayField("jFormattedTextField4").getValue()).floatValue() == 1.5f);
    }

    @Test
    void acceptingAnEmptyOrUnknownNameLocksThePanesAndStopsTheMonitoring() {
        // The unqualified name PID1 is accepted as well, and its Kp is shown before the name is
        // cleared.
        dialog.accept("PID1");
        MonitoringFactory.MonitoringStructure kp = dialog.global("Kp");
        kp.writeData(bits(1f));
        waitUntil(() -> dialog.commonPane().getPidKp() == bits(1f));

        // Accepting the empty name has to lock the panes and stop the monitoring of the previous
        // instance.
        dialog.accept("");

        assertTrue(onEdt(this::locked));
        kp.writeData(bits(2f));
        // Five ticks give a monitor that is still running time to deliver the value 2, yet the
        // pane must still hold 1.
        ticks(5);
        assertEquals(bits(1f), (long) onEdt(() -> dialog.commonPane().getPidKp()));

        // Neither an unknown instance in a known program nor a known instance in an unknown
        // program unlocks the panes.
        dialog.accept("Main.PID9");
        dialog.accept("Foo.PID1");
        assertTrue(onEdt(this::locked));
    }

    @Test
    void acceptingAnotherInstanceStopsThePreviousInstancesMonitoring() {
        dialog.accept("GPID");
        dialog.accept("Main.PID1");
        // The two ticks let the switch from GPID to Main.PID1 settle before any values are
        // written.
        ticks(2);

        // These are GPID's own inputs, written only after the switch: the global LevelSetpoint and
        // Level in Secondary.xdd.
        dialog.global("LevelSetpoint").writeData(bits(4.75f));
        dialog.word("ladderdiagram", "Secondary.xdd", "Level").writeData(bits(9.5f));
        dialog.local("Feedback").writeData(bits(1.25f));
        // Seeing Feedback proves that Main.PID1 is being monitored, and five more ticks give any
        // leftover GPID monitor time to deliver.
        waitUntil(() -> ((Number) relayField("jFormattedTextField4").getValue()).floatValue() == 1.25f);
        ticks(5);

        // Neither GPID value may reach the reference field or the points of the feedback plot.
        assertNotEquals(bits(4.75f), (long) onEdt(() -> dialog.relayPane().getReference()));
        Map<Double, Double> feedback = field(field(dialog.panel.getRelayTestMainPane(), "outputData"), "points");
        assertFalse(onEdt(() -> feedback.containsValue(9.5)));
    }

    @Test
    void startAndStopDriveTheRelayFlagAndLockTheChooserWhileTheTestRuns() {
        dialog.accept("PID1");
        MonitoringFactory.MonitoringStructure relayOn = dialog.local("RelayOn");

        // Start has to raise RelayOn on the device and set the status to RUNNING. While the test
        // runs, the chooser and the common fields are disabled.
        click(relayButton("jButton1"));
        waitUntil(() -> relayOn.getData() == 1
                && dialog.relayPane().getStatus() == RelayTestPane.RELAY_TEST_STATUS.RUNNING);
        assertFalse(onEdt(() -> chooser(dialog.panel).isEnabled() || commonField("jFormattedTextField5").isEnabled()));

        // Stop has to clear the flag, set the status to DISABLED and unlock the chooser and the
        // common fields again.
        click(relayButton("jButton2"));
        waitUntil(() -> relayOn.getData() == 0
                && dialog.relayPane().getStatus() == RelayTestPane.RELAY_TEST_STATUS.DISABLED);
        assertTrue(onEdt(() -> chooser(dialog.panel).isEnabled() && commonField("jFormattedTextField5").isEnabled()));
    }

    @Test
    void feedbackAndControlSamplesArePlottedAndTheGraphSettingsActOnBothSeries() {
        dialog.accept("PID1");
        RelayTestMainPane mainPane = dialog.panel.getRelayTestMainPane();
        PlotOnlineData output = field(mainPane, "outputData");
        PlotOnlineData control = field(mainPane, "controlData");

        // Feedback feeds the output series and the block's own AUTOTUNER_CONTROL output feeds the
        // control series. Both series must hold samples and both fields must show the written
        // values.
        dialog.local("Feedback").writeData(bits(1.5f));
        dialog.local("PID1.AUTOTUNER_CONTROL").writeData(bits(-2f));
        waitUntil(() -> !output.isEmpty() && !control.isEmpty()
                && ((Number) relayField("jFormattedTextField4").getValue()).floatValue() == 1.5f
                && ((Number) relayField("jFormattedTextField5").getValue()).floatValue() == -2f);

        // Setting the range spinner to 20 must set the abscissa range of both series.
        onEdt(() -> ((JSpinner) field(dialog.relayPane(), "jSpinner1")).setValue(20));
        assertEquals(20.0, (double) field(output, "rangeAbscissa"));
        assertEquals(20.0, (double) field(control, "rangeAbscissa"));
        // The checkbox must turn on the initial-time option of both series.
        click((JCheckBox) field(dialog.relayPane(), "jCheckBox1"));
        assertTrue((boolean) field(output, "enableInitialTime") && (boolean) field(control, "enableInitialTime"));
        // The clear click and the emptiness check run in one event-thread task, so no new sample
        // can be plotted between them.
        assertTrue(onEdt(() -> {
            relayButton("jButton3").doClick();
            return output.isEmpty() && control.isEmpty();
        }));
    }

    @Test
    void relaySettingsEditedInThePaneAreWrittenAndDeviceValuesShown() {
        // Amplitude and reference are globals and the hysteresis is a local of Main, and each
        // edited field must be written to its own variable.
        dialog.accept("PID1");
        MonitoringFactory.MonitoringStructure amplitude = dialog.global("RelayAmplitude");
        MonitoringFactory.MonitoringStructure hysteresis = dialog.local("RelayHysteresis");
        MonitoringFactory.MonitoringStructure reference = dialog.global("Plant.Setpoint");

        edit(relayField("jFormattedTextField1"), "2.5");
        edit(relayField("jFormattedTextField2"), "0.25");
        edit(relayField("jFormattedTextField3"), "40");
        waitUntil(() -> amplitude.getData() == bits(2.5f) && hysteresis.getData() == bits(0.25f)
                && reference.getData() == bits(40f));

        // A change of the reference on the device must flow back into the pane.
        reference.writeData(bits(42f));
        waitUntil(() -> dialog.relayPane().getReference() == bits(42f));
    }

    @Test
    void aFinishedTestShowsItsResultsAndRecomputesTheModel() {
        dialog.accept("PID1");

        // finishRelayTest hands in results as a finished relay test would. The model is recomputed
        // asynchronously, so the test waits for a nonzero gain, and the expected values match the
        // first fit in the panel test.
        dialog.finishRelayTest(1f, 0.5f, 3f, 1f);

        waitUntil(() -> dialog.identification().getStaticGain() != 0.0);
        assertEquals(1.039, dialog.identification().getTimeConstantValue(), 1e-3);
        assertEquals(1.0, dialog.identification().getTimeDelay(), 1e-3);
        assertEquals(0.809, dialog.identification().getStaticGain(), 1e-3);
    }

    @Test
    void choosingAModelIdentifiesItAndPlotsItsOpenLoopStep() {
        dialog.accept("PID1");
        dialog.finishRelayTest(1f, 0.5f, 3f, 1f);
        Container plots = field(dialog.panel.getIdentificationMainPane(), "jPanel1");
        Canvas before = onEdt(() -> (Canvas) plots.getComponent(0));

        // Choosing SOPSDT refits within the event-thread task, so the values are read without
        // waiting. The open-loop step plot at index 0 must then be a new canvas.
        onEdt(() -> dialog.identification().setIdentificationModel(IdentificationPanel.IDENTIFICATION_MODELS.SOPSDT));

        assertEquals(21.3511, dialog.identification().getTimeConstantValue(), 1e-3);
        assertEquals(785.66, dialog.identification().getStaticGain(), 1e-2);
        assertEquals(0.0214, dialog.identification().getTimeDelay(), 1e-4);
        assertNotSame(before, onEdt(() -> plots.getComponent(0)));
    }

    @Test
    void choosingATuningMethodTunesThePidAndOffersItsGains() {
        dialog.accept("PID1");
        dialog.finishRelayTest(1f, 0.5f, 3f, 1f);

        // Choosing IMC after a fit tunes the PID. The common pane then shows a derived value in
        // field 11, enables its apply button, and gains the controller plot as a second component.
        onEdt(() -> dialog.identification().setControllerTypes(IdentificationPanel.CONTROLLER_TYPES.IMC));

        assertEquals(0.8647, dialog.identification().getPidControllerModel().getKp(), 1e-3);
        assertEquals(1.539, dialog.identification().getPidControllerModel().getTi(), 1e-3);
        assertEquals(0.3376, dialog.identification().getPidControllerModel().getTd(), 1e-3);
        assertEquals(0.6498f, ((Number) commonField("jFormattedTextField11").getValue()).floatValue(), 1e-3);
        assertTrue(onEdt(() -> ((JButton) field(dialog.commonPane(), "jButton1")).isEnabled()));
        Container plots = field(dialog.panel.getIdentificationMainPane(), "jPanel1");
        assertInstanceOf(Canvas.class, onEdt(() -> plots.getComponent(1)));
    }

    @Test
    void pidParametersEditedOrAppliedAreWrittenAndDeviceValuesShown() {
        dialog.accept("PID1");
        MonitoringFactory.MonitoringStructure kp = dialog.global("Kp");
        MonitoringFactory.MonitoringStructure ki = dialog.global("Ki");
        // Limits[0] is the maximum output, while the AutotuningControllerTest maps Limits[1] to
        // the minimum.
        MonitoringFactory.MonitoringStructure maximum = dialog.global("Limits[0]");

        edit(commonField("jFormattedTextField8"), "100");
        waitUntil(() -> maximum.getData() == bits(100f));
        // The simulated gains and the enabled apply button are set on the event thread, so the
        // click that follows writes Kp and Ki.
        onEdt(() -> {
            dialog.commonPane().setFloatSimulatedPidKp(2f);
            dialog.commonPane().setFloatSimulatedPidKi(0.5f);
            dialog.commonPane().setApplyButtonEnabled(true);
        });
        click(field(dialog.commonPane(), "jButton1"));
        waitUntil(() -> kp.getData() == bits(2f) && ki.getData() == bits(0.5f));

        // A change of Kd on the device must be shown back in the pane as raw float bits.
        dialog.global("Kd").writeData(bits(0.125f));
        waitUntil(() -> dialog.commonPane().getPidKd() == bits(0.125f));
    }
}
