/*
 * Test fixture: the Tune PID dialog of an AutotuningController on a freshly opened sample project
 * (stubs/sample), driven as a user and as the PLC would drive it. Swing work runs on the event
 * thread, where the PLC stand-in's timer delivers its reads.
 */
package net.pelmevia.wps.controlapi.autotuner;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;

class TunePidDialog {

    final Resource resource = Resource.open(new File("stubs/sample"));
    final AutotuningController controller = new AutotuningController(resource);
    final AutotuningController.AutotuningPanel panel = onEdt(() -> {
        controller.load();
        return controller.getComponent();
    });

    RelayTestPane relayPane() {
        return panel.getRelayTestMainPane().getRelayTestPane();
    }

    RelayCommonPane commonPane() {
        return panel.getCommonPane();
    }

    IdentificationPanel identification() {
        return panel.getIdentificationMainPane().getIdentificationPane();
    }

    /** Accepts an instance in the chooser as a user picking it does. */
    void accept(String instance) {
        onEdt(() -> chooser(panel).setSelectedItem(instance));
    }

    /** A word of the PLC stand-in's memory, read on every tick. */
    MonitoringFactory.MonitoringStructure word(String folder, String file, String name) {
        return resource.getLookup().lookup(CommunicationSupportProvider.class).getMonitoringManager()
                .createMonitoringStructure(null, null, new MonitoringFactory.MonitoringStructureProvider() {
                    public String getFolderName() {
                        return folder;
                    }

                    public String getFileName() {
                        return file;
                    }

                    public String getVariableName() {
                        return name;
                    }

                    public String getDatatype() {
                        return "REAL";
                    }

                    public boolean isFixedValue() {
                        return false;
                    }

                    public boolean isReadOnly() {
                        return false;
                    }
                }, e -> {
                });
    }

    MonitoringFactory.MonitoringStructure global(String name) {
        return word("resource", "Global Variables.xtg", name);
    }

    /** A local variable of Main.xdd, or with a "PID1." prefix a member of its autotuner. */
    MonitoringFactory.MonitoringStructure local(String name) {
        return word("ladderdiagram", "Main.xdd", name);
    }

    /** Lets the PLC write the relay-test results of a plant after Start, as the block does. */
    void finishRelayTest(float relayAmplitude, float amplitude, float period, float ta) {
        global("RelayAmplitude").writeData(bits(relayAmplitude));
        waitUntil(() -> relayPane().getFloatRelayAmplitude() == relayAmplitude);
        local("PID1.AUTOTUNER_AMPLITUDE").writeData(bits(amplitude));
        local("PID1.AUTOTUNER_PERIOD").writeData(bits(period));
        local("PID1.AUTOTUNER_TA").writeData(bits(ta));
        local("PID1.AUTOTUNER_TUNING_FINISHED").writeData(1);
        waitUntil(() -> relayPane().getStatus() == RelayTestPane.RELAY_TEST_STATUS.FINISHED
                && commonPane().getFloatTaTime() == ta && commonPane().getFloatAmplitude() == amplitude
                && commonPane().getFloatPeriod() == period);
    }

    /** Types a value into a field and commits it with Enter. */
    static void edit(JFormattedTextField field, String text) {
        onEdt(() -> {
            field.setText(text);
            field.postActionEvent();
        });
    }

    static void click(AbstractButton button) {
        onEdt(() -> button.doClick());
    }

    static long bits(float value) {
        return Float.floatToIntBits(value) & 0xFFFFFFFFL;
    }

    static JComboBox<?> chooser(AutotuningController.AutotuningPanel panel) {
        return find(panel.getInstancePane(), JComboBox.class);
    }

    static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A private field of the code under test, as the tests cannot see it otherwise. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    static <T> T onEdt(Callable<T> task) {
        AtomicReference<T> result = new AtomicReference<>();
        onEdt(() -> {
            try {
                result.set(task.call());
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return result.get();
    }

    static void onEdt(Runnable task) {
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    /** Waits for the PLC stand-in's reads until the condition holds on the event thread. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            if (onEdt(condition::getAsBoolean)) {
                return;
            }
            ticks(1);
        }
        fail("condition not met in time");
    }

    static void ticks(int count) {
        try {
            Thread.sleep((long) count * MonitoringFactory.PERIOD);
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
        onEdt(() -> {
        });
    }
}
